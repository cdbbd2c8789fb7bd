/*
 * Part of the stand-in backend (see StandInBackend): the store and wallet: goods, buys, the user's own goods, recharge
 * (unpaid), exchange.
 *
 * The starting data's "store" gives the catalogue: "vips" [{vip, name, vimage, perms, products [{productid, name,
 * spend, renew_price, duration}]}], "vehicles" and "wards" [{admin_pid, renew_pid, name, descr, price, renew_price,
 * duration, pic_url, small_url, unit}], "props" [{admin_pid, name, descr, spend, valid, unit, ...}], "clothes"
 * [{adminPropId, name, icon, useLevel, price, duration}], "products" (recharge by Alipay or WeChat), "recharge_list"
 * {payment type: [{productid, money, gold, opr_id}]} (recharge by Alipay 116, card 103 or bank 121), and "convert" /
 * "goldingot_convert" [{c_id, diamond | goldingot, money}] (exchange into
 * coins). Balances are fields on the user: "money" (coins), "diamond" (what the gifts that the user received are worth)
 * and "goldingot". A buy takes its price from the money, or answers -300 when it is short. Its tables, one row a user and good, "until" in milliseconds: "store_vips" {uid, vip,
 * productid, until}, "store_vehicles" {uid, admin_pid, until, status (1 in use)}, "store_wards" {uid, fuid, roomid,
 * admin_pid, until} (uid guards the anchor fuid), "store_props" {uid, admin_pid, num, until}, "store_clothes" {uid,
 * adminPropId, until, status}, "store_orders" {orderid, uid, type, productid, fee, paid, time}. Billing isn't rebuilt: an
 * order stays unpaid and no balance grows from it. "managers" {roomid, uid}: uid is a controller of the room; action
 * 45 of serv_interact_shall.php deletes the caller's rows.
 */
package com.alsania.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

final class StoreBackend implements StandInBackend.Area {
    private static final long DAY = 24L * 3600 * 1000;
    private final BackendState state;
    private final JSONObject store;

    StoreBackend(BackendState state) throws JSONException {
        this.state = state;
        store = state.start.optJSONObject("store") != null ? state.start.getJSONObject("store") : new JSONObject();
    }

