/*
 * Stand-in for the app's backend server, which can't be had here: a small HTTP server on loopback that answers each
 * call that the app's jobs make, in the form that the app's own parser for that call reads, from the state that it
 * keeps (BackendState: the starting-data file, then what the app writes). It reads each request once (query, form
 * fields, multipart parts, JSON in the clear or DES-hex as the app sends it) and hands it to the areas in turn (one
 * class an area beside this one); a call that no area answers is logged with its method and path and gets a 404.
 * Uploaded files that the areas keep are served back under /files/. It starts the chat server (ChatServer) too. Runs
 * point the app at it with the setting -Dapp.portal=<baseUrl()> (see RemoteConfig).
 */
package com.alsania.backend;

import com.app.crypto.DesHelper;
import com.alsania.utils.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StandInBackend {
    /** One area of the backend: answers the calls of its jobs, or gives null for a call that isn't its own. */
    interface Area {
        JSONObject answer(Call call) throws JSONException;
    }

    private final HttpServer server;
    private final BackendState state;
    private final List<Area> areas;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<String> unanswered = Collections.synchronizedList(new ArrayList<>());
    private ChatServer chat;
    private int busy;

    private StandInBackend(HttpServer server) throws IOException, JSONException {
        this.server = server;
        state = new BackendState(baseUrl());
        ProfileBackend profile = new ProfileBackend(state);
        areas = Arrays.asList(new StartBackend(state), new AccountBackend(state), new HomeBackend(state),
                new RoomBackend(state), profile, new StoreBackend(state), new ArmyBackend(state, profile),
                new ChatBackend(state));
    }

    /** Starts a server on a free loopback port. */
    public static StandInBackend start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StandInBackend backend;
        try {
            backend = new StandInBackend(server);
        } catch (JSONException e) {
            throw new IOException(BackendState.STARTING_DATA + " can't be read", e);
        }
        server.createContext("/", backend::handle);
        server.start();
        backend.chat = new ChatServer(backend.state);
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public BackendState state() {
        return state;
    }

    public void stop() {
        server.stop(0);
        chat.stop();
    }

    /** The paths asked for so far, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The calls that no area answered (or that failed in one), as "METHOD /path", in order. */
    public List<String> unanswered() {
        synchronized (unanswered) {
            return new ArrayList<>(unanswered);
        }
    }

    /** Whether a request is being answered now. */
    public synchronized boolean busy() {
        return busy > 0;
    }

    private synchronized void busy(int change) {
        busy += change;
    }

    private void handle(HttpExchange exchange) throws IOException {
        busy(1);
        try {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            String full = path.replaceAll("/+", "/");
            byte[] body;
            if (full.startsWith("/files/")) {
                body = state.file(full.substring("/files/".length()));
                send(exchange, body == null ? 404 : 200, "application/octet-stream", body);
                return;
            }
            JSONObject reply = null;
            try {
                reply = answer(exchange, full);
            } catch (JSONException | RuntimeException e) {
                e.printStackTrace();
                unanswered.add(exchange.getRequestMethod() + " " + full + " (failed: " + e + ")");
                send(exchange, 500, "text/plain", null);
                return;
            }
            if (reply == null) {
                System.err.println("StandInBackend: unanswered " + exchange.getRequestMethod() + " " + full);
                unanswered.add(exchange.getRequestMethod() + " " + full);
            }
            send(exchange, reply == null ? 404 : 200, "application/json; charset=utf-8",
                    reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            busy(-1);
        }
    }

    private JSONObject answer(HttpExchange exchange, String full) throws IOException, JSONException {
        String base = full.startsWith("/inf/") ? "inf" : full.startsWith("/api/") ? "api" : "";
        String path = full.substring(base.isEmpty() ? 1 : base.length() + 2);
        JSONObject fields = new JSONObject();
        Map<String, Call.Upload> files = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            readPairs(query, fields);
        }
        readBody(exchange, fields, files);
        int uid = state.sessionUser(fields.optString("sessionid", null));
        if (uid == 0) {
            uid = state.sessionUser(fields.optString("accessToken", null));
        }
        if (uid == 0) {
            uid = state.sessionUser(exchange.getRequestHeaders().getFirst("sessionid"));
        }
        if (uid == 0) {
            uid = fields.optInt("uid");
        }
        Call call = new Call(exchange.getRequestMethod(), base, path, fields, files, uid);
        if (query != null) {
            readPairs(query, call.query);
        }
        for (Area area : areas) {
            JSONObject reply = area.answer(call);
            if (reply != null) {
                return reply;
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    /** Reads a form, multipart or JSON body into the fields and files. */
    private static void readBody(HttpExchange exchange, JSONObject fields, Map<String, Call.Upload> files)
            throws IOException, JSONException {
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length == 0) {
            return;
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int boundary = type.indexOf("boundary=");
        // parts as ISO-8859-1 text keep each byte as one char, so a file's bytes come back whole
        String all = new String(body, StandardCharsets.ISO_8859_1);
        // a multipart body sent without a multipart Content-Type still has the boundary as its first line
        String first = all.startsWith("--") && all.indexOf("\r\n") > 2 ? all.substring(0, all.indexOf("\r\n")) : null;
        if ((type.startsWith("multipart/") && boundary > 0) || first != null) {
            String text = all;
            String mark = first != null ? first
                    : "--" + type.substring(boundary + "boundary=".length()).replace("\"", "").split(";")[0];
            for (String part : text.split(java.util.regex.Pattern.quote(mark))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String headers = part.substring(0, head);
                String content = part.substring(head + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = headerValue(headers, "name");
                String fileName = headerValue(headers, "filename");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (name == null) {
                    continue;
                }
                if (fileName != null) {
                    files.put(name, new Call.Upload(fileName, bytes));
                } else {
                    put(fields, name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JSONObject json = parse(text);
        if (json != null) {
            merge(json, fields);
        } else {
            readPairs(text, fields);
        }
    }

    private static String headerValue(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static void readPairs(String text, JSONObject fields) throws IOException, JSONException {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                put(fields, URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** A field; a value that is JSON (in the clear or DES-hex) gives its fields, or those of its "data" object. */
    private static void put(JSONObject fields, String name, String value) throws JSONException {
        JSONObject json = parse(value.trim());
        if (json != null) {
            merge(json, fields);
        } else {
            fields.put(name, value);
        }
    }

    private static void merge(JSONObject json, JSONObject fields) throws JSONException {
        JSONObject data = json.optJSONObject("data");
        JSONObject from = data != null ? data : json;
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            fields.put(key, from.get(key));
        }
    }

    private static JSONObject parse(String value) {
        if (value.startsWith("{")) {
            try {
                return new JSONObject(value);
            } catch (JSONException e) {
                return null;
            }
        }
        if (value.isEmpty() || value.length() % 16 != 0 || !value.matches("[0-9a-fA-F]+")) {
            return null;
        }
        // The app sends its fields DES-encrypted as hex, with its own key or (the SDK's requests) its app id; its own
        // helpers read them back.
        for (int key = 0; key < 2; key++) {
            try {
                String clear = (key == 0 ? DesHelper.decrypt(value, Utils.getEncryptKey())
                        : com.taltatec.crypto.DesUtils.decrypt(value, Utils.getAppId())).trim();
                if (clear.startsWith("{")) {
                    return new JSONObject(clear);
                }
            } catch (Exception e) {
                // not this key
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
