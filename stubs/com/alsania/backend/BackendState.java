/*
 * Part of the stand-in backend (see StandInBackend): everything that it keeps, in memory, shared by the areas. It
 * starts from the starting-data file (stubs/com/alsania/backend/starting-data.json: the server's catalogues and a few
 * anchors) and grows with what the app writes. Calls are answered one at a time, so the areas read and write it
 * without locks.
 *
 * A user is a JSON object: uid, account, password, nickname, gender, avatar, showid, money (the balance, 0 for a new
 * account), diamond (what the gifts that the user received are worth; StoreBackend exchanges it into money), and
 * whatever the areas add. Records that the areas write are rows in named tables; those that several
 * areas read:
 * - "follows" {uid, fuid, time, top, push}: uid follows fuid (written by ProfileBackend; top and push by HomeBackend),
 *   push 1 while uid gets fuid's live reminder;
 * - "gifts" {uid, fuid, roomid, giftid, num, money, time}: uid sent num gifts worth money in all to fuid (RoomBackend);
 * - "history" {uid, roomid, time}: uid entered the room (written by RoomBackend, read and deleted by HomeBackend);
 * - "praises" {uid, pid, fuid, time}: uid praised the photo pid of fuid (written by ProfileBackend);
 * - "managers" {roomid, uid}: uid is a controller of the room (StoreBackend deletes the rows that a user leaves).
 * Times are milliseconds since the epoch.
 */
package com.alsania.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BackendState {
    public static final String STARTING_DATA = "stubs/com/alsania/backend/starting-data.json";

    /** The starting data: catalogues that the areas read (gifts, props, boards, resources, …). */
    public final JSONObject start;
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final String baseUrl;
    private int nextUid = 10001;
    /** The chat server's port on loopback (ChatServer sets it), which the login reply gives as xmpp_port. */
    public int chatPort;

    BackendState(String baseUrl) throws IOException, JSONException {
        this.baseUrl = baseUrl;
        start = new JSONObject(new String(Files.readAllBytes(new File(STARTING_DATA).toPath()), StandardCharsets.UTF_8));
        JSONArray starting = start.optJSONArray("users");
        for (int i = 0; starting != null && i < starting.length(); i++) {
            JSONObject user = starting.getJSONObject(i);
            users.put(user.getInt("uid"), user);
        }
    }

    /** The server's own address, for urls that the replies give (uploaded files, pages). */
    public String baseUrl() {
        return baseUrl;
    }

    public JSONObject user(int uid) {
        return users.get(uid);
    }

    public List<JSONObject> users() {
        return new ArrayList<>(users.values());
    }

    public JSONObject userByAccount(String account) {
        for (JSONObject user : users.values()) {
            if (account.equals(user.optString("account"))) {
                return user;
            }
        }
        return null;
    }

    /** A new account, with a new uid and a balance of 0. */
    public JSONObject newUser(String account, String password, String nickname, int gender) throws JSONException {
        while (users.containsKey(nextUid)) {
            nextUid++;
        }
        JSONObject user = new JSONObject();
        user.put("uid", nextUid);
        user.put("showid", nextUid);
        user.put("account", account);
        user.put("password", password);
        user.put("nickname", nickname);
        user.put("gender", gender);
        user.put("avatar", "");
        user.put("money", 0);
        users.put(nextUid, user);
        return user;
    }

    /** Opens a session for the user and returns its id, which the app then sends as sessionid or accessToken. */
    public String openSession(int uid) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, uid);
        return session;
    }

    public void endSession(String session) {
        sessions.remove(session);
    }

    /** The uid of a session, or 0. */
    public int sessionUser(String session) {
        Integer uid = session == null ? null : sessions.get(session);
        return uid == null ? 0 : uid;
    }

    /** The rows of a named table, created empty on first use; the list itself is kept, so adding to it keeps a row. */
    public List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, key -> new ArrayList<>());
    }

    /** The first row of a table whose key holds the value, or null. */
    public JSONObject row(String table, String key, int value) {
        for (JSONObject row : table(table)) {
            if (row.optInt(key) == value) {
                return row;
            }
        }
        return null;
    }

    /** Who sent uid gifts since the time, with the money of them in all, the most first. */
    public List<Map.Entry<Integer, Long>> fans(int uid, long since) {
        Map<Integer, Long> sums = new LinkedHashMap<>();
        for (JSONObject gift : table("gifts")) {
            if (gift.optInt("fuid") == uid && gift.optLong("time") >= since && users.containsKey(gift.optInt("uid"))) {
                sums.merge(gift.optInt("uid"), gift.optLong("money"), Long::sum);
            }
        }
        List<Map.Entry<Integer, Long>> fans = new ArrayList<>(sums.entrySet());
        fans.sort(Map.Entry.<Integer, Long>comparingByValue().reversed());
        return fans;
    }

    /** The row of "follows" in which uid follows fuid, or null. */
    public JSONObject follow(int uid, int fuid) {
        for (JSONObject row : table("follows")) {
            if (row.optInt("uid") == uid && row.optInt("fuid") == fuid) {
                return row;
            }
        }
        return null;
    }

    /** 0 none, 1 they follow me, 2 I follow them, 3 both. */
    public int relation(int me, int other) {
        return (follow(me, other) != null ? 2 : 0) + (follow(other, me) != null ? 1 : 0);
    }

    /** 1 while the user shows: the user's own live_status once RoomBackend set it, else their starting room's. */
    public int liveStatus(JSONObject user) throws JSONException {
        JSONArray rooms = start.optJSONArray("rooms");
        int status = 0;
        for (int i = 0; rooms != null && i < rooms.length(); i++) {
            if (rooms.getJSONObject(i).optInt("uid") == user.getInt("uid")) {
                status = rooms.getJSONObject(i).optInt("live_status");
            }
        }
        return user.optInt("live_status", status);
    }

    /** The items from start on, count at most (a page as the app asks for it with startindex and recordnum). */
    public static <T> List<T> page(List<T> items, int start, int count) {
        return items.subList(Math.min(Math.max(start, 0), items.size()),
                Math.min(Math.max(start, 0) + Math.max(count, 0), items.size()));
    }

    /** Keeps an uploaded file and returns the url under which the server serves it back. */
    public String keepFile(String fileName, byte[] bytes) {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 12) + "-"
                + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(id, bytes);
        return baseUrl + "/files/" + id;
    }

    /** Keeps a file under its own name (a picture of the starting data) and returns the url that serves it. */
    public String keepFileAs(String name, byte[] bytes) {
        files.put(name, bytes);
        return baseUrl + "/files/" + name;
    }

    byte[] file(String id) {
        return files.get(id);
    }
}