    @Override
    public JSONObject answer(Call call) throws JSONException {
        JSONObject f = call.fields;
        JSONObject user = state.user(call.uid);
        JSONObject data = new JSONObject();
        if (call.is("GET pay/{orderid}")) {
            // the bank's page stands in as the order's state: billing isn't rebuilt
            for (JSONObject order : state.table("store_orders")) {
                if (order.getString("orderid").equals(call.param("orderid"))) {
                    return Call.fail(0, "order " + call.param("orderid") + " is unpaid");
                }
            }
            return Call.fail(-1, "no such order");
        }
        if (user == null) {
            return null;
        }
        if (call.is("POST v2/mall/buyvehicle")) {
            return buy(user, f.optInt("adminPropId"), 0, 0, new JSONObject().put("success", true));
        }
        if (call.is("POST v2/mall/buyvip") || call.is("serv_buy_vip.php")) {
            return buyVip(user, f.optInt(f.has("productId") ? "productId" : "product_id"));
        }
        if (call.is("POST v2/users/clothes/buyclothes")) {
            JSONObject cloth = find("clothes", "adminPropId", f.optInt("adminPropId"));
            if (cloth == null) {
                return Call.fail(-1, "no such clothes");
            } else if (!pay(user, cloth.optInt("price"))) {
                return Call.fail(-300, "money shortage");
            }
            JSONObject row = own("store_clothes", user, "adminPropId", cloth.getInt("adminPropId"));
            extend(row, cloth.optInt("duration"));
            return Call.ok(data.put("money", user.optLong("money")).put("days", days(row)));
        }
        if (call.is("POST v2/mall/{id}")) {
            data.put("money", user.optLong("money"));
            data.put("vips", list("vips"));
            JSONArray vehicles = list("vehicles");
            for (int i = 0; i < vehicles.length(); i++) {
                JSONObject row = row("store_vehicles", user, "admin_pid", vehicles.getJSONObject(i).getInt("admin_pid"));
                vehicles.getJSONObject(i).put("remain", row == null ? "" : String.valueOf(days(row)));
                if (row != null && row.optInt("status") == 1) {
                    data.put("current_pid", row.getInt("admin_pid"));
                }
            }
            return Call.ok(data.put("vehicles", vehicles).put("wards", list("wards")));
        }
        if (call.is("serv_buyprop.php")) {
            return buy(user, f.optInt("admin_pid"), f.optInt("fuid"), f.optInt("roomid"), new JSONObject().put("success", true));
        }
        if (call.is("serv_getprofile_prop.php") || call.is("serv_getprop_shall.php") && f.optInt("type") == 2) {
            JSONObject of = state.user(f.optInt(f.has("anchor_uid") ? "anchor_uid" : "fuid"));
            int category = f.optInt("category", 2);
            if (of == null) {
                return Call.fail(-1, "no such user");
            } else if (category == 1) {
                data.put("manage_rooms", manageRooms(of));
            } else if (category == 2) {
                data.put("vehicle_props", vehicles(of));
            } else if (category == 3) {
                data.put("ward_props", wards(of)).put("ward_switch", of.optInt("ward_switch", 1));
            } else if (category == 5) {
                data.put("vips", vips(of));
            } else {
                return null;
            }
            return Call.ok(data);
        }
        if (call.is("serv_getprop_shall.php")) {
            // the room's prop panel (20007): vehicles (type 0, for the caller) and guards (type 1, of the anchor) by tag,
            // with the days that the caller has left of each ("" when not held)
            JSONObject anchor = state.user(f.optInt("anchor_uid"));
            if (anchor == null) {
                return Call.fail(-1, "no such user");
            }
            JSONArray vehicles = list("vehicles");
            for (int i = 0; i < vehicles.length(); i++) {
                JSONObject row = row("store_vehicles", user, "admin_pid", vehicles.getJSONObject(i).getInt("admin_pid"));
                vehicles.getJSONObject(i).put("type", 0).put("remain", row == null ? "" : String.valueOf(days(row)));
            }
            JSONArray wards = list("wards");
            for (int i = 0; i < wards.length(); i++) {
                wards.getJSONObject(i).put("type", 1).put("remain", "");
                for (JSONObject row : rows("store_wards", user)) {
                    if (row.getInt("fuid") == anchor.getInt("uid") && row.getInt("admin_pid") == wards.getJSONObject(i).getInt("admin_pid")) {
                        wards.getJSONObject(i).put("remain", String.valueOf(days(row)));
                    }
                }
            }
            return Call.ok(data.put("prop_list", new JSONArray().put(new JSONObject().put("tag", "座驾").put("props", vehicles))
                    .put(new JSONObject().put("tag", "守护").put("props", wards))));
        }
        if (call.is("serv_update_wardswitch.php")) {
            // the app sends the switch as it stands and turns it over when this answers 0
            user.put("ward_switch", f.optInt("ward_switch") == 1 ? 0 : 1);
            return Call.fail(0, "ward switch " + (user.getInt("ward_switch") == 1 ? "on" : "off"));
        }
        if (call.is("serv_interact_shall.php") && f.optInt("action") == 40) {
            for (JSONObject row : rows("store_vehicles", user)) {
                row.put("status", f.optInt("status") != 1 && row.getInt("admin_pid") == f.optInt("admin_pid") ? 1 : 0);
            }
            return Call.ok(data.put("vehicle_props", vehicles(user)));
        }
        if (call.is("serv_interact_shall.php") && f.optInt("action") == 45) {
            String rooms = "," + f.optString("roomid_arr") + ",";
            state.table("managers").removeIf(row -> row.optInt("uid") == call.uid
                    && rooms.contains("," + row.optInt("roomid") + ","));
            JSONArray left = manageRooms(user);
            return Call.ok(data.put("manage_rooms", left).put("manage_room_num", left.length()));
        }
        if (call.is("GET v2/users/clothes/my/{uid}") || call.is("POST v2/users/clothes/useclothes")
                || call.is("POST v2/users/clothes/cancelclothes")) {
            JSONObject of = call.path.contains("/my/") ? state.user(call.intParam("uid")) : user;
            if (of == null) {
                return Call.fail(-1, "no such user");
            }
            JSONArray entities = new JSONArray();
            boolean use = call.path.endsWith("/useclothes");
            for (JSONObject row : rows("store_clothes", of)) {
                boolean chosen = row.getInt("adminPropId") == f.optInt("adminPropId");
                if (call.method.equals("POST") && (use || chosen)) {
                    row.put("status", use && chosen ? 1 : 0); // one worn at a time
                }
                JSONObject cloth = find("clothes", "adminPropId", row.getInt("adminPropId"));
                entities.put(new JSONObject(cloth.toString()).put("uid", of.getInt("uid")).put("deadline", days(row))
                        .put("status", row.optInt("status")));
            }
            return Call.ok(data.put("entities", entities));
        }
        if (call.is("serv_getprop_detail.php")) {
            JSONObject prop = find("props", "admin_pid", f.optInt("admin_pid"));
            if (prop == null) {
                return Call.fail(-1, "no such prop");
            }
            JSONObject mine = row("store_props", user, "admin_pid", prop.getInt("admin_pid"));
            JSONArray persons = new JSONArray();
            for (JSONObject row : state.table("store_props")) {
                JSONObject holder = state.user(row.getInt("uid"));
                if (row.getInt("admin_pid") == prop.getInt("admin_pid") && days(row) > 0 && holder != null) {
                    persons.put(new JSONObject().put("fuid", holder.getInt("uid")).put("nickname", holder.optString("nickname"))
                            .put("avatar", holder.optString("avatar")).put("valid", days(row)).put("unit", prop.optString("unit")));
                }
            }
            int start = f.optInt("start_index");
            int count = f.optInt("record_num") > 0 ? f.optInt("record_num") : persons.length(); // the screen asks for 0: all
            JSONArray page = new JSONArray();
            for (int i = start; i < persons.length() && i < start + count; i++) {
                page.put(persons.get(i));
            }
            prop = new JSONObject(prop.toString()).put("own_num", mine == null || days(mine) == 0 ? 0 : mine.optInt("num"));
            return Call.ok(data.put("prop", prop).put("persons", page));
        }
        if (call.is("GET serv_android_recharge.php")) {
            return Call.ok(data.put("money", user.optLong("money")).put("product_list", list("products")));
        }
        if (call.is("serv_getandroid_rechargelist.php")) {
            JSONArray products = store.optJSONObject("recharge_list") == null ? null
                    : store.getJSONObject("recharge_list").optJSONArray(String.valueOf(f.optInt("type")));
            return Call.ok(data.put("recharge_list", products == null ? new JSONArray() : new JSONArray(products.toString())));
        }
        if (call.is("POST serv_android_recharge.php") || call.is("POST v2/ypay/order")) {
            JSONObject order = new JSONObject().put("orderid", "SO" + (state.table("store_orders").size() + 1))
                    .put("uid", call.uid).put("type", f.optInt("type")).put("paid", false).put("time", System.currentTimeMillis())
                    .put("productid", f.optInt(f.has("productId") ? "productId" : "productid")).put("fee", f.optString("fee"));
            state.table("store_orders").add(order);
            // a bank or card order is paid on a page of its own, an app's order by the payment SDK with this string
            String pay = call.path.startsWith("v2/") ? "out_trade_no=" + order.getString("orderid") + "&total_fee="
                    + order.getString("fee") : state.baseUrl() + "/pay/" + order.getString("orderid");
            return Call.ok(data.put("orderId", order.getString("orderid")).put("ret", 0).put("retMsg", pay)
                    .put("actionTime", "1"));
        }
        if (call.is("serv_get_androidrecharge_result.php")) {
            String id = f.optString("orderid");
            for (JSONObject order : state.table("store_orders")) {
                if (order.getString("orderid").equals(id) && order.getInt("uid") == call.uid) {
                    return Call.fail(0, "order " + id + " is unpaid").put("data", data.put("retmsg", "unpaid"));
                }
            }
            return Call.fail(-1, "no such order");
        }
        if (call.is("serv_getsysproducts.php")) {
            return Call.ok(data.put("money", user.optLong("money")).put("diamond", user.optLong("diamond"))
                    .put("goldingot", user.optLong("goldingot")).put("wealthgrade", user.optInt("wealthgrade"))
                    .put("convert", list("convert")).put("goldingot_convert", list("goldingot_convert")));
        }
        if (call.is("serv_exchangediamond.php")) {
            JSONObject rate = find("convert", "c_id", f.optInt("c_id"));
            String from = rate != null ? "diamond" : "goldingot";
            rate = rate != null ? rate : find("goldingot_convert", "c_id", f.optInt("c_id"));
            if (rate == null) {
                return Call.fail(-1, "no such exchange");
            } else if (user.optLong(from) < rate.optInt(from)) {
                return Call.fail(-1, "not enough " + from);
            }
            user.put(from, user.optLong(from) - rate.optInt(from));
            user.put("money", user.optLong("money") + rate.optInt("money"));
            return Call.fail(0, "exchanged").put("data", data.put("money", user.optLong("money"))
                    .put("diamonds", user.optLong("diamond")).put("goldingot", user.optLong("goldingot")));
        }
        if (call.is("serv_getvipdetail.php")) {
            JSONArray owns = new JSONArray();
            StringBuilder desc = new StringBuilder();
            for (JSONObject row : rows("store_vips", user)) {
                JSONObject vip = find("vips", "vip", row.getInt("vip"));
                owns.put(new JSONObject().put("vip", row.getInt("vip")).put("left", days(row))
                        .put("vimage", vip.optString("vimage")).put("vdes", vip.optString("name")));
                desc.append(desc.length() == 0 ? "" : ", ").append(vip.optString("name")).append(": ").append(days(row))
                        .append(" days left");
            }
            return Call.ok(data.put("curr_desc", desc.length() == 0 ? "no VIP yet" : desc.toString()).put("owns", owns)
                    .put("vips", list("vips")));
        }
        return null;
    }

