/*
 * Parses a fan spending ranking. On status 0, each object in the data object's fansRanks array is
 * converted by FansConsumInfo.jsonToBean from its text form. The resulting list is stored under
 * "fansRanks", alongside a "hiddenRank" string. parseResponseToHashMap forwards the held response
 * text to the static parser.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 粉丝消费榜
 */
public class GetFansConsumParser extends ResponseParser {

    public GetFansConsumParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    public static HashMap<Object, Object> parseFansConsumResult(String response) {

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
                JSONObject datas = json.optJSONObject(DATA_KEY);
                JSONArray fansRanklist = datas.optJSONArray("fansRanks");

                if (fansRanklist != null && fansRanklist.length() > 0){
                    ArrayList<FansConsumInfo> dataList = new ArrayList<FansConsumInfo>();
                    for (int i = 0; i < fansRanklist.length(); i++){
                        JSONObject fanobj = fansRanklist.optJSONObject(i);
                        // Two filters apply: elements that are not objects are dropped, and so are
                        // objects for which jsonToBean returns null. Example: three elements where
                        // one is a number give a list of at most two.
                        if (fanobj != null) {
                            FansConsumInfo info = FansConsumInfo.jsonToBean(fanobj.toString());
                            if (info != null) {
                                dataList.add(info);
                            }
                        }
                    }
                    resultMap.put("fansRanks",dataList);
                }
                // hiddenRank is stored whenever status is 0, even when fansRanks is missing or
                // empty, and is "" when the key is absent.
                String hiddenRank = datas.optString("hiddenRank");
                resultMap.put("hiddenRank",hiddenRank);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultMap;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseFansConsumResult(mResponse);
        }
        return null;
    }
}
