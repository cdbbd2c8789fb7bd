/*
 * Turns a response of the form {"status": {"statuscode", "message"}, "data": {...}} into the shape
 * chosen at construction: a JSONObject, a HashMap holding only the status, or the raw text.
 * parseResponse stores each input in mResponse before dispatching, and the protected parse
 * methods, including overrides, read it from there.
 */
package com.q.http;

import com.alsania.net.ApiEndpoints;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
	public final static int HTTP_PARSER_JSON_OBJ_TYPE = 1;
	public final static int HTTP_PARSER_HASH_MAP_TYPE = 2;
	public final static int HTTP_PARSER_JSON_STR_TYPE = 3;
	/**
	 * Set once in the constructor; any value other than the three constants makes parseResponse
	 * return null.
	 */
	private int mParserType = HTTP_PARSER_JSON_OBJ_TYPE;
	protected String mResponse = null;

	public static String DATA_KEY = "data";
	public static String STATUS_KEY = "status";
	
	public ResponseParser(int type){
		mParserType = type;
	}
	
	/**
	 * Stores the text, then dispatches on the parser type; the string type returns the input
	 * unchanged, even when it is null.
	 */
	public Object parseResponse(String response){
		mResponse = response;
		if(mParserType == HTTP_PARSER_JSON_OBJ_TYPE){
			return this.parseResponseToJSONObj();
		}else if(mParserType == HTTP_PARSER_HASH_MAP_TYPE){
			return this.parseResponseToHashMap();
		}else if(mParserType == HTTP_PARSER_JSON_STR_TYPE){
			return response;
		}
		return null;
	}
	
	/**
	 * Returns a map of the status code and message only. It returns null when the status object is
	 * missing or the text is not JSON.
	 */
	protected HashMap<Object, Object> parseResponseToHashMap(){
		HashMap<Object, Object> status = null;
		try {
			JSONObject responseJSON = new JSONObject(mResponse);
			JSONObject statusJSON = responseJSON.optJSONObject(STATUS_KEY);
			if (statusJSON == null) {
				return null;
			}
			status = new HashMap<Object, Object>();
			// optString renders a numeric or string statuscode as text, so 0 and "0" both give 0.
			// Non-numeric text throws NumberFormatException, which the JSONException catch here
			// does not handle.
			int statuscode = Integer.parseInt(statusJSON.optString("statuscode"));
			String message = statusJSON.optString("message");
			status.put(ApiEndpoints.statusCodeKey, statuscode);
			status.put(ApiEndpoints.messageKey, message);
		} catch (JSONException e) {
			e.printStackTrace();
			status = null;
		}
		return status;
	}

	/**
	 * Flattens the status into top-level code and message and copies data only when the code is 0.
	 * For {"status":{"statuscode":0,"message":"ok"},"data":{"id":5}} the result is code 0, message
	 * ok and data {"id":5}; with code 3 the data is dropped. Returns null when the status is
	 * missing or the text is not JSON.
	 */
	protected JSONObject parseResponseToJSONObj(){
		JSONObject jobj = null;
		try {
			JSONObject responseJSON = new JSONObject(mResponse);
			JSONObject statusJSON = responseJSON.optJSONObject(STATUS_KEY);
			if (statusJSON == null) {
				return null;
			}
			JSONObject result = new JSONObject();
			int statuscode = Integer.parseInt(statusJSON.optString("statuscode"));
			String message = statusJSON.optString("message");
			result.put(ApiEndpoints.statusCodeKey, statuscode);
			result.put(ApiEndpoints.messageKey, message);
			if (statuscode == 0) {
				JSONObject data = responseJSON.optJSONObject(DATA_KEY);
				// When data is missing or not an object, this puts null, which org.json treats as
				// removing the key.
				result.put(DATA_KEY, data);
			}
			jobj = result;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;
	}
	
    /**
     * Fills the caller's map in place and returns the data object. The text "fail" marks a
     * connection failure and only sets connect to 1. Otherwise connect is set to 0, code and
     * message are copied, and data is returned only for code 0. A missing status object or invalid
     * JSON returns null, with connect already set.
     */
    protected JSONObject publicParse(HashMap<Object, Object> status,String result){
        JSONObject jobj = null;
        if(result.equals("fail")){
            status.put("connect", 1);
        }else{
            status.put("connect", 0);
            JSONObject responseJSON;
            try {
                    responseJSON = new JSONObject(result);
                    JSONObject statusJSON = responseJSON.optJSONObject(STATUS_KEY);
                    if (statusJSON == null) {
                            return null;
                    }
                    int statuscode = Integer.parseInt(statusJSON.optString("statuscode"));

                    String message = statusJSON.optString("message");
                    status.put(ApiEndpoints.statusCodeKey, statuscode);
                    status.put(ApiEndpoints.messageKey, message);
                    if(statuscode == 0){
                            jobj = responseJSON.optJSONObject(DATA_KEY);
                    }
            } catch (JSONException e) {
                            e.printStackTrace();						
            }
        }
        return jobj;
    }
}
