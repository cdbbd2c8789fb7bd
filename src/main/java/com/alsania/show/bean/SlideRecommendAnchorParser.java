/*
 * Parses the response for a slide recommendation screen into a HashMap. It records a connection
 * flag, the status code and message, and, on status 0, poster beans, box ids and two
 * RecommendAnchorInfo lists. The base ResponseParser calls parseResponseToHashMap with mResponse.
 * The static method can also be called directly with a response string.
 */
package com.alsania.show.bean;

import android.text.TextUtils;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlideRecommendAnchorParser extends ResponseParser {

    public SlideRecommendAnchorParser() {
        // Passing HTTP_PARSER_HASH_MAP_TYPE to the base parser selects the hash-map result, which
        // parseResponseToHashMap provides.
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        // A null response yields null instead of a map, because parseSlideRecommendAnchorList
        // calls equals on its argument.
        if (mResponse != null) {
            return parseSlideRecommendAnchorList(mResponse);
        }
        return null;
    }

    public static HashMap<Object, Object> parseSlideRecommendAnchorList(String response) {
        HashMap<Object, Object> map = new HashMap<>();
        // The literal "fail" response sets "connect" to 1 and returns a map with no other entries.
        // Any other text sets "connect" to 0 and is parsed as JSON.
        if (response.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject responseObject = new JSONObject(response);
                JSONObject status = responseObject.optJSONObject(STATUS_KEY);
                // A response with no status object returns null, unlike the "fail" case, so
                // callers must handle both a null map and a map with "connect" set to 1.
                if (status != null) {
                    // The status code arrives as a string and is converted with Integer.parseInt.
                    // For example, "0" becomes 0 and unlocks the data parsing below.
                    int statuscode = Integer.parseInt(status.optString("statuscode"));
                    String message = status.optString("message");
                    map.put(ApiEndpoints.statusCodeKey, statuscode);
                    map.put(ApiEndpoints.messageKey, message);
                    // Any non-zero code leaves only "connect", the status code and the message in
                    // the map.
                    if (statuscode == 0) {
                        JSONObject data = responseObject.optJSONObject(DATA_KEY);
                        if (data != null) {
                            JSONArray posterDataListJsonArray = data.optJSONArray("posterDataList");
                            if (posterDataListJsonArray != null) {
                                List<SlidePosterBean> posterBeanList = new ArrayList<>();
                                for (int i = 0; i < posterDataListJsonArray.length(); i++) {
                                    JSONObject posterJsonBean = posterDataListJsonArray.optJSONObject(i);
                                    // Null array elements are skipped, so posterList can be
                                    // shorter than posterDataList.
                                    if (posterJsonBean != null) {
                                        SlidePosterBean posterBean = new SlidePosterBean();
                                        posterBean.setAction(posterJsonBean.optString("action"));
                                        posterBean.setImage(posterJsonBean.optString("image"));
                                        posterBeanList.add(posterBean);
                                    }
                                }
                                map.put("posterList", posterBeanList);
                            }
                            JSONArray boxIdListJsonArray = data.optJSONArray("boxIdList");
                            if (boxIdListJsonArray != null) {
                                List<String> shareRecommendBoxIdList = new ArrayList<>();
                                for (int i = 0; i < boxIdListJsonArray.length(); i++) {
                                    String boxId = boxIdListJsonArray.optString(i);
                                    // Empty or missing ids are dropped. For example, ["a", "",
                                    // "b"] becomes [a, b].
                                    if (!TextUtils.isEmpty(boxId)) {
                                        shareRecommendBoxIdList.add(boxId);
                                    }
                                }
                                map.put("boxIdList", shareRecommendBoxIdList);
                            }

                            JSONArray followRoomsJsonArray = data.optJSONArray("followRooms");
                            // The followRooms and recommendRooms entries are stored whatever
                            // RecommendAnchorInfo.jsonToBean returns, including when the array is
                            // absent.
                            List<RecommendAnchorInfo> followRoomsList = RecommendAnchorInfo.jsonToBean(followRoomsJsonArray);
                            map.put("followRooms", followRoomsList);

                            JSONArray recommendRoomsJsonArray = data.optJSONArray("recommendRooms");
                            List<RecommendAnchorInfo> recommendRoomsList = RecommendAnchorInfo.jsonToBean(recommendRoomsJsonArray);
                            map.put("recommendRooms", recommendRoomsList);

                        }
                    }
                } else {
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

}
