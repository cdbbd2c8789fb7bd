/*
 * Parses the army mass dynamic list response into a HashMap. Beyond the shared connect and status
 * entries, status 0 turns each object in massDynamicList into an ArmyMassListBean, and the beans
 * are collected under the map key masslist. parseResponseToHashMap applies this to the stored
 * response text.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.ArmyMassListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetArmyMassParser extends ResponseParser {

    public GetArmyMassParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    /**
     * Returns a map holding only connect = 1 for the literal "fail", and null when the STATUS_KEY
     * object is absent. On malformed JSON, the partly filled map is returned.
     */
    public static HashMap<Object, Object> parseToMap(String result) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject root = new JSONObject(result);
                JSONObject status = root.optJSONObject(ResponseParser.STATUS_KEY);
                if (null == status) {
                    return null;
                }
                // "0" parses to 0 and enables the list read. An absent statuscode gives an empty
                // string and an uncaught NumberFormatException.
                int code = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, code);
                map.put(ApiEndpoints.messageKey, message);
                if (0 == code) {
                    JSONObject data = root.optJSONObject(ResponseParser.DATA_KEY);
                    if (null != data) {
                        JSONArray massDynamicList = data.optJSONArray("massDynamicList");
                        // With an empty or absent array, the masslist key is left out, so callers
                        // see null for it rather than an empty list.
                        if (null != massDynamicList && massDynamicList.length() > 0) {
                            List<ArmyMassListBean> massListBeans = new ArrayList<>();
                            for (int i = 0; i < massDynamicList.length(); i++) {
                                // Each element must be a JSON object. A non-object yields null
                                // here, and the setter calls below then throw
                                // NullPointerException.
                                JSONObject massDynamicListData = massDynamicList.optJSONObject(i);
                                ArmyMassListBean massListBean = new ArmyMassListBean();
                                massListBean.setRoomId(massDynamicListData.optInt("roomId"));
                                massListBean.setArmyGroupId(massDynamicListData.optInt("armyGroupId"));
                                massListBean.setSubType(massDynamicListData.optInt("subType"));
                                massListBean.setType(massDynamicListData.optInt("type"));
                                // massDate is kept as a long. The other absent keys give 0 or
                                // empty strings.
                                massListBean.setMassDate(massDynamicListData.optLong("massDate"));
                                massListBean.setNickName(massDynamicListData.optString("nickName"));
                                massListBean.setTitle(massDynamicListData.optString("title"));
                                massListBean.setManagerNickName(massDynamicListData.optString("managerNickName"));
                                massListBean.setMessage(massDynamicListData.optString("message"));
                                massListBean.setAvatar(massDynamicListData.optString("avatar"));
                                massListBean.setArmyName(massDynamicListData.optString("armyName"));
                                massListBeans.add(massListBean);

                            }
                            map.put("masslist", massListBeans);

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        return map;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {

        // Without stored response text, no parsing is attempted and null is returned.
        if (mResponse != null) {
            return parseToMap(mResponse);
        }
        return null;
    }

}
