package com.alsania.net;

import android.content.Context;
import android.text.TextUtils;
import com.o.log.ErrorLogger;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppLog;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginSettings;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the app's server calls. Each method builds its request, logs the request and the
 * response, parses the body, and returns a result map (or null). The loginInfo field holds the
 * current login state; loginWithWeibo reads and updates it.
 */
public class ApiRequests {
    private static ApiRequests instance;
    public LoginResultInfo loginInfo;

    public HashMap<Object, Object> loginWithRapid(int loginType, String gender, String nickname, String location, Context context) {
        // The active base URL is reset to the last set URL before the login request is built, as
        // in the other login methods.
        RemoteConfig.setActiveUrl(RemoteConfig.lastSetUrl);
        JSONObject root = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            addCommonParams(data, true, true, true, context);
            data.put("type", loginType);
            // Type 1 sends only the common params and the type. Type 2 also sends location, gender
            // and nickname. Other types send the same as type 1.
            if (loginType != 1) {
                if (loginType == 2) {
                    data.put("location_full_str", location);
                    data.put("gender", gender);
                    data.put("nickname", nickname);
                }
            }
            root.put("data", data);
            String json = root.toString();
            AppLog.logDebug("loginWithRapid", json);
            String result = HttpClient2.post(resolveUrl(ApiEndpoints.rapidLoginScript), json);
            AppLog.logDebug("loginWithRapid", result);
            return ResponseParser.parseRapidLogin(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public HashMap<Object, Object> getAffinityList(int roomId, int start, int count, String closesType) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("type", closesType);
        params.put("start", start);
        params.put("count", count);
        // roomId is turned into a string to fill %s. For example, roomId=123 gives
        // v2/closenessservices/users/123/closeness.
        String path = String.format("v2/closenessservices/users/%s/closeness", roomId + "");
        String url = buildUrl(path, params);

        AppLog.logDebug("getAffinityAnnouncement req", url);
        String result = HttpClient2.get(url);
        AppLog.logDebug("getAffinityAnnouncement resp", result);

        // map stays null when there is no response, and checkResponseCode receives that null.
        HashMap<Object, Object> map = null;
        if (result != null) {
            map = ResponseParser.parseAffinity(result);
        }
        return checkResponseCode(map, ShowSelfApp.getInstance());
    }

    /**
     * startIndex and recordnum are passed through as given; paging limits are left to the server.
     */
    public HashMap<Object, Object> getPrivateCallRecords(int startIndex, int recordnum, Context context) {
        HashMap<Object, Object> hashMap = null;
        JSONObject json = new JSONObject();
        JSONObject data;
        try {
            data = new JSONObject();
            addCommonParams(data, true, true, true, context);

            data.put("startindex", startIndex);
            data.put("recordnum", recordnum);

            json.put("data", data);
            String requestdate = json.toString();
            AppLog.logDebug("getPrivateCallRecords:requestdate", requestdate);

            String responseString = HttpClient2.post(resolveUrl(ApiEndpoints.ppCallUserListScript), requestdate);
            AppLog.logDebug("getPrivateCallRecords:responseString", responseString);

            if (responseString != null) {
                hashMap = ResponseParser.parsePrivateCallRecords(responseString);
            }
            hashMap = checkResponseCode(hashMap, context);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hashMap;
    }

    /**
     * The login-type fields are not set here. The response is parsed together with notifications
     * by parseLoginAndNotifications.
     */
    public HashMap<Object, Object> loginWithRapidChange(String username, String password, String token, Context context) {

        RemoteConfig.setActiveUrl(RemoteConfig.lastSetUrl);
        JSONObject root = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            addCommonParams(data, true, true, true, context);
            data.put("account", username);
            data.put("password", password);
            data.put("token", token);
            root.put("data", data);
            String json = root.toString();
            AppLog.logDebug("loginWithRapidChange", json);

            String result = HttpClient2.post(resolveUrl(ApiEndpoints.editPasswordScript), json);
            AppLog.logDebug("loginWithRapidChange", result);

            return ResponseParser.parseLoginAndNotifications(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * No query parameters are needed; the empty map is passed only so buildUrl can assemble the
     * URL.
     */
    public HashMap<Object, Object> getAffinityRules() {
        HashMap<Object, Object> params = new HashMap();

        String url = buildUrl("v2/closenessservices/rules", params);

        AppLog.logDebug("getAffinityRules req", url);
        String result = HttpClient2.get(url);
        AppLog.logDebug("getAffinityRules resp", result);

        HashMap<Object, Object> map = null;
        if (result != null) {
            map = ResponseParser.parseAffinityRulesResponse(result);
        }
        return checkResponseCode(map, ShowSelfApp.getInstance());
    }

    /**
     * A null response passes null to checkResponseCode, which handles the failed request.
     */
    public HashMap<Object, Object> getProductInfo(Context context) {
        HashMap<Object, Object> hashMap;
        String responseString = HttpClient2.get(buildApiUrl(ApiEndpoints.androidRechargeScript));

        AppLog.logDebug("getProductInfo resp", responseString);
        if (responseString != null) {
            hashMap = ResponseParser.parseProductList(responseString);
        } else {
            hashMap = null;
        }
        return checkResponseCode(hashMap, context);
    }

    /**
     * Unlike the other methods, a JSONException here is not caught; it reaches the caller. The
     * fourth addCommonParams flag is false, as for third-party login.
     */
    public HashMap<Object, Object> loginWithVisitor(Context context) throws JSONException {
        RemoteConfig.setActiveUrl(RemoteConfig.lastSetUrl);
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        addCommonParams(data, true, true, false, context);
        json.put("data", data);
        String requestString = json.toString();
        AppLog.logDebug("loginWithVisitor:requestString", requestString);
        String responseString = HttpClient2.post(resolveUrl(ApiEndpoints.regVisitorScript), requestString);

        AppLog.logDebug("loginWithVisitor:responseString", responseString);
        // The literal 4 is passed as the login type for visitor login.
        return applyLoginResult(responseString, 4, context);
    }

    /**
     * groupId is passed as a query parameter, not as part of the path.
     */
    public HashMap<Object, Object> getArmyContribution(String groupId) {
        HashMap<Object, Object> params = new HashMap();
        params.put("armyGroupId", groupId);
        String path = "armyservice11/custarmygrouprank/memberrank";
        String url = buildUrl2(path, params);
        String result = HttpClient2.get(url);
        AppLog.logDebug("getArmyContribution resp", result);

        HashMap<Object, Object> map = null;
        if (result != null) {
            map = ResponseParser.parseArmyContributionResponse(result);
        }
        return checkResponseCode(map, ShowSelfApp.getInstance());
    }

    /**
     * Always asks for the first page: start index 0 with 10 records. The arguments only choose the
     * user and the category.
     */
    public HashMap<Object, Object> getProfileValueWithFuid(int fuid, int category, Context context) {
        HashMap<Object, Object> hashMap = null;
        JSONObject json = new JSONObject();
        JSONObject data;
        try {
            data = new JSONObject();
            addCommonParams(data, true, true, true, context);

            data.put("fuid", fuid);
            data.put("category", category);
            data.put("startindex", 0);
            data.put("recordnum", 10);
            json.put("data", data);
            String requestdate = json.toString();
            AppLog.logDebug("getProfileValueWithFuid:requestdate", requestdate);

            String responseString = HttpClient2.post(resolveUrl(ApiEndpoints.getProfileAchieveScript), requestdate);
            AppLog.logDebug("getProfileValueWithFuid:responseString", responseString);
            if (responseString != null) {
                hashMap = ResponseParser.parseProfileValue(responseString);
            }
            hashMap = checkResponseCode(hashMap, context);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * Third-party and mobile login. The loginType value picks both the endpoint and the form of
     * the "account" field: 1 prefixes "sina", 2 prefixes "qq" and adds profile fields, 3 prefixes
     * "renren", 5 sends openid as is to the Weixin script, and 8 sends openid to the mobile
     * script. For any other type no account is added and script stays null.
     */
    public HashMap<Object, Object> loginWithWeibo(int loginType, String openid, String accessToken, long tokenExpiry, String nickname, String gender, String headimgurl, int roomId, Context context) {
        RemoteConfig.setActiveUrl(RemoteConfig.lastSetUrl);
        JSONObject root = new JSONObject();
        HashMap<Object, Object> hashMap = null;
        try {
            JSONObject data = new JSONObject();
            addCommonParams(data, true, true, false, context);
            data.put("type", loginType);
            data.put("roomid", roomId);

            String script = null;
            // Every branch sets the "account" key at most once, so the prefixes ("sina", "qq",
            // "renren") must stay in sync with how the server stores these accounts.
            if (loginType != 1) {
                if (loginType != 2) {
                    if (loginType != 3) {
                        if (loginType != 5) {
                            if (loginType == 8) {
                                data.put("account", openid);
                                script = ApiEndpoints.loginMobileScript;
                            }
                        } else {
                            data.put("account", openid);
                            script = ApiEndpoints.loginWeixinScript;
                        }
                    } else {
                        data.put("account", "renren" + openid);
                        script = ApiEndpoints.loginRenrenScript;
                    }
                } else {
                    // Only QQ login sends nickname, gender and avatar here; the other types send
                    // none of these fields.
                    data.put("account", "qq" + openid);
                    data.put("nickname", nickname);
                    data.put("gender", gender);
                    data.put("figureurl_2", headimgurl);
                    script = ApiEndpoints.loginQqScript;
                }
            } else {
                data.put("account", "sina" + openid);
                script = ApiEndpoints.loginWeiboScript;
            }

            // The token and its expiry are sent for every type, including the ones that set no
            // account.
            data.put("token_expire", tokenExpiry);
            data.put("token", accessToken);
            root.put("data", data);
            String requestString = root.toString();
            AppLog.logDebug("loginWithWeibo:requestString", requestString);
            String responseString = HttpClient2.post(resolveUrl(script), requestString);
            AppLog.logDebug("loginWithWeibo:responseString", responseString);

            // tokenExpiry is passed as a string here, while the request body carries it as a
            // number.
            hashMap = handleLoginResult(responseString, loginType, openid, null, accessToken, String.valueOf(tokenExpiry), context);
            // The third-party id is recorded only when loginInfo holds a session id. This check
            // comes after handleLoginResult, so it sees the state left by that call.
            if (loginInfo != null && loginInfo.getSessionId() != null) {
                if (loginType != 1) {
                    if (loginType != 2) {
                        if (loginType != 3) {
                            if (loginType != 5) {
                                if (loginType == 8) {
                                    // For mobile login the phone number comes from the response's
                                    // "msisdn" entry, not from the openid argument, and it is
                                    // stored only if the server returned it.
                                    if (hashMap.containsKey("msisdn")) {
                                        String phoneNumber = (String) hashMap.get("msisdn");
                                        LoginSettings.getInstance().setThirdPartyAccount(8, phoneNumber, accessToken, "");
                                    }
                                }
                            } else {
                                loginInfo.setWxOpenId(openid);
                            }
                        } else {
                            loginInfo.setRenrenId(openid);
                        }
                    } else {
                        loginInfo.setQqOpenId(openid);
                    }
                } else {
                    loginInfo.setSinaWeiboId(openid);
                }
                // Login type and access token are set before saving, so the saved record matches
                // the provider used for this login.
                loginInfo.setLoginType(loginType);
                loginInfo.setAccessToken(accessToken);
                AppPreferences.saveLoginInfo(context, loginInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;

    }

    /**
     * Same request shape as getArmyContribution, but with the "/top" path and a different parser.
     */
    public HashMap<Object, Object> getArmyContributionTop(String groupId) {
        HashMap<Object, Object> params = new HashMap();
        params.put("armyGroupId", groupId);
        String path = "armyservice11/custarmygrouprank/memberrank/top";
        String url = buildUrl2(path, params);
        String result = HttpClient2.get(url);
        AppLog.logDebug("getArmyContribution resp", result);

        HashMap<Object, Object> map = null;
        if (result != null) {
            map = ResponseParser.parseArmyContribution(result);
        }
        return checkResponseCode(map, ShowSelfApp.getInstance());
    }


    /**
     * fuid is sent only when positive. With fuid <= 0 the request omits it, and the server decides
     * whose profile to return.
     */
    public HashMap<Object, Object> getProfileWithUid(int fuid, int category, Context context) {
        JSONObject root = new JSONObject();
        HashMap<Object, Object> hashMap = null;
        String json = null;
        try {
            JSONObject data = new JSONObject();
            addCommonParams(data, true, true, true, context);
            if (fuid > 0) {
                data.put("fuid", fuid);
            }

            String script = "";
            // Only categories 1 and 2 map to an endpoint. Any other value leaves script as the
            // empty string.
            switch (category) {
                case 1:
                    script = ApiEndpoints.getProfileInfoScript;
                    break;
                case 2:
                    script = ApiEndpoints.getProfileScript;
                    break;

                default:
                    break;
            }
            root.put("data", data);
            String requestString = root.toString();
            AppLog.logDebug("getProfileWithUid:requestdate", requestString);

            json = HttpClient2.post(resolveUrl(script), requestString);
            AppLog.logDebug("getProfileWithUid:responseString", json);
            if (json != null) {
                // A parse failure is logged together with the raw response and the script name,
                // and hashMap stays null. checkResponseCode then handles it like a missing
                // response.
                try {
                    hashMap = ResponseParser.parseProfile(json);
                } catch (Exception e) {
                    String str = ", json结果字符串=" + json;
                    ErrorLogger.logEvent(0, "异常信息=" + e.getMessage() + str, script, "CardFragment");
                }
            }
            hashMap = checkResponseCode(hashMap, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * The logout response is parsed with parseUserAccount, like the order and family-member calls.
     */
    public HashMap<Object, Object> logout(Context context) {
        JSONObject root = new JSONObject();
        HashMap<Object, Object> hashMap = null;
        try {
            JSONObject data = new JSONObject();
            addCommonParams(data, true, true, true, context);
            root.put("data", data);
            String requestString = root.toString();
            AppLog.logDebug("logout:requestString", requestString);
            String responseString = HttpClient2.post(resolveUrl(ApiEndpoints.logoutScript), requestString);
            AppLog.logDebug("logout:responseString", responseString);
            if (responseString != null) {
                hashMap = ResponseParser.parseUserAccount(responseString);
            }
            hashMap = checkResponseCode(hashMap, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * The application context is used instead of a caller-supplied one. Every exception is caught,
     * so a failure returns null or whatever was parsed.
     */
    public HashMap<Object, Object> getArmyGroupMemberInfo(int uid) {
        JSONObject root = new JSONObject();
        HashMap<Object, Object> hashMap = null;
        try {
            JSONObject data = new JSONObject();
            Context context = ShowSelfApp.getInstance();
            addCommonParams(data, true, true, true, context);
            data.put("uid", uid);
            root.put("data", data);
            String requestString = root.toString();
            AppLog.logDebug("getArmyContribution req", requestString);
            // This path goes through buildApiUrl, not resolveUrl like the script constants.
            String script = "armyservice11/armygroupmemberinfo/getArmyGroupMemberInfo.do";
            String responseString = HttpClient2.post(buildApiUrl(script), requestString);
            AppLog.logDebug("getArmyContribution resp", responseString);
            if (responseString != null) {
                hashMap = ResponseParser.parseArmyInfo(responseString);
            }
            hashMap = checkResponseCode(hashMap, ShowSelfApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * The getLetterUsersScript endpoint is used here, and its response is parsed with
     * parsePropSort.
     */
    public HashMap<Object, Object> getPropSort(Context context) {
        JSONObject root = new JSONObject();
        HashMap<Object, Object> hashMap = null;
        try {
            JSONObject data = new JSONObject();
            addCommonParams(data, true, true, true, context);
            root.put("data", data);

            String requestString = root.toString();
            AppLog.logDebug("getPropSort req", requestString);
            String responseString = HttpClient2.post(resolveUrl(ApiEndpoints.getLetterUsersScript), requestString);
            AppLog.logDebug("getPropSort resp", responseString);
            if (responseString != null) {
                hashMap = ResponseParser.parsePropSort(responseString);
            }
            hashMap = checkResponseCode(hashMap, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;

    }

    public HashMap<Object, Object> manageFamilyMember(int type, int family_id, int fuid, Context context) {
        JSONObject root = new JSONObject();
        HashMap<Object, Object> hashMap = null;
        try {
            JSONObject data = new JSONObject();
            addCommonParams(data, true, true, true, context);
            data.put("type", type);
            data.put("family_id", family_id);
            data.put("fuid", fuid);
            root.put("data", data);
            AppLog.logDebug("manageFamilyMember req", root.toString());
            String responseString = HttpClient2.post(resolveUrl(ApiEndpoints.manageFamilyMembersScript), root.toString());
            AppLog.logDebug("manageFamilyMember resp", responseString);
            // An empty response is skipped as well as a null one, unlike most methods here, which
            // check only for null.
            if (!TextUtils.isEmpty(responseString)) {
                hashMap = ResponseParser.parseUserAccount(responseString);
            }
            hashMap = checkResponseCode(hashMap, context);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;

    }

    /**
     * The context argument is not used; the response check uses the application context.
     */
    public HashMap<Object, Object> getArmyAnchorMemberPage(int armyGroupId, int startIndex, int recordNum, Context context) {
        HashMap<Object, Object> params = new HashMap();
        params.put("armyGroupId", armyGroupId);
        params.put("startindex", startIndex);
        params.put("recordnum", recordNum);
        String path = "armyservice11/custarmygrouprank/anchormember/page";
        String url = buildUrl2(path, params);
        String result = HttpClient2.get(url);
        AppLog.logDebug("getArmyContribution resp", result);

        HashMap<Object, Object> map = null;
        if (result != null) {
            map = ResponseParser.parseAnchorMembers(result);
        }
        return checkResponseCode(map, ShowSelfApp.getInstance());
    }

    /**
     * category is sent under the key "type".
     */
    public HashMap<Object, Object> getPropsList(int category, Context context) {
        HashMap<Object, Object> hashMap = null;
        JSONObject json = new JSONObject();
        JSONObject data;
        try {
            data = new JSONObject();
            addCommonParams(data, true, true, true, context);

            data.put("type", category);
            json.put("data", data);
            String requestdate = json.toString();
            AppLog.logDebug("getPropsList:requestdate", requestdate);
            String responseString = HttpClient2.post(resolveUrl(ApiEndpoints.getPropsScript), requestdate);

            AppLog.logDebug("getPropsList:responseString", responseString);

            if (responseString != null) {
                hashMap = ResponseParser.parsePropList(responseString);
            }
            hashMap = checkResponseCode(hashMap, context);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * payType, openId and productId are sent as "type", "openid" and "productid".
     */
    public HashMap<Object, Object> tencentRecharge(int payType, int productId, String openId, Context context) {
        JSONObject root = new JSONObject();
        HashMap<Object, Object> hashMap = null;
        try {
            JSONObject data = new JSONObject();
            addCommonParams(data, true, true, true, context);
            data.put("type", payType);
            data.put("openid", openId);
            data.put("productid", productId);
            root.put("data", data);
            String json = root.toString();
            AppLog.logDebug("tencentRecharge:requestdate", json);
            String script = "coreservice/system/payment/saveOrder.do";
            String responseString = HttpClient2.post(buildApiUrl(script), json);
            AppLog.logDebug("tencentRecharge:responseString", responseString);
            if (responseString != null) {
                AppLog.logDebug("打印充值的返回值", responseString);
                hashMap = ResponseParser.parsePayOrderResponse(responseString);

            }

            hashMap = checkResponseCode(hashMap, context);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hashMap;
    }

    public HashMap<Object, Object> getArmyWeekRank(int type, int recordNum, int startIndex) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("startindex", startIndex);
        params.put("recordnum", recordNum);
        String script = null;
        // Type 1 selects this week's rank. Any other value, including 0 or a negative number,
        // selects last week's.
        if (type == 1) {
            script = "armyservice11/custarmygrouprank/weekrank/" + "this";
        } else {
            script = "armyservice11/custarmygrouprank/weekrank/" + "last";
        }
        String url = buildUrl2(script, params);
        String result = HttpClient2.get(url);
        AppLog.logDebug("getArmylist resp", result);

        HashMap<Object, Object> map = null;
        if (result != null) {
            map = ResponseParser.parseArmyList(result);
        }
        return checkResponseCode(map, ShowSelfApp.getInstance());
    }

    /**
     * fuid, type and gender are sent as numbers, as given.
     */
    public HashMap<Object, Object> getRankInfo(int fuid, int type, int gender, Context context) {
        JSONObject root = new JSONObject();
        HashMap<Object, Object> hashMap = null;
        try {
            JSONObject data = new JSONObject();
            addCommonParams(data, true, true, true, context);
            data.put("fuid", fuid);
            data.put("type", type);
            data.put("gender", gender);
            root.put("data", data);
            String requestdate = root.toString();
            AppLog.logDebug("getRankInfo:requestdate", requestdate);
            String responseString = HttpClient2.post(resolveUrl(ApiEndpoints.getUserLevelScript), requestdate);
            AppLog.logDebug("getRankInfo:responseString", responseString);
            if (responseString != null) {
                hashMap = ResponseParser.parseLevelList(responseString);
            }
            hashMap = checkResponseCode(hashMap, context);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;

    }

    /**
     * The session id is sent twice: once in the body and once as the accessToken query parameter.
     * It is read from stored preferences, not from the loginInfo field.
     */
    public HashMap<Object, Object> getChatGiftInfo(int uid, int giftId, int id, int type, int queryType) {
        HashMap<Object, Object> params = new HashMap();
        JSONObject root = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject data = new JSONObject();
            addCommonParams(data, true, true, true, ShowSelfApp.getInstance());
            data.put("uid", uid);
            data.put("sessionid", AppPreferences.loadLoginInfo(ShowSelfApp.getInstance()).getSessionId());
            data.put("packetType", type);
            data.put("isFollowed", queryType);
            root.put("data", data);
            String requestString = root.toString();
            AppLog.logDebug("getChatGiftInfo req", requestString);

            params.put("accessToken", AppPreferences.loadLoginInfo(ShowSelfApp.getInstance()).getSessionId());
            // giftId and id fill the two path segments in that order. For example, giftId=5 and
            // id=9 give v2/ygames/redpacket/5/packetgames/9.
            String formatter = String.format("v2/ygames/redpacket/%s/packetgames/%s", giftId, id);
            String url = buildUrl(formatter, params);
            String responseString = HttpClient2.postWithContentType(url, requestString, "application/json", false);

            AppLog.logDebug("getCardAchivement resp", responseString);
            if (responseString != null) {
                map = ResponseParser.parseRedPacketList(responseString);
            }
            map = checkResponseCode(map, ShowSelfApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * yuid goes into the URL path through the yroomAttackPath format; uid, fuid and type go in the
     * body. This call posts with postJson.
     */
    public HashMap<Object, Object> getRelationInfo(int uid, int fuid, int type, int yuid) {
        JSONObject root = new JSONObject();
        HashMap<Object, Object> hashMap = null;
        try {
            JSONObject data = new JSONObject();
            addCommonParams(data, true, true, true, ShowSelfApp.getInstance());
            data.put("uid", uid);
            data.put("fuid", fuid);
            data.put("type", type);

            root.put("data", data);
            String requestdate = root.toString();
            // The format string must contain exactly one placeholder for yuid.
            String script = String.format(ApiEndpoints.yroomAttackPath, yuid);
            String responseString = HttpClient2.postJson(buildApiUrl(script), requestdate);
            if (responseString != null) {
                hashMap = ResponseParser.parseAttackValue(responseString);
            }
            hashMap = checkResponseCode(hashMap, ShowSelfApp.getInstance());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * All five paging and filter values go in the query string. The context is used only for
     * checking the response code.
     */
    public HashMap<Object, Object> getSingleBoard(int startIndex, int recordNum, int category, int subcategory, String ver, Context context) {
        HashMap<Object, Object> params = new HashMap();
        params.put("startindex", startIndex);
        params.put("recordnum", recordNum);
        params.put("category", category);
        params.put("subcategory", subcategory);
        params.put("ver", ver);
        HashMap<Object, Object> hashMap = null;
        try {
            String path = ApiEndpoints.rankInfoPath;
            String script = buildUrl2(path, params);
            String responseString = HttpClient2.get(script);

            AppLog.logDebug("getSingleBoard:responseString", responseString);
            if (responseString != null) {
                hashMap = ResponseParser.parseRankListInfos(responseString);
            }
            hashMap = checkResponseCode(hashMap, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * Optional fields are left out instead of sent empty. fuid and actId are omitted when null,
     * and money is omitted when it is 0. For example, money=0 produces no "money" key at all.
     */
    public HashMap<Object, Object> orderProductWithPid(int productId, Integer fuid, Integer actId, int money, Context context) {
        JSONObject root = new JSONObject();
        HashMap<Object, Object> hashMap = null;
        try {
            JSONObject data = new JSONObject();
            addCommonParams(data, true, true, true, context);
            data.put("productid", productId);
            if (fuid != null) {
                data.put("fuid", fuid.intValue());
            }
            if (actId != null) {
                data.put("actid", actId.intValue());
            }
            if (money != 0) {
                data.put("money", money);
            }
            // status is always sent as 0 for a new order.
            data.put("status", 0);

            root.put("data", data);
            String requestdate = root.toString();
            AppLog.logDebug("orderProductWithPid:requestdate", requestdate);

            String responseString = HttpClient2.post(resolveUrl(ApiEndpoints.orderScript), requestdate);
            AppLog.logDebug("orderProductWithPid:responseString", responseString);
            if (responseString != null) {
                hashMap = ResponseParser.parseUserAccount(responseString);
            }
            hashMap = checkResponseCode(hashMap, context);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * A JSONException while building the body is only printed. The request is still sent, with
     * whatever fields were added before the failure.
     */
    public HashMap<Object, Object> getAuctionInfo(int fuid, int auctionRemindId, Context context) {
        JSONObject root = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            addCommonParams(data, true, true, true, context);
            data.put("fuid", fuid);
            data.put("gid", auctionRemindId);
            root.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestString = root.toString();
        AppLog.logDebug("getAuctionInfo req", requestString);
        String responseString = HttpClient2.post(resolveUrl("serv_getauctiongift.php"), requestString);
        AppLog.logDebug("getAuctionInfo resp", responseString);

        HashMap<Object, Object> map = null;
        // TextUtils.isEmpty skips both a null and an empty response, so only non-empty bodies
        // reach the parser.
        if (!TextUtils.isEmpty(responseString)) {
            map = ResponseParser.parseAuctionInfo(responseString);
        }
        return checkResponseCode(map, context);
    }

    /**
     * The results map is created up front, so checkResponseCode always receives a non-null map,
     * even when the request fails.
     */
    public HashMap<Object, Object> getRechargeDialogState(int uid, int yroomId, String category) {
        HashMap<Object, Object> results = new HashMap();
        JSONObject root = null;
        String result = null;
        try {
            root = new JSONObject();
            JSONObject data = new JSONObject();
            addCommonParams(data, true, true, false, ShowSelfApp.getAppContext());
            data.put("uid", uid);
            data.put("roomId", yroomId);
            data.put("saleKey", category);
            root.put("data", data);
            result = root.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If building the body threw, result is still null and is posted as is.
        String responseString = HttpClient2.post(buildApiUrl(ApiEndpoints.buyYroomSalesPath), result);
        AppLog.logDebug("getRechargeDialogState resp", responseString);

        if (responseString != null) {
            // The parser may write entries into results directly; "data" is added only when it
            // returns an object.
            JSONObject obj = ResponseParser.parseDataObject(results, responseString);
            if (obj != null) results.put("data", obj);
        }

        return checkResponseCode(results, ShowSelfApp.getInstance());
    }

    /**
     * chargeMaxTime is sent under the key "max_time".
     */
    public HashMap<Object, Object> privateCallConnection(int type, int fuid, String from, String to, int chargeMaxTime, Context context) {
        JSONObject root = new JSONObject();
        HashMap<Object, Object> hashMap = null;
        try {
            JSONObject data = new JSONObject();
            addCommonParams(data, true, true, true, context);
            data.put("type", type);
            data.put("fuid", fuid);
            data.put("from", from);
            data.put("to", to);
            data.put("max_time", chargeMaxTime);
            root.put("data", data);
            String requestdate = root.toString();
            AppLog.logDebug("privateCallConnection:requestdate", requestdate);
            String responseString = HttpClient2.post(resolveUrl(ApiEndpoints.ppCallScript), requestdate);

            AppLog.logDebug("privateCallConnection:responseString", responseString);

            if (responseString != null) {
                hashMap = ResponseParser.parseUserAccount(responseString);
            }
            hashMap = checkResponseCode(hashMap, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }
}
