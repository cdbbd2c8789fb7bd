/*
 * Keeps app and user state in Android SharedPreferences through static methods that each open a
 * named preferences file, read or write a few keys, and commit. The login record is also cached in
 * one static LoginResultInfo: loadLoginInfo refills it field by field from login_info on every
 * call, and saveLoginInfo replaces it with the caller's object before writing each field, so the
 * two must use the same key names. Saved accounts, search history, songs and share data are kept
 * as JSON text under single keys and rewritten whole on each change. Per-item settings build keys
 * by appending an id to a fixed prefix. Most writes use commit; the daily download counter, the
 * Cocos entries and the sobot ids use apply.
 */
package com.alsania.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import chat.entity.NotificationNumber;

import com.garreza.ui.effect.EffectConfig;
import com.galvavik.core.util.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.Md5Info;
import com.alsania.domain.SystemInfo;
import com.alsania.domain.UserAccountInfo;
import com.alsania.resource.DefaultResourceProvider;
import com.alsania.ui.ShowSelfApp;
import com.taltatec.SdkManager;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.chat.ChatManager;
import music.song.data.model.SongInfo;

/**
 * Every member is static, so all callers share the one cached login record and the same preference
 * files.
 */
public class UserInfoManager {

	/**
	 * Cached login record handed out by loadLoginInfo. It is created empty on the first load and
	 * refilled in place on later loads, so an object returned earlier has its fields overwritten
	 * by each later load. saveLoginInfo replaces it with the caller's object.
	 */
	private static LoginResultInfo userInfo;

	/**
	 * Updates the in-memory NotificationNumber and stores the card under a key built from
	 * direction. For example, direction 2 and card 7 store 7 under "2#luck_num" in luckuser_info.
	 * The in-memory value has no direction, so it holds whichever call ran last.
	 */
	public static void saveLuckNum(int direction, int card) {
		Context context = ShowSelfApp.getInstance().getApplicationContext();
		SharedPreferences sPrfe = context

		.getSharedPreferences("luckuser_info", 0);
		Editor editor = sPrfe.edit();
		NotificationNumber nn= NotificationNumber.getShareNotificationNum();
	    nn.setLuckNum(card);
		editor.putInt(direction+ "#luck_num", card);
		editor.commit();

	}

	/**
	 * Stamps the current wall-clock time in milliseconds under direction + "#notifi_time".
	 * getNotifyTime reads the same key from the same file.
	 */
	public static void saveLuckNotifyTime(int direction) {
		Context context = ShowSelfApp.getInstance().getApplicationContext();
		SharedPreferences sPrfe = context

		.getSharedPreferences("luckuser_info", 0);
		Editor editor = sPrfe.edit();
		editor.putLong(direction + "#notifi_time", System.currentTimeMillis());
		editor.commit();

	}

	/**
	 * Returns 0 when nothing has been saved for this direction, a time far before any real
	 * timestamp.
	 */
	public static long getNotifyTime(int direction) {
		Context context = ShowSelfApp.getInstance().getApplicationContext();
		SharedPreferences sPrfe = context

		.getSharedPreferences("luckuser_info", 0);
		return sPrfe.getLong(direction+ "#notifi_time", 0);

	}

	/**
	 * The device id shares the sp_device_id file with the uuid that getDeviceUuid reads; the file
	 * name is also used as the key for the id.
	 */
	public static void saveDeviceId(String deviceId) {

		Context context = ShowSelfApp.getAppContext();
		SharedPreferences sPrfe = context

		.getSharedPreferences("sp_device_id", 0);
		Editor editor = sPrfe.edit();
		editor.putString("sp_device_id", deviceId);
		editor.commit();

	}
	/**
	 * 保存H5通知信息
	 * @param str
	 */
	public static void saveH5Notifications(String str) {

		// The preferences file is per user: the user id is put in front of "notifications", so
		// userId 1234 gives "1234notifications". With no stored login, loadLoginInfo reads userId
		// as 0, giving "0notifications".
		LoginResultInfo loginInfo = loadLoginInfo(ShowSelfApp.getAppContext());
		String preferenceName = "notifications";
		if (loginInfo != null) {
			preferenceName =loginInfo.getUserId()+preferenceName;
		}

		Context context = ShowSelfApp.getAppContext().getApplicationContext();
		SharedPreferences sPrfe = context
		.getSharedPreferences(preferenceName, 0);
		Editor editor = sPrfe.edit();
		String key = "h5_notifications";
		editor.putString(key, str);
		editor.commit();

	}
	/**
	 * 获取H5的通知信息
	 */
	public static String getH5Notifications() {

		// Builds the file name exactly as saveH5Notifications does, so a read only finds the
		// string saved while the same user id was stored. Returns an empty string when nothing was
		// saved.
		LoginResultInfo loginInfo = loadLoginInfo(ShowSelfApp.getAppContext());
		String preferenceName = "notifications";
		if (loginInfo != null) {
			preferenceName =loginInfo.getUserId()+preferenceName;
		}
		Context c = ShowSelfApp.getAppContext().getApplicationContext();
		SharedPreferences sPrfe = c
		.getSharedPreferences(preferenceName, 0);
		String key = "h5_notifications";
		return sPrfe.getString(key, "");

	}



	/**
	 * Returns null, not an empty string, when no id has been saved.
	 */
	public static String getDeviceId() {

		Context context = ShowSelfApp.getAppContext();
		SharedPreferences sPrfe = context
		.getSharedPreferences("sp_device_id", 0);
		String id = "sp_device_id";
		return sPrfe.getString(id, null);
	}

