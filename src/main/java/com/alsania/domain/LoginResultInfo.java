/*
 * jsonToLoginInfo builds an instance from a JSON string, copying each known key into a field
 * through its setter. The tab, popup and ad fields are the exception and are assigned directly.
 * The rest of the class is plain getters and setters with no checks, so any field can be changed
 * after parsing. String fields stay null unless their key holds a non-null value; number fields
 * default to 0 and whiteUser to false.
 */
package com.alsania.domain;

import com.alsania.show.bean.LoadingAdBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The logged-in user's data: the "data" object of the login response, saved to and loaded from
 * the "login_info" preferences by AppPreferences.
 */
public class LoginResultInfo implements Serializable {

	/**
	 * Kept fixed; changing it makes copies serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Filled from the "sessionid" key; null when the key is missing or JSON null.
	 */
	private String sessionId;
	/**
	 * Filled from "nickname", not from a key of its own name.
	 */
	private String userName;
	private int gender;
	/**
	 * Filled from "uid"; 0 when missing.
	 */
	private int userId;
	private int showid;
	private int alterpwd;
	private String email;
	private String avatar;
	/**
	 * Filled from "photo_num".
	 */
	private int photoNum;
	private String mobile;
	/**
	 * Filled from "account".
	 */
	private String accountString;
	private int emailstatus;
	private int mobilestatus;
	/**
	 * Filled from "notification_interval".
	 */
	private int notificationInterval;
	/**
	 * Filled from "skey_version".
	 */
	private int skyVersion;
	private String skey;
	private String appVersion;
	/**
	 * Filled from "appurl".
	 */
	private String appUrl;
	/**
	 * Filled from "xmpp_port"; 0 when missing.
	 */
	private int xmppPort;
	private String xmppServer;
	private int client_timeout;
	private int client_retry_times;
	/**
	 * Filled from "sina_weibo_id"; the three ids after it come from "qq_openid", "renren_id" and
	 * "wx_openid".
	 */
	private String sinaWeiboId;
	private String qqOpenId;
	private String renrenId;
	private String wxOpenId;
	/**
	 * Filled from "login_type".
	 */
	private int loginType;
	private String accessToken;
	private int partner;
	private String intro;
	/**
	 * Filled from "task_def".
	 */
	private int taskDef;
	/**
	 * A long, read with optLong, unlike the int fields around it.
	 */
	private long cr_hours;
	private int customerLevel;
	private int priv_letter_upload_switch;
	private int shall_public_talk_node;
	private String audience_pay_qq;
	private String discover_pay_qq;
	private int spvswitch;
	private int credit_level;
	/**
	 * Filled from "white_user" through optBoolean.
	 */
	private boolean whiteUser;
	private String fly_screen_alertmessage;
	private int fly_screen_words;
	private int max_msglength_forlimitation;
	private String min_sendmsg_alertmessage;
	private int min_sendmsg_interval;
	private int min_wealth_credit;
	private String msg_tolong_alertmessage;
	private String repeat_sendmsg_alertmessage;

	/** Tab indexes and notice popup settings, kept with the login data. */
	public int discover_index;
	public int homepage_index;
	public int liveshow_index;
	public int messagebox_index;
	/**
	 * pop_senconds and pop_times are filled from keys of the same spelling.
	 */
	public int pop_senconds;
	public int pop_times;
	/**
	 * Filled from "annoucement"; like the other strings, null when missing.
	 */
	public String annoucement;
	/** The loading-screen ad of this login; only kept in memory. */
	public LoadingAdBean mLoadingAdBean;

