/*
 * Turns the text reply of a red-packet opening request into a loosely typed map. The static
 * parseToMap does the work and can be called directly; the override only forwards the held
 * response to it. The map gets a "connect" flag, then the reply's status code and message, and on
 * status 0 a nickname, avatar, count and a list of opened packets.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.RedPacketResultBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOpenRedPacketParser extends ResponseParser {
	public GetOpenRedPacketParser() {
		super(HTTP_PARSER_HASH_MAP_TYPE);
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		// With no response text held, no map is produced, so callers must handle null as well as a
		// map.
		if (mResponse != null) {
			return parseToMap(mResponse);
		}
		return null;
	}

	public static HashMap<Object, Object> parseToMap(String jsonStr) {
		HashMap<Object, Object> result = new HashMap<>();
		// A reply of exactly "fail" yields only {connect: 1}; any other text sets connect to 0 and
		// is parsed as JSON.
		if (jsonStr.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject json = new JSONObject(jsonStr);
				JSONObject status = json.optJSONObject(STATUS_KEY);
				// A reply without a status object yields null. A JSONException from malformed text
				// is instead caught below, which leaves the map with connect 0 and whatever keys
				// were set before the failure.
				if (status == null) {
					return null;
				}
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				result.put(ApiEndpoints.statusCodeKey, statuscode);
				result.put(ApiEndpoints.messageKey, message);
				if (statuscode == 0) {
					JSONObject data = json.optJSONObject(DATA_KEY);
					JSONObject game = data.optJSONObject("game");
					result.put("nickname", game.optString("nickname"));
					result.put("avatar", game.optString("avatar"));
					result.put("count", game.optInt("count"));

					JSONArray redPacketArr = game.optJSONArray("packets");
					// The "redPacket" key is set only for a non-empty array, so readers must treat
					// its absence as no packets; entries that are not objects are skipped.
					if (redPacketArr != null && redPacketArr.length() > 0) {
						ArrayList<RedPacketResultBean> redPacketList = new ArrayList<RedPacketResultBean>();
						for (int i = 0; i < redPacketArr.length(); i++) {
							JSONObject redPacket = redPacketArr.optJSONObject(i);
							if (redPacket != null) {
								RedPacketResultBean bean = new RedPacketResultBean();
								bean.setId(redPacket.optInt("id"));
								bean.setGameId(redPacket.optInt("gameId"));
								bean.setUid(redPacket.optInt("uid"));
								bean.setAmount(redPacket.optInt("amount"));
								bean.setMax(redPacket.optBoolean("max"));
								bean.setNickname(redPacket.optString("nickname"));
								bean.setAvatar(redPacket.optString("avatar"));
								redPacketList.add(bean);
							}
						}
						result.put("redPacket", redPacketList);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