	/**
	 * Reads a different key from the same file as getDeviceId, returning null when it is absent.
	 */
	public static String getDeviceUuid() {

		Context context = ShowSelfApp.getAppContext();
		SharedPreferences sPrfe = context
		.getSharedPreferences("sp_device_id", 0);
		String id = "sp_uuid";
		return sPrfe.getString(id, null);
	}
	/**
	 * Saves the check result, message and URL together. getMd5Info reads the same three keys.
	 */
	public static void saveMd5Info(Context context,Md5Info md5Info) {
		SharedPreferences sp = context
				.getSharedPreferences("md5_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("md5ChecktResult",
				md5Info.check_result);
		editor.putString("md5Msg", md5Info.msg);
		editor.putString("md5Url", md5Info.custom_url);
		editor.commit();

	}
	/**
	 * Stores the signature digest in md5_info under its own key, beside the three keys of
	 * saveMd5Info, so neither method overwrites the other's values.
	 */
	public static void saveSignatureMd5(Context context,String md5) {
		SharedPreferences sp = context
				.getSharedPreferences("md5_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("md5",md5);
		editor.commit();

	}
	/**
	 * Null until saveSignatureMd5 has run.
	 */
	public static String getMd5(Context context) {
		SharedPreferences sp = context
				.getSharedPreferences("md5_info", Context.MODE_PRIVATE);
		return sp.getString("md5",null);
	}
	/**
	 * With nothing saved, the check result defaults to true and the URL and message to null.
	 */
	public static Md5Info getMd5Info(Context context) {

		SharedPreferences sp = context
				.getSharedPreferences("md5_info", Context.MODE_PRIVATE);

		Md5Info md5Info = new Md5Info();

		md5Info.setCheckResult(sp.getBoolean("md5ChecktResult", true));
		md5Info.setCustomUrl(sp.getString("md5Url", null));
		md5Info.setMsg(sp.getString("md5Msg", null));

		return md5Info;
	}

	/**
	 * Rewrites the stored list only when the matching account's password differs from newPassword.
	 * The loop stops at the first uid match. An empty list or an unknown uid leaves storage
	 * untouched.
	 */
	public static void updateAccountPassword(Context context, int uid, String
			newPassword) {
		List<UserAccountInfo> accounts = getAccountList(context);
		if (accounts==null||accounts.size()<=0){
			return;
		}
		boolean isNeedSave = false;
		for (int i=0;i<accounts.size();i++) {
			if (uid == accounts.get(i).getUid()) {
				if (!accounts.get(i).getPassword().equals(newPassword)) {
					isNeedSave = true;
					accounts.get(i).setPassword(newPassword);
				}
				break;
			}
		}
		if (isNeedSave) {
			SharedPreferences sp = context
					.getSharedPreferences("login_account_list", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// The whole list is serialized again, so the other accounts and their order are kept.
			editor.putString("account_list",new Gson().toJson(accounts));
			editor.commit();
		}
	}

	/**
	 * Works like updateAccountPassword: if any one of avatar, name or level URL differs, all three
	 * are overwritten and the list is saved. If all three are equal, nothing is written.
	 */
	public static void updateAccountInfo(Context context, int uid, String newAvatar, String
			newUserName, String newLevelUrl) {
		List<UserAccountInfo> accounts = getAccountList(context);
		if (accounts==null||accounts.size()<=0){
			return;
		}
		boolean isNeedSave = false;
		for (int i=0;i<accounts.size();i++) {
			if (uid == accounts.get(i).getUid()) {
				if (!accounts.get(i).getAvatar().equals(newAvatar)||!accounts.get(i).getUserName().equals(newUserName)||!accounts.get(i).getLevelUrl().equals(newLevelUrl)) {
					isNeedSave = true;
					accounts.get(i).setAvatar(newAvatar);
					accounts.get(i).setUserName(newUserName);
					accounts.get(i).setLevelUrl(newLevelUrl);
				}
				break;
			}
		}
		if (isNeedSave) {
			SharedPreferences sp = context
					.getSharedPreferences("login_account_list", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("account_list",new Gson().toJson(accounts));
			editor.commit();
		}
	}

	/**
	 * Removes the first account whose uid matches and saves the shorter list. Nothing is written
	 * when no uid matches.
	 */
	public static void removeAccount(Context context, int uid) {
		List<UserAccountInfo> accounts = getAccountList(context);
		if (accounts==null||accounts.size()<=0){
			return;
		}
		int removeIndex = -1;
		for (int i=0;i<accounts.size();i++) {
			if (uid == accounts.get(i).getUid()) {
				removeIndex = i;
				break;
			}
		}
		if (removeIndex != -1) {
			accounts.remove(removeIndex);
			SharedPreferences sp = context
					.getSharedPreferences("login_account_list", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("account_list",new Gson().toJson(accounts));
			editor.commit();
		}
	}

	/**
	 * Inserts or replaces an account in the saved list, which holds at most ten entries.
	 */
	public static void addAccount(Context context, UserAccountInfo info) {
		List<UserAccountInfo> accounts = getAccountList(context);
		// An empty stored list gets the new account as its only entry.
		if (accounts==null||accounts.size()<=0){
			accounts.add(info);
		}else {
			// The loop does not break, so with duplicate uids the last match is the one replaced.
			int removeIndex = -1;
			for (int i = 0;i<accounts.size();i++){

				if (accounts.get(i).getUid()==info.getUid()){
					removeIndex = i;
				}

			}
			// A known uid is replaced at the same index, so the account keeps its place in the
			// list.
			if (removeIndex!=-1){
				accounts.remove(removeIndex);
				accounts.add(removeIndex,info);
			}else {
				// A new uid is appended at the end. When ten are already stored, the entry at
				// index 0 is dropped first; for example, with ten entries, adding uid 99 removes
				// index 0 and appends 99, leaving ten.
				if (accounts.size()>=10){
					accounts.remove(0);
				}
				accounts.add(info);
			}
		}
		SharedPreferences sp = context
				.getSharedPreferences("login_account_list", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("account_list",new Gson().toJson(accounts));
		editor.commit();
	}

	/**
	 * Parses the Gson JSON written by the account methods. When the key is absent or empty, it
	 * returns a new mutable empty list that addAccount can append to.
	 */
	public static List<UserAccountInfo> getAccountList(Context context) {
		SharedPreferences sp = context
				.getSharedPreferences("login_account_list", Context.MODE_PRIVATE);
		String str = sp.getString("account_list","");
		if (!TextUtils.isEmpty(str)) {
			Type type = new TypeToken<List<UserAccountInfo>>() {}.getType();
			Gson gson = new Gson();
			return gson.fromJson(str, type);
		}
		return new ArrayList<UserAccountInfo>();
	}

	/**
	 * Fills the object from SystemInfo.getShareSystem with stored values, and returns it. Absent
	 * keys fall back to built-in defaults: key version 5, timeout 15 seconds and repeat count 1.
	 */
	public static SystemInfo loadSystemInfo(Context context) {
		SystemInfo systemInfo = SystemInfo.getShareSystem();

		SharedPreferences sp = context.getSharedPreferences("system_info",
				Context.MODE_PRIVATE);
		systemInfo.setsKeyString(sp.getString("sKeyString", "aaaaaaaaaaaaaaaa"));
		systemInfo.setsKeyVersion(sp.getInt("sKeyVersion", 5));
		systemInfo.setDefaultTimeOutSeconds(sp.getInt("defaultTimeOutSeconds", 15));
		systemInfo.setRepeatRequestCount(sp.getInt("repeatRequestCount", 1));

		return systemInfo;

	}

	/**
	 * Writes the same four keys that loadSystemInfo reads. savePlayUrl and savePlayUid use the
	 * same file under other keys, so the files' entries don't collide.
	 */
	public static void saveSystemInfo(Context context, SystemInfo systemInfo) {
		SharedPreferences sp = context.getSharedPreferences("system_info",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("sKeyString", systemInfo.getsKeyString());
		editor.putInt("sKeyVersion", systemInfo.getsKeyVersion());
		editor.putInt("defaultTimeOutSeconds", systemInfo.getDefaultTimeOutSeconds());
		editor.putInt("repeatRequestCount", systemInfo.getRepeatRequestCount());

		editor.commit();
	}

	public static void savePlayUrl(String url, Context context) {
		SharedPreferences sp = context.getSharedPreferences("system_info", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("play_url", url);
		editor.commit();
	}

	public static void savePlayUid(int uid, Context context) {
		SharedPreferences sp = context.getSharedPreferences("system_info", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("play_uid", uid);
		editor.commit();
	}

	/**
	 * Uses the application context and never returns null, since loadLoginInfo always creates or
	 * reuses its cached record.
	 */
	public static LoginResultInfo getLoginInfo() {

		return loadLoginInfo(ShowSelfApp.getAppContext());
	}

	/**
	 * Every call rereads all listed keys from login_info and overwrites the cached record's
	 * fields, so changes made only in memory are lost on the next load. Absent keys give 0, false,
	 * null or an empty string as listed. After clearLoginInfo, for example, the record has userId
	 * 0 and a null sessionId.
	 */
	public static LoginResultInfo loadLoginInfo(Context context) {
		if (userInfo == null) {
			userInfo = new LoginResultInfo();
		}

		SharedPreferences sp = context.getSharedPreferences("login_info",
				Context.MODE_PRIVATE);

		userInfo.setSessionId(sp.getString("sessionId", null));
		userInfo.setUserName(sp.getString("userName", null));
		userInfo.setGender(sp.getInt("gender", 0));
		userInfo.setUserId(sp.getInt("userId", 0));
		userInfo.setShowid(sp.getInt("showid", 0));
		userInfo.setAlterpwd(sp.getInt("alterpwd", 0));
		userInfo.setEmail(sp.getString("email", null));
		userInfo.setAvatar(sp.getString("avatar", null));
		userInfo.setPhotoNum(sp.getInt("photoNum", 0));
		userInfo.setMobile(sp.getString("mobile", null));
		userInfo.setAccountString(sp.getString("accountString", null));
		userInfo.setEmailstatus(sp.getInt("emailstatus", 0));
		userInfo.setMobilestatus(sp.getInt("mobilestatus", 0));
		userInfo.setNotificationInterval(sp.getInt("notificationInterval", 0));
		userInfo.setSkyVersion(sp.getInt("skyVersion", 0));
		userInfo.setSkey(sp.getString("skey", null));
		userInfo.setAppVersion(sp.getString("appVersion", null));
		userInfo.setAppUrl(sp.getString("appUrl", null));
		userInfo.setXmppPort(sp.getInt("xmppPort", 0));
		userInfo.setXmppServer(sp.getString("xmppServer", null));
		userInfo.setClient_timeout(sp.getInt("client_timeout", 0));
		userInfo.setClient_retry_times(sp.getInt("client_retry_times", 0));
		userInfo.setSinaWeiboId(sp.getString("sinaWeiboId", null));
		userInfo.setQqOpenId(sp.getString("qqOpenId", null));
		userInfo.setRenrenId(sp.getString("renrenId", null));
		userInfo.setLoginType(sp.getInt("loginType", 0));
		userInfo.setAccessToken(sp.getString("accessToken", null));
		userInfo.setPartner(sp.getInt("partner", 0));
		// The index, pop and announcement values are public fields on the record, set directly
		// rather than through setters; saveLoginInfo writes them the same way.
		userInfo.discover_index = sp.getInt("discover_index", 0);
		userInfo.homepage_index = sp.getInt("homepage_index", 0);
		userInfo.liveshow_index = sp.getInt("liveshow_index", 0);
		userInfo.messagebox_index = sp.getInt("messagebox_index", 0);
		userInfo.setIntro(sp.getString("intro", ""));
		userInfo.setTaskDef(sp.getInt("taskDef", 0));
		userInfo.setCr_hours(sp.getLong("cr_hours", 0));
		userInfo.setCustomerLevel(sp.getInt("customer_level", 0));
		userInfo.pop_senconds = sp.getInt("pop_senconds", 0);
		userInfo.pop_times = sp.getInt("pop_times", 0);
		userInfo.annoucement = sp.getString("annoucement", null);
		userInfo.setPriv_letter_upload_switch(sp.getInt("priv_letter_upload_switch", 0));
		userInfo.setShall_public_talk_node(sp.getInt("shall_public_talk_node", 0));
		userInfo.setAudience_pay_qq(sp.getString("audience_pay_qq",""));
		userInfo.setDiscover_pay_qq(sp.getString("discover_pay_qq",""));
		userInfo.setSpvswitch(sp.getInt("spvswitch",0));
		userInfo.setCredit_level(sp.getInt("credit_level",0));
		userInfo.setWhiteUser(sp.getBoolean("whiteUser",false));
		return userInfo;
	}



	/**
	 * Makes the caller's object the cached record, so later loads write into it. It reports the
	 * session id to SdkManager, then writes each field to login_info in one commit.
	 */
	public static void saveLoginInfo(Context context, LoginResultInfo info) {

		userInfo = info;
		// The report runs before the write, so it happens whatever the commit later returns.
		SdkManager.getInstance().reportEvent(info.getSessionId());
		SharedPreferences sp = context.getSharedPreferences("login_info",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("sessionId", userInfo.getSessionId());
		editor.putString("userName", userInfo.getUserName());
		editor.putInt("gender", userInfo.getGender());
		editor.putInt("userId", userInfo.getUserId());
		editor.putInt("showid", userInfo.getShowid());
		editor.putString("email", userInfo.getEmail());
		editor.putString("avatar", userInfo.getAvatar());
		editor.putInt("photoNum", userInfo.getPhotoNum());
		editor.putString("mobile", userInfo.getMobile());
		editor.putString("accountString", userInfo.getAccountString());
		editor.putInt("emailstatus", userInfo.getEmailstatus());
		editor.putInt("mobilestatus", userInfo.getMobilestatus());
		editor.putInt("notificationInterval",
				userInfo.getNotificationInterval());
		editor.putInt("skyVersion",userInfo.getSkyVersion());
		editor.putString("skey", userInfo.getSkey());
		editor.putString("appVersion", userInfo.getAppVersion());
		editor.putInt("alterpwd", userInfo.getAlterpwd());
		editor.putString("appUrl", userInfo.getAppUrl());
		editor.putInt("xmppPort", userInfo.getXmppPort());
		editor.putString("xmppServer", userInfo.getXmppServer());
		editor.putInt("client_timeout", userInfo.getClient_timeout());
		editor.putInt("client_retry_times", userInfo.getClient_retry_times());
		editor.putString("sinaWeiboId", userInfo.getSinaWeiboId());
		// wxOpenId is written here, but loadLoginInfo does not read it back, so after a load the
		// cached record keeps whatever wxOpenId it already held.
		editor.putString("wxOpenId", userInfo.getWxOpenId());
		editor.putString("qqOpenId", userInfo.getQqOpenId());
		editor.putString("renrenId", userInfo.getRenrenId());
		editor.putInt("loginType", userInfo.getLoginType());
		editor.putString("accessToken", userInfo.getAccessToken());
		editor.putInt("partner", userInfo.getPartner());
		editor.putInt("discover_index", userInfo.discover_index);
		editor.putInt("homepage_index", userInfo.homepage_index);
		editor.putInt("liveshow_index", userInfo.liveshow_index);
		editor.putInt("messagebox_index", userInfo.messagebox_index);
		editor.putString("intro", userInfo.getIntro());
		editor.putInt("taskDef", userInfo.getTaskDef());
		editor.putInt("pop_senconds", userInfo.pop_senconds);
		editor.putInt("pop_times", userInfo.pop_times);
		editor.putString("annoucement", userInfo.annoucement);
		editor.putInt("priv_letter_upload_switch", userInfo.getPriv_letter_upload_switch());
		editor.putInt("shall_public_talk_node", userInfo.getShall_public_talk_node());
		editor.putLong("cr_hours", userInfo.getCr_hours());
		editor.putInt("customer_level", userInfo.getCustomerLevel());
		editor.putString("audience_pay_qq", userInfo.getAudience_pay_qq());
		editor.putString("discover_pay_qq", userInfo.getDiscover_pay_qq());
		editor.putInt("spvswitch",userInfo.getSpvswitch());
		editor.putInt("credit_level",userInfo.getCredit_level());
		editor.putBoolean("whiteUser",userInfo.isWhiteUser());
		editor.commit();
	}

	/**
	 * Empties login_info and commits. It then deletes the backing XML file under the app's data
	 * directory if the file exists. Other keys written into this file, such as isHideGame from
	 * saveGlobalGameStatus, are removed with it.
	 */
	public static void clearLoginInfo(Context context) {
		context.getSharedPreferences("login_info", Context.MODE_PRIVATE)
		.edit().clear().commit();
		// The path is built from the package name, matching the location of a preferences file
		// named login_info.
		String FilePath = "/data/data/"
				+ context.getPackageName().toString() + "/shared_prefs";
		String fileName = "login_info.xml";
		File file = new File(FilePath, fileName);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Stored as an int; getCardSwitch returns 0 when nothing has been saved.
	 */
	public static void saveCardSwitch(int isCardSwitch) {
		Context context = ShowSelfApp.getInstance().getApplicationContext();
		SharedPreferences sPrfe = context

		.getSharedPreferences("cardswitch", 0);
		Editor editor = sPrfe.edit();
		editor.putInt("switch", isCardSwitch);
		editor.commit();
	}

	public static int getCardSwitch() {
		Context context = ShowSelfApp.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences("cardswitch", 0);
		return sp.getInt("switch", 0);
	}

	public static void saveMusicStatus(int status) {
		Context context = ShowSelfApp.getInstance().getApplicationContext();
		SharedPreferences sPrfe = context

		.getSharedPreferences("music_status", 0);
		Editor editor = sPrfe.edit();
		editor.putInt("music_status", status);
		editor.commit();
	}

    /**
     * Defaults to 1, not 0, when no status has been saved.
     */
    public static int getMusicStatus() {
        Context context = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("music_status", 0);
        return sp.getInt("music_status", 1);
    }

    /**
     * A null array is ignored and leaves the previous value in place. Otherwise its JSON text goes
     * under mylive in the share file, which also holds mywatch, picshare and liveend.
     */
    public static void saveMyLive(JSONArray live) {
        if (null != live) {
            SharedPreferences prep = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("share", 0);
            SharedPreferences.Editor editor = prep.edit();
            editor.putString("mylive", live.toString());
            editor.commit();
        }

    }

    /**
     * Returns the text saved by saveMyLive under mylive, or null; the caller parses it.
     */
    public static String getShareStyle() {
        SharedPreferences prep = ShowSelfApp.getInstance().getApplicationContext()

                .getSharedPreferences("share", 0);
        return prep.getString("mylive", null);
    }



    /**
     * A null array is ignored; otherwise its text goes under mywatch, which getShareTemplates
     * reads back.
     */
    public static void saveMyWatch(JSONArray watch) {
        if (null != watch) {
            SharedPreferences prep = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("share", 0);
            SharedPreferences.Editor editor = prep.edit();
            editor.putString("mywatch", watch.toString());
            editor.commit();
        }

    }

    /**
     * Returns the mywatch text written by saveMyWatch, or null when absent.
     */
    public static String getShareTemplates() {
        SharedPreferences prep = ShowSelfApp.getInstance().getApplicationContext()

                .getSharedPreferences("share", 0);
        return prep.getString("mywatch", null);
    }

    /**
     * Same pattern as saveMyWatch, using the picshare key in the share file.
     */
    public static void savePicShare(JSONArray watch) {
        if (null != watch) {
            SharedPreferences prep = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("share", 0);
            SharedPreferences.Editor editor = prep.edit();
            editor.putString("picshare", watch.toString());
            editor.commit();
        }

    }

    /**
     * Returns the picshare text, or null when absent.
     */
    public static String getPicShare() {
        SharedPreferences prep = ShowSelfApp.getInstance().getApplicationContext()

                .getSharedPreferences("share", 0);
        return prep.getString("picshare", null);
    }

	/**
	 * Takes the gameResources list from DefaultResourceProvider and returns the first entry whose
	 * code equals type. The list is turned into JSON text with JsonUtil and parsed again as a
	 * JSONArray, so entries can be read as JSONObjects.
	 */
	public static JSONObject getGameResource(int type) {
		Map<String, List<Map<String, Object>>> resourceMaps = DefaultResourceProvider.getInstance().getResourceMap().getDataLists();
		if (resourceMaps != null) {
			List<Map<String, Object>> mapsConfig = resourceMaps.get("gameResources");
			if (mapsConfig != null) {
				String config = JsonUtil.toJson(mapsConfig);
				try {
					JSONArray jsonArrays = null;
					JSONObject jsonObject = null;
					jsonArrays = new JSONArray(config);
					for (int i = 0; i < jsonArrays.length(); i++) {
						jsonObject = jsonArrays.getJSONObject(i);
						// optInt gives 0 for an entry without a numeric code, so a type of 0 also
						// matches such entries.
						if (type == jsonObject.optInt("code")) {
							return jsonObject;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// A missing map, a missing list, no matching entry or a parse error all end here with a
		// new empty JSONObject, never null.
		return new JSONObject();
	}
	/** 保存是否已经同意协议状态 */
	public static void saveAgreementStatus(Boolean agreementstatus) {
		// agreementstatus must not be null: putBoolean takes a primitive, and unboxing null throws
		// NullPointerException.
		Context context = ShowSelfApp.getInstance();
		SharedPreferences sp = context
				.getSharedPreferences("PrivacyInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("agreement_status", agreementstatus);
		editor.commit();
	}

	/** 获取是否已经同意协议状态 */
	public static boolean isAgreementAccepted() {
		// Defaults to false, so the agreement counts as not accepted until a value is saved.
		Context context = ShowSelfApp.getInstance();
		SharedPreferences sp = context
				.getSharedPreferences("PrivacyInfo", Context.MODE_PRIVATE);
		return sp.getBoolean("agreement_status", false);
	}

	/** 保存隐私政策状态 */
	public static void savePrivacyStatus(Boolean privacyStatus) {
		// privacyStatus must not be null, for the same unboxing reason as saveAgreementStatus; it
		// shares the PrivacyInfo file under another key.
		Context context = ShowSelfApp.getInstance();
		SharedPreferences sp = context
				.getSharedPreferences("PrivacyInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("privacy_status", privacyStatus);
		editor.commit();
	}

	/** 获取隐私政策状态 */
	public static boolean isPrivacyStatus() {
		// Defaults to false until savePrivacyStatus has stored a value.
		Context context = ShowSelfApp.getInstance();
		SharedPreferences sp = context
				.getSharedPreferences("PrivacyInfo", Context.MODE_PRIVATE);
		return sp.getBoolean("privacy_status", false);
	}
	 /** 获取自身的 新手引导*/
    public static boolean isRoomPlayHelp() {
        // Defaults to true until saveRoomPlayHelp stores false.
        Context context = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences share = context.getSharedPreferences("help", 0);
        return share.getBoolean("room_play_help", true);
    }

    /** 保存自身的 新手引导 */
    public static void saveRoomPlayHelp(boolean roomPlayHelp) {
        Context context = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences mPerms = context.getSharedPreferences("help", 0);
        Editor editor = mPerms.edit();
        editor.putBoolean("room_play_help", roomPlayHelp);
        editor.commit();
    }

    /** 获取自身的 新手引导 礼物*/
    public static boolean isRoomPlayGiftHelp() {
        // Defaults to true; it reads its own key in the help file, separate from room_play_help.
        Context context = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences share = context.getSharedPreferences("help", 0);
        return share.getBoolean("room_play_gift_help", true);
    }

    /** 保存自身的 新手引导 礼物*/
    public static void saveRoomPlayGiftHelp(boolean roomPlayHelp) {
        Context context = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences mPerms = context.getSharedPreferences("help", 0);
        Editor editor = mPerms.edit();
        editor.putBoolean("room_play_gift_help", roomPlayHelp);
        editor.commit();
    }

    /**
     * The number is stored as text, in a file and key both named switchNum.
     */
    public static void saveSwitchNum(String num) {
        Context mContext = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences mPerms = mContext.getSharedPreferences("switchNum", 0);
        Editor editor = mPerms.edit();
        editor.putString("switchNum", num);
        editor.commit();
    }

    /**
     * Stores the value as given, under search_switch in elbedex_search_switch.
     */
    public static void saveDiscoverySwitch(Context mContext, String value) {
        SharedPreferences mPerms = mContext.getSharedPreferences("elbedex_search_switch", 0);
        Editor editor = mPerms.edit();
        editor.putString("search_switch", value);
        editor.commit();
    }

    /**
     * Writes into login_info, the same file as the login record, so clearLoginInfo also removes
     * this value.
     */
    public static void saveGlobalGameStatus(int hideGame,Context mContext) {
        SharedPreferences mPerms = mContext.getSharedPreferences("login_info", 0);
        Editor editor = mPerms.edit();
        editor.putInt("isHideGame", hideGame);
        editor.commit();
    }

    /**
     * Only the first entry of each array is kept. A null config or a count of 0 stores empty
     * strings for both keys.
     */
    public static void savePropUrls(EffectConfig propUrls) {
        Context mContext = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences mPerms = mContext.getSharedPreferences("prop_data", 0);
        Editor editor = mPerms.edit();
        editor.putString("prop_url", (propUrls == null || propUrls.getCount() == 0) ? "" : propUrls.getPropUrls()[0]);
        editor.putString("prop_download_url", (propUrls == null || propUrls.getCount() == 0) ? "" : propUrls.getDownloadUrls()[0]);
        editor.commit();
    }

    /**
     * Returns the stored first prop URL, or an empty string.
     */
    public static String getPropUrl() {
        Context mContext = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences mPerms = mContext.getSharedPreferences("prop_data", 0);
        return mPerms.getString("prop_url", "");
    }


    /**
     * Wraps each string as an object with a text field; for example, ["a","b"] becomes
     * [{"text":"a"},{"text":"b"}]. A null or empty list stores an empty JSON array, replacing any
     * earlier history.
     */
    public static void saveSearchHistory(List<String> mrecords) {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("SearchHistory", 0);
        JSONArray jArray = new JSONArray();
        if (null != mrecords && mrecords.size() > 0) {

            for (String str : mrecords) {

                try {
                    JSONObject jo = new JSONObject();
                    jo.put("text", str);
                    jArray.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        Editor editor = sp.edit();
        editor.putString("data", jArray.toString());
        editor.commit();
    }

    /**
     * Reverses saveSearchHistory, taking each element's text field in order.
     */
    public static List<String> getSearchHistory() {
        Context mContext = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences sp = mContext.getSharedPreferences("SearchHistory", 0);
        String data = sp.getString("data", "");

        JSONArray jArry = null;
        List<String> mrecords = new ArrayList<>();
        try {
            // When nothing is stored, the default text is not a JSON array, so parsing throws. The
            // caught exception leaves the list empty.
            jArry = new JSONArray(data);

            if (jArry.length() > 0) {
                for (int i = 0; i < jArry.length(); i++) {
                    String content = jArry.optJSONObject(i).optString("text");
                    mrecords.add(content);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mrecords;
    }

    /**
     * Putting null removes the key, so the next getSearchHistory falls back to its default and
     * returns an empty list.
     */
    public static void clearSearchHistory() {
        Context mContext = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences mPerms = mContext.getSharedPreferences("SearchHistory", 0);
        Editor editor = mPerms.edit();
        editor.putString("data", null);
        editor.commit();
    }


    /**
     * 保存用户是否同意一键规则的状态
     *
     * @param check
     */
    public static void saveOneKeyRuleCheck(boolean check) {
        SharedPreferences preferences = ShowSelfApp.getInstance().getSharedPreferences("rule_check_status", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putBoolean("onekey_rule_check_status", check);
        editor.commit();
    }

    /**
     * 查看用户是否同意一键规则
     *
     * @return true or false
     */
    public static boolean isOneKeyRuleChecked() {
        // Defaults to false until saveOneKeyRuleCheck stores a value.
        SharedPreferences preferences = ShowSelfApp.getInstance().getSharedPreferences("rule_check_status", Context.MODE_PRIVATE);
        return preferences.getBoolean("onekey_rule_check_status", false);
    }

    /**
     * Keeps only songId, singer and name of each song, in a JSON array under song. songs must not
     * be null. An entry that fails to serialize is skipped and the rest are still saved.
     */
    public static void saveSongs(ArrayList<SongInfo> songs) {
        JSONArray jsonarray = new JSONArray();
        for (int i = 0; i < songs.size(); i++) {
            JSONObject object = new JSONObject();
            try {
                object.put("songId", songs.get(i).songId);
                object.put("singer", songs.get(i).singer);
                object.put("name", songs.get(i).name);
                jsonarray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("song", 0);
        Editor ed = sp.edit();
        ed.putString("song", jsonarray.toString());
        ed.commit();
    }


    //累加当天的下载量

    public  static void addDailyDownloads(long value){
    // Counts per calendar day: the key is the string from DateUtils.today(), so each day starts at
    // 0 and earlier days' totals stay in the file. For example, adding 300 and then 200 on the
    // same day stores 500. apply writes to disk asynchronously but updates the in-memory values at
    // once, so the next read sees the sum.
    SharedPreferences preferences = ShowSelfApp.getInstance().getSharedPreferences("daily_downloads", Context.MODE_PRIVATE);
    String today = DateUtils.today();
        long dowloadCount = preferences.getLong(today, 0);
         dowloadCount+=value;
        SharedPreferences.Editor editor =preferences.edit();
        editor.putLong(today,dowloadCount);
        editor.apply();
   }


    /**
     * @desc 获取当天下载量
     */
    public static long getDailyDownloads() {
        // Reads the key for the current day, so it returns 0 until something has been added that
        // day.
        SharedPreferences preferences = ShowSelfApp.getInstance().getSharedPreferences("daily_downloads", Context.MODE_PRIVATE);
        String today = DateUtils.today();
        return preferences.getLong(today, 0);

    }

    /**
     * Stores the path as given; getAdPath returns it, or an empty string when none is saved.
     */
    public static void saveAdPath(Context mContext, String path) {

        SharedPreferences mPerms = mContext.getSharedPreferences("ad_path", 0);
        Editor editor = mPerms.edit();

        editor.putString("ad_path", path);
        editor.commit();
    }


    public static String getAdPath(Context mContext) {

        SharedPreferences mPerms = mContext.getSharedPreferences("ad_path", 0);

        return mPerms.getString("ad_path", "");

    }
    /**
     * 是否显示提示
     *
     * @param uid
     */
    public static boolean isShowAlert(int uid) {
        // The key is isShowAlert followed by uid; for example, uid 42 reads isShowAlert42. It
        // defaults to true.
        Context mContext = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences share = mContext.getSharedPreferences("show_res", 0);

        return share.getBoolean("isShowAlert" + uid, true);

    }

    /**
     * Shares the show_res file with the per-uid alert flags under a separate key.
     */
    public static void saveResVersion(int version) {
        Context mContext = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences share = mContext.getSharedPreferences("show_res", 0);
        Editor editor = share.edit();
        editor.putInt("res_ver", version);
        editor.commit();
    }

    /**
     * 保存网页地址
     *
     * @param mContext
     * @param address
     */
    public static void saveWebAddress(String address, Context mContext) {

        // Stored as given; getWebAddress and getWebBaseUrl read it back, returning an empty string
        // when none is saved.
        SharedPreferences mPerms = mContext.getSharedPreferences("web_address", 0);
        Editor editor = mPerms.edit();

        editor.putString("web_address", address);
        editor.commit();
    }


    /**
     * One key per room; for example, roomId 8 uses poster_8.
     */
    public static void saveRoomPosterState(Context mContext, int roomId, int state) {
        SharedPreferences mPerms = mContext.getSharedPreferences("roomposterstate", 0);
        Editor editor = mPerms.edit();
        editor.putInt("poster_" + roomId, state);
        editor.commit();
    }

    /**
     * Compares the running app's version name with the one last stored in this file. On a
     * mismatch, including the first call when none is stored, it stores the new name and sets this
     * room's state to 1 before reading. Only that first call after a change resets anything; later
     * calls for any room find the names equal and read what is stored. With no entry, the state
     * defaults to 1.
     */
    public static int getRoomPosterState(Context mContext, int roomId) {
        SharedPreferences mPerms = mContext.getSharedPreferences("roomposterstate", 0);
        PackageInfo info = Utils.getPackageInfo(mContext);
        String versionName = info.versionName;
        String localversionName = mPerms.getString("versionName", null);
        if (!versionName.equals(localversionName)) {
            Editor editor = mPerms.edit();
            editor.putString("versionName", versionName);
            editor.putInt("poster_" + roomId, 1);//若换新版本，则重新开始
            editor.commit();
        }
        return mPerms.getInt("poster_" + roomId, 1);
    }


    public static String getWebAddress(Context mContext) {
        SharedPreferences mPerms = mContext.getSharedPreferences("web_address", 0);
        return mPerms.getString("web_address", "");
    }

    public static void saveSendPacketGiftLive(boolean isSendPacketGiftLive) {
        // Takes its context from ChatManager rather than ShowSelfApp. It shares the sp_gift_tab
        // file with saveGiftTabLive under a different key.
        Context context = ChatManager.getInstance().getAppContext();
        SharedPreferences sPrfe = context

        .getSharedPreferences("sp_gift_tab", 0);
        Editor editor = sPrfe.edit();
        editor.putBoolean("is_send_packet_gift_live", isSendPacketGiftLive);
        editor.commit();
    }

    public static boolean isSendPacketGiftLive() {
        // Defaults to false when nothing has been saved.
        Context context = ChatManager.getInstance().getAppContext();
        SharedPreferences sPrfe = context
        .getSharedPreferences("sp_gift_tab", 0);
        return sPrfe.getBoolean("is_send_packet_gift_live", false);
    }

    public static void saveGiftTabLive(String str) {
        // Stored as given; getGiftTabLive returns it, or null when absent.
        Context mContext = ShowSelfApp.getInstance();
        SharedPreferences mPerms = mContext.getSharedPreferences("sp_gift_tab", 0);
        Editor editor = mPerms.edit();
        editor.putString("sp_gift_tab_live", str);
        editor.commit();
    }

    public static String getGiftTabLive() {
        Context mContext = ShowSelfApp.getInstance();
        SharedPreferences mPerms = mContext.getSharedPreferences("sp_gift_tab", 0);
        return mPerms.getString("sp_gift_tab_live", null);
    }

    public static void saveLogName(String name) {
        // Stored in a file and key both named logName; getLogName returns an empty string when
        // none is saved.
        Context mContext = ShowSelfApp.getInstance();
        SharedPreferences mPerms = mContext.getSharedPreferences("logName", 0);
        Editor editor = mPerms.edit();
        editor.putString("logName", name);
        editor.commit();
    }

    public static String getLogName() {
        Context mContext = ShowSelfApp.getInstance();
        SharedPreferences mPerms = mContext.getSharedPreferences("logName", 0);
        return mPerms.getString("logName", "");
    }

    /**
     * 更新上次log文件上传时间
     *
     * @param cr_hours
     */
    public static void saveLastUploadLogTime(long cr_hours) {

        // getLastUploadLogTime reads the same key in the same file, so the two stay paired; it
        // returns 0 before the first save.
        Context mContext = ShowSelfApp.getInstance();
        SharedPreferences mPerms = mContext.getSharedPreferences("LastUploadLogTime", 0);
        Editor editor = mPerms.edit();

        editor.putLong("", cr_hours);
        editor.commit();
    }

    /**
     * 获取上次log文件上传时间
     */
    public static long getLastUploadLogTime() {
        Context mContext = ShowSelfApp.getInstance();
        SharedPreferences mPerms = mContext.getSharedPreferences("LastUploadLogTime", 0);
        return mPerms.getLong("", 0);
    }


    public static void resetLeftSlideState() {
        // Marks the guide state false and records the running version name, which isLeftSlideShown
        // compares against.
        Context context= ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences mPerms = context.getSharedPreferences("left_slide", Context.MODE_PRIVATE);
        PackageInfo info = Utils.getPackageInfo(ShowSelfApp.getInstance());
        String versionName = info.versionName;
        SharedPreferences.Editor editor=mPerms.edit();
        editor.putBoolean("state",false);
        editor.putString("versionName", versionName);
        editor.commit();

    }

    /**
     * 查询引导状态
     */
    public static boolean isLeftSlideShown() {
        // Returns true when the state is still true or the stored version name differs from the
        // running one. With nothing stored, the version default is the running name, so only the
        // state, defaulting to true, decides. After resetLeftSlideState it returns false until the
        // version name changes; for example, stored A and running B gives true.
        Context mContext = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences mPerms = mContext.getSharedPreferences("left_slide", 0);
        PackageInfo info = Utils.getPackageInfo(ShowSelfApp.getInstance());
        String versionName = info.versionName;
        String localversionName = mPerms.getString("versionName", versionName);
        return mPerms.getBoolean("state", true) || !versionName.equals(localversionName);
    }

    /**
     * 保存直播结束的数据
     *
     * @param live
     */
    public static void saveLiveEnd(JSONArray live) {
        // A null array is ignored; otherwise its text goes under liveend in the share file.
        if (null != live) {
            SharedPreferences prep = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("share", 0);
            SharedPreferences.Editor editor = prep.edit();
            editor.putString("liveend", live.toString());
            editor.commit();
        }

    }

    /**
     * 获取直播结束的数据
     */
    public static String getLiveEnd() {
        // Returns the liveend text, or null when absent.
        SharedPreferences prep = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("share", 0);
        return prep.getString("liveend", null);
    }

    public static void saveMsgReadFirst(int targetId, boolean read) {
        // The key is msg_read_first followed by targetId, so each target has its own flag.
        Context mContext = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences mPerms = mContext.getSharedPreferences("msg_read_first", 0);
        Editor editor = mPerms.edit();
        editor.putBoolean("msg_read_first" + targetId, read);
        editor.commit();
    }


    public static void saveSuperFlyMsg(String targetId, String msg) {
        // The target id string itself is the key, so each target has one message and a new save
        // replaces the old one.
        Context mContext = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences mPerms = mContext.getSharedPreferences("super_fly_msg", 0);
        Editor editor = mPerms.edit();
        editor.putString(targetId, msg);
        editor.commit();
    }

    public static String getSuperFlyMsg(String targetId) {
        // Returns an empty string for a target with no saved message.
        Context mContext = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences mPerms = mContext.getSharedPreferences("super_fly_msg", 0);
        return mPerms.getString(targetId, "");
    }


    public static void saveMsgShowPermissions(boolean isShow) {
        Context mContext = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences mPerms = mContext.getSharedPreferences("msg_is_show_permissions", 0);
        Editor editor = mPerms.edit();
        editor.putBoolean("msg_is_show_permissions", isShow);
        editor.commit();
    }

    public static boolean isMsgShowPermissions() {
        // Defaults to false until saveMsgShowPermissions stores a value.
        Context mContext = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences mPerms = mContext.getSharedPreferences("msg_is_show_permissions", 0);
        return mPerms.getBoolean("msg_is_show_permissions", false);
    }

    public static void setMsgShowRule(boolean isShow) {
        Context mContext = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences mPerms = mContext.getSharedPreferences("msg_is_show_rule", 0);
        Editor editor = mPerms.edit();
        editor.putBoolean("msg_is_show_rule", isShow);
        editor.commit();
    }

    public static boolean isMsgShowRule() {
        // Defaults to true, unlike the permissions flag, until setMsgShowRule stores false.
        Context mContext = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences mPerms = mContext.getSharedPreferences("msg_is_show_rule", 0);
        return mPerms.getBoolean("msg_is_show_rule", true);
    }




    public static boolean isLehaiSwitchOn(Context mContext,String where) {
        // where names the key directly, for example "song_switch"; any key saveOtherSwitch never
        // set reads as false.
        SharedPreferences mPerms = mContext.getSharedPreferences("lehai_other_switch", 0);
        return mPerms.getBoolean(where, false);
    }

    public static void saveOtherSwitch(Context mContext,String mSwitch) {

        // Rebuilds the feature switches from a comma-separated list of codes. The four switches
        // are first set false, then each token turns one on: "1" reg, "2" mission, "3" song, "4"
        // goldingot and "5311" customer service. For example, "1,3" leaves reg_switch and
        // song_switch true and the other two false. Tokens are compared exactly, so " 3" with a
        // space matches nothing.
        SharedPreferences mPerms = mContext.getSharedPreferences("lehai_other_switch", 0);
        Editor editor = mPerms.edit();
        editor.putBoolean("reg_switch", false);
        editor.putBoolean("mission_switch", false);
        editor.putBoolean("song_switch", false);
        editor.putBoolean("goldingot_switch", false);
        if (!TextUtils.isEmpty(mSwitch)) {
            String[] s = mSwitch.split(",");
            for (int i = 0; i < s.length; i++) {
                if (s[i].equals("1")) {
                    editor.putBoolean("reg_switch", true);
                }else if (s[i].equals("2")) {
                    editor.putBoolean("mission_switch", true);
                }else if (s[i].equals("3")) {
                    editor.putBoolean("song_switch", true);
                }else if (s[i].equals("4")) {
                    editor.putBoolean("goldingot_switch", true);
                }else if (s[i].equals("5311")) {
                    // customer_service_switch is not among the four reset above, so a true saved
                    // earlier stays true when a later list omits 5311.
                    editor.putBoolean("customer_service_switch", true);
                }
            }
        }
        editor.commit();
    }











    public static boolean isChatLimited(Context mContext) {
        // Defaults to false. The settingfragment file also holds the per-target notification and
        // message-state keys.
        SharedPreferences mPerms = mContext.getSharedPreferences("settingfragment", 0);
        return mPerms.getBoolean("chatlimitstate", false);
    }

    public static void saveChatLimitState(Context mContext, boolean isLimit) {
        SharedPreferences prep = mContext.getSharedPreferences("settingfragment", 0);
        Editor editor = prep.edit();
        editor.putBoolean("chatlimitstate", isLimit);
        editor.commit();
    }




    public static void saveImUnReadNum(int imUnReadNum) {
        // A single count with no per-user key; getImUnReadNum returns 0 until one is saved.
        Context mContext = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences mPerms = mContext.getSharedPreferences("imUnReadNum", 0);
        Editor editor = mPerms.edit();
        editor.putInt("imUnReadNum", imUnReadNum);
        editor.commit();
    }

    public static int getImUnReadNum() {
        Context mContext = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences mPerms = mContext.getSharedPreferences("imUnReadNum", 0);
        return mPerms.getInt("imUnReadNum", 0);
    }

    public static void saveMallUpdate(int id, int value) {
        // The key is mallUpdate_ followed by id; for example, id 3 uses mallUpdate_3.
        // getMallUpdate returns 0 when absent.
        Context mContext = ShowSelfApp.getInstance();
        SharedPreferences mPerms = mContext.getSharedPreferences("mallUpdate", 0);
        Editor editor = mPerms.edit();
        editor.putInt("mallUpdate_" + id, value);
        editor.commit();
    }

    public static int getMallUpdate(int id) {
        Context mContext = ShowSelfApp.getInstance();
        SharedPreferences mPerms = mContext.getSharedPreferences("mallUpdate", 0);
        return mPerms.getInt("mallUpdate_" + id, 0);
    }



    /**
     * 保存当前时间
     */
    public static void saveNearByDate() {

        // Stored in luckuser_info next to the luck keys, but without a direction prefix, so there
        // is one value for all directions.
        Context mContext = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences mPerms = mContext.getSharedPreferences("luckuser_info", 0);
        Editor editor = mPerms.edit();

        editor.putLong("NearByDate", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * 获取保存的时间
     */

    public static long getNearByDate() {
        // Returns 0 when no time has been saved.
        Context mContext = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences mPerms = mContext.getSharedPreferences("luckuser_info", 0);
        return mPerms.getLong("NearByDate", 0);
    }

    /**
     * 判断消息推送通知是否打开
     *
     * @param targetId
     */
    public static boolean isMsgNotificationEnabled(int targetId) {
        // The key is msg_notification_state_ followed by targetId, and it defaults to true, so
        // notifications count as on until turned off.
        Context mContext = ShowSelfApp.getInstance();
        SharedPreferences mPerms = mContext.getSharedPreferences("settingfragment", 0);
        return mPerms.getBoolean("msg_notification_state_" + targetId, true);
    }

    /**
     * 保存用户消息推送通知是否打开
     *
     * @param flag
     * @param targetId
     */
    public static void saveMsgNotificationState(boolean flag, int targetId) {
        // Writes the per-target key read by isMsgNotificationEnabled.
        Context mContext = ShowSelfApp.getInstance();
        SharedPreferences prep = mContext.getSharedPreferences("settingfragment", 0);
        Editor editor = prep.edit();
        editor.putBoolean("msg_notification_state_" + targetId, flag);
        editor.commit();
    }

    /**
     * 判断消息状态,1打开，0关闭
     *
     * @param userId
     */
    public static boolean isMsgStateOn(int userId) {
        // Only a stored 1 counts as on; 0, any other number or no entry gives false.
        Context mContext = ShowSelfApp.getInstance();
        SharedPreferences mPerms = mContext.getSharedPreferences("settingfragment", 0);
        return mPerms.getInt("msgstate_" + userId, 0) == 1;
    }

    /**
     * 保存消息状态
     *
     * @param flag   1为打开，0为关闭
     * @param userId
     */
    public static void saveMsgState(int flag, int userId) {
        // Stores flag as given, without checking it; isMsgStateOn treats anything but 1 as off.
        Context mContext = ShowSelfApp.getInstance();
        SharedPreferences prep = mContext.getSharedPreferences("settingfragment", 0);
        Editor editor = prep.edit();
        editor.putInt("msgstate_" + userId, flag);
        editor.commit();
    }

    public static void saveShumei(boolean isSHumei) {
        // Stored in deviceId_update; isShumei returns false until a value is saved.
        Context mContext = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences mPerms = mContext.getSharedPreferences("deviceId_update", 0);
        Editor editor = mPerms.edit();

        editor.putBoolean("shumei", isSHumei);
        editor.commit();
    }

    public static boolean isShumei() {
        Context mContext = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences mPerms = mContext.getSharedPreferences("deviceId_update", 0);
        return mPerms.getBoolean("shumei", false);
    }

    public static void savePublicMsgSize(int targetId, int size) {
        // The key is public_msg_size_ followed by targetId; getPublicMsgSize returns 0 when
        // absent.
        Context mContext = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences sp = mContext.getSharedPreferences("public_msg_size", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("public_msg_size_" + targetId, size);
        editor.commit();
    }

    public static int getPublicMsgSize(int targetId) {
        Context mContext = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences sp = mContext.getSharedPreferences("public_msg_size", 0);
        return sp.getInt("public_msg_size_" + targetId, 0);

    }

    public static int getManSongProgress() {
        // Defaults to 5 when nothing has been saved.
        Context context = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("man_song_progress", 0);
        return sp.getInt("man_song_progress", 5);
    }


    public static int getManVoiceProgress() {
        // Defaults to 5 when nothing has been saved, read from its own file.
        Context context = ShowSelfApp.getInstance().getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("man_voice_progress", 0);
        return sp.getInt("man_voice_progress", 5);
    }

    /**
     * 保存cocos数据
     *
     * @param key
     * @param value
     */
    public static void saveCocosPref(String key, String value) {
        // Saves under a caller-chosen key, so a repeated key replaces the earlier value. apply
        // makes reads through getCocosPrefs see it at once, before the disk write finishes.
        Context co = ShowSelfApp.getInstance();
        SharedPreferences sp = co.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply(); // 异步保存
    }

    /**
     * 返回存储在<code>SharedPreferences</code>文件中的Map<String,String>类型, 这里返回Map<String,?>类型,
     * 是因为SharedPreferences.getAll()方法返回Map<String,?>.
     */
    public static Map<String, ?> getCocosPrefs() {
        // Returns every entry in the file; values may be of any stored type. The map must not be
        // modified, per SharedPreferences.getAll.
        Context co = ShowSelfApp.getInstance();
        SharedPreferences sp = co.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * 清除存储在<code>SharedPreferences</code>文件中的数据的数据
     */
    public static void clearCocosPrefs() {
        // Removes every entry in the file, not just those written by saveCocosPref.
        Context co = ShowSelfApp.getInstance();
        SharedPreferences sp = co.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.clear();
        editor.apply(); // 异步保存
    }

    /**
     * 保存客服对应的 showid
     *
     * @param targetId
     */
    public static void saveSobotShowId(int targetId, int showId) {

        // The key is sobot_showid followed by targetId; for example, targetId 7 uses
        // sobot_showid7.
        Context co = ShowSelfApp.getInstance();
        SharedPreferences sp = co.getSharedPreferences("sobot_showid", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt("sobot_showid" + targetId, showId);
        editor.apply(); // 异步保存
    }

    /**
     * The stored login info, as loadLoginInfo.
     */
    public static LoginResultInfo getLoginResultInfo(Context context) {
        // Returns the same cached object as loadLoginInfo, so its fields change on every later
        // load.
        return loadLoginInfo(context);
    }

    public static LoginResultInfo getUserInfo(Context context) {
        // Same as getLoginResultInfo; both return the single cached record.
        return loadLoginInfo(context);
    }

    /**
     * The web pages' base address, as getWebAddress.
     */
    public static String getWebBaseUrl(Context context) {
        // Returns an empty string when no address has been saved.
        return getWebAddress(context);
    }

    public static int getSobotShowId(int targetId) {
        // Returns 0 for a target with no saved show id.
        Context co = ShowSelfApp.getInstance();
        SharedPreferences sp = co.getSharedPreferences("sobot_showid", Context.MODE_PRIVATE);
        return sp.getInt("sobot_showid" + targetId, 0);
    }
}
