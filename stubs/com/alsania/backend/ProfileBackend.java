/*
 * Part of the stand-in backend (see StandInBackend): the profiles, relations and photos: cards, follow and fans,
 * profile editing, blacklist, album, comments, medals. It keeps the profile fields on the user objects, the
 * "follows" rows (uid follows fuid, with the push flag of serv_updatefriendship's push form), "blacklist"
 * {uid, fuid, time}, "photos" {pid, uid, url, type, tags, note, duration, audio_url, time}, "praises"
 * {uid, pid, fuid, time}, "comments" {mid, pid, uid, buid, note, time}, "medal_shows" {uid, medalId} and the status
 * of "prettynos" rows {uid, adminPropId, name, icon (a placeholder file, served as prettyno_<name>.png), price,
 * duration, deadline (seconds; StoreBackend's renewal extends it), renewPrice, status} (1 in use); these tables
 * start from the starting data's keys of the same names.
 * It reads the gifts and auctions that RoomBackend writes, the VIPs and clothes that StoreBackend sells, and its
 * catalogues "profileLevels" (with the levels' picture "profileLevelPicture"), "hobbyTags" and "medals" in the
 * starting data.
 */
package com.alsania.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ProfileBackend implements StandInBackend.Area {
    private final BackendState state;

    ProfileBackend(BackendState state) throws JSONException, IOException {
        this.state = state;
        for (String table : new String[] {"follows", "photos", "praises", "comments", "prettynos"}) {
            JSONArray rows = state.start.getJSONArray(table);
            for (int i = 0; i < rows.length(); i++) {
                state.table(table).add(rows.getJSONObject(i));
            }
        }
        // each star level's picture, served under its name (star_<grade>.png) from the starting data's placeholder
        byte[] picture = Files.readAllBytes(Paths.get(state.start.getString("profileLevelPicture")));
        for (int grade = 0; grade <= state.start.getJSONArray("profileLevels").length(); grade++) {
            state.keepFileAs("star_" + grade + ".png", picture);
        }
        // a pretty number's picture, served under its name (prettyno_<name>.png) from the starting data's placeholder
        for (JSONObject row : state.table("prettynos")) {
            if (!row.optString("icon").isEmpty()) {
                row.put("icon", state.keepFileAs("prettyno_" + row.getString("name") + ".png",
                        Files.readAllBytes(Paths.get(row.getString("icon")))));
            }
        }
    }

    @Override
    public JSONObject answer(Call call) throws JSONException {
        JSONObject data = new JSONObject();
        int fuid = call.fields.optInt("fuid", call.uid);
        if (call.is("GET v2/users/{id}/app/baseinfo")) {
            JSONObject user = state.user(call.intParam("id"));
            return user == null ? Call.fail(-1, "no such user") : Call.ok(baseInfo(call.uid, user));
        }
        if (call.is("serv_getprofile.php") || call.is("serv_getprofile_info.php")) {
            JSONObject user = state.user(fuid);
            if (user == null) {
                return Call.fail(-1, "no such user");
            }
            data = baseInfo(call.uid, user);
            for (java.util.Iterator<String> fields = user.keys(); fields.hasNext(); ) {
                String field = fields.next();
                if (!field.matches("password|account|money") && !data.has(field)) {
                    data.put(field, user.get(field));
                }
            }
            data.put("praisenum", count("praises", "fuid", fuid));
            data.put("album", new JSONArray(BackendState.page(album(call.uid, fuid), 0, 8)));
            return Call.ok(data);
        }
        if (call.is("serv_updateprofile.php")) {
            JSONObject me = state.user(call.uid);
            if (me == null) {
                return Call.fail(-1, "not logged in");
            }
            for (String field : call.fields.optString("field").split(",")) {
                if (call.fields.has(field)) {
                    String value = call.fields.getString(field);
                    String key = field.equals("username") ? "nickname" : field;
                    if (key.matches("gender|height|weight|birthday")) {
                        me.put(key, Integer.parseInt(value));
                    } else {
                        me.put(key, value);
                    }
                }
            }
            if (call.fields.optString("field").equals("gender")) {
                me.put("isgender", 1); // the one change of gender that the profile screen offers is used
            }
            data.put("avatar", me.optString("avatar"));
            return Call.ok(data);
        }
        if (call.is("POST v2/image/uploadAvatar/{uid}") || call.is("POST v2/image/uploadPhoto/{uid}")) {
            int uid = call.uid != 0 ? call.uid : call.intParam("uid");
            Call.Upload image = call.files.get("image");
            if (state.user(uid) == null || image == null) {
                return Call.fail(-1, "no image");
            }
            String url = state.keepFile(image.fileName, image.bytes);
            if (call.path.startsWith("v2/image/uploadAvatar")) {
                state.user(uid).put("avatar", url);
                data.put("avatar", url);
                return Call.ok(data);
            }
            Call.Upload audio = call.files.get("audio");
            JSONObject photo = new JSONObject();
            photo.put("pid", nextId("photos", "pid"));
            photo.put("uid", uid);
            photo.put("url", url);
            photo.put("type", call.fields.optInt("type", 1));
            photo.put("tags", call.fields.optString("tags"));
            photo.put("note", call.fields.optString("note"));
            photo.put("duration", call.fields.optInt("duration"));
            photo.put("audio_url", audio == null ? "" : state.keepFile(audio.fileName, audio.bytes));
            photo.put("time", System.currentTimeMillis());
            state.table("photos").add(photo);
            return Call.ok(photoInfo(uid, photo));
        }
        if (call.is("serv_updatefriendship.php")) {
            JSONObject row = state.follow(call.uid, fuid);
            if (call.fields.has("push")) {
                if (row == null) {
                    return Call.fail(-1, "not followed");
                }
                row.put("push", call.fields.optInt("push") == 0 ? 1 : 0); // the app sends 0 to switch it on
            } else if (call.fields.optInt("type") == 1 && row == null) {
                if (fuid == call.uid || state.user(fuid) == null) {
                    return Call.fail(-1, "can't follow this user");
                }
                state.table("follows").add(new JSONObject().put("uid", call.uid).put("fuid", fuid)
                        .put("time", System.currentTimeMillis()).put("top", 0).put("push", 1)); // reminders on
            } else if (call.fields.optInt("type") == 2) {
                state.table("follows").remove(row);
            }
            data.put("relation", state.relation(call.uid, fuid));
            return Call.ok(data);
        }
        if (call.is("serv_getfriends.php") && call.fields.optInt("type") != 4) {
            // type 1: who follows fuid; type 2: whom fuid follows
            boolean fans = call.fields.optInt("type") == 1;
            List<JSONObject> members = new ArrayList<>();
            for (JSONObject row : latest(state.table("follows"))) {
                if (row.optInt(fans ? "fuid" : "uid") == fuid) {
                    JSONObject user = state.user(row.optInt(fans ? "uid" : "fuid"));
                    if (user != null) {
                        members.add(member(call.uid, user, row.optLong("time")));
                    }
                }
            }
            return list(call, "members", members);
        }
        if (call.is("serv_getinteractusers.php") && call.fields.optString("type").equals("profilepraisephoto")) {
            // who praised fuid's photos, latest first, once each with the number of their praises
            Map<Integer, JSONObject> members = new LinkedHashMap<>();
            for (JSONObject praise : latest(state.table("praises"))) {
                JSONObject photo = state.row("photos", "pid", praise.optInt("pid"));
                JSONObject user = state.user(praise.optInt("uid"));
                if (praise.optInt("fuid") == fuid && photo != null && user != null) {
                    JSONObject member = members.get(user.getInt("uid"));
                    if (member == null) {
                        member = member(call.uid, user, praise.optLong("time"));
                        member.put("rid", praise.optInt("pid"));
                        member.put("owner_id", fuid);
                        member.put("url", photo.optString("url"));
                        member.put("big_url", photo.optString("url"));
                        members.put(user.getInt("uid"), member);
                    }
                    member.put("totalpraisenum", String.valueOf(member.optInt("totalpraisenum") + 1));
                }
            }
            return list(call, "members", new ArrayList<>(members.values()));
        }
        if (call.is("serv_getusergiftsbyrank.php")) {
            // type 1: who sent fuid gifts, most first; type 3: the gifts that fuid received, by gift
            boolean senders = call.fields.optInt("type") == 1;
            Map<Integer, long[]> sums = new LinkedHashMap<>();
            for (JSONObject gift : state.table("gifts")) {
                if (gift.optInt("fuid") == fuid) {
                    long[] sum = sums.computeIfAbsent(gift.optInt(senders ? "uid" : "giftid"), key -> new long[2]);
                    sum[0] += gift.optLong("num");
                    sum[1] += gift.optLong("money");
                }
            }
            List<Map.Entry<Integer, long[]>> ranks = new ArrayList<>(sums.entrySet());
            ranks.sort(Comparator.comparingLong((Map.Entry<Integer, long[]> rank) -> rank.getValue()[1]).reversed());
            List<JSONObject> items = new ArrayList<>();
            for (Map.Entry<Integer, long[]> rank : ranks) {
                JSONObject item = new JSONObject();
                JSONObject user = state.user(rank.getKey());
                if (senders && user != null) {
                    item.put("sender", String.valueOf(rank.getKey()));
                    item.put("nickname", user.optString("nickname"));
                    item.put("avatar", user.optString("avatar"));
                    item.put("gender", String.valueOf(user.optInt("gender")));
                    item.put("intro", user.optString("intro"));
                    item.put("birthday", String.valueOf(user.optLong("birthday")));
                } else if (!senders) {
                    JSONObject kind = giftKind(rank.getKey());
                    item.put("gift_name", kind.optString("name"));
                    item.put("gift_image", kind.optString("url"));
                    item.put("gift_price", kind.optInt("price"));
                    item.put("gift_num", rank.getValue()[0]);
                } else {
                    continue;
                }
                item.put("beautyvalue", String.valueOf(rank.getValue()[1]));
                item.put("wealthvalue", String.valueOf(rank.getValue()[1]));
                items.add(item);
            }
            return list(call, senders ? "senders" : "gifts", items);
        }
        if (call.is("serv_getblacklist.php")) {
            List<JSONObject> users = new ArrayList<>();
            for (JSONObject row : latest(state.table("blacklist"))) {
                JSONObject user = state.user(row.optInt("fuid"));
                if (row.optInt("uid") == call.uid && user != null) {
                    JSONObject item = member(call.uid, user, row.optLong("time"));
                    item.put("nickname", user.optString("nickname"));
                    item.put("gender", user.optInt("gender"));
                    users.add(item);
                }
            }
            return list(call, "users", users);
        }
        if (call.is("serv_manageblacklist.php")) {
            state.table("blacklist").removeIf(row -> row.optInt("uid") == call.uid && row.optInt("fuid") == fuid);
            if (call.fields.optInt("type") == 1) {
                if (state.user(fuid) == null || fuid == call.uid) {
                    return Call.fail(-1, "can't block this user");
                }
                state.table("blacklist").add(new JSONObject().put("uid", call.uid).put("fuid", fuid)
                        .put("time", System.currentTimeMillis()));
            }
            data.put("success", true);
            return Call.ok(data);
        }
        if (call.is("serv_getsystags.php")) {
            data.put("tags", state.start.getJSONArray("hobbyTags"));
            return Call.ok(data);
        }
        if (call.is("serv_getalbum.php")) {
            List<JSONObject> album = album(call.uid, fuid);
            data.put("album", new JSONArray(call.page(album)));
            data.put("media", new JSONArray());
            data.put("number", album.size());
            return Call.ok(data);
        }
        if (call.is("serv_interact.php") && call.fields.optString("type")
                .matches("praisephoto|deleteimage|delete_act_image|download|download_act|report.*")) {
            String type = call.fields.optString("type");
            JSONObject photo = state.row("photos", "pid", call.fields.optInt("objectid"));
            if (photo == null) {
                return Call.fail(-1, "no such photo");
            }
            int pid = photo.getInt("pid");
            if (type.equals("praisephoto") && praise(call.uid, pid) == null) {
                state.table("praises").add(new JSONObject().put("uid", call.uid).put("pid", pid)
                        .put("fuid", photo.getInt("uid")).put("time", System.currentTimeMillis()));
            } else if (type.startsWith("delete")) {
                if (photo.getInt("uid") != call.uid) {
                    return Call.fail(-1, "not your photo");
                }
                state.table("photos").remove(photo);
                state.table("praises").removeIf(row -> row.optInt("pid") == pid);
                state.table("comments").removeIf(row -> row.optInt("pid") == pid);
            }
            return Call.ok(data);
        }
        if (call.is("serv_getalbumcomment.php")) {
            int pid = call.fields.optInt("rid");
            List<JSONObject> comments = new ArrayList<>();
            for (JSONObject row : latest(state.table("comments"))) {
                JSONObject author = state.user(row.optInt("uid"));
                if (row.optInt("pid") == pid && author != null) {
                    JSONObject target = state.user(row.optInt("buid"));
                    JSONObject comment = new JSONObject();
                    comment.put("mid", row.getInt("mid"));
                    comment.put("auid", author.getInt("uid"));
                    comment.put("anickname", author.optString("nickname"));
                    comment.put("aavatar", author.optString("avatar"));
                    comment.put("buid", row.optInt("buid"));
                    comment.put("bnickname", target == null ? "" : target.optString("nickname"));
                    comment.put("bavatar", target == null ? "" : target.optString("avatar"));
                    comment.put("note", row.optString("note"));
                    comment.put("dateline", row.optLong("time") / 1000);
                    comments.add(comment);
                }
            }
            data.put("comment", new JSONArray(call.page(comments)));
            data.put("msgnum", comments.size());
            return Call.ok(data);
        }
        if (call.is("serv_commentalbum.php")) {
            if (state.row("photos", "pid", call.fields.optInt("rid")) == null) {
                return Call.fail(-1, "no such photo");
            }
            state.table("comments").add(new JSONObject().put("mid", nextId("comments", "mid"))
                    .put("pid", call.fields.optInt("rid")).put("uid", call.uid).put("buid", call.fields.optInt("buid"))
                    .put("note", call.fields.optString("note")).put("time", System.currentTimeMillis()));
            return Call.ok(data);
        }
        if (call.is("serv_delete_usercomment.php")) {
            // the comment's author deletes it
            JSONObject comment = state.row("comments", "mid", call.fields.optInt("comment_id"));
            if (comment == null || comment.optInt("uid") != call.uid) {
                return Call.fail(-1, "not your comment");
            }
            state.table("comments").remove(comment);
            return Call.ok(data);
        }
        if (call.is("GET v2/users/{id}/rankinfo")) {
            // the three users who sent id the most
            JSONArray ranks = new JSONArray();
            for (Map.Entry<Integer, Long> rank : BackendState.page(state.fans(call.intParam("id"), 0), 0, 3)) {
                JSONObject user = state.user(rank.getKey());
                JSONObject item = new JSONObject();
                item.put("uid", rank.getKey());
                item.put("nickname", user.optString("nickname"));
                item.put("avatar", user.optString("avatar"));
                item.put("gender", user.optInt("gender"));
                item.put("contribute", String.valueOf(rank.getValue()));
                ranks.put(item);
            }
            data.put("fansRanks", ranks);
            data.put("hiddenRank", "");
            return Call.ok(data);
        }
        if (call.is("serv_getprofile_achieve.php")) {
            JSONObject user = state.user(fuid);
            if (user == null) {
                return Call.fail(-1, "no such user");
            }
            long spent = total(fuid, "uid");
            data.put("money", String.valueOf(user.optLong("money")));
            data.put("diamond", String.valueOf(user.optLong("diamond")));
            data.put("exp_info", level(spent));
            JSONObject star = level(total(fuid, "fuid"));
            data.put("anchor_info", star.put("image", state.baseUrl() + "/files/star_" + star.getInt("grade") + ".png"));
            JSONArray shown = new JSONArray();
            for (JSONObject medal : medals(fuid)) {
                if (medal.optInt("isShow") == 1) {
                    shown.put(new JSONObject().put("medal_url", medal.optString("medalUrl")));
                }
            }
            data.put("user_medal", shown);
            // ProfileValueActivity's form {fuid, category}
            data.put("category", call.fields.optInt("category"));
            data.put("totalscore", spent);
            data.put("totalmoney", user.optLong("money") + spent);
            data.put("dateline", System.currentTimeMillis() / 1000);
            return Call.ok(data);
        }
        if (call.is("GET v2/users/achievement/{id}")) {
            JSONArray guards = new JSONArray();
            for (Map.Entry<Integer, Long> rank : BackendState.page(state.fans(call.intParam("id"), 0), 0, 1)) {
                guards.put(new JSONObject().put("avatar", state.user(rank.getKey()).optString("avatar")));
            }
            data.put("userWandCredits", guards);
            data.put("hasPrettyNo", prettyNos(call.intParam("id")).isEmpty() ? 0 : 1);
            // the VIP and the clothes that StoreBackend sold the user, while they last
            for (JSONObject row : state.table("store_vips")) {
                if (row.optInt("uid") == call.intParam("id") && row.optLong("until") > System.currentTimeMillis()) {
                    data.put("vip", String.valueOf(row.optInt("vip")));
                }
            }
            JSONArray clothes = state.start.optJSONObject("store") == null ? null
                    : state.start.getJSONObject("store").optJSONArray("clothes");
            for (JSONObject row : state.table("store_clothes")) {
                for (int i = 0; clothes != null && i < clothes.length(); i++) {
                    if (row.optInt("uid") == call.intParam("id") && row.optInt("status") == 1
                            && row.optLong("until") > System.currentTimeMillis()
                            && clothes.getJSONObject(i).optInt("adminPropId") == row.optInt("adminPropId")) {
                        data.put("clothes", clothes.getJSONObject(i).optString("icon"));
                    }
                }
            }
            return Call.ok(data);
        }
        if (call.is("GET v2/medalservice/medals/{id}") || call.is("POST v2/medalservice/medals/{id}/manage")) {
            int uid = call.intParam("id");
            if (call.path.endsWith("/manage")) {
                int medalId = call.fields.optInt("medalId");
                state.table("medal_shows").removeIf(row -> row.optInt("uid") == uid && row.optInt("medalId") == medalId);
                if (call.fields.optInt("action") == 1) {
                    int shown = 0;
                    boolean held = false;
                    for (JSONObject medal : medals(uid)) {
                        shown += medal.optInt("isShow");
                        held |= medal.getInt("medalId") == medalId && medal.optInt("status") == 1;
                    }
                    if (uid != call.uid || !held || shown >= level(total(uid, "uid")).getInt("grade")) {
                        return Call.fail(-1, "this medal can't be shown");
                    }
                    state.table("medal_shows").add(new JSONObject().put("uid", uid).put("medalId", medalId));
                }
            }
            JSONArray user = new JSONArray();
            JSONArray anchor = new JSONArray();
            for (JSONObject medal : medals(uid)) {
                (medal.optString("kind").equals("anchor") ? anchor : user).put(medal);
            }
            data.put("userMedal", user);
            data.put("anchorMedal", anchor);
            data.put("user_level", level(total(uid, "uid")).getInt("grade"));
            data.put("user_max_show", level(total(uid, "uid")).getInt("grade"));
            data.put("anchor_level", level(total(uid, "fuid")).getInt("grade"));
            data.put("anchor_max_show", level(total(uid, "fuid")).getInt("grade"));
            return Call.ok(data);
        }
        if (call.is("GET v2/prettyno/my") || call.is("POST v2/prettyno/useno") || call.is("POST v2/prettyno/cancelno")) {
            List<JSONObject> mine = prettyNos(call.uid);
            int id = call.fields.optInt("adminPropId");
            JSONArray entities = new JSONArray();
            for (JSONObject row : mine) {
                if (call.path.endsWith("useno")) {
                    row.put("status", row.optInt("adminPropId") == id ? 1 : 0);
                } else if (call.path.endsWith("cancelno") && row.optInt("adminPropId") == id) {
                    row.put("status", 0);
                }
                // the screen shows the deadline (seconds) as the days left
                long left = row.optLong("deadline") - System.currentTimeMillis() / 1000;
                entities.put(new JSONObject(row.toString()).put("deadline", Math.max(0, left / 86400)));
            }
            data.put("entities", entities);
            return Call.ok(data);
        }
        if (call.is("serv_get_auctionlist.php")) {
            // the auctions that someone leads, latest first
            List<JSONObject> items = new ArrayList<>();
            List<JSONObject> rows = new ArrayList<>(state.table("auctions"));
            rows.sort(Comparator.comparingLong((JSONObject row) -> row.optLong("start")).reversed());
            for (JSONObject row : rows) {
                JSONObject auctor = state.user(row.optInt("auctor"));
                JSONObject target = state.user(row.optInt("fuid"));
                if (auctor != null && target != null) {
                    JSONObject item = new JSONObject();
                    item.put("auctor", auctor.getInt("uid"));
                    item.put("auctor_nickname", auctor.optString("nickname"));
                    item.put("auctor_avatar", auctor.optString("avatar"));
                    item.put("target_uid", target.getInt("uid"));
                    item.put("target_nickname", target.optString("nickname"));
                    item.put("target_avatar", target.optString("avatar"));
                    item.put("cost", row.optInt("cost"));
                    item.put("roomid", target.optInt("roomid"));
                    item.put("dateline", row.optLong("start") / 1000);
                    items.add(item);
                }
            }
            return list(call, "auctionlist", items);
        }
        return null;
    }

    /** A user's card as UserBaseInfo reads it, with the viewer's relation to them. */
    private JSONObject baseInfo(int viewer, JSONObject user) throws JSONException {
        int uid = user.getInt("uid");
        JSONObject info = new JSONObject();
        info.put("uid", uid);
        info.put("nickname", user.optString("nickname"));
        info.put("avatar", user.optString("avatar"));
        info.put("big_avatar", user.optString("avatar"));
        info.put("thumb_avatar", user.optString("avatar"));
        info.put("intro", user.optString("intro"));
        info.put("gender", user.optInt("gender"));
        info.put("grade", level(total(uid, "uid")).getInt("grade"));
        info.put("exp_url", ""); // the level's picture: the resource lists' userGrades have none
        info.put("referee_showid", user.optInt("showid", uid));
        info.put("is_anchor", user.optInt("anchor"));
        info.put("roomid", user.optInt("roomid"));
        info.put("online", state.liveStatus(user));
        info.put("photonum", count("photos", "uid", uid));
        info.put("spendmoney", total(uid, "uid"));
        info.put("followings", count("follows", "uid", uid));
        info.put("followers", count("follows", "fuid", uid));
        info.put("relation", state.relation(viewer, uid));
        return info;
    }

    /** A user in a list (FriendInfo, BlockUserInfo), with the viewer's relation to them. */
    private JSONObject member(int viewer, JSONObject user, long time) throws JSONException {
        JSONObject member = new JSONObject();
        member.put("uid", String.valueOf(user.getInt("uid")));
        member.put("username", user.optString("nickname"));
        member.put("avatar", user.optString("avatar"));
        member.put("gender", String.valueOf(user.optInt("gender")));
        member.put("intro", user.optString("intro"));
        member.put("roomid", user.optInt("roomid"));
        member.put("live_status", state.liveStatus(user));
        member.put("relation", String.valueOf(state.relation(viewer, user.getInt("uid"))));
        member.put("dateline", String.valueOf(time / 1000));
        if (user.has("birthday")) {
            member.put("birthday", String.valueOf(user.optLong("birthday")));
        }
        return member;
    }

    /** A user's photos, latest first, as PhotoInfo reads them for the viewer. */
    private List<JSONObject> album(int viewer, int uid) throws JSONException {
        List<JSONObject> album = new ArrayList<>();
        for (JSONObject photo : latest(state.table("photos"))) {
            if (photo.optInt("uid") == uid) {
                album.add(photoInfo(viewer, photo));
            }
        }
        return album;
    }

    private JSONObject photoInfo(int viewer, JSONObject photo) throws JSONException {
        JSONObject owner = state.user(photo.getInt("uid"));
        JSONObject info = new JSONObject(photo.toString());
        info.remove("time");
        info.put("bigurl", photo.optString("url"));
        info.put("dateline", photo.optLong("time") / 1000);
        info.put("praisenum", count("praises", "pid", photo.getInt("pid")));
        info.put("commentnum", count("comments", "pid", photo.getInt("pid")));
        info.put("actionid", praise(viewer, photo.getInt("pid")) == null ? 0 : 1);
        info.put("nickname", owner.optString("nickname"));
        info.put("avatar", owner.optString("avatar"));
        info.put("gender", owner.optInt("gender"));
        return info;
    }

    /** The level that a score reaches on the "profileLevels" scale: grade, score, score_up, short_score. */
    JSONObject level(long score) throws JSONException {
        JSONArray levels = state.start.getJSONArray("profileLevels");
        int grade = 0;
        while (grade < levels.length() && levels.getLong(grade) <= score) {
            grade++;
        }
        long up = grade < levels.length() ? levels.getLong(grade) : score;
        JSONObject level = new JSONObject();
        level.put("grade", grade);
        level.put("score", score);
        level.put("score_up", up);
        level.put("short_score", up - score);
        return level;
    }

    /**
     * The medals of the catalogue as a user has them: held (status 1) once the user's score reaches the medal's, for the
     * medal's days from the gift that reached it (indate: the days left).
     */
    private List<JSONObject> medals(int uid) throws JSONException {
        List<JSONObject> medals = new ArrayList<>();
        JSONArray catalogue = state.start.getJSONArray("medals");
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject medal = new JSONObject(catalogue.getJSONObject(i).toString());
            long reached = reached(uid, medal.optString("kind").equals("anchor") ? "fuid" : "uid", medal.optLong("score"));
            boolean held = reached >= 0;
            medal.put("status", held ? 1 : 0);
            long daysGone = (System.currentTimeMillis() - reached) / 86400000L;
            medal.put("indate", held ? Math.max(0, medal.optLong("days") - daysGone) : 0);
            medal.put("isShow", 0);
            for (JSONObject row : state.table("medal_shows")) {
                if (held && row.optInt("uid") == uid && row.optInt("medalId") == medal.getInt("medalId")) {
                    medal.put("isShow", 1);
                }
            }
            medals.add(medal);
        }
        return medals;
    }

    /** The money of the gifts that uid sent ("uid") or received ("fuid"). */
    long total(int uid, String by) {
        long sum = 0;
        for (JSONObject gift : state.table("gifts")) {
            sum += gift.optInt(by) == uid ? gift.optLong("money") : 0;
        }
        return sum;
    }

    /** The time when the money of the gifts that uid sent ("uid") or received ("fuid") reached the score, or -1. */
    private long reached(int uid, String by, long score) {
        List<JSONObject> gifts = latest(state.table("gifts"));
        long sum = 0;
        for (int i = gifts.size() - 1; i >= 0; i--) {
            sum += gifts.get(i).optInt(by) == uid ? gifts.get(i).optLong("money") : 0;
            if (sum >= score) {
                return gifts.get(i).optLong("time");
            }
        }
        return -1;
    }

    private JSONObject giftKind(int giftid) throws JSONException {
        JSONArray gifts = state.start.getJSONObject("resources").getJSONObject("dataLists").optJSONArray("gifts");
        for (int i = 0; gifts != null && i < gifts.length(); i++) {
            if (gifts.getJSONObject(i).optInt("giftid") == giftid) {
                return gifts.getJSONObject(i);
            }
        }
        return new JSONObject();
    }

    private List<JSONObject> prettyNos(int uid) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : state.table("prettynos")) {
            if (row.optInt("uid") == uid) {
                rows.add(row);
            }
        }
        return rows;
    }

    private JSONObject praise(int uid, int pid) {
        for (JSONObject row : state.table("praises")) {
            if (row.optInt("uid") == uid && row.optInt("pid") == pid) {
                return row;
            }
        }
        return null;
    }

    private int count(String table, String key, int value) {
        int count = 0;
        for (JSONObject row : state.table(table)) {
            count += row.optInt(key) == value ? 1 : 0;
        }
        return count;
    }

    private int nextId(String table, String key) {
        int id = 0;
        for (JSONObject row : state.table(table)) {
            id = Math.max(id, row.optInt(key));
        }
        return id + 1;
    }

    private static List<JSONObject> latest(List<JSONObject> rows) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparingLong((JSONObject row) -> row.optLong("time")).reversed());
        return sorted;
    }

    /** A page of the items under the given key of the reply's data. */
    private static JSONObject list(Call call, String key, List<JSONObject> items) throws JSONException {
        JSONObject data = new JSONObject();
        data.put(key, new JSONArray(call.page(items)));
        return Call.ok(data);
    }
}
