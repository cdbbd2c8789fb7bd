/*
 * Reads and writes small per-user settings in Android SharedPreferences files. Apart from
 * getSavedPassword, the files are opened through ChatManager.getInstance().getAppContext().
 * Helpers cover the login record, a per-contact ice-break flag, a gift tab cache, a packet gift
 * flag and a per-user notice time, and many later methods only forward to them. Writes use
 * commit(), which stores the change before returning. loadLoginInfo keeps one static record object
 * that every call refills.
 */
package app.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.chat.ChatManager;

import chat.entity.SjChatLoginResultInfo;

public class GiftPrefs
{
	
	/**
	 * Set once by getInstance. It is volatile so that the double-checked null test in getInstance
	 * sees a fully built object.
	 */
	static volatile GiftPrefs instance;
	
	/**
	 * login info in share preference file
	 */
	private static SjChatLoginResultInfo loginInfo;
	
	/**
	 * Names the file read by getLoginType and getNotificationInterval. loadLoginInfo and
	 * getSavedPassword use the separate "login_info" file instead.
	 */
	public String prefsName = "myLoginInfo";
	
	private GiftPrefs()
	{
	}
	
	/**
	 * Reads key "password" from the "login_info" file through the given context, not
	 * ChatManager's; returns null when nothing is stored.
	 */
	public static String getSavedPassword(Context context)
	{
		String sPwd = null;
		SharedPreferences shared = context
				.getSharedPreferences("login_info", Context.MODE_PRIVATE);
		sPwd = shared.getString("password", null);
		return sPwd;
	}
	
	/**
	 * Each contact id has its own file, with one boolean per show id. For contact 7 and show 12
	 * the flag is key "icebreak_state12" in file "icebreak_state7". An unset flag reads as false.
	 */
	public static boolean isIcebreakShown(int mycontactid, int showId)
	{
		SharedPreferences shared = ChatManager.getInstance().getAppContext()
				.getSharedPreferences("icebreak_state" + mycontactid,
						Context.MODE_PRIVATE);
		return shared.getBoolean("icebreak_state" + showId, false);
	}
	
	public static GiftPrefs getInstance()
	{
		if (instance == null)
		{
			synchronized (GiftPrefs.class)
			{
				if (instance == null)
					instance = new GiftPrefs();
			}
		}
		return instance;
	}
	
	/**
	 * Shares the "sp_gift_tab" file with the gift tab cache but uses its own key; reads false
	 * until set.
	 */
	public static boolean isSendPacketGift()
	{
		SharedPreferences shared = ChatManager.getInstance().getAppContext()
				.getSharedPreferences("sp_gift_tab", Context.MODE_PRIVATE);
		return shared.getBoolean("is_send_packet_gift", false);
	}
	
	public static String getGiftTabCache()
	{
		SharedPreferences shared = ChatManager.getInstance().getAppContext()
				.getSharedPreferences("sp_gift_tab", Context.MODE_PRIVATE);
		return shared.getString("sp_gift_tab", null);
	}
	
