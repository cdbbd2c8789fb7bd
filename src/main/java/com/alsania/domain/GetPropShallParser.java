/*
 * Parses the reply to the prop shop request into a map, and separately offers jsonToBean for
 * turning an "emoji" array into EmojiItem objects. parseToMap sets the "connect" flag, then the
 * status code and message. On status 0 with a data object it fills in several things: the
 * ward_switch int, two MedalListBean lists, and five PropShallBean lists (ward, vehicle, luck
 * number, vip and managed rooms). It also adds the shall_privilege_switch list of ints and four
 * level-URL and medal-count fields. List keys appear only for non-empty arrays, while the last
 * four fields are put whenever data is present.
 */
package com.alsania.domain;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.MedalListBean;
import com.alsania.show.bean.PropShallBean;

import app.emoji.model.EmojiItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPropShallParser extends ResponseParser {
	public GetPropShallParser() {
		super(HTTP_PARSER_HASH_MAP_TYPE);
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		// No held response text gives null, not an empty map.
		if (mResponse != null) {
			return parseToMap(mResponse);
		}
		return null;
	}

	/**
	 * Always returns a list, which is empty when the object has no "emoji" array or the array is
	 * empty. Each entry supplies a code and a url, and optString gives an empty string for a
	 * missing one. This method is independent of parseToMap and of the held response.
	 */
	public static ArrayList<EmojiItem> jsonToBean(JSONObject json) {
		ArrayList<EmojiItem> emojiList = new ArrayList<EmojiItem>();
		JSONArray emojiArr = json.optJSONArray("emoji");
		if (emojiArr != null && emojiArr.length() > 0) {
			for (int i = 0; i < emojiArr.length(); i++) {
				EmojiItem bean = new EmojiItem();
				JSONObject emojiObj = emojiArr.optJSONObject(i);
				bean.setCode(emojiObj.optString("code"));
				bean.setUrl(emojiObj.optString("url"));
				emojiList.add(bean);
			}
		}
		return emojiList;
	}

	public static HashMap<Object, Object> parseToMap(String jsonStr) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		// A reply of exactly "fail" yields {connect: 1}. Any other text gets connect 0 and is
		// parsed as JSON; a JSONException is caught, so the map built so far is still returned.
		if (jsonStr.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject json = new JSONObject(jsonStr);
				JSONObject status = json.optJSONObject(STATUS_KEY);
				// Without a status object the method returns null instead of a map.
				if (status == null) {
					return null;
				}
				// optString turns a numeric status into text first, so both 0 and "0" parse to 0;
				// any other code leaves the map with only connect, status and message.
				int statuscode = Integer.parseInt(status.optString("statuscode"));
				String message = status.optString("message");
				result.put(ApiEndpoints.statusCodeKey, statuscode);
				result.put(ApiEndpoints.messageKey, message);
				if (statuscode == 0) {
					JSONObject data = json.optJSONObject(DATA_KEY);
					if (data != null) {
						// ward_switch defaults to 0 when absent.
						int status_open = data.optInt("ward_switch");
						result.put("ward_switch", status_open);
						JSONArray medal = data.optJSONArray("anchor_medal");
						// Anchor and user medals share one bean type and the same six fields,
						// stored under anchor_medal and user_medal, each only when its array is
						// non-empty.
						if (medal != null && medal.length() > 0) {
							ArrayList<MedalListBean> medal_list = new ArrayList<MedalListBean>();
							for (int i = 0; i < medal.length(); i++) {
								JSONObject obj = medal.optJSONObject(i);
								MedalListBean bean = new MedalListBean();
								bean.setDesc(obj.optString("desc"));
								bean.setMedal_url(obj.optString("medal_url"));
								bean.setValidity(obj.optInt("validity"));
								bean.setIs_use(obj.optInt("is_use"));
								bean.setMedal_id(obj.optInt("medal_id"));
								bean.setStatus(obj.optInt("status"));
								medal_list.add(bean);
							}
							result.put("anchor_medal", medal_list);
						}

						JSONArray user_medal = data.optJSONArray("user_medal");
						if (user_medal != null && user_medal.length() > 0) {
							ArrayList<MedalListBean> medal_list = new ArrayList<MedalListBean>();
							for (int i = 0; i < user_medal.length(); i++) {
								JSONObject obj = user_medal.optJSONObject(i);
								MedalListBean bean = new MedalListBean();
								bean.setDesc(obj.optString("desc"));
								bean.setMedal_url(obj.optString("medal_url"));
								bean.setValidity(obj.optInt("validity"));
								bean.setIs_use(obj.optInt("is_use"));
								bean.setMedal_id(obj.optInt("medal_id"));
								bean.setStatus(obj.optInt("status"));
								medal_list.add(bean);
							}
							result.put("user_medal", medal_list);
						}

						JSONArray wptr = data.optJSONArray("ward_props");
						// Here the anchor's name for a ward comes from t_nickname, not
						// anchor_nickname as in the privilege reply; the avatar still comes from
						// t_avatar.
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
								bean.setAnchor_nickname(obj.optString("t_nickname"));
								bean.setSmall_url(obj.optString("small_url"));
								bean.setAvatar(obj.optString("t_avatar"));
								bean.setBigAvatar(obj.optString("big_avatar"));
								wptrList.add(bean);
							}
							result.put("wardPropsBean", wptrList);
						}

						JSONArray vtpr = data.optJSONArray("vehicle_props");
						// Vehicle beans carry a status and, in this reply, both avatar sizes, but
						// no room or fuid fields.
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
								bean.setAvatar(obj.optString("t_avatar"));
								bean.setBigAvatar(obj.optString("big_avatar"));
								vtprList.add(bean);
							}
							result.put("vehiclePropsBean", vtprList);
						}

						JSONArray lnp = data.optJSONArray("luck_number_props");
						// Luck-number beans keep luck_number as text read through optString,
						// alongside the shared price, duration, status and renew fields.
						if (lnp != null && lnp.length() > 0) {
							ArrayList<PropShallBean> lnpList = new ArrayList<PropShallBean>();
							for (int i = 0; i < lnp.length(); i++) {
								JSONObject obj = lnp.optJSONObject(i);
								PropShallBean bean = new PropShallBean();
								bean.setAdmin_pid(obj.optInt("admin_pid"));
								bean.setPrice(obj.optInt("price"));
								bean.setName(obj.optString("name"));
								bean.setLuck_number(obj.optString("luck_number"));
								bean.setDuration(obj.optString("duration"));
								bean.setDesc(obj.optString("desc"));
								bean.setRemain(obj.optInt("remain"));
								bean.setStatus(obj.optInt("status"));
								bean.setRenew_pid(obj.optInt("renew_pid"));
								bean.setRenew_price(obj.optInt("renew_price"));
								lnpList.add(bean);
							}
							result.put("luckNumberPropsBean", lnpList);
						}

						JSONArray vip = data.optJSONArray("vips");
						// Vip beans use their own fields: productid, left, vip and the image from
						// vip_url.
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
						// Managed-room beans here hold nickname, room id, level_url as an int, and
						// the avatar field only.
						if (mannage != null && mannage.length() > 0) {
							ArrayList<PropShallBean> mannageList = new ArrayList<PropShallBean>();
							for (int i = 0; i < mannage.length(); i++) {
								JSONObject obj = mannage.optJSONObject(i);
								PropShallBean bean = new PropShallBean();
								bean.setNickname(obj.optString("nickname"));
								bean.setRoomid(obj.optInt("roomid"));
								bean.setLevel_url(obj.optInt("level_url"));
								bean.setAvatar(obj.optString("avatar"));
								mannageList.add(bean);
							}
							result.put("manageRoomsBean", mannageList);
						}
						
						
						
						// shall_privilege_switch arrives as comma-separated text and becomes a
						// list of ints; for example, "1,0,1" gives [1, 0, 1]. The key is put only
						// when the text is non-empty, and an absent field also leaves it out
						// because optString returns an empty string.
						ArrayList<Integer> status_list = new ArrayList<Integer>();
						String shall_privilege_switch_str = data.optString("shall_privilege_switch");
						if(!"".equals(shall_privilege_switch_str) && shall_privilege_switch_str != null){
							String[] s_str = shall_privilege_switch_str.split(",");
							if(s_str != null && s_str.length > 0){
								for(int i = 0 ; i < s_str.length ; i++){
									status_list.add(Integer.parseInt(s_str[i]));
								}
								result.put("shall_privilege_switch",status_list);
							}
						}
						
						// These four values are put whenever data exists; absent ones become an
						// empty string or 0.
						result.put("anchor_level_url", data.optString("anchor_level_url"));
						result.put("user_level_url", data.optString("user_level_url"));
						result.put("anchor_medal_num", data.optInt("anchor_medal_num"));
						result.put("user_medal_num", data.optInt("user_medal_num"));
						
						
						
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
