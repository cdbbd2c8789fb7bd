/*
 * Turns a reward-list reply into a result map. parseResponseToHashMap hands the held response text
 * to parseArmyRewardResult, which records a connect flag, then the status code and message, and on
 * status 0 converts the data object's CustArmyGroupRewardlist array into ArmyRewardBean objects. A
 * literal "fail" reply yields only connect=1, and a body without a status object yields null
 * instead of a map.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.ArmyRewardBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 获取战令
 */
public class GetArmyRewardParser extends ResponseParser {

    public GetArmyRewardParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    public static HashMap<Object, Object> parseArmyRewardResult(String response) {

        HashMap<Object, Object> resultMap = new HashMap<Object, Object>();

        // response must be non-null here, since equals is called on it; parseResponseToHashMap
        // checks this before calling.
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
            // optString gives "" for a missing code, and Integer.parseInt then throws
            // NumberFormatException, which the JSONException catch below does not handle.
            int statuscode = Integer.parseInt(joStatus.optString("statuscode"));
            String message = joStatus.optString("message");
            resultMap.put(ApiEndpoints.statusCodeKey, statuscode);
            resultMap.put(ApiEndpoints.messageKey, message);

            if (statuscode == 0) {
                // A success status with no data object leaves rewardarray null, so no
                // reward list is added.
                JSONObject joContent = json.optJSONObject(DATA_KEY);
                JSONArray rewardarray = joContent == null ? null : joContent.optJSONArray("CustArmyGroupRewardlist");
                if (rewardarray != null && rewardarray.length() > 0) {
                    ArrayList<ArmyRewardBean> dataList = new ArrayList<ArmyRewardBean>();
                    // The empty list built above is replaced by the one jsonToBean returns, which
                    // is stored under "rewardlist" only when the array has at least one element.
                    dataList = ArmyRewardBean.jsonToBean(rewardarray);
                    resultMap.put("rewardlist",dataList);
                }
            }
        } catch (JSONException e) {
            // When the body is malformed JSON, the map is still returned, holding connect=0 and
            // any status entries already put.
            e.printStackTrace();
        }
        return resultMap;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseArmyRewardResult(mResponse);
        }
        return null;
    }
}
