/*
 * Part of the stand-in backend (see StandInBackend): the armies (guilds) and events: create, apply, approve, roles,
 * announcement, contribution and ranks, event lists.
 *
 * Its tables: "armies" {id, name, icon, announcement, createUid, time}; "army_members" {armyId, uid, role (0 member,
 * 1 manager, 2 commander), showBadge, time} (a user is in one army at most); "army_applies" {armyId, uid, status (0
 * waiting, 1 agreed, 2 refused), time, managerUid, disposeTime}; "army_rewards" {armyId, grantUid, reciveUid, giftId,
 * time} (rewards given, out of the config's stock per army); "event_comments" {id, act_id, uid, note, time}. The
 * starting data gives "armyConfig" {createArmyCoin, levels [{level, value, containPerson}], rewards [...]}, starting
 * "armies" (with their "members") and "events" (with their "votes" {uid, fuid, votenum, time} and "comments" {uid,
 * note, time}). A member's contribution is the money of the gifts (table "gifts") that the member sent since joining.
 * A member's level is the user's level as ProfileBackend computes it, shown by a plain picture of its own colour per
 * level (wealth_lv<grade>.png, as the app names level pictures); an army level's badge pictures are those of its entry
 * in "armyConfig" levels ("badge", "appLevelImage", "appLevelBgImage": placeholder files, served under
 * army_<key><level>.png), where it has them; the level's background picture is also the resource constant
 * army.group.bg.index.<level> (in the starting data's resource list "constants"), which the army page's badges show.
 */
package com.alsania.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers two kinds of calls: every "inf" call goes to the events, and "api" calls under PREFIX go
 * to the army switch. All army data lives in BackendState tables, so changes made here are seen by
 * any other area reading the same tables. Only the level pictures and badge urls are cached in
 * this object.
 */
final class ArmyBackend implements StandInBackend.Area {
    /**
     * Every army path starts with this prefix, and the switch in answer matches only on what
     * follows it.
     */
    private static final String PREFIX = "armyservice11/";
    /**
     * One week in milliseconds: 7 * 24 * 3600 * 1000 = 604,800,000. The weekly ranks use it to
     * span their window.
     */
    private static final long WEEK = 7L * 24 * 3600 * 1000;
    private final BackendState state;
    /**
     * The starting data's armyConfig, or an empty object when there is none. With the empty
     * object, createArmyCoin reads as 0 and level() keeps its built-in level 1 with 50 places.
     */
    private final JSONObject config;
    private final ProfileBackend profile;
    /**
     * Maps a grade to the url of its picture. levelPicture fills it lazily, so each grade's PNG is
     * drawn and kept only once.
     */
    private final Map<Integer, String> levelPictures = new HashMap<>();
    /**
     * Keyed by the level number followed by the key name, e.g. "3badge" or "3appLevelBgImage". The
     * constructor fills it and badge() reads it.
     */
    private final Map<String, String> badges = new HashMap<>();

    /**
     * Needs the starting data already loaded into state. It throws IOException when a badge path
     * in armyConfig cannot be read from disk.
     */
    ArmyBackend(BackendState state, ProfileBackend profile) throws JSONException, IOException {
        this.state = state;
        this.profile = profile;
        config = state.start.optJSONObject("armyConfig") != null ? state.start.getJSONObject("armyConfig")
                : new JSONObject();
        JSONArray armies = state.start.optJSONArray("armies");
        for (int i = 0; armies != null && i < armies.length(); i++) {
            // The army goes through toString before "members" is removed. This way the starting
            // data keeps its members list and the table row is a separate object.
            JSONObject army = new JSONObject(armies.getJSONObject(i).toString());
            JSONArray members = (JSONArray) army.remove("members");
            state.table("armies").add(army);
            for (int j = 0; members != null && j < members.length(); j++) {
                JSONObject member = members.getJSONObject(j);
                // Each starting member gets showBadge 1 and the current time as its join time. Its
                // contribution therefore counts only gifts from server start on.
                state.table("army_members").add(member(army.getInt("id"), member.getInt("uid"), member.getInt("role")));
            }
        }
        JSONArray levels = config.optJSONArray("levels");
        // getJSONObject throws JSONException when the starting data has no resources.dataLists.
        // The constants list itself is optional.
        JSONArray constants = state.start.getJSONObject("resources").getJSONObject("dataLists").optJSONArray("constants");
        for (int i = 0; levels != null && i < levels.length(); i++) {
            JSONObject level = levels.getJSONObject(i);
            for (String key : new String[] {"badge", "appLevelImage", "appLevelBgImage"}) {
                if (level.has(key)) {
                    // Reads the local file named in the level entry and keeps it under a fixed
                    // name. For example, level 2 with a "badge" is stored as key "2badge" and
                    // served as army_badge2.png.
                    badges.put(level.getInt("level") + key, state.keepFileAs("army_" + key + level.getInt("level") + ".png",
                            Files.readAllBytes(Paths.get(level.getString(key)))));
                }
            }
            // Appends to the starting data's own constants list, so the resource list served later
            // carries army.group.bg.index.<level> with the background picture's url.
            if (constants != null && level.has("appLevelBgImage")) { // the army page's badges, by the level's levelBgIndex
                constants.put(new JSONObject().put("key", "army.group.bg.index." + level.getInt("level"))
                        .put("value", badges.get(level.getInt("level") + "appLevelBgImage")));
            }
        }
        JSONArray events = state.start.optJSONArray("events");
        for (int i = 0; events != null && i < events.length(); i++) {
            JSONArray comments = events.getJSONObject(i).optJSONArray("comments");
            for (int j = 0; comments != null && j < comments.length(); j++) {
                // Starting comments get ids in table order from 1 up, so every id equals the table
                // size after the add. Each comment also takes its event's act_id.
                state.table("event_comments").add(new JSONObject(comments.getJSONObject(j).toString())
                        .put("id", state.table("event_comments").size() + 1).put("act_id", events.getJSONObject(i).getInt("act_id")));
            }
        }
    }

