/*
 * Part of the stand-in backend (see StandInBackend): the live room: entering, viewers, gifts and what they move,
 * contributions, opening and stopping a show. A room is a starting-data "rooms" row or a user's "roomid"; its
 * anchor's user gets live_status, show_start, notice and greetings. Tables: "gifts" and "history" (see BackendState),
 * "reports" {uid, roomid, fuid, note, time}, "mutes" {roomid, uid, note, time} (a user muted in a room), "auctions"
 * {fuid, gid, auctor, cost, start}, "shares" {uid, anchorUid, type, time}; it reads "room_users" (who is in which room now), which RoomXmppModule keeps from the rooms' chat
 * sessions. Its catalogues: the resource lists "gifts", "giftCategories", "giftTemplatesPlus", "messageTemplates" and
 * "room". It writes "managers" (the controllers that an anchor sets in its room, see BackendState), and takes a gift
 * sent from the bag (category "999") out of the sender's rows of "bag" (see ChatBackend).
 */
package com.alsania.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class RoomBackend implements StandInBackend.Area {
    private static final long DAY = 24L * 3600 * 1000;
    /** The bag's tab name, under which the gift panel looks for the bag in a gift's reply. */
    private static final String BAG = "\u80cc\u5305";
    private final BackendState state;

    RoomBackend(BackendState state) {
        this.state = state;
    }

    @Override
    public JSONObject answer(Call call) throws JSONException {
        JSONObject data = new JSONObject();
        JSONObject me = state.user(call.uid);
        JSONObject room = state.start.getJSONObject("room");
        if (call.is("POST v2/yrooms/{roomid}/initialRooms")) {
            JSONObject anchor = anchorOf(call.intParam("roomid"));
            if (anchor == null) {
                return Call.fail(-1, "no such room");
            }
            data.put("media_url_app", mediaUrl(call.intParam("roomid")));
            data.put("live_status", state.liveStatus(anchor));
            data.put("gender", anchor.optInt("gender"));
            data.put("l_avatar", anchor.optString("avatar"));
            putChatServer(data);
            return Call.ok(data);
        }
        if (call.is("serv_enterroom_shall.php")) {
            return enter(call, me);
        }
        if (call.is("GET v2/yrooms/{uid}/rvg/money")) {
            data.put("str", String.valueOf(total(call.intParam("uid"), "fuid", 0)));
            return Call.ok(data);
        }
        if (call.is("GET v2/yrooms/posters")) {
            data.put("take_turn_time", room.getInt("posterTurnSeconds"));
            data.put("posters", room.getJSONArray("posters"));
            return Call.ok(data);
        }
        if (call.is("POST v2/rooms/{roomid}/pushStatus")) {
            JSONObject anchor = anchorOf(call.intParam("roomid"));
            if (anchor == null || anchor.getInt("uid") != call.uid) {
                return Call.fail(-1, "not your room");
            }
            anchor.put("live_status", call.fields.optBoolean("pushStatus") ? 1 : 0);
            return Call.ok(data);
        }
        if (call.is("GET v2/yrooms/{roomid}/pk/status")) {
            // no PK: the push url of the room alone
            data.put("pushMediaUrl", mediaUrl(call.intParam("roomid")));
            data.put("linkMicType", "");
            data.put("roomIds", new JSONArray());
            return Call.ok(data);
        }
        if (call.is("POST v2/yrooms/{roomid}/anchorBeautyParam") && me != null) {
            me.put("beauty", call.fields);
            return Call.ok(data);
        }
        if (call.is("GET v2/pcsuiteservice/resource/version")) {
            data.put("version", room.getJSONObject("pcResources").getInt("version"));
            return Call.ok(data);
        }
        if (call.is("serv_givegift_shall.php")) {
            int count = Math.max(call.fields.optInt("giftcount", 1), 1);
            return give(me, call.fields.optInt("fuid"), call.fields.optInt("roomid"),
                    call.fields.optInt("gids"), count, "999".equals(call.fields.optString("category")));
        }
        if (call.is("serv_givegifts.php")) {
            return give(me, call.fields.optInt("fuid"), 0, call.fields.optInt("gids"), 1, false);
        }
        if (call.is("GET v2/yrooms/banner/{giftid}") && gift(call.intParam("giftid")) != null) {
            return Call.ok(data); // the catalogue's gifts have no banner template (bannerTemplateId)
        }
        if (call.is("GET v2/yrooms/show/info") && me != null) {
            // the anchor's show so far; its speaking is measured on the game connection, which never opens here
            long since = me.optLong("show_start");
            data.put("totalSeconds", state.liveStatus(me) == 1 && since > 0 ? (System.currentTimeMillis() - since) / 1000 : 0);
            data.put("speakingRatio", "0");
            data.put("remark", room.getString("speechRemark"));
            return Call.ok(data);
        }
        if (call.is("POST v2/yrooms/setGiftTrackDisable") && me != null) {
            me.put("gift_track_disable", call.fields.optInt("disable"));
            return Call.ok(data);
        }
        if (call.is("GET v2/yrooms/{roomid}/flyscreen")) {
            data.put("count", 0); // no free fly-screen messages: each costs flyScreenPrice
            return Call.ok(data);
        }
        if (call.is("GET v2/homepage/scrollUpRecommendRoom")) {
            // a live room other than the one that the caller entered last
            List<JSONObject> visits = rows("history", "uid", call.uid);
            int current = visits.isEmpty() ? 0 : visits.get(0).optInt("roomid");
            for (JSONObject user : state.users()) {
                int roomid = user.optInt("roomid");
                if (roomid > 0 && roomid != current && state.liveStatus(user) == 1 && anchorOf(roomid) == user) {
                    data.put("roomId", roomid);
                    data.put("bigAvatar", user.optString("avatar"));
                    return Call.ok(data);
                }
            }
            return Call.fail(-1, "no other live room");
        }
        if (call.is("POST v2/yrooms/{roomid}/flyscreen")) {
            int price = room.getInt("flyScreenPrice");
            if (me == null || me.optLong("money") < price) {
                return Call.fail(-300, "not enough coins");
            }
            me.put("money", me.optLong("money") - price);
            // the room shows the text on its fly-screen (template roomFlyScreen)
            int roomid = call.intParam("roomid");
            RoomXmppModule.toRoom(state, roomid, new JSONObject().put("type", 107).put("roomid", roomid)
                    .put("uid", call.uid).put("nickname", me.optString("nickname")).put("avatar", me.optString("avatar"))
                    .put("text", call.fields.optString("text")).put("templates", new JSONArray().put("roomFlyScreen")));
            data.put("money", me.optLong("money"));
            data.put("count", 0);
            return Call.ok(data);
        }
        if (call.is("serv_interact_shall.php")) {
            return interact(call, me);
        }
        if (call.is("GET v2/yrooms/{roomid}/user/{uid}") && state.user(call.intParam("uid")) != null) {
            return card(call.uid, call.intParam("roomid"), state.user(call.intParam("uid")),
                    call.fields.optBoolean("needAnonymous"));
        }
        if (call.is("GET v2/yrooms/{roomid}/visitors/{type}")) {
            return visitors(call.intParam("roomid"), call.intParam("type"));
        }
        if (call.is("GET v2/yrooms/this/show/contribute") || call.is("GET v2/yrooms/this/show/gift/detail")) {
            return showContribution(me);
        }
        if (call.is("GET v2/users/{uid}/fansrank/{period}")) {
            int days = "day".equals(call.param("period")) ? 1 : "week".equals(call.param("period")) ? 7
                    : "month".equals(call.param("period")) ? 30 : 0;
            JSONArray ranks = new JSONArray();
            for (Map.Entry<Integer, Long> fan : BackendState.page(state.fans(call.intParam("uid"), days == 0 ? 0
                    : System.currentTimeMillis() - days * DAY), call.fields.optInt("start"), call.fields.optInt("count", 20))) {
                JSONObject user = state.user(fan.getKey());
                JSONObject rank = new JSONObject();
                rank.put("uid", fan.getKey());
                rank.put("nickname", user.optString("nickname"));
                rank.put("gender", user.optInt("gender"));
                rank.put("avatar", user.optString("avatar"));
                rank.put("contribute", String.valueOf(fan.getValue()));
                ranks.put(rank);
            }
            data.put("fansRanks", ranks);
            data.put("hiddenRank", "");
            return Call.ok(data);
        }
        if (call.is("serv_rcvgift_shall.php")) {
            return giftNotices(call);
        }
        if (call.is("GET v2/users/{uid}/receivedgifts") || call.is("GET v2/users/{uid}/sendedgifts")) {
            boolean sent = call.path.endsWith("sendedgifts");
            JSONArray list = new JSONArray();
            for (JSONObject gift : BackendState.page(rows("gifts", sent ? "uid" : "fuid", call.intParam("uid")),
                    call.fields.optInt("start"), call.fields.optInt("count", 20))) {
                JSONObject other = state.user(gift.getInt(sent ? "fuid" : "uid"));
                JSONObject kind = gift(gift.getInt("giftid"));
                JSONObject item = new JSONObject();
                item.put("uid", other.getInt("uid"));
                item.put("nickname", other.optString("nickname"));
                item.put("avatar", other.optString("avatar"));
                item.put("giftUrl", kind.optString("url"));
                item.put("giftName", kind.optString("name"));
                item.put("giftNum", gift.getInt("num"));
                item.put("price", kind.getInt("price"));
                item.put("datelineStr", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT)
                        .format(new Date(gift.getLong("time"))));
                list.put(item);
            }
            data.put(sent ? "sendedGiftList" : "receivedGiftList", list);
            return Call.ok(data);
        }
        if (call.is("serv_getsysgifts.php")) {
            JSONArray gifts = new JSONArray();
            for (JSONObject kind : catalogue()) {
                JSONObject gift = new JSONObject();
                gift.put("admingiftid", String.valueOf(kind.getInt("giftid")));
                gift.put("name", kind.optString("name"));
                gift.put("image", kind.optString("url"));
                gift.put("money", String.valueOf(kind.getInt("price")));
                gift.put("category", String.valueOf(kind.optInt("category")));
                gift.put("beautyvalue", "0");
                gift.put("weathvalue", String.valueOf(kind.getInt("price")));
                gift.put("desc1", kind.optString("note"));
                gifts.put(gift);
            }
            data.put("gifts", gifts);
            data.put("money", String.valueOf(me == null ? 0 : me.optLong("money")));
            return Call.ok(data);
        }
        if (call.is("serv_getauctiongift.php") || call.is("serv_auctiongift.php")) {
            return auction(call, me, room.getJSONObject("auction"));
        }
        if (call.is("serv_update_livestatus.php") && me != null) {
            return Call.ok(call.fields.optInt("type") == 3 ? endShow(me) : showEnd(me));
        }
        if (call.is("POST v2/share/shareResult")) {
            state.table("shares").add(new JSONObject().put("uid", call.uid).put("anchorUid", call.fields.optInt("anchorUid"))
                    .put("type", call.fields.optInt("type")).put("time", System.currentTimeMillis()));
            data.put("success", true);
            return Call.ok(data);
        }
        return null;
    }

    /** The show that ends: the coins that it brought and who came since the anchor started it, and two other live rooms. */
    private JSONObject showEnd(JSONObject me) throws JSONException {
        JSONObject data = new JSONObject();
        long since = me.optLong("show_start");
        int roomid = me.optInt("roomid");
        List<Integer> visitors = new ArrayList<>();
        for (JSONObject row : state.table("history")) {
            if (row.getInt("roomid") == roomid && row.getLong("time") >= since && !visitors.contains(row.getInt("uid"))) {
                visitors.add(row.getInt("uid"));
            }
        }
        data.put("ticketCount", roomid == 0 ? 0 : total(me.getInt("uid"), "fuid", since));
        data.put("visitCount", roomid == 0 ? 0 : visitors.size());
        JSONArray others = new JSONArray();
        for (JSONObject user : state.users()) {
            if (user != me && user.optInt("roomid") > 0 && state.liveStatus(user) == 1 && others.length() < 2) {
                others.put(new JSONObject().put("roomid", user.getInt("roomid")).put("nickname", user.optString("nickname"))
                        .put("avatar", user.optString("avatar")).put("big_avatar", user.optString("avatar"))
                        .put("visitor", inRoom(user.getInt("roomid")).size()));
            }
        }
        data.put("roomlist", others);
        return data;
    }

    /** Ends the anchor's show when it is on: its viewers get its end with the counts and two other live rooms. */
    JSONObject endShow(JSONObject me) throws JSONException {
        JSONObject data = showEnd(me);
        int roomid = me.optInt("roomid");
        if (anchorOf(roomid) == me && state.liveStatus(me) == 1) {
            me.put("live_status", 0);
            RoomXmppModule.toRoom(state, roomid, new JSONObject().put("type", 221).put("roomid", roomid)
                    .put("liveStatus", 3).put("visitCount", data.getInt("visitCount"))
                    .put("money", data.getLong("ticketCount")).put("roomlist", data.getJSONArray("roomlist")));
        }
        return data;
    }

    /** The enter reply: the anchor, the caller's balance and relation, the room's chat server; keeps the visit. */
    private JSONObject enter(Call call, JSONObject me) throws JSONException {
        int roomid = call.fields.optInt("roomid");
        JSONObject anchor = anchorOf(roomid);
        if (anchor == null || me == null) {
            return Call.fail(-1, "no such room");
        }
        long now = System.currentTimeMillis();
        if (anchor == me && call.fields.optInt("start_show") == 1) {
            me.put("live_status", 1);
            me.put("show_start", now);
            if (!call.fields.optString("greetings").isEmpty()) {
                me.put("greetings", call.fields.optString("greetings"));
            }
        } else if (anchor != me) {
            state.table("history").add(new JSONObject().put("uid", call.uid).put("roomid", roomid).put("time", now));
        }
        JSONObject host = new JSONObject();
        host.put("anchor_uid", anchor.getInt("uid"));
        host.put("anchor_nickname", anchor.optString("nickname"));
        host.put("anchor_avatar", anchor.optString("avatar"));
        host.put("showid", anchor.optInt("showid", anchor.getInt("uid")));
        host.put("greetings", anchor.optString("greetings"));
        host.put("media_url", mediaUrl(roomid));
        host.put("hostvalue", total(anchor.getInt("uid"), "fuid", 0));
        JSONObject data = new JSONObject();
        data.put("anchor", new JSONArray().put(host));
        data.put("category", 2); // the live rooms' category, the one that the room runs
        data.put("uid", call.uid);
        data.put("nickname", me.optString("nickname"));
        data.put("avatar", me.optString("avatar"));
        data.put("money", me.optLong("money"));
        data.put("notice", anchor.optString("notice"));
        data.put("member_num", String.valueOf(inRoom(roomid).size()));
        data.put("relation", rows("follows", "uid", call.uid).stream()
                .anyMatch(row -> row.optInt("fuid") == anchor.optInt("uid")) ? 1 : 0);
        data.put("role", anchor == me ? 2 : 0);
        data.put("silent", rows("mutes", "roomid", roomid).stream().anyMatch(row -> row.optInt("uid") == call.uid) ? 1 : 0);
        data.put("grade", me.optInt("grade"));
        data.put("max_msglength_forlimitation", 100);
        putChatServer(data);
        // a visitor logs in to the chat server as itself
        data.put("visitor_uid", call.uid);
        data.put("resource_id", String.valueOf(call.uid));
        data.put("visitor_pass", "");
        return Call.ok(data);
    }

    /** Where the room's chat (the XMPP server that StandInBackend starts) is reached. */
    private void putChatServer(JSONObject data) throws JSONException {
        data.put("shall_serv_ip", ChatServer.HOST);
        data.put("shall_serv_port", state.chatPort);
    }

    /**
     * Sends num gifts from the caller to fuid: out of the caller's bag (the rows of "bag" that ChatBackend keeps) or
     * with the caller's coins; fuid's diamonds go up by their price, and the gift is kept.
     */
    private JSONObject give(JSONObject me, int fuid, int roomid, int giftid, int num, boolean fromBag)
            throws JSONException {
        JSONObject kind = gift(giftid);
        JSONObject to = state.user(fuid);
        if (me == null || kind == null || to == null || to == me) {
            return Call.fail(-1, "no such gift or user");
        }
        long cost = (long) kind.getInt("price") * num;
        if (fromBag) {
            if (!ChatBackend.takeFromBag(state, me.getInt("uid"), giftid, num)) {
                return Call.fail(-1, "not so many in the bag");
            }
        } else if (me.optLong("money") < cost) {
            return Call.fail(-300, "not enough coins");
        } else {
            me.put("money", me.optLong("money") - cost);
        }
        to.put("diamond", to.optLong("diamond") + cost);
        state.table("gifts").add(new JSONObject().put("uid", me.getInt("uid")).put("fuid", fuid).put("roomid", roomid)
                .put("giftid", giftid).put("num", num).put("money", cost).put("time", System.currentTimeMillis()));
        if (roomid > 0) {
            RoomXmppModule.toRoom(state, roomid, giftMessage(me, to, kind, num, cost, roomid));
        }
        JSONObject data = new JSONObject();
        if (fromBag) {
            // the bag as it is now, as the gift panel reads it (a gift's fields as in the resource list "gifts")
            JSONArray bag = new JSONArray();
            for (JSONObject row : rows("bag", "uid", me.getInt("uid"))) {
                JSONObject bagGift = gift(row.getInt("giftid"));
                bag.put(new JSONObject().put("giftid", String.valueOf(row.getInt("giftid")))
                        .put("gift_num", row.getInt("gift_num")).put("name", bagGift.optString("name"))
                        .put("price", String.valueOf(bagGift.getInt("price"))).put("note", bagGift.optString("note"))
                        .put("pic_url", bagGift.optString("url"))
                        .put("originalUrl", bagGift.optString("url")).put("subcategory", bagGift.optInt("subcategory")));
            }
            data.put("gift_list", new JSONArray().put(new JSONObject().put("tag", BAG).put("gifts", bag)));
        }
        data.put("money", me.optLong("money"));
        data.put("giftname", kind.optString("name"));
        data.put("giftimage", kind.optString("url"));
        return Call.ok(data);
    }

    /** A gift as the room shows it (209): the host value that it adds, and its line in the chat list (template "roomGift"). */
    private JSONObject giftMessage(JSONObject me, JSONObject to, JSONObject kind, int num, long cost, int roomid)
            throws JSONException {
        return new JSONObject().put("type", 209).put("roomid", roomid).put("uid", me.getInt("uid"))
                .put("nickname", me.optString("nickname")).put("avatar", me.optString("avatar"))
                .put("to_uid", String.valueOf(to.getInt("uid"))).put("to_nickname", to.optString("nickname"))
                .put("giftid", kind.getInt("giftid")).put("giftname", kind.optString("name")).put("num", num)
                .put("giftcount", String.valueOf(num)).put("gift_add_hostvalue", cost).put("coinAmount", cost)
                .put("templates", new JSONArray().put("roomGift"));
    }

    private JSONObject interact(Call call, JSONObject me) throws JSONException {
        int action = call.fields.optInt("action");
        JSONObject data = new JSONObject();
        if (me == null) {
            return Call.fail(-1, "not logged in");
        }
        if (action == 3 && call.fields.has("flag")) {
            // a mute (the card's no-speak, with its reason): a row of "mutes", which entering the room reads back;
            // the room hears of it (203)
            int roomid = call.fields.optInt("roomid");
            int fuid = call.fields.optInt("fuid");
            if (!manages(me, roomid) || anchorOf(roomid) == state.user(fuid)) {
                return Call.fail(-1, "not allowed");
            }
            state.table("mutes").add(new JSONObject().put("roomid", roomid).put("uid", fuid)
                    .put("note", call.fields.optString("note")).put("time", System.currentTimeMillis()));
            RoomXmppModule.toRoom(state, roomid, new JSONObject().put("type", 203).put("uid", fuid).put("roomid", roomid));
            return Call.ok(data);
        }
        if (action == 3) {
            if (call.fields.optString("note").isEmpty()) {
                return Call.fail(-1, "empty report");
            }
            state.table("reports").add(new JSONObject().put("uid", call.uid).put("roomid", call.fields.optInt("roomid"))
                    .put("fuid", call.fields.optInt("fuid")).put("note", call.fields.optString("note"))
                    .put("time", System.currentTimeMillis()));
            return Call.ok(data);
        }
        if (action == 21) {
            // the anchor's own notice and greetings, which entering the room gives back
            if (anchorOf(call.fields.optInt("roomid")) != me) {
                return Call.fail(-1, "not your room");
            }
            me.put("notice", call.fields.optString("note"));
            me.put("greetings", call.fields.optString("note1"));
            return Call.ok(data);
        }
        if (action == 7 || action == 8) {
            // the anchor makes a user a controller of the room (7) or no longer (8): a row of "managers"; the room
            // hears of it (205, 206)
            int roomid = call.fields.optInt("roomid");
            int fuid = call.fields.optInt("fuid");
            if (anchorOf(roomid) != me || state.user(fuid) == null) {
                return Call.fail(-1, "not your room");
            }
            state.table("managers").removeIf(row -> row.optInt("roomid") == roomid && row.optInt("uid") == fuid);
            if (action == 7) {
                state.table("managers").add(new JSONObject().put("roomid", roomid).put("uid", fuid));
            }
            RoomXmppModule.toRoom(state, roomid, new JSONObject().put("type", action == 7 ? 205 : 206)
                    .put("uid", fuid).put("roomid", roomid));
            return Call.ok(data);
        }
        if (action == 5) {
            // the anchor or a controller puts a user out of the room (204), which closes that user's room
            int roomid = call.fields.optInt("roomid");
            if (!manages(me, roomid) || anchorOf(roomid) == state.user(call.fields.optInt("fuid"))) {
                return Call.fail(-1, "not allowed");
            }
            RoomXmppModule.toRoom(state, roomid, new JSONObject().put("type", 204)
                    .put("uid", call.fields.optInt("fuid")).put("roomid", roomid));
            return Call.ok(data);
        }
        if (action == 22) {
            data.put("online", inRoom(call.fields.optInt("roomid")).size());
            return Call.ok(data);
        }
        return null;
    }

    /** Whether the user is the room's anchor or one of its controllers. */
    private boolean manages(JSONObject user, int roomid) throws JSONException {
        return anchorOf(roomid) == user || rows("managers", "roomid", roomid).stream()
                .anyMatch(row -> row.optInt("uid") == user.optInt("uid"));
    }

    /** A user's card in a room, as GetRoomProfileParser reads it: role 2 the anchor, 1 a controller of the room. */
    private JSONObject card(int viewer, int roomid, JSONObject user, boolean anonymous) throws JSONException {
        int uid = user.getInt("uid");
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("showid", user.optInt("showid", uid));
        data.put("avatar", user.optString("avatar"));
        data.put("thumbAvatar", user.optString("avatar"));
        data.put("nickname", user.optString("nickname"));
        data.put("gender", user.optInt("gender"));
        data.put("intro", user.optString("intro"));
        data.put("relation", state.relation(viewer, uid));
        boolean manager = state.table("managers").stream()
                .anyMatch(row -> row.optInt("roomid") == roomid && row.optInt("uid") == uid);
        data.put("role", anchorOf(roomid) == user ? 2 : manager ? 1 : 0);
        data.put("followings", rows("follows", "uid", uid).size());
        data.put("followers", rows("follows", "fuid", uid).size());
        data.put("wards", rows("store_wards", "fuid", uid).size());
        data.put("managers", user.optInt("roomid") == 0 ? 0 : rows("managers", "roomid", user.optInt("roomid")).size());
        data.put("wealthValue", total(uid, "uid", 0));
        data.put("oldRankBeauty", total(uid, "fuid", 0));
        data.put("anonymousUser", anonymous && anchorOf(roomid) != user && user.optBoolean("anonymous"));
        return Call.ok(data);
    }

    private JSONObject visitors(int roomid, int type) throws JSONException {
        // 3 the viewers (with the anchor when present), 2 the anchor's wards, 0 the room's controllers
        JSONObject anchor = anchorOf(roomid);
        JSONArray anchors = new JSONArray();
        JSONArray users = new JSONArray();
        List<Integer> present = inRoom(roomid);
        List<Integer> wards = new ArrayList<>();
        for (JSONObject row : anchor == null ? new ArrayList<JSONObject>() : rows("store_wards", "fuid", anchor.getInt("uid"))) {
            if (!wards.contains(row.getInt("uid"))) {
                wards.add(row.getInt("uid"));
            }
        }
        List<Integer> managers = new ArrayList<>();
        for (JSONObject row : rows("managers", "roomid", roomid)) {
            managers.add(row.getInt("uid"));
        }
        for (int uid : type == 3 ? present : type == 2 ? wards : type == 0 ? managers : new ArrayList<Integer>()) {
            JSONObject user = state.user(uid);
            JSONObject item = new JSONObject();
            item.put("uid", uid);
            item.put("roomid", roomid);
            item.put("nickname", user.optString("nickname"));
            item.put("avatar", user.optString("avatar"));
            item.put("gender", user.optInt("gender"));
            (user == anchor ? anchors : users).put(item);
        }
        JSONObject data = new JSONObject();
        data.put("anchor", anchors);
        data.put("user", users);
        data.put("vnum_plus_guest", present.size());
        data.put("wand_num", wards.size());
        data.put("admin_num", managers.size());
        data.put("hasNext", 0);
        return Call.ok(data);
    }

    private JSONObject showContribution(JSONObject me) throws JSONException {
        if (me == null) {
            return Call.fail(-1, "not logged in");
        }
        long since = me.optLong("show_start");
        JSONArray fans = new JSONArray();
        JSONArray gifts = new JSONArray();
        long total = 0;
        long count = 0;
        for (Map.Entry<Integer, Long> fan : state.fans(me.getInt("uid"), since)) {
            JSONObject user = state.user(fan.getKey());
            fans.put(new JSONObject().put("uid", fan.getKey()).put("nickname", user.optString("nickname"))
                    .put("avatar", user.optString("avatar")).put("contribute", String.valueOf(fan.getValue())));
            total += fan.getValue();
        }
        for (JSONObject row : rows("gifts", "fuid", me.getInt("uid"))) {
            if (row.getLong("time") >= since) {
                JSONObject user = state.user(row.getInt("uid"));
                JSONObject kind = gift(row.getInt("giftid"));
                gifts.put(new JSONObject().put("uid", row.getInt("uid")).put("nickname", user.optString("nickname"))
                        .put("avatar", user.optString("avatar")).put("giftId", row.getInt("giftid"))
                        .put("giftName", kind.optString("name")).put("giftImg", kind.optString("url"))
                        .put("giftNum", row.getInt("num")).put("giftPrice", kind.getInt("price"))
                        .put("dateline", row.getLong("time") / 1000));
                count += row.getInt("num");
            }
        }
        JSONObject data = new JSONObject();
        data.put("showTime", String.valueOf(since == 0 ? 0 : (System.currentTimeMillis() - since) / 1000));
        data.put("totalContribute", total);
        data.put("fansList", fans);
        data.put("totalGift", count);
        data.put("giftList", gifts);
        return Call.ok(data);
    }

    /** Type 2: the gifts that the anchor received, latest first; type 1: the same summed per gift. */
    private JSONObject giftNotices(Call call) throws JSONException {
        int anchor = call.fields.optInt("anchor_uid");
        List<JSONObject> received = rows("gifts", "fuid", anchor);
        JSONObject data = new JSONObject();
        if (call.fields.optInt("type") == 2) {
            JSONArray users = new JSONArray();
            for (JSONObject row : call.page(received)) {
                JSONObject user = state.user(row.getInt("uid"));
                JSONObject kind = gift(row.getInt("giftid"));
                users.put(new JSONObject().put("fuid", row.getInt("uid")).put("nickname", user.optString("nickname"))
                        .put("avatar", user.optString("avatar")).put("gender", user.optInt("gender"))
                        .put("name", kind.optString("name")).put("pic_url", kind.optString("url"))
                        .put("num", row.getInt("num")).put("price", kind.getInt("price"))
                        .put("add_value", row.getLong("money")).put("dateline", row.getLong("time") / 1000));
            }
            data.put("users", users);
        } else {
            Map<Integer, JSONObject> packs = new LinkedHashMap<>();
            for (JSONObject row : received) {
                JSONObject kind = gift(row.getInt("giftid"));
                JSONObject pack = packs.computeIfAbsent(row.getInt("giftid"), id -> new JSONObject());
                pack.put("giftid", row.getInt("giftid")).put("name", kind.optString("name"))
                        .put("pic_url", kind.optString("url")).put("price", kind.getInt("price"))
                        .put("num", pack.optInt("num") + row.getInt("num"))
                        .put("total_wealth", pack.optLong("total_wealth") + row.getLong("money"));
            }
            data.put("gifts", new JSONArray(call.page(new ArrayList<>(packs.values()))));
        }
        return Call.ok(data);
    }

    /** The auction of gift gid on fuid: its highest bid so far; a bid is the price seen plus a raise. */
    private JSONObject auction(Call call, JSONObject me, JSONObject config) throws JSONException {
        int fuid = call.fields.optInt("fuid");
        int gid = call.fields.optInt("gid");
        JSONObject row = null;
        for (JSONObject auction : state.table("auctions")) {
            if (auction.getInt("fuid") == fuid && auction.getInt("gid") == gid) {
                row = auction;
            }
        }
        if (row == null) {
            row = new JSONObject().put("fuid", fuid).put("gid", gid).put("auctor", 0)
                    .put("cost", config.getInt("cost")).put("start", System.currentTimeMillis());
            state.table("auctions").add(row);
        }
        if (call.is("serv_auctiongift.php")) {
            long bid = call.fields.optLong("money") + call.fields.optLong("addrate");
            if (me == null || call.fields.optLong("money") != row.getLong("cost")) {
                return Call.fail(-1500, "the price has changed");
            }
            if (me.optLong("money") < bid) {
                return Call.fail(-300, "not enough coins");
            }
            me.put("money", me.optLong("money") - bid);
            row.put("auctor", call.uid).put("cost", bid);
            return Call.ok(new JSONObject());
        }
        JSONObject data = new JSONObject();
        JSONObject auctor = state.user(row.getInt("auctor"));
        long end = row.getLong("start") + config.getLong("duration") * 1000;
        data.put("auctor", row.getInt("auctor"));
        data.put("auctor_nickname", auctor == null ? "" : auctor.optString("nickname"));
        data.put("auctor_avatar", auctor == null ? "" : auctor.optString("avatar"));
        data.put("cost", row.getLong("cost"));
        data.put("start_dt", row.getLong("start") / 1000);
        data.put("end_dt", end / 1000);
        data.put("duration", Math.max(0, (end - System.currentTimeMillis()) / 1000));
        JSONArray rates = new JSONArray();
        for (int i = 0; i < config.getJSONArray("rate").length(); i++) {
            rates.put(new JSONObject().put("rate", String.valueOf(config.getJSONArray("rate").getInt(i))));
        }
        data.put("rate", rates);
        return Call.ok(data);
    }

    /** The anchor of a room: the user of the starting data's room row, else the user whose roomid it is. */
    JSONObject anchorOf(int roomid) throws JSONException {
        JSONArray rooms = state.start.optJSONArray("rooms");
        for (int i = 0; rooms != null && i < rooms.length(); i++) {
            if (rooms.getJSONObject(i).getInt("roomid") == roomid) {
                return state.user(rooms.getJSONObject(i).getInt("uid"));
            }
        }
        for (JSONObject user : state.users()) {
            if (roomid != 0 && user.optInt("roomid") == roomid) {
                return user;
            }
        }
        return null;
    }

    private String mediaUrl(int roomid) {
        // the streaming stand-ins neither play nor publish it
        return state.baseUrl().replace("http:", "rtmp:") + "/live/" + roomid;
    }

    /** The users in a room now. */
    List<Integer> inRoom(int roomid) {
        List<Integer> uids = new ArrayList<>();
        List<JSONObject> present = state.table("room_users");
        synchronized (present) {
            for (JSONObject row : present) {
                if (row.optInt("roomid") == roomid) {
                    uids.add(row.optInt("uid"));
                }
            }
        }
        return uids;
    }

    private List<JSONObject> catalogue() throws JSONException {
        List<JSONObject> gifts = new ArrayList<>();
        JSONArray list = state.start.getJSONObject("resources").getJSONObject("dataLists").getJSONArray("gifts");
        for (int i = 0; i < list.length(); i++) {
            gifts.add(list.getJSONObject(i));
        }
        return gifts;
    }

    private JSONObject gift(int giftid) throws JSONException {
        for (JSONObject gift : catalogue()) {
            if (gift.getInt("giftid") == giftid) {
                return gift;
            }
        }
        return null;
    }

    /** The rows of a table whose field is value, latest first. */
    private List<JSONObject> rows(String table, String field, int value) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : state.table(table)) {
            if (row.optInt(field) == value) {
                rows.add(0, row);
            }
        }
        return rows;
    }

    /** The coins of the gifts whose field (uid: sent, fuid: received) is uid, since a time. */
    private long total(int uid, String field, long since) {
        long total = 0;
        for (JSONObject row : rows("gifts", field, uid)) {
            total += row.optLong("time") >= since ? row.optLong("money") : 0;
        }
        return total;
    }
}
