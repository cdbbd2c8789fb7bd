/*
 * One lazily created instance holds the client values that requests read: key settings, timeout,
 * retry count, terminal type, version strings and device ids. getShareSystem builds it on first
 * call, so every caller sees the same fields, and a setter call changes the value for all later
 * readers. The constructor reads the app's version name once from the package manager; when there
 * is no app context yet or the lookup fails, both version fields stay empty.
 */
package com.alsania.domain;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.alsania.ui.ShowSelfApp;

/**
 * The device and client data sent with every request, one shared instance. The key and timeout
 * settings are loaded from and saved to the "system_info" preferences by AppPreferences.
 */
public class SystemInfo {

	/** Terminal type of this client: 2 is Android. */
	public static final int TERMINAL_ANDROID = 2;

	private static SystemInfo shareSystem;

	/**
	 * Starts with a built-in value until setsKeyString replaces it.
	 */
	private String sKeyString = "aaaaaaaaaaaaaaaa";
	private int sKeyVersion = 5;
	private int defaultTimeOutSeconds = 15;
	private int repeatRequestCount = 1;
	private int terminal = TERMINAL_ANDROID;
	/**
	 * Captured once, when the instance is created.
	 */
	private String systemVersion = Build.VERSION.RELEASE;
	private String appVersion = "";
	private String a_appver = "";
	private String idfa = "";
	private String mac = "02:00:00:00:00:00";
	private String oaid = "";
	private String baidu_userid = "";
	private String baidu_channelid = "";

	/**
	 * Synchronized on the class, so two threads making the first call cannot each build their own
	 * instance.
	 */
	public static synchronized SystemInfo getShareSystem() {
		if (shareSystem == null) {
			shareSystem = new SystemInfo();
		}
		return shareSystem;
	}

	private SystemInfo() {
		// The app's own version name stands for both the app version and the client version.
		try {
			Context context = ShowSelfApp.getAppContext();
			// Without an app context the lookup is skipped and both version strings stay empty.
			if (context != null) {
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				// A null version name also leaves both fields as empty strings rather than null.
				if (info.versionName != null) {
					appVersion = info.versionName;
					a_appver = info.versionName;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getsKeyString() {
		return sKeyString;
	}

	public void setsKeyString(String sKeyString) {
		this.sKeyString = sKeyString;
	}

	public int getsKeyVersion() {
		return sKeyVersion;
	}

	public void setsKeyVersion(int sKeyVersion) {
		this.sKeyVersion = sKeyVersion;
	}

	public int getDefaultTimeOutSeconds() {
		return defaultTimeOutSeconds;
	}

	public void setDefaultTimeOutSeconds(int defaultTimeOutSeconds) {
		this.defaultTimeOutSeconds = defaultTimeOutSeconds;
	}

	public int getRepeatRequestCount() {
		return repeatRequestCount;
	}

	public void setRepeatRequestCount(int repeatRequestCount) {
		this.repeatRequestCount = repeatRequestCount;
	}

	public int getTerminal() {
		return terminal;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getA_appver() {
		return a_appver;
	}

	public String getIdfa() {
		return idfa;
	}

	public void setIdfa(String idfa) {
		this.idfa = idfa;
	}

	/** The device id without its dashes and underscores, for use inside a resource name. */
	public String getIdfaClearDU() {
		// Example: "a1-b2_c3" becomes "a1b2c3"; a null id gives an empty string, never null.
		return idfa == null ? "" : idfa.replace("-", "").replace("_", "");
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * Returns the same mac field as getMac.
	 */
	public String getMacaddr() {
		return mac;
	}

	public String getOaid() {
		return oaid;
	}

	public String getBaidu_userid() {
		return baidu_userid;
	}

	public String getBaidu_channelid() {
		return baidu_channelid;
	}

	public void setBaidu_channelid(String baidu_channelid) {
		this.baidu_channelid = baidu_channelid;
	}
}