	/**
	 * Synchronized so that concurrent callers do not interleave refills of the shared static
	 * record. The first call creates the record, and every call then overwrites each field from
	 * "login_info". All callers therefore get the same object, and a later call changes what
	 * earlier callers hold. Missing keys become 0 or null, except intro and the two pay_qq
	 * strings, which default to "".
	 */
	public static synchronized SjChatLoginResultInfo loadLoginInfo()
	{
		Context context = ChatManager.getInstance().getAppContext();
		if (loginInfo == null)
		{
			loginInfo = new SjChatLoginResultInfo();
		}
		
		SharedPreferences shared = context
				.getSharedPreferences("login_info", Context.MODE_PRIVATE);
		loginInfo.setSessionId(shared.getString("sessionId", null));
		loginInfo.setUserName(shared.getString("userName", null));
		loginInfo.setGender(shared.getInt("gender", 0));
		loginInfo.setUserId(shared.getInt("userId", 0));
		loginInfo.setShowid(shared.getInt("showid", 0));
		loginInfo.setAlterpwd(shared.getInt("alterpwd", 0));
		loginInfo.setEmail(shared.getString("email", null));
		loginInfo.setAvatar(shared.getString("avatar", null));
		loginInfo.setPhotoNum(shared.getInt("photoNum", 0));
		loginInfo.setMobile(shared.getString("mobile", null));
		loginInfo.setAccountString(shared.getString("accountString", null));
		loginInfo.setEmailstatus(shared.getInt("emailstatus", 0));
		loginInfo.setMobilestatus(shared.getInt("mobilestatus", 0));
		loginInfo.setNotificationInterval(shared.getInt("notificationInterval",
				0));
		loginInfo.setSkyVersion(shared.getInt("skyVersion", 0));
		loginInfo.setSkey(shared.getString("skey", null));
		loginInfo.setAppVersion(shared.getString("appVersion", null));
		loginInfo.setAppUrl(shared.getString("appUrl", null));
		loginInfo.setXmppPort(shared.getInt("xmppPort", 0));
		loginInfo.setXmppServer(shared.getString("xmppServer", null));
		loginInfo.setClient_timeout(shared.getInt("client_timeout", 0));
		loginInfo.setClient_retry_times(shared.getInt("client_retry_times", 0));
		loginInfo.setSinaWeiboId(shared.getString("sinaWeiboId", null));
		loginInfo.setQqOpenId(shared.getString("qqOpenId", null));
		loginInfo.setRenrenId(shared.getString("renrenId", null));
		loginInfo.setLoginType(shared.getInt("loginType", 0));
		loginInfo.setAccessToken(shared.getString("accessToken", null));
		loginInfo.setPartner(shared.getInt("partner", 0));
		
		// These four index values, and the pop and annoucement values below, go straight into
		// public fields rather than through setters.
		loginInfo.discover_index = shared.getInt("discover_index", 0);
		loginInfo.homepage_index = shared.getInt("homepage_index", 0);
		loginInfo.liveshow_index = shared.getInt("liveshow_index", 0);
		loginInfo.messagebox_index = shared.getInt("messagebox_index", 0);
		loginInfo.setIntro(shared.getString("intro", ""));
		loginInfo.setTaskDef(shared.getInt("taskDef", 0));
		loginInfo.setCr_hours(shared.getLong("cr_hours",0));
		loginInfo.setCustomerLevel(shared.getInt("customer_level", 0));
		
		loginInfo.pop_senconds = shared.getInt("pop_senconds", 0);
		loginInfo.pop_times = shared.getInt("pop_times", 0);
		loginInfo.annoucement = shared.getString("annoucement", null);
		loginInfo.setPriv_letter_upload_switch(shared.getInt("priv_letter_upload_switch", 0));
		loginInfo.setShall_public_talk_node(shared.getInt("shall_public_talk_node", 0));
		
		loginInfo.setAudience_pay_qq(shared.getString("audience_pay_qq", ""));
		loginInfo.setDiscover_pay_qq(shared.getString("discover_pay_qq", ""));
		loginInfo.setSpvswitch(shared.getInt("spvswitch", 0));
		loginInfo.setCredit_level(shared.getInt("credit_level", 0));
		return loginInfo;
	}
	
	public static long getLuckUserNotifiTime(int userId)
	{
		SharedPreferences shared = ChatManager.getInstance().getAppContext()
				.getSharedPreferences("luckuser_info", Context.MODE_PRIVATE);
		
		// One file holds all users, keyed by id: user 42 uses "42#notifi_time". A user never saved
		// reads 0.
		String key = userId + "#notifi_time";
		
		return shared.getLong(key, 0);
	}
	
	public static boolean isSpecialLoginType()
	{
		// Takes the login type from the "myLoginInfo" file through getLoginType, not from the
		// record that loadLoginInfo fills. A missing value reads as -1 and so does not count as
		// special.
		int loginType = getInstance().getLoginType();
		if (loginType == 4)
		{
			return true;
		}
		return false;
	}
	