    /** Buys (admin_pid) or renews (renew_pid) a vehicle, a guard of the anchor fuid, or a prop. */
    private JSONObject buy(JSONObject user, int pid, int fuid, int roomid, JSONObject data) throws JSONException {
        for (String kind : new String[] {"vehicles", "wards", "props"}) {
            JSONObject good = find(kind, "admin_pid", pid);
            boolean renew = good == null;
            good = renew ? find(kind, "renew_pid", pid) : good;
            if (good == null) {
                continue;
            }
            JSONObject anchor = state.user(fuid);
            if (kind.equals("wards") && (anchor == null || anchor.optInt("anchor") != 1)) {
                return Call.fail(-1, "no such anchor");
            } else if (!pay(user, good.optInt(renew ? "renew_price" : kind.equals("props") ? "spend" : "price"))) {
                return Call.fail(-300, "money shortage");
            }
            int id = good.getInt("admin_pid");
            JSONObject row = kind.equals("wards") ? ward(user, anchor, roomid, id) : own("store_" + kind, user, "admin_pid", id);
            row.put("num", days(row) > 0 ? row.optInt("num") + 1 : 1);
            extend(row, good.optInt(kind.equals("props") ? "valid" : "duration"));
            return Call.fail(0, (renew ? "renewed " : "bought ") + good.optString("name"))
                    .put("data", data.put("money", user.optLong("money")));
        }
        // a pretty number that the user holds (ProfileBackend's "prettynos") renews for its duration at its renewal price
        for (JSONObject pretty : state.table("prettynos")) {
            if (pretty.optInt("uid") == user.getInt("uid") && pretty.optInt("adminPropId") == pid) {
                if (!pay(user, pretty.optInt("renewPrice"))) {
                    return Call.fail(-300, "money shortage");
                }
                pretty.put("deadline", Math.max(pretty.optLong("deadline"), System.currentTimeMillis() / 1000)
                        + pretty.optInt("duration") * DAY / 1000);
                return Call.fail(0, "renewed " + pretty.optString("name"))
                        .put("data", data.put("money", user.optLong("money")));
            }
        }
        return Call.fail(-1, "no such prop");
    }