	/**
	 * Returns null for null input or unparsable JSON; absent fields keep their defaults.
	 */
	public static LoginResultInfo jsonToLoginInfo(String jsonData) {
		if (jsonData == null) {
			return null;
		}
		// Created before parsing, so every field not set below keeps its Java default.
		LoginResultInfo info = new LoginResultInfo();
		try {
			// The only call here that throws JSONException, on malformed text; the opt calls below
			// never throw and fall back to defaults instead.
			JSONObject obj = new JSONObject(jsonData);
			// isNull is true for a missing key and for a JSON null, so either way the field stays
			// null rather than taking optString's text for it.
			if (!obj.isNull("sessionid")) {
				info.setSessionId(obj.optString("sessionid"));
			}
			if (!obj.isNull("nickname")) {
				info.setUserName(obj.optString("nickname"));
			}
			// optInt gives 0 for a missing key or for a value it cannot read as a number.
			info.setGender(obj.optInt("gender"));
			info.setUserId(obj.optInt("uid"));
			info.setShowid(obj.optInt("showid"));
			info.setAlterpwd(obj.optInt("alterpwd"));
			if (!obj.isNull("email")) {
				info.setEmail(obj.optString("email"));
			}
			if (!obj.isNull("avatar")) {
				info.setAvatar(obj.optString("avatar"));
			}
			info.setPhotoNum(obj.optInt("photo_num"));
			if (!obj.isNull("mobile")) {
				info.setMobile(obj.optString("mobile"));
			}
			if (!obj.isNull("account")) {
				info.setAccountString(obj.optString("account"));
			}
			info.setEmailstatus(obj.optInt("emailstatus"));
			info.setMobilestatus(obj.optInt("mobilestatus"));
			info.setNotificationInterval(obj.optInt("notification_interval"));
			// Example: {"skey_version":3} sets skyVersion to 3; without that key it is 0.
			info.setSkyVersion(obj.optInt("skey_version"));
			if (!obj.isNull("skey")) {
				info.setSkey(obj.optString("skey"));
			}
			if (!obj.isNull("app_version")) {
				info.setAppVersion(obj.optString("app_version"));
			}
			if (!obj.isNull("appurl")) {
				info.setAppUrl(obj.optString("appurl"));
			}
			info.setXmppPort(obj.optInt("xmpp_port"));
			if (!obj.isNull("xmpp_server")) {
				info.setXmppServer(obj.optString("xmpp_server"));
			}
			info.setClient_timeout(obj.optInt("client_timeout"));
			info.setClient_retry_times(obj.optInt("client_retry_times"));
			if (!obj.isNull("sina_weibo_id")) {
				info.setSinaWeiboId(obj.optString("sina_weibo_id"));
			}
			if (!obj.isNull("qq_openid")) {
				info.setQqOpenId(obj.optString("qq_openid"));
			}
			if (!obj.isNull("renren_id")) {
				info.setRenrenId(obj.optString("renren_id"));
			}
			if (!obj.isNull("wx_openid")) {
				info.setWxOpenId(obj.optString("wx_openid"));
			}
			info.setLoginType(obj.optInt("login_type"));
			if (!obj.isNull("access_token")) {
				info.setAccessToken(obj.optString("access_token"));
			}
			info.setPartner(obj.optInt("partner"));
			if (!obj.isNull("intro")) {
				info.setIntro(obj.optString("intro"));
			}
			info.setTaskDef(obj.optInt("task_def"));
			// optLong keeps a value too large for an int whole.
			info.setCr_hours(obj.optLong("cr_hours"));
			info.setCustomerLevel(obj.optInt("customer_level"));
			info.setPriv_letter_upload_switch(obj.optInt("priv_letter_upload_switch"));
			info.setShall_public_talk_node(obj.optInt("shall_public_talk_node"));
			if (!obj.isNull("audience_pay_qq")) {
				info.setAudience_pay_qq(obj.optString("audience_pay_qq"));
			}
			if (!obj.isNull("discover_pay_qq")) {
				info.setDiscover_pay_qq(obj.optString("discover_pay_qq"));
			}
			info.setSpvswitch(obj.optInt("spvswitch"));
			info.setCredit_level(obj.optInt("credit_level"));
			// A missing "white_user" gives false.
			info.setWhiteUser(obj.optBoolean("white_user"));
			if (!obj.isNull("fly_screen_alertmessage")) {
				info.setFly_screen_alertmessage(obj.optString("fly_screen_alertmessage"));
			}
			info.setFly_screen_words(obj.optInt("fly_screen_words"));
			info.setMax_msglength_forlimitation(obj.optInt("max_msglength_forlimitation"));
			if (!obj.isNull("min_sendmsg_alertmessage")) {
				info.setMin_sendmsg_alertmessage(obj.optString("min_sendmsg_alertmessage"));
			}
			info.setMin_sendmsg_interval(obj.optInt("min_sendmsg_interval"));
			info.setMin_wealth_credit(obj.optInt("min_wealth_credit"));
			if (!obj.isNull("msg_tolong_alertmessage")) {
				info.setMsg_tolong_alertmessage(obj.optString("msg_tolong_alertmessage"));
			}
			if (!obj.isNull("repeat_sendmsg_alertmessage")) {
				info.setRepeat_sendmsg_alertmessage(obj.optString("repeat_sendmsg_alertmessage"));
			}
			// The tab, popup and announcement values go straight into the public fields, with no
			// setter.
			info.discover_index = obj.optInt("discover_index");
			info.homepage_index = obj.optInt("homepage_index");
			info.liveshow_index = obj.optInt("liveshow_index");
			info.messagebox_index = obj.optInt("messagebox_index");
			info.pop_senconds = obj.optInt("pop_senconds");
			info.pop_times = obj.optInt("pop_times");
			if (!obj.isNull("annoucement")) {
				info.annoucement = obj.optString("annoucement");
			}
			// optJSONObject gives null when "loading_ad" is missing or is not an object, and
			// mLoadingAdBean then stays null.
			JSONObject ad = obj.optJSONObject("loading_ad");
			if (ad != null) {
				LoadingAdBean bean = new LoadingAdBean();
				// Inside the ad, a missing "interv" comes back as 0 and missing strings come back
				// empty, not null.
				bean.interv = ad.optInt("interv");
				bean.ref_html = ad.optString("ref_html");
				bean.image = ad.optString("image");
				bean.title = ad.optString("title");
				info.mLoadingAdBean = bean;
			}
		} catch (JSONException e) {
			// The half-filled instance is dropped, so the caller gets null and never a partial
			// object.
			e.printStackTrace();
			return null;
		}
		// Example: "{}" gives an instance with all strings null, all numbers 0, whiteUser false
		// and no ad.
		return info;
	}

