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
	public static String dataKey = "data";

	/**
	 * Builds the gift shop view: "gift_list" (tag to GiftBean), "gifttpls" and "money". This is
	 * the only parser here that catches every Exception, so a non-numeric statuscode or a missing
	 * "data" object only prints a trace; the map then keeps whatever was put before the failure.
	 */
	public static HashMap<Object, Object> parseGiftListResult(String response) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		// The literal "fail" marks a request that never reached the server. Callers tell this
		// apart from a server error by "connect" being 1, and no status keys are present. A null
		// response throws NullPointerException here.
		if (response.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject object = new JSONObject(response);
				JSONObject codeAndMessage = object.optJSONObject(statusKey);
				// A response without a "status" object returns null rather than a map, so callers
				// must null-check before reading "connect".
				if (codeAndMessage == null) {
					return null;
				}
				// The status code is read as a string and parsed. A missing or non-numeric
				// "statuscode" throws NumberFormatException.
				int statusCode = Integer.parseInt(codeAndMessage
						.optString("statuscode"));
				String message = codeAndMessage.optString("message");
				result.put(ApiEndpoints.statusCodeKey, statusCode);
				result.put(ApiEndpoints.messageKey, message);
				if (statusCode == 0) {
					JSONObject data = object.optJSONObject(dataKey);

					int money = data.optInt("money");

					JSONArray giftListJson = data.optJSONArray("gift_list");

					// A missing or empty "gift_list" leaves the key absent, not mapped to an empty
					// map.
					if (giftListJson != null && giftListJson.length() > 0) {
						// LinkedHashMap keeps the server's order of gifts. If two gifts share a
						// tag, the later bean replaces the earlier one but keeps the first one's
						// position.
						Map<String, GiftBean> giftMap = new LinkedHashMap<String, GiftBean>();
						for (int i = 0; i < giftListJson.length(); i++) {
							JSONObject giftJson = giftListJson.optJSONObject(i);

							String tag = giftJson.optString("tag");
							GiftBean giftBean = GiftBean.jsonToBean(tag,
									giftJson);
							giftMap.put(tag, giftBean);
						}
						result.put("gift_list", giftMap);
					}
					// This runs even when "gift_list" was absent, so "gifttpls" and "money" are
					// always set on success.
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
	 * Reads action-specific fields from "data" based on the action code the caller passes in. The
	 * code is echoed back under "action" so one callback can handle several requests. An unlisted
	 * action, or a non-zero status, yields only connect, status and action.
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
				// Only JSONException is caught in this method, so a NumberFormatException from a
				// bad statuscode reaches the caller.
				int statusCode = Integer.parseInt(codeAndMessage
						.optString("statuscode"));
				String message = codeAndMessage.optString("message");
				result.put(ApiEndpoints.statusCodeKey, statusCode);
				result.put(ApiEndpoints.messageKey, message);
				result.put("action", action);
				int money = 0;
				if (statusCode == 0) {
					// 观众数量
					if (action == 22) {
						// On success the "data" object is assumed to exist; without it, this and
						// the other branches throw NullPointerException, which is not caught here.
						int online = object.optJSONObject(dataKey)
								.optInt("online");
						result.put("online", online);
					}
					else if (action == 13
							|| action == 14
							|| action == 53) {
						JSONObject data = object.optJSONObject("data");
						money = data.optInt("money");
						int event_type = data.optInt("eventTypeId");
						int event_cost = data.optInt("event_cost");
						// The value read here is never put into the result.
						String eventResult = data.optString("");

						result.put("money", money);
						result.put("eventTypeId", event_type);
						result.put("event_cost", event_cost);
					}
					else if (action == 26) {
						JSONObject data = object.optJSONObject("data");
						// The arrays are passed on as raw JSONArray values; parsing them is left
						// to the caller. Each key is present only when the server sent that field.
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
						JSONObject data = object.optJSONObject("data");
						int flower_num = data.optInt("flower_num");
						result.put("flower_num", flower_num);
					}
					else if (action == 33) {
						JSONObject data = object.optJSONObject("data");
						// Unlike parseGiftListResult, this path leaves out "gifttpls".
						money = data.optInt("money");
						JSONArray giftListJson = data.optJSONArray("gift_list");

						if (giftListJson != null && giftListJson.length() > 0) {
							Map<String, GiftBean> giftMap = new LinkedHashMap<String, GiftBean>();
							for (int i = 0; i < giftListJson.length(); i++) {
								JSONObject giftJson = giftListJson
										.optJSONObject(i);

								String tag = giftJson.optString("tag");
								GiftBean giftBean = GiftBean.jsonToBean(tag,
										giftJson);
								giftMap.put(tag, giftBean);
							}
							result.put("gift_list", giftMap);
						}
						result.put("money", money);

					}

					else if (action == 30) {
						JSONObject data = object.optJSONObject("data");
						String desc = data.optString("descr");
						result.put("descr", desc);
					} else if (action == 55) {
						JSONObject data = object.optJSONObject("data");
						String anonyname = data.optString("anonyname");
						result.put("anonyname", anonyname);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns the uploaded image's URL under "bigImg" and a reduced variant under "smallImg". Both
	 * keys are absent when "str" is empty or missing.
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
					if (data != null) {
						if (!TextUtils.isEmpty(data.optString("str"))) {
							// Appends Alibaba Cloud OSS processing parameters: auto-rotate by EXIF
							// orientation, resize to 50 percent, quality 80. For example,
							// ".../a.jpg" becomes
							// ".../a.jpg?x-oss-process=image/auto-orient,1/resize,p_50/quality,q_80".
							// This assumes "str" has no query string of its own.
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
				// Missing "money" becomes 0 through optInt.
				int money = 0;
				if (statusCode == 0) {
					JSONObject data = object.optJSONObject(dataKey);
					money = data.optInt("money");
					result.put("money", money);
					JSONArray galleryArray = data.optJSONArray("product_list");
					List<ProductsInfo> gallery = new ArrayList<ProductsInfo>();
					// "product_list" is always set on success, as an empty list when the array is
					// missing or empty. Entries that fail conversion are dropped.
					if (galleryArray != null && galleryArray.length() > 0) {
						ProductsInfo info;
						int count = galleryArray.length();

						for (int i = 0; i < count; i++) {
							String content = galleryArray.optJSONObject(i)
									.toString();
							info = ProductsInfo.jsonToPosterInfo(content);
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
	 * The shared status handling is delegated to parseDataObject. "videoUrl" is set only when it
	 * returns a data object, and it may be "" if "str" is missing.
	 */
	public static HashMap<Object, Object> parseVideoUrl(String response) {
		HashMap<Object, Object> content = new HashMap<>();
		JSONObject object = parseDataObject(content, response);
		if (object != null) {

			String str = object.optString("str");
			content.put("videoUrl", str);
		}
		return content;
	}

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
					// "profilevalue" is absent when "data" is missing or conversion returns null.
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
					// Every field is copied with opt defaults, so missing strings become "" and
					// missing numbers become 0.
					JSONObject data = object.optJSONObject(dataKey);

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

					// The family's "status" is stored under the same key name as the response's
					// status object but holds an int. Callers read the request result from
					// ApiEndpoints.statusCodeKey.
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
					// Missing "money" or "current_pid" is stored as 0.
					result.put("money", data.optInt("money"));
					result.put("current_pid", data.optInt("current_pid"));
					JSONArray array = data.optJSONArray("props");
					if (array != null && array.length() > 0) {
						String content;
						int listCount = array.length();
						List<PropInfo> gift_list = new ArrayList<PropInfo>();
						PropInfo propInfo;
						for (int j = 0; j < listCount; j++) {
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
	 * This method has no "fail" check and never sets "connect". A "fail" response is not valid
	 * JSON, so it ends in the catch and an empty map is returned.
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
				// The server field "nowMoney" is exposed under the key "newMoney".
				result.put("newMoney", data.optInt("nowMoney"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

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
							// An array element that is not an object gives null here and throws
							// NullPointerException, which is not caught.
							itemJson = arrays.optJSONObject(j);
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
		HashMap<Object, Object> map = new HashMap<Object, Object>();

		if (response.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				JSONObject object = new JSONObject(response);
				int statusCode = object.optInt("statuscode");
				String message = object.optString("message");
				map.put(ApiEndpoints.statusCodeKey, statusCode);
				map.put(ApiEndpoints.messageKey, message);
				if (statusCode == 0) {
					JSONObject data = object.optJSONObject(dataKey);
					if (data != null) {
						JSONArray equipArray = data.optJSONArray("entities");

						if (equipArray != null && equipArray.length() > 0) {
							// All entities go under the single category "时装", which keeps the map
							// shape used by other prop lists.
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

					// A missing "prop" object throws NullPointerException on toString. The "prop"
					// key is stored even if the bean is null.
					JSONObject json = data.optJSONObject("prop");

					PropInfo bean = PropInfo.jsonToBean(json.toString());

					result.put("prop", bean);

					JSONArray personArray = data.optJSONArray("persons");
					if (personArray != null && personArray.length() > 0) {
						List<PropPerson> persons = new ArrayList<PropPerson>();
						JSONObject itemObject;
						int count = personArray.length();
						PropPerson person;
						for (int i = 0; i < count; i++) {
							itemObject = personArray.optJSONObject(i);
							// Person entries use "fuid" here, while parsePersonList reads "uid"
							// and "wealthvalue" through a different constructor.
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
	 * "success" is false both when the server says false and when the field is missing.
	 */
	public static HashMap<Object, Object> parseSuccess(String response) {
		HashMap<Object, Object> map = new HashMap<>();

		JSONObject object = parseDataObject(map, response);
		if (object != null) {

			boolean success = object.optBoolean("success");
			map.put("success", success);
		}

		return map;
	}

	/**
	 * "comments" is absent when the list is missing or empty, and unconvertible entries are
	 * skipped.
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
					// isNull is true for both a missing key and JSON null, which map to 0 and "".
					// A present but non-numeric id throws NumberFormatException.
					result.put("user_level_id",
							!data.isNull("user_level_id") ? Integer
									.parseInt(data.optString("user_level_id"))
									: 0);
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
						// "closeness" is set only when the nested object exists. Its numeric
						// fields default to 0.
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
		HashMap<Object, Object> map = new HashMap<>();
		if (response.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			JSONObject codeAndMessage;
			try {
				JSONObject object = new JSONObject(response);
				// getJSONObject throws JSONException when "status" is missing. That is caught, so
				// the map returned holds only "connect". A missing "data" object is handled the
				// same way, after the status keys are set.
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
					JSONObject data = object.getJSONObject(dataKey);
					if (data != null) {
						JSONArray entites = data.optJSONArray("entities");
						if (entites != null && entites.length() > 0) {
							RankListInfos rankListInfos;
							JSONObject itemObject;
							int count = entites.length();
							List<RankListInfos> items = new ArrayList<RankListInfos>();

							// Null or unparseable entries are skipped, so "items" can be shorter
							// than the array.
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
					// "songStatus" must be a numeric string. A missing value gives "", and
					// parseInt then throws NumberFormatException, which is not caught here.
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


}