    @Override
    public JSONObject answer(Call call) throws JSONException {
        // An "inf" call is handed to the events whatever its path. event() returns null for any
        // path it does not know.
        if (call.base.equals("inf")) {
            return event(call);
        }
        // Returning null leaves the call unanswered by this area.
        if (!call.base.equals("api") || !call.path.startsWith(PREFIX)) {
            return null;
        }
        JSONObject f = call.fields;
        int me = call.uid;
        // The army named by the armyGroupId field, which may be null. mine is the caller's
        // membership row in any army, not only this one.
        JSONObject army = army(f.optInt("armyGroupId"));
        JSONObject mine = memberRow(me);
        JSONObject data = new JSONObject();
        // Only the part after the prefix is matched, e.g. "armygroupinfo/config".
        switch (call.path.substring(PREFIX.length())) {
            case "armygroupinfo/config": {
                data.put("armyConfigData", new JSONObject().put("createArmyCoin", config.optInt("createArmyCoin")));
                return Call.ok(data);
            }
            // Checks run in this order: name, existing membership, name taken, then money (code
            // -300). Money is taken before the army row is added.
            case "armygroupinfo/saveCustArmyGroupInfo.do": {
                JSONObject user = state.user(me);
                String name = f.optString("armyName").trim();
                int price = config.optInt("createArmyCoin");
                if (user == null || name.isEmpty()) {
                    return Call.fail(-1, "no army name");
                } else if (mine != null) {
                    return Call.fail(-1, "already in an army");
                } else if (armyNamed(name) != null) {
                    return Call.fail(-1, "army name taken");
                } else if (user.optLong("money") < price) {
                    return Call.fail(-300, "money shortage");
                }
                user.put("money", user.optLong("money") - price);
                // The new id is one past the highest existing id. With armies 1 and 4 the new one
                // gets 5, and an empty table gives 1.
                int id = 1;
                for (JSONObject row : state.table("armies")) {
                    id = Math.max(id, row.getInt("id") + 1);
                }
                army = new JSONObject().put("id", id).put("name", name).put("createUid", me)
                        .put("announcement", f.optString("announcement")).put("icon", icon(f.optString("armyIconUrl")))
                        .put("time", System.currentTimeMillis());
                state.table("armies").add(army);
                // The creator joins as commander (role 2).
                state.table("army_members").add(member(id, me, 2));
                return Call.ok(new JSONObject().put("custArmyMemberForHome", home(me)));
            }
            case "armygroupmemberinfo/baseinfo":
                return Call.ok(home(me));
            // Looks up the member given in the uid field rather than the caller. The level number
            // also fills levelBgIndex, which picks the army.group.bg.index.<level> constant.
            case "armygroupmemberinfo/getArmyGroupMemberInfo.do": {
                JSONObject in = memberRow(f.optInt("uid"));
                JSONObject of = in == null ? null : army(in.getInt("armyId"));
                data.put("isJoin", in == null ? 0 : 1).put("armyGroupId", in == null ? 0 : in.getInt("armyId"))
                        .put("role", in == null ? 0 : in.getInt("role")).put("armyName", of == null ? "" : of.getString("name"));
                int level = of == null ? 0 : level(of).optInt("level");
                return Call.ok(data.put("armyLevel", level).put("levelNumShow", level).put("levelBgIndex", level));
            }
            case "armygroupinfo/getarmygroupjoin.do": {
                if (army == null) {
                    return Call.fail(-1, "no such army");
                }
                int id = army.getInt("id");
                JSONArray members = new JSONArray();
                for (JSONObject row : members(id)) {
                    // Each member's contribution is counted over all time and sent as a string.
                    members.put(person(row.getInt("uid")).put("armyRole", row.getInt("role"))
                            .put("toltalContribution", String.valueOf(contribution(row, 0, Long.MAX_VALUE))));
                }
                JSONArray anchors = anchors(id);
                int live = 0;
                for (int i = 0; i < anchors.length(); i++) {
                    // Adds up each anchor's room live_status, so with 0/1 statuses this counts the
                    // rooms that are live.
                    live += anchors.getJSONObject(i).getInt("liveStatus");
                }
                // memberCount here carries the number of waiting applications, not the number of
                // members.
                data.put("armyGroupInfo", info(army, me)).put("memberList", members).put("anchorMemberList", anchors)
                        .put("totalAnchorNum", anchors.length()).put("onshowAnchorNum", live)
                        .put("memberCount", waiting(id)).put("masslist", new JSONArray());
                return Call.ok(data);
            }
            case "custarmygroupmemberapply/savearmygroupmemberapply.do": {
                if (army == null) {
                    return Call.fail(-1, "no such army");
                } else if (mine != null) {
                    return Call.fail(-1, "already in an army");
                } else if (members(army.getInt("id")).size() >= level(army).optInt("containPerson")) {
                    return Call.fail(-1, "the army is full");
                }
                // A second application by the same caller while one is still waiting adds no row,
                // yet it still answers success.
                if (apply(army.getInt("id"), me) == null) {
                    state.table("army_applies").add(new JSONObject().put("armyId", army.getInt("id")).put("uid", me)
                            .put("status", 0).put("time", System.currentTimeMillis()));
                }
                return Call.ok(data);
            }
            case "custarmygroupmemberapply/armyGroupMemberApply.do": {
                JSONArray list = new JSONArray();
                // Applications come newest first because applies() puts each row at the front.
                // When no manager has handled a row yet, managerUid reads 0 and the nickname comes
                // from person(0).
                for (JSONObject row : page(applies(f.optInt("armyGroupId")), f)) {
                    JSONObject user = person(row.getInt("uid"));
                    list.put(new JSONObject().put("type", 1).put("status", row.getInt("status"))
                            .put("userUid", row.getInt("uid")).put("userNickName", user.getString("nickName"))
                            .put("avatar", user.getString("avatar")).put("normalImage", user.getString("normalImage"))
                            .put("applyDate", row.getLong("time") / 1000).put("managerUid", row.optInt("managerUid"))
                            .put("managerNickName", person(row.optInt("managerUid")).getString("nickName"))
                            .put("disposeDate", row.optLong("disposeTime") / 1000));
                }
                return Call.ok(data.put("memberDynamicList", list));
            }
            case "custarmygroupmemberapply/updatearmygroupmemberapplystatus.do": {
                if (army == null || role(me, army) < 1) {
                    return Call.fail(-1, "only the army's managers approve");
                }
                int status = f.optInt("status");
                // uids is a comma-separated list. Only waiting applications change; the others are
                // skipped.
                for (String uid : f.optString("uids").split(",")) {
                    JSONObject row = apply(army.getInt("id"), Integer.parseInt(uid.trim()));
                    if (row == null) {
                        continue;
                    }
                    row.put("status", status).put("managerUid", me).put("disposeTime", System.currentTimeMillis());
                    // Approval adds a role-0 member only when the applicant is in no army yet. If
                    // two applications are approved, the user stays in the first army.
                    if (status == 1 && memberRow(row.getInt("uid")) == null) {
                        state.table("army_members").add(member(army.getInt("id"), row.getInt("uid"), 0));
                    }
                }
                return Call.ok(data);
            }
            case "armygroupinfo/updateisShowBadge.do": {
                if (mine == null) {
                    return Call.fail(-1, "not in an army");
                }
                mine.put("showBadge", f.optInt("isShowBadge"));
                return Call.ok(data);
            }
            case "custarmygrouprank/memberrank":
            case "custarmygrouprank/memberrank/top": {
                JSONArray list = new JSONArray();
                List<JSONObject> rows = army == null ? new ArrayList<>() : members(army.getInt("id"));
                // Sorts by all-time contribution, largest first.
                rows.sort(Comparator.comparingLong(row -> -contribution(row, 0, Long.MAX_VALUE)));
                // The "top" path keeps at most 10 rows. When army is null the list is empty, so
                // army.getString is never reached.
                for (JSONObject row : rows.subList(0, call.path.endsWith("top") ? Math.min(10, rows.size()) : rows.size())) {
                    list.put(person(row.getInt("uid")).put("rank", list.length() + 1).put("armyName", army.getString("name"))
                            .put("toltalContribution", contribution(row, 0, Long.MAX_VALUE)));
                }
                return Call.ok(data.put("rankDataList", list));
            }
            case "custarmygrouprank/weekrank/this":
            case "custarmygrouprank/weekrank/last": {
                Calendar monday = Calendar.getInstance();
                monday.setFirstDayOfWeek(Calendar.MONDAY);
                // Moves the calendar to Monday 00:00:00.000 of the current week in the default
                // time zone. The "last" path then steps back one WEEK, giving the window [from,
                // from + WEEK).
                monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                monday.set(Calendar.HOUR_OF_DAY, 0);
                monday.set(Calendar.MINUTE, 0);
                monday.set(Calendar.SECOND, 0);
                monday.set(Calendar.MILLISECOND, 0);
                long from = monday.getTimeInMillis() - (call.path.endsWith("last") ? WEEK : 0);
                List<JSONObject> armies = new ArrayList<>(state.table("armies"));
                armies.sort(Comparator.comparingLong(row -> -value(row, from, from + WEEK)));
                JSONArray list = new JSONArray();
                for (JSONObject row : page(armies, f)) {
                    JSONObject commander = state.user(row.getInt("createUid"));
                    // Rank continues across pages. With startindex 20, the first row on the page
                    // is rank 21.
                    JSONObject item = list(row).put("conValue", value(row, from, from + WEEK)).put("rank", list.length() + 1
                            + f.optInt("startindex")).put("anchorUrl", "").put("roomId", commander == null ? 0
                            : commander.optInt("roomid"));
                    list.put(item.put("id", row.getInt("id")).put("showArmyGroupId", row.getInt("id")));
                }
                return Call.ok(data.put("rankList", list));
            }
            case "armygroupinfo/getarmygrouplist.do": {
                JSONArray list = new JSONArray();
                // Armies are ranked by all-time value. applystatus is 1 when the caller has a
                // waiting application to that army.
                for (JSONObject row : page(ranked(), f)) {
                    JSONObject apply = apply(row.getInt("id"), me);
                    list.put(list(row).put("id", row.getInt("id")).put("showId", row.getInt("id"))
                            .put("totalMember", members(row.getInt("id")).size())
                            .put("containPerson", level(row).optInt("containPerson"))
                            .put("applystatus", apply == null ? 0 : 1));
                }
                return Call.ok(data.put("armyGroupList", list));
            }
            case "armygroupinfo/searcharmygroup.do": {
                String text = f.optString("searchtext").trim();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject row : ranked()) {
                    // searchtype 0 lists every army. Any other type keeps armies whose name
                    // contains the text or whose id equals it exactly.
                    if (f.optInt("searchtype") == 0 || row.getString("name").contains(text)
                            || String.valueOf(row.getInt("id")).equals(text)) {
                        found.add(row);
                    }
                }
                // Only searchtype 1 fails on no match (code -4100). Other types answer with an
                // empty list.
                if (found.isEmpty() && f.optInt("searchtype") == 1) {
                    return Call.fail(-4100, "no army found for \"" + text + "\"");
                }
                JSONArray list = new JSONArray();
                for (JSONObject row : page(found, f)) {
                    JSONObject item = list(row).put("armyId", row.getInt("id")).put("showArmyGroupId", row.getInt("id"))
                            .put("armyIcon", row.optString("icon"));
                    // level repeats armyLevel under the other key.
                    list.put(item.put("level", item.getInt("armyLevel")));
                }
                return Call.ok(data.put("result", list));
            }
            case "armygroupmemberinfo/getArmyGroupMeberList.do": {
                if (army == null) {
                    return Call.fail(-1, "no such army");
                }
                JSONArray list = new JSONArray();
                for (JSONObject row : page(members(army.getInt("id")), f)) {
                    JSONObject user = state.user(row.getInt("uid"));
                    list.put(person(row.getInt("uid")).put("armyRole", row.getInt("role")).put("isSign", 0)
                            .put("gender", user == null ? 0 : user.optInt("gender")).put("titleUrl", ""));
                }
                return Call.ok(data.put("memberList", list).put("custArmyGroupInfo", info(army, me)));
            }
            case "armygroupmemberinfo/updatearmygroupmemberarmyrole.do": {
                // The acting member comes from disposeUid, defaulting to the caller. armyRole 3
                // means removing the member.
                JSONObject disposer = memberRow(f.optInt("disposeUid", me));
                int armyRole = f.optInt("armyRole");
                for (String uid : f.optString("uids").split(",")) {
                    JSONObject target = memberRow(Integer.parseInt(uid.trim()));
                    // Each target must be in the disposer's army and hold a lower role. Only the
                    // commander may set roles. For example, a manager (1) may remove a member (0)
                    // but may not make one a manager. The loop stops at the first refused uid, and
                    // changes already made to earlier uids stay.
                    if (disposer == null || target == null || target.getInt("armyId") != disposer.getInt("armyId")
                            || target.getInt("role") >= disposer.getInt("role")
                            || (armyRole != 3 && disposer.getInt("role") != 2)) {
                        return Call.fail(-1, "not allowed");
                    }
                    if (armyRole == 3) {
                        state.table("army_members").remove(target);
                    } else {
                        target.put("role", armyRole);
                    }
                }
                return Call.ok(data);
            }
            case "custarmygroupreward/custarmygrouprewardlist.do": {
                JSONArray list = new JSONArray();
                JSONArray rewards = config.optJSONArray("rewards");
                for (int i = 0; army != null && rewards != null && i < rewards.length(); i++) {
                    // Copies the config reward so that writing giftNum, the stock left for this
                    // army, does not change the config.
                    JSONObject reward = new JSONObject(rewards.getJSONObject(i).toString());
                    list.put(reward.put("giftNum", rewardsLeft(army.getInt("id"), reward)));
                }
                return Call.ok(data.put("CustArmyGroupRewardlist", list));
            }
            case "custarmygroupreward/updatecustarmyrewardsentgift.do": {
                JSONObject reward = null;
                JSONArray rewards = config.optJSONArray("rewards");
                // When several rewards share a giftId, the last one wins.
                for (int i = 0; rewards != null && i < rewards.length(); i++) {
                    if (rewards.getJSONObject(i).getInt("giftId") == f.optInt("giftId")) {
                        reward = rewards.getJSONObject(i);
                    }
                }
                JSONObject to = memberRow(f.optInt("reciveUid"));
                // The granter must be a manager or the commander, and the receiver must be a
                // member of the same army.
                if (army == null || role(me, army) < 1 || to == null || to.getInt("armyId") != army.getInt("id")) {
                    return Call.fail(-1, "not allowed");
                } else if (reward == null || rewardsLeft(army.getInt("id"), reward) <= 0) {
                    return Call.fail(-1, "no such reward left");
                }
                state.table("army_rewards").add(new JSONObject().put("armyId", army.getInt("id")).put("grantUid", me)
                        .put("reciveUid", to.getInt("uid")).put("giftId", reward.getInt("giftId"))
                        .put("time", System.currentTimeMillis()));
                return Call.ok(data);
            }
            case "armygroupinfo/updateCustArmyGroupInfoAnnouncement.do": {
                if (army == null || role(me, army) < 1) {
                    return Call.fail(-1, "only the army's managers write its announcement");
                }
                army.put("announcement", f.optString("armyAnnouncement"));
                return Call.ok(data.put("custArmyMemberForHome", home(me)));
            }
            case "armygroupinfo/updatearmygroupname.do": {
                String name = f.optString("armyGroupName").trim();
                // Renaming and changing the icon require the commander. The army's own current
                // name is allowed again.
                if (army == null || role(me, army) < 2) {
                    return Call.fail(-1, "only the commander renames the army");
                } else if (name.isEmpty() || (armyNamed(name) != null && armyNamed(name) != army)) {
                    return Call.fail(-1, "army name taken");
                }
                // The icon is replaced even when armyIconUrl is empty, and then it becomes "".
                army.put("name", name).put("icon", icon(f.optString("armyIconUrl")));
                return Call.ok(data.put("custArmyMemberForHome", home(me)));
            }
            case "armygroupinfo/updatearmygroupstatus.do": {
                if (army == null || role(me, army) < 2) {
                    return Call.fail(-1, "only the commander dismisses the army");
                }
                int id = army.getInt("id");
                // Removes the army together with its members and applications. Its army_rewards
                // rows stay in that table.
                state.table("armies").remove(army);
                state.table("army_members").removeIf(row -> row.optInt("armyId") == id);
                state.table("army_applies").removeIf(row -> row.optInt("armyId") == id);
                return Call.ok(data);
            }
            case "armygroupinfo/exitarmygroup.do": {
                // Only fails when the caller is not in the army named by armyGroupId. The row is
                // then removed whatever its role.
                if (army == null || mine == null || mine.getInt("armyId") != army.getInt("id")) {
                    return Call.fail(-1, "not in this army");
                }
                state.table("army_members").remove(mine);
                return Call.ok(data);
            }
            default:
                return null;
        }
    }

    /** The events: their list, comments (read and written) and voters. */
    private JSONObject event(Call call) throws JSONException {
        JSONObject f = call.fields;
        JSONArray events = state.start.optJSONArray("events");
        JSONObject event = null;
        for (int i = 0; events != null && i < events.length(); i++) {
            // The event comes from act_id, or from aid when act_id is missing. When ids repeat,
            // the last match wins.
            if (events.getJSONObject(i).getInt("act_id") == f.optInt("act_id", f.optInt("aid"))) {
                event = events.getJSONObject(i);
            }
        }
        JSONObject data = new JSONObject();
        if (call.is("serv_getactivities.php")) {
            List<JSONObject> rows = new ArrayList<>();
            long now = System.currentTimeMillis() / 1000;
            for (int i = 0; events != null && i < events.length(); i++) {
                JSONObject row = events.getJSONObject(i);
                rows.add(new JSONObject().put("id", row.getInt("act_id")).put("title", row.getString("title"))
                        .put("image", row.optString("image")).put("app_url", row.optString("app_url"))
                        .put("activity_start_date", row.getLong("start")).put("activity_end_date", row.getLong("end"))
                        .put("activity_status", now < row.getLong("start") ? 0 : now > row.getLong("end") ? -1 : 1));
            }
            return Call.ok(data.put("posters", new JSONArray(page(rows, f))));
        }
        if (call.is("serv_gethallactcomment.php")) {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : state.table("event_comments")) {
                // startindex works as a cursor: 0 means from the newest, otherwise only comments
                // with a smaller id are kept. Each kept comment goes to the front, so the list
                // comes newest first.
                if (row.getInt("act_id") == f.optInt("act_id") && (f.optInt("startindex") == 0
                        || row.getInt("id") < f.optInt("startindex"))) {
                    JSONObject user = state.user(row.getInt("uid"));
                    rows.add(0, new JSONObject(row.toString()).put("dateline", row.getLong("time") / 1000)
                            .put("nickname", user == null ? "" : user.optString("nickname"))
                            .put("avatar", user == null ? "" : user.optString("avatar"))
                            .put("join_flag", joined(event, row.getInt("uid"))));
                }
            }
            // Keeps at most recordnum comments, 20 by default. For ids 1..30 with startindex 11,
            // the answer is ids 10 down to 1.
            return Call.ok(data.put("comment", new JSONArray(rows.subList(0, Math.min(rows.size(),
                    f.optInt("recordnum", 20))))));
        }
        if (call.is("serv_commenthall.php")) {
            String note = f.optString("note").trim();
            if (event == null || note.isEmpty()) {
                return Call.fail(-1, event == null ? "no such event" : "empty comment");
            }
            List<JSONObject> comments = state.table("event_comments");
            // The new id is the table size plus one, which matches the numbering of the starting
            // comments.
            JSONObject row = new JSONObject().put("id", comments.size() + 1).put("act_id", event.getInt("act_id"))
                    .put("uid", call.uid).put("note", note).put("time", System.currentTimeMillis());
            comments.add(row);
            return Call.ok(data.put("join_flog", joined(event, call.uid)).put("id", row.getInt("id"))
                    .put("dateline", row.getLong("time") / 1000));
        }
        if (call.is("serv_getactvoters.php")) {
            List<JSONObject> rows = new ArrayList<>();
            JSONArray votes = event == null ? null : event.optJSONArray("votes");
            for (int i = 0; votes != null && i < votes.length(); i++) {
                JSONObject vote = votes.getJSONObject(i);
                JSONObject user = state.user(vote.getInt("uid"));
                // Lists the votes given to the user in fuid, skipping voters who are not known
                // users.
                if (vote.getInt("fuid") == f.optInt("fuid") && user != null) {
                    rows.add(new JSONObject().put("partnerid", vote.getInt("uid")).put("votenum", vote.getInt("votenum"))
                            .put("username", user.optString("nickname")).put("avatar", user.optString("avatar"))
                            .put("gender", user.optInt("gender")).put("intro", "").put("time", vote.getLong("time")));
                }
            }
            String order = f.optInt("type") == 2 ? "time" : "votenum";
            // type 2 orders the voters by time, any other type by votes; both are descending.
            rows.sort(Comparator.comparingLong(row -> -row.optLong(order)));
            return Call.ok(data.put("voters", new JSONArray(page(rows, f))));
        }
        return null;
    }

    /** 1 when the user takes part in the event (is voted for in it). */
    private static int joined(JSONObject event, int uid) throws JSONException {
        JSONArray votes = event == null ? null : event.optJSONArray("votes");
        for (int i = 0; votes != null && i < votes.length(); i++) {
            // In a vote, fuid is the user voted for, so only the users voted for count as taking
            // part.
            if (votes.getJSONObject(i).getInt("fuid") == uid) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * A new member row shows its badge by default. Its time marks the join, which bounds the
     * member's contribution.
     */
    private static JSONObject member(int armyId, int uid, int role) throws JSONException {
        return new JSONObject().put("armyId", armyId).put("uid", uid).put("role", role).put("showBadge", 1)
                .put("time", System.currentTimeMillis());
    }

    /**
     * A linear scan that returns the first army with this id. A missing armyGroupId reads as 0 and
     * finds nothing unless some army has id 0.
     */
    private JSONObject army(int id) {
        for (JSONObject row : state.table("armies")) {
            if (row.optInt("id") == id) {
                return row;
            }
        }
        return null;
    }

    private JSONObject armyNamed(String name) {
        for (JSONObject row : state.table("armies")) {
            if (row.optString("name").equals(name)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Returns the first membership row for the user, which is enough while a user is in one army
     * at most.
     */
    private JSONObject memberRow(int uid) {
        for (JSONObject row : state.table("army_members")) {
            if (row.optInt("uid") == uid) {
                return row;
            }
        }
        return null;
    }

    /** The user's role in the army, or -1 when not a member. */
    private int role(int uid, JSONObject army) {
        JSONObject row = memberRow(uid);
        return row == null || row.optInt("armyId") != army.optInt("id") ? -1 : row.optInt("role");
    }

    /** The army's members, commander first, then managers, each by contribution. */
    private List<JSONObject> members(int armyId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : state.table("army_members")) {
            if (row.optInt("armyId") == armyId) {
                rows.add(row);
            }
        }
        // The role term, times 2^40, outweighs any contribution below 2^40. A commander with no
        // gifts scores -2^41 and comes before a manager with 500 (-2^40-500), who comes before a
        // member with 900 (-900).
        rows.sort(Comparator.comparingLong(row -> -row.optInt("role") * (1L << 40) - contribution(row, 0, Long.MAX_VALUE)));
        return rows;
    }

    private List<JSONObject> applies(int armyId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : state.table("army_applies")) {
            if (row.optInt("armyId") == armyId) {
                // Each row goes to the front, so the newest application comes first.
                rows.add(0, row);
            }
        }
        return rows;
    }

    /** The user's waiting application to the army, or null. */
    private JSONObject apply(int armyId, int uid) {
        for (JSONObject row : applies(armyId)) {
            if (row.optInt("uid") == uid && row.optInt("status") == 0) {
                return row;
            }
        }
        return null;
    }

    /**
     * Counts this army's applications that are still waiting (status 0).
     */
    private int waiting(int armyId) {
        int count = 0;
        for (JSONObject row : applies(armyId)) {
            count += row.optInt("status") == 0 ? 1 : 0;
        }
        return count;
    }

    /** The money of the gifts that a member sent since joining, within [from, to). */
    private long contribution(JSONObject member, long from, long to) {
        long sum = 0;
        for (JSONObject gift : state.table("gifts")) {
            long time = gift.optLong("time");
            // The window starts at the later of from and the join time, so gifts sent before
            // joining never count. For a member who joined at t=1000 and from=0, only gifts at
            // t≥1000 count.
            if (gift.optInt("uid") == member.optInt("uid") && time >= Math.max(from, member.optLong("time")) && time < to) {
                sum += gift.optLong("money");
            }
        }
        return sum;
    }

    /**
     * Sums the current members' contributions in the window, so a member who leaves takes their
     * share out of the army's value.
     */
    private long value(JSONObject army, long from, long to) {
        long sum = 0;
        for (JSONObject row : members(army.optInt("id"))) {
            sum += contribution(row, from, to);
        }
        return sum;
    }

    /** The config's level that the army's value reaches. */
    private JSONObject level(JSONObject army) throws JSONException {
        JSONArray levels = config.optJSONArray("levels");
        // Used when no configured level is reached or there is no levels list.
        JSONObject level = new JSONObject().put("level", 1).put("containPerson", 50);
        long value = value(army, 0, Long.MAX_VALUE);
        for (int i = 0; levels != null && i < levels.length(); i++) {
            // Keeps the last entry whose value the army reaches. With thresholds 0, 1000 and 5000
            // and a value of 1200, this is the second entry.
            if (value >= levels.getJSONObject(i).optLong("value")) {
                level = levels.getJSONObject(i);
            }
        }
        return level;
    }

    /** The armies, by their value. */
    private List<JSONObject> ranked() {
        List<JSONObject> rows = new ArrayList<>(state.table("armies"));
        rows.sort(Comparator.comparingLong(row -> -value(row, 0, Long.MAX_VALUE)));
        return rows;
    }

    private static List<JSONObject> page(List<JSONObject> rows, JSONObject f) {
        // startindex is clamped to [0, size], and a recordnum of 0 or less means all the remaining
        // rows. With 25 rows, startindex 20 and recordnum 10, rows 20 to 24 are returned, as a
        // subList view of rows.
        int start = Math.min(rows.size(), Math.max(0, f.optInt("startindex")));
        int count = f.optInt("recordnum") > 0 ? f.optInt("recordnum") : rows.size();
        return rows.subList(start, Math.min(rows.size(), start + count));
    }

    /** A user as the army lists show one, with the user's level. */
    private JSONObject person(int uid) throws JSONException {
        JSONObject user = state.user(uid);
        // The grade comes from ProfileBackend, by the user's total counted by uid.
        int grade = profile.level(profile.total(uid, "uid")).getInt("grade");
        return new JSONObject().put("uid", uid).put("nickName", user == null ? "" : user.optString("nickname"))
                .put("avatar", user == null ? "" : user.optString("avatar")).put("grade", String.valueOf(grade))
                .put("memberLevel", grade).put("normalImage", levelPicture(grade));
    }

    /** The url of a level's picture: a plain 24x12 PNG of the level's own colour, kept once per level. */
    private String levelPicture(int grade) {
        return levelPictures.computeIfAbsent(grade, g -> {
            BufferedImage picture = new BufferedImage(24, 12, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D pen = picture.createGraphics();
            // The hue is grade/8, so the colours repeat every 8 grades.
            pen.setColor(Color.getHSBColor(g / 8f, 0.7f, 0.9f));
            pen.fillRect(0, 0, 24, 12);
            pen.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(picture, "png", png);
            } catch (IOException e) {
                // The lambda cannot throw a checked IOException, so the error is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
            return state.keepFile("wealth_lv" + g + ".png", png.toByteArray());
        });
    }

    /** The url of an army level's badge picture (badge, appLevelImage or appLevelBgImage), "" where it has none. */
    private String badge(JSONObject level, String key) {
        // Badge urls are looked up by the level number and key name, e.g. "2badge".
        return badges.getOrDefault(level.optInt("level") + key, "");
    }

    /** The fields that the army lists share. */
    private JSONObject list(JSONObject army) throws JSONException {
        // The commander shown is the army's creator, with an empty nickname when that user is not
        // known.
        JSONObject commander = state.user(army.optInt("createUid"));
        JSONObject level = level(army);
        return new JSONObject().put("armyName", army.getString("name")).put("armyIconUrl", army.optString("icon"))
                .put("armyLevel", level.getInt("level")).put("levelNumShow", level.getInt("level"))
                .put("badgeUrl", badge(level, "badge")).put("appLevelBgImage", badge(level, "appLevelBgImage"))
                .put("nickName", commander == null ? "" : commander.optString("nickname"));
    }

    /** The army's home page info, as the caller sees it. */
    private JSONObject info(JSONObject army, int me) throws JSONException {
        int id = army.getInt("id");
        JSONObject mine = memberRow(me);
        JSONObject level = level(army);
        // role is -1 for a caller outside this army. It drives userStatus: 2 for a member, 1 for a
        // waiting application, 0 otherwise.
        int role = role(me, army);
        int managers = 0;
        for (JSONObject row : members(id)) {
            // Counts managers and the commander together, since both have a role above 0.
            // armyMemberTotalNum is the rest.
            managers += row.optInt("role") > 0 ? 1 : 0;
        }
        JSONObject commander = state.user(army.optInt("createUid"));
        return new JSONObject().put("armyGroupId", id).put("showArmyGroupId", id).put("armyName", army.getString("name"))
                .put("announcement", army.optString("announcement")).put("armyIcon", army.optString("icon"))
                .put("level", level.getInt("level")).put("armyLevel", level.getInt("level"))
                .put("levelNumShow", level.getInt("level")).put("levelBgIndex", level.getInt("level"))
                .put("badge", badge(level, "badge")).put("appLevelImage", badge(level, "appLevelImage"))
                .put("appLevelBgImage", badge(level, "appLevelBgImage")).put("applyNum", waiting(id))
                .put("armyRole", Math.max(role, 0)).put("userStatus", role >= 0 ? 2 : apply(id, me) != null ? 1 : 0)
                .put("isApply", apply(id, me) != null ? 1 : 0).put("isSign", 0).put("totalSignIn", 0)
                .put("showBadge", role >= 0 ? mine.optInt("showBadge") : 0)
                .put("createArmyUserName", commander == null ? "" : commander.optString("nickname"))
                .put("containPerson", level.optInt("containPerson")).put("totalPerson", members(id).size())
                .put("armyManagerTotalNum", managers).put("armyMemberTotalNum", members(id).size() - managers)
                .put("totalValue", value(army, 0, Long.MAX_VALUE));
    }

    /** The user's army as the army home reads it: member, waiting for an application, or none. */
    private JSONObject home(int uid) throws JSONException {
        JSONObject mine = memberRow(uid);
        JSONObject army = mine == null ? null : army(mine.getInt("armyId"));
        int status = army != null ? 2 : 0;
        if (army == null) {
            // A user in no army shows the army of a waiting application, if that army still
            // exists. With several, the last one in the table wins.
            for (JSONObject row : state.table("army_applies")) {
                if (row.optInt("uid") == uid && row.optInt("status") == 0 && army(row.optInt("armyId")) != null) {
                    army = army(row.optInt("armyId"));
                    status = 1;
                }
            }
        }
        int role = mine == null ? 0 : mine.getInt("role");
        return new JSONObject().put("armyGroupId", army == null ? 0 : army.getInt("id"))
                .put("armyName", army == null ? "" : army.getString("name")).put("armyRole", role).put("userStatus", status)
                .put("memberCount", status == 2 && role > 0 ? waiting(army.getInt("id")) : 0);
    }

    /** The anchors that the army's members sent gifts to, by the money sent: the army's guarded anchors. */
    private JSONArray anchors(int armyId) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject member : members(armyId)) {
            for (JSONObject gift : state.table("gifts")) {
                JSONObject anchor = state.user(gift.optInt("fuid"));
                // Counts gifts a member sent after joining to users marked anchor 1, grouped per
                // anchor uid.
                if (gift.optInt("uid") != member.optInt("uid") || gift.optLong("time") < member.optLong("time")
                        || anchor == null || anchor.optInt("anchor") != 1) {
                    continue;
                }
                JSONObject row = null;
                for (JSONObject seen : rows) {
                    row = seen.getInt("uid") == anchor.getInt("uid") ? seen : row;
                }
                if (row == null) {
                    row = new JSONObject().put("uid", anchor.getInt("uid")).put("nickname", anchor.optString("nickname"))
                            .put("avatar", anchor.optString("avatar")).put("roomid", anchor.optInt("roomid"))
                            .put("liveStatus", live(anchor.optInt("roomid"))).put("occupyStatus", 2).put("levelUrl", "")
                            .put("value", 0);
                    rows.add(row);
                }
                row.put("value", row.getLong("value") + gift.optLong("money"));
            }
        }
        // Sorted by the money received from the army, largest first, and sn numbers the rows from
        // 1.
        rows.sort(Comparator.comparingLong(row -> -row.optLong("value")));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("sn", i + 1);
        }
        return new JSONArray(rows);
    }

    private int live(int roomid) throws JSONException {
        // Reads the starting rooms' live_status, giving 0 for an unknown room.
        JSONArray rooms = state.start.optJSONArray("rooms");
        for (int i = 0; rooms != null && i < rooms.length(); i++) {
            if (rooms.getJSONObject(i).optInt("roomid") == roomid) {
                return rooms.getJSONObject(i).optInt("live_status");
            }
        }
        return 0;
    }

    private int rewardsLeft(int armyId, JSONObject reward) throws JSONException {
        int left = reward.getInt("giftNum");
        for (JSONObject row : state.table("army_rewards")) {
            // Each grant of this gift in this army uses up one of giftNum. A stock of 3 with 2
            // grants leaves 1.
            left -= row.optInt("armyId") == armyId && row.optInt("giftId") == reward.getInt("giftId") ? 1 : 0;
        }
        return left;
    }

    /** An icon sent as a data uri is kept as a file; its url is the army's icon. */
    private String icon(String dataUri) {
        // The image type is the text between "data:image/" and the first ';'. The data is decoded
        // from after "base64," (7 characters): "data:image/png;base64,..." is kept as army.png.
        int comma = dataUri.indexOf("base64,");
        if (!dataUri.startsWith("data:image/") || comma < 0) {
            // Any string that is not a base64 image data uri is kept unchanged as the icon's url.
            return dataUri;
        }
        String type = dataUri.substring("data:image/".length(), dataUri.indexOf(';'));
        return state.keepFile("army." + type, java.util.Base64.getDecoder().decode(dataUri.substring(comma + 7)));
    }
}
