/*
 * Thin static aliases over UserInfoManager's login, consent and message-setting storage, plus two
 * writes that go straight to their own preferences files. Every login getter returns whatever
 * loadLoginInfo builds, so the three names are interchangeable. Saves go through saveLoginInfo, so
 * a value written under one name is read back under all of them. The direct writes use commit,
 * which finishes writing before it returns, so a read made right after sees the new value.
 */
package com.alsania.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.ShowSelfApp;

/**
 * The name most screens use for the app's stored preferences. Every value lives in the
 * SharedPreferences files of UserInfoManager, whose static methods are reached through this class
 * as well; the members here are the forms that callers use under other names.
 */
public class AppPreferences extends UserInfoManager {

	/**
	 * Same as loadLoginInfo: the logged-in user's stored login info.
	 */
	public static LoginResultInfo getLoginInfo(Context context) {
		return loadLoginInfo(context);
	}

	/**
	 * The shared login info of the logged-in user, refilled from the stored values.
	 */
	public static LoginResultInfo getInstance(Context context) {
		return loadLoginInfo(context);
	}

	/**
	 * The login result is the stored login info, so a change saved through saveLoginInfo (for
	 * example the supervision switch) is what this returns.
	 */
	public static LoginResultInfo getLoginResult(Context context) {
		return loadLoginInfo(context);
	}

	/**
	 * Writes through saveLoginInfo, so getLoginInfo, getInstance and getLoginResult all see this
	 * object's values afterwards.
	 */
	public static void saveLoginResult(Context context, LoginResultInfo loginResult) {
		saveLoginInfo(context, loginResult);
	}

	/** 保存是否已经同意用户协议 */
	public static void setUserAgreementAccepted(boolean accepted) {
		saveAgreementStatus(accepted);
	}

	/** 保存是否已经同意隐私政策 */
	public static void setPrivacyPolicyAccepted(boolean accepted) {
		savePrivacyStatus(accepted);
	}

	/**
	 * Kept with the other guide flags in the "help" file.
	 */
	public static void setGiftBoxGuideEnabled(boolean enabled) {
		// Takes the application context from ShowSelfApp rather than from a caller, so this needs
		// no screen at hand.
		Context context = ShowSelfApp.getInstance().getApplicationContext();
		SharedPreferences mPerms = context.getSharedPreferences("help", 0);
		Editor editor = mPerms.edit();
		editor.putBoolean("gift_box_guide", enabled);
		// Mode 0 is MODE_PRIVATE. commit writes synchronously, unlike apply, so the flag is stored
		// before this method returns.
		editor.commit();
	}

	/**
	 * One value per user, for example "switch_state_7".
	 */
	public static void saveSwitchState(Context context, int userId, int switchState) {
		SharedPreferences mPerms = context.getSharedPreferences("switch_state", 0);
		Editor editor = mPerms.edit();
		// Keyed by user id, so accounts on the same device keep separate values; saving again for
		// the same user overwrites the old value.
		editor.putInt("switch_state_" + userId, switchState);
		editor.commit();
	}

	/**
	 * Whether a private chat may be opened straight from a room message: the user's message
	 * setting, stored as 1 for on (see isMsgStateOn).
	 */
	public static boolean canChat(int userId) {
		return isMsgStateOn(userId);
	}
}