	/**
	 * Null when the login data had no usable "sessionid".
	 */
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Setters store the value as given, with no checks.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	/**
	 * The "uid" value, 0 when the login data lacked it.
	 */
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getShowid() {
		return showid;
	}

	public void setShowid(int showid) {
		this.showid = showid;
	}

	public int getAlterpwd() {
		return alterpwd;
	}

	public void setAlterpwd(int alterpwd) {
		this.alterpwd = alterpwd;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getPhotoNum() {
		return photoNum;
	}

	public void setPhotoNum(int photoNum) {
		this.photoNum = photoNum;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAccountString() {
		return accountString;
	}

	public void setAccountString(String accountString) {
		this.accountString = accountString;
	}

	public int getEmailstatus() {
		return emailstatus;
	}

	public void setEmailstatus(int emailstatus) {
		this.emailstatus = emailstatus;
	}

	public int getMobilestatus() {
		return mobilestatus;
	}

	public void setMobilestatus(int mobilestatus) {
		this.mobilestatus = mobilestatus;
	}

	public int getNotificationInterval() {
		return notificationInterval;
	}

	public void setNotificationInterval(int notificationInterval) {
		this.notificationInterval = notificationInterval;
	}

	/**
	 * Holds the "skey_version" value.
	 */
	public int getSkyVersion() {
		return skyVersion;
	}

	public void setSkyVersion(int skyVersion) {
		this.skyVersion = skyVersion;
	}

	public String getSkey() {
		return skey;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	/**
	 * 0 when "xmpp_port" was missing.
	 */
	public int getXmppPort() {
		return xmppPort;
	}

	public void setXmppPort(int xmppPort) {
		this.xmppPort = xmppPort;
	}

	public String getXmppServer() {
		return xmppServer;
	}

	public void setXmppServer(String xmppServer) {
		this.xmppServer = xmppServer;
	}

	public int getClient_timeout() {
		return client_timeout;
	}

	public void setClient_timeout(int client_timeout) {
		this.client_timeout = client_timeout;
	}

	public int getClient_retry_times() {
		return client_retry_times;
	}

	public void setClient_retry_times(int client_retry_times) {
		this.client_retry_times = client_retry_times;
	}

	public String getSinaWeiboId() {
		return sinaWeiboId;
	}

	public void setSinaWeiboId(String sinaWeiboId) {
		this.sinaWeiboId = sinaWeiboId;
	}

	public String getQqOpenId() {
		return qqOpenId;
	}

	public void setQqOpenId(String qqOpenId) {
		this.qqOpenId = qqOpenId;
	}

	public String getRenrenId() {
		return renrenId;
	}

	public void setRenrenId(String renrenId) {
		this.renrenId = renrenId;
	}

	public String getWxOpenId() {
		return wxOpenId;
	}

	public void setWxOpenId(String wxOpenId) {
		this.wxOpenId = wxOpenId;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	/**
	 * Null when "access_token" was missing or JSON null.
	 */
	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public int getPartner() {
		return partner;
	}

	public void setPartner(int partner) {
		this.partner = partner;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getTaskDef() {
		return taskDef;
	}

	public void setTaskDef(int taskDef) {
		this.taskDef = taskDef;
	}

	/**
	 * The value as optLong read it, 0 when "cr_hours" was missing.
	 */
	public long getCr_hours() {
		return cr_hours;
	}

	public void setCr_hours(long cr_hours) {
		this.cr_hours = cr_hours;
	}

	public int getCustomerLevel() {
		return customerLevel;
	}

	public void setCustomerLevel(int customerLevel) {
		this.customerLevel = customerLevel;
	}

	public int getPriv_letter_upload_switch() {
		return priv_letter_upload_switch;
	}

	public void setPriv_letter_upload_switch(int priv_letter_upload_switch) {
		this.priv_letter_upload_switch = priv_letter_upload_switch;
	}

	public int getShall_public_talk_node() {
		return shall_public_talk_node;
	}

	public void setShall_public_talk_node(int shall_public_talk_node) {
		this.shall_public_talk_node = shall_public_talk_node;
	}

	public String getAudience_pay_qq() {
		return audience_pay_qq;
	}

	public void setAudience_pay_qq(String audience_pay_qq) {
		this.audience_pay_qq = audience_pay_qq;
	}

	public String getDiscover_pay_qq() {
		return discover_pay_qq;
	}

	public void setDiscover_pay_qq(String discover_pay_qq) {
		this.discover_pay_qq = discover_pay_qq;
	}

	public int getSpvswitch() {
		return spvswitch;
	}

	public void setSpvswitch(int spvswitch) {
		this.spvswitch = spvswitch;
	}

	public int getCredit_level() {
		return credit_level;
	}

	public void setCredit_level(int credit_level) {
		this.credit_level = credit_level;
	}

	/**
	 * False unless "white_user" was read as true.
	 */
	public boolean isWhiteUser() {
		return whiteUser;
	}

	public void setWhiteUser(boolean whiteUser) {
		this.whiteUser = whiteUser;
	}

	public String getFly_screen_alertmessage() {
		return fly_screen_alertmessage;
	}

	public void setFly_screen_alertmessage(String fly_screen_alertmessage) {
		this.fly_screen_alertmessage = fly_screen_alertmessage;
	}

	public int getFly_screen_words() {
		return fly_screen_words;
	}

	public void setFly_screen_words(int fly_screen_words) {
		this.fly_screen_words = fly_screen_words;
	}

	public int getMax_msglength_forlimitation() {
		return max_msglength_forlimitation;
	}

	public void setMax_msglength_forlimitation(int max_msglength_forlimitation) {
		this.max_msglength_forlimitation = max_msglength_forlimitation;
	}

	public String getMin_sendmsg_alertmessage() {
		return min_sendmsg_alertmessage;
	}

	public void setMin_sendmsg_alertmessage(String min_sendmsg_alertmessage) {
		this.min_sendmsg_alertmessage = min_sendmsg_alertmessage;
	}

	public int getMin_sendmsg_interval() {
		return min_sendmsg_interval;
	}

	public void setMin_sendmsg_interval(int min_sendmsg_interval) {
		this.min_sendmsg_interval = min_sendmsg_interval;
	}

	public int getMin_wealth_credit() {
		return min_wealth_credit;
	}

	public void setMin_wealth_credit(int min_wealth_credit) {
		this.min_wealth_credit = min_wealth_credit;
	}

	public String getMsg_tolong_alertmessage() {
		return msg_tolong_alertmessage;
	}

	public void setMsg_tolong_alertmessage(String msg_tolong_alertmessage) {
		this.msg_tolong_alertmessage = msg_tolong_alertmessage;
	}

	public String getRepeat_sendmsg_alertmessage() {
		return repeat_sendmsg_alertmessage;
	}

	/**
	 * Like every setter here, it replaces the field outright.
	 */
	public void setRepeat_sendmsg_alertmessage(String repeat_sendmsg_alertmessage) {
		this.repeat_sendmsg_alertmessage = repeat_sendmsg_alertmessage;
	}
}
