/*
 * Holds server script file names, v2 relative path templates, a few status and request codes, and
 * a channel string. Every member is public and static, and none is final, so any class can read
 * them and any assignment is seen process-wide. getChannel resolves the channel once. It decodes
 * the Base64 string returned by Utils.getApkChannel, keeps it only if it agrees with a default
 * built from the app version, and caches the result in channelCache for every later call.
 */
package com.alsania.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alsania.domain.SystemInfo;
import com.alsania.utils.AppLog;
import com.alsania.utils.Utils;

public class ApiEndpoints {
    /**
     * Left at 0, the same value as noUserId, so the two compare equal unless one of them is
     * reassigned.
     */
    public static int successCode;
    public static int noUserId;
    /**
     * Negative codes held as plain ints rather than constants, so any code comparing against them
     * sees a reassignment.
     */
    public static int sessionExpiredCode = -100;
    public static int accountBannedCode = -1122;
    public static int serverUpgradeCode = -10001;
    /**
     * The request and result codes are distinct values, so a handler checking both can tell them
     * apart.
     */
    public static int chooseAreaRequestCode = 111;
    public static int chooseAreaResultCode = 112;

    /**
     * Script file names with no leading slash and no parameters in them.
     */
    public static String checkPpCallScript = "serv_check_ppcall.php";
    public static String editPasswordScript = "serv_edit_password.php";
    public static String commentAlbumScript = "serv_commentalbum.php";
    public static String commentHallScript = "serv_commenthall.php";
    public static String ppCallUserListScript = "serv_ppcall_userlist.php";
    public static String getAlbumScript = "serv_getalbum.php";
    public static String getAlbumCommentScript = "serv_getalbumcomment.php";
    public static String getHallActCommentScript = "serv_gethallactcomment.php";
    public static String getUserLevelScript = "serv_getuserlevel.php";
    public static String regVisitorScript = "serv_reg_visitor.php";
    public static String recommendGameScript = "serv_recommend_game.php";
    public static String applyActScript = "serv_applyact.php";
    public static String getHotScript = "serv_gethot.php";
    public static String getHallTaskExtScript = "serv_gethalltaskext.php";
    public static String deleteUserCommentScript = "serv_delete_usercomment.php";
    public static String ppCallScript = "serv_ppcall.php";

