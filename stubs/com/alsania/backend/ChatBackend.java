/*
 * Part of the stand-in backend (see StandInBackend): the private chat and message boxes: tokens for the chat server
 * (ChatServer), base infos, the gift bag, notices, push settings. It keeps the chat tokens (TOKEN) and the global push
 * switch ("push_switch", 1 on) on the user objects; it reads the "follows" rows, "photos", "praises" and "comments"
 * that ProfileBackend writes. It keeps the user's rows of table "bag" {uid, giftid, gift_num}, which a gift pack of the
 * starting data's "giftPackages" fills (once a pack and user, table "pack_claims" {uid, pid}) and a private gift from
 * the bag empties; a private gift is kept in "gifts" as the room keeps its gifts. The notices' sync hands each user the
 * starting data's "guides" (and "pushes") newer than what the app has, until their gift pack is claimed; what the user
 * does with one is kept in "sysmessage_reports" {uid, type, foxid, pushid}.
 */
package com.alsania.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

final class ChatBackend implements StandInBackend.Area {
    /** The user's field that holds the tokens given for the chat server. */
    static final String TOKEN = "chat_token";
    /** The name of the bag's tab, the tag under which the app's gift panels look for the bag in a gift's reply. */
    private static final String BAG = "\u80cc\u5305";
    private final BackendState state;

    ChatBackend(BackendState state) {
        this.state = state;
    }

