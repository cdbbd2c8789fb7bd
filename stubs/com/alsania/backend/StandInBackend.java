/*
 * Stand-in for the app's backend server, which can't be had here: a small HTTP server on loopback that
 * answers the calls that the app's start makes (portal config, activation, notification settings,
 * visitor and account login, registration, resource version and data, white-list check) with data that the
 * app's own parsers read, and keeps the accounts that register, so that they can then log in. Any other call
 * gets a 404. Runs point the app at it with the setting -Dapp.portal=<baseUrl()> (see RemoteConfig).
 */
package com.alsania.backend;

import com.app.crypto.DesHelper;
import com.alsania.utils.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInBackend {
    /** The version of this server's resource set, newer than the one in the app's resources_local.json asset. */
    private static final int RESOURCE_VERSION = 2;
    private static final Pattern PART = Pattern.compile("name=\"([^\"]+)\"\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--", Pattern.DOTALL);

    private final HttpServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private int nextUid = 10001;

    private static class Account {
        final int uid;
        final String password;
        final String nickname;
        final int gender;

        Account(int uid, String password, String nickname, int gender) {
            this.uid = uid;
            this.password = password;
            this.nickname = nickname;
            this.gender = gender;
        }
    }

    private StandInBackend(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on a free loopback port. */
    public static StandInBackend start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StandInBackend backend = new StandInBackend(server);
        server.createContext("/", backend::handle);
        server.start();
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The paths asked for so far, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        JSONObject request = readRequest(exchange);
        JSONObject reply;
        try {
            reply = answer(path.substring(path.lastIndexOf('/') + 1), request);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String script, JSONObject request) throws JSONException {
        JSONObject data = new JSONObject();
        switch (script) {
            case "app_portal.json":
                data.put("e1", baseUrl() + "/inf/");
                data.put("e2", baseUrl() + "/api/");
                data.put("domain", "127.0.0.1");
                data.put("h5", baseUrl() + "/h5");
                return ok(data);
            case "serv_activate.php":
                data.put("success", 1);
                return ok(data);
            case "serv_get_notif_medium.php":
                data.put("web_address", "");
                data.put("pk_web_address", "");
                return ok(data);
            case "serv_reg_visitor.php":
                return login(nextUid(), "visitor", 0);
            case "serv_reg_mobile.php": {
                String account = request.optString("account");
                if (account.isEmpty() || accounts.containsKey(account)) {
                    return status(-1, "account taken");
                }
                Account created = new Account(nextUid(), request.optString("pass"), request.optString("nickname"),
                        request.optInt("gender"));
                accounts.put(account, created);
                return login(created.uid, created.nickname, created.gender);
            }
            case "serv_login.php": {
                Account known = accounts.get(request.optString("account"));
                if (known == null || !known.password.equals(request.optString("pass"))) {
                    return status(-1, "wrong account or password");
                }
                return login(known.uid, known.nickname, known.gender);
            }
            case "version":
                data.put("version", RESOURCE_VERSION);
                return ok(data);
            case "isGovernmentWhiteUser":
                data.put("success", false);
                return ok(data);
            default:
                // v2/resource/{version}: the resource lists changed since the version the app has
                return script.matches("[0-9]+") ? resources(Integer.parseInt(script)) : null;
        }
    }

    /** Resource data in the asset's form: the version and the lists that replace the app's lists of the same name. */
    private static JSONObject resources(int version) throws JSONException {
        JSONObject timeStyle = new JSONObject();
        timeStyle.put("name", "timeStyle");
        timeStyle.put("theme", "white");
        timeStyle.put("fontSize", 12);
        timeStyle.put("fontColor", "#999999");
        JSONObject lists = new JSONObject();
        lists.put("styles", new JSONArray().put(timeStyle));
        JSONObject data = new JSONObject();
        data.put("version", version);
        data.put("dataLists", lists);
        return ok(data);
    }

    private synchronized int nextUid() {
        return nextUid++;
    }

    private JSONObject login(int uid, String nickname, int gender) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("sessionid", "session-" + uid);
        data.put("nickname", nickname);
        data.put("gender", gender);
        data.put("showid", uid);
        data.put("avatar", "");
        return ok(data);
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        JSONObject reply = status(0, "");
        reply.put("data", data);
        return reply;
    }

    private static JSONObject status(int code, String message) throws JSONException {
        JSONObject status = new JSONObject();
        status.put("statuscode", code);
        status.put("message", message);
        JSONObject reply = new JSONObject();
        reply.put("status", status);
        reply.put("statuscode", code);
        return reply;
    }

    /** The request's JSON: the "data" object of a JSON body or of a form or multipart field, in the clear or DES-hex. */
    private static JSONObject readRequest(HttpExchange exchange) throws IOException {
        String body = readAll(exchange.getRequestBody());
        List<String> values = new ArrayList<>();
        values.add(body);
        Matcher part = PART.matcher(body);
        while (part.find()) {
            values.add(part.group(2));
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        for (String value : values) {
            JSONObject json = parse(value.trim());
            if (json != null) {
                JSONObject data = json.optJSONObject("data");
                return data != null ? data : json;
            }
        }
        return new JSONObject();
    }

    private static JSONObject parse(String value) {
        if (value.startsWith("{")) {
            try {
                return new JSONObject(value);
            } catch (JSONException e) {
                return null;
            }
        }
        if (value.isEmpty() || !value.matches("[0-9a-fA-F]+")) {
            return null;
        }
        // The app sends its fields DES-encrypted as hex with its own key; its own helper reads them back.
        for (int direction = 0; direction < 2; direction++) {
            try {
                String clear = direction == 0 ? DesHelper.decrypt(value, Utils.getEncryptKey())
                        : DesHelper.encrypt(value, Utils.getEncryptKey());
                if (clear.trim().startsWith("{")) {
                    return new JSONObject(clear.trim());
                }
            } catch (Exception e) {
                // not this direction
            }
        }
        return null;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
