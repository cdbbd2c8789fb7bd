/*
 * Parses the reply to a privilege request into a map of account figures and owned items.
 * parseToMap first sets a "connect" flag, then the status code and message. On status 0 with a
 * data object it adds five scalar fields as strings and the exp_info and anchor_info objects as
 * JSON text. It also builds up to five lists of PropShallBean from ward_props, vehicle_props,
 * vips, manage_rooms and user_medal. All lists share one bean type but fill different subsets of
 * its fields, so a reader must know which key a bean came from.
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

public class GetPrivilegeParser extends ResponseParser {
	public GetPrivilegeParser() {
		super(HTTP_PARSER_HASH_MAP_TYPE);
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		// Callers get null when no response text is held, which is distinct from the map returned
		// for a "fail" reply.
		if (mResponse != null) {
			return parseToMap(mResponse);
		}
		return null;
	}

	public static HashMap<Object, Object> parseToMap(String jsonStr) {
		HashMap<Object, Object> result = new HashMap<>();
		// Only the exact text "fail" counts as a connection failure and gives {connect: 1};
		// everything else is treated as JSON with connect 0.
		if (jsonStr.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject json = new JSONObject(jsonStr);
				JSONObject status = json.optJSONObject(STATUS_KEY);
				// A reply lacking a status object gives null, while malformed JSON is caught below
				// and still returns the map with connect 0.
				if (status == null) {
					return null;
				}
				// The status code is read as a string and then converted, so a value of "0" or 0
				// both give 0; only 0 unlocks the data section.
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				result.put(ApiEndpoints.statusCodeKey, statuscode);
				result.put(ApiEndpoints.messageKey, message);
				if (statuscode == 0) {
					JSONObject data = json.optJSONObject(DATA_KEY);
					if (data != null) {
						// These five values are stored as strings through optString, so an absent
						// key becomes an empty string rather than a missing entry.
						result.put("money", data.optString("money"));
						result.put("pass_step", data.optString("pass_step"));
						result.put("pass_color", data.optString("pass_color"));
						result.put("total", data.optString("total"));
						result.put("diamond", data.optString("diamond"));
						// exp_info and anchor_info are stored as JSON text; either is stored only
						// when present.
						JSONObject expInfo = data.optJSONObject("exp_info");
						if (expInfo != null) {
							result.put("exp_info", expInfo.toString());
						}
						JSONObject anchorInfo = data.optJSONObject("anchor_info");
						if (anchorInfo != null) {
							result.put("anchor_info", anchorInfo.toString());
						}
						
						JSONArray wptr = data.optJSONArray("ward_props");
						// Each list key below is put only when its array has at least one element,
						// so an absent key means none. Ward beans take their avatar from t_avatar
						// and the anchor's name from anchor_nickname.
						if (wptr != null && wptr.length() > 0) {
							ArrayList<PropShallBean> wptrList = new ArrayList<PropShallBean>();
							for (int i = 0; i < wptr.length(); i++) {
								JSONObject obj = wptr.optJSONObject(i);
								PropShallBean bean = new PropShallBean();
								bean.setAdmin_pid(obj.optInt("admin_pid"));
								bean.setPrice(obj.optInt("price"));
								bean.setName(obj.optString("name"));
								bean.setPic_url(obj.optString("pic_url"));
								bean.setAnchor_avatar(obj.optString("anchor_avatar"));
								bean.setDuration(obj.optString("duration"));
								bean.setDesc(obj.optString("desc"));
								bean.setRemain(obj.optInt("remain"));
								bean.setRoomid(obj.optInt("roomid"));
								bean.setFuid(obj.optInt("fuid"));
								bean.setRenew_pid(obj.optInt("renew_pid"));
								bean.setRenew_price(obj.optInt("renew_price"));
								bean.setAnchor_nickname(obj.optString("anchor_nickname"));
								bean.setSmall_url(obj.optString("small_url"));
								bean.setAvatar(obj.optString("t_avatar"));
								bean.setBigAvatar(obj.optString("big_avatar"));
								wptrList.add(bean);
							}
							result.put("wardPropsBean", wptrList);
						}
						
						JSONArray vtpr = data.optJSONArray("vehicle_props");
						// Vehicle beans carry a status field that ward beans lack, and they have
						// no room, sender or avatar fields.
						if (vtpr != null && vtpr.length() > 0) {
							ArrayList<PropShallBean> vtprList = new ArrayList<PropShallBean>();
							for (int i = 0; i < vtpr.length(); i++) {
								JSONObject obj = vtpr.optJSONObject(i);
								PropShallBean bean = new PropShallBean();
								bean.setAdmin_pid(obj.optInt("admin_pid"));
								bean.setPrice(obj.optInt("price"));
								bean.setName(obj.optString("name"));
								bean.setPic_url(obj.optString("pic_url"));
								bean.setDuration(obj.optString("duration"));
								bean.setDesc(obj.optString("desc"));
								bean.setRemain(obj.optInt("remain"));
								bean.setStatus(obj.optInt("status"));
								bean.setRenew_pid(obj.optInt("renew_pid"));
								bean.setRenew_price(obj.optInt("renew_price"));
								vtprList.add(bean);
							}
							result.put("vehiclePropsBean", vtprList);
						}
						
						JSONArray vip = data.optJSONArray("vips");
						// Vip entries use their own field set: productid, left, vip and the image
						// from vip_url, besides name, price and the renew fields.
						if (vip != null && vip.length() > 0) {
							ArrayList<PropShallBean> vipList = new ArrayList<PropShallBean>();
							for (int i = 0; i < vip.length(); i++) {
								JSONObject obj = vip.optJSONObject(i);
								PropShallBean bean = new PropShallBean();
								bean.setName(obj.optString("name"));
								bean.setProductid(obj.optInt("productid"));
								bean.setLeft(obj.optInt("left"));
								bean.setVip(obj.optInt("vip"));
								bean.setPrice(obj.optInt("price"));
								bean.setV_url(obj.optString("vip_url"));
								bean.setRenew_pid(obj.optInt("renew_pid"));
								bean.setRenew_price(obj.optInt("renew_price"));
								vipList.add(bean);
							}
							result.put("vipPropsBean", vipList);
						}
						
						JSONArray mannage = data.optJSONArray("manage_rooms");
						// Managed-room beans hold only nickname, room id, level_url read as an
						// int, and both avatar sizes.
						if (mannage != null && mannage.length() > 0) {
							ArrayList<PropShallBean> mannageList = new ArrayList<PropShallBean>();
							for (int i = 0; i < mannage.length(); i++) {
								JSONObject obj = mannage.optJSONObject(i);
								PropShallBean bean = new PropShallBean();
								bean.setNickname(obj.optString("nickname"));
								bean.setRoomid(obj.optInt("roomid"));
								bean.setLevel_url(obj.optInt("level_url"));
								bean.setAvatar(obj.optString("avatar"));
								bean.setBigAvatar(obj.optString("big_avatar"));
								mannageList.add(bean);
							}
							result.put("manageRoomsBean", mannageList);
						}
						
						
						JSONArray mannage_medal = data.optJSONArray("user_medal");
						// Medal beans get only medal_url, and the list is stored under
						// manageMedalBean.
						if (mannage_medal != null && mannage_medal.length() > 0) {
							ArrayList<PropShallBean> mannage_medal_list = new ArrayList<PropShallBean>();
							for (int i = 0; i < mannage_medal.length(); i++) {
								JSONObject obj = mannage_medal.optJSONObject(i);
								PropShallBean bean = new PropShallBean();
								bean.setMedal_url(obj.optString("medal_url"));
								mannage_medal_list.add(bean);
							}
							result.put("manageMedalBean", mannage_medal_list);
						}
						
						
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
