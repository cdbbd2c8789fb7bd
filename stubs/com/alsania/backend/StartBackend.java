/*
 * Part of the stand-in backend (see StandInBackend): the calls of the app's start that belong to no area: the portal
 * config, activation, notification settings, the resource version and data (from the starting data's "resources";
 * each gift's picture, a placeholder file there, is served as gift_<giftid>.png, under url and originalUrl), and the
 * white-list check.
 */
package com.alsania.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

final class StartBackend implements StandInBackend.Area {
    private final BackendState state;

    StartBackend(BackendState state) throws JSONException, IOException {
        this.state = state;
        JSONArray gifts = state.start.getJSONObject("resources").getJSONObject("dataLists").getJSONArray("gifts");
        for (int i = 0; i < gifts.length(); i++) {
            JSONObject gift = gifts.getJSONObject(i);
            if (!gift.optString("url").isEmpty()) {
                gift.put("url", state.keepFileAs("gift_" + gift.getInt("giftid") + ".png",
                        Files.readAllBytes(Paths.get(gift.getString("url")))));
                gift.put("originalUrl", gift.getString("url")); // the picture that the bag (GiftBean) shows
            }
        }
    }

    @Override
    public JSONObject answer(Call call) throws JSONException {
        JSONObject data = new JSONObject();
        JSONObject resources = state.start.getJSONObject("resources");
        if (call.is("GET app_portal.json")) {
            data.put("e1", state.baseUrl() + "/inf/");
            data.put("e2", state.baseUrl() + "/api/");
            data.put("domain", "127.0.0.1");
            data.put("h5", state.baseUrl() + "/h5");
            return Call.ok(data);
        }
        if (call.is("serv_activate.php")) {
            data.put("success", 1);
            return Call.ok(data);
        }
        if (call.is("serv_get_notif_medium.php")) {
            // the H5 pages' base, on this server as the portal's h5
            data.put("web_address", state.baseUrl() + "/h5");
            data.put("pk_web_address", state.baseUrl() + "/h5");
            return Call.ok(data);
        }
        if (call.is("GET v2/resource/version")) {
            data.put("version", resources.getInt("version"));
            return Call.ok(data);
        }
        if (call.is("GET v2/resource/{version}")) {
            // the lists that replace the app's lists of the same name
            data.put("version", resources.getInt("version"));
            data.put("dataLists", resources.getJSONObject("dataLists"));
            return Call.ok(data);
        }
        if (call.is("GET v2/homepage/isGovernmentWhiteUser")) {
            data.put("success", false);
            return Call.ok(data);
        }
        return null;
    }
}