	public static void setSendPacketGift(boolean isSendPacketGift)
	{
		SharedPreferences shared = ChatManager.getInstance().getAppContext()
				.getSharedPreferences("sp_gift_tab", Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor editor = shared.edit();
		
		editor.putBoolean("is_send_packet_gift", isSendPacketGift);
		editor.commit();
	}
	
	public static void setGiftTabCache(String giftTabCache)
	{
		SharedPreferences shared = ChatManager.getInstance().getAppContext()
				.getSharedPreferences("sp_gift_tab", Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor editor = shared.edit();
		
		editor.putString("sp_gift_tab", giftTabCache);
		editor.commit();
	}
	
	public static void saveLuckUserNotifiTime(int userId)
	{
		
		SharedPreferences shared = ChatManager.getInstance().getAppContext()
				.getSharedPreferences("luckuser_info", Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor editor = shared.edit();
		
		String key = userId + "#notifi_time";
		
		// Stores the time of this call in milliseconds, which is the value getLuckUserNotifiTime
		// later returns.
		editor.putLong(key, System.currentTimeMillis());
		editor.commit();
	}
	
	public static void setIcebreakShown(int mycontactid, int showId,
			boolean needShow)
	{
		SharedPreferences.Editor editor = ChatManager.getInstance()
				.getAppContext()
				.getSharedPreferences("icebreak_state" + mycontactid,
						Context.MODE_PRIVATE).edit();
		editor.putBoolean("icebreak_state" + showId, needShow);
		editor.commit();
	}
	
	public int getLoginType()
	{
		SharedPreferences shared = ChatManager.getInstance().getAppContext()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return shared.getInt("loginType", -1);
	}
	
	public int getNotificationInterval()
	{
		SharedPreferences shared = ChatManager.getInstance().getAppContext()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Uses 1810 when the key is absent, and replaces a stored 0 with 1800. The result is
		// therefore never 0; any other stored value, negatives included, passes through unchanged.
		int result = shared.getInt("resource_notifinterval", 1810);
		
		if (result == 0)
		{
			result = 1800;
		}
		return result;
	}

	public static SjChatLoginResultInfo getLoginInfo()
	{
		return loadLoginInfo();
	}
	
	public static SjChatLoginResultInfo getCurrentUser()
	{
		return loadLoginInfo();
	}
	
	public int getUserId()
	{
		return loadLoginInfo().getUserId();
	}
	
	public static String getPassword(Context context)
	{
		return getSavedPassword(context);
	}
	
	public int getAlarmInterval()
	{
		return getNotificationInterval();
	}
	
	/**
	 * A visitor login (type 4) has no chat account, so chat work is skipped for it.
	 */
	public static boolean isLoggedOut()
	{
		return isSpecialLoginType();
	}
	
	/**
	 * Same test as isLoggedOut: true only for a login type of 4.
	 */
	public static boolean isSynced()
	{
		return isSpecialLoginType();
	}
	
	/**
	 * Reads the same flag as isIcebreakShown, as does isIceBreakClosed, and all the matching
	 * setters write it. Storage cannot tell these names apart.
	 */
	public static boolean isIceBreakHidden(int mycontactid, int showId)
	{
		return isIcebreakShown(mycontactid, showId);
	}
	
	public static void setIceBreakHidden(int mycontactid, int showId, boolean hidden)
	{
		setIcebreakShown(mycontactid, showId, hidden);
	}
	
	public static boolean isIceBreakClosed(int mycontactid, int showId)
	{
		return isIcebreakShown(mycontactid, showId);
	}
	
	public static void setIceBreakClosed(int mycontactid, int showId, boolean closed)
	{
		setIcebreakShown(mycontactid, showId, closed);
	}
	
	/**
	 * This pair reads and writes the same per-user notice time as the luck user methods.
	 */
	public static long getLastUpdateTime(int userId)
	{
		return getLuckUserNotifiTime(userId);
	}
	
	public static void updateUserData(int userId)
	{
		saveLuckUserNotifiTime(userId);
	}
	
	/**
	 * Same stored string as getGiftTabCache. saveSelectedCategory and saveLastTab both overwrite
	 * it, so the last write wins.
	 */
	public static String getSelectedCategory()
	{
		return getGiftTabCache();
	}
	
	public static void saveSelectedCategory(String category)
	{
		setGiftTabCache(category);
	}
	
	public static void saveLastTab(String tab)
	{
		setGiftTabCache(tab);
	}
	
	/**
	 * Returns the packet gift flag unchanged: false until setSendPacketGift or setPacketCountUsed
	 * stores true.
	 */
	public static boolean isFirstVisit()
	{
		return isSendPacketGift();
	}
	
	public static void setPacketCountUsed(boolean used)
	{
		setSendPacketGift(used);
	}
}
