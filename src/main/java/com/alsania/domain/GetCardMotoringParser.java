/*
 * Parses the card vehicle list. After the shared connect flag and status entries, each element of
 * a status-0 reply's vehicle_props array becomes one PropShallBean, and the list is stored under
 * "tag". parseResponseToHashMap is the base-class hook and forwards the held response text only
 * when one is held.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.PropShallBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 名片座驾
 */
public class GetCardMotoringParser extends ResponseParser {

    public GetCardMotoringParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    public static HashMap<Object, Object> parseToMap(String response) {

        HashMap<Object, Object> resultMap = new HashMap<Object, Object>();

        if (response.equals("fail")) {
            resultMap.put("connect", 1);
            return resultMap;
        } else {
            resultMap.put("connect", 0);
        }

        JSONObject json = null;

        try {
            json = new JSONObject(response);
            JSONObject joStatus = json.optJSONObject(STATUS_KEY);
            if (joStatus == null) {
                return null;
            }
            int statuscode = Integer.parseInt(joStatus.optString("statuscode"));
            String message = joStatus.optString("message");
            resultMap.put(ApiEndpoints.statusCodeKey, statuscode);
            resultMap.put(ApiEndpoints.messageKey, message);

            if (statuscode == 0){

                JSONObject data = json.optJSONObject(DATA_KEY);
                JSONArray vehicle_props = data.optJSONArray("vehicle_props");
                // plist is created before the length check but is put only when vehicle_props has
                // at least one element, so an empty or absent array leaves "tag" out.
                ArrayList<PropShallBean> plist = new ArrayList<PropShallBean>();

                if (vehicle_props != null && vehicle_props.length() > 0) {

                    for (int i = 0; i < vehicle_props.length(); i++) {
                        JSONObject obj = vehicle_props.optJSONObject(i);

                        PropShallBean bean = new PropShallBean();
                        bean.setAdmin_pid(obj.optInt("admin_pid"));
                        bean.setRenew_pid(obj.optInt("renew_pid"));
                        // The JSON key is "descr" while the bean setter is setDesc, so renaming
                        // either side must keep this pairing.
                        bean.setDesc(obj.optString("descr"));
                        bean.setDuration(obj.optString("duration"));
                        bean.setPic_url(obj.optString("pic_url"));
                        bean.setName(obj.optString("name"));
                        // Numeric fields use optInt and default to 0 when absent, while duration
                        // is read as a string.
                        bean.setPrice(obj.optInt("price"));
                        bean.setRenew_price(obj.optInt("renew_price"));
                        bean.setRemain(obj.optInt("remain"));
                        bean.setSmall_url(obj.optString("small_url"));
                        bean.setStatus(obj.optInt("status"));
                        plist.add(bean);
                    }
                    resultMap.put("tag",plist);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultMap;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseToMap(mResponse);
        }
        return null;
    }
}
