package com.alsania.net;

import android.content.Context;
import android.text.TextUtils;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.utils.AppLog;
import com.alsania.utils.UserInfoManager;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequests {
	private static ApiRequests instance;
	public LoginResultInfo loginResultInfo;

	/**
	 * 获取黑名单
	 * @param startindex
	 * @param recordNum
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getBlockedUsers (int startindex, int recordNum, Context context) {
		JSONObject jObjData = new JSONObject();
		HashMap<Object, Object> ret = null;
		try{
			JSONObject jObj = new JSONObject();
			addCommonParams(jObj, true, true, true, context);
			jObj.put("startindex", startindex);
			jObj.put("recordnum", recordNum);
			jObjData.put("data", jObj);
			String requestdate = jObjData.toString();
			AppLog.logWarn("getBlockUserInfo:requestdate", requestdate);
			String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.getBlacklistScript), requestdate);
			AppLog.logWarn("getBlockUserInfo:responseString", responseString);
			// A null response skips parsing, but checkResponseCode is still called, with a null
			// map. This same pattern recurs in every request method below.
			if (responseString != null) {
				ret = ResponseParser.parseBlockUsers(responseString);
			}
			// Whatever checkResponseCode returns replaces the parsed map, so callers receive its
			// result rather than the parser's directly.
			ret = checkResponseCode(ret, context);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 获取支付结果
	 * @param orderid
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getRechargeResult (String orderid, Context context) {
		JSONObject jObjData = new JSONObject();
		HashMap<Object, Object> ret = null;
		try{
			JSONObject jObj = new JSONObject();
			addCommonParams(jObj, true, true, true, context);
			jObj.put("orderid", orderid);
			jObjData.put("data", jObj);
			String requestdate = jObjData.toString();
			AppLog.logWarn("getRechargeResult:requestdate", requestdate);
			String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.androidRechargeResultScript), requestdate);
			AppLog.logWarn("getRechargeResult:responseString", responseString);
			if (responseString != null) {
				AppLog.logWarn("\u6253\u5370\u5145\u503c\u7ed3\u679c\u7684\u8fd4\u56de\u503c", responseString);
				ret = ResponseParser.parseRetMsg(responseString);
			}
			ret = checkResponseCode(ret, context);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 道具使用详情
	 * @param admin_pid	道具ID
	 * @param startindex 起始索引  包含此值
	 * @param recordnum 请求个数
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getPropUsageDetail (int admin_pid, int startindex, int recordnum, Context context) {
		JSONObject jObjData = new JSONObject();
		HashMap<Object, Object> ret = null;
		try{
			JSONObject jObj = new JSONObject();
			addCommonParams(jObj, true, true, true, context);
			jObj.put("admin_pid", admin_pid);
			jObj.put("start_index", startindex);
			jObj.put("record_num", recordnum);
			jObjData.put("data", jObj);
			String requestdate = jObjData.toString();
			AppLog.logWarn("propUsageDetial:requestdate", requestdate);
			String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.getPropDetailScript), requestdate);
			AppLog.logWarn("propUsageDetial:responseString", responseString);
			if (responseString != null) {
				ret = ResponseParser.parsePropDetail(responseString);
			}
			ret = checkResponseCode(ret, context);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 获取个人名片中的星级签名成就信息
	 * @param fuid
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getCardAchievement (int fuid) {
		JSONObject jsonObject = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject jsonObjData = new JSONObject();
			addCommonParams(jsonObjData, true, true, true, ShowSelfApp.getInstance());
			jsonObjData.put("fuid", fuid);
			jsonObject.put("data", jsonObjData);
			String requestdate = jsonObject.toString();
			AppLog.logWarn("getCardAchivement req", requestdate);
			String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.getAchievementProfileScript), requestdate);
			AppLog.logWarn("getCardAchivement resp", responseString);
			if (responseString != null) {
				result = ResponseParser.parseDataResponse(responseString);
			}
			result = checkResponseCode(result, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取充值金额列表
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getRechargeValues(int type, Context context) {
		JSONObject jObjData = new JSONObject();
		HashMap<Object, Object> ret = null;

		try {
			JSONObject jObj = new JSONObject();
			addCommonParams(jObj, true, true, true, context);
			jObj.put("type", type);
			jObjData.put("data", jObj);

			String requestdate = jObjData.toString();
			AppLog.logWarn("getRechargeValues:requestdate", requestdate);
			String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.getAndroidRechargeListScript), requestdate);
			AppLog.logWarn("getRechargeValues:responseString", responseString);
			if (responseString != null) {
				// This uses the same parser as getSmsRechargeList, which passes 1 instead of 2 as
				// the second argument.
				ret = ResponseParser.parseRechargeList(responseString, 2);
			}
			ret = checkResponseCode(ret, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	/**
	 * 家族-添加评论
	 * @param aid
	 * @param fuid
	 * @param category
	 * @param note
	 * @param context
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> publishFamilyDiscuss(int aid, int fuid, int category, String note, Context context) {
		JSONObject jsonObject = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject jsonObjData = new JSONObject();
			addCommonParams(jsonObjData, true, true, true, context);
			jsonObjData.put("aid", aid);
			jsonObjData.put("fuid", fuid);
			jsonObjData.put("category", category);
			jsonObjData.put("note", note);
			jsonObject.put("data", jsonObjData);

			String requestdate = jsonObject.toString();
			AppLog.logWarn("publishFamilyDiscuss req", requestdate);
			String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.commentActAltScript), requestdate);
			AppLog.logWarn("publishFamilyDiscuss resp", responseString);
			
			if (responseString != null) {
				result = ResponseParser.parseUserAccount(responseString);
			}
			result = checkResponseCode(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
	/**
	 *	获取用户礼物列表信息
	 * @param fuid
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getChatGiftInfo(int fuid) {
		JSONObject jsonObject = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject jsonObjData = new JSONObject();
			addCommonParams(jsonObjData, true, true, true, ShowSelfApp.getInstance());
			jsonObjData.put("fuid", fuid);
			jsonObject.put("data", jsonObjData);
			String requestdate = jsonObject.toString();
			AppLog.logWarn("getChatGiftInfo req", requestdate);
			String responseString = HttpClient2.post(buildScriptUrl("serv_getgift_detail.php"), requestdate);
			AppLog.logWarn("getChatGiftInfo resp", responseString);
			if (responseString != null) {
				result = ResponseParser.parseGiftListResult(responseString);
			}
			result = checkResponseCode(result, ShowSelfApp.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取红包配置
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getRedPacketSettings() {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		JSONObject jsonObject = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject jsonObjData = new JSONObject();
			addCommonParams(jsonObjData, true, true, true, ShowSelfApp.getInstance());
			jsonObject.put("data", jsonObjData);
			// This JSON body is only logged. The request itself is a GET that carries the session
			// id as the accessToken query parameter.
			String requestdate = jsonObject.toString();
			AppLog.logWarn("getRedPacketSet req", requestdate);
			params.put("accessToken", UserInfoManager.loadLoginInfo(ShowSelfApp.getInstance()).getSessionId());
			String responseString =	HttpClient2.get(buildUrl("v2/ygames/redpacket/setting", params));
			AppLog.logWarn("getRedPacketSet resp", responseString);
			if (responseString != null) {
				result = ResponseParser.parseRedPacketConfig(responseString);
			}
			result = checkResponseCode(result, ShowSelfApp.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取用户道具信息
	 *
	 * @param uid
	 * @param fuid
	 * @param type
	 * @param roomid
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getUserPropInfo(int uid, int fuid, int type, int roomid) {
		JSONObject jsonObject = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject jsonObjData = new JSONObject();
			addCommonParams(jsonObjData, true, true, true,
					ShowSelfApp.getInstance());
			jsonObjData.put("uid", uid);
			jsonObjData.put("fuid", fuid);
			jsonObjData.put("type", type);
			jsonObject.put("data", jsonObjData);

			String requestdate = jsonObject.toString();
			// roomid only fills the yroomPath format and is not part of the body. The body is sent
			// with postBody instead of post.
			String responseString = HttpClient2.postBody(buildApiUrl(String.format(ApiEndpoints.yroomPath, roomid)), requestdate);
			if (responseString != null) {
				result = ResponseParser.parseSuccess(responseString);
			}
			result = checkResponseCode(result, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	public HashMap<Object, Object> getClothList () {
		// An empty parameter map still gets the tag, version and access token from buildUrl.
		String getClothUrl = buildUrl("v2/users/clothes", new HashMap<Object, Object>());
		AppLog.logWarn("getClothList req", getClothUrl);
		String responseString =	HttpClient2.get(getClothUrl);
		AppLog.logWarn("getClothList resp", responseString);
		HashMap<Object, Object> result = null;
		if (responseString != null) {
			result = ResponseParser.parseClothList(responseString);
		}
		result = checkResponseCode(result, ShowSelfApp.getInstance());
		return result;
	}

	public HashMap<Object, Object> getRoomMembers (int roomid) {
		// The "%d" placeholder passes through buildUrl untouched and is filled in afterwards by
		// String.format. So nothing else in the built URL, such as the version or token, may
		// contain a "%" sequence that format would read as a directive.
		String getRoomMembersUrlTemp = buildUrl("v2/rooms/%d/members/users", new HashMap<Object, Object>());
		String getRoomMembersUrl = String.format(getRoomMembersUrlTemp, roomid);
		String responseString = HttpClient2.get(getRoomMembersUrl);
		AppLog.logWarn("getRoomMember resp", responseString);
		HashMap<Object, Object> result = null;
		if (responseString != null) {
			result = ResponseParser.parseRoomMembers(responseString);
		}
		result = checkResponseCode(result, ShowSelfApp.getInstance());
		return result;
	}

	/**
	 * 卸下我的身份
	 * 
	 * @param context
	 * @param adminPropId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> useMyPrettyProp(Context context,
			int adminPropId) {
		String urlAddress = buildApiUrl(ApiEndpoints.cancelPrettyNoPath);
		JSONObject jObj = new JSONObject();
		HashMap<Object, Object> ret = null;
		try {
			// Unlike the other requests, no common parameters are added, so the body holds only
			// adminPropId. Identity reaches the server only through the accessToken that
			// buildApiUrl puts in the query string.
			jObj.put("adminPropId", adminPropId);
			String responseString = HttpClient2.post(urlAddress, jObj.toString());
			AppLog.logWarn("useMyPrettyFromHttp resp", responseString);
			if (responseString != null) {
				ret = ResponseParser.parsePrettyListResponse(responseString);
			}
			ret = checkResponseCode(ret, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	public String buildUrl(String path, HashMap<Object, Object> params) {
		StringBuilder sb = new StringBuilder();
		sb.append(RemoteConfig.getPendingUrl());
		sb.append("/");
		// When a path is given, "?" starts the query string unless the path already holds one, in
		// which case "&" continues it. Example: "v2/users/clothes" becomes base/v2/users/clothes?
		// before the parameters.
		if (path != null) {
			sb.append(path);
			if (sb.toString().contains("?")) {
				sb.append("&");
			} else {
				sb.append("?");
			}
		}
		// HashMap iteration order is unspecified, so the order of query parameters can differ
		// between calls. Each entry except the last is followed by "&", which the counter i tracks
		// against size1. Keys and values are appended as they are, without URL encoding.
		Iterator<Map.Entry<Object, Object>> iterator = params.entrySet().iterator();
		int size1 = params.size();
		int i = 0;
		while (iterator.hasNext()) {
			Map.Entry<Object, Object> entry = iterator.next();
			i++;
			if (i != size1)
				sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
			else
				sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		// The tag is appended unconditionally, right after the last parameter or directly after
		// the "?" or "&" added for the path.
		String version = Utils.getPackageInfo3(ShowSelfApp.getInstance().getApplicationContext()).versionName;
		sb.append("&tag=android_sa_appver");
		String sessionid = UserInfoManager.loadLoginInfo(ShowSelfApp.getInstance().getApplicationContext()).getSessionId();
		// With at least one parameter the version needs its own "&" separator. With none, it is
		// appended as "ver=" with no separator.
		if (size1 > 0)
			sb.append("&ver=").append(version);
		else
			sb.append("ver=").append(version);
		// This substring check keeps a caller-supplied accessToken, as getRedPacketSettings and
		// sendRedPacket pass one, from being appended a second time with the session id. Example:
		// params {accessToken=S}, path "p" gives base/p?accessToken=S&tag=android_sa_appver&ver=V
		// and nothing more.
		if (!sb.toString().contains("accessToken="))
			sb.append("&accessToken=").append(sessionid);
		AppLog.logWarn("hostaddress\uff1a", RemoteConfig.activeUrl);
		return sb.toString();
	}

	/**
	 * 按标签获取房间列表
	 * 
	 * @param tagId
	 * @param startindex
	 * @param recordnum
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getRoomTagList(Integer tagId, int startindex,
			int recordnum) {
		JSONObject jsonObject = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject jsonObjData = new JSONObject();
			addCommonParams(jsonObjData, true, true, true, ShowSelfApp.getInstance());
			jsonObjData.put("startindex", startindex);
			jsonObjData.put("recordnum", recordnum);
			// tag_id is left out of the logged body entirely when tagId is null, rather than
			// written as a JSON null.
			if (tagId != null)
				jsonObjData.put("tag_id", tagId);
			jsonObject.put("data", jsonObjData);
			AppLog.logWarn("getRoomTagList req", jsonObject.toString());
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("startindex", startindex);
			params.put("recordnum", recordnum);
			// A null tagId is formatted into the path as the text "null". The paging values travel
			// as query parameters here, while the JSON object above is built only for the log and
			// is never sent with this GET request.
			String requestdate = buildUrl2(String.format("v2/homepage/rooms/%s", tagId+""), params);
			String responseString = HttpClient2.get(requestdate);
			AppLog.logWarn("getRoomTagList resp", responseString);
			if (responseString != null) {
				result = ResponseParser.parseAttentionRooms(responseString, "rooms");
			}
			result = checkResponseCode(result, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

		@SuppressWarnings("unchecked")
		public HashMap<Object, Object> recharge(int fuid, int type, int category, int productid,
			String cardno, String password, int vip_productid, int weixin, int alipay, Context context) {
		JSONObject jObjData = new JSONObject();
		HashMap<Object, Object> ret = null;
		try {
			JSONObject jObj = new JSONObject();
			addCommonParams(jObj, true, true, true, context);
			jObj.put("fuid", fuid);
			jObj.put("type", type);
			jObj.put("category", category);
			jObj.put("productid", productid);
			// -1 means "not chosen" for weixin and alipay, and 0 means none for vip_productid. In
			// those cases the key is left out of the request rather than sent with that value.
			if (weixin != -1)
				jObj.put("weixin", weixin);
			if (alipay != -1)
				jObj.put("alipay", alipay);
			if (vip_productid != 0)
				jObj.put("vip_productid", vip_productid);
			// cardno and password are included only when non-null, so other payment types send
			// neither key.
			if (cardno != null) {
				jObj.put("cardno", cardno);
			}
			if (password != null)
				jObj.put("password", password);
			jObjData.put("data", jObj);

			String requestdate = jObjData.toString();
			// the request is already built, so the card password is only dropped from the logged copy
			jObj.remove("password");
			AppLog.logWarn("recharge:requestdate", jObjData.toString());
			String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.androidRechargeScript), requestdate);
			AppLog.logWarn("recharge:responseString", responseString);
			if (responseString != null) {
				AppLog.logWarn("\u6253\u5370\u5145\u503c\u7684\u8fd4\u56de\u503c", responseString);
				ret = ResponseParser.parseWxPayOrder(responseString);
			}
			ret = checkResponseCode(ret, context);
			// The request type is copied into the result so the caller can tell which kind of
			// recharge the response belongs to. This runs after checkResponseCode and relies on it
			// returning a map.
			ret.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 获取关于用户的评论
	 * 
	 * @param startindex
	 * @param recordnum
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getCommentList(int startindex,
			int recordnum, Context context) {
		JSONObject jsonObject = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject jsonObjData = new JSONObject();
			addCommonParams(jsonObjData, true, true, true, context);
			jsonObjData.put("startindex", startindex);
			jsonObjData.put("recordnum", recordnum);
			jsonObject.put("data", jsonObjData);

			String requestdate = jsonObject.toString();
			AppLog.logWarn("getCommentList:requestdate", requestdate);
			String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.userCommentListsScript),
					requestdate);
			AppLog.logWarn("getCommentList:responseString", responseString);
			if (responseString != null) {
				result = ResponseParser.parseCommentList(responseString);
			}
			result = checkResponseCode(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取短信充值列表
	 * 
	 * @param context
	 * @param oprId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getSmsRechargeList(Context context, int oprId) {
		JSONObject jObjData = new JSONObject();
		HashMap<Object, Object> ret = null;
		try {
			JSONObject jObj = new JSONObject();
			addCommonParams(jObj, true, true, true, context);
			jObj.put("opr_id", oprId);
			jObjData.put("data", jObj);

			String requestdate = jObjData.toString();
			AppLog.logWarn("getsmsLIST:requestdate", requestdate);
			String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.getSmsRechargeListScript), requestdate);
			AppLog.logWarn("getsmsLIST:responseString", responseString);
			if (responseString != null) {
				ret = ResponseParser.parseRechargeList(responseString, 1);
			}
			ret = checkResponseCode(ret, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 注册
	 * @param account
	 * @param pass
	 * @param type
	 * @param nickName
	 * @param sex
	 * @param birthday
	 * @param cipher
	 * @param mLocation
	 * @param people
	 * @param i_id
	 * @param promo_code
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> registerAccount(String account, String pass,
			String type, String nickName, int sex, Date birthday,
			String cipher, String mLocation, String people, int i_id,
			String promo_code, Context context) {
		JSONObject jObjData = new JSONObject();
		HashMap<Object, Object> ret = null;
		try {
			JSONObject jObj = new JSONObject();
			// Registration passes false as the last flag to addCommonParams, unlike every other
			// request in this class.
			addCommonParams(jObj, true, true, false, context);
			jObj.put("account", account);
			jObj.put("pass", pass);
			jObj.put("roomid", i_id);
			if(type!=null)
				jObj.put("type", type);
			jObj.put("nickname", nickName);
			jObj.put("gender", sex);
			jObj.put("promo_code", promo_code);
			// The birthday is sent as whole seconds since the epoch, truncated to int. Example:
			// 1000000000500 ms becomes 1000000000.
			jObj.put("birthday", (int) (birthday.getTime() / 1000));
			if (mLocation != null){
				jObj.put("location_full_str", mLocation);
			}
			// The referrer is sent only when non-empty, whereas promo_code is always put, even
			// when it is null.
			if(!TextUtils.isEmpty(people))
				jObj.put("referee_showid", people);
			File cipherF =null;
			// A non-empty cipher path switches the request to a multipart upload of that file
			// under the field name "image". Otherwise a plain post is used.
			if (!TextUtils.isEmpty(cipher)){
				cipherF = new File(cipher);
			}

			jObjData.put("data", jObj);
			String responseString;
			String requestdate = jObjData.toString();
			// the request is already built, so the password is only dropped from the logged copy
			jObj.remove("pass");
			AppLog.logWarn("registerAccount:requestdate", jObjData.toString());
			if (cipherF==null)
				responseString=HttpClient2.post(buildScriptUrl(ApiEndpoints.registerScript), requestdate);
			else
				responseString = HttpClient2.uploadFile(buildScriptUrl(ApiEndpoints.registerScript), cipherF, null, requestdate, "image", context);
			AppLog.logWarn("registerAccount:responseString", responseString);
			ret = new HashMap<Object, Object>();
			// The literal response "fail" is treated as a connection failure and reported as
			// connect=1 with no status fields. Any other text must parse as JSON with a "status"
			// object, or the method returns null.
			if(responseString.equals("fail")){
				ret.put("connect", 1);
			}else{
				ret.put("connect", 0);
				JSONObject jsonObject = new JSONObject(responseString);
				JSONObject jObjStatus = jsonObject.optJSONObject("status");
				if(jObjStatus==null)
					return null;
				// statuscode arrives as a string and is converted here. Only the status code and
				// message are copied into the result. This method does its own parsing and does
				// not go through checkResponseCode.
				int statusCode = Integer.parseInt(jObjStatus
						.optString("statuscode"));
				String message = jObjStatus.optString("message");
				ret.put(ApiEndpoints.statusCodeKey, statusCode);
				ret.put(ApiEndpoints.messageKey, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 获取点歌台列表数据
	 * 
	 * @param roomid
	 * @param startindex
	 * @param recordnum
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getSongList(int roomid, int startindex,
			int recordnum, Context context) {
		JSONObject jObjData = new JSONObject();
		HashMap<Object, Object> ret = null;
		try {
			JSONObject jObj = new JSONObject();
			addCommonParams(jObj, true, true, true, context);
			jObj.put("roomid", roomid);
			jObj.put("startindex", startindex);
			jObj.put("recordnum", recordnum);
			jObjData.put("data", jObj);

			String requestdate = jObjData.toString();
			AppLog.logWarn("getSongList:requestdate", requestdate);
			String responseString = HttpClient2.post(buildApiUrl("coreservice/custAnchorSong/song/custPointSongsList.do"),
					requestdate);
			AppLog.logWarn("getSongList:responseString", responseString);
			if (responseString != null) {
				ret = ResponseParser.parseSelectSong(responseString);
			}
			ret = checkResponseCode(ret, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	public String buildApiUrl(String path) {

	      StringBuffer sb=new StringBuffer();
	      sb.append(RemoteConfig.getPendingUrl());
	      sb.append("/");
	      // The path may already contain a query string. The "?" check below then joins the fixed
	      // parameters with "&" instead.
	      if(path!=null)
	    	  sb.append(path);
	     int skeyCode = UserInfoManager.loadSystemInfo(ShowSelfApp.getInstance()
					.getApplicationContext()).getsKeyVersion();
			ShowSelfApp.getInstance().getApplicationContext().getPackageName();
			String accessToken = UserInfoManager.loadLoginInfo(
					ShowSelfApp.getInstance().getApplicationContext())
					.getSessionId();
			String version = Utils.getPackageInfo3(
					ShowSelfApp.getInstance().getApplicationContext()).versionName;
	        // Every URL built here carries skeyver, is_android=1, accessToken and ver, in that
	        // order. Example: path "a/b.do" gives
	        // base/a/b.do?skeyver=K&is_android=1&accessToken=S&ver=V.
	        if(sb.toString().contains("?"))
	        	sb.append("&skeyver="+ skeyCode +"&is_android=1&accessToken="+accessToken+"&ver="+version);
	        else
	        	sb.append("?skeyver="+ skeyCode +"&is_android=1&accessToken="+accessToken+"&ver="+version);
		AppLog.logWarn("hostaddress\uff1a", sb.toString());
		  return sb.toString();
	}
	/**
	 * 回复 活动评论会顶
	 * 
	 * @param aid
	 * @param fuid
	 * @param auid
	 * @param anickname
	 * @param buid
	 * @param bnickname
	 * @param note
	 * @param context
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> replyActivityComment(int aid,
			int fuid, int auid, String anickname, int buid, String bnickname,
			String note, Context context) {
		JSONObject jObjData = new JSONObject();
		HashMap<Object, Object> ret = null;
		try {
			JSONObject jObj = new JSONObject();
			addCommonParams(jObj, true, true, true, context);
			jObj.put("fuid", fuid);
			jObj.put("aid", aid);
			jObj.put("auid", auid);
			jObj.put("anickname", anickname);
			jObj.put("buid", buid);
			jObj.put("bnickname", bnickname);
			jObj.put("note", note);
			jObjData.put("data", jObj);

			String requestdate = jObjData.toString();
			AppLog.logWarn("replyActivityComment:requestdate", requestdate);
			String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.commentActScript),
					requestdate);
			AppLog.logWarn("replyActivityComment:responseString", responseString);
			if (responseString != null) {
				ret = ResponseParser.parseUserAccount(responseString);
			}
			ret = checkResponseCode(ret, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getDancerPartners(int fuid, int type, int startIndex, int recordnum, Context context) {
		JSONObject jObjData = new JSONObject();
		HashMap<Object, Object> ret = null;
		try {
			JSONObject jObj = new JSONObject();
			addCommonParams(jObj, true, true, true, context);
			jObj.put("fuid", fuid);
			jObj.put("type", type);
			// Passing -1 for startIndex or recordnum leaves that paging key out of the request
			// altogether.
			if (startIndex != -1) {
				jObj.put("startindex", startIndex);
			}
			if (recordnum != -1) {
				jObj.put("recordnum", recordnum);
			}
			jObjData.put("data", jObj);
			String requestdate = jObjData.toString();
			AppLog.logWarn("getDancerPartner req", requestdate);
			String responseString = HttpClient2.post(buildScriptUrl("serv_dp_mine_get.php"), requestdate);
			AppLog.logWarn("getDancerPartner resp", responseString);
			if (responseString != null) {
				ret = ResponseParser.parseDancerPartners(responseString);
			}
			ret = checkResponseCode(ret, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public String buildUrlWithParams(String serverPath,HashMap<Object, Object> params) {
		StringBuffer sb=new StringBuffer();
      // This builder starts from RemoteConfig.getBaseUrl(), whereas buildUrl and buildApiUrl start
      // from getPendingUrl().
      sb.append(RemoteConfig.getBaseUrl());
      sb.append("/");
      if(serverPath!=null){
    	  sb.append(serverPath);
      }
        sb.append("/");
        if(serverPath!=null){
      	  sb.append(serverPath);
        }
       int skeyCode = UserInfoManager.loadSystemInfo(ShowSelfApp.getInstance()
			.getApplicationContext()).getsKeyVersion();
		String accessToken = UserInfoManager.loadLoginInfo(
				ShowSelfApp.getInstance().getApplicationContext())
				.getSessionId();
		String version = Utils.getPackageInfo3(
				ShowSelfApp.getInstance().getApplicationContext()).versionName;
      if(sb.toString().contains("?"))
      	sb.append("&skeyver="+ skeyCode +"&is_android=1&accessToken="+accessToken+"&ver="+version);
      else
      	sb.append("?skeyver="+ skeyCode +"&is_android=1&accessToken="+accessToken+"&ver="+version);
      // Caller parameters come after the fixed ones, each prefixed with "&", so they never need to
      // start the query string. The tag is added last.
      for (Map.Entry<Object, Object> entry : params.entrySet()) {
		sb.append("&"+entry.getKey()+"="+entry.getValue());
	}
      sb.append("&tag=android_sa_appver");
      AppLog.logWarn("hostaddress\uff1a", sb.toString());
      return sb.toString();
	}


	/**
	 * 回复照片评论
	 *
	 * @param category
	 * @param rid
	 * @param fuid
	 * @param auid
	 * @param anickname
	 * @param buid
	 * @param bnickname
	 * @param note
	 * @param context
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> replyPhotoComment(int category, int rid,
			int fuid, int auid, String anickname, int buid, String bnickname,
			String note, Context context) {
		JSONObject jObjData = new JSONObject();
		HashMap<Object, Object> ret = null;
		try {
			JSONObject jObj = new JSONObject();
			addCommonParams(jObj, true, true, true, context);
			jObj.put("fuid", fuid);
			jObj.put("rid", rid);
			jObj.put("type", category);
			jObj.put("auid", auid);
			jObj.put("anickname", anickname);
			jObj.put("buid", buid);
			jObj.put("bnickname", bnickname);
			jObj.put("note", note);
			jObjData.put("data", jObj);

			String requestdate = jObjData.toString();
			AppLog.logWarn("replyPhotoComment:requestdate", requestdate);
			String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.commentAlbumScript),
					requestdate);
			AppLog.logWarn("replyPhotoComment:responseString", responseString);
			if (responseString != null) {
				ret = ResponseParser.parseUserAccount(responseString);
			}
			ret = checkResponseCode(ret, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * 发送红包
	 *
	 * @param uid
	 * @param coinAmount
	 *            红包金额
	 * @param copies
	 *            红包个数
	 * @param packetId
	 *  @param packetType
	 *            红包类型
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> sendRedPacket(int uid, String coinAmount,
			String copies, int packetId, int packetType)  {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		JSONObject jsonObject = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject jsonObjData = new JSONObject();
			addCommonParams(jsonObjData, true, true, true, ShowSelfApp.getInstance());
			jsonObjData.put("uid", uid);
			jsonObjData.put("coinAmount", coinAmount);
			jsonObjData.put("copies", copies);
			// The session id is sent twice: once inside the JSON body as "sessionid" and once as
			// the accessToken query parameter. packetId is not put in the body and only selects
			// the path segment.
			jsonObjData.put("sessionid", UserInfoManager.loadLoginInfo(ShowSelfApp.getInstance()).getSessionId());
			jsonObjData.put("packetType", packetType);
			jsonObject.put("data", jsonObjData);
			String requestdate = jsonObject.toString();
			AppLog.logWarn("getRedPacketSet req", requestdate);
			params.put("accessToken", UserInfoManager.loadLoginInfo(ShowSelfApp.getInstance()).getSessionId());
			// The body goes out as application/json to a URL from buildUrl, not from
			// buildScriptUrl like the script endpoints.
			String responseString =	HttpClient2.postWithContentType(buildUrl(String.format("v2/ygames/redpacket/%s/packetgames", packetId+""), params), requestdate, "application/json",false);
			AppLog.logWarn("getRedPacketSet resp", responseString);
			if (responseString != null) {
				result = ResponseParser.parsePkInfo(responseString);
			}
			result = checkResponseCode(result, ShowSelfApp.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
