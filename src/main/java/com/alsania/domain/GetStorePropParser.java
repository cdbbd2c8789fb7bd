/*
 * Parses a store response into a HashMap holding a connect flag, the status code and the message.
 * When the code is 0 and data exists, it also holds money, current_pid and three product lists:
 * VIP details under "vips", ward props under "wardPropsBean" and vehicles under
 * "vehiclePropsBean". VIP and vehicle items are built by their bean classes from each element's
 * JSON text, while ward items are filled field by field here. The static jsonToBean is a separate
 * helper that reads an "emoji" array into EmojiItem objects; parseToMap does not call it.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.StorePropBean;
import com.alsania.show.bean.StoreVehicleBean;

import app.emoji.model.EmojiItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStorePropParser extends ResponseParser {

    public GetStorePropParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    /**
     * Returns an empty list, never null, when "emoji" is missing or empty. Each element gives one
     * EmojiItem with its code and url, and a missing field becomes "".
     */
    public static ArrayList<EmojiItem> jsonToBean(JSONObject pJson) {
        ArrayList<EmojiItem> emojiBeans = new ArrayList<EmojiItem>();
        JSONArray jsArray = pJson.optJSONArray("emoji");
        if (jsArray != null && jsArray.length() > 0) {
            for (int i = 0; i < jsArray.length(); i++) {
                EmojiItem item = new EmojiItem();
                JSONObject subJson = jsArray.optJSONObject(i);
                item.setCode(subJson.optString("code"));
                item.setUrl(subJson.optString("url"));
                emojiBeans.add(item);
            }
        }
        return emojiBeans;
    }

    public static HashMap<Object, Object> parseToMap(String pResponse) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();

        // Exactly "fail" gives only connect=1.
        if (pResponse.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(pResponse);
                JSONObject status = jsonObject.optJSONObject(STATUS_KEY);
                if (status == null) {
                    // A missing status object makes the result null.
                    return null;
                }
                // A missing or non-numeric statuscode makes parseInt throw NumberFormatException,
                // which is not caught.
                int sc = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ApiEndpoints.statusCodeKey, sc);
                result.put(ApiEndpoints.messageKey, message);

                if (sc == 0) {
                    JSONObject data = jsonObject.optJSONObject(DATA_KEY);
                    if (data != null) {

                        // money and current_pid are stored whenever data exists, 0 when missing.
                        result.put("money", data.optInt("money"));
                        result.put("current_pid", data.optInt("current_pid"));

                        JSONArray vipsJsonArray = data.optJSONArray("vips");
                        // Each list is stored only for a non-empty array, so any of the three keys
                        // can be absent.
                        if (vipsJsonArray != null && vipsJsonArray.length() > 0) {
                            List<VIPDetial> vips = new ArrayList<VIPDetial>();
                            VIPDetial item;
                            for (int i = 0, len = vipsJsonArray.length(); i < len; i++) {
                                item = VIPDetial.jsonToBean(vipsJsonArray.optJSONObject(
                                        i).toString());
                                // Null beans are dropped, so vips can be shorter than the JSON
                                // array.
                                if (item != null) {
                                    vips.add(item);
                                }
                            }
                            result.put("vips", vips);
                        }

                        JSONArray wardJsonArray = data.optJSONArray("wards");
                        if (wardJsonArray != null && wardJsonArray.length() > 0) {
                            ArrayList<StorePropBean> wardPropsBean = new ArrayList<>();
                            JSONObject itemJson;
                            for (int i = 0; i < wardJsonArray.length(); i++) {
                                itemJson = wardJsonArray.optJSONObject(i);
                                StorePropBean item = new StorePropBean();
                                item.setAdmin_pid(itemJson.optInt("admin_pid"));
                                item.setPrice(itemJson.optInt("price"));
                                item.setName(itemJson.optString("name"));
                                item.setPic_url(itemJson.optString("pic_url"));
                                // duration is kept as text, while price, remain and the renew
                                // fields are read as ints, 0 when missing.
                                item.setDuration(itemJson.optString("duration"));
                                // The JSON key "descr" fills the bean's description.
                                item.setDesc(itemJson.optString("descr"));
                                item.setRemain(itemJson.optInt("remain"));
                                item.setRenew_pid(itemJson.optInt("renew_pid"));
                                item.setRenew_price(itemJson.optInt("renew_price"));
                                item.setSmall_url(itemJson.optString("small_url"));
                                item.setUnit(itemJson.optString("unit"));
                                wardPropsBean.add(item);
                            }
                            result.put("wardPropsBean", wardPropsBean);
                        }

                        JSONArray vehiclesJsonArray = data
                                .optJSONArray("vehicles");
                        if (vehiclesJsonArray != null && vehiclesJsonArray.length() > 0) {
                            List<StoreVehicleBean> vehicles = new ArrayList<StoreVehicleBean>();
                            StoreVehicleBean item;
                            for (int i = 0, len = vehiclesJsonArray.length(); i < len; i++) {
                                // Each vehicle element's JSON text goes to
                                // StoreVehicleBean.jsonToBean, and null results are left out.
                                item = StoreVehicleBean.jsonToBean(vehiclesJsonArray
                                        .optJSONObject(i).toString());
                                if (item != null) {
                                    vehicles.add(item);
                                }
                            }
                            // Vehicles are stored under "vehiclePropsBean", a key different from
                            // the JSON name "vehicles".
                            result.put("vehiclePropsBean", vehicles);
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, and the map keeps connect=0 and any entries
                // already added.
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseToMap(mResponse);
        }
        return null;
    }

}
