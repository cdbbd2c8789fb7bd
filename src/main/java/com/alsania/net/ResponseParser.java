/*
 * Turns raw server reply strings into loosely typed HashMap results that callers read by string
 * key, with one static parser per endpoint and no instance state. A parser ends in one of three
 * ways: a map holding only connect = 1 for the "fail" marker, null when the body has no status
 * object, or a map filled up to the point where a caught exception stopped it. Which exceptions
 * are caught differs by method, so a missing data object or non-numeric text reaches the caller
 * from some parsers and not others. Most parsers only build the map. parseGiftConfig,
 * parseSyncStatus and parseLoginAndNotifications also write to shared singletons, preferences,
 * local stores or a Handler, so calling them has effects beyond the returned value.
 */
package com.alsania.net;

import android.content.Context;
import android.text.TextUtils;
import app.gift.model.GiftTemplate;
import com.alsania.domain.CommentInfo;
import com.alsania.domain.ProductsInfo;
import com.alsania.domain.ProfileValueInfo;
import com.alsania.domain.PropInfo;
import com.alsania.domain.PropPerson;
import com.alsania.domain.RankInfo;
import com.alsania.domain.RankListInfos;
import com.alsania.domain.SelectSongInfo;
import com.alsania.show.bean.AffinityBean;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.ShowProp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.alsania.domain.DancerPartner;
import com.alsania.domain.FamilyInfo;
import com.alsania.domain.FamilyMember;
import com.alsania.domain.FamilyMessage;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.GiftInfo;
import com.alsania.domain.PosterInfo;
import com.alsania.domain.RapidLoginInfo;
import com.alsania.domain.RechargeValue;
import com.alsania.domain.RedPacketSetBean;
import com.alsania.domain.RoomMemberInfo;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.utils.LoginSettings;
import com.alsania.cache.ShowResStore;
import com.alsania.domain.ClickSongInfo;
import com.alsania.domain.GameTicketBean;
import com.alsania.domain.GiftPersonInfo;
import com.alsania.domain.PKInfoBean;
import com.alsania.domain.UserPageInfo;
import com.alsania.show.bean.AttackValueInfo;
import com.alsania.show.bean.GiftNotice;
import com.alsania.show.bean.ShowGiftPack;
import com.alsania.show.bean.ShowMember;
import com.alsania.show.bean.ShowResInfo;
import com.alsania.show.bean.SyncStatus;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.JsonUtils;
import music.song.data.model.SongInfo;
import java.util.Date;
import android.os.Handler;
import android.os.Message;
import app.message.MessageDao;
import chat.entity.GuideActionInfo;
import chat.entity.GuideMessageInfo;
import chat.entity.NotificationNumber;
import chat.entity.PushMessageInfo;
import com.alsania.domain.Hotshowmain;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MediaInfo;
import com.alsania.domain.NearByUser;
import com.alsania.domain.OpenRedPacketBean;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.QuickReply;
import com.alsania.domain.ViewerListInfo;
import com.alsania.domain.VipLimitInfo;
import com.alsania.domain.VipRuleInfo;
import com.alsania.provider.FoxMessageDao;
import com.alsania.show.bean.ArmyCreateBean;
import com.alsania.show.bean.TeamContributionBean;
import com.alsania.utils.UserInfoManager;

/**
 * Parses server JSON responses into HashMaps.
 * Most parse methods follow the same pattern:
 *   1. Put "connect" (1 for a "fail" response, else 0)
 *   2. Read statuscode + message from the "status" object
 *   3. If code==0 (success), read the "data" object and build the result map
 */
public class ResponseParser {

	// JSON field name constants
	public static String statusKey = "status";
	/**
	 * Key of the payload object that parsers read once statuscode is 0. Like statusKey it is a
	 * non-final static, so assigning it changes the key looked up by every parser in the class at
	 * once.
	 */
	public static String dataKey = "data";

