package com.alsania.net;

import android.content.Context;
import android.text.TextUtils;

import chat.entity.MessageInfo;

import com.alsania.domain.GetAttentionRoomParser;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppLog;
import com.alsania.utils.Utils;
import com.alsania.utils.UserInfoManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Api请求
 */
public class ApiRequests {
	private static ApiRequests instance;


	/**
	 * 获取礼物
	 */
	public HashMap<Object, Object> getSystemGifts(int startIndex, int recordNum, Context context) {
		HashMap<Object, Object> gifts = null;

		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("startindex", startIndex);
			data.put("recordnum", recordNum);
			postData.put("data", data);

			String requestdate = postData.toString();
			AppLog.d("getSystemGifts:requestdate", requestdate);

			String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.getSysGiftsScript), requestdate);
			AppLog.d("getSystemGifts:responseString", responseString);

			if (responseString != null) {
				gifts = ResponseParser.parseGiftsAndProps(responseString);
			}

			// checkResponseCode runs even when there was no reply, so a null result also passes
			// through it.
			gifts = checkResponseCode(gifts, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return gifts;
	}
	/**
	 * 确认验证码
	 */

	public HashMap<Object, Object> submitIdentifyingCode(String mobile, int type, String account, String code, Context context) {
		HashMap<Object, Object> response = null;
		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("type", type);
			data.put("mobile", mobile);
			// The account is optional; with null the key is simply absent from the request.
			if (account != null) {
				data.put("account", account);
			}
			data.put("yz", code);
			postData.put("data", data);

			String requestdate = postData.toString();

			AppLog.d("submitIdentifyingCode:requestdate", requestdate);

			String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.bindMobileScript), requestdate);
			AppLog.d("submitIdentifyingCode:responseString", responseString);

			if (responseString != null) {
				response = ResponseParser.parseUserAccount(responseString);
			}

			response = checkResponseCode(response, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return response;
	}


	/**
	 * 上传视频
	 */

	public HashMap<Object, Object> uploadVideo(String video, boolean compressed, Context context, MessageInfo messageInfo) {
		HashMap<Object, Object> response = null;
		try {
			File realFile = null;
			// A null path leaves the file null, and that null is passed to the upload call as is.
			if (video != null) {
				realFile = new File(video);
			}
			HashMap<Object, Object> parameters = new HashMap<Object, Object>();
			// The platform value 3 is also sent by updateProfileWithUser, through the same
			// query-string builder.
			parameters.put("platform", 3);
			AppLog.a("chatSendVideo", "---" + System.currentTimeMillis());
			String responseString = HttpClient2.uploadFile(buildUrl2(ApiEndpoints.msgVideoUploadPath, parameters), realFile, "videoStream");
			AppLog.a("chatSendVideo", "---" + System.currentTimeMillis());
			AppLog.d("uploadVideo:responseString", responseString);
			// The local path, the compressed flag and the message are copied into the parsed
			// result so the caller can match the upload reply to the message that started it.
			if (responseString != null) {
				response = ResponseParser.parseVideoUrl(responseString);
				if (null != response) {
					response.put("videoPath", video);
					response.put("compressed", compressed);
					response.put("messageInfo", messageInfo);
				}
			}
			response = checkResponseCode(response, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 获取格子奖励
	 */

	public HashMap<Object, Object> getGridReward(Context context) {
		HashMap<Object, Object> map = null;
		JSONObject data = new JSONObject();

		JSONObject data2 = new JSONObject();
		// The common parameters are added outside the try block, so only building the outer
		// wrapper is guarded.
		addCommonParams(data2, true, true, true, context);
		try {
			data.put("data", data2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request is sent even if wrapping the body failed above, in which case the body is an
		// empty JSON object.
		String resp = HttpClient2.post(buildScriptUrl(ApiEndpoints.getHallTaskExtScript), data.toString());
		AppLog.d("getGridReward resp", resp);
		if (resp != null) {
			map = ResponseParser.parseSignInRewards(resp);
		}
		map = checkResponseCode(map, context);

		return map;

	}


	/**
	 * 根据类型获取不同的商品
	 */

	public HashMap<Object, Object> getSystemProductWithType(String category, int startIndex, int recordNum, String subCategory, int actId, int roomId, Context context) {
		HashMap<Object, Object> response = null;
		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("category", category);
			data.put("startindex", startIndex);
			data.put("recordnum", recordNum);
			data.put("subcategory", subCategory);
			// A value of -1 for actId or roomId means "not set", and the key is left out of the
			// request rather than sent as -1.
			if (actId != -1) {
				data.put("act_id", actId);
			}
			if (roomId != -1) {
				data.put("roomid", roomId);
			}
			postData.put("data", data);

			String requestdate = postData.toString();
			AppLog.d("getSystemProductWithType:requestdate", requestdate);

			String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.getSysProductsScript), requestdate);
			AppLog.d("getSystemProductWithType:responseString", responseString);

			if (responseString != null) {
				response = ResponseParser.parseProductsResponse(responseString);
			}

			response = checkResponseCode(response, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * qq充值
	 */

	public HashMap<Object, Object> tencentDeduct(int orderNo, String orderId, int retCode,
												 String sessionId, int flag, String sessionType,
												 String openId, String openKey, String pf, String pfKey,
												 String payToken,
												 int amt, int productId, int isqquser, Context context) {
		HashMap<Object, Object> response = null;
		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("fuid", orderNo);
			data.put("orderid", orderId);
			data.put("retcode", retCode);
			data.put("sessionId", sessionId);
			data.put("sessionType", sessionType);
			data.put("openid", openId);
			data.put("openkey", openKey);
			data.put("pf", pf);
			data.put("productid", productId);
			data.put("pfkey", pfKey);
			data.put("paytoken", payToken);
			data.put("amt", amt);
			data.put("isqquser", isqquser);
			data.put("flag", flag);
			postData.put("data", data);

			String requestdate = postData.toString();
			AppLog.d("tencentDeduct:requestdate", requestdate);

			// This endpoint is called through buildApiUrl with a fixed path rather than through a
			// script URL.
			String responseString = HttpClient2.post(buildApiUrl("coreservice/system/qqPayment/deduct.do"), requestdate);
			AppLog.d("tencentDeduct:responseString", responseString);

			if (responseString != null) {
				AppLog.d("打印充值的返回值", responseString);
				response = ResponseParser.parsePayOrderResponse(responseString);
			}

			response = checkResponseCode(response, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return response;
	}


	/**
	 * 检查帐号
	 */

	public HashMap<Object, Object> checkAccountOnly(String mobile, String type, Context context) {
		HashMap<Object, Object> response = null;
		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			// Unlike the other requests, the third common flag is false here, so this check goes
			// out with a smaller set of common parameters.
			addCommonParams(data, true, true, false, context);
			data.put("key", mobile);
			data.put("type", type);
			postData.put("data", data);

			String requestString = postData.toString();
			AppLog.d("checkAccountOnly:requestString", requestString);

			String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.verifyAccountScript), requestString);
			AppLog.d("checkAccountOnly:responseString", responseString);

			// The reply is returned without going through checkResponseCode, so the caller sees
			// the raw parsed result.
			if (responseString != null) {
				response = ResponseParser.parseUserAccount(responseString);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return response;
	}


	/**
	 * 获取用户贡献
	 */

	public HashMap<Object, Object> getArmyContribution(int fuid) {
		HashMap<Object, Object> resp = null;
		try {
			// The user id goes into the path itself rather than a request body, for example 1001
			// gives "v2/users/achievement/1001".
			String result = HttpClient2.get(buildApiUrl(String.format("v2/users/achievement/%d", fuid)));
			AppLog.d("getArmyContribution resp", result);
			if (result != null) {
				resp = ResponseParser.parseGuardInfo(result);
			}
			// There is no caller context here, so the application instance is passed to
			// checkResponseCode.
			resp = checkResponseCode(resp, ShowSelfApp.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resp;
	}

	/**
	 * 领取任务奖励
	 */

	public HashMap<Object, Object> getTaskAward(int uid, int taskid, Context context) {
		HashMap<Object, Object> map = null;
		JSONObject postData = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("fuid", uid);
			data.put("task_id", taskid);
			postData.put("data", data);
			String requestdate = postData.toString();

			AppLog.d("getTaskAward req", requestdate);
			String resp = HttpClient2.post(buildScriptUrl("serv_rewardhalltask.php"), requestdate);
			AppLog.d("getTaskAward resp", resp);
			if (resp != null) {
				map = ResponseParser.parseDetailResponse(resp);
			}

			map = checkResponseCode(map, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}


	/**
	 *充值
	 */

	public HashMap<Object, Object> tencentRecharge(int type, int productId, Context context) {
		HashMap<Object, Object> map = null;
		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("type", type);
			data.put("productid", productId);
			postData.put("data", data);
			String requestdate = postData.toString();

			AppLog.d("tencentRecharge:requestdate", requestdate);
			// This creates the order that a later deduct request completes; both replies are read
			// by the same parser.
			String resp = HttpClient2.post(buildApiUrl("coreservice/system/qqPayment/saveOrder.do"), requestdate);
			AppLog.d("tencentRecharge:responseString", resp);
			if (resp != null) {
				AppLog.d("打印充值的返回值", resp);
				map = ResponseParser.parsePayOrderResponse(resp);
			}
			map = checkResponseCode(map, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}


	/**
	 * 查看家族
	 */

	public HashMap<Object, Object> checkFamily(Context context) {
		HashMap<Object, Object> map = null;
		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			postData.put("data", data);
			AppLog.d("checkFamily req", postData.toString());
			String ret = HttpClient2.post(buildScriptUrl(ApiEndpoints.checkMyFamilyScript), postData.toString());
			AppLog.d("checkFamily resp", ret);
			// An empty reply is treated like a missing one, so the parser only ever gets a
			// non-empty string.
			if (!TextUtils.isEmpty(ret)) {
				map = ResponseParser.parseFamilyInfo(ret);
			}

			map = checkResponseCode(map, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}


	/**
	 * 获取爱好
	 */

	public HashMap<Object, Object> getHobbies(Context context) {
		HashMap<Object, Object> hobbies = null;
		JSONObject postData = new JSONObject();
		JSONObject data = new JSONObject();
		// The common parameters are added outside the try block; if building the body fails, the
		// request is still sent with whatever was already added.
		addCommonParams(data, true, true, true, context);
		try {
			data.put("type", 4);
			postData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppLog.d("getHobbies req", postData.toString());
		String resp = HttpClient2.post(buildScriptUrl("serv_getsystags.php"), postData.toString());
		AppLog.d("getHobbies resp", resp);
		if (resp != null) {
			hobbies = ResponseParser.parseHobbyTags(resp);
		}

		hobbies = checkResponseCode(hobbies, context);

		return hobbies;

	}


	/**
	 * 获取所有的任务
	 */

	public HashMap<Object, Object> getTaskList(int uid, Context context) {
		HashMap<Object, Object> tasks = null;
		JSONObject postData = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("fuid", uid);
			postData.put("data", data);
			String requestString = postData.toString();
			AppLog.d("getTaskList req", requestString);
			String resp = HttpClient2.post(buildScriptUrl("serv_gethalltask_detail.php"), requestString);
			AppLog.d("getTaskList resp", resp);
			if (resp != null) {
				tasks = ResponseParser.parseTasksResponse(resp);
			}

			tasks = checkResponseCode(tasks, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return tasks;
	}


	/**
	 * 更新用户头像
	 */

	public HashMap<Object, Object> updateProfileWithUser(String path,  String image,Context context) {

		HashMap<Object, Object> response = null;
		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);

			File realFile = null;
			if (image != null) {
				realFile = new File(image);
			}

			postData.put("data", data);

			String requestString = postData.toString();
			// These flags ride in the query string built by buildUrl2, not in the JSON body.
			HashMap<Object, Object> parameters = new HashMap<Object, Object>();
			parameters.put("isCheckDisable", false);
			parameters.put("fromApp", false);
			parameters.put("platform", 3);

			// The path is a format pattern that receives the current user's id, for example
			// "users/%d/avatar" with id 42 becomes "users/42/avatar"; a pattern with no
			// placeholder is sent unchanged.
			String url = buildUrl2(String.format(path, UserInfoManager.getUserInfo(context).getUserId()), parameters);
			String responseString;
			// With an existing image file the request goes out as a file upload under the field
			// name "image"; otherwise the common JSON body is posted to the same URL with no
			// image.
			if (image != null && realFile.exists()) {
				responseString = HttpClient2.uploadImage(url, realFile, "image", "");
			} else {
				responseString = HttpClient2.post(url, requestString);
			}
			AppLog.d("updateProfileWithUser:responseString", responseString);

			if (responseString != null) {
				response = ResponseParser.parseAvatarResponse(responseString);
			}

			response = checkResponseCode(response, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return response;
	}


	/**
	 * 使用我的靓号
	 */

	public HashMap<Object, Object> useMyPrettyFromHttp(Context context) {
		HashMap<Object, Object> pretty = null;
		String responseString = HttpClient2.get(buildApiUrl(ApiEndpoints.myPrettyNoIndPath));
		AppLog.d("useMyPrettyFromHttp resp", responseString);
		if (responseString != null) {
			pretty = ResponseParser.parseDataResponse(responseString);
		}

		pretty = checkResponseCode(pretty, context);

		return pretty;
	}

	/**
	 * 获取验证码
	 */

	public HashMap<Object, Object> getIdentifyingCode(String mobile, int type, String account, Context context) {
		HashMap<Object, Object> response = null;
		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("type", type);
			data.put("mobile", mobile);
			// The account is optional; with null the key is simply absent from the request.
			if (account != null) {
				data.put("account", account);
			}
			postData.put("data", data);

			String requestdate = postData.toString();
			AppLog.d("getIdentifyingCode:requestdate", requestdate);

			String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.getVerifyCodeScript), requestdate);
			AppLog.d("getIdentifyingCode:responseString", responseString);

			if (responseString != null) {
				response = ResponseParser.parseUserAccount(responseString);
			}

			response = checkResponseCode(response, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * 今日运势
	 */

	public HashMap<Object, Object> getTodayLuck(Context context) {
		HashMap<Object, Object> map = null;
		JSONObject data = new JSONObject();
		JSONObject data2 = new JSONObject();

		try {
			addCommonParams(data2, true, true, true, context);
			data.put("data", data2);
			String requestString = data.toString();
			AppLog.d("getTodayLuck req", requestString);
			String resp = HttpClient2.post(buildScriptUrl("serv_fatetoday_get.php"), requestString);
			AppLog.d("getTodayLuck resp", resp);
			if (resp != null) {
				map = ResponseParser.parseShareInfoResponse(resp);
			}

			map = checkResponseCode(map, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}


	/**
	 * 更新友谊行动
	 */

	public HashMap<Object, Object> updateFriendship(int fuid, int action, Context context) {
		HashMap<Object, Object> response = null;
		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("fuid", fuid);
			data.put("type", action);
			postData.put("data", data);

			String requestdate = postData.toString();
			AppLog.d("updateFriendship:requestdate", requestdate);

			String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.updateFriendshipAltScript), requestdate);
			AppLog.d("updateFriendship:responseString", responseString);

			if (responseString != null) {
				response = ResponseParser.parseUserAccount(responseString);
				// The requested action and target user are added to the parsed result so the
				// caller knows which change the reply belongs to.
				response.put("type", action);
				response.put("fuid", fuid);
			}

			response = checkResponseCode(response, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}


	/**
	 *检查验证码
	 */
	public HashMap<Object, Object> checkPing(String account, String mobile, String code, String extCode, Context context) {
		HashMap<Object, Object> map = null;
		JSONObject postData = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("mobile", mobile);
			data.put("account", account);
			data.put("yz", code);
			data.put("promo_code", extCode);
			postData.put("data", data);
			String requestString = postData.toString();
			AppLog.d("checkping:requestString", requestString);

			String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.checkCodeScript), requestString);
			AppLog.d("checkpin:responseString", responseString);

			// The reply is returned without going through checkResponseCode, so the caller sees
			// the raw parsed result.
			if (responseString != null) {
				map = ResponseParser.parseUserAccount(responseString);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * 获取虚拟币墙列表
	 */
	public HashMap<Object, Object> getIntegralWall(Context context) {
		HashMap<Object, Object> map = null;
		JSONObject data = new JSONObject();
		JSONObject data2 = new JSONObject();
		addCommonParams(data2, true, true, true, context);

		try {
			data.put("data", data2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AppLog.d("getIntegralWall req", data.toString());
		String ret = HttpClient2.post(buildScriptUrl("serv_getadlist.php"), data.toString());
		AppLog.d("getIntegralWall resp", ret);
		// An empty reply is treated like a missing one, so the parser only ever gets a non-empty
		// string.
		if (!TextUtils.isEmpty(ret)) {
			map = ResponseParser.parseSyncStatus(ret);
		}

		map = checkResponseCode(map, context);

		return map;
	}

	/**
	 * 获取相册
	 */

	public HashMap<Object, Object> getUserAlbumWithUid(int uid, int type, int gender, int startIndex, int recordNum, Context context) {
		HashMap<Object, Object> response = null;
		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			// Only a positive uid adds "fuid", and only a positive type adds both "type" and
			// "gender"; gender is never sent on its own.
			if(uid >0){
				data.put("fuid", uid);
			}
			if(type >0){
				data.put("type", type);
				data.put("gender", gender);
			}
			data.put("startindex", startIndex);
			data.put("recordnum", recordNum);
			postData.put("data", data);

			String requestdate = postData.toString();
			AppLog.d("getUserAlbumWithUid:requestdate", requestdate);

			String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.getAlbumScript), requestdate);
			AppLog.d("getUserAlbumWithUid:responseString", responseString); 

			if (responseString != null) {
				response = ResponseParser.parseAlbumAndMediaResponse(responseString);
				// The requested type is added to the result so the caller can tell which album
				// list came back.
				response.put("type",type);
			}

			response = checkResponseCode(response, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return response;
	}
	
	
	/**
	 * 更新用户信息
	 */

	public HashMap<Object, Object> updateProfileForUser(String column, String value, Context context) {
		HashMap<Object, Object> response = null;
		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			// The column name is sent twice: as the value of "field" and as the key holding the
			// new value, for example column "nickname" with value "Tom" gives field=nickname and
			// nickname=Tom.
			if (column != null && value != null) {
				data.put("field", column);
				data.put(column, value);
			}
			postData.put("data", data);

			String requestdate = postData.toString();
			AppLog.d("updateProfileForUser:requestdate", requestdate);

			String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.updateProfileScript), requestdate);
			AppLog.d("updateProfileForUser:responseString", responseString);

			if (responseString != null) {
				response = ResponseParser.parseAvatarResponse(responseString);

			}

			response = checkResponseCode(response, context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}


	/**
	 * 检查私聊通话状态
	 */

	public HashMap<Object, Object> checkPrivateCallState(int fuid, Context context) {
		HashMap<Object, Object> response = null;
		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("fuid", fuid);
			postData.put("data", data);

			String requestdate = postData.toString();
			AppLog.d("checkPrivateCallState:requestdate", requestdate);

			String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.checkPpCallScript), requestdate);
			AppLog.d("checkPrivateCallState:responseString", responseString);

			if (responseString != null) {
				response = ResponseParser.parsePriceNotice(responseString);
			}

			response = checkResponseCode(response, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}


	/**
	 * 构造API请求地址
	 */
	public String buildUrl2(String addrImg, HashMap<Object, Object> headers) {
		StringBuffer urlBuffer = new StringBuffer();

		urlBuffer.append(RemoteConfig.getPendingUrl());
		urlBuffer.append("/");
		if (addrImg != null) {
			urlBuffer.append(addrImg);
		}

		// The key version, session token and app version are read from the application context
		// rather than a caller's context, so this works from any thread or screen that has no
		// context of its own.
		int skeyver = UserInfoManager.getKeyInfo(ShowSelfApp.getInstance().getApplicationContext()).getsKeyVersion();
		String accessToken = UserInfoManager.getUserInfo(ShowSelfApp.getInstance().getApplicationContext()).getSessionId();
		String ver = Utils.getPackageInfo3(ShowSelfApp.getInstance().getApplicationContext()).versionName;
		// A path may already carry its own query string, so the fixed parameters join with "&" in
		// that case and open the query with "?" otherwise; either way the map entries and the
		// trailing tag can always use "&".
		if (urlBuffer.toString().contains("?")) {
			urlBuffer.append("&skeyver=" + skeyver + "&is_android=1&accessToken=" + accessToken + "&ver=" + ver);
		} else {
			urlBuffer.append("?skeyver=" + skeyver + "&is_android=1&accessToken=" + accessToken + "&ver=" + ver);
		}
		// Keys and values are appended as their string form without URL encoding, and a HashMap
		// gives no fixed order, so the server must not depend on parameter order.
		for (Map.Entry<Object, Object> entry : headers.entrySet()) {
			urlBuffer.append("&" + entry.getKey() + "=" + entry.getValue());
		}

		// The tag is always the last parameter, after the fixed parameters and the caller's
		// entries.
		urlBuffer.append("&tag=android_sa_appver");
		// 日志中不输出 accessToken
		String logUrl = urlBuffer.toString();
		// The token is masked by plain text replacement, so every place it appears in the logged
		// URL becomes "***"; an empty token is skipped because replacing an empty string would
		// insert the mask between every character.
		if (!TextUtils.isEmpty(accessToken)) {
			logUrl = logUrl.replace(accessToken, "***");
		}
		AppLog.d("hostaddress：", logUrl);

		// The returned URL still carries the real session token; only the logged copy has it
		// masked, so callers must not log this value themselves.
		return urlBuffer.toString();
	}

    /**
     * 获取用户的观看记录
     */
    public HashMap<Object, Object> getRoomViewHistory(int uid, int startIndex, int recordNum, Context context) {
        HashMap<Object, Object> parameters = new HashMap<>();
        JSONObject postData = new JSONObject();
        HashMap<Object, Object> response = null;

        try {
            JSONObject data = new JSONObject();
            addCommonParams(data, true, true, true, context);
            data.put("uid", uid);
            data.put("startindex", startIndex);
            data.put("recordnum", recordNum);
            postData.put("data", data);

            String requestdate = postData.toString();
            // The "type" value goes into the query string, while the paging values go in the JSON
            // body.
            parameters.put("type", "Mine");
            AppLog.d("getBoardWithGender:requestdate", requestdate);

            // This body is posted with an explicit JSON content type through buildUrl2, unlike the
            // script requests in this class.
            String responseString = HttpClient2.postWithContentType(buildUrl2(String.format("v2/rooms/roomViewHistory/viewHistory"), parameters), requestdate, "application/json", false);

            AppLog.d("getBoardWithGender:responseString", responseString);

            if (responseString != null) {
                // The reply is read by the room parser, not by ResponseParser.
                response = GetAttentionRoomParser.parseFansConsumResult(responseString);
            }

            response = checkResponseCode(response, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }



}
