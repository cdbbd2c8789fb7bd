/*
 * Part of the stand-in backend (see StandInBackend): home and discovery: the hall, follow, rank and mine tabs,
 * rankings, search, history. It keeps the pins and push flags of "follows" rows, the dance partners (table
 * "partners" {uid, fuid, status}: 1 uid invited fuid, 2 partners) and the positions that nearby callers send; it reads
 * the rooms and users of the starting data, the follows that ProfileBackend writes, the gifts and history that
 * RoomBackend writes, and its catalogues "hallThemes", "rankBoards" and "dancePartner" in the starting data.
 */
package com.alsania.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * answer tries each request that it serves in turn and returns null for any other call, building
 * its lists from BackendState's tables and the starting data and paging them with call.page or
 * BackendState.page. Room lists all come from rooms(), which merges the starting rooms with the
 * rooms of live users, and every ranking, medal, intimacy figure and visit count is summed again
 * from the "gifts" or "history" table on each call, so nothing here keeps a result between calls.
 */
final class HomeBackend implements StandInBackend.Area {
    private static final long DAY = 24L * 3600 * 1000;
    private final BackendState state;

    HomeBackend(BackendState state) {
        this.state = state;
    }

    @Override
    public JSONObject answer(Call call) throws JSONException {
        JSONObject data = new JSONObject();
        if (call.is("GET v2/homepage/rooms/{tag}")) {
            JSONArray themes = new JSONArray();
            for (JSONObject theme : objects(state.start.getJSONArray("hallThemes"))) {
                JSONObject item = new JSONObject();
                item.put("theme_id", theme.getInt("theme_id"));
                item.put("theme_title", theme.getString("theme_title"));
                item.put("theme_color", theme.optString("theme_color"));
                item.put("theme_icon", theme.optString("theme_icon"));
                item.put("roominfolist", new JSONArray(BackendState.page(themeRooms(theme), 0, 20)));
                themes.put(item);
            }
            data.put("themelist", themes);
            return Call.ok(data);
        }
        if (call.is("GET v2/homepage/themerooms/{id}")) {
            List<JSONObject> rooms = new ArrayList<>();
            for (JSONObject theme : objects(state.start.getJSONArray("hallThemes"))) {
                if (theme.getInt("theme_id") == call.intParam("id")) {
                    rooms = themeRooms(theme);
                }
            }
            data.put("rooms", new JSONArray(call.page(rooms)));
            return Call.ok(data);
        }
        if (call.is("serv_get_shalllist.php")) {
            List<Integer> tagged = new ArrayList<>(); // the rooms of the tag that the list asks for, if it names one
            for (JSONObject room : objects(state.start.optJSONArray("rooms"))) {
                if (room.optInt("tag_id", -1) == call.fields.optInt("type")) {
                    tagged.add(room.getInt("roomid"));
                }
            }
            List<JSONObject> rooms = new ArrayList<>();
            for (JSONObject room : rooms()) {
                if (!call.fields.has("type") || tagged.contains(room.getInt("roomid"))) {
                    rooms.add(room);
                }
            }
            data.put("rooms", new JSONArray(call.page(rooms)));
            return Call.ok(data);
        }
        if (call.is("GET v2/users/followswithtop/{uid}")) {
            return relations(call, call.intParam("uid"), call.fields.optInt("type", 1));
        }
        if (call.is("POST v2/users/top/{uid}")) {
            JSONObject row = state.follow(call.uid, call.intParam("uid"));
            if (row != null) {
                row.put("top", call.fields.optInt("add") == 1 ? 1 : 0);
            }
            data.put("success", row != null);
            return Call.ok(data);
        }
        if (call.is("serv_update_pushswitch.php") && call.fields.has("fuid")) {
            JSONObject row = state.follow(call.uid, call.fields.optInt("fuid"));
            if (row == null) {
                return Call.fail(-1, "not followed");
            }
            row.put("push", call.fields.optInt("push") == 0 ? 1 : 0); // the app sends 0 to switch it on
            return Call.ok(data);
        }
        if (call.is("GET v2/homepage/ranks/rankDef")) {
            data.put("entities", state.start.getJSONArray("rankBoards"));
            return Call.ok(data);
        }
        if (call.is("GET v2/homepage/ranks/rankInfo")) {
            return rankInfo(call);
        }
        if (call.is("GET v2/ygames/pkrank")) {
            // the anchors by the gifts that they received in the month, monthBefore months back
            long now = System.currentTimeMillis();
            int months = call.fields.optInt("monthBefore");
            JSONArray entities = new JSONArray();
            List<Map.Entry<Integer, Long>> ranks = totals(now - (months + 1) * 30 * DAY, now - months * 30 * DAY,
                    "fuid", -1);
            for (Map.Entry<Integer, Long> rank : call.page(ranks)) {
                JSONObject user = state.user(rank.getKey());
                JSONObject entry = new JSONObject();
                entry.put("id", entities.length() + 1);
                entry.put("uid", rank.getKey());
                entry.put("roomid", user.optInt("roomid"));
                entry.put("nickname", user.optString("nickname"));
                entry.put("avatar", user.optString("avatar"));
                entry.put("rankValue", rank.getValue());
                entry.put("calRank", call.fields.optInt("startindex") + entities.length() + 1);
                entry.put("liveStatus", state.liveStatus(user));
                entities.put(entry);
            }
            data.put("entities", entities);
            return Call.ok(data);
        }
        if (call.is("serv_searchuser.php")) {
            String keyword = call.fields.optString("keyword").toLowerCase(Locale.ROOT);
            if (keyword.isEmpty()) {
                return Call.fail(-1, "empty keyword");
            }
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject user : state.users()) {
                if (user.optString("nickname").toLowerCase(Locale.ROOT).contains(keyword)
                        || String.valueOf(user.optInt("showid", user.getInt("uid"))).equals(keyword)) {
                    found.add(person(call.uid, user));
                }
            }
            data.put("members", new JSONArray(call.page(found)));
            return Call.ok(data);
        }
        if (call.is("GET v2/homepage/viewHistorygroupbydate")) {
            // the rooms that the caller entered, latest first, once each, grouped by day
            Map<String, JSONArray> days = new LinkedHashMap<>();
            List<Integer> seen = new ArrayList<>();
            List<JSONObject> rows = new ArrayList<>(state.table("history"));
            rows.sort(Comparator.comparingLong((JSONObject row) -> row.optLong("time")).reversed());
            for (JSONObject row : rows) {
                JSONObject anchor = anchorOf(row.optInt("roomid"));
                if (row.optInt("uid") != call.uid || seen.contains(row.optInt("roomid")) || anchor == null) {
                    continue;
                }
                seen.add(row.optInt("roomid"));
                String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(row.optLong("time")));
                JSONObject room = person(call.uid, anchor);
                room.put("roomid", row.optInt("roomid"));
                days.computeIfAbsent(day, key -> new JSONArray()).put(room);
            }
            JSONArray entities = new JSONArray();
            for (Map.Entry<String, JSONArray> day : days.entrySet()) {
                entities.put(new JSONObject().put("date", day.getKey()).put("rooms", day.getValue()));
            }
            data.put("entities", entities);
            return Call.ok(data);
        }
        if (call.is("POST v2/homepage/viewHistory/del")) {
            state.table("history").removeIf(row -> row.optInt("uid") == call.uid);
            data.put("success", true);
            return Call.ok(data);
        }
        if (call.is("serv_dp_mine_get.php")) {
            int fuid = call.fields.optInt("fuid", call.uid);
            JSONObject owner = state.user(fuid);
            if (owner == null) {
                return Call.fail(-1, "no such user");
            }
            JSONObject mine = partner(call.uid, fuid);
            JSONObject theirs = partner(fuid, call.uid);
            int status = mine != null ? mine.getInt("status") : theirs != null && theirs.getInt("status") == 2 ? 2 : 0;
            List<JSONObject> persons = new ArrayList<>();
            for (JSONObject row : state.table("partners")) {
                if (row.getInt("uid") == fuid && row.getInt("status") == 2 && state.user(row.getInt("fuid")) != null) {
                    JSONObject person = person(call.uid, state.user(row.getInt("fuid")));
                    person.put("intimate", String.valueOf(intimacy(fuid, row.getInt("fuid"))));
                    person.put("category_desc", state.start.getJSONObject("dancePartner").getJSONArray("categories")
                            .getString(2));
                    persons.add(person);
                }
            }
            data.put("dp_count", persons.size());
            data.put("avatar", owner.optString("avatar"));
            data.put("is_myself", fuid == call.uid ? 1 : 0);
            data.put("follow_relation_status", state.relation(call.uid, fuid));
            data.put("dp_relation_status", status);
            data.put("intimate", String.valueOf(intimacy(call.uid, fuid)));
            data.put("category_desc", state.start.getJSONObject("dancePartner").getJSONArray("categories")
                    .getString(status));
            data.put("persons", new JSONArray(call.page(persons)));
            return Call.ok(data);
        }
        if (call.is("serv_dp_update_relation.php")) {
            // type 1 invites fuid (an invitation back makes both partners), type 2 ends it on both sides
            int fuid = call.fields.optInt("fuid");
            if (call.fields.optInt("type") == 2) {
                state.table("partners").removeIf(row -> row.optInt("uid") == call.uid && row.optInt("fuid") == fuid
                        || row.optInt("uid") == fuid && row.optInt("fuid") == call.uid);
            } else if (state.user(fuid) == null || fuid == call.uid) {
                return Call.fail(-1, "no such partner");
            } else if (partner(call.uid, fuid) == null) {
                JSONObject theirs = partner(fuid, call.uid);
                int status = theirs != null ? 2 : 1;
                if (theirs != null) {
                    theirs.put("status", 2);
                }
                state.table("partners").add(new JSONObject().put("uid", call.uid).put("fuid", fuid).put("status", status));
            }
            data.put("success", true);
            return Call.ok(data);
        }
        if (call.is("serv_getnearby.php")) {
            JSONObject me = state.user(call.uid);
            double longitude = call.fields.optDouble("longitude", 0);
            double latitude = call.fields.optDouble("latitude", 0);
            if (me != null) {
                me.put("longitude", longitude);
                me.put("latitude", latitude);
            }
            int gender = call.fields.optInt("type", 3);
            List<JSONObject> persons = new ArrayList<>();
            for (JSONObject user : state.users()) {
                if (user.has("latitude") && user != me && (gender == 3 || user.optInt("gender") == gender)) {
                    JSONObject person = person(call.uid, user);
                    person.put("longitude", user.getDouble("longitude"));
                    person.put("latitude", user.getDouble("latitude"));
                    person.put("distance", String.format(Locale.ROOT, "%.1f", distance(latitude, longitude,
                            user.getDouble("latitude"), user.getDouble("longitude"))));
                    persons.add(person);
                }
            }
            persons.sort(Comparator.comparingDouble(person -> Double.parseDouble(person.optString("distance"))));
            JSONObject nearby = new JSONObject();
            nearby.put("persons", new JSONArray(call.page(persons)));
            data.put("nearby", new JSONArray().put(nearby));
            return Call.ok(data);
        }
        if (call.is("serv_user_attention.php")) {
            return attention(call);
        }
        return null;
    }

    /** Type 1: whom uid follows (pinned first); type 2: who follows uid; as the caller sees them. */
    private JSONObject relations(Call call, int uid, int type) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : state.table("follows")) {
            if ((type == 2 ? row.optInt("fuid") : row.optInt("uid")) == uid) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingInt((JSONObject row) -> type == 2 ? 0 : row.optInt("top"))
                .thenComparingLong(row -> row.optLong("time")).reversed());
        int start = call.fields.optInt("startindex");
        int count = call.fields.optInt("recordnum", 20);
        JSONArray members = new JSONArray();
        for (JSONObject row : BackendState.page(rows, start, count)) {
            JSONObject user = state.user(type == 2 ? row.optInt("uid") : row.optInt("fuid"));
            if (user == null) {
                continue;
            }
            JSONObject member = new JSONObject();
            member.put("uid", user.getInt("uid"));
            member.put("username", user.optString("nickname"));
            member.put("avatar", user.optString("avatar"));
            member.put("gender", user.optInt("gender"));
            member.put("intro", user.optString("intro"));
            member.put("relation", state.relation(call.uid, user.getInt("uid")));
            member.put("topStatus", type == 2 ? 0 : row.optInt("top"));
            member.put("pushStatus", type == 2 ? 0 : row.optInt("push"));
            member.put("liveStatus", state.liveStatus(user));
            member.put("anchor", user.optInt("anchor") == 1);
            members.put(member);
        }
        JSONObject data = new JSONObject();
        data.put("members", members);
        if (start + count < rows.size()) {
            data.put("hasNext", start + count);
        }
        return Call.ok(data);
    }

    /** The entries of a board's sub-board, computed from the gifts that users sent and received in its period. */
    private JSONObject rankInfo(Call call) throws JSONException {
        JSONObject board = null;
        JSONObject sub = null;
        for (JSONObject item : objects(state.start.getJSONArray("rankBoards"))) {
            if (item.getInt("category") == call.fields.optInt("category")) {
                board = item;
                for (JSONObject each : objects(item.optJSONArray("subCategorys"))) {
                    if (each.getInt("subcategory") == call.fields.optInt("subcategory")) {
                        sub = each;
                    }
                }
            }
        }
        if (board == null || sub == null) {
            return Call.fail(-1, "no such board");
        }
        long now = System.currentTimeMillis();
        long from = sub.optInt("from") == 0 ? 0 : now - sub.optInt("from") * DAY;
        long to = now - sub.optInt("to") * DAY;
        String by = board.getString("by");
        JSONArray entities = new JSONArray();
        if (by.equals("gift")) {
            // a star of each gift: who received the most of it, with those who sent it to them
            List<JSONObject> gifts = objects(state.start.getJSONObject("resources").getJSONObject("dataLists")
                    .optJSONArray("gifts"));
            for (JSONObject gift : gifts) {
                List<Map.Entry<Integer, Long>> stars = totals(from, to, "fuid", gift.getInt("giftid"));
                if (stars.isEmpty()) {
                    continue;
                }
                JSONObject entry = rankEntry(stars.get(0));
                entry.put("giftid", gift.getInt("giftid"));
                entry.put("gift_name", gift.optString("name"));
                entry.put("gift_image", gift.optString("url"));
                JSONArray senders = new JSONArray();
                for (Map.Entry<Integer, Long> sender : totals(from, to, "uid", gift.getInt("giftid"))) {
                    if (sentTo(sender.getKey(), stars.get(0).getKey(), gift.getInt("giftid"), from, to) > 0) {
                        senders.put(rankEntry(Map.entry(sender.getKey(),
                                sentTo(sender.getKey(), stars.get(0).getKey(), gift.getInt("giftid"), from, to))));
                    }
                }
                entry.put("subRankDataList", senders);
                entities.put(entry);
            }
            entities = new JSONArray(call.page(objects(entities)));
        } else {
            for (Map.Entry<Integer, Long> rank : call.page(totals(from, to, by, -1))) {
                entities.put(rankEntry(rank));
            }
        }
        JSONObject data = new JSONObject();
        data.put("entities", entities);
        return Call.ok(data);
    }

    private JSONObject rankEntry(Map.Entry<Integer, Long> rank) throws JSONException {
        JSONObject user = state.user(rank.getKey());
        JSONObject entry = new JSONObject();
        entry.put("uid", String.valueOf(rank.getKey()));
        entry.put("nickname", user.optString("nickname"));
        entry.put("avatar", user.optString("avatar"));
        entry.put("rank_value", String.valueOf(rank.getValue()));
        entry.put("roomid", user.optInt("roomid"));
        entry.put("role_type", user.optInt("anchor") == 1 ? 1 : 0);
        entry.put("liveStatus", state.liveStatus(user));
        return entry;
    }

    /** The money of the gifts in [from, to) summed by the sender ("uid") or receiver ("fuid"), most first. */
    private List<Map.Entry<Integer, Long>> totals(long from, long to, String by, int giftid) {
        Map<Integer, Long> sums = new LinkedHashMap<>();
        for (JSONObject gift : state.table("gifts")) {
            long time = gift.optLong("time");
            if (time >= from && time < to && (giftid < 0 || gift.optInt("giftid") == giftid)
                    && state.user(gift.optInt(by)) != null) {
                sums.merge(gift.optInt(by), gift.optLong("money"), Long::sum);
            }
        }
        List<Map.Entry<Integer, Long>> ranks = new ArrayList<>(sums.entrySet());
        ranks.sort(Map.Entry.<Integer, Long>comparingByValue().reversed());
        return ranks;
    }

    private long sentTo(int uid, int fuid, int giftid, long from, long to) {
        long sum = 0;
        for (JSONObject gift : state.table("gifts")) {
            if (gift.optInt("uid") == uid && gift.optInt("fuid") == fuid && gift.optInt("giftid") == giftid
                    && gift.optLong("time") >= from && gift.optLong("time") < to) {
                sum += gift.optLong("money");
            }
        }
        return sum;
    }

    /** The money of the gifts between two users, either way. */
    private long intimacy(int uid, int fuid) {
        long sum = 0;
        for (JSONObject gift : state.table("gifts")) {
            if (gift.optInt("uid") == uid && gift.optInt("fuid") == fuid
                    || gift.optInt("uid") == fuid && gift.optInt("fuid") == uid) {
                sum += gift.optLong("money");
            }
        }
        return sum;
    }

    /**
     * What the users that the caller follows did: type 1 the photos they uploaded, type 2 the gifts they sent, type 3
     * whom they followed, type 4 the medals that their gifts won them.
     */
    private JSONObject attention(Call call) throws JSONException {
        int type = call.fields.optInt("type");
        List<JSONObject> items = new ArrayList<>();
        List<JSONObject> rows = new ArrayList<>(type == 1 ? state.table("photos") : type == 2 ? state.table("gifts")
                : type == 3 ? state.table("follows") : type == 4 ? medalsWon() : new ArrayList<>());
        rows.sort(Comparator.comparingLong((JSONObject row) -> row.optLong("time")).reversed());
        for (JSONObject row : rows) {
            JSONObject actor = state.user(row.optInt("uid"));
            JSONObject other = state.user(row.optInt(type == 1 || type == 4 ? "uid" : "fuid"));
            if (state.follow(call.uid, row.optInt("uid")) == null || actor == null || other == null) {
                continue;
            }
            JSONObject item = new JSONObject();
            item.put("type", type);
            item.put("follow_uid", actor.getInt("uid"));
            item.put("follow_nickname", actor.optString("nickname"));
            item.put("follow_avatar", actor.optString("avatar"));
            item.put("relation_uid", other.getInt("uid"));
            item.put("relation_avatar", other.optString("avatar"));
            item.put("str1", type == 1 ? "上传了照片" : type == 4 ? "获得了勋章 " + row.optString("medalName")
                    : (type == 2 ? "送给 " : "关注了 ") + other.optString("nickname"));
            item.put("str2", type == 2 ? row.optInt("num") + "个礼物" : "");
            item.put("dateline", row.optLong("time") / 1000);
            if (type == 1) {
                item.put("type", row.optInt("type"));
                item.put("img1", row.optString("url"));
                item.put("photo_bigurl", row.optString("url"));
                item.put("photo_id", row.getInt("pid"));
                item.put("owner_uid", actor.getInt("uid"));
                item.put("owner_nickname", actor.optString("nickname"));
                item.put("owner_gender", actor.optInt("gender"));
                item.put("tags", row.optString("tags"));
                item.put("note", row.optString("note"));
                item.put("audio_url", row.optString("audio_url"));
                item.put("duration", row.optInt("duration"));
                item.put("praise_num", 0).put("comment_num", 0).put("is_praise", 0);
                for (JSONObject praise : state.table("praises")) {
                    if (praise.optInt("pid") == row.getInt("pid")) {
                        item.put("praise_num", item.getInt("praise_num") + 1);
                        item.put("is_praise", praise.optInt("uid") == call.uid ? 1 : item.getInt("is_praise"));
                    }
                }
                for (JSONObject comment : state.table("comments")) {
                    item.put("comment_num", item.getInt("comment_num") + (comment.optInt("pid") == row.getInt("pid") ? 1 : 0));
                }
            }
            items.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("users", new JSONArray(call.page(items)));
        return Call.ok(data);
    }

    /** The medals of the starting data's "medals" that users hold, each with its user and when the gifts reached its score. */
    private List<JSONObject> medalsWon() throws JSONException {
        List<JSONObject> gifts = new ArrayList<>(state.table("gifts"));
        gifts.sort(Comparator.comparingLong((JSONObject gift) -> gift.optLong("time")));
        List<JSONObject> won = new ArrayList<>();
        for (JSONObject medal : objects(state.start.optJSONArray("medals"))) {
            String by = medal.optString("kind").equals("anchor") ? "fuid" : "uid";
            Map<Integer, Long> sums = new LinkedHashMap<>();
            for (JSONObject gift : gifts) {
                long before = sums.getOrDefault(gift.optInt(by), 0L);
                sums.put(gift.optInt(by), before + gift.optLong("money"));
                if (before < medal.optLong("score") && before + gift.optLong("money") >= medal.optLong("score")) {
                    won.add(new JSONObject().put("uid", gift.optInt(by)).put("medalName", medal.optString("medalName"))
                            .put("time", gift.optLong("time")));
                }
            }
        }
        return won;
    }

    /** A user as the lists give one (search, history, partners, nearby), with the caller's relation to them. */
    private JSONObject person(int caller, JSONObject user) throws JSONException {
        JSONObject person = new JSONObject();
        person.put("uid", user.getInt("uid"));
        person.put("showid", String.valueOf(user.optInt("showid", user.getInt("uid"))));
        person.put("username", user.optString("nickname"));
        person.put("nickname", user.optString("nickname"));
        person.put("avatar", user.optString("avatar"));
        person.put("gender", user.optInt("gender"));
        person.put("intro", user.optString("intro"));
        person.putOpt("birthday", user.opt("birthday")); // seconds, as registration keeps it
        person.put("roomid", user.optInt("roomid"));
        person.put("live_status", state.liveStatus(user));
        person.put("relation", state.relation(caller, user.getInt("uid")));
        return person;
    }

    /** The rooms of the starting data (their anchors' live status) and of other users who are live, live first. */
    private List<JSONObject> rooms() throws JSONException {
        List<JSONObject> rooms = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (JSONObject room : objects(state.start.optJSONArray("rooms"))) {
            JSONObject anchor = state.user(room.getInt("uid"));
            if (anchor != null) {
                rooms.add(room(room.getInt("roomid"), anchor, room.optString("title"),
                        anchor.optInt("live_status", room.optInt("live_status"))));
                ids.add(room.getInt("roomid"));
            }
        }
        for (JSONObject user : state.users()) {
            if (user.optInt("live_status") == 1 && user.optInt("roomid") > 0 && !ids.contains(user.getInt("roomid"))) {
                rooms.add(room(user.getInt("roomid"), user, user.optString("nickname"), 1));
            }
        }
        rooms.sort(Comparator.comparingInt((JSONObject room) -> room.optInt("live_status")).reversed());
        return rooms;
    }

    private List<JSONObject> themeRooms(JSONObject theme) throws JSONException {
        List<JSONObject> rooms = new ArrayList<>();
        for (JSONObject room : rooms()) {
            if (theme.optInt("live") == 0 || room.optInt("live_status") == 1) {
                rooms.add(room);
            }
        }
        return rooms;
    }

    private JSONObject room(int roomid, JSONObject anchor, String title, int live) throws JSONException {
        int visits = 0;
        for (JSONObject row : state.table("history")) {
            visits += row.optInt("roomid") == roomid ? 1 : 0;
        }
        JSONObject room = new JSONObject();
        room.put("roomid", roomid);
        room.put("uid", anchor.getInt("uid"));
        room.put("nickname", anchor.optString("nickname"));
        room.put("avatar", anchor.optString("avatar"));
        room.put("big_avatar", anchor.optString("avatar"));
        room.put("gender", anchor.optInt("gender"));
        room.put("greeting", title);
        room.put("live_status", live);
        room.put("visit_count", visits);
        room.put("member_num", visits);
        return room;
    }

    private JSONObject anchorOf(int roomid) throws JSONException {
        for (JSONObject room : objects(state.start.optJSONArray("rooms"))) {
            if (room.getInt("roomid") == roomid) {
                return state.user(room.getInt("uid"));
            }
        }
        for (JSONObject user : state.users()) {
            if (user.optInt("roomid") == roomid) {
                return user;
            }
        }
        return null;
    }

    private JSONObject partner(int uid, int fuid) {
        for (JSONObject row : state.table("partners")) {
            if (row.optInt("uid") == uid && row.optInt("fuid") == fuid) {
                return row;
            }
        }
        return null;
    }

    /** Kilometres between two points on the earth. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> objects = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            objects.add(array.getJSONObject(i));
        }
        return objects;
    }
}