    public static String ppCallUserSetupScript = "serv_ppcall_usersetup.php";
    public static String userCommentListsScript = "serv_user_comment_lists.php";
    public static String ppCallUserDetailScript = "serv_ppcall_userdetail.php";
    public static String ppCallUserAttentionScript = "serv_user_attention.php";
    public static String dealSysMessageScript = "serv_deal_sysmessage.php";
    public static String getAndroidRechargeListScript = "serv_getandroid_rechargelist.php";
    public static String loginWeiboScript = "serv_loginweibo.php";
    public static String loginWeixinScript = "serv_loginweixin.php";
    public static String loginDypnsScript = "serv_logindypns.php";
    public static String androidRechargeScript = "serv_android_recharge.php";
    public static String sysSetupScript = "serv_syssetup.php";
    public static String bindMobileScript = "serv_bindmobile.php";
    public static String getProfilePropScript = "serv_getprofile_prop.php";
    public static String getPropsScript = "serv_getprops.php";
    public static String getPropDetailScript = "serv_getprop_detail.php";
    public static String buyPropScript = "serv_buyprop.php";
    public static String rapidLoginScript = "serv_rapidlogin.php";
    public static String loginQqScript = "serv_loginqq.php";
    public static String loginRenrenScript = "serv_loginrenren.php";
    public static String logoutScript = "serv_logout.php";
    public static String getProfileScript = "serv_getprofile.php";
    public static String loginScript = "serv_login.php";
    public static String loginMobileScript = "serv_loginmobile.php";
    /**
     * getVerifyCodeScript holds the same script name, but the two fields are separate, so changing
     * one leaves the other as it was.
     */
    public static String getCodeScript = "serv_getcode.php";
    public static String regMobileScript = "serv_reg_mobile.php";
    public static String updateProfileScript = "serv_updateprofile.php";
    public static String recommendNearbyScript = "serv_getnearby.php";
    public static String updateDpRelationScript = "serv_dp_update_relation.php";
    public static String activateScript = "serv_activate.php";
    public static String updateLiveStatusScript = "serv_update_livestatus.php";
    public static String getSysProductsScript = "serv_getsysproducts.php";
    public static String buyVipScript = "serv_buy_vip.php";
    public static String getVerifyCodeScript = "serv_getcode.php";
    public static String checkCodeScript = "serv_check_code.php";
    public static String reportUploadMediaStatusScript = "serv_report_uploadmedia_status.php";
    public static String recommendFamilyScript = "serv_searchfamily.php";
    public static String commentActScript = "serv_commentact.php";
    public static String getActCommentScript = "serv_getactcomment.php";
    /**
     * Same script name as getActCommentScript; each field must be edited on its own.
     */
    public static String getActCommentAltScript = "serv_getactcomment.php";
    public static String getActUserInfoScript = "serv_getactuserinfo.php";
    public static String updateActIntroScript = "serv_updateactintro.php";
    public static String editFamilyScript = "serv_editfamily.php";
    public static String getFamilyBoardScript = "serv_getfamilyboard.php";
    public static String getGiftPackagesScript = "serv_get_giftpackages.php";
    public static String getAndroidRechargeResultScript = "serv_get_androidrecharge_result.php";
    public static String verifyAccountScript = "serv_verifyaccount.php";
    public static String updateWardSwitchScript = "serv_update_wardswitch.php";
    public static String getFamilyInfoScript = "serv_getfamilyinfo.php";
    /**
     * Same script name as commentActScript.
     */
    public static String commentActAltScript = "serv_commentact.php";
    public static String checkMyFamilyScript = "serv_checkmyfamily.php";
    public static String getFamilyApplyInfoScript = "serv_getfamilyapplyinfo.php";
    public static String searchUserScript = "serv_searchuser.php";
    public static String getFriendsScript = "serv_getfriends.php";
    public static String interactScript = "serv_interact.php";
    public static String vipExchangeGoldScript = "serv_vip_exchange_gold.php";
    public static String getVipDetailScript = "serv_getvipdetail.php";
    public static String getUserGiftsByRankScript = "serv_getusergiftsbyrank.php";
    public static String getSysGiftsScript = "serv_getsysgifts.php";
    public static String giveGiftsScript = "serv_givegifts.php";
    /**
     * Same script name as getFriendsScript.
     */
    public static String getFriendsAltScript = "serv_getfriends.php";
    public static String updateFriendshipScript = "serv_updatefriendship.php";
    /**
     * Same script name as updateFriendshipScript.
     */
    public static String updateFriendshipAltScript = "serv_updatefriendship.php";
    public static String getProfileInfoScript = "serv_getprofile_info.php";
    public static String getProfileAchieveScript = "serv_getprofile_achieve.php";
    public static String getAchievementProfileScript = "serv_get_achievement_profile.php";
    public static String getUserMedalsScript = "serv_getusermedals.php";
    public static String completeTaskScript = "serv_completetask.php";
    public static String getLetterUsersScript = "serv_getletterusers.php";
    public static String getNotifScript = "serv_getnotif.php";
    public static String getInteractUsersScript = "serv_getinteractusers.php";
    /**
     * The v2 entries are relative paths, and those containing %s or %d are String.format
     * templates.
     */
    public static String deleteSmsVerifySendPath = "v2/users/delete/smsVerify/send";
    /**
     * %s accepts any argument, for example String.format(deleteUserWealthPath, "ab") gives
     * "v2/users/delete/ab/userWealth".
     */
    public static String deleteUserWealthPath = "v2/users/delete/%s/userWealth";
    public static String getBlacklistScript = "serv_getblacklist.php";
    public static String manageBlacklistScript = "serv_manageblacklist.php";
    public static String msgVideoUploadPath = "v2/image/uploadMsgVideo";
    /**
     * %d needs an integer argument: String.format(photoUploadPath, 42) gives
     * "v2/image/uploadPhoto/42", while passing a String throws IllegalFormatConversionException.
     */
    public static String photoUploadPath = "v2/image/uploadPhoto/%d";
    public static String coverUploadPath = "v2/image/uploadCover/%d";
    /**
     * Key names rather than endpoints, one for the status code and one for the message.
     */
    public static String statusCodeKey = "statuscode";
    public static String messageKey = "message";
    public static String receivedGiftsPath = "v2/users/%d/receivedgifts";
    public static String sendedGiftsPath = "v2/users/%d/sendedgifts";
    /**
     * Two placeholders in order, an integer then a string: String.format(fansRankPath, 7, "x")
     * gives "v2/users/7/fansrank/x".
     */
    public static String fansRankPath = "v2/users/%d/fansrank/%s";
    public static String followsWithTopPath = "v2/users/followswithtop/%d";
    public static String ypayOrderPath = "v2/ypay/order";
    public static String ypayNewAndroidProductsPath = "v2/ypay/products/newAndroid";
    public static String getFamilyPostersScript = "serv_getfamilyposters.php";
    public static String manageFamilyMembersScript = "serv_managefamilymembers.php";
    public static String getFamilyMembersScript = "serv_getfamilymembers.php";
    public static String getActivitiesScript = "serv_getactivities.php";
    public static String getActDetailScript = "serv_getactdetail.php";
    public static String msgPicUploadPath = "v2/image/uploadMsgPic/%d";
    public static String getActVotersScript = "serv_getactvoters.php";
    public static String orderScript = "serv_order.php";
    public static String deleteUserPath = "v2/users/delete/%s/delete";
    /**
     * Unlike the other v2 entries, this template begins with a slash.
     */
    public static String appBaseInfoPath = "/v2/users/%d/app/baseinfo";
    public static String joinFamilyScript = "serv_joinfamily.php";
    public static String getRankDetailScript = "serv_getrankdetail.php";
    public static String deleteFamilyApplyInfoScript = "serv_deletefamilyapplyinfo.php";
    public static String buyClothesPath = "v2/users/clothes/buyclothes";
    public static String useClothesPath = "v2/users/clothes/useclothes";
    public static String cancelClothesPath = "v2/users/clothes/cancelclothes";
    public static String buyVipPath = "v2/mall/buyvip";
    public static String buyVehiclePath = "v2/mall/buyvehicle";
    public static String yroomPath = "v2/yrooms/%d";
    public static String yroomPostersPath = "v2/yrooms/posters";
    public static String yroomBagPath = "v2/yrooms/bag";
    public static String yroomAttackPath = "v2/yrooms/%d/attack";
    public static String myClothesPath = "v2/users/clothes/my/%d";
    public static String versionInfoPath = "v2/homepage/versionInfo";
    public static String rankDefPath = "v2/homepage/ranks/rankDef";
    public static String rankInfoPath = "v2/homepage/ranks/rankInfo";
    public static String myPrettyNoIndPath = "v2/prettyno/my/ind";
    public static String myPrettyNoPath = "v2/prettyno/my";
    public static String prettyNoPath = "v2/prettyno";
    public static String buyPrettyNoPath = "v2/prettyno/buyprettyno";
    public static String avatarUploadPath = "v2/image/uploadAvatar/%d";
    public static String usePrettyNoPath = "v2/prettyno/useno";
    public static String cancelPrettyNoPath = "v2/prettyno/cancelno";
    public static String yroomHiddenRankPath = "v2/yrooms/%d/hiddenrank";
    public static String smsPayProductsScript = "serv_smspay_products.php";
    public static String updatePushSwitchScript = "serv_update_pushswitch.php";
    public static String buyYroomSalesPath = "v2/yrooms/sales/buy";
    public static String yroomSilentAllPath = "v2/yrooms/%d/silentall";
    public static String anonymousPath = "v2/users/%d/anonymous";
    public static String userRankInfoPath = "v2/users/%d/rankinfo";
    public static String privateMessageStatusPath = "v2/users/privateMessage/%d/status";
    public static String privateMessageBlockPath = "v2/users/privateMessage/%d/block";
    public static String userCouponsPath = "v2/users/%d/coupons";
    /**
     * Set by getChannel on the first call that finds it empty. Once it is non-empty, it is
     * returned as is and the prefix check is not repeated.
     */
    public static String channelCache;

