/*
 * Reads and writes login state, account credentials and per-user display switches in one private
 * SharedPreferences file named by prefsName, through a lazily created singleton. Each setter opens
 * the file, writes through an editor and commits synchronously, and each getter supplies its own
 * default. The value stored under loginType drives much of the rest: isVisitorLogin compares it
 * with 4, getAccountsByType picks a group of keys by it, and clearAccountTokens resets it to -1.
 * shouldShowFly, getGiftEffect and getVehicleEffect also write, and reset stored switches to 1
 * when the saved app version name differs from the current one.
 */
package com.alsania.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.AppUtils;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.AffinityRulesBean;
import com.alsania.ui.ShowSelfApp;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.UUID;

import org.jivesoftware.smack.util.Base64;

public class LoginSettings {
    /**
     * Set by the first getInstance call and returned by every later call; the null check has no
     * locking.
     */
    public static LoginSettings instance;
    /**
     * File name passed to getSharedPreferences by every method here; the constructor fixes it to
     * myLoginInfo.
     */
    public String prefsName;
    /**
     * Read once, when the class loads, from the application's package info. getGiftEffect and
     * getVehicleEffect compare their stored version names with this value, while shouldShowFly
     * reads the name through AppUtils instead.
     */
    private static String versionName = Utils.getPackageInfo(ShowSelfApp.getInstance()).versionName;
    /**
     * Default for getChestDot when chest_dot was never stored; it is public and non-final, so
     * changing it elsewhere changes what that getter returns.
     */
    public static Boolean defaultChestDot = true;
    /**
     * Default for getUserGrade when user_grade was never stored; like defaultChestDot, it can be
     * changed from outside.
     */
    public static int defaultUserGrade = 0;

    private LoginSettings() {
        prefsName = "myLoginInfo";
    }

    /**
     * Writes -1, the same value getLoginType returns when nothing is stored, so afterwards
     * isVisitorLogin is false and getAccountsByType(-1) returns an empty map.
     */
    private void clearLoginType() {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("loginType", -1);
        editor.commit();
    }

    public static LoginSettings getInstance() {
        if (instance == null) {
            instance = new LoginSettings();
        }

        return instance;
    }

    /**
     * 游客登录时追加UUID后缀以保持唯一
     */
    public static String withVisitorSuffix(String oriString) {
        // For a visitor login a random UUID is appended after an underscore, so "abc" becomes
        // "abc_" plus a 36-character UUID that differs on every call. Any other login type returns
        // the input unchanged.
        return LoginSettings.isVisitorLogin() ? oriString + "_" + UUID.randomUUID().toString() : oriString;
    }

    public static boolean isVisitorLogin() {
        // 4 is the visitor type in the list documented at getLoginType; this reads the stored
        // value on every call.
        return LoginSettings.getInstance().getLoginType() == 4;
    }

    /**
     * 游客登录开关
     */
    public Boolean isVisitorEnabled() {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // True when setVisitorEnable has never been called.
        return settings.getBoolean("login.visitor.enable", true);
    }

    /**
     * 清除登录数据
     */
    public void clearLoginData(boolean isNotLogin) {
        // Only a true isNotLogin removes the tokens and resets the login type; the keys below are
        // reset in both cases.
        if (isNotLogin) {
            clearAccountTokens();
        }
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Passing null to putString removes the key, so unsynctype, fox_position and using_prop
        // fall back to their getters' defaults. dateline is written as 0 rather than removed, so
        // getDateline then returns 0 instead of its current-time default. vip 0, sync_time 0 and
        // tele true match the defaults of getVip, getSyncTime and isTele.
        editor.putString("unsynctype", null);
        editor.putInt("vip", 0);
        editor.putLong("sync_time", 0);
        editor.putLong("dateline", 0);
        editor.putString("fox_position", null);
        editor.putBoolean("wifi", true);
        editor.putBoolean("tele", true);
        editor.putString("using_prop", null);
        editor.commit();

    }


