/*
 * Builds a list of ClothInfoBean objects from an entities array. Unlike the static parsers beside
 * it, parseToMap is an instance method. It relies on the base class's publicParse to fill the
 * result map and hand back the JSON object to read. When publicParse returns null, the map is
 * returned as publicParse left it.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.show.bean.ClothInfoBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 获取身份标签
 */
public class GetCardClothParser extends ResponseParser {

    public GetCardClothParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }

    public HashMap<Object, Object> parseToMap(String response) {
        HashMap<Object, Object> resultMap = new HashMap<Object, Object>();
        JSONObject json = publicParse(resultMap, response);

        if (json != null) {
            // entities is read straight from the object publicParse returns, not from a nested
            // data key.
            JSONArray entities = json.optJSONArray("entities");
            if (entities != null && entities.length() > 0) {
                ArrayList<ClothInfoBean> clothlist = new ArrayList<ClothInfoBean>();
                for (int i = 0; i < entities.length(); i++) {
                    JSONObject userIdentityCardObj = entities.optJSONObject(i);
                    ClothInfoBean cloth = new ClothInfoBean();
                    cloth.setUid(userIdentityCardObj.optInt("uid"));
                    cloth.setAdminPropId(userIdentityCardObj.optInt("adminPropId"));
                    cloth.setName(userIdentityCardObj.optString("name"));
                    cloth.setIcon(userIdentityCardObj.optString("icon"));
                    cloth.setDeadline(userIdentityCardObj.optInt("deadline"));
                    cloth.setUseLevel(userIdentityCardObj.optInt("useLevel"));
                    cloth.setStatus(userIdentityCardObj.optInt("status"));
                    // Each bean copies seven fields: uid, adminPropId, name, icon, deadline,
                    // useLevel and status. Absent keys default to 0 and "" through optInt and
                    // optString. The list goes under "entities" only when the array is non-empty.
                    clothlist.add(cloth);
                }
                resultMap.put("entities", clothlist);
            }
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
