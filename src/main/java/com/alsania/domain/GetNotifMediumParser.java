/*
 * Reads two address strings, web_address and pk_web_address, from a status-0 reply's data object
 * and stores them under the same keys, next to the shared connect flag and status entries.
 * parseNotifMedium is private and reached through parseResponseToHashMap, which returns null when
 * no response is held.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//解析 web_address 与 pk_web_address 配置
public class GetNotifMediumParser extends ResponseParser{
    
    public GetNotifMediumParser() {
        super(HTTP_PARSER_HASH_MAP_TYPE);
    }
    
    private HashMap<Object,Object> parseNotifMedium(String response) {
        HashMap<Object, Object> resultMap = new HashMap<>();
        if (response.equals("fail")) {
            resultMap.put("connect", 1);
            return resultMap;
        } else {
            resultMap.put("connect", 0);
        }
        JSONObject json = null;
        try {
            json = new JSONObject(response);
            JSONObject joStatus = json.optJSONObject(ResponseParser.STATUS_KEY);
            if (joStatus == null) {
                return null;
            }
            // Integer.parseInt is outside what the JSONException catch handles, so a missing or
            // non-numeric statuscode throws NumberFormatException to the caller.
            int statuscode = Integer.parseInt(joStatus.optString("statuscode"));
            String message = joStatus.optString("message");
            resultMap.put(ApiEndpoints.statusCodeKey, statuscode);
            resultMap.put(ApiEndpoints.messageKey, message);
            if (statuscode == 0) {
                JSONObject data = json.optJSONObject(DATA_KEY);
                // optString returns "" for an absent key, so both entries are put on every
                // status-0 reply and are empty when the server omits them.
                String web_address = data.optString("web_address");
                String pk_web_address = data.optString("pk_web_address");
                resultMap.put("web_address", web_address);
                resultMap.put("pk_web_address", pk_web_address);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultMap;
    }
    
    
    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseNotifMedium(mResponse);
        }
        return null;
    }
    
}