    @Override
    public JSONObject answer(Call call) throws JSONException {
        JSONObject data = new JSONObject();
        JSONObject me = state.user(call.uid);
        if (call.is("GET v2/openfire/admin/token/{uid}")) {
            if (me == null || call.intParam("uid") != call.uid) {
                return Call.fail(-1, "not your token");
            }
            // a rebuilt token joins the earlier ones, so a login that is still on its way with one of them gets in
            JSONArray tokens = me.has(TOKEN) ? me.getJSONArray(TOKEN) : new JSONArray();
            if (call.fields.optBoolean("rebuild") || tokens.length() == 0) {
                me.put(TOKEN, tokens.put(UUID.randomUUID().toString().replace("-", "")));
            }
            return Call.ok(data.put("str", tokens.getString(tokens.length() - 1)));
        }
        if (call.is("v2/users/baseInfo")) {
            Object uids = call.fields.opt("uids");
            JSONArray ids = uids instanceof JSONArray ? (JSONArray) uids
                    : new JSONArray(uids == null ? "[]" : uids.toString());
            JSONArray entities = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                JSONObject user = state.user(ids.optInt(i));
                if (user != null) {
                    JSONObject entity = new JSONObject();
                    entity.put("uid", user.getInt("uid"));
                    entity.put("nickname", user.optString("nickname"));
                    entity.put("avatar", user.optString("avatar"));
                    entity.put("intro", user.optString("intro"));
                    entity.put("relation", state.relation(call.uid, user.getInt("uid")));
                    // the two key sets that the chat's parsers read (SJChatUserInfo, MessageBaseInfo)
                    entity.put("is_anchor", user.optInt("anchor") == 1).put("anchor", user.optInt("anchor") == 1);
                    entity.put("live_status", state.liveStatus(user)).put("liveStatus", state.liveStatus(user));
                    entities.put(entity);
                }
            }
            return Call.ok(data.put("entities", entities));
        }
        if (call.is("GET v2/yrooms/bag") && me != null) {
            JSONArray bag = new JSONArray();
            for (JSONObject row : state.table("bag")) {
                if (row.optInt("uid") == call.uid) {
                    bag.put(new JSONObject().put("giftid", row.opt("giftid")).put("gift_num", row.optInt("gift_num")));
                }
            }
            return Call.ok(data.put("bag", bag).put("money", me.optLong("money")));
        }
        if (call.is("serv_get_giftpackages.php") && me != null) {
            // a gift pack that a guide or push action (sub type 6, ShowselfService) hands out: its gifts go into the
            // user's bag, once a pack
            JSONObject pack = pack(call.fields.optInt("pid"));
            if (pack == null) {
                return Call.fail(-1, "no such gift pack");
            }
            if (claimed(call.uid, pack.getInt("pid"))) {
                return Call.fail(-1, "gift pack already received");
            }
            state.table("pack_claims").add(new JSONObject().put("uid", call.uid).put("pid", pack.getInt("pid")));
            JSONArray gifts = pack.getJSONArray("gifts");
            for (int i = 0; i < gifts.length(); i++) {
                JSONObject gift = gifts.getJSONObject(i);
                JSONObject row = bagRow(state, call.uid, gift.getInt("giftid"));
                if (row == null) {
                    state.table("bag").add(new JSONObject().put("uid", call.uid).put("giftid", gift.getInt("giftid"))
                            .put("gift_num", gift.getInt("num")));
                } else {
                    row.put("gift_num", row.getInt("gift_num") + gift.getInt("num"));
                }
            }
            return Call.ok(data);
        }
        if (call.is("serv_sendgiftwithoutroom.php") && me != null) {
            // a gift in the private chat: from the bag (category "999") or bought with the sender's money
            JSONObject kind = gift(call.fields.optInt("gids"));
            JSONObject to = state.user(call.fields.optInt("fuid"));
            int num = Math.max(call.fields.optInt("giftcount", 1), 1);
            if (kind == null || to == null || to == me) {
                return Call.fail(-1, "no such gift or user");
            }
            long value = (long) kind.getInt("price") * num;
            boolean fromBag = "999".equals(call.fields.optString("category"));
            if (fromBag) {
                if (!takeFromBag(state, call.uid, kind.getInt("giftid"), num)) {
                    return Call.fail(-1, "not so many in the bag");
                }
            } else if (me.optLong("money") < value) {
                return Call.fail(-300, "not enough coins");
            } else {
                me.put("money", me.optLong("money") - value);
            }
            to.put("diamond", to.optLong("diamond") + value);
            state.table("gifts").add(new JSONObject().put("uid", call.uid).put("fuid", to.getInt("uid")).put("roomid", 0)
                    .put("giftid", kind.getInt("giftid")).put("num", num).put("money", value)
                    .put("time", System.currentTimeMillis()));
            // after a gift from the bag, the bag as it is now, under the bag's tab name that the app's panels look for
            // (the panel counts a send down from the bag only when the reply lists the bag)
            JSONArray bag = new JSONArray();
            for (JSONObject row : state.table("bag")) {
                if (fromBag && row.optInt("uid") == call.uid) {
                    bag.put(new JSONObject().put("giftid", String.valueOf(row.opt("giftid")))
                            .put("gift_num", row.optInt("gift_num")));
                }
            }
            data.put("gift_list", new JSONArray().put(new JSONObject().put("tag", BAG).put("gifts", bag)));
            data.put("money", me.optLong("money")).put("giftname", kind.optString("name")).put("giftimage", kind.optString("url"));
            return Call.ok(data);
        }
        if (call.is("serv_getfriends.php") && call.fields.optInt("type") == 4 && me != null) {
            // the anchors that I follow, with their push flag, while my push switch is on
            List<JSONObject> members = new ArrayList<>();
            for (JSONObject row : latest(state.table("follows"))) {
                JSONObject user = state.user(row.optInt("fuid"));
                if (row.optInt("uid") == call.uid && user != null) {
                    JSONObject member = member(user, row.optLong("time"));
                    member.put("push", row.optInt("push"));
                    member.put("level_url", "");
                    members.add(member);
                }
            }
            return page(call, members, data.put("push_switch", me.optInt("push_switch", 1)));
        }
        if (call.is("serv_update_pushswitch.php") && call.fields.has("push_switch") && me != null) {
            // the app sends 0 to switch pushes on and 1 to switch them off
            me.put("push_switch", call.fields.optInt("push_switch") == 0 ? 1 : 0);
            return Call.ok(data);
        }
        if (call.is("serv_getinteractusers.php") && call.fields.optString("type").equals("love")) {
            // who followed me, latest first
            List<JSONObject> members = new ArrayList<>();
            for (JSONObject row : latest(state.table("follows"))) {
                JSONObject user = state.user(row.optInt("uid"));
                if (row.optInt("fuid") == call.uid && user != null) {
                    members.add(member(user, row.optLong("time")));
                }
            }
            return page(call, members, data);
        }
        if (call.is("serv_getinteractusers.php") && call.fields.optString("type").equals("praisephoto") && me != null) {
            // who praised my photos, latest first, each with the photo
            List<JSONObject> members = new ArrayList<>();
            for (JSONObject praise : latest(state.table("praises"))) {
                JSONObject photo = state.row("photos", "pid", praise.optInt("pid"));
                JSONObject user = state.user(praise.optInt("uid"));
                if (praise.optInt("fuid") == call.uid && photo != null && user != null) {
                    JSONObject member = member(user, praise.optLong("time"));
                    member.put("type", 1).put("owner_id", call.uid).put("rid", photo.getInt("pid")); // 1: a photo
                    member.put("url", photo.optString("url")).put("big_url", photo.optString("url"));
                    member.put("praisenum", count("praises", photo.getInt("pid")));
                    member.put("commentnum", count("comments", photo.getInt("pid")));
                    member.put("owner_nickname", me.optString("nickname")).put("owner_avatar", me.optString("avatar"));
                    member.put("owner_gender", me.optInt("gender")).put("note", photo.optString("note"));
                    members.add(member);
                }
            }
            return page(call, members, data);
        }
        if (call.is("serv_user_comment_lists.php") && me != null) {
            // the comments on my photos, latest first
            List<JSONObject> comments = new ArrayList<>();
            for (JSONObject row : latest(state.table("comments"))) {
                JSONObject photo = state.row("photos", "pid", row.optInt("pid"));
                JSONObject author = state.user(row.optInt("uid"));
                if (photo != null && photo.optInt("uid") == call.uid && author != null) {
                    JSONObject target = state.user(row.optInt("buid"));
                    JSONObject comment = new JSONObject();
                    comment.put("comment_id", row.getInt("mid")).put("comment", row.optString("note"));
                    comment.put("a_uid", author.getInt("uid")).put("a_nickname", author.optString("nickname"));
                    comment.put("a_avatar", author.optString("avatar"));
                    comment.put("b_nickname", target == null ? "" : target.optString("nickname"));
                    comment.put("photo_id", photo.getInt("pid")).put("photo_url", photo.optString("url"));
                    comment.put("photo_bigurl", photo.optString("url")).put("type", photo.optInt("type"));
                    comment.put("praise_num", count("praises", photo.getInt("pid")));
                    comment.put("comment_num", count("comments", photo.getInt("pid")));
                    comment.put("owner_uid", call.uid).put("owner_nickname", me.optString("nickname"));
                    comment.put("owner_avatar", me.optString("avatar")).put("owner_gender", me.optInt("gender"));
                    comment.put("relation", state.relation(call.uid, author.getInt("uid")));
                    comment.put("note", photo.optString("note")).put("tags", photo.optString("tags"));
                    comment.put("audio_url", photo.optString("audio_url")).put("duration", photo.optInt("duration"));
                    comments.add(comment);
                }
            }
            data.put("comments", new JSONArray(call.page(comments)));
            return Call.ok(data);
        }
        if (call.is("serv_getnotif.php") && me != null) {
            // what came in since the last sync (dateline, seconds): new fans, praises and comments on my photos
            long since = call.fields.optLong("dateline") * 1000;
            int fans = 0;
            int praises = 0;
            int comments = 0;
            for (JSONObject row : state.table("follows")) {
                fans += row.optInt("fuid") == call.uid && row.optLong("time") > since ? 1 : 0;
            }
            for (JSONObject row : state.table("praises")) {
                praises += row.optInt("fuid") == call.uid && row.optLong("time") > since ? 1 : 0;
            }
            for (JSONObject row : state.table("comments")) {
                JSONObject photo = state.row("photos", "pid", row.optInt("pid"));
                comments += photo != null && photo.optInt("uid") == call.uid && row.optLong("time") > since ? 1 : 0;
            }
            data.put("fans", fans).put("praise", praises).put("comment", comments);
            // the guides and the push of the starting data that are newer than the ids the app has (foxid, pushid),
            // but none whose gift pack the user has claimed; the app keeps as many guides as there are
            List<JSONObject> guides = offered("guides", "foxid", call);
            List<JSONObject> pushes = offered("pushes", "pushid", call);
            data.put("foxmessage", new JSONArray(guides)).put("cache_num", state.start.optJSONArray("guides").length());
            data.put("pushmessage", pushes.isEmpty() ? null : pushes.get(0));
            return Call.ok(data.put("dateline", System.currentTimeMillis() / 1000));
        }
        if (call.is("serv_deal_sysmessage.php") && me != null) {
            // what the user did with a guide or push (type 1 closed, 2 its button), kept as the user's row
            state.table("sysmessage_reports").add(new JSONObject().put("uid", call.uid)
                    .put("type", call.fields.optInt("type")).put("foxid", call.fields.optInt("foxid"))
                    .put("pushid", call.fields.optInt("pushid")).put("time", System.currentTimeMillis()));
            return Call.ok(data);
        }
        return null;
    }

    /**
     * The guides or pushes of the starting data's list whose id is above the one that the call sends, without those
     * whose gift pack action (sub type 6) asks for a pack that the caller has claimed.
     */
    private List<JSONObject> offered(String list, String id, Call call) throws JSONException {
        List<JSONObject> offered = new ArrayList<>();
        JSONArray messages = state.start.optJSONArray(list);
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            boolean claimed = false;
            JSONArray actions = message.getJSONArray("action");
            for (int j = 0; j < actions.length(); j++) {
                JSONObject action = actions.getJSONObject(j);
                claimed |= "6".equals(action.optString("action_sub_type")) && claimed(call.uid, action.optInt("pid"));
            }
            if (message.getInt(id) > call.fields.optInt(id) && !claimed) {
                offered.add(message);
            }
        }
        return offered;
    }

    /** Whether the user has claimed the gift pack (table "pack_claims"). */
    private boolean claimed(int uid, int pid) {
        return state.table("pack_claims").stream().anyMatch(row -> row.optInt("uid") == uid && row.optInt("pid") == pid);
    }

    /** The user's bag row of a gift, or null. */
    private static JSONObject bagRow(BackendState state, int uid, int giftid) {
        for (JSONObject row : state.table("bag")) {
            if (row.optInt("uid") == uid && row.optInt("giftid") == giftid) {
                return row;
            }
        }
        return null;
    }

    /** Takes num of a gift out of the user's bag (the row goes when none are left); false when it holds fewer. */
    static boolean takeFromBag(BackendState state, int uid, int giftid, int num) throws JSONException {
        JSONObject row = bagRow(state, uid, giftid);
        if (row == null || row.getInt("gift_num") < num) {
            return false;
        }
        row.put("gift_num", row.getInt("gift_num") - num);
        if (row.getInt("gift_num") == 0) {
            state.table("bag").remove(row);
        }
        return true;
    }

    /** A gift of the resource list "gifts", or null. */
    private JSONObject gift(int giftid) throws JSONException {
        JSONArray gifts = state.start.getJSONObject("resources").getJSONObject("dataLists").getJSONArray("gifts");
        for (int i = 0; i < gifts.length(); i++) {
            if (gifts.getJSONObject(i).getInt("giftid") == giftid) {
                return gifts.getJSONObject(i);
            }
        }
        return null;
    }

    /** A gift pack of the starting data's "giftPackages", or null. */
    private JSONObject pack(int pid) throws JSONException {
        JSONArray packs = state.start.getJSONArray("giftPackages");
        for (int i = 0; i < packs.length(); i++) {
            if (packs.getJSONObject(i).getInt("pid") == pid) {
                return packs.getJSONObject(i);
            }
        }
        return null;
    }

    /** A user in a notice or push list (FriendInfo, MessageManageInfo). */
    private JSONObject member(JSONObject user, long time) throws JSONException {
        JSONObject member = new JSONObject();
        member.put("uid", user.getInt("uid"));
        member.put("username", user.optString("nickname"));
        member.put("avatar", user.optString("avatar"));
        member.put("gender", user.optInt("gender"));
        member.put("intro", user.optString("intro"));
        member.putOpt("birthday", user.opt("birthday")); // seconds, as registration keeps it
        member.put("live_status", state.liveStatus(user));
        member.put("dateline", time / 1000);
        return member;
    }

    /** A page of members (startindex, recordnum) in the reply's data. */
    private static JSONObject page(Call call, List<JSONObject> members, JSONObject data) throws JSONException {
        return Call.ok(data.put("members", new JSONArray(call.page(members))));
    }

    /** The rows, latest first. */
    private static List<JSONObject> latest(List<JSONObject> rows) {
        List<JSONObject> latest = new ArrayList<>(rows);
        Collections.reverse(latest);
        return latest;
    }

    private int count(String table, int pid) {
        int count = 0;
        for (JSONObject row : state.table(table)) {
            count += row.optInt("pid") == pid ? 1 : 0;
        }
        return count;
    }
}
