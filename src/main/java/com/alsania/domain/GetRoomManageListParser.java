/*
 * Parses the reply listing the rooms a user manages into a map. After the "connect", status code
 * and message steps, a status 0 reply yields two things. The first is a list of RoomManageInfo
 * under manage_rooms, built by handing each entry's JSON text to RoomManageInfo.jsonToBean. The
 * second is a manage_room_num count.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRoomManageListParser extends ResponseParser {
	public GetRoomManageListParser() {
		super(HTTP_PARSER_HASH_MAP_TYPE);
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse != null) {
			return parseRoomManageResult(mResponse);
		}
		return null;
	}

	public static HashMap<Object, Object> parseRoomManageResult(String jsonStr) {
		HashMap<Object, Object> result = new HashMap<>();
		// Exactly "fail" gives {connect: 1}, and a reply without a status object gives null.
		if (jsonStr.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject json = new JSONObject(jsonStr);
				JSONObject status = json.optJSONObject(STATUS_KEY);
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				result.put(ApiEndpoints.statusCodeKey, statuscode);
				result.put(ApiEndpoints.messageKey, message);
				if (statuscode == 0) {
					JSONObject data = json.optJSONObject(DATA_KEY);
					JSONArray manageRooms = data.optJSONArray("manage_rooms");
					if (manageRooms != null && manageRooms.length() > 0) {
						ArrayList<RoomManageInfo> roomManageList = new ArrayList<RoomManageInfo>();
						for (int i = 0; i < manageRooms.length(); i++) {
							JSONObject manageRoom = manageRooms.optJSONObject(i);
							if (manageRoom != null) {
								// Each object is turned back into text for jsonToBean. Null
								// entries and beans returned as null are dropped, so the list can
								// be shorter than the array.
								RoomManageInfo roomInfo = RoomManageInfo.jsonToBean(manageRoom.toString());
								if(roomInfo != null){
									roomManageList.add(roomInfo);
								}
							}
						}
						result.put("manage_rooms",roomManageList);
					}
					// The count is put even when the list key is absent, and is 0 if missing, so
					// it need not match the list's size.
					result.put("manage_room_num",data.optInt("manage_room_num"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