	/**
	 * Builds gift panel data. gift_list maps each entry's tag to the GiftBean list that
	 * GiftBean.jsonToBean makes from that entry, and gifttpls and money are added beside it.
	 * Unlike most parsers here it catches every Exception. A non-numeric statuscode or a missing
	 * data object therefore returns the partly filled map instead of throwing.
	 */
	public static HashMap<Object, Object> parseGiftListResult(String response) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		// The literal text "fail" is the connection failure marker: connect becomes 1 and nothing
		// else is parsed, so that map lacks statuscode and message. A null response throws
		// NullPointerException right here.
		if (response.equals("fail")) {
			result.put("connect", 1);
		} else {
			// connect 0 only says a body arrived. Callers still have to check statuscode before
			// reading any payload key.
			result.put("connect", 0);
			try {
				JSONObject object = new JSONObject(response);
				JSONObject codeAndMessage = object.optJSONObject(statusKey);
				if (codeAndMessage == null) {
					// A body without a status object yields null rather than a map, so callers
					// must null-check before reading connect.
					return null;
				}
				// optString gives "" when statuscode is absent, and Integer.parseInt("") throws
				// NumberFormatException. The broad catch here absorbs it, leaving only connect in
				// the map.
				int statusCode = Integer.parseInt(codeAndMessage
						.optString("statuscode"));
				String message = codeAndMessage.optString("message");
				result.put(ApiEndpoints.statusCodeKey, statusCode);
				result.put(ApiEndpoints.messageKey, message);
				if (statusCode == 0) {
					JSONObject data = object.optJSONObject(dataKey);

					// money is read before the gift list, so it is present even when gift_list
					// turns out to be missing.
					int money = data.optInt("money");

					JSONArray giftListJson = data.optJSONArray("gift_list");

					// A missing or empty gift_list leaves the key out entirely, so readers must
					// treat an absent gift_list as no gifts.
					if (giftListJson != null && giftListJson.length() > 0) {
						// LinkedHashMap keeps tags in server order, which a plain HashMap would
						// not.
						Map<String, ArrayList<GiftBean>> giftMap = new LinkedHashMap<String, ArrayList<GiftBean>>();
						for (int i = 0; i < giftListJson.length(); i++) {
							JSONObject giftJson = giftListJson.optJSONObject(i);

							String tag = giftJson.optString("tag");
							ArrayList<GiftBean> giftBean = GiftBean.jsonToBean(tag,
									giftJson);
							// Two entries with the same tag collide. The later entry's list
							// replaces the earlier one but keeps the first tag's insertion
							// position.
							giftMap.put(tag, giftBean);
						}
						result.put("gift_list", giftMap);
					}
					// Templates are parsed from the whole data object, so gifttpls is stored even
					// when gift_list was absent.
					result.put("gifttpls", GiftTemplate.parseTemplates(data));
					result.put("money", money);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Parses the reply to an in-room action. The action code passed in picks which data fields are
	 * copied, and it is echoed back under action so one handler can tell replies apart. Codes
	 * without a branch below produce only connect, statuscode, message and action. Only
	 * JSONException is caught, so a missing data object on a matched branch throws
	 * NullPointerException to the caller.
	 */
	public static HashMap<Object, Object> parseActionResult(String response,
			int action) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		List<GiftBean> giftList = new ArrayList<GiftBean>();
		if (response.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			JSONObject codeAndMessage;

			try {
				JSONObject object = new JSONObject(response);
				codeAndMessage = object.optJSONObject(statusKey);
				if (codeAndMessage == null) {
					return null;
				}
				int statusCode = Integer.parseInt(codeAndMessage
						.optString("statuscode"));
				String message = codeAndMessage.optString("message");
				result.put(ApiEndpoints.statusCodeKey, statusCode);
				result.put(ApiEndpoints.messageKey, message);
				// action is stored before the statuscode check, so error replies carry it too.
				result.put("action", action);
				int money = 0;
				if (statusCode == 0) {
					// 观众数量
					if (action == 22) {
						// Code 22 needs only the online count. optInt gives 0 when the field is
						// missing or not numeric.
						int online = object.optJSONObject(dataKey)
								.optInt("online");
						result.put("online", online);
					}
					else if (action == 13
							|| action == 14
							|| action == 53) {
						// Codes 13, 14 and 53 share one reply shape: money, eventTypeId and
						// event_cost, each 0 when absent.
						JSONObject data = object.optJSONObject("data");
						money = data.optInt("money");
						int event_type = data.optInt("eventTypeId");
						int event_cost = data.optInt("event_cost");
						String eventResult = data.optString("");

						result.put("money", money);
						result.put("eventTypeId", event_type);
						result.put("event_cost", event_cost);
					}
					else if (action == 26) {
						JSONObject data = object.optJSONObject("data");
						// has() guards each array, so userjson and giftsJson appear only when the
						// field exists. The raw JSONArray is stored rather than beans, and
						// conversion is left to the caller.
						if (data.has("user")) {
							JSONArray user = data.optJSONArray("user");
							result.put("userjson", user);
						}
						if (data.has("gifts")) {
							JSONArray gifts = data.optJSONArray("gifts");
							result.put("giftsJson", gifts);
						}

					}
					// 送花
					else if (action == 32) {
						// Code 32 returns only the flower count, 0 when absent.
						JSONObject data = object.optJSONObject("data");
						int flower_num = data.optInt("flower_num");
						result.put("flower_num", flower_num);
					}
					else if (action == 33) {
						// Code 33 repeats the tag-keyed grouping of parseGiftListResult without
						// templates. money is stored even when gift_list is empty.
						JSONObject data = object.optJSONObject("data");
						money = data.optInt("money");
						JSONArray giftListJson = data.optJSONArray("gift_list");

						if (giftListJson != null && giftListJson.length() > 0) {
							Map<String, ArrayList<GiftBean>> giftMap = new LinkedHashMap<String, ArrayList<GiftBean>>();
							for (int i = 0; i < giftListJson.length(); i++) {
								JSONObject giftJson = giftListJson
										.optJSONObject(i);

								String tag = giftJson.optString("tag");
								ArrayList<GiftBean> giftBean = GiftBean.jsonToBean(tag,
										giftJson);
								// As in parseGiftListResult, a repeated tag replaces the earlier
								// list in place.
								giftMap.put(tag, giftBean);
							}
							result.put("gift_list", giftMap);
						}
						result.put("money", money);

					}

					else if (action == 30) {
						// Codes 30 and 55 each copy one text field, "" when absent.
						JSONObject data = object.optJSONObject("data");
						String desc = data.optString("descr");
						result.put("descr", desc);
					} else if (action == 55) {
						JSONObject data = object.optJSONObject("data");
						String anonyname = data.optString("anonyname");
						result.put("anonyname", anonyname);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Reads one uploaded image URL from data.str and stores two forms. bigImg is the URL as
	 * returned; smallImg is the same URL with a fixed image-processing query appended. Both keys
	 * are written only when str is non-empty, so a success reply without a URL carries neither.
	 */
	public static HashMap<Object, Object> parseImageUrls(String response) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			JSONObject codeAndMessage;
			try {
				JSONObject object = new JSONObject(response);
				codeAndMessage = object.optJSONObject(statusKey);
				if (codeAndMessage == null) {
					return null;
				}
				int statusCode = Integer.parseInt(codeAndMessage
						.optString("statuscode"));
				String message = codeAndMessage.optString("message");
				map.put(ApiEndpoints.statusCodeKey, statusCode);
				map.put(ApiEndpoints.messageKey, message);
				if (statusCode == 0) {
					JSONObject data = object.optJSONObject(dataKey);
					// A missing data object is tolerated here, unlike in several other parsers,
					// and simply adds no image keys.
					if (data != null) {
						if (!TextUtils.isEmpty(data.optString("str"))) {
							// This is plain concatenation that starts with ?, so str is expected
							// to carry no query string of its own.
							String small = data.optString("str")
									+ "?x-oss-process=image/auto-orient,1/resize,p_50/quality,q_80";
							map.put("smallImg", small);
							map.put("bigImg", data.optString("str"));
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return map;
	}

	// 查看充值商品列表
	public static HashMap<Object, Object> parseProductList(String response) {
		// Reads the recharge product catalogue: money, plus product_list built from each array
		// element's JSON text. When data is present, product_list is always put on success, and it
		// is empty if the array is missing or empty. Entries for which
		// ProductsInfo.jsonToProductsInfo returns null are dropped.
		HashMap<Object, Object> result = new HashMap<Object, Object>();

		if (response.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			JSONObject codeAndMessage;
			try {
				JSONObject object = new JSONObject(response);
				codeAndMessage = object.optJSONObject(statusKey);
				if (codeAndMessage == null) {
					return null;
				}
				int statusCode = Integer.parseInt(codeAndMessage
						.optString("statuscode"));
				String message = codeAndMessage.optString("message");
				result.put(ApiEndpoints.statusCodeKey, statusCode);
				result.put(ApiEndpoints.messageKey, message);
				int money = 0;
				if (statusCode == 0) {
					JSONObject data = object.optJSONObject(dataKey);
					// Requires data whenever statuscode is 0. A missing data object throws
					// NullPointerException, which the JSONException catch does not handle.
					money = data.optInt("money");
					result.put("money", money);
					JSONArray galleryArray = data.optJSONArray("product_list");
					List<ProductsInfo> gallery = new ArrayList<ProductsInfo>();
					if (galleryArray != null && galleryArray.length() > 0) {
						ProductsInfo info;
						int count = galleryArray.length();

						for (int i = 0; i < count; i++) {
							// Each element is turned back into text and re-parsed by ProductsInfo.
							// optJSONObject returns null for a non-object element, and toString on
							// that throws NullPointerException.
							String content = galleryArray.optJSONObject(i)
									.toString();
							info = ProductsInfo.jsonToProductsInfo(content);
							if (info != null)
								gallery.add(info);
						}
					}
					result.put("product_list", gallery);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Hands the status step to PhotoHolder.parseDataObject, which receives the result map and
	 * returns a JSONObject. videoUrl is put only when that object is non-null, and it holds ""
	 * when str is absent.
	 */
	public static HashMap<Object, Object> parseVideoUrl(String response) {
		HashMap<Object, Object> content = new HashMap<>();
		JSONObject object = PhotoHolder.parseDataObject(content, response);
		if (object != null) {

			String str = object.optString("str");
			content.put("videoUrl", str);
		}
		return content;
	}

	/**
	 * Wraps the whole data object into a ProfileValueInfo by passing its JSON text to
	 * ProfileValueInfo.jsonToProfileValue. profilevalue is put only when data exists and that call
	 * returns non-null.
	 */
	public static HashMap<Object, Object> parseProfileValue(String response) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			JSONObject codeAndMessage;

			try {
				JSONObject object = new JSONObject(response);
				codeAndMessage = object.optJSONObject(statusKey);
				if (codeAndMessage == null) {
					return null;
				}
				int statusCode = Integer.parseInt(codeAndMessage
						.optString("statuscode"));
				String message = codeAndMessage.optString("message");
				map.put(ApiEndpoints.statusCodeKey, statusCode);
				map.put(ApiEndpoints.messageKey, message);
				if (statusCode == 0) {
					JSONObject data = object.optJSONObject(dataKey);
					if (data != null) {
						ProfileValueInfo valueInfo = ProfileValueInfo
								.jsonToProfileValue(data.toString());
						if (valueInfo != null) {
							map.put("profilevalue", valueInfo);
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return map;
	}

	/**
	 * Copies family detail fields one by one from data into flat map keys of the same names. Text
	 * fields default to "" and numbers to 0 when missing. The data field status is stored under
	 * the plain key status.
	 */
	public static HashMap<Object, Object> parseFamilyInfo(String response) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			JSONObject codeAndMessage;

			try {
				JSONObject object = new JSONObject(response);
				codeAndMessage = object.optJSONObject(statusKey);
				if (codeAndMessage == null) {
					return null;
				}
				int statusCode = Integer.parseInt(codeAndMessage
						.optString("statuscode"));
				String message = codeAndMessage.optString("message");
				map.put(ApiEndpoints.statusCodeKey, statusCode);
				map.put(ApiEndpoints.messageKey, message);
				if (statusCode == 0) {
					JSONObject data = object.optJSONObject(dataKey);

					// data must be present on success. A missing object makes optString throw
					// NullPointerException past the JSONException catch.
					map.put("url", data.optString("url"));

					map.put("family_name", data.optString("family_name"));

					map.put("family_owner_name",
							data.optString("family_owner_name"));

					map.put("family_image_url",
							data.optString("family_image_url"));

					map.put("family_medal_imgurl",
							data.optString("family_medal_imgurl"));

					map.put("family_introduction",
							data.optString("family_introduction"));

					map.put("family_id", data.optInt("family_id"));

					map.put("status", data.optInt("status"));

					map.put("family_owner_id", data.optInt("family_owner_id"));

					map.put("family_verify_result",
							data.optInt("family_verify_result"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return map;

	}

	/**
	 * Reads the prop shop: money, current_pid, and props, a PropInfo list made from each element's
	 * text. Elements that PropInfo.jsonToBean rejects are skipped, and props is omitted when the
	 * array is missing or empty.
	 */
	public static HashMap<Object, Object> parsePropList(String response) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();

		if (response.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			JSONObject codeAndMessage;
			try {
				JSONObject object = new JSONObject(response);
				codeAndMessage = object.optJSONObject(statusKey);
				if (codeAndMessage == null) {
					return null;
				}
				int statusCode = Integer.parseInt(codeAndMessage
						.optString("statuscode"));
				String message = codeAndMessage.optString("message");
				result.put(ApiEndpoints.statusCodeKey, statusCode);
				result.put(ApiEndpoints.messageKey, message);
				if (statusCode == 0) {
					JSONObject data = object.optJSONObject(dataKey);
					result.put("money", data.optInt("money"));
					result.put("current_pid", data.optInt("current_pid"));
					JSONArray array = data.optJSONArray("props");
					if (array != null && array.length() > 0) {
						String content;
						int listCount = array.length();
						List<PropInfo> gift_list = new ArrayList<PropInfo>();
						PropInfo propInfo;
						for (int j = 0; j < listCount; j++) {
							// get(j) returns the raw element, so a non-object element reaches
							// PropInfo as its plain text instead of failing here.
							content = array.get(j).toString();
							propInfo = PropInfo.jsonToBean(content);
							if (propInfo != null) {
								gift_list.add(propInfo);
							}
						}
						result.put("props", gift_list);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Reads the balance after a spend; the server field nowMoney is stored under newMoney. There
	 * is no "fail" check, so the "fail" text makes the JSONObject constructor throw, and the
	 * method returns an empty map with no connect key.
	 */
	public static HashMap<Object, Object> parseNewMoney(String response,
			Context context) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		JSONObject codeAndMessage;
		try {
			JSONObject object = new JSONObject(response);
			codeAndMessage = object.optJSONObject(statusKey);
			if (codeAndMessage == null) {
				return null;
			}
			int statusCode = Integer.parseInt(codeAndMessage
					.optString("statuscode"));
			String message = codeAndMessage.optString("message");
			result.put(ApiEndpoints.statusCodeKey, statusCode);
			result.put(ApiEndpoints.messageKey, message);
			if (statusCode == 0) {
				JSONObject data = object.optJSONObject(dataKey);
				// Defaults to 0 when nowMoney is absent, which a caller cannot tell apart from a
				// real zero balance.
				result.put("newMoney", data.optInt("nowMoney"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds PropPerson entries from data.users, using only uid and wealthvalue through the
	 * two-argument constructor. persons is omitted when the array is missing or empty.
	 */
	public static HashMap<Object, Object> parsePersonList(String response) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			JSONObject object;
			try {
				object = new JSONObject(response);
				JSONObject codeAndMessage = object.optJSONObject(statusKey);
				if (codeAndMessage == null) {
					return null;
				}
				int statusCode = Integer.parseInt(codeAndMessage
						.optString("statuscode"));
				String message = codeAndMessage.optString("message");
				result.put(ApiEndpoints.statusCodeKey, statusCode);
				result.put(ApiEndpoints.messageKey, message);
				if (statusCode == 0) {
					JSONObject data = object.optJSONObject(dataKey);
					JSONArray arrays = data.optJSONArray("users");
					if (arrays != null && arrays.length() > 0) {
						JSONObject itemJson;
						int num = arrays.length();
						PropPerson person;
						List<PropPerson> persons = new ArrayList<PropPerson>();
						for (int j = 0; j < num; j++) {
							itemJson = arrays.optJSONObject(j);
							// A non-object element makes itemJson null, and this call then throws
							// NullPointerException out of the method.
							person = new PropPerson(itemJson.optInt("uid"),
									itemJson.optInt("wealthvalue"));
							persons.add(person);
						}
						result.put("persons", persons);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();

			}
		}
		return result;
	}

	// Unlike the other parsers, statuscode and message sit at the top level here
	public static HashMap<Object, Object> parseClothList(String response) {
		// On success the entities array becomes an ordered map with a single fixed category key,
		// which holds every item from ShowProp.json2ClothBean. prop_list is omitted when data or
		// entities is missing or empty.
		HashMap<Object, Object> map = new HashMap<Object, Object>();

		if (response.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				JSONObject object = new JSONObject(response);
				// optInt returns 0 when statuscode is absent, so a body with no statuscode at all
				// counts as success here. The parseInt-based parsers throw on such a body instead.
				int statusCode = object.optInt("statuscode");
				String message = object.optString("message");
				map.put(ApiEndpoints.statusCodeKey, statusCode);
				map.put(ApiEndpoints.messageKey, message);
				if (statusCode == 0) {
					JSONObject data = object.optJSONObject(dataKey);
					if (data != null) {
						JSONArray equipArray = data.optJSONArray("entities");

						if (equipArray != null && equipArray.length() > 0) {
							Map<String, ArrayList<ShowProp>> equips = new LinkedHashMap<String, ArrayList<ShowProp>>();
							equips.put("时装", ShowProp.json2ClothBean(equipArray));
							map.put("prop_list", equips);
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Reads one prop and who holds it. prop is the PropInfo from data.prop, and persons is a
	 * PropPerson list built with the five-argument constructor from fuid, nickname, valid, unit
	 * and avatar.
	 */
	public static HashMap<Object, Object> parsePropDetail(String response) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();

		if (response.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			JSONObject codeAndMessage;
			try {
				JSONObject object = new JSONObject(response);
				codeAndMessage = object.optJSONObject(statusKey);
				if (codeAndMessage == null) {
					return null;
				}
				int statusCode = Integer.parseInt(codeAndMessage
						.optString("statuscode"));
				String message = codeAndMessage.optString("message");
				result.put(ApiEndpoints.statusCodeKey, statusCode);
				result.put(ApiEndpoints.messageKey, message);
				if (statusCode == 0) {
					JSONObject data = object.optJSONObject(dataKey);

					JSONObject json = data.optJSONObject("prop");

					// data.prop must be present. optJSONObject returns null for a missing key, and
					// toString on null throws NullPointerException, which escapes the
					// JSONException catch.
					PropInfo bean = PropInfo.jsonToBean(json.toString());

					result.put("prop", bean);

					JSONArray personArray = data.optJSONArray("persons");
					// persons is left out for a missing or empty array, so callers should treat
					// its absence as no holders.
					if (personArray != null && personArray.length() > 0) {
						List<PropPerson> persons = new ArrayList<PropPerson>();
						JSONObject itemObject;
						int count = personArray.length();
						PropPerson person;
						for (int i = 0; i < count; i++) {
							itemObject = personArray.optJSONObject(i);
							person = new PropPerson(itemObject.optInt("fuid"),
									itemObject.optString("nickname"), itemObject
											.optInt("valid"), itemObject
											.optString("unit"), itemObject
											.optString("avatar"));
							persons.add(person);
						}
						result.put("persons", persons);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	/**
	 * Returns the family's class and upgrade description after an upgrade request, with 0 and ""
	 * as defaults. A missing data object throws NullPointerException to the caller.
	 */
	public static HashMap<Object, Object> parseFamilyUpgrade(String response) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			JSONObject codeAndMessage;
			try {
				JSONObject object = new JSONObject(response);
				codeAndMessage = object.optJSONObject(statusKey);
				if (codeAndMessage == null) {
					return null;
				}
				int statusCode = Integer.parseInt(codeAndMessage
						.optString("statuscode"));
				String message = codeAndMessage.optString("message");
				map.put(ApiEndpoints.statusCodeKey, statusCode);
				map.put(ApiEndpoints.messageKey, message);
				if (statusCode == 0) {
					JSONObject data = object.optJSONObject(dataKey);
					map.put("family_class", data.optInt("family_class"));
					map.put("upgrade_desc", data.optString("upgrade_desc"));
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Relies on PhotoHolder.parseDataObject for the status step. success is put only when that
	 * call returns an object, and optBoolean turns a missing success into false.
	 */
	public static HashMap<Object, Object> parseSuccess(String response) {
		HashMap<Object, Object> map = new HashMap<>();

		JSONObject object = PhotoHolder.parseDataObject(map, response);
		if (object != null) {

			boolean success = object.optBoolean("success");
			map.put("success", success);
		}

		return map;
	}

	/**
	 * Turns data.comments into CommentInfo objects via each element's JSON text. Null results are
	 * skipped, and comments is absent for a missing or empty array.
	 */
	public static HashMap<Object, Object> parseCommentList(String response) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();

		if (response.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			JSONObject codeAndMessage;
			try {
				JSONObject object = new JSONObject(response);
				codeAndMessage = object.optJSONObject(statusKey);
				if (codeAndMessage == null) {
					return null;
				}
				int statusCode = Integer.parseInt(codeAndMessage
						.optString("statuscode"));
				String message = codeAndMessage.optString("message");
				map.put(ApiEndpoints.statusCodeKey, statusCode);
				map.put(ApiEndpoints.messageKey, message);
				if (statusCode == 0) {
					JSONObject data = object.optJSONObject(dataKey);
					JSONArray array = data.optJSONArray("comments");
					if (array != null && array.length() > 0) {
						CommentInfo commentInfo;
						int count = array.length();
						List<CommentInfo> comments = new ArrayList<CommentInfo>();
						for (int i = 0; i < count; i++) {
							String content = array.optJSONObject(i).toString();
							commentInfo = CommentInfo.jsonToCommentInfo(content);
							if (commentInfo != null) {
								comments.add(commentInfo);
							}
						}
						map.put("comments", comments);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Reads the user's current level and the level table. user_level_id and user_level_image come
	 * from data, and levels is a RankInfo list that skips null conversions.
	 */
	public static HashMap<Object, Object> parseLevelList(String response) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();

		if (response.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			JSONObject codeAndMessage;
			try {
				JSONObject object = new JSONObject(response);
				codeAndMessage = object.optJSONObject(statusKey);
				if (codeAndMessage == null) {
					return null;
				}
				int statusCode = Integer.parseInt(codeAndMessage
						.optString("statuscode"));
				String message = codeAndMessage.optString("message");
				result.put(ApiEndpoints.statusCodeKey, statusCode);
				result.put(ApiEndpoints.messageKey, message);
				if (statusCode == 0) {
					JSONObject data = object.optJSONObject(dataKey);
					// isNull covers both a missing key and a JSON null, giving 0. Otherwise the
					// value is read as text and parsed, so "12" and 12 both give 12, while a
					// non-numeric string throws NumberFormatException out of the method.
					result.put("user_level_id",
							!data.isNull("user_level_id") ? Integer
									.parseInt(data.optString("user_level_id"))
									: 0);
					// Same guard for the image. optString on a JSON null returns the text "null",
					// so the isNull test is what turns a null image into "".
					result.put("user_level_image",
							!data.isNull("user_level_image") ? data
									.optString("user_level_image") : "");

					JSONArray array = data.optJSONArray("levels");
					if (array != null && array.length() > 0) {
						List<RankInfo> levels = new ArrayList<RankInfo>();

						RankInfo rank;
						int count = array.length();
						for (int i = 0; i < count; i++) {
							String content = array.optJSONObject(i).toString();
							rank = RankInfo.jsonToRankInfo(content);
							if (rank != null) {
								levels.add(rank);
							}
						}
						result.put("levels", levels);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	/**
	 * Builds an AffinityBean from data.closeness by copying eight fields through setters. Numbers
	 * default to 0 and closenessLevelName to "". closeness is put only when both data and
	 * data.closeness exist.
	 */
	public static HashMap<Object, Object> parseAffinity(String response) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			JSONObject codeAndMessage;
			try {
				JSONObject object = new JSONObject(response);
				codeAndMessage = object.optJSONObject(statusKey);
				if (codeAndMessage == null) {
					return null;
				}
				int statusCode = Integer.parseInt(codeAndMessage
						.optString("statuscode"));
				String message = codeAndMessage.optString("message");
				map.put(ApiEndpoints.statusCodeKey, statusCode);
				map.put(ApiEndpoints.messageKey, message);
				if (statusCode == 0) {
					JSONObject data = object.optJSONObject(dataKey);
					if (data != null) {
						JSONObject affinityJson = data.optJSONObject("closeness");
						if (affinityJson != null) {
							AffinityBean affinity = new AffinityBean();
							affinity.setCurrentLevel(affinityJson.optInt("currentLevel"));
							affinity.setNextLevel(affinityJson.optInt("nextLevel"));
							affinity.setClosenessToUpgrade(affinityJson.optInt("closenessToUpgrade"));
							affinity.setProgress(affinityJson.optInt("progress"));
							affinity.setCloseness(affinityJson.optInt("closeness"));
							affinity.setFollowingDays(affinityJson.optInt("followingDays"));
							affinity.setRank(affinityJson.optInt("rank"));
							affinity.setClosenessLevelName(affinityJson.optString("closenessLevelName"));
							map.put("closeness", affinity);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return map;
	}

	/**
	 * 排行榜解析
	 */
	public static HashMap<Object, Object> parseRankListInfos(String response) {
		// Parses a ranking board from data.entities into RankListInfos objects. It skips
		// non-object elements and entries that RankListInfos.parseJson returns as null, and puts
		// items only for a non-empty array.
		HashMap<Object, Object> map = new HashMap<>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			JSONObject codeAndMessage;
			try {
				JSONObject object = new JSONObject(response);
				// getJSONObject throws JSONException when status is missing or not an object. A
				// missing status therefore ends in the catch and returns a map holding only
				// connect, not the null that the optJSONObject-based parsers return.
				codeAndMessage = object.getJSONObject(statusKey);
				if (codeAndMessage == null) {
					return null;
				}
				int statusCode = Integer.parseInt(codeAndMessage
						.optString("statuscode"));
				String message = codeAndMessage.optString("message");
				map.put(ApiEndpoints.statusCodeKey, statusCode);
				map.put(ApiEndpoints.messageKey, message);
				if (statusCode == 0) {
					// getJSONObject also sends a missing data object to the catch, which leaves
					// connect, statuscode and message in the map without items.
					JSONObject data = object.getJSONObject(dataKey);
					if (data != null) {
						JSONArray entites = data.optJSONArray("entities");
						if (entites != null && entites.length() > 0) {
							RankListInfos rankListInfos;
							JSONObject itemObject;
							int count = entites.length();
							List<RankListInfos> items = new ArrayList<RankListInfos>();

							for (int i = 0; i < count; i++) {
								itemObject = entites.optJSONObject(i);
								if (itemObject != null) {
									rankListInfos = RankListInfos
											.parseJson(itemObject);
									if (rankListInfos != null) {
										items.add(rankListInfos);
									}
								}
							}
							map.put("items", items);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return map;
	}

	/**
	 * 解析点歌列表
	 */
	public static HashMap<Object, Object> parseSelectSong(String response) {
		// Reads the song request list. isclicksong is the parsed songStatus, and pointSongList is
		// whatever SelectSongInfo.json2Bean builds from the whole data object.
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			JSONObject codeAndMessage;
			try {
				JSONObject object = new JSONObject(response);
				codeAndMessage = object.optJSONObject(statusKey);
				if (codeAndMessage == null) {
					return null;
				}
				int statusCode = Integer.parseInt(codeAndMessage
						.optString("statuscode"));
				String message = codeAndMessage.optString("message");
				map.put(ApiEndpoints.statusCodeKey, statusCode);
				map.put(ApiEndpoints.messageKey, message);
				if (statusCode == 0) {
					JSONObject data = object.optJSONObject(dataKey);
					// songStatus is read as text and parsed. A missing field gives "", and
					// Integer.parseInt throws NumberFormatException, which escapes because only
					// JSONException is caught.
					map.put("isclicksong",
							Integer.parseInt(data.optString("songStatus")));// 是否点过歌
					List<SelectSongInfo> selectSongInfos = SelectSongInfo
							.json2Bean(data);
					map.put("pointSongList", selectSongInfos);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

    /**
     * Extracts only statuscode and message, with no "fail" check and no connect key. The "fail"
     * text or any other non-JSON body ends in the catch and returns an empty map; a body lacking
     * status returns null.
     */
    public static HashMap<Object, Object> parseStatusMessage(
                    String responseResult, Context context) {
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            try {
                    JSONObject response = new JSONObject(responseResult);
                    JSONObject jsonObject = response.optJSONObject(statusKey);
                    if (jsonObject == null) {
                            return null;
                    }

                    int messageCode = Integer.parseInt(jsonObject
                                    .optString("statuscode"));
                    String messageString = jsonObject.optString("message");

                    map.put(ApiEndpoints.statusCodeKey, messageCode);
                    map.put(ApiEndpoints.messageKey, messageString);
            } catch (JSONException e) {
                    e.printStackTrace();
            }
            return map;
    }


    /**
     * Reads a user's partner summary and partner list. Unlike most list parsers, persons is put
     * whenever statuscode is 0 and holds null when the array is missing or empty, so callers must
     * null-check the value itself.
     */
    public static HashMap<Object, Object> parseDancerPartners(String responseResult) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseResult.equals("fail")) {
            map.put("connect", 1);// 设置连接失败
        } else {
            map.put("connect", 0);//连接成功
            try {
                JSONObject response = new JSONObject(responseResult);

                JSONObject jsonObject = response.optJSONObject(statusKey);
                if (jsonObject == null) {
                    return null;
                }

                int messageCode = Integer.parseInt(jsonObject
                        .optString("statuscode"));
                String messageString = jsonObject.optString("message");

                map.put(ApiEndpoints.statusCodeKey, messageCode);
                map.put(ApiEndpoints.messageKey, messageString);

                if (messageCode == 0) {
                    JSONObject dataObj = response.optJSONObject(dataKey);
                    // The summary fields use optInt and optString defaults, so a missing field
                    // reads as 0 or "" rather than failing.
                    map.put("dp_count", dataObj.optInt("dp_count"));
                    map.put("avatar", dataObj.optString("avatar"));
                    map.put("is_myself", dataObj.optInt("is_myself"));
                    map.put("follow_relation_status", dataObj.optInt("follow_relation_status"));
                    map.put("dp_relation_status", dataObj.optInt("dp_relation_status"));
                    // intimate falls back to the text "0" instead of the usual "" when absent.
                    map.put("intimate", dataObj.optString("intimate", "0"));
                    map.put("category_desc", dataObj.optString("category_desc"));

                    JSONArray personsJsonArray = dataObj.optJSONArray("persons");

                    List<DancerPartner> dancerPartners = null;
                    if (personsJsonArray != null && personsJsonArray.length() > 0) {
                        dancerPartners = new ArrayList<DancerPartner>();
                        DancerPartner dancerPartner = null;
                        int partnersLength = personsJsonArray.length();
                        for (int partnerI = 0; partnerI < partnersLength; partnerI++) {
                            // Each element is turned back into text and handed to
                            // DancerPartner.jsonToBean. Null results are skipped, so the list can
                            // be shorter than the array.
                            dancerPartner = DancerPartner.jsonToBean(personsJsonArray.optJSONObject(partnerI).toString());
                            if (dancerPartner != null) {
                                dancerPartners.add(dancerPartner);
                            }
                        }
                    }
                    map.put("persons", dancerPartners);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }



    /**
     * Parses a quick-login reply without the "fail" check or a connect key. On success the whole
     * data object's text goes to RapidLoginInfo.jsonRapidLoginInfo, and the result is put under
     * rapidloginresult when non-null.
     */
    public static HashMap<Object, Object> parseRapidLogin(
            String responseResult, Context context) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        try {
            JSONObject response = new JSONObject(responseResult);
            JSONObject jsonObject = response.optJSONObject(statusKey);
            if (jsonObject == null) {
                return null;
            }

            int messageCode = Integer.parseInt(jsonObject
                    .optString("statuscode"));
            String messageString = jsonObject.optString("message");

            map.put(ApiEndpoints.statusCodeKey, messageCode);
            map.put(ApiEndpoints.messageKey, messageString);

            if (messageCode == 0) {
                JSONObject dataObj = response.optJSONObject(dataKey);
                // A success reply without data makes dataObj null, and toString throws
                // NullPointerException, which the JSONException catch does not handle.
                RapidLoginInfo result = RapidLoginInfo.jsonRapidLoginInfo(dataObj.toString());
                if (result != null) {
                    map.put("rapidloginresult", result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }


    /**
     * Reads the room's gift and chat configuration. Besides filling the map, it writes the
     * chat-limit settings into the LoginSettings singleton, so calling it changes state that other
     * code reads. On success with data it also stores the room info bean, the tag-grouped gift
     * list and the gift templates.
     */
    public static HashMap<Object, Object> parseGiftConfig(String responseResult) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseResult.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject response = new JSONObject(responseResult);

                JSONObject jsonObject = response.optJSONObject(statusKey);
                if (jsonObject == null) {
                    return null;
                }

                int messageCode = Integer.parseInt(jsonObject
                        .optString("statuscode"));
                String messageString = jsonObject.optString("message");

                map.put(ApiEndpoints.statusCodeKey, messageCode);
                map.put(ApiEndpoints.messageKey, messageString);

                if (messageCode == 0) {
                    JSONObject dataJsonObj = response.optJSONObject(dataKey);
                    List<Integer> chest_config_list = new ArrayList<Integer>();
                    // Only this step and the block below guard against a missing data object.
                    // Without data, the success map holds only the status keys.
                    String shall_chests_switch = dataJsonObj != null ? dataJsonObj.optString("shall_chests_switch") : "";

                    if (!TextUtils.isEmpty(shall_chests_switch)) {
                        // shall_chests_switch is a comma-separated list of integers; for example
                        // "1,0,1" becomes [1, 0, 1]. A part that is not a plain integer, such as "
                        // 1" with a space or an empty part from ",,", throws NumberFormatException
                        // out of the method.
                        String[] array = shall_chests_switch.split(",");
                        if (array != null && array.length > 0) {
                            for (int i = 0; i < array.length; i++) {
                                chest_config_list.add(Integer.parseInt(array[i]));
                            }
                            // shall_chests is put only for a non-empty switch string, so its
                            // absence means no chest configuration.
                            map.put("shall_chests", chest_config_list);
                        }
                    }

                    if (dataJsonObj != null) {
                        map.put("chest_rs_url", dataJsonObj.optString("chest_rs_url"));
                        map.put("gift_rs_url", dataJsonObj.optString("gift_rs_url"));
                        map.put("free_flowerid", dataJsonObj.optInt("free_flowerid"));
                        map.put("flower_add_time", dataJsonObj.optInt("flower_add_time"));
                        map.put("flower_grow_speed", dataJsonObj.optInt("flower_grow_speed"));
                        map.put("flower_num", dataJsonObj.optInt("flower_num"));
                        map.put("visitor_pass", dataJsonObj.optString("visitor_pass"));
                        map.put("has_subscribed", dataJsonObj.optInt("has_subscribed"));
                        //平台信息
                        map.put("resource_id", dataJsonObj.optString("resource_id"));
                        // The visitor fields are read as they arrive. visitor_uid defaults to 0
                        // when absent.
                        map.put("visitor_uid", dataJsonObj.optInt("visitor_uid"));
                        //累计送玫瑰
                        map.put("flower_total_num", dataJsonObj.optInt("flower_total_num"));
                        //保存访客身份标识
                        map.put("visitor_pass", dataJsonObj.optString("visitor_pass"));
                        map.put("is_popup", dataJsonObj.optInt("is_popup"));

                        //发言限制配置
                        LoginSettings setting = LoginSettings.getInstance();
                        setting.setUserGrade(dataJsonObj.optInt("grade"));
                        setting.setMinWealthCredit(dataJsonObj.optInt("min_wealth_credit"));
                        setting.setMaxMsgLength(dataJsonObj.optInt("max_msglength_forlimitation"));
                        setting.setMinSendMsgInterval(dataJsonObj.optInt("min_sendmsg_interval"));
                        setting.setMsgTooLongAlertMessage(dataJsonObj.optString("msg_tolong_alertmessage"));
                        setting.setMinSendMsgAlertMessage(dataJsonObj.optString("min_sendmsg_alertmessage"));
                        setting.setRepeatSendMsgAlertMessage(dataJsonObj.optString("repeat_sendmsg_alertmessage"));

                        // grade is read a second time for the map, so the map and LoginSettings
                        // hold the same value.
                        map.put("grade", dataJsonObj.optInt("grade"));
                        map.put("wand", dataJsonObj.optInt("wand"));
                        map.put("vip", dataJsonObj.optInt("vip"));

                        //公共聊天需要的用户信息
                        BaseInfoInRoom bir = BaseInfoInRoom.jsonToBean(dataJsonObj.toString());
                        map.put("roominfo", bir);

                        JSONArray giftsJsonArray = dataJsonObj.optJSONArray("gift_list");

                        if (giftsJsonArray != null && giftsJsonArray.length() > 0) {
                            // Same tag-keyed LinkedHashMap as in parseGiftListResult: server order
                            // is kept, and a repeated tag replaces the earlier list.
                            LinkedHashMap<String, ArrayList<GiftBean>> giftMap = new LinkedHashMap<String, ArrayList<GiftBean>>();
                            for (int i = 0; i < giftsJsonArray.length(); i++) {
                                JSONObject giftJa = giftsJsonArray.optJSONObject(i);
                                String key = giftJa.optString("tag");
                                ArrayList<GiftBean> value = GiftBean.jsonToBean(key, giftJa);
                                giftMap.put(key, value);
                            }
                            map.put("gift_list", giftMap);
                        }

                        //解析礼物模板
                        map.put("gifttpls", GiftTemplate.parseTemplates(dataJsonObj));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Splits data into three bean lists and a balance. gifts and vip become GiftInfo lists, the
     * prop array becomes a PropInfo list under props, and money is kept as text. Each list key is
     * omitted when its array is missing or empty, and elements the converters reject are skipped.
     */
    public static HashMap<Object, Object> parseGiftsAndProps(
            String responseResult) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseResult.equals("fail")) {
            map.put("connect", 1);// 设置连接失败
        } else {
            map.put("connect", 0);// 设置连接成功
            try {
                JSONObject response = new JSONObject(responseResult);

                JSONObject jsonObject = response.optJSONObject(statusKey);
                if (jsonObject == null) {
                    return null;
                }

                int messageCode = Integer.parseInt(jsonObject
                        .optString("statuscode"));
                String messageString = jsonObject.optString("message");

                map.put(ApiEndpoints.statusCodeKey, messageCode);
                map.put(ApiEndpoints.messageKey, messageString);

                if (messageCode == 0) {
                    JSONObject dataObj = response.optJSONObject(dataKey);
                    // A missing data object throws NullPointerException here, past the
                    // JSONException catch.
                    JSONArray giftsArr = dataObj.optJSONArray("gifts");
                    if (giftsArr != null && giftsArr.length() > 0) {
                        List<GiftInfo> giftList = new ArrayList<GiftInfo>();
                        int length = giftsArr.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject giftObj = giftsArr.optJSONObject(i);
                            GiftInfo gift = GiftInfo.jsonToGiftInfo(giftObj.toString());
                            if (gift != null) {
                                giftList.add(gift);
                            }
                        }

                        map.put("gifts", giftList);
                    }

                    JSONArray vipsArr = dataObj.optJSONArray("vip");
                    if (vipsArr != null && vipsArr.length() > 0) {
                        List<GiftInfo> vipList = new ArrayList<GiftInfo>();
                        int length = vipsArr.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject vipObj = vipsArr.optJSONObject(i);
                            GiftInfo vip = GiftInfo.jsonToGiftInfo(vipObj.toString());
                            if (vip != null) {
                                vipList.add(vip);
                            }
                        }

                        map.put("vip", vipList);
                    }

                    // money stays the raw text here, while the other gift parsers store it as an
                    // int through optInt.
                    String money = dataObj.optString("money");
                    map.put("money", money);

                    JSONArray propsArr = dataObj.optJSONArray("prop");
                    if (propsArr != null && propsArr.length() > 0) {
                        List<PropInfo> propList = new ArrayList<PropInfo>();
                        PropInfo propInfo = null;
                        int length = propsArr.length();
                        for (int i = 0; i < length; i++) {
                            propInfo = PropInfo
                                    .jsonToBean(propsArr.optJSONObject(i).toString());
                            if (propInfo != null) {
                                propList.add(propInfo);
                            }
                        }

                        map.put("props", propList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Reads the family board: the families array is taken from the first entry of data.board and
     * turned into FamilyInfo objects under familys.
     */
    public static HashMap<Object, Object> parseFamilyList(String responseResult) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseResult.equals("fail")) {
            map.put("connect", 1);// 设置连接失败
        } else {
            map.put("connect", 0);// 设置连接成功
            try {
                JSONObject response = new JSONObject(responseResult);

                JSONObject jsonObject = response.optJSONObject(statusKey);
                if (jsonObject == null) {
                    return null;
                }

                int messageCode = Integer.parseInt(jsonObject
                        .optString("statuscode"));
                String messageString = jsonObject.optString("message");

                map.put(ApiEndpoints.statusCodeKey, messageCode);
                map.put(ApiEndpoints.messageKey, messageString);

                if (messageCode == 0) {
                    JSONObject dataObj = response.optJSONObject(dataKey);
                    // The chain needs board to exist with an object at index 0. Otherwise
                    // optJSONArray or optJSONObject returns null, and the next call throws
                    // NullPointerException to the caller.
                    JSONArray familysArr = dataObj.optJSONArray("board")
                            .optJSONObject(0).optJSONArray("families");
                    if (familysArr != null && familysArr.length() > 0) {
                        List<FamilyInfo> familyList = new ArrayList<FamilyInfo>();
                        FamilyInfo familyInfo = null;
                        int length = familysArr.length();
                        for (int i = 0; i < length; i++) {
                            familyInfo = FamilyInfo.jsonToBean(familysArr.optJSONObject(i)
                                    .toString());
                            if (familyInfo != null) {
                                familyList.add(familyInfo);
                            }
                        }

                        map.put("familys", familyList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * 此方法用来解析充值列表
     *
     * @param allFlag 此标志位用来标示是解析 全部内容 还是 现有内容
     */
    public static HashMap<Object, Object> parseRechargeList(String responseResult, int allFlag) {
        // Reads recharge price tiers into RechargeValue lists, with allFlag choosing the layout.
        // With allFlag 1 it reads recharge_list1 and recharge_list2 into keys of the same names;
        // any other value reads only recharge_list. Each key is omitted when its array is missing
        // or empty.
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseResult.equals("fail")) {
            map.put("connect", 1);// 设置连接失败
        } else {
            map.put("connect", 0);// 设置连接成功
            try {
                JSONObject response = new JSONObject(responseResult);

                JSONObject jsonObject = response.optJSONObject(statusKey);
                if (jsonObject == null) {
                    return null;
                }

                int messageCode = Integer.parseInt(jsonObject
                        .optString("statuscode"));
                String messageString = jsonObject.optString("message");

                map.put(ApiEndpoints.statusCodeKey, messageCode);
                map.put(ApiEndpoints.messageKey, messageString);

                if (messageCode == 0) {
                    JSONObject dataObj = response.optJSONObject(dataKey);
                    // Only the exact value 1 selects the two-list layout; 0, 2 or any other number
                    // takes the single-list branch.
                    if (allFlag == 1) {
                        //解析全部充值价格
                        JSONArray rechargeArr = dataObj.optJSONArray("recharge_list1");
                        JSONArray rechargeArr2 = dataObj.optJSONArray("recharge_list2");
                        if (rechargeArr != null && rechargeArr.length() > 0) {
                            List<RechargeValue> rechargeList = new ArrayList<RechargeValue>();
                            RechargeValue rechargeValue = null;
                            int length = rechargeArr.length();
                            for (int i = 0; i < length; i++) {
                                // Each tier is turned back into text for RechargeValue.jsonToBean,
                                // and null results are skipped so the list can be shorter than the
                                // array.
                                rechargeValue = RechargeValue.jsonToBean(rechargeArr.optJSONObject(i)
                                        .toString());
                                if (rechargeValue != null) {
                                    rechargeList.add(rechargeValue);
                                }
                            }

                            map.put("recharge_list1", rechargeList);
                        }

                        if (rechargeArr2 != null && rechargeArr2.length() > 0) {
                            List<RechargeValue> rechargeList = new ArrayList<RechargeValue>();
                            RechargeValue rechargeValue = null;
                            int length = rechargeArr2.length();
                            for (int i = 0; i < length; i++) {
                                rechargeValue = RechargeValue.jsonToBean(rechargeArr2.optJSONObject(i)
                                        .toString());
                                if (rechargeValue != null) {
                                    rechargeList.add(rechargeValue);
                                }
                            }

                            map.put("recharge_list2", rechargeList);
                        }
                    } else {
                        JSONArray rechargeArr = dataObj.optJSONArray("recharge_list");
                        if (rechargeArr != null && rechargeArr.length() > 0) {
                            List<RechargeValue> rechargeList = new ArrayList<RechargeValue>();
                            RechargeValue rechargeValue = null;
                            int length = rechargeArr.length();
                            for (int i = 0; i < length; i++) {
                                rechargeValue = RechargeValue.jsonToBean(rechargeArr.optJSONObject(i)
                                        .toString());
                                if (rechargeValue != null) {
                                    rechargeList.add(rechargeValue);
                                }
                            }

                            map.put("recharge_list", rechargeList);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Passes the text of the whole data object to FamilyInfo.jsonToBean and stores the result
     * under familyinfo. The result is put even when it is null, so callers test the value and not
     * the key.
     */
    public static HashMap<Object, Object> parseFamilyDetail(
            String responseResult) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseResult.equals("fail")) {
            map.put("connect", 1);// 设置连接失败
        } else {
            map.put("connect", 0);// 设置连接成功

            try {
                JSONObject response = new JSONObject(responseResult);

                JSONObject jsonObject = response.optJSONObject(statusKey);
                if (jsonObject == null) {
                    return null;
                }

                int messageCode = Integer.parseInt(jsonObject
                        .optString("statuscode"));
                String messageString = jsonObject.optString("message");

                map.put(ApiEndpoints.statusCodeKey, messageCode);
                map.put(ApiEndpoints.messageKey, messageString);

                if (messageCode == 0) {
                    JSONObject dataObj = response.optJSONObject(dataKey);
                    FamilyInfo familyInfo = FamilyInfo.jsonToBean(dataObj
                            .toString());
                    map.put("familyinfo", familyInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }



    /**
     * Copies the red packet game configuration from data.gameConf into a RedPacketSetBean. Every
     * field, numbers included, is read with optString and stored as text, so callers convert as
     * needed. gameConf is put only when both data and gameConf exist.
     */
    public static HashMap<Object, Object> parseRedPacketConfig(
            String responseResult) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseResult.equals("fail")) {
            map.put("connect", 1);// 设置连接失败
        } else {
            map.put("connect", 0);// 设置连接成功

            try {
                JSONObject response = new JSONObject(responseResult);
                JSONObject jsonObject = response.optJSONObject(statusKey);
                if (jsonObject == null) {
                    return null;
                }

                int messageCode = Integer.parseInt(jsonObject
                        .optString("statuscode"));
                String messageString = jsonObject.optString("message");

                map.put(ApiEndpoints.statusCodeKey, messageCode);
                map.put(ApiEndpoints.messageKey, messageString);

                if (messageCode == 0) {
                    JSONObject dataObj = response.optJSONObject(dataKey);
                    if (dataObj != null) {
                        JSONObject gameConfObj = dataObj.optJSONObject("gameConf");
                        if (gameConfObj != null) {
                            RedPacketSetBean bean = new RedPacketSetBean();

                            bean.setMargin_cust_share(gameConfObj.optString("margin_cust_share"));
                            bean.setDisplay_seconds(gameConfObj.optString("display_seconds"));
                            bean.setInvalid_seconds(gameConfObj.optString("invalid_seconds"));
                            bean.setMax_share(gameConfObj.optString("max_share"));
                            bean.setPublic_chat_display_seconds(gameConfObj.optString("public_chat_display_seconds"));
                            bean.setCurrentMoney(gameConfObj.optString("currentMoney"));
                            bean.setMin_cust_share(gameConfObj.optString("min_cust_share"));
                            bean.setSystem_share(gameConfObj.optString("system_share"));
                            bean.setMax_cust_share(gameConfObj.optString("max_cust_share"));
                            bean.setMax_packet(gameConfObj.optString("max_packet"));
                            bean.setMin_althletic_track_packet(gameConfObj.optString("min_althletic_track_packet"));
                            bean.setOpen_seconds(gameConfObj.optString("open_seconds"));
                            bean.setMin_packet(gameConfObj.optString("min_packet"));

                            // red_packet_mount_list is kept as one string, exactly as the server
                            // sent it, with no splitting here.
                            bean.setRed_packet_mount_list(gameConfObj.optString("red_packet_mount_list"));
                            bean.setAthletic_track_display_seconds(gameConfObj.optString("athletic_track_display_seconds"));
                            bean.setRed_packet_copies(gameConfObj.optString("red_packet_copies"));
                            bean.setMin_share(gameConfObj.optString("min_share"));
                            map.put("gameConf", bean);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Reads my_class and turns the family member list in data.persons into FamilyMember objects
     * under members. members is omitted for a missing or empty array.
     */
    public static HashMap<Object, Object> parseFamilyMembers(
            String responseResult) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseResult.equals("fail")) {
            map.put("connect", 1);// 设置连接失败
        } else {
            map.put("connect", 0);// 设置连接成功
            try {
                JSONObject response = new JSONObject(responseResult);

                JSONObject jsonObject = response.optJSONObject(statusKey);
                if (jsonObject == null) {
                    return null;
                }

                int messageCode = Integer.parseInt(jsonObject
                        .optString("statuscode"));
                String messageString = jsonObject.optString("message");

                map.put(ApiEndpoints.statusCodeKey, messageCode);
                map.put(ApiEndpoints.messageKey, messageString);

                if (messageCode == 0) {
                    JSONObject dataObj = response.optJSONObject(dataKey);
                    map.put("my_class", dataObj.optInt("my_class"));
                    JSONArray membersArr = dataObj.optJSONArray("persons");
                    if (membersArr != null && membersArr.length() > 0) {
                        List<FamilyMember> memberList = new ArrayList<FamilyMember>();
                        FamilyMember member = null;
                        int length = membersArr.length();
                        for (int i = 0; i < length; i++) {
                            // get(i) passes each element's text to FamilyMember.jsonToBean, and
                            // null results are skipped.
                            member = FamilyMember.jsonToBean(membersArr.get(i).toString());
                            if (member != null) {
                                memberList.add(member);
                            }
                        }

                        map.put("members", memberList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * 解析房间成员列表
     */
    public static HashMap<Object, Object> parseRoomMembers(String responseResult) {
        // Reads a page of room members. count comes from totalCount, and each element of entities
        // fills a RoomMemberInfo by direct field assignment.
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseResult.equals("fail")) {
            map.put("connect", 1);// 设置连接失败
        } else {
            map.put("connect", 0);
            try {
                JSONObject statusJSONObject = new JSONObject(responseResult);
                JSONObject statusObj = statusJSONObject.optJSONObject(statusKey);
                if (statusObj == null) {
                    return null;
                }
                int messageCode = Integer.parseInt(statusObj.optString("statuscode"));
                map.put(ApiEndpoints.statusCodeKey, messageCode);
                String messageString = statusObj.optString("message");
                map.put(ApiEndpoints.messageKey, messageString);
                if (messageCode == 0) {
                    JSONObject dataJSONObject = statusJSONObject.optJSONObject(dataKey);
                    // totalCount is the server's full count and can exceed the number of entities
                    // on this page.
                    int count = dataJSONObject.optInt("totalCount");
                    map.put("count", count);
                    JSONArray entities = dataJSONObject.optJSONArray("entities");
                    // Unlike most list parsers, an empty entities array still produces an empty
                    // memberList, so only a missing array leaves the key out.
                    if (entities != null) {
                        ArrayList<RoomMemberInfo> memberList = new ArrayList<>();
                        for (int i = 0; i < entities.length(); i++) {
                            // There is no per-element check: a non-object element makes entity
                            // null, and the next assignment throws NullPointerException, escaping
                            // the JSONException catch.
                            JSONObject entity = entities.optJSONObject(i);
                            RoomMemberInfo memberInfo = new RoomMemberInfo();
                            memberInfo.uid = entity.optInt("uid");
                            memberInfo.headUrl = entity.optString("avatar");
                            memberInfo.nickName = entity.optString("nickname");
                            memberInfo.showValue = entity.optString("userShowValue");
                            memberInfo.tagUrl = entity.optString("verifiedUrl");
                            memberInfo.guardian = entity.optInt("guardianState");
                            memberList.add(memberInfo);
                        }
                        map.put("memberList", memberList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }


    /**
     * Turns the applicant array in data into FamilyMessage objects under messages. Elements the
     * converter rejects are skipped, and the key is omitted for a missing or empty array.
     */
    public static HashMap<Object, Object> parseFamilyMessages(
            String responseResult) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseResult.equals("fail")) {
            map.put("connect", 1);// 设置连接失败
        } else {
            map.put("connect", 0);
            try {
                JSONObject response = new JSONObject(responseResult);

                JSONObject jsonObject = response.optJSONObject(statusKey);
                if (jsonObject == null) {
                    return null;
                }

                int messageCode = Integer.parseInt(jsonObject
                        .optString("statuscode"));
                String messageString = jsonObject.optString("message");

                map.put(ApiEndpoints.statusCodeKey, messageCode);
                map.put(ApiEndpoints.messageKey, messageString);

                if (messageCode == 0) {
                    JSONObject dataObj = response.optJSONObject(dataKey);
                    JSONArray messagesArr = dataObj.optJSONArray("applicant");
                    if (messagesArr != null && messagesArr.length() > 0) {
                        List<FamilyMessage> messageList = new ArrayList<FamilyMessage>();
                        FamilyMessage familyMessage = null;
                        int length = messagesArr.length();
                        for (int i = 0; i < length; i++) {
                            familyMessage = FamilyMessage.jsonToBean(messagesArr
                                    .optJSONObject(i).toString());
                            if (familyMessage != null) {
                                messageList.add(familyMessage);
                            }
                        }

                        map.put("messages", messageList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }


    /**
     * Reads the friend list from data.members into FriendInfo objects, skipping null conversions.
     */
    public static HashMap<Object, Object> parseFriendList(String responseResult) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseResult.equals("fail")) {
            map.put("connect", 1);// 设置连接失败
        } else {
            map.put("connect", 0);
            try {
                JSONObject response = new JSONObject(responseResult);

                JSONObject jsonObject = response.optJSONObject(statusKey);
                if (jsonObject == null) {
                    return null;
                }

                int messageCode = Integer.parseInt(jsonObject
                        .optString("statuscode"));
                String messageString = jsonObject.optString("message");

                map.put(ApiEndpoints.statusCodeKey, messageCode);
                map.put(ApiEndpoints.messageKey, messageString);

                if (messageCode == 0) {
                    JSONObject dataObj = response.optJSONObject(dataKey);
                    JSONArray friendsArr = dataObj.optJSONArray("members");
                    if (friendsArr != null && friendsArr.length() > 0) {
                        List<FriendInfo> friendList = new ArrayList<FriendInfo>();
                        FriendInfo friendInfo = null;
                        int length = friendsArr.length();
                        for (int i = 0; i < length; i++) {
                            friendInfo = FriendInfo.jsonToFriendInfo(friendsArr
                                    .optJSONObject(i).toString());
                            if (friendInfo != null) {
                                friendList.add(friendInfo);
                            }
                        }

                        map.put("friends", friendList);
                    } else {
                        // A missing or empty members array still yields an empty list, so on
                        // success with data the friends key is always present.
                        map.put("friends", new ArrayList<>());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }


    /**
     * Reads family header fields (name, membership flag, id, status and my_class) and the posters
     * from the first element of data.familyposters.
     */
    public static HashMap<Object, Object> parseFamilyPosters(
            String responseResult) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseResult.equals("fail")) {
            map.put("connect", 1);// 设置连接失败
        } else {
            map.put("connect", 0);// 设置连接成功

            try {
                JSONObject response = new JSONObject(responseResult);

                JSONObject jsonObject = response.optJSONObject(statusKey);
                if (jsonObject == null) {
                    return null;
                }

                int messageCode = Integer.parseInt(jsonObject
                        .optString("statuscode"));
                String messageString = jsonObject.optString("message");

                map.put(ApiEndpoints.statusCodeKey, messageCode);
                map.put(ApiEndpoints.messageKey, messageString);

                if (messageCode == 0) {
                    JSONObject dataObj = response.optJSONObject(dataKey);
                    String family_name = dataObj.optString("family_name");
                    map.put("family_name", family_name);
                    int is_family_member = dataObj.optInt("is_family_member");
                    map.put("is_family_member", is_family_member);
                    int family_id = dataObj.optInt("family_id");
                    map.put("family_id", family_id);
                    int family_status = dataObj.optInt("family_status");
                    map.put("family_status", family_status);
                    int my_class = dataObj.optInt("my_class");
                    map.put("my_class", my_class);

                    JSONArray postersArr = dataObj.optJSONArray("familyposters");
                    if (postersArr != null && postersArr.length() > 0) {
                        // Only index 0 is used, and its content array must exist: a missing one
                        // makes contentArr null, and length() throws NullPointerException.
                        JSONObject contentObj = postersArr.optJSONObject(0);
                        JSONArray contentArr = contentObj.optJSONArray("content");
                        List<PosterInfo> posterList = new ArrayList<PosterInfo>();
                        PosterInfo posterInfo;
                        int length = contentArr.length();
                        for (int i = 0; i < length; i++) {
                            posterInfo = PosterInfo.jsonToPosterInfo(contentArr
                                    .optJSONObject(i).toString());
                            if (posterInfo != null) {
                                posterList.add(posterInfo);
                            }
                        }

                        // posters is put even when every conversion returned null, giving an empty
                        // list in that case.
                        map.put("posters", posterList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }


    /**
     * Converts data.family into FamilyInfo search results under familys, skipping null
     * conversions. The key is omitted for a missing or empty array.
     */
    public static HashMap<Object, Object> parseFamilySearchResult(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject dataObj = jsonObject.optJSONObject(dataKey);
                    JSONArray familyArray = dataObj.optJSONArray("family");
                    if (familyArray != null && familyArray.length() > 0) {
                        List<FamilyInfo> data = new ArrayList<>();
                        int len = familyArray.length();
                        for (int i = 0; i < len; ++i) {
                            JSONObject jsonObj = familyArray.optJSONObject(i);
                            String string = jsonObj.toString();
                            FamilyInfo info = FamilyInfo.jsonToBean(string);
                            if (info != null) {
                                data.add(info);
                            }
                        }
                        map.put("familys", data);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }



    /**
     * Reads update information from data: appver, appurl and is_new_android as text, and
     * global_gamehall_status as an int. Nothing beyond the status keys is added when data is
     * missing.
     */
    public static HashMap<Object, Object> parseAppVersion(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject jsonData = jsonObject.optJSONObject(dataKey);
                    if (jsonData != null) {
                        map.put("appver", jsonData.optString("appver"));
                        map.put("appurl", jsonData.optString("appurl"));
                        map.put("is_new_android", jsonData.optString("is_new_android"));
                        // Defaults to 1 rather than the 0 that a plain optInt would give when the
                        // field is absent.
                        map.put("global_gamehall_status", jsonData.optInt("global_gamehall_status", 1));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Builds SongInfo objects from data.entities, setting only songId, singer and name. An empty
     * array gives an empty songList, and a missing one leaves the key out.
     */
    public static HashMap<Object, Object> parseSongList(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject(dataKey);
                    JSONArray jsonArray = dataObject.optJSONArray("entities");
                    if (jsonArray != null) {
                        ArrayList<SongInfo> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject song = jsonArray.optJSONObject(i);
                            // A non-object element makes song null, and the field reads below
                            // throw NullPointerException out of the method.
                            SongInfo songInfo = new SongInfo();
                            songInfo.songId = song.optString("songId");
                            songInfo.singer = song.optString("singer");
                            songInfo.name = song.optString("name");
                            // lyric and audio URLs are read but not kept
                            song.optString("lrcUrl");
                            song.optString("mp3Url");
                            list.add(songInfo);
                        }
                        map.put("songList", list);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Reads only the first game in data.games and flattens its fields into the map. Nothing is
     * added when the array is missing or empty.
     */
    public static HashMap<Object, Object> parseGameInfo(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject dataObj = jsonObject.optJSONObject(dataKey);

                    JSONArray gamesArray = dataObj.optJSONArray("games");
                    if (gamesArray != null && gamesArray.length() > 0) {
                        JSONObject jsonGame = gamesArray.optJSONObject(0);
                        map.put("game_id", jsonGame.optInt("game_id"));
                        map.put("prompt", jsonGame.optString("prompt"));
                        map.put("download_url", jsonGame.optString("download_url"));
                        map.put("package_name", jsonGame.optString("package_name"));
                        map.put("action", jsonGame.optString("action"));
                        map.put("category", jsonGame.optString("category"));


                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Reads a join result. The server field join_flog is stored under join_flag, id under mid, and
     * dateline as a Date.
     */
    public static HashMap<Object, Object> parseJoinInfo(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject dataObj = jsonObject.optJSONObject(dataKey);
                    if (dataObj != null) {
                        // All three values are read as text and parsed, so a missing field gives
                        // "" and throws NumberFormatException out of the method.
                        int flag = Integer.parseInt(dataObj.optString("join_flog"));
                        int mid = Integer.parseInt(dataObj.optString("id"));
                        long tims = Long.parseLong(dataObj.optString("dateline"));
                        // dateline is in seconds and Date takes milliseconds, hence the factor of
                        // 1000; for example "90" becomes 90000 ms after the epoch.
                        Date date = new Date(tims * 1000L);
                        map.put("join_flag", flag);
                        map.put("mid", mid);
                        map.put("dateline", date);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Turns data.coupons into GameTicketBean objects under ticket, calling jsonToBean on a fresh
     * instance for each element.
     */
    public static HashMap<Object, Object> parseTicketList(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject ticketObj = jsonObject.optJSONObject(dataKey);
                    if (ticketObj != null) {
                        JSONArray ticketArray = ticketObj.optJSONArray("coupons");
                        if (ticketArray != null && ticketArray.length() > 0) {
                            List<GameTicketBean> data = new ArrayList<>();
                            for (int i = 0; i < ticketArray.length(); i++) {
                                // getJSONObject throws JSONException for a non-object element.
                                // That ends the loop in the catch and leaves ticket out of the
                                // map.
                                JSONObject jsonObj = ticketArray.getJSONObject(i);
                                GameTicketBean bean = new GameTicketBean().jsonToBean(jsonObj);
                                // Beans are added without a null check, so whatever jsonToBean
                                // returns goes into the list.
                                data.add(bean);
                            }
                            map.put("ticket", data);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    // 只判断返回状态的接口
    public static HashMap<Object, Object> parseStatusOnly(String result) {
        // Builds the map holding connect and, for a JSON body with a status object, statuscode and
        // message; no data fields are read.
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Uses PhotoHolder.parseDataObject for the status step and fills an AttackValueInfo from the
     * object it returns. attackValueInfo is put only when that object is non-null.
     */
    public static HashMap<Object, Object> parseAttackValue(String result) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        JSONObject jsonObject = PhotoHolder.parseDataObject(map, result);
        if (jsonObject != null) {
            AttackValueInfo attackValueInfo = new AttackValueInfo();
            attackValueInfo.operatorAttack = jsonObject.optInt("operatorAttack", 0);
            attackValueInfo.targetAttack = jsonObject.optInt("targetAttack",0);
            attackValueInfo.can = jsonObject.optBoolean("can");
            attackValueInfo.medalurl = jsonObject.optString("medalurl");
            // remainTotal defaults to -1 instead of 0, so a missing count can be told apart from
            // zero remaining.
            attackValueInfo.remainTotal = jsonObject.optInt("remainTotal",-1);
            attackValueInfo.reason = jsonObject.optString("reason");
            attackValueInfo.success = jsonObject.optBoolean("success");

            JSONObject detailJsonObject = jsonObject.optJSONObject("detail");
            if(detailJsonObject != null) {
                // DetailInfo and NumInfo are inner classes, so each is created through the owning
                // attackValueInfo instance. Each stays unset when its sub-object is missing.
                AttackValueInfo.DetailInfo detailInfo = attackValueInfo.new DetailInfo();
                detailInfo.level = detailJsonObject.optInt("level");
                detailInfo.wand = detailJsonObject.optInt("wand");
                detailInfo.admin = detailJsonObject.optInt("admin");
                detailInfo.vip = detailJsonObject.optInt("vip");
                attackValueInfo.detail=detailInfo;
            }

            JSONObject numJsonObject = jsonObject.optJSONObject("num");
            if(numJsonObject != null) {
                AttackValueInfo.NumInfo numInfo = attackValueInfo.new NumInfo();
                numInfo.level = numJsonObject.optInt("level");
                numInfo.wand = numJsonObject.optInt("wand");
                numInfo.vip = numJsonObject.optInt("vip");
                attackValueInfo.num = numInfo;
            }
            map.put("attackValueInfo", attackValueInfo);
        }
        return map;
    }


    /**
     * Returns the same keys as parseStatusOnly: connect, plus statuscode and message when a status
     * object is present.
     */
    public static HashMap<Object, Object> parseStatusAndData(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    jsonObject.optJSONObject(dataKey);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Reads the current PK match from data.pk into a PKInfoBean through setters. Numbers default
     * to 0 and text to "".
     */
    public static HashMap<Object, Object> parsePkInfo(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject dataObj = jsonObject.optJSONObject(dataKey);
                    if (dataObj != null) {
                        JSONObject pkObj = dataObj.optJSONObject("pk");
                        PKInfoBean pkInfoBean = null;
                        // A missing pk and an empty {} both leave the bean null, and pk is still
                        // put whenever data exists. Callers therefore test the value for null
                        // rather than the presence of the key.
                        if (pkObj != null && pkObj.length() > 0) {
                            pkInfoBean = new PKInfoBean();
                            pkInfoBean.setId(pkObj.optInt("id"));
                            pkInfoBean.setNickname(pkObj.optString("nickname"));
                            pkInfoBean.setAvatar(pkObj.optString("avatar"));
                            pkInfoBean.setLevelDef(pkObj.optString("levelDef"));
                            pkInfoBean.setDateline(pkObj.optInt("dateline"));
                            pkInfoBean.setRoomid(pkObj.optInt("roomid"));
                            pkInfoBean.setPkType(pkObj.optInt("pkType"));
                            pkInfoBean.setGlobalPk(pkObj.optInt("globalPk"));
                            pkInfoBean.setQuota(pkObj.optInt("quota"));
                            pkInfoBean.setTime(pkObj.optInt("time"));
                            pkInfoBean.setSelfMoney(pkObj.optInt("selfMoney"));
                            pkInfoBean.setToMoney(pkObj.optInt("toMoney"));
                            pkInfoBean.setTubeMoney(pkObj.optInt("tubeMoney"));
                            pkInfoBean.setWin(pkObj.optInt("win"));
                            pkInfoBean.setToWin(pkObj.optInt("toWin"));
                            pkInfoBean.setDangerousLine(pkObj.optInt("dangerousLine"));
                        }
                        map.put("pk", pkInfoBean);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Nests share settings in a second map stored under share_data. shares holds the raw JSONArray
     * when it is non-empty, and pic_url holds the picture URL text.
     */
    public static HashMap<Object, Object> parseShareData(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    HashMap<Object, Object> shareDataMap = new HashMap<>();
                    JSONObject jsonObj = jsonObject.optJSONObject(dataKey);
                    // Assumes data is present on success; a missing one throws
                    // NullPointerException past the JSONException catch.
                    JSONArray shareArray = jsonObj.optJSONArray("shares");
                    if (shareArray != null && shareArray.length() > 0) {
                        shareDataMap.put("shares", shareArray);
                    }
                    shareDataMap.put("pic_url", jsonObj.optString("pic_url"));
                    map.put("share_data", shareDataMap);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Reads the user page together with contact and membership fields. The status code comes from
     * JsonUtils.getInt instead of Integer.parseInt.
     */
    public static HashMap<Object, Object> parseServiceContacts(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = JsonUtils.getInt(objStatus, "statuscode");
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject jsonObj = jsonObject.optJSONObject(dataKey);
                    // user is a UserPageInfo built from the whole data object and is put only when
                    // non-null; the keys after it are put regardless.
                    UserPageInfo user = UserPageInfo.jsonToUserPage(jsonObj.toString());
                    if (user != null) {
                        map.put("user", user);
                    }
                    map.put("official_qq", jsonObj.optString("official_qq"));
                    map.put("recruit_qq", jsonObj.optString("recruit_qq"));
                    map.put("customer_qq", jsonObj.optString("customer_qq"));
                    // vip falls back to the text "0", so a missing field gives 0, while a
                    // non-numeric value throws NumberFormatException out of the method.
                    map.put("vip_status", Integer.parseInt(jsonObj.optString("vip", "0")));
                    map.put("v_url", jsonObj.optString("v_url"));
                    map.put("beauty_propid", jsonObj.optInt("beauty_propid"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Parses one of two gift payloads that share a data shape. Type 2 yields giftnotice through
     * GiftNotice.json2Bean, type 1 yields giftpack through ShowGiftPack.json2Bean, and any other
     * type adds nothing beyond the status keys.
     */
    public static HashMap<Object, Object> parseGiftData(String result, int type) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject jsonObj = jsonObject.optJSONObject(dataKey);
                    if (jsonObj != null) {
                        if (type == 2) {
                            ArrayList<GiftNotice> notice = GiftNotice.json2Bean(jsonObj);
                            map.put("giftnotice", notice);
                        }else if(type == 1){
                            ArrayList<ShowGiftPack> giftPack = ShowGiftPack.json2Bean(jsonObj);
                            map.put("giftpack", giftPack);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Reads pointCoin and the requested song list. ClickSongInfo.json2Bean receives the whole data
     * object, and its result is put under songlist as returned.
     */
    public static HashMap<Object, Object> parseClickSongs(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject jsonObj = jsonObject.optJSONObject(dataKey);
                    // A missing data object throws NullPointerException here, which escapes the
                    // JSONException catch.
                    int point = jsonObj.optInt("pointCoin");
                    map.put("pointCoin", point);
                    ArrayList<ClickSongInfo> songInfo = ClickSongInfo.json2Bean(jsonObj);
                    map.put("songlist", songInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Reads room head counts, each stored as text, the visitor avatar, and ShowMember lists built
     * from the admin and wand arrays.
     */
    public static HashMap<Object, Object> parseRoomCounts(String result) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject jsonData = jsonObject.optJSONObject(dataKey);
                    if (jsonData != null) {
                        map.put("admin_num", jsonData.optString("admin_num"));
                        map.put("total_num", jsonData.optString("total_num"));
                        map.put("noble_num", jsonData.optString("noble_num"));
                        map.put("wand_num", jsonData.optString("wand_num"));
                        map.put("visitor_avatar", jsonData.optString("visitor_avatar"));
                        map.put("guest", jsonData.optString("guest"));
                        map.put("vnum_plus_guest", jsonData.optString("vnum_plus_guest"));
                        map.put("online_num", jsonData.optString("online_num"));

                        // admin
                        JSONArray visitorArray = jsonData.optJSONArray("admin");
                        if (visitorArray != null && visitorArray.length() > 0) {
                            List<ShowMember> showMembers = new ArrayList<>();
                            int len = visitorArray.length();
                            for (int i = 0; i < len; ++i) {
                                JSONObject obj = visitorArray.optJSONObject(i);
                                // ShowMember.json2Bean receives each element as a JSONObject,
                                // which is null for a non-object element, and its result is added
                                // without a check.
                                ShowMember showMember = ShowMember.json2Bean(obj);
                                showMembers.add(showMember);
                            }
                            map.put("user", showMembers);
                        }
                        // wand
                        JSONArray wandArray = jsonData.optJSONArray("wand");
                        if (wandArray != null && wandArray.length() > 0) {
                            List<ShowMember> showMembers = new ArrayList<>();
                            int len = wandArray.length();
                            for (int i = 0; i < len; ++i) {
                                JSONObject obj = wandArray.optJSONObject(i);
                                ShowMember showMember = ShowMember.json2Bean(obj);
                                showMembers.add(showMember);
                            }
                            map.put("user", showMembers);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Reads big_avatar and roomid from data. The catch takes any Exception, so a missing data
     * object or a bad statuscode returns the partly filled map instead of throwing.
     */
    public static HashMap<Object, Object> parseBigAvatarRoom(String result) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject jsonData = jsonObject.optJSONObject(dataKey);
                    map.put("big_avatar", jsonData.optString("big_avatar"));
                    map.put("roomid", jsonData.optInt("roomid"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Reads room sync state and persists side data as well: the resource version goes to
     * AppPreferences and the resource list to a ShowResStore. SyncStatus is put in the map between
     * those two writes.
     */
    public static HashMap<Object, Object> parseSyncStatus(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject jsonData = jsonObject.optJSONObject(dataKey);
                    if (jsonData != null) {
                        int versionCode = jsonData.optInt("res_ver");
                        // The version is saved as soon as it is read, before the rest of data is
                        // handled, and a missing res_ver saves 0.
                        AppPreferences.saveResVersion(versionCode);
                        int kickSetLevel = jsonData.optInt("kick");
                        int silentSetLevel = jsonData.optInt("silent");
                        int liveStatus = jsonData.optInt("live_status");
                        int roomStatus = jsonData.optInt("room_status");
                        String statusMessage = jsonData.optString("msg");
                        // Constructor order is kick, silent, live status, room status, message.
                        // Swapping two of the ints still compiles but mixes up the fields.
                        SyncStatus syncStatus = new SyncStatus(kickSetLevel, silentSetLevel, liveStatus, roomStatus, statusMessage);
                        map.put("syncstatus", syncStatus);
                        ArrayList<ShowResInfo> showResInfo = ShowResInfo.json2Bean(jsonData);
                        // A new ShowResStore is created on each call, and insertAll receives the
                        // list that ShowResInfo.json2Bean builds from the whole data object.
                        ShowResStore showResStore = new ShowResStore();
                        showResStore.insertAll(showResInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Converts data.senders into GiftPersonInfo objects under giftpersons, skipping null
     * conversions. The key is omitted for a missing or empty array.
     */
    public static HashMap<Object, Object> parseGiftSenders(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject jsonObj = jsonObject.optJSONObject(dataKey);
                    JSONArray sendersArr = jsonObj.optJSONArray("senders");
                    if (sendersArr != null && sendersArr.length() > 0) {
                        List<GiftPersonInfo> data = new ArrayList<>();
                        for (int i = 0; i < sendersArr.length(); i++) {
                            JSONObject sender = sendersArr.optJSONObject(i);
                            // A non-object element makes sender null, and toString throws
                            // NullPointerException out of the method.
                            GiftPersonInfo senderInfo = GiftPersonInfo.jsonToGiftPerson(sender.toString());
                            if (senderInfo != null) {
                                data.add(senderInfo);
                            }
                        }
                        map.put("giftpersons", data);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * 解析军团贡献榜
     */
    public static HashMap<Object, Object> parseArmyContribution(
            String responseStr) {
        // Reads the army contribution board. The list from
        // TeamContributionBean.jsonToContributionBean is copied into a new ArrayList before it is
        // put. Any Exception is caught, so a failure leaves the map with whatever keys were
        // already set.
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        int statuscode;
        String message;
        if (responseStr.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject mainObject = new JSONObject(responseStr);
                JSONObject status = mainObject.optJSONObject(statusKey);
                // A missing status still returns null, as in the other parsers, even though this
                // method catches every exception.
                if (status == null)
                    return null;
                statuscode = Integer.parseInt(status.optString("statuscode"));
                message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    // status==0,执行
                    JSONObject data = mainObject.optJSONObject(dataKey);
                    ArrayList<TeamContributionBean> contributionBean = new ArrayList<TeamContributionBean>();
                    // addAll copies the elements, so the stored list is separate from the one the
                    // converter returned.
                    contributionBean.addAll(TeamContributionBean
                            .jsonToContributionBean(data));
                    map.put("armyContribution", contributionBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * 解析附近的人的列表
     */
    public static HashMap<Object, Object> parseNearByUsers(
            String nearByUsersResponseStr) {
        // Reads nearby users from the persons array inside the first element of data.nearby,
        // converting each element through NearByUser.jsonToNearByUser and skipping null results.
        int statuscode;
        String message;
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (nearByUsersResponseStr.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject mainObject = new JSONObject(nearByUsersResponseStr);
                JSONObject status = mainObject.optJSONObject(statusKey);
                if (status == null)
                    return null;
                statuscode = Integer.parseInt(status.optString("statuscode"));
                message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);

                if (statuscode == 0) {
                    JSONObject data = mainObject.optJSONObject(dataKey);
                    JSONArray arrays = data.optJSONArray("nearby");
                    // Each step of the nearby[0].persons path is null-guarded, so a missing nearby
                    // array or first element just omits users. Only a missing data object throws.
                    JSONObject firstNearby = arrays != null ? arrays.optJSONObject(0) : null;
                    arrays = firstNearby != null ? firstNearby.optJSONArray("persons") : null;
                    if (arrays != null && arrays.length() > 0) {
                        List<NearByUser> nearByUsers = new ArrayList<NearByUser>();
                        for (int i = 0; i < arrays.length(); i++) {
                            JSONObject personObject = arrays.optJSONObject(i);
                            NearByUser nearByUser = NearByUser.jsonToNearByUser(personObject.toString());
                            if (nearByUser != null) {
                                nearByUsers.add(nearByUser);
                            }
                        }
                        map.put("users", nearByUsers);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * 解析主播观众列表
     */
    public static HashMap<Object, Object> parseViewerList(
            String viewerListResponseStr) {
        // Reads viewer counts as ints and splits the viewers into anchor and user groups. Each
        // group is produced by ViewerListInfo.jsonToBean from the data object and the name of the
        // group.
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (viewerListResponseStr.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject mainObject = new JSONObject(viewerListResponseStr);
                JSONObject status = mainObject.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);

                if (statuscode == 0) {
                    JSONObject data = mainObject.optJSONObject(dataKey);
                    if (data != null) {
                        // The counts default to 0 when absent. A missing data object adds none of
                        // them.
                        map.put("guest", data.optInt("guest"));
                        map.put("hasNext", data.optInt("hasNext"));
                        map.put("admin_num", data.optInt("admin_num"));
                        map.put("wand_num", data.optInt("wand_num"));
                        map.put("total_admin_num", data.optInt("total_admin_num"));//管理员总数量
                        map.put("wand_online_num", data.optInt("wand_online_num"));//管理员在线数量
                        map.put("vnum_plus_guest", data.optInt("vnum_plus_guest"));
                        map.put("visitor_avatar", data.optString("visitor_avatar"));
                        map.put("anchor", ViewerListInfo.jsonToBean(data, "anchor"));
                        map.put("user", ViewerListInfo.jsonToBean(data, "user"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Reads the army creation result. armycreate holds the ArmyCreateBean from
     * ArmyCreateBean.jsonToBean and is put only when that call returns non-null.
     */
    public static HashMap<Object, Object> parseArmyCreate(
            String armyCreateRetureResponseStr) {
        int statuscode;
        String message;
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (armyCreateRetureResponseStr.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject mainObject = new JSONObject(
                        armyCreateRetureResponseStr);
                JSONObject status = mainObject.optJSONObject(statusKey);
                if (status == null)
                    return null;
                statuscode = Integer.parseInt(status.optString("statuscode"));
                message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    // status==0,执行
                    JSONObject data = mainObject.optJSONObject(dataKey);
                    if (data != null) {
                        ArmyCreateBean armyCreateBean = new ArmyCreateBean();
                        if (ArmyCreateBean.jsonToBean(data) != null) {
                            armyCreateBean = ArmyCreateBean.jsonToBean(data);
                            map.put("armycreate", armyCreateBean);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Processes a login or polling reply and spreads it across shared state: LoginSettings, the
     * FoxMessageDao store, the shared NotificationNumber, the active server URL and Handler
     * messages. The returned map carries only statuscode and message. checkUpdate additionally
     * refreshes a saved count that is read from the local reply store.
     */
    public static HashMap<Object, Object> parseLoginAndNotifications(
            String logninResponseStr, Context context, Handler handler,
            boolean checkUpdate) {
        int statuscode;
        String message;
        FoxMessageDao foxDao = FoxMessageDao.getInstance();
        // Starts as null and is created only after the status parses. Non-JSON text or a missing
        // status therefore returns null, and there is no "fail" branch or connect key.
        HashMap<Object, Object> map = null;
        try {
            JSONObject mainObject = new JSONObject(logninResponseStr);
            JSONObject status = mainObject.optJSONObject(statusKey);

            LoginSettings loginSettings = LoginSettings.getInstance();

            if (status == null)
                return null;
            statuscode = Integer.parseInt(status.optString("statuscode"));
            message = status.optString("message");
            map = new HashMap<Object, Object>();
            map.put(ApiEndpoints.statusCodeKey, statuscode);
            map.put(ApiEndpoints.messageKey, message);
            if (statuscode == 0) {
                // status==0,执行
                JSONObject data = mainObject.optJSONObject(dataKey);
                // data is used without a null check, so a success reply lacking data throws
                // NullPointerException to the caller.
                loginSettings.setIsShowHot(data
                        .optInt("activity"));
                loginSettings.setMaxVideo(data.optInt("max_video"));
                String newActiveUrl = data.optString("serv_ipaddr");
                if (!TextUtils.isEmpty(newActiveUrl) && newActiveUrl.matches("[1-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}")) {
                    RemoteConfig.setActiveUrl("https://" + newActiveUrl + "/inf");
                }
                // isNull skips both a missing key and a JSON null. The value is parsed from text,
                // so a numeric string and a number both work.
                if (!data.isNull("global_pp_status"))
                    loginSettings
                            .setGlobalPpStatus(Integer.parseInt(data
                                    .optString("global_pp_status")));
                if (!data.isNull("vip"))
                    loginSettings
                            .setVip(Integer.parseInt(data
                                    .optString("vip")));
                if (!data.isNull("sysresource_version")) {
                    int result = 0;
                    result = Integer.parseInt(data.optString("sysresource_version"));
                    loginSettings.setSysreplyVersion(result);
                }
                // Each perms entry must carry a numeric num. Rules are saved only when the array
                // yielded at least one entry.
                if (!data.isNull("perms")) {// perms 不为空时解析返回的数据
                    List<VipRuleInfo> vipRuleInfos = new ArrayList<>();
                    JSONArray perms = data.optJSONArray("perms");
                    for (int i = 0; i < perms.length(); i++) {
                        JSONObject perm = perms.optJSONObject(i);
                        String type = perm.optString("type");
                        String numString = perm.optString("num");
                        int num = Integer.parseInt(numString);
                        VipRuleInfo vipRuleInfo = new VipRuleInfo(type, num);
                        vipRuleInfos.add(vipRuleInfo);
                    }
                    if (vipRuleInfos.size() > 0)
                        foxDao.saveVipRules(vipRuleInfos);
                }
                if (!data.isNull("sync_time")) {
                    String syncTString = data.optString("sync_time");
                    long syncT = Long.parseLong(syncTString);
                    loginSettings.setSyncTime(syncT);
                }

                if (!data.isNull("perms_left")) {
                    List<VipLimitInfo> vipLimitInfos = new ArrayList<>();
                    JSONArray perms_left = data.optJSONArray("perms_left");
                    // An empty perms_left clears the stored limit info, while a missing or null
                    // one leaves it untouched. A non-empty array is saved with the constant "0" as
                    // the fifth constructor argument.
                    if (perms_left.length() == 0) {
                        foxDao.clearVipLimitInfo();
                    } else {
                        for (int i = 0; i < perms_left.length(); i++) {
                            JSONObject perm = perms_left.optJSONObject(i);
                            String type = perm.optString("type");
                            String numString = perm.optString("num");
                            String auid = perm.optString("auid");
                            String buid = perm.optString("buid");
                            int num = Integer.parseInt(numString);
                            VipLimitInfo vipLimitInfo = new VipLimitInfo(auid, buid, type, num, "0");

                            vipLimitInfos.add(vipLimitInfo);
                        }
                        if (vipLimitInfos.size() > 0) {
                            foxDao.saveVipLimitInfos(vipLimitInfos);
                        }
                    }
                }
                // Quick replies from sys_resource are inserted into the local store. An empty
                // array inserts nothing and clears nothing.
                if (!data.isNull("sys_resource")) {
                    JSONArray sys_resource = data.optJSONArray("sys_resource");
                    List<QuickReply> mLists = new ArrayList<QuickReply>();
                    for (int i = 0, count = sys_resource.length(); i < count; i++) {
                        JSONObject obj = sys_resource.optJSONObject(i);
                        int id = obj.optInt("id");
                        int type = obj.optInt("type");
                        int subtype = obj.optInt("subtype");
                        int isSomeGender = obj.optInt("gender");
                        String key = obj.optString("key");
                        String content = obj.optString("content");
                        QuickReply quickReply = new QuickReply(id, type, subtype, isSomeGender,
                                key, content);
                        mLists.add(quickReply);
                    }
                    if (mLists.size() > 0) {
                        foxDao.insertQuickReplies(mLists);
                    }
                }

                // Loaded before the data block because the luck count, the fox message saves, the
                // unread count and the final check all need the user id.
                LoginResultInfo logininfo = UserInfoManager.loadLoginInfo(context);
                if (data != null) {
                    NotificationNumber notification = NotificationNumber.getShareNotificationNum();
                    if (checkUpdate) {
                        // The stored find_friend_num text under fixed id 137 is parsed; an empty
                        // value saves 0.
                        String str = foxDao.getChatReplayContent(137, "find_friend_num");
                        int find_friend_num = TextUtils.isEmpty(str) ? 0 : Integer.parseInt(str);
                        UserInfoManager.saveLuckNum(logininfo.getUserId(), find_friend_num);
                    }
                    // Counters are set only for fields that exist, so values from an earlier call
                    // stay on the shared NotificationNumber when a field is absent. act is the
                    // exception and is reset to 0 when missing.
                    if (!data.isNull("mass_message"))
                        notification.setArmyStatusNum(data.optInt("mass_message"));
                    if (data.has("member_message"))
                        notification.setArmyApproveNum(data
                                .optInt("member_message"));
                    notification.setApplyNum(data
                            .optInt("act"));
                    // praise, visit and fans are tested for emptiness instead of with has(), so a
                    // present but empty string leaves the counter unchanged.
                    if (!TextUtils.isEmpty(data.optString("praise")))
                        notification.setPraiseNum(Integer.parseInt(data
                                .optString("praise")));
                    if (!TextUtils.isEmpty(data.optString("visit")))
                        notification.setVisitorNum(Integer.parseInt(data
                                .optString("visit")));
                    if (!TextUtils.isEmpty(data.optString("fans")))
                        notification.setFansNum(Integer.parseInt(data
                                .optString("fans")));
                    // has() is true even for a JSON null, which optString turns into "null";
                    // parseInt rejects that with NumberFormatException, which escapes the method.
                    if (data.has("gift"))
                        notification.setGiftNum(Integer.parseInt(data
                                .optString("gift")));
                    if (data.has("support"))
                        notification.setVoteNum(Integer.parseInt(data
                                .optString("support")));
                    if (data.has("showoff"))
                        notification.setExposureNum(Integer.parseInt(data
                                .optString("showoff")));
                    if (data.has("sys"))
                        notification.setSystemNum(Integer.parseInt(data
                                .optString("sys")));

                    if (data.has("actions_following"))
                        notification.getFollowNum()
                                .setActions_following(
                                        Integer.parseInt(data
                                                .optString("actions_following")));
                    if (data.has("actions_upload"))
                        notification.getFollowNum().setActions_upload(
                                Integer.parseInt(data
                                        .optString("actions_upload")));
                    if (data.has("actions_gift"))
                        notification.getFollowNum().setActions_gift(
                                Integer.parseInt(data
                                        .optString("actions_gift")));
                    if (data.has("actions_glory"))
                        notification.getFollowNum().setActions_glory(
                                Integer.parseInt(data
                                        .optString("actions_glory")));
                    if (data.has("glory"))
                        notification.setHonorNum(Integer.parseInt(data
                                .optString("glory")));
                    if (data.has("comment"))
                        notification.setDiscussNum(Integer.parseInt(data
                                .optString("comment")));
                    // dateline is required: a missing one gives "", and Long.parseLong throws
                    // NumberFormatException out of the method. The value is in seconds, so it is
                    // multiplied by 1000 for the Date and stored unchanged in LoginSettings.
                    long l = Long.parseLong(data.optString("dateline"));
                    Date lastdate = new Date(l * 1000);
                    loginSettings.setDateline(l);
                    if (!data.isNull("display_num"))
                        notification.setDisplay_num(data
                                .optString("display_num"));
                    // cache_num has to be set before the foxmessage loop below, which reads it
                    // back from the notification for every message it saves.
                    if (!data.isNull("cache_num"))
                        notification.setCache_num(data.optString("cache_num"));
                    if (!data.isNull("foxmessage")) {
                        try {
                            JSONArray foxmessage = data
                                    .optJSONArray("foxmessage");
                            if (foxmessage != null && foxmessage.length() > 0) {
                                List<GuideMessageInfo> guideMessageInfos = new ArrayList<GuideMessageInfo>();
                                for (int i = 0; i < foxmessage.length(); i++) {
                                    // The cast throws ClassCastException for a non-object element.
                                    // The inner catch takes any Exception, so no fox message from
                                    // this reply is saved, and processing continues with
                                    // pushmessage.
                                    JSONObject guide_message = (JSONObject) foxmessage
                                            .get(i);
                                    GuideMessageInfo foxMessage = new GuideMessageInfo();
                                    foxMessage
                                            .setFoxid(guide_message
                                                    .optString("foxid"));
                                    foxMessage.setFoximage(guide_message
                                            .optString("foximage"));
                                    JSONArray guide_action_infos = guide_message
                                            .optJSONArray("action");
                                    if (guide_action_infos != null
                                            && guide_action_infos.length() > 0) {
                                        List<GuideActionInfo> action_infos = new ArrayList<GuideActionInfo>();
                                        for (int j = 0; j < guide_action_infos
                                                .length(); j++) {
                                            JSONObject guide_action_info = (JSONObject) guide_action_infos
                                                    .get(j);
                                            GuideActionInfo actionInfo = GuideActionInfo
                                                    .jsonToGuideActionInfo(guide_action_info
                                                            .toString());
                                            if (actionInfo != null) {
                                                action_infos.add(actionInfo);
                                            }
                                        }
                                        foxMessage
                                                .setAction_arrays(action_infos);
                                        // A fox message is kept only when it has at least one
                                        // action entry; messages without actions are dropped.
                                        guideMessageInfos.add(foxMessage);
                                    }
                                }
                                if (guideMessageInfos.size() > 0) {
                                    for (int k = 0; k < guideMessageInfos.size(); k++) {
                                        // Each message is stored for the logged-in user with
                                        // cache_num parsed as an int. A non-numeric cache_num
                                        // throws inside the inner try and stops the remaining
                                        // saves.
                                        foxDao.addFoxMessage(logininfo
                                                        .getUserId(),
                                                guideMessageInfos.get(k),
                                                Integer.parseInt(notification
                                                        .getCache_num()));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!data.isNull("pushmessage")) {
                        try {
                            JSONObject pushmessage = data
                                    .optJSONObject("pushmessage");
                            if (pushmessage != null) {
                                PushMessageInfo pushMessageInfo = new PushMessageInfo();
                                pushMessageInfo.setPushid(pushmessage
                                        .optString("pushid"));
                                JSONArray action_array = pushmessage
                                        .optJSONArray("action");
                                if (action_array != null
                                        && action_array.length() > 0) {
                                    List<GuideActionInfo> actionInfos = new ArrayList<GuideActionInfo>();
                                    for (int i = 0; i < action_array.length(); i++) {
                                        JSONObject action_info = (JSONObject) action_array
                                                .get(i);
                                        GuideActionInfo actionInfo = GuideActionInfo
                                                .jsonToGuideActionInfo(action_info
                                                        .toString());
                                        if (actionInfo != null) {
                                            actionInfos.add(actionInfo);
                                        }
                                    }
                                    pushMessageInfo.setActionInfos(actionInfos);
                                }
                                // The push message is stored on the shared notification whether or
                                // not a handler exists; the handler message carries the same
                                // object.
                                notification
                                        .setPushMessageInfos(pushMessageInfo);
                                if (handler != null) {
                                    Message msg = Message.obtain();
                                    msg.what = 3;
                                    msg.obj = pushMessageInfo;
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // play_flag and get_friend each send an empty handler message only when equal
                    // to 1 and a handler was passed.
                    int playFlag = data.optInt("play_flag");
                    if (playFlag == 1) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }
                    }
                    int isFriend = data.optInt("get_friend");
                    if (isFriend == 1) {// 成为好友
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 7;
                            handler.sendMessage(msg);
                        }
                    }
                    notification.setDateline(lastdate);
                    // The unread chat count comes from the local message database, not from the
                    // reply.
                    int chatnum = new MessageDao()
                            .getUnreadSum(logininfo.getUserId());
                    notification.setChatNum(chatnum);
                }
                // 警告
                if (foxDao.getFoxMessageCount(logininfo.getUserId()) > 0) {
                    if (handler != null)
                        handler.sendEmptyMessage(2);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }


    /**
     * 解析相册和视频列表
     */
    public static HashMap<Object, Object> parsePhotoAndMediaList(
            String photoAndMediaResponseStr) {
        // Reads an album, a default category, category lists and media from data. Each section is
        // gated by isNull: a missing or null field leaves its keys out, while a present field puts
        // its key.
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (photoAndMediaResponseStr.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject mainObject = new JSONObject(photoAndMediaResponseStr);
                JSONObject status = mainObject.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);

                if (statuscode == 0) {
                    JSONObject data = mainObject.optJSONObject(dataKey);
                    // number is read only inside the album branch, so it is absent from the map
                    // whenever album is.
                    if (!data.isNull("album")) {
                        JSONArray albumArray = data.optJSONArray("album");
                        List<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
                        if (albumArray != null && albumArray.length() > 0) {
                            for (int i = 0; i < albumArray.length(); i++) {
                                JSONObject photoObject = albumArray
                                        .optJSONObject(i);
                                PhotoInfo photoInfo = PhotoInfo.jsonToPhotoInfo(photoObject
                                        .toString());
                                if (photoInfo != null) {
                                    photoInfos.add(photoInfo);
                                }
                            }
                        }
                        // album is put as an empty list when the field exists but holds no entries
                        // or is not an array.
                        map.put("album", photoInfos);
                        int number = 0;
                        if (!data.isNull("number")) {
                            number = Integer.parseInt(data.optString("number"));
                        }
                        map.put("number", number);

                    }
                    // -1 marks a missing or null default_category; otherwise the text is parsed,
                    // and non-numeric text throws NumberFormatException.
                    int default_category = -1;
                    if (!data.isNull("default_category")) {
                        default_category = Integer.parseInt(data.optString("default_category"));
                    }
                    map.put("default_category", default_category);

                    if (!data.isNull("category_lists")) {
                        JSONArray category_lists = data.optJSONArray("category_lists");
                        List<Hotshowmain> lists = new ArrayList<Hotshowmain>();
                        if (category_lists != null && category_lists.length() > 0) {
                            for (int i = 0; i < category_lists.length(); i++) {
                                JSONObject categoryObject = category_lists.optJSONObject(i);
                                Hotshowmain showmain = Hotshowmain.jsonTohotSHowInfo(categoryObject.toString());
                                if (showmain != null) {
                                    lists.add(showmain);
                                }
                            }
                        }
                        map.put("category_lists", lists);
                    }
                    if (!data.isNull("media")) {
                        // medias stays null when media is present but not an array, and that null
                        // is still put.
                        List<MediaInfo> medias = null;
                        JSONArray mediaArray = data.optJSONArray("media");
                        if (mediaArray != null) {
                            medias = new ArrayList<MediaInfo>();
                            for (int i = 0, length = mediaArray.length(); i < length; i++) {
                                JSONObject mediaObject = mediaArray
                                        .optJSONObject(i);
                                MediaInfo mediaInfo = MediaInfo.josnToBean(mediaObject
                                        .toString());
                                if (mediaInfo != null) {
                                    medias.add(mediaInfo);
                                }
                            }
                        }
                        map.put("media", medias);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * 解析军团信息
     */
    public static HashMap<Object, Object> parseArmyInfo(String armyInfo) {
        // Flattens the user's army membership fields from data into the map. Any Exception is
        // caught, so a missing data object leaves the map with connect, statuscode and message
        // only.
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (armyInfo.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject mainObject = new JSONObject(armyInfo);
                JSONObject status = mainObject.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status
                        .optString("statuscode"));
                String message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);

                if (statuscode == 0) {
                    // status==0,执行
                    JSONObject data = mainObject.optJSONObject(dataKey);
                    map.put("isJoin", data.optInt("isJoin"));
                    map.put("armyGroupId", data.optInt("armyGroupId"));
                    map.put("role", data.optInt("role"));
                    map.put("armyLevel", data.optInt("armyLevel"));
                    map.put("levelNumShow", data.optInt("levelNumShow"));
                    map.put("armyName", data.optString("armyName"));
                    map.put("appLevelBgImage", data.optString("appLevelBgImage"));
                    map.put("levelBgIndex", data.optInt("levelBgIndex"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Reads the opened red packets of one game from data.game.packets into OpenRedPacketBean
     * objects, along with the isFollowed flag.
     */
    public static HashMap<Object, Object> parseRedPacketList(String responseStr) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseStr.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject mainObject = new JSONObject(responseStr);
                JSONObject status = mainObject.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);

                if (statuscode == 0) {
                    JSONObject data = mainObject.optJSONObject(dataKey);
                    if (data != null) {
                        JSONObject game = data.optJSONObject("game");
                        // game must exist whenever data does. A missing game makes optJSONArray
                        // throw NullPointerException past the JSONException catch.
                        JSONArray packets = game.optJSONArray("packets");
                        if (packets != null && packets.length() >= 1) {
                            List<OpenRedPacketBean> redPackets = new ArrayList<>();
                            for (int i = 0, count = packets.length(); i < count; i++) {
                                // A non-object element makes obj null, and the first setter call
                                // then throws NullPointerException out of the method.
                                JSONObject obj = packets.optJSONObject(i);
                                OpenRedPacketBean openRedPacketBean = new OpenRedPacketBean();
                                openRedPacketBean.setId(obj.optInt("id"));
                                openRedPacketBean.setUid(obj.optInt("uid"));
                                openRedPacketBean.setGameId(obj.optInt("gameId"));
                                openRedPacketBean.setAmount(obj.optInt("amount"));
                                openRedPacketBean.setStatus(obj.optInt("status"));
                                openRedPacketBean.setAvatar(obj.optString("avatar"));
                                openRedPacketBean.setNickName(obj.optString("nickName"));
                                openRedPacketBean.setSendAvatar(obj.optString("sendAvatar"));
                                openRedPacketBean.setSendNickName(obj.optString("sendNickName"));
                                // The server field datelineStr is copied as text through
                                // setDateStr, with no conversion to a Date here.
                                openRedPacketBean.setDateStr(obj.optString("datelineStr"));
                                redPackets.add(openRedPacketBean);
                            }
                            map.put("packets", redPackets);
                        }
                        // isFollowed is put whenever data exists, even when packets is empty or
                        // missing.
                        map.put("isFollowed", game.optInt("isFollowed"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

}
