package com.alsania.net;

import android.content.Context;
import app.gift.model.GiftItem;
import com.alsania.domain.BlockUserInfo;
import com.alsania.domain.BoardTagPerson;
import com.alsania.domain.GiftInfo;
import com.alsania.domain.MyAttentionInfo;
import com.alsania.domain.PKListBean;
import com.alsania.domain.PrivateCallRecord;
import com.alsania.domain.RateInfo;
import com.alsania.show.bean.ArmyListBean;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.ShowProp;
import com.alsania.show.bean.TeamProtectMemberBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 解析服务端返回的JSON，结果放入HashMap；"connect"为1表示请求失败
public class PhotoHolder {
	/**
	 * These are mutable statics shared by every parser below. Changing one changes the key that
	 * all of them read.
	 */
	public static String statusKey = "status";
	public static String dataKey = "data";

	/**
	 * All parsers share one protocol. A body equal to "fail" sets "connect" to 1. Otherwise
	 * "connect" is set to 0, and the status code and message are copied from the "status" object.
	 * Payload fields are read only when the status code is 0.
	 */
	public static HashMap<Object, Object> parseSimpleResult(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		int statuscode = -1;
		JSONObject status;
		JSONObject data;
		boolean success;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					// optInt falls back to -1 when "statuscode" is missing or not numeric, so such
					// a response never reaches the success branch.
					statuscode = status.optInt("statuscode", -1);
					String message = status.optString("message");
					result.put(AppState.statusCodeKey, statuscode);
					result.put(AppState.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						// isNull is true both for a missing key and for a JSON null. In either
						// case "success" stays out of the map, so callers must handle its absence
						// as well as false.
						if (!data.isNull("success")) {
							success = data.optBoolean("success",false);
							result.put("success", success);
						}
					}
				} else {
					// Returns null when the body parses but has no "status" object, so callers
					// must check for null as well as reading "connect".
					return null;
				}
			} catch (JSONException e) {
				// On a JSON syntax error, the map that was already filled is returned, holding at
				// least "connect"=0.
				e.printStackTrace();
			}
		}
		return result;
	}

	public static HashMap<Object, Object> parseArmyList(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		int statuscode = -1;
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					// statuscode is read as a string and parsed, so both 0 and "0" in the JSON
					// count as success.
					statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(AppState.statusCodeKey, statuscode);
					result.put(AppState.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						if (data != null) {
							List<ArmyListBean> beanList = new ArrayList<ArmyListBean>();
							// The list is copied into a new ArrayList before it is stored under
							// "armylist".
							beanList.addAll(ArmyListBean.jsonToBean(data));
							result.put("armylist", beanList);
						}
					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static HashMap<Object, Object> parseWxPayOrder(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		int statuscode = -1;
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(AppState.statusCodeKey, statuscode);
					result.put(AppState.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						if (data != null) {
							if(!data.isNull("orderId")){
								String orderId = data.optString("orderId");
								result.put("orderid", orderId);
							}
							if(!data.isNull("ret")){
								// "ret" is read as a string and parsed, so a JSON number and a
								// quoted number are both accepted.
								int ret = Integer.parseInt(data.optString("ret"));
								result.put("ret", ret);
							}
							if(!data.isNull("retMsg")){
								String retMsg = data.optString("retMsg");
								result.put("retmsg", retMsg);
							}
							if(!data.isNull("actionTime")){
								String actionTime = data.optString("actionTime");
								result.put("actiontime", actionTime);
							}
							if(!data.isNull("appid")){
								String appid = data.optString("appid");
								result.put("appid", appid);
							}
							if(!data.isNull("mchId")){
								String mchId = data.optString("mchId");
								// The result keys are renamed here, for example mchId becomes
								// "mch_id" and nonceStr becomes "nonce_str". Callers must use the
								// result names, not the JSON names.
								result.put("mch_id", mchId);
							}
							if(!data.isNull("nonceStr")){
								String nonceStr = data.optString("nonceStr");
								result.put("nonce_str", nonceStr);
							}
							if(!data.isNull("prepayId")){
								String prepayId= data.optString("prepayId");
								result.put("prepay_id", prepayId);
							}
							if(!data.isNull("sign")){
								String sign = data.optString("sign");
								result.put("sign", sign);
							}
							if(!data.isNull("timeStamp")){
								String timeStamp = data.optString("timeStamp");
								result.put("timeStamp", timeStamp);
							}
							// token_id is always stored, even when it is absent; optString then
							// yields an empty string. Every other field here is stored only when
							// present and non-null.
							String tokenId = data.optString("token_id");
							result.put("token_id", tokenId);
						}
					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static JSONObject parseDataObject(
			HashMap<Object, Object> result, String json) {
		JSONObject data = null;
		int statuscode = -1;
		JSONObject status;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(AppState.statusCodeKey, statuscode);
					result.put(AppState.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	public static HashMap<Object, Object> parseAnchorMembers(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		int statuscode = -1;
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				// getJSONObject throws JSONException when "status" is absent, so a body with no
				// "status" object is caught below and the map is returned holding only
				// "connect"=0. This differs from the sibling parsers, which return null in that
				// case.
				status = jsonData.getJSONObject(statusKey);
				if (status != null) {
					statuscode = Integer.parseInt(status
							.getString("statuscode"));
					String message = status.getString("message");
					result.put(AppState.statusCodeKey, statuscode);
					result.put(AppState.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						List<TeamProtectMemberBean> beanList = new ArrayList<TeamProtectMemberBean>();
						beanList.addAll(TeamProtectMemberBean
								.jsonToProtectMemberBean(data));
						result.put("anchorMemberList", beanList);
					}
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static HashMap<Object, Object> parsePkList(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		int statuscode = -1;
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(AppState.statusCodeKey, statuscode);
					result.put(AppState.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						if (data != null) {
							List<PKListBean> beanList = new ArrayList<PKListBean>();
							// The list is copied into a new ArrayList before it is stored under
							// "pkList".
							beanList.addAll(PKListBean.jsonToBean(data));
							result.put("pkList", beanList);
						}
					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static HashMap<Object, Object> parseMyAttentionUsers(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					int	 statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(AppState.statusCodeKey, statuscode);
					result.put(AppState.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						JSONArray jsonArray = data.optJSONArray("users");
						if (jsonArray != null && jsonArray.length() > 0) {
							List<MyAttentionInfo> recordList = new ArrayList<MyAttentionInfo>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject beautyNumJsonObj = jsonArray
										.optJSONObject(i);
								MyAttentionInfo info = MyAttentionInfo
										.jsonToMyAttentionInfo(beautyNumJsonObj
												.toString());
								// Entries whose conversion returns null are skipped, so the list
								// size can be less than the array length.
								if (info != null) {
									recordList.add(info);
								}
							}
							// Stored only when "users" is a non-empty array. Callers see a missing
							// key rather than an empty list.
							result.put("users", recordList);
						}}} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	public static HashMap<Object, Object> parsePrivateCallRecords(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					int	 statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(AppState.statusCodeKey, statuscode);
					result.put(AppState.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						JSONArray jsonArray = data.optJSONArray("record");
						if (jsonArray != null && jsonArray.length() > 0) {
							List<PrivateCallRecord> recordList = new ArrayList<PrivateCallRecord>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject beautyNumJsonObj = jsonArray
										.optJSONObject(i);
								PrivateCallRecord info = PrivateCallRecord
										.jsonToPrivateCallRecord(beautyNumJsonObj
												.toString());
								if (info != null) {
									recordList.add(info);
								}
							}
							// Stored only when "record" is a non-empty array. Callers see a
							// missing key rather than an empty list.
							result.put("record", recordList);
						}}} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static HashMap<Object, Object> parseAuctionInfo(String json) {
		// 获取竞拍配置信息
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					int	 statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(AppState.statusCodeKey, statuscode);
					result.put(AppState.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						result.put("cost", data.optInt("cost"));
						// duration, start_dt and end_dt are read as long; optLong returns 0 when a
						// field is missing.
						result.put("duration", data.optLong("duration"));
						result.put("start_dt",
								data.optLong("start_dt"));
						result.put("end_dt", data.optLong("end_dt"));
						result.put("auctor",
								data.optInt("auctor"));
						result.put("auctor_avatar",
								data.optString("auctor_avatar"));
						result.put("auctor_nickname",
								data.optString("auctor_nickname"));
						JSONArray jsonArray = data.optJSONArray("rate");
						// "rate" is stored only when the array is non-empty. Each entry is the
						// "rate" string of the object at that index, in server order.
						String[] rateArray = null;
						if (jsonArray != null && jsonArray.length() > 0) {
							rateArray = new String[jsonArray.length()];
							for (int i = 0; i < jsonArray.length(); i++) {
								rateArray[i] = jsonArray.optJSONObject(i).optString("rate");
							}
							result.put("rate", rateArray);
						}
					}} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static HashMap<Object, Object> parseGiftPackage(String json,int giftid,int giftcount) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		int statuscode = -1;
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(AppState.statusCodeKey, statuscode);
					result.put(AppState.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						int money = data.optInt("money");
						String giftname = data.optString("giftname");
						String giftimage = data.optString("giftimage");
						result.put("money", money);
						result.put("giftname", giftname);
						result.put("giftimage", giftimage);
						// giftid and giftcount are the caller's own arguments, echoed into the
						// result so the handler has them next to the server data.
						result.put("giftid", giftid);
						result.put("giftcount", giftcount);
						
						JSONObject lotteryinfo = data.optJSONObject("lotteryinfo");
						// These default to 0 when "lotteryinfo" is missing, so both keys are
						// always present after a successful status.
						int lotterycount = 0;
						int lotterygold = 0;
						if(lotteryinfo!= null){
							lotterycount = lotteryinfo.optInt("lotterycount");
							lotterygold = lotteryinfo.optInt("lotterygold");
						}
						result.put("lotterycount", lotterycount);
						result.put("lotterygold", lotterygold);
						
						JSONArray packagegifts = data.optJSONArray("packagegifts");
						if (packagegifts != null && packagegifts.length() > 0) {
							List<GiftItem> giftList = new ArrayList<GiftItem>();
							for (int i = 0; i < packagegifts.length(); i++) {
								GiftBean gift = new GiftBean();
								JSONObject giftJsonObj = packagegifts
										.optJSONObject(i);
								String id = giftJsonObj.optString("giftid");
								gift.setId(id);
								gift.setPrice(giftJsonObj.optString("price"));
								gift.setName(giftJsonObj.optString("name"));
								gift.setPic_url(giftJsonObj.optString("pic_url"));
								gift.setGiftNum(giftJsonObj.optInt("gift_num"));
								gift.setNote(giftJsonObj.optString("note"));
								giftList.add(gift);
							}
							result.put("packagegifts", giftList);
						}
						
					}
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static HashMap<Object, Object> parseBlockUsers(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					int	 statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(AppState.statusCodeKey, statuscode);
					result.put(AppState.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						if(data!=null){
						JSONArray jsonArray = data.optJSONArray("users");
						if (jsonArray != null && jsonArray.length() > 0) {
							List<BlockUserInfo> usersList = new ArrayList<BlockUserInfo>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject beautyNumJsonObj = jsonArray
										.optJSONObject(i);
								BlockUserInfo info = BlockUserInfo
										.jsonToUserPage(beautyNumJsonObj
												.toString());
								if (info != null) {
									usersList.add(info);
								}
							}
							// Stored under "blockusers", not under the JSON key "users".
							result.put("blockusers", usersList);
						}}}
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static HashMap<Object, Object> parseRetMsg(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		int statuscode = -1;
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(AppState.statusCodeKey, statuscode);
					result.put(AppState.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						// "retmsg" is stored only when the key is present and non-null.
						if (!data.isNull("retmsg")) {
							String retmsg = data.optString("retmsg");
							result.put("retmsg", retmsg);
						}
					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	// 此接口的状态码和消息直接位于根对象中
	public static HashMap<Object, Object> parsePropList2(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				// Unlike the other parsers, this reads statuscode and message from the root
				// object. A missing "statuscode" gives optInt's default of 0, so a response
				// without it is handled as success.
				int statuscode = jsonData.optInt("statuscode");
				String message = jsonData.optString("message");
				result.put(AppState.statusCodeKey, statuscode);
				result.put(AppState.messageKey, message);
				if (statuscode == 0) {
					data = jsonData.optJSONObject(dataKey);
					if(data!=null){
					JSONArray dataArray = data.optJSONArray("entities");
					// An empty or absent "entities" array returns early, leaving "prop_list" unset
					// rather than mapping it to an empty map.
					if (dataArray == null || dataArray.length() <= 0) {
						return result;
					}
					// A LinkedHashMap keeps the tabs in array order. A repeated "tab" value
					// replaces the earlier entry while keeping its first position.
					Map<String, ShowProp> dataMap = new LinkedHashMap<String, ShowProp>();
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject propTabJson = dataArray.optJSONObject(i);
						String propTab = propTabJson.optString("tab");
						ShowProp showProp = ShowProp.json2BeautiNumBean(propTabJson);
						dataMap.put(propTab, showProp);
					}
					result.put("prop_list", dataMap);
				}}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static HashMap<Object, Object> parseGiftList(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					int	 statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(AppState.statusCodeKey, statuscode);
					result.put(AppState.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						JSONArray jsonArray = data.optJSONArray("gifts");
						if (jsonArray != null && jsonArray.length() > 0) {
							List<GiftInfo> giftsList = new ArrayList<GiftInfo>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.optJSONObject(i);
								GiftInfo gift = new GiftInfo();
								gift.setName(jsonObj.optString("gift_name"));
								gift.setImage(jsonObj.optString("gift_image"));
								gift.setBeautyValue(jsonObj
										.optInt("beautyvalue"));
								gift.setWealthValue(jsonObj
										.optInt("wealthvalue"));
								gift.setMoney(jsonObj.optInt("gift_price"));
								gift.setConsumerNum(jsonObj.optInt("gift_num"));
								giftsList.add(gift);
							}
							// "gifts" is set only when the array is non-empty. Each GiftInfo is
							// built from the gift_* and value fields of its entry.
							result.put("gifts", giftsList);
						}
					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static HashMap<Object, Object> parseBoardTags(String json,
                                                         Context context) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		int statuscode = -1;
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(AppState.statusCodeKey, statuscode);
					result.put(AppState.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						if(data!=null){
							JSONArray tagsArry = data.optJSONArray("roomTags");
							// The list is created before the check, but "tag" is stored only when
							// roomTags has at least one entry.
							List<BoardTagPerson> dataList = new ArrayList<BoardTagPerson>();
							if (tagsArry!=null&& tagsArry.length() > 0) {
								for (int i = 0; i < tagsArry.length(); i++) {
									JSONObject tagJson = tagsArry.optJSONObject(i);
									BoardTagPerson bean = new BoardTagPerson();
									bean.setTag_id(tagJson.optInt("tag_id"));
									bean.setTag_name(tagJson.optString("tag_name"));
									// Every tag starts with select state 0.
									bean.setSelect_statc(0);
									dataList.add(bean);
								}
								result.put("tag", dataList);
							}
						}

					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static HashMap<Object, Object> parseRateSettings(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					int	 statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(AppState.statusCodeKey, statuscode);
					result.put(AppState.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
							if(!data.isNull("status")){
							// "status" and "myrateid" are parsed from their string form into
							// Integers, while the other fields are kept as strings.
							int status1 = Integer.parseInt(data.optString("status"));
							result.put("status", status1);
							}
							if(!data.isNull("status_msg")){
							String status_msg = data.optString("status_msg");
							result.put("status_msg", status_msg);
							}
							if(!data.isNull("mobile")){
							String mobile = data.optString("mobile");
							result.put("mobile", mobile);
							}
							if(!data.isNull("myrate")){
							String myrate = data.optString("myrate");
							result.put("myrate", myrate);
							}
							if(!data.isNull("myrateid")){
							int myrateid = Integer.parseInt(data.optString("myrateid"));
							result.put("myrateid", myrateid);
							}
							if(!data.isNull("sys_message")){
							String sys_message = data.optString("sys_message");
							result.put("sys_message", sys_message);
							}
							// "rate" is read only when it is present and non-null. Entries whose
							// conversion returns null are skipped, so the list can be shorter than
							// the array.
							if(!data.isNull("rate")){
							JSONArray jsonArray = data.optJSONArray("rate");
							if (jsonArray != null && jsonArray.length() > 0) {
								List<RateInfo> ratelList = new ArrayList<RateInfo>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject beautyNumJsonObj = jsonArray
											.optJSONObject(i);
									RateInfo info = RateInfo
											.jsonToRateInfo(beautyNumJsonObj
													.toString());
									if (info != null) {
										ratelList.add(info);
									}
								}
								result.put("rate", ratelList);
							}
							}
						}
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static HashMap<Object, Object> parseMoneyDays(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		// parseDataObject stores "connect", the status code and the message into this same map, so
		// only "money" and "days" are added here.
		JSONObject data = parseDataObject(result, json);
		int money,days;
		// data is non-null only when the status code was 0 and a "data" object was present.
		// Otherwise the map keeps just what parseDataObject put in it.
		if(data!=null){
			money = data.optInt("money");
			days = data.optInt("days");
			result.put("money", money);
			result.put("days", days);
		}
		return result;
	}
	
	public static HashMap<Object, Object> parsePriceNotice(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					int	 statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(AppState.statusCodeKey, statuscode);
					result.put(AppState.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
							// Each field is copied only when it is present and non-null, and all
							// of them are kept as strings.
							if(!data.isNull("price")){
							String price = data.optString("price");
							result.put("price", price);
							}
							if(!data.isNull("max_time")){
							String max_time = data.optString("max_time");
							result.put("max_time", max_time);
							}
							if(!data.isNull("notice")){
							String notice = data.optString("notice");
							result.put("notice", notice);
							}
						}
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	
}