    /**
     * Returns the cached channel when one is set, and otherwise resolves it, stores it and returns
     * it. The result is never empty, because each fallback is defaultAppChannel, which starts with
     * a fixed prefix.
     */
    public static String getChannel(Context context) {
        // Built on every call, even when the cache is set. Dots are removed from the version, so
        // version 1.2.3 gives "s40202" + "123" + "999900" = "s40202123999900".
        String defaultAppChannel = "s40202" + SystemInfo.getShareSystem().getA_appver().replaceAll("[.]", "") + "999900";
        if (TextUtils.isEmpty(channelCache)) {
            // The returned string is treated as Base64. Android's Base64.decode throws
            // IllegalArgumentException on bad input, and nothing here catches it.
            String channel = Utils.getApkChannel(context);
            if (!TextUtils.isEmpty(channel)) {
                // new String without a charset uses the platform default, which is UTF-8 on
                // Android.
                channelCache = new String(Base64.decode(channel, Base64.DEFAULT));
                // Logs the raw string first and then its decoded form.
                AppLog.logInfo("channel", channel);
                AppLog.logInfo("channel", channelCache);
            }
            // The packaged channel is kept only if it matches the default one apart from its last six characters.
            if (TextUtils.isEmpty(channelCache)) {
                channelCache = defaultAppChannel;
            } else if (TextUtils.isEmpty(defaultAppChannel)) {
                channelCache = defaultAppChannel;
            } else if (channelCache.length() > 6 && defaultAppChannel.length() > 6) {
                String channelPrefix = channelCache.subSequence(0, channelCache.length() - 6).toString();
                String defaultPrefix = defaultAppChannel.subSequence(0, defaultAppChannel.length() - 6).toString();
                if (channelPrefix.equals(defaultPrefix)) {
                    channelCache = channelCache;
                } else {
                    channelCache = defaultAppChannel;
                }
            } else {
                channelCache = defaultAppChannel;
            }
        }
        // Logged on every call, cached or not.
        AppLog.logInfo("channel", channelCache);
        return channelCache;
    }
}
