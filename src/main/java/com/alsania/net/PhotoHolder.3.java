package com.alsania.net;

import android.content.Context;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.Md5Info;
import com.alsania.domain.MedalInfo;
import com.alsania.domain.MediaInfo;
import com.alsania.domain.MessageManageInfo;
import com.alsania.domain.MineVIP;
import com.alsania.domain.MyViedoInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.PrettyBean;
import com.alsania.domain.UserInfo;
import com.alsania.domain.VIPDetial;
import com.alsania.show.bean.ArmyApproveAddBean;
import com.alsania.show.bean.ArmyContributionBean;
import com.alsania.show.bean.ArmyCreateBean;
import com.alsania.show.bean.StageMessageBean;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.AppPreferences;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static parsers that turn a raw response string into a HashMap. "connect" is 1 only when the
 * string is exactly "fail", otherwise 0. A missing "status" object returns null rather than a map,
 * so callers must check for null before reading any key.
 */
public class PhotoHolder {

	public static String statusKey = "status";
	public static String dataKey = "data";

	public static HashMap<Object, Object> parseLoginResponse(String strJSON, Context context) {
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			// Integer.parseInt throws NumberFormatException, which is not a JSONException. A
			// missing or non-numeric "statuscode" therefore escapes this method's catch block and
			// reaches the caller.
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(AppState.statusCodeKey, stateCode);
			data.put(AppState.messageKey, message);
			// Any nonzero status returns only "connect", the status code and the message. No data
			// fields are read in that case.
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
			// If "data" is absent, objRet is null and objRet.toString() throws a
			// NullPointerException. Every step below relies on "data" being present.
			LoginResultInfo value = LoginResultInfo.jsonToLoginInfo(objRet.toString());
			//保存并设置消息密文字串
			Md5Info md5Info = Md5Info.jsonToBean(objRet.toString());
			// The md5 info, the switches and the game status are saved to preferences before
			// "loginresult" is checked. A response whose login result fails to parse still
			// overwrites them.
			if (md5Info != null){
				AppPreferences.saveMd5Info(context, md5Info);
			}

			/**保存发现页面和其他页面的开关*/
			String shall_discovery_switch = objRet.optString("shall_discovery_switch");
			AppPreferences.saveDiscoverySwitch(context, shall_discovery_switch);
			String shall_other_switch = objRet.optString("shall_other_switch");
			AppPreferences.saveOtherSwitch(context, shall_other_switch);

			//保存开关值
			int global_game_status = objRet.optInt("global_game_status");
			AppPreferences.saveGlobalGameStatus(global_game_status,context);
			if (value != null) {
				// The alter-password flag is set on the singleton before the result is persisted,
				// so in-memory state and saved state agree once this block finishes.
				LoginSettings.getInstance().setAlterPwd(value.getAlterpwd());
				AppPreferences.saveLoginResult(context, value);
				data.put("loginresult", value);
			}
			LoginSettings loginSettings=LoginSettings.getInstance();
			// optInt yields 0 for a missing key, so an absent interval stores 0 instead of keeping
			// the previous value.
			int resource_notifinterval = objRet.optInt("resource_notifinterval");//资源文件更新频率
			loginSettings.setResourceNotifInterval(resource_notifinterval);
			int android_notifinterval = objRet.optInt("android_notifinterval");//应用更新的频率
			loginSettings.setAndroidNotifInterval(android_notifinterval);
			data.put("msisdn", objRet.optString("msisdn"));
			data.put("title", objRet.optString("title"));
			data.put("mail_title", objRet.optString("mail_title"));
			data.put("mail_content", objRet.optString("mail_content"));
			data.put("gift_title", objRet.optString("gift_title"));
			data.put("gift_image", objRet.optString("gift_image"));
			data.put("descr", objRet.optString("descr"));
			data.put("gift_id", objRet.optInt("gift_id"));
			data.put("access_token", objRet.optString("access_token"));
			data.put("refresh_token", objRet.optString("refresh_token"));
			data.put("union_id", objRet.optString("union_id"));
			data.put("open_id", objRet.optString("open_id"));
			data.put("isnewreg",objRet.optInt("isnewreg"));
			data.put("downroom",objRet.optInt("downroom"));
			JSONArray recommendUsers = objRet.optJSONArray("recommend_users");
			List<UserInfo> userInfos;
			// "recommend_users" is put only when the array has at least one entry. Callers see no
			// key, rather than an empty list, when none are given.
			if(null != recommendUsers && recommendUsers.length() > 0){
				userInfos = new ArrayList<>();
				for(int i = 0;i < recommendUsers.length();i++){
					JSONObject recommendUser = recommendUsers.optJSONObject(i);
					UserInfo userInfo = new UserInfo();
					// optJSONObject returns null for a non-object element, and that would throw a
					// NullPointerException here.
					userInfo.setUid(recommendUser.optInt("uid"));
					userInfo.setAvatar(recommendUser.optString("avatar"));
					userInfo.setUsername(recommendUser.optString("nickname"));
					userInfo.setGender(recommendUser.optInt("gender"));
					userInfos.add(userInfo);
				}
				data.put("recommend_users",userInfos);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 生成订单号返回解析
	 */
	public static HashMap<Object, Object> parsePayOrderResponse(String strJSON) {
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")) {
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(AppState.statusCodeKey, stateCode);
			data.put(AppState.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
			// The order fields are filled only when "orderid" is present and not JSON null.
			// "istest" is added only if the key exists, so its absence is distinguishable from 0.
			if (!objRet.isNull("orderid")) {
				String orderid = objRet.optString("orderid");
				if(objRet.has("istest")){
					data.put("istest", objRet.optInt("istest"));
				}

				data.put("url_params", objRet.optString("url_params"));
				data.put("orderid", orderid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static HashMap<Object, Object> parseAlbumAndMediaResponse(String strJSON) {
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}
		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(AppState.statusCodeKey, stateCode);
			data.put(AppState.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
			if (!objRet.isNull("album")) {
				JSONArray ja = objRet.optJSONArray("album");
				List<PhotoInfo> arr = new ArrayList<PhotoInfo>();
				if (ja != null && ja.length() > 0) {
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jobj = ja.optJSONObject(i);
						PhotoInfo pi = PhotoInfo.jsonToPhotoInfo(jobj.toString());
						if (pi != null) {
							arr.add(pi);
						}
					}

				}
				// "album" is always a list here, possibly empty, whenever the key is present and
				// not null.
				data.put("album", arr);
				// "number" is parsed from its string form, so a non-numeric value throws
				// NumberFormatException. When it is null or absent it defaults to 0.
				int number = !objRet.isNull("number") ? Integer.parseInt(objRet.optString("number")) : 0;
				data.put("number", number);
			}
			if (!objRet.isNull("media")) {
				JSONArray ja1 = objRet.optJSONArray("media");
				// Unlike "album", "media" is stored as null when the value is present but not an
				// array.
				List<MediaInfo> arr1 = null;
				if (ja1 != null) {
					arr1 = new ArrayList<MediaInfo>();
					int len = ja1.length();
					for (int i = 0; i < len; i++) {
						JSONObject jobj1 = ja1.optJSONObject(i);
						MediaInfo pi1 = MediaInfo.josnToBean(jobj1.toString());
						if (pi1 != null) {
							arr1.add(pi1);
						}
					}

				}
				data.put("media", arr1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}


	public static HashMap<Object, Object> parseStageMessageResponse(String strJSON) {
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		// The list is created up front, so on success "history_msgs" is always present, empty if
		// there are no messages.
		List<StageMessageBean> mesList = new ArrayList<StageMessageBean>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}
		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(AppState.statusCodeKey, stateCode);
			data.put(AppState.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objData = json.optJSONObject(dataKey);
			if (objData != null && objData.has("message")) {
				JSONArray messages = objData.optJSONArray("message");
				if (messages != null) {
					for (int i = 0; i < messages.length(); i++) {
						JSONObject jsonObj = messages.optJSONObject(i);
						// The bean is added without a null check, so the list may hold whatever
						// jsonToBean returns for a malformed entry.
						mesList.add(StageMessageBean.jsonToBean(jsonObj));
					}
				}
			}
			data.put("history_msgs", mesList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static HashMap<Object, Object> parseShareInfoResponse(String strJSON) {
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(AppState.statusCodeKey, stateCode);
			data.put(AppState.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
			data.put("2dcode_url" ,objRet.optString("share_2dcode_url"));
			JSONArray persons = objRet.optJSONArray("persons");
			if(persons != null && persons.length()>0){
				// The raw JSONArray is stored, not parsed beans. It is put only when the array is
				// non-empty.
				data.put("persons" ,persons);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 军团创建信息解析
	 */
	public static HashMap<Object, Object> parseArmyCreateResponse(String strJSON) {
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(AppState.statusCodeKey, stateCode);
			data.put(AppState.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
			if (objRet != null) {
				new ArmyCreateBean();
				// jsonToBean is called twice, once to test and once to store, so the stored bean
				// is a second, separate parse.
				if(ArmyCreateBean.jsonToBean(objRet)!=null){
					data.put("armycreate", ArmyCreateBean.jsonToBean(objRet));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static HashMap<Object, Object> parseMedalsResponse(String strJSON) {
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(AppState.statusCodeKey, stateCode);
			data.put(AppState.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
			// objRet must be non-null here; a missing "data" throws a NullPointerException.
			JSONArray ja = objRet.optJSONArray("rcv_medals");
			List<MedalInfo> arr = new ArrayList<MedalInfo>();
			if (ja != null && ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jobj = ja.optJSONObject(i);
					MedalInfo pi = MedalInfo.jsonToMedalInfo(jobj.toString());
					if (pi != null) {
						arr.add(pi);
					}
				}
			}
			JSONArray ja1 = objRet.optJSONArray("wanted_medals");
			List<MedalInfo> arr1 = null;
			// Both keys are put only when "wanted_medals" is non-empty. With no wanted medals,
			// even received medals are left out of the result.
			if (ja1 != null && ja1.length() > 0) {
				arr1 = new ArrayList<MedalInfo>();
				for (int i = 0; i < ja1.length(); i++) {
					JSONObject jobj = ja1.optJSONObject(i);
					MedalInfo pi = MedalInfo.jsonToMedalInfo(jobj.toString());
					if (pi != null) {
						arr1.add(pi);
						// Each wanted medal is also appended to the received list, so "rcv_medals"
						// holds received medals followed by wanted ones. For example, 2 received
						// and 3 wanted give a "rcv_medals" list of 5.
						arr.add(pi);
					}
				}
				data.put("rcv_medals", arr);
				data.put("wanted_medals", arr1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static HashMap<Object, Object> parseAvatarResponse(String strJSON) {
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(AppState.statusCodeKey, stateCode);
			data.put(AppState.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
			if (objRet != null) {
				String avatar = objRet.optString("avatar");
				// optString never returns null, so "avatar" is always put, possibly as an empty
				// string, whenever "data" is an object.
				if (avatar != null) {
					data.put("avatar", avatar);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;

	}

	public static HashMap<Object, Object> parseStatusOnlyResponse(String strJSON) {
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(AppState.statusCodeKey, stateCode);
			data.put(AppState.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			// The data object is read but not used. Only the status fields reach the caller.
			json.optJSONObject(dataKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;

	}

	public static HashMap<Object, Object> parseMessageManageResponse(String strJSON) {
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(AppState.statusCodeKey, stateCode);
			data.put(AppState.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
			if (objRet != null) {
				int push = objRet.optInt("push_switch");
				// Members are parsed only when push_switch equals 1. "push_switch" itself is
				// stored for any value, with 0 when it is missing.
				if(push == 1){
					JSONArray ja = objRet.optJSONArray("members");
					if (ja != null && ja.length() > 0) {
						List<MessageManageInfo> members  = new ArrayList<MessageManageInfo>();
						for (int i = 0; i < ja.length(); i++) {
							 JSONObject jobj = ja.optJSONObject(i);
							 MessageManageInfo contacter = new MessageManageInfo();
							contacter.setAvatar(jobj.optString("avatar"));
							contacter.setDateline(jobj.optInt("dateline"));
							contacter.setGender(jobj.optInt("gender"));
							contacter.setPush(jobj.optInt("push"));
							contacter.setIntro(jobj.optString("intro"));
							contacter.setLevel_url(jobj.optString("level_url"));
							contacter.setUid(jobj.optInt("uid"));
							contacter.setUsername(jobj.optString("username"));
							members.add(contacter);
						}
						data.put("members", members);
						
					}
				}
				data.put("push_switch", push);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static HashMap<Object, Object> parsePhotoResponse(String strJSON) {
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(AppState.statusCodeKey, stateCode);
			data.put(AppState.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
	
			// A missing "data" throws a NullPointerException here, because toString is called on
			// null.
			PhotoInfo pi = PhotoInfo.jsonToPhotoInfo(objRet.toString());
			if(pi!=null){
				data.put("photo", pi);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	public static HashMap<Object, Object> parseArmyApproveAddResponse(String strJSON) {
		HashMap<Object, Object> data = new HashMap<Object, Object>();

		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(AppState.statusCodeKey, stateCode);
			data.put(AppState.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
			if (objRet != null) {
				new ArrayList<ArmyApproveAddBean>();
				// As in the army-create parser, jsonToBean runs twice and the second result is the
				// one stored.
				if(ArmyApproveAddBean.jsonToBean(objRet)!=null){
					data.put("armyapproveadd", ArmyApproveAddBean.jsonToBean(objRet));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 靓号列表解析
	 */
	public static HashMap<Object, Object> parsePrettyListResponse(String strJSON) {
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(AppState.statusCodeKey, stateCode);
			data.put(AppState.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
				if (objRet != null) {
					// getJSONArray throws a JSONException when "entities" is missing. That
					// abandons the parse with only the status fields set, unlike the opt-based
					// parsers.
					JSONArray entities = objRet.getJSONArray("entities");
					if (entities != null && entities.length() > 0) {
						List<PrettyBean> prettyBeans=new ArrayList<PrettyBean>();
						for (int i = 0; i < entities.length(); i++) {
							// getJSONObject throws on a non-object element, ending the whole loop,
							// and no list is stored.
							JSONObject jobj = entities.getJSONObject(i);
							PrettyBean bean = new PrettyBean();
							bean=bean.jsonToBean(jobj);
							prettyBeans.add(bean);
						}
						// The parsed list is stored under the same key as the response's "data"
						// object.
						data.put(dataKey, prettyBeans);
					}
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 获取VIP等级信息解析
	 */
	public static HashMap<Object, Object> parseVipInfoResponse(String strJSON) {
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(AppState.statusCodeKey, stateCode);
			data.put(AppState.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
			data.put("curr_desc", objRet.optString("curr_desc"));
			data.put("info", objRet.optString("info"));
			// These reads run before any null check, so a missing "data" throws a
			// NullPointerException.
			data.put("btn_show", objRet.optInt("btn_show"));
			if (!objRet.isNull("owns")) {
				JSONArray ja = objRet.optJSONArray("owns");
				if (ja != null && ja.length() > 0) {
					List<MineVIP> arr = new ArrayList<MineVIP>();
					int num=ja.length();
					for (int i = 0; i < num; i++) {
						JSONObject jobj = ja.optJSONObject(i);
						// MineVIP is built directly from six fields, and optInt or optString
						// defaults (0 or empty) fill any missing ones.
						MineVIP pi = new MineVIP(jobj.optInt("vip"),jobj.optInt("left"),jobj.optString("vimage"),jobj.optString("vdes"),jobj.optString("btn_des"),jobj.optString("alert_des"));
						arr.add(pi);
					}
					data.put("owns", arr);
				}
			}
			if (!objRet.isNull("vips")) {
				JSONArray ja = objRet.optJSONArray("vips");
				if (ja != null && ja.length() > 0) {
					List<VIPDetial> arr = new ArrayList<VIPDetial>();
					for (int i = 0,len=ja.length(); i < len; i++) {
						JSONObject jobj = ja.optJSONObject(i);
						VIPDetial pi = VIPDetial.jsonToBean(jobj.toString());
						if (pi != null) {
							arr.add(pi);
						}
					}
					data.put("vips", arr);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	public static HashMap<Object, Object> parseArmyContributionResponse(String strJSON){
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(AppState.statusCodeKey, stateCode);
			data.put(AppState.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
			List<ArmyContributionBean> armyContribution=new ArrayList<ArmyContributionBean>();
			armyContribution.addAll(ArmyContributionBean.jsonToContributionBean(objRet));

			data.put("armyContribution", armyContribution);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * 获取视频列表
	 */
	public static HashMap<Object, Object> parseVideoEntitiesResponse(String strJSON) {
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(AppState.statusCodeKey, stateCode);
			data.put(AppState.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
			JSONArray ja = objRet.optJSONArray("entities");
			// "entities" is stored only when non-empty. Missing fields default to 0 or an empty
			// string.
			if (ja != null && ja.length() > 0) {
				List<MyViedoInfo> mvis = new ArrayList<MyViedoInfo>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jobj = ja.optJSONObject(i);
					MyViedoInfo mvi = new MyViedoInfo();
					mvi.setId(jobj.optInt("id"));
					mvi.setNickname(jobj.optString("nickname"));
					mvi.setEndDt(jobj.optLong("endDt"));
					mvi.setTicketEnd(jobj.optInt("ticketEnd"));
					mvi.setTicketStart(jobj.optInt("ticketStart"));
					mvi.setVisitCount(jobj.optInt("visitCount"));
					mvi.setGreeting(jobj.optString("greeting"));
					mvi.setRoomId(jobj.optInt("roomid"));
					mvis.add(mvi);
				}
				data.put("entities", mvis);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
    public static HashMap<Object, Object> parseDataObjectResponse(String strJSON){
        HashMap<Object, Object> data = new HashMap<Object, Object>();
        // parseDataObject receives the map and fills it; this method only adds the returned object
        // under "data" when that object is non-null.
        JSONObject jsonObject = parseDataObject(data, strJSON);
        if(jsonObject != null){
            data.put(dataKey, jsonObject);
        }
        return data;
    }

}