    private JSONObject buyVip(JSONObject user, int productid) throws JSONException {
        JSONArray vips = store.optJSONArray("vips");
        for (int i = 0; vips != null && i < vips.length(); i++) {
            JSONArray products = vips.getJSONObject(i).getJSONArray("products");
            for (int j = 0; j < products.length(); j++) {
                JSONObject product = products.getJSONObject(j);
                if (product.getInt("productid") != productid) {
                    continue;
                }
                int vip = vips.getJSONObject(i).getInt("vip");
                JSONObject held = row("store_vips", user, "vip", vip);
                boolean renew = held != null && days(held) > 0;
                if (!pay(user, product.optInt(renew ? "renew_price" : "spend"))) {
                    return Call.fail(-300, "money shortage");
                }
                JSONObject row = own("store_vips", user, "vip", vip).put("productid", productid);
                extend(row, product.optInt("duration"));
                return Call.fail(0, (renew ? "renewed " : "bought ") + vips.getJSONObject(i).optString("name"))
                        .put("data", new JSONObject().put("vip", vip).put("type", renew ? 2 : 1).put("retmsg", "")
                                .put("money", user.optLong("money")).put("days", days(row)));
            }
        }
        return Call.fail(-1, "no such VIP product");
    }

    /** The user's vehicles as vehicle_props. */
    private JSONArray vehicles(JSONObject user) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject row : rows("store_vehicles", user)) {
            JSONObject good = find("vehicles", "admin_pid", row.getInt("admin_pid"));
            out.put(new JSONObject(good.toString()).put("desc", good.optString("descr")).put("remain", days(row))
                    .put("status", row.optInt("status")));
        }
        return out;
    }

    /** The guards that the user holds, with the anchor that each guards, as ward_props. */
    private JSONArray wards(JSONObject user) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject row : rows("store_wards", user)) {
            JSONObject good = find("wards", "admin_pid", row.getInt("admin_pid"));
            JSONObject anchor = state.user(row.getInt("fuid"));
            out.put(new JSONObject(good.toString()).put("desc", good.optString("descr")).put("remain", days(row))
                    .put("fuid", row.getInt("fuid")).put("roomid", row.optInt("roomid"))
                    .put("t_nickname", anchor.optString("nickname")).put("anchor_avatar", anchor.optString("avatar"))
                    .put("t_avatar", anchor.optString("avatar")).put("big_avatar", anchor.optString("avatar")));
        }
        return out;
    }

    /** The user's VIP cards as vips. */
    private JSONArray vips(JSONObject user) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject row : rows("store_vips", user)) {
            JSONObject vip = find("vips", "vip", row.getInt("vip"));
            JSONArray products = vip.getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                if (product.getInt("productid") == row.getInt("productid")) {
                    out.put(new JSONObject().put("vip", row.getInt("vip")).put("name", vip.optString("name"))
                            .put("vip_url", vip.optString("vimage")).put("productid", row.getInt("productid"))
                            .put("renew_pid", row.getInt("productid")).put("left", days(row))
                            .put("price", product.optInt("spend")).put("renew_price", product.optInt("renew_price")));
                }
            }
        }
        return out;
    }

    /** The rooms where the user is a controller, with their anchors. */
    private JSONArray manageRooms(JSONObject user) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject row : state.table("managers")) {
            if (row.optInt("uid") != user.getInt("uid")) {
                continue;
            }
            for (JSONObject anchor : state.users()) {
                if (anchor.optInt("roomid") == row.optInt("roomid") && anchor.optInt("anchor") == 1) {
                    out.put(new JSONObject().put("roomid", row.optInt("roomid")).put("nickname", anchor.optString("nickname"))
                            .put("avatar", anchor.optString("avatar")).put("level_url", 0).put("live_status", live(row.optInt("roomid"))));
                }
            }
        }
        return out;
    }

    private int live(int roomid) throws JSONException {
        JSONArray rooms = state.start.optJSONArray("rooms");
        for (int i = 0; rooms != null && i < rooms.length(); i++) {
            if (rooms.getJSONObject(i).optInt("roomid") == roomid) {
                return rooms.getJSONObject(i).optInt("live_status");
            }
        }
        return 0;
    }

    private boolean pay(JSONObject user, int price) throws JSONException {
        if (user.optLong("money") < price) {
            return false;
        }
        user.put("money", user.optLong("money") - price);
        return true;
    }

    /** A copy of a catalogue list. */
    private JSONArray list(String key) throws JSONException {
        return new JSONArray(store.optJSONArray(key) == null ? "[]" : store.getJSONArray(key).toString());
    }

    private JSONObject find(String list, String key, int id) throws JSONException {
        JSONArray items = store.optJSONArray(list);
        for (int i = 0; items != null && i < items.length(); i++) {
            if (items.getJSONObject(i).optInt(key, -1) == id) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /** The user's rows of a table that haven't run out. */
    private List<JSONObject> rows(String table, JSONObject user) throws JSONException {
        List<JSONObject> out = new java.util.ArrayList<>();
        for (JSONObject row : state.table(table)) {
            if (row.getInt("uid") == user.getInt("uid") && days(row) > 0) {
                out.add(row);
            }
        }
        return out;
    }

    private JSONObject row(String table, JSONObject user, String key, int id) throws JSONException {
        for (JSONObject row : rows(table, user)) {
            if (row.getInt(key) == id) {
                return row;
            }
        }
        return null;
    }

    /** The user's row for the good, a new one when the user has none (or it ran out). */
    private JSONObject own(String table, JSONObject user, String key, int id) throws JSONException {
        for (JSONObject row : state.table(table)) {
            if (row.getInt("uid") == user.getInt("uid") && row.getInt(key) == id) {
                return row;
            }
        }
        JSONObject row = new JSONObject().put("uid", user.getInt("uid")).put(key, id).put("until", 0);
        state.table(table).add(row);
        return row;
    }

    private JSONObject ward(JSONObject user, JSONObject anchor, int roomid, int id) throws JSONException {
        for (JSONObject row : state.table("store_wards")) {
            if (row.getInt("uid") == user.getInt("uid") && row.getInt("fuid") == anchor.getInt("uid")
                    && row.getInt("admin_pid") == id) {
                return row;
            }
        }
        JSONObject row = new JSONObject().put("uid", user.getInt("uid")).put("fuid", anchor.getInt("uid")).put("admin_pid", id)
                .put("roomid", roomid > 0 ? roomid : anchor.optInt("roomid")).put("until", 0);
        state.table("store_wards").add(row);
        return row;
    }

    /** Adds the days to what is left of the row, or to now when it ran out. */
    private static void extend(JSONObject row, int days) throws JSONException {
        row.put("until", Math.max(row.optLong("until"), System.currentTimeMillis()) + days * DAY);
    }

    /** The whole days that are left, rounded up. */
    private static int days(JSONObject row) {
        long left = row.optLong("until") - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) ((left + DAY - 1) / DAY);
    }
}
