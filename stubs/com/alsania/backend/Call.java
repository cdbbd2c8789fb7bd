/*
 * Part of the stand-in backend (see StandInBackend): one request as the areas read it, and the reply forms that the
 * app's parsers read.
 */
package com.alsania.backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class Call {
    /** A file sent as a multipart part. */
    public static final class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    public final String method;
    /** The portal base that the call went to: "inf" (e1), "api" (e2), or "" for any other path. */
    public final String base;
    /** The path after the base, without a leading slash, doubled slashes collapsed: "v2/users/followswithtop/10001". */
    public final String path;
    /** Every field of the request: query, form and multipart fields, with the "data" object of a JSON value merged in. */
    public final JSONObject fields;
    /** The query string's fields alone (a form field of the same name takes their place in fields). */
    public final JSONObject query = new JSONObject();
    public final Map<String, Upload> files;
    /** The calling user's uid, from the session that the call names (sessionid or accessToken), else its uid field. */
    public final int uid;
    private final Map<String, String> pathParams = new HashMap<>();

    Call(String method, String base, String path, JSONObject fields, Map<String, Upload> files, int uid) {
        this.method = method;
        this.base = base;
        this.path = path;
        this.fields = fields;
        this.files = files;
        this.uid = uid;
    }

    /**
     * Whether this call matches a pattern such as "GET v2/users/followswithtop/{uid}" or "serv_login.php" (any
     * method); the {name} parts are then read with {@link #param}.
     */
    public boolean is(String pattern) {
        int space = pattern.indexOf(' ');
        if (space > 0 && !pattern.substring(0, space).equals(method)) {
            return false;
        }
        String[] want = pattern.substring(space + 1).split("/");
        String[] have = path.split("/");
        if (want.length != have.length) {
            return false;
        }
        Map<String, String> found = new HashMap<>();
        for (int i = 0; i < want.length; i++) {
            if (want[i].startsWith("{") && want[i].endsWith("}")) {
                found.put(want[i].substring(1, want[i].length() - 1), have[i]);
            } else if (!want[i].equals(have[i])) {
                return false;
            }
        }
        pathParams.clear();
        pathParams.putAll(found);
        return true;
    }

    /** A {name} part of the path that {@link #is} matched. */
    public String param(String name) {
        return pathParams.get(name);
    }

    public int intParam(String name) {
        try {
            return Integer.parseInt(pathParams.get(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The page of the items that the call asks for with startindex and recordnum (20 when it names none). */
    public <T> java.util.List<T> page(java.util.List<T> items) {
        return BackendState.page(items, fields.optInt("startindex"), fields.optInt("recordnum", 20));
    }

    /** A successful reply: status 0 with the data (an object or an array), at the top level too. */
    public static JSONObject ok(Object data) throws JSONException {
        JSONObject reply = fail(0, "");
        reply.put("data", data);
        return reply;
    }

    /**
     * A reply with a status code and message, in both forms that the parsers read ({@code status{statuscode,message}}
     * and top-level {@code statuscode}, {@code message}), with an empty data object: replies without "data" or
     * "status" are taken by the app for encrypted ones.
     */
    public static JSONObject fail(int code, String message) throws JSONException {
        JSONObject status = new JSONObject();
        status.put("statuscode", code);
        status.put("message", message);
        JSONObject reply = new JSONObject();
        reply.put("status", status);
        reply.put("statuscode", code);
        reply.put("message", message);
        reply.put("data", new JSONObject());
        return reply;
    }
}