    public void setActivated(boolean isActivated) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("activated", isActivated);
        editor.commit();
    }

    public void setAlterPwd(int alterPwd) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("alterpwd", alterPwd);
        editor.commit();
    }


    public void setAndroidNotifInterval(int notifInterval) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("android_notifinterval", notifInterval);
        editor.commit();
    }


    /**
     * Feeds getChestDot; chest_red_dot, written by setChestRedDot, is a separate key not read
     * anywhere in this class.
     */
    public void setChestDot(Boolean chestDot) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("chest_dot", chestDot);
        editor.commit();
    }

    public void setChestDotGameCode(int chestGameCode) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("chest_dot_game_code", chestGameCode);
        editor.commit();
    }

    public void setChestRedDot(Boolean chestRedDot) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("chest_red_dot", chestRedDot);
        editor.commit();
    }

    public void setDateline(long dateline) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("dateline", dateline);
        editor.commit();
    }


    public void setShowFly(int isshowfly) {

        // Keys are per user, so user id 123 gives isShowFly_123 and flying_switch_123. Setting the
        // switch records that this user chose a value, which makes shouldShowFly skip its forced 0
        // for accounts under 24 hours.
        int userId = AppPreferences.getLoginInfo().getUserId();
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("isShowFly" + "_" + userId, isshowfly);
        editor.putBoolean("flying_switch" + "_" + userId, true);
        editor.commit();
    }

    /**
     * 狐狸漂浮位置
     */
    public void setFoxPosition(int positionX, int positionY) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Stored as "x#y", so 120 and 480 become "120#480"; getFoxPosition returns that raw string
        // and leaves parsing to the caller.
        editor.putString("fox_position", positionX + "#" + positionY);
        editor.commit();
    }

    public void setGiftEffect(int giftId, int effect) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // If putInt throws, a boolean is written under the same key instead, with 0 as false and
        // any other value as true. getGiftEffect reads that boolean back when its own getInt
        // fails.
        try {
            editor.putInt("gift_effect_" + giftId, effect);
        } catch (Exception e) {
            e.printStackTrace();
            if (effect == 0)
                editor.putBoolean("gift_effect_" + giftId, false);
            else
                editor.putBoolean("gift_effect_" + giftId, true);
        }
        editor.commit();
    }

    /**
     * @param loginType 0-普通  4-游客
     */
    public void setCommonOrVisitorAccount(int loginType, String account, String pwd) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Only types 0 and 4 are kept; any other type commits an empty edit.
        if (loginType == 0) {
            editor.putString("common_account", account);
            editor.putString("common_pass", pwd);
        } else if (loginType == 4) {
            editor.putString("visitor_account", account);
            editor.putString("visitor_pass", pwd);
        }
        editor.commit();
    }

    public void setThirdPartyAccount(int loginType, String account, String accessToken, String expireTime) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Type 5 stores the account under union_id and the token under refresh_token, the same
        // keys setWxTokens writes, so the two overwrite each other. Types 5 and 8 store no expiry,
        // and unknown types write nothing and do not commit.
        switch (loginType) {
            case 1:
                editor.putString("weibo_account", account);
                editor.putString("weibo_access_token", accessToken);
                editor.putString("weibo_expiretime", expireTime);
                editor.commit();
                break;
            case 2:
                editor.putString("qq_account", account);
                editor.putString("qq_access_token", accessToken);
                editor.putString("qq_expiretime", expireTime);
                editor.commit();
                break;
            case 3:
                editor.putString("renren_account", account);
                editor.putString("renren_access_token", accessToken);
                editor.putString("renren_expiretime", expireTime);
                editor.commit();
                break;
            case 5:
                editor.putString("union_id", account);
                editor.putString("refresh_token", accessToken);
                editor.commit();
                break;
            case 8:
                editor.putString("one_key_ali_openId", account);
                editor.putString("one_key_ali_token", accessToken);
                editor.commit();
                String result = "account:" + account + " === accesstoken:" + accessToken;
                break;
            default:
                break;
        }
    }

    public void setLoginType(int loginType) { // 登录类型：0-普通 1-微博 2-qq
        // 3-人人 5-微信
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // This value selects the key group in getAccountsByType and decides isVisitorLogin.
        editor.putInt("loginType", loginType);
        editor.commit();
    }

    public void setMaxMsgLength(int maxMsgLengthForLimitation) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("maxMsgLengthForLimitation", maxMsgLengthForLimitation);
        editor.commit();
    }


    public void setMinSendMsgAlertMessage(String minSendMsgAlertMessage) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("minSendMsgAlertMessage", minSendMsgAlertMessage);
        editor.commit();
    }


    public void setMinSendMsgInterval(int minSendMsgInterval) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("minSendMsgInterval", minSendMsgInterval);
        editor.commit();
    }


    public void setMinWealthCredit(int minWealthCredit) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("minWealthCredit", minWealthCredit);
        editor.commit();
    }

    public void setMsgTooLongAlertMessage(String messageTooLongAlertMessage) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("msgToLongAlertMessage", messageTooLongAlertMessage);
        editor.commit();
    }

    public void setGlobalPpStatus(int status) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("global_pp_status", status);
        editor.commit();
    }

    public void setBpi(String bpi) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("bpi", bpi);
        editor.commit();
    }

    public void setRepeatSendMsgAlertMessage(String repeatSendMsgAlertMessage) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("repeatSendMsgAlertMessage", repeatSendMsgAlertMessage);
        editor.commit();
    }

    public void setResourceNotifInterval(int notifInterval) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("resource_notifinterval", notifInterval);
        editor.commit();
    }


    public void setSoundEnabled(boolean enabled, int tag) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // One key per tag, so tag 2 gives sound_2; isSoundEnabled reads the same key with a
        // default of false.
        editor.putBoolean("sound_" + tag, enabled);
        editor.commit();
    }


    public void setTele(boolean tele) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("tele", tele);
        editor.commit();
    }

    public void clearAccountTokens() {
        // clearLoginType commits its own edit first, so the login type is reset even if the token
        // commit below fails. The removals then go in a second commit.
        clearLoginType();
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Only the keys named here are removed. common_account, the visitor and renren keys,
        // union_id, refresh_token and access_token keep their values, so getAccountsByType can
        // still return those afterwards.
        editor.putString("common_pass", null);

        editor.putString("weibo_account", null);
        editor.putString("weibo_access_token", null);
        editor.putString("weibo_expiretime", null);

        editor.putString("qq_account", null);
        editor.putString("qq_access_token", null);
        editor.putString("qq_expiretime", null);

        editor.putString("one_key_ali_openId", null);
        editor.putString("one_key_ali_token", null);

        editor.commit();

    }

    public void setSyncTime(long syncTime) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("sync_time", syncTime);
        editor.commit();
    }

    public void setSysreplyVersion(int sysreplyVersion) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("sysreply_version", sysreplyVersion);
        editor.commit();
    }

    public boolean isActivated() {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // False until setActivated(true) has been committed.
        return settings.getBoolean("activated", false);
    }


    public void setUserGrade(int userGrade) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("user_grade", userGrade);
        editor.commit();
    }


    public HashMap<String, AffinityRulesBean> getAffinityRules() {

        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Decodes the Base64 text under affinity_rules and deserializes it with Java object
        // serialization into a map keyed by string.
        String affinityRulesBase64 = settings.getString("affinity_rules", "");
        byte[] affinityBytes = Base64.decode(affinityRulesBase64);
        HashMap<String, AffinityRulesBean> affinityRulesHashMap = null;
        ByteArrayInputStream bInt = null;
        ObjectInputStream in = null;
        try {
            bInt = new ByteArrayInputStream(affinityBytes);
            in = new ObjectInputStream(bInt);
            affinityRulesHashMap = (HashMap<String, AffinityRulesBean>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bInt != null) {
                    bInt.close();
                }
            } catch (Exception e) {

            }
            try {
                if (in != null) {
                    bInt.close();
                }
            } catch (Exception e) {

            }
        }
        return affinityRulesHashMap;
    }

    public void setVehicleEffect(int vehicleId, int effect) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Also sets vehicle_effect_switch_<id>, which stops getVehicleEffect from forcing 0 for
        // that vehicle on accounts under 24 hours.
        editor.putInt("vehicle_effect_" + vehicleId, effect);
        editor.putBoolean("vehicle_effect_switch" + "_" + vehicleId, true);
        editor.commit();
    }


    public Boolean isAlias() {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getBoolean("isAlias", false);
    }

    public void setAlias(Boolean isAlias) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isAlias", isAlias);
        editor.commit();
    }


    public void setVip(int isVip) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("vip", isVip);
        editor.commit();
    }

    public Boolean getChestDot() {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Falls back to the static defaultChestDot as it is when this method runs.
        return settings.getBoolean("chest_dot", defaultChestDot);
    }


    public void setVisitorEnable(boolean isEnable) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("login.visitor.enable", isEnable);
        editor.commit();
    }

    public int getChestDotGameCode() {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // -1 means no game code has been stored; setGameCode writes the same key.
        return settings.getInt("chest_dot_game_code", -1);
    }


    public void setWxTokens(String openid, String access_token, String refresh_token, String unionId) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // union_id and refresh_token are shared with login type 5 in setThirdPartyAccount and
        // getAccountsByType; access_token and wxOpenid are not read in this class.
        editor.putString("access_token", access_token);
        editor.putString("refresh_token", refresh_token);
        editor.putString("wxOpenid", openid);
        editor.putString("union_id", unionId);
        editor.commit();
    }

    public long getDateline() {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // With nothing stored, returns the current time in seconds through integer division, so
        // 5,500 ms gives 5.
        return settings.getLong("dateline", System.currentTimeMillis() / 1000);
    }

    public void setMaxVideo(int maxVideo) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("max_video", maxVideo);
        editor.commit();
    }

    public int shouldShowFly() {
        Context context = ShowSelfApp.getInstance();
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        LoginResultInfo info = AppPreferences.getLoginInfo();
        int userId = info.getUserId();

        // The empty default differs from any non-empty version name, so the first read for a user
        // also goes through the update branch below.
        String verNameLocal = settings.getString("flying_versionName", "");
        String versionName = AppUtils.getAppVersionName();
        // For an account with cr_hours under 24 that never called setShowFly, the switch is forced
        // to 0 and the current version is saved. That stops the version check below from flipping
        // it back to 1.
        if (info.getCr_hours() < 24 && !settings.getBoolean("flying_switch" + "_" + userId, false)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("isShowFly" + "_" + userId, 0);
            editor.putString("flying_versionName", versionName);
            editor.commit();
            return 0;
        }

        // After an app update the per-user switch is reset to 1 and the new name saved, so a
        // choice made before the update is dropped once per version.
        if (!versionName.equals(verNameLocal)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("isShowFly" + "_" + userId, 1);
            editor.putString("flying_versionName", versionName);
            editor.commit();
            return 1;
        }
        // With the version unchanged, the stored per-user value is returned, or 1 if none was ever
        // written.
        return settings.getInt("isShowFly" + "_" + info.getUserId(), 1);
    }

    public void setIsShowHot(int isShowHot) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("isShowHot", isShowHot);
        editor.commit();
    }

    /**
     * 读取狐狸漂浮坐标
     */
    public String getFoxPosition() {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getString("fox_position", null);
    }

    public int getGiftEffect(int giftId) {
        Application c = ShowSelfApp.getInstance();
        SharedPreferences settings = c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String verNameLocal = settings.getString("giftEffect_versionName", null);
        // The version key is shared by all gifts. The first call after an update writes 1 for the
        // requested gift only, and later calls for other gifts find the name already matching and
        // keep their stored values.
        if (!versionName.equals(verNameLocal)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("giftEffect_versionName", versionName);
            editor.commit();
            setGiftEffect(giftId, 1);
            return 1;
        }
        int res = 0;
        try {
            // getInt throws if setGiftEffect stored a boolean under this key; that case maps a
            // true (or missing) boolean to 1 and false to the initial 0.
            res = settings.getInt("gift_effect_" + giftId, 1);
        } catch (Exception e) {
            e.printStackTrace();
            if (settings.getBoolean("gift_effect_" + giftId, true))
                res = 1;
        }
        return res;
    }


    public HashMap<Object, Object> getAccountsByType(int loginType) {

        String account = null, password = null, accessToken = null, expireTime = null;
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A new map is built on every call. Types 0 and 4 fill account and password, types 1 to 3
        // fill account, accesstoken and expiretime, and types 5 and 8 fill account and
        // accesstoken. Keys are present with null values when nothing is stored, and an unknown
        // type returns an empty map.
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        switch (loginType) {
            case 0:
                account = settings.getString("common_account", null);
                password = settings.getString("common_pass", null);
                hashMap.put("account", account);
                hashMap.put("password", password);
                break;

            case 1:
                account = settings.getString("weibo_account", null);
                accessToken = settings.getString("weibo_access_token", null);
                expireTime = settings.getString("weibo_expiretime", null);
                hashMap.put("account", account);
                hashMap.put("accesstoken", accessToken);
                hashMap.put("expiretime", expireTime);
                break;

            case 2:
                account = settings.getString("qq_account", null);
                accessToken = settings.getString("qq_access_token", null);
                expireTime = settings.getString("qq_expiretime", null);
                hashMap.put("account", account);
                hashMap.put("accesstoken", accessToken);
                hashMap.put("expiretime", expireTime);
                break;

            case 3:
                account = settings.getString("renren_account", null);
                accessToken = settings.getString("renren_access_token", null);
                expireTime = settings.getString("renren_expiretime", null);
                hashMap.put("account", account);
                hashMap.put("accesstoken", accessToken);
                hashMap.put("expiretime", expireTime);
                break;
            case 4:
                hashMap.put("account", settings.getString("visitor_account", null));
                hashMap.put("password", settings.getString("visitor_pass", null));
                break;
            case 5:
                account = settings.getString("union_id", null);
                accessToken = settings.getString("refresh_token", null);
                hashMap.put("account", account);
                hashMap.put("accesstoken", accessToken);
                break;

            case 8:
                account = settings.getString("one_key_ali_openId", null);
                accessToken = settings.getString("one_key_ali_token", null);
                hashMap.put("account", account);
                hashMap.put("accesstoken", accessToken);
                break;
            default:
                break;
        }
        return hashMap;
    }


    /**
     * 返回登录验证类型：0：本地账号登录,1：微博，2：QQ，3：人人，4：游客登录 ，5：微信
     */
    public int getLoginType() {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // -1 when no login type has been stored or after clearLoginType.
        return settings.getInt("loginType", -1);
    }

    public String getBpi() {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        return settings.getString("bpi", null);
    }

    public int getResourceNotifInterval() {

        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // 默认1810，存储值为0时返回1800
        int time = settings.getInt("resource_notifinterval", 1810);
        if (time == 0) {
            return 1800;
        }

        return time;
    }

    public boolean isSoundEnabled(int tag) {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // False until setSoundEnabled(true, tag) has been called for the same tag.
        return settings.getBoolean("sound_" + tag, false);
    }

    public boolean isTele() {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Defaults to true, the same value clearLoginData writes.
        return settings.getBoolean("tele", true);
    }


    public long getSyncTime() {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getLong("sync_time", 0);
    }


    public int getSysreplyVersion() {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getInt("sysreply_version", 0);
    }

    public int getUserGrade() {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getInt("user_grade", defaultUserGrade);
    }


    public int getVehicleEffect(int vehicleId) {

        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        LoginResultInfo info = AppPreferences.getLoginInfo();
        // Same under-24-hours rule as shouldShowFly, but keyed by vehicle: unless setVehicleEffect
        // ran for this id, it returns 0 and stamps the version name.
        if (info.getCr_hours() < 24 && !settings.getBoolean("vehicle_effect_switch" + "_" + vehicleId, false)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("vehicle_effect_" + vehicleId, 0);
            editor.putString("vehicleEffect_versionName", versionName);
            editor.commit();
            return 0;
        }

        String verNameLocal = settings.getString("vehicleEffect_versionName", null);
        // That stamp is shared by all vehicles, so after an update only the first vehicle read
        // here is reset to 1, unless the under-24-hours branch stamped the name first.
        if (!versionName.equals(verNameLocal)) {//版本名不同时不取之前设置的值
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("vehicleEffect_versionName", versionName);
            editor.putInt("vehicle_effect_" + vehicleId, 1);
            editor.commit();
            return 1;
        }
        // Returns the stored value, or 1 when this vehicle was never set.
        return settings.getInt("vehicle_effect_" + vehicleId, 1);
    }


    public int getVip() {
        SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getInt("vip", 0);
    }

    // ---- The forms other screens call these settings by ----

    /** 游客（匿名）登录，见 isVisitorLogin */
    public static boolean isAnonymous() {
        // Gives the same result as isVisitorLogin, reading the stored login type each time.
        return isVisitorLogin();
    }

    public static boolean isGuest() {
        return isVisitorLogin();
    }

    /** 是否显示飘屏，见 shouldShowFly */
    public int getAccountId() {
        // Returns shouldShowFly's 0 or 1 and also performs its writes, so a call can reset the
        // stored per-user switch.
        return shouldShowFly();
    }

    /** 宝箱红点对应的游戏，见 ChestDotGameCode */
    public int getGameCode() {
        // Reads chest_dot_game_code, so an unset value gives -1.
        return getChestDotGameCode();
    }

    public void setGameCode(int gameCode) {
        setChestDotGameCode(gameCode);
    }

    public void setGameEnabled(boolean enabled) {
        // Writes chest_dot, the key read by getChestDot, not chest_red_dot.
        setChestDot(enabled);
    }
}
