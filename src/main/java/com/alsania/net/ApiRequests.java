package com.alsania.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.domain.VipLimitInfo;
import com.alsania.provider.FoxMessageDao;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.ActionConstants;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LogUtil;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.Utils;
import com.o.log.ErrorLogger;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared client for all request methods. loginInfo is cached here; checkResponseCode clears
 * it on session expiry and syncNotifications reloads it from preferences when null.
 */
public class ApiRequests {
    private static ApiRequests instance = null;
    public LoginResultInfo loginInfo;

    // Announces a successful notification sync.
    private void sendActionBroadcast(HashMap<Object, Object> resultInfo, Context context) {
        if (resultInfo != null) {
            // The cast unboxes the status value, so a result map without a status entry throws
            // NullPointerException here instead of skipping the broadcast.
            int statusKey = (Integer) resultInfo.get(AppState.statusCodeKey);
            // Only a status equal to AppState.defaultIntValue counts as a successful sync; any
            // other status, or a null map from a missing response, sends nothing.
            if (AppState.defaultIntValue == statusKey) {
                String action = ActionConstants.ACTION_NOTIFICATIONS_SYNCED;
                Intent intent = new Intent();
                intent.setAction(action);
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Lazy creation without synchronization: two threads calling this for the first time at once
     * can each build their own instance, each with its own loginInfo.
     */
    public static ApiRequests getInstance() {
        if (instance == null) {
            instance = new ApiRequests();
        }
        return instance;
    }

    private ApiRequests() {

    }


    /**
     * Adds key to both jsonObject and keyList only when a value is present. The string takes
     * precedence: when stringValue is non-null, intValue is ignored even if positive. When the
     * string is null and intValue is zero or negative, nothing is added, so callers pass null and
     * 0 to leave the key out.
     */
    private void putOptionalParam(JSONObject jsonObject, List<String> keyList, String stringValue, int intValue, String key) {
        try {
            if (stringValue != null) {
                jsonObject.put(key, stringValue);
                keyList.add(key);
                return;
            }
            if (intValue > 0) {
                jsonObject.put(key, intValue);
                keyList.add(key);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the room entry request and returns the parsed result after the session check. Returns
     * null when the server gives no response or the request JSON cannot be built.
     */
    public HashMap<Object, Object> enterShowRoom(int roomid, int entrysrc, int replayId, int type, String greetings, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> resultInfo = null;
        try {
            JSONObject dataJsonObject = new JSONObject();
            addCommonParams(dataJsonObject, true, true, true, context);
            dataJsonObject.put("roomid", roomid);
            dataJsonObject.put("greetings", greetings);
            dataJsonObject.put("start_show", entrysrc);
            // A type or replayId of 0 leaves that key out of the request, so 0 cannot be sent as a
            // real value for either field.
            if (type != 0) {
                dataJsonObject.put("type", type);
            }
            if (replayId != 0) {
                dataJsonObject.put("replay_id", replayId);
            }

            jsonObject.put("data", dataJsonObject);
            String requestString = jsonObject.toString();
            LogUtil.d("enterShowRoom req", requestString);
            String response = HttpClient2.post(buildScriptUrl("serv_enterroom_shall.php"), requestString);
            LogUtil.d("enterShowRoom resp", response);
            if (response != null) {
                LogUtil.log("enterShowRoom resp", response);
                resultInfo = ResponseParser.parseEnterRoom(response);
            }
            // This runs even when response was null; checkResponseCode passes a null map through
            // unchanged, so the caller still gets null.
            resultInfo = checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }


    /**
     * A GET with no request body; the URL comes from AppState.getMyPrettyNoScript via buildApiUrl.
     */
    public HashMap<Object, Object> getMyPretty(Context context) {
        String requestString;
        requestString = AppState.getMyPrettyNoScript;

        requestString=buildApiUrl(requestString);
        String response = HttpClient2.get(requestString);
        LogUtil.d("getMyPrettyFromHttp resp", response);
        HashMap<Object, Object> resultInfo = null;
        if (response != null) {
            resultInfo = ResponseParser.parseMyPretty(response);
        }
        resultInfo = checkResponseCode(resultInfo, context);
        return resultInfo;
    }

    /**
     * Parses a login response and, on status 0 with a session id, applies the server's client
     * settings and stores both the system info and the login info. defaultTimeoutSeconds, pwd,
     * userid and sessionTicket are accepted but not read in this method.
     */
    public HashMap<Object, Object> handleLoginResult(
            String response,
            int defaultTimeoutSeconds,
            String accountId,
            String pwd,
            String userid,
            String sessionTicket,
            Context context
    ) {
        HashMap<Object, Object> resultInfo = null;
        if (response != null) {
            resultInfo = ResponseParser.parseLogin(response, context);
            // Unboxing the status value throws NullPointerException if the parser returns a map
            // without a status entry.
            if (resultInfo != null && (Integer) resultInfo.get(AppState.statusCodeKey) == 0) {

                // Cleared before the session id check, so a status-0 response marks the session
                // live even when its login info has no session id and nothing is saved.
                ShowSelfApp.setSessionExpired(false);

                // Replaces the cached loginInfo right away, before the null check below, so a
                // status-0 result without a session id still overwrites the cached value.
                loginInfo = (LoginResultInfo) resultInfo.get("loginresult");
                SystemInfo systemInfo = SystemInfo.getShareSystem();
                if (loginInfo.getSessionId() != null) {
                    loginInfo.setAccountString(accountId);
                    // The timeout is at least 15 seconds: a server value of 10 becomes 15, while
                    // 30 is kept as 30.
                    if (loginInfo.getClient_timeout() > 15) {
                        systemInfo.setDefaultTimeOutSeconds(loginInfo.getClient_timeout());
                    } else {
                        systemInfo.setDefaultTimeOutSeconds(15);
                    }
                    // The retry count is at least 1: a server value of 0 or below becomes 1, while
                    // 3 is kept as 3.
                    if (loginInfo.getClient_retry_times() >= 1) {
                        systemInfo.setRepeatRequestCount(loginInfo.getClient_retry_times());
                    } else {
                        systemInfo.setRepeatRequestCount(1);
                    }
                    // The key and its version are updated together and only when both are present,
                    // so a response without a key keeps the previously stored pair.
                    if (loginInfo.getSkey() != null && loginInfo.getSkyVersion() > 0) {
                        systemInfo.setsKeyString(loginInfo.getSkey());
                        systemInfo.setsKeyVersion(loginInfo.getSkyVersion());
                    }

                    // System info is saved before login info; both writes happen only when a
                    // session id was present.
                    AppPreferences.saveSystemInfo(context, systemInfo);
                    AppPreferences.saveLoginInfo(context, loginInfo);
                }
            }
        }
        return resultInfo;
    }

    /**
     * Posts the requested vip state to the exchange script. The result is a plain status map from
     * parseStatus, passed through the session check.
     */
    public HashMap<Object, Object> exchangeGoldForVip(int vipState, Context context) {
        JSONObject requestJson = new JSONObject();
        HashMap<Object, Object> resultInfo = null;
        try {
            JSONObject dataJsonObject = new JSONObject();
            addCommonParams(dataJsonObject, true, true, true, context);
            dataJsonObject.put("vip", vipState);
            requestJson.put("data", dataJsonObject);

            String requestData = requestJson.toString();
            LogUtil.d("vipExchangeGold:requestdate", requestData);
            String response = HttpClient2.post(buildScriptUrl(AppState.vipExchangeGoldScript), requestData);
            LogUtil.d("vipExchangeGold:responseString", response);
            if (response != null) {
                resultInfo = ResponseParser.parseStatus(response);
            }
            resultInfo = checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    /**
     * A single endpoint carries both feedback and version check; interfaceType picks which one,
     * currverString is sent as currver and messageString as note.
     */
    public HashMap<Object, Object> feedbackAndCheckVersion(
        int
            interfaceType,
        String
            currverString,
        String
            messageString,
        Context context
    ) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> resultInfo = null;
        try {
            JSONObject dataJsonObject = new JSONObject();
            addCommonParams(dataJsonObject, true, true, true, context);
            dataJsonObject.put("type", interfaceType);
            dataJsonObject.put("currver", currverString);
            dataJsonObject.put("note", messageString);
            jsonObject.put("data", dataJsonObject);
            String requestData = jsonObject.toString();
            LogUtil.d("feedBackAndCheckVersion:requestdate", requestData);
            String response = HttpClient2.post(buildScriptUrl(AppState.sysSetupScript), requestData);
            LogUtil.d("feedBackAndCheckVersion:responseString", response);
            if (response != null) {
                resultInfo = ResponseParser.parseFeedback(response);
            }
            resultInfo = checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    /**
     * Posts to a v2 REST path that carries the user id, with startindex, recordnum and the stored
     * session id as URL parameters. The same paging values are also repeated in the JSON body.
     */
    public HashMap<Object, Object> getMyReplays(int currentUserId, int startIndex, int recordNum, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> resultInfo = null;
        try {
            JSONObject dataJsonObject = new JSONObject();
            addCommonParams(dataJsonObject, true, true, true, context);
            String requestData;
            HashMap<Object, Object> paramMap = new HashMap<>();
            paramMap.put("startindex", startIndex);
            paramMap.put("recordnum", recordNum);
            // Reads login info from preferences rather than the cached field, so it depends on a
            // login having been saved already.
            paramMap.put("accessToken", AppPreferences.getLoginInfo(context).getSessionId());

            dataJsonObject.put("uid", currentUserId);
            dataJsonObject.put("startindex", startIndex);
            dataJsonObject.put("recordnum", recordNum);
            jsonObject.put("data", dataJsonObject);
            requestData = jsonObject.toString();
            // String.format receives no format arguments, so any percent sign in the built URL
            // will be read as a format directive and can throw.
            String url = String.format(getInstance().buildUrl("v2/rooms/replay/" + currentUserId, paramMap));
            LogUtil.d("getMyViedo:requestdate", requestData);
            String response = HttpClient2.post(url, requestData);
            LogUtil.d("getMyViedo:responseString", response);
            if (response != null) {
                resultInfo = ResponseParser.parseMyReplays(response);
            }
            resultInfo = checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    /**
     * Same flow as handleLoginResult but it does not set the account string on the login info, so
     * the stored login keeps whatever account the parser produced.
     */
    public HashMap<Object, Object> applyLoginResult(
            String response,
            int defaultTimeoutSeconds,
            Context context
    ) {
        HashMap<Object, Object> resultInfo = null;
        if (response != null) {
            resultInfo = ResponseParser.parseLogin(response, context);
            // Unboxing the status value throws NullPointerException if the map has no status
            // entry.
            if (resultInfo != null && (Integer) resultInfo.get(AppState.statusCodeKey) == 0) {
                ShowSelfApp.setSessionExpired(false);

                loginInfo = (LoginResultInfo) resultInfo.get("loginresult");
                SystemInfo systemInfo = SystemInfo.getShareSystem();
                if (loginInfo.getSessionId() != null) {

                    // Same lower bounds as in handleLoginResult: the timeout is at least 15
                    // seconds and the retry count is at least 1.
                    if (loginInfo.getClient_timeout() > 15) {
                        systemInfo.setDefaultTimeOutSeconds(loginInfo.getClient_timeout());
                    } else {
                        systemInfo.setDefaultTimeOutSeconds(15);
                    }
                    if (loginInfo.getClient_retry_times() >= 1) {
                        systemInfo.setRepeatRequestCount(loginInfo.getClient_retry_times());
                    } else {
                        systemInfo.setRepeatRequestCount(1);
                    }
                    if (loginInfo.getSkey() != null && loginInfo.getSkyVersion() > 0) {
                        systemInfo.setsKeyString(loginInfo.getSkey());
                        systemInfo.setsKeyVersion(loginInfo.getSkyVersion());
                    }

                    AppPreferences.saveSystemInfo(context, systemInfo);
                    AppPreferences.saveLoginInfo(context, loginInfo);
                }
            }
        }
        return resultInfo;
    }

    public HashMap<Object, Object> getActivityDetail(int aid, int startIndex, int recordNum, int userId, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> resultInfo = null;
        try {
            JSONObject dataJsonObject = new JSONObject();
            addCommonParams(dataJsonObject, true, true, true, context);
            dataJsonObject.put("fuid", userId);
            dataJsonObject.put("aid", aid);
            dataJsonObject.put("startindex", startIndex);
            dataJsonObject.put("recordnum", recordNum);
            jsonObject.put("data", dataJsonObject);
            String requestData = jsonObject.toString();
            LogUtil.d("getActivityDetailInfo:requestdate", requestData);
            String response = HttpClient2.post(buildScriptUrl(AppState.getActDetailScript), requestData);
            LogUtil.d("getActivityDetailInfo:responseString", response);
            if (response != null) {
                resultInfo = ResponseParser.parseActivityDetail(response);
            }

            resultInfo = this.checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    public HashMap<Object, Object> getNearbyUsersByType(int type, int startIndex, int recordNum, double longitude, double latitude, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> resultInfo = null;
        try {
            JSONObject dataJsonObject = new JSONObject();
            // Unlike the other requests, this one builds its common params with the first two
            // flags false, so the fields they control are left out.
            addCommonParams(dataJsonObject, false, false, true, context);
            dataJsonObject.put("longitude", longitude);
            dataJsonObject.put("latitude", latitude);
            dataJsonObject.put("type", type);
            dataJsonObject.put("startindex", startIndex);
            dataJsonObject.put("recordnum", recordNum);
            jsonObject.put("data", dataJsonObject);
            String requestData = jsonObject.toString();
            LogUtil.d("getNearByUsersWithType:requestdate", requestData);
            String response = HttpClient2.post(buildScriptUrl(AppState.getNearbyScript), requestData);
            LogUtil.d("getNearByUsersWithType:responseString", response);
            if (response != null) {
                resultInfo = ResponseParser.parseNearbyUsers(response);
            }
            resultInfo = this.checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    public HashMap<Object, Object> getActivityDiscussions(int aid, int categoryId, int startIndex, int recordNum, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> resultInfo = null;
        try {
            JSONObject dataJsonObject = new JSONObject();
            addCommonParams(dataJsonObject, true, true, true, context);
            dataJsonObject.put("act_id", aid);
            // A categoryId of 0 means no category filter, so the key is left out.
            if (categoryId != 0) {
                dataJsonObject.put("category", categoryId);
            }
            dataJsonObject.put("startindex", startIndex);
            dataJsonObject.put("recordnum", recordNum);
            jsonObject.put("data", dataJsonObject);
            String requestData = jsonObject.toString();
            LogUtil.d("getActivityDisscussWithAid:requestdate", requestData);
            String response = HttpClient2.post(buildScriptUrl(AppState.getHallActCommentScript), requestData);
            LogUtil.d("getActivityDisscussWithAid:responseString", response);
            if (response != null) {
                resultInfo = ResponseParser.parseActivityDiscussions(response);
            }
            resultInfo = this.checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    // Broadcasts an expired session or a server upgrade so the app can return to the login page.
    public HashMap<Object, Object> checkResponseCode(HashMap<Object, Object> resultInfo, Context context) {
        if (null == resultInfo) {
            return null;
        } else {
            if (resultInfo != null) {
                // Unboxing throws NullPointerException if the map has no status entry; every
                // request method here passes its parsed result through this line.
                int errorCode = (Integer) resultInfo.get(AppState.statusCodeKey);
                if (errorCode == AppState.errorCodeMinus100) {
                    ErrorLogger.logEvent(errorCode, "session过期", "", "UNKNOWN_PAGE");
                    // Clearing the cache makes the next syncNotifications reload login info from
                    // preferences.
                    loginInfo = null;
                    if (context != null) {
                        Intent intent = new Intent();
                        intent.setAction("SHOWSELF_SESSION_EXPIRED_ACTION");
                        // Setting the package keeps the broadcast inside this app.
                        intent.setPackage(Utils.getPackageName2());
                        intent.putExtra("message", (String) resultInfo.get(AppState.messageKey));
                        intent.putExtra("skip_to_page", 1);
                        intent.putExtra("error_session", "error_session");
                        // Sent through the application context so the broadcast does not depend on
                        // the lifetime of the caller's context.
                        context.getApplicationContext().sendBroadcast(intent);
                    }
                } else if (errorCode == AppState.errorCodeMinus10001) {
                    ErrorLogger.logEvent(errorCode, "服务器升级", "", "UNKNOWN_PAGE");
                    if (context != null) {
                        Intent intent = new Intent();
                        intent.setAction("SHOWSELF_SESSION_EXPIRED_ACTION");
                        intent.setPackage(Utils.getPackageName2());
                        intent.putExtra("message", (String) resultInfo.get(AppState.messageKey));
                        intent.putExtra("skip_to_page", 1);
                        intent.putExtra("error_session", "error_session");
                        context.getApplicationContext().sendBroadcast(intent);
                    }
                }
            }
            return resultInfo;
        }
    }

    public HashMap<Object, Object> getActivityList(int type, int startIndex, int recordNum, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> resultInfo = null;
        try {
            JSONObject dataJsonObject = new JSONObject();
            addCommonParams(dataJsonObject, true, true, true, context);
            dataJsonObject.put("type", type);
            dataJsonObject.put("startindex", startIndex);
            dataJsonObject.put("recordnum", recordNum);
            jsonObject.put("data", dataJsonObject);
            String requestData = jsonObject.toString();
            LogUtil.d("getActivityList:requestdate", requestData);
            String response = HttpClient2.post(buildScriptUrl(AppState.getActivitiesScript), requestData);
            LogUtil.d("getActivityList:responseString", response);
            if (response != null) {
                resultInfo = ResponseParser.parseActivityList(response);
            }
            resultInfo = this.checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    /**
     * Sends the sync request and only broadcasts the result; it returns nothing. The resultInfo
     * and lastUpdateDateFromCaller arguments are not read.
     */
    public void syncNotifications(Date lastUpdateDateFromCaller, HashMap<Object, Object> resultInfo, Context context, Handler handler, boolean isLogin) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject dataJsonObject = new JSONObject();
            addCommonParams(dataJsonObject, true, true, true, context);
            LoginSettings loginSettings = LoginSettings.getInstance();
            long lastFilterTime = loginSettings.getDateline();
            FoxMessageDao foxMessageDao = FoxMessageDao.getInstance();
            if (loginInfo == null)
                loginInfo = AppPreferences.getLoginInfo(context);
            int maxFoxPushIdInDB = foxMessageDao.getMaxFoxId(loginInfo.getUserId());
            // The stored dateline is narrowed from long to int, so values beyond the int range
            // wrap around.
            dataJsonObject.put("dateline", (int) lastFilterTime);
            dataJsonObject.put("last_sync_time", loginSettings.getLastSyncTime());
            dataJsonObject.put("vip_current", loginSettings.getVipCurrent());
            // Client time in whole seconds, for example 1700000000123 ms becomes 1700000000.
            dataJsonObject.put("c_dateline", System.currentTimeMillis() / 1000L);
            dataJsonObject.put("resource_version", loginSettings.getResourceVersion());
            dataJsonObject.put("foxid", maxFoxPushIdInDB);
            // Always 0; the push id is not tracked on this path.
            dataJsonObject.put("pushid", 0);
            List<VipLimitInfo> list = foxMessageDao.getVipLimitList(loginInfo.getUserId());
            JSONArray jsonArray = new JSONArray();
            // Each stored VIP limit becomes one entry of the change array, with getBuid sent as
            // fuid. An empty list sends an empty array.
            for (int i = 0; i < list.size(); i++) {
                JSONObject temp = new JSONObject();
                VipLimitInfo vipLimitInfo = list.get(i);
                temp.put("fuid", vipLimitInfo.getBuid());
                temp.put("type", vipLimitInfo.getType());
                temp.put("num", vipLimitInfo.getNum());
                jsonArray.put(i, temp);
            }
            dataJsonObject.put("change", jsonArray);
            jsonObject.put("data", dataJsonObject);
            String requestData = jsonObject.toString();
            LogUtil.d("getNotifications:requestdate", requestData);
            String response = HttpClient2.post(buildScriptUrl(AppState.getNotifScript), requestData);
            LogUtil.d("getNotifications:responseString", response);
            // A null response still calls sendActionBroadcast, which then sends nothing.
            sendActionBroadcast(response != null ? ResponseParser.parseNotifications(response, context, handler, isLogin) : null, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * iType is not read. A null payload leaves out note, a uid of 0 or below leaves out fuid, and
     * a productId of 0 leaves out productid.
     */
    public HashMap<Object, Object> interactWithObject(int objectId, String strType, String payload, int iType, int uid, int productId, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> resultInfo = null;
        try {
            JSONObject dataJsonObject = new JSONObject();
            addCommonParams(dataJsonObject, true, true, true, context);
            dataJsonObject.put("objectid", objectId);
            dataJsonObject.put("type", strType);

            if (payload != null)
                dataJsonObject.put("note", payload);
            if (uid > 0) {
                dataJsonObject.put("fuid", uid);
            }
            if (productId != 0) {
                dataJsonObject.put("productid", productId);
            }

            jsonObject.put("data", dataJsonObject);
            String requestData = jsonObject.toString();
            LogUtil.d("interactWithObjectid:requestdate", requestData);
            String response = HttpClient2.post(buildScriptUrl(AppState.interactScript), requestData);
            LogUtil.d("interactWithObjectid:responseString", response);
            if (response != null) {
                resultInfo = ResponseParser.parseStatus(response);
            }
            resultInfo = this.checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    public HashMap<Object, Object> getActivityComments(int aid, int userId, int startIndex, int recordNum, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> resultInfo = null;
        try {
            JSONObject dataJsonObject = new JSONObject();
            addCommonParams(dataJsonObject, true, true, true, context);
            dataJsonObject.put("fuid", userId);
            dataJsonObject.put("aid", aid);
            dataJsonObject.put("startindex", startIndex);
            dataJsonObject.put("recordnum", recordNum);
            jsonObject.put("data", dataJsonObject);
            String requestData = jsonObject.toString();
            LogUtil.d("getActivityUserComments:requestdate", requestData);
            String response = HttpClient2.post(buildScriptUrl(AppState.getActCommentScript), requestData);
            LogUtil.d("getActivityUserComments:responseString", response);
            if (response != null) {
                resultInfo = ResponseParser.parseComments(response);
            }
            resultInfo = this.checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    /**
     * The room id goes into the REST path and no query parameters are added. The session check
     * uses the application instance because this method takes no context.
     */
    public HashMap<Object, Object> getRoomTagList(int mRoomId) {
        HashMap<Object, Object> paramMap = new HashMap<>();
        String apiName = String.format("games/pkgame/room/%s/status", mRoomId);
        String url = buildUrl(apiName, paramMap);
        String response = HttpClient2.get(url);
        LogUtil.d("getRoomTagList resp", response);
        HashMap<Object, Object> resultInfo = null;
        if (response != null) {
            resultInfo = ResponseParser.parseRoomStatus(response);
        }
        resultInfo = checkResponseCode(resultInfo, ShowSelfApp.getInstance());
        return resultInfo;
    }


    public HashMap<Object, Object> joinFamily(int type, int targetId, int appId, String content, Context context) {
        JSONObject root = new JSONObject();
        HashMap<Object, Object> resultInfo = null;
        try {
            JSONObject dataJsonObject = new JSONObject();
            addCommonParams(dataJsonObject, true, true, true, context);
            dataJsonObject.put("type", type);
            dataJsonObject.put("family_id", targetId);
            if (appId != 0) {
                dataJsonObject.put("id", appId);
            }
            if (content != null)
                dataJsonObject.put("note", content);

            root.put("data", dataJsonObject);
            String requestData = root.toString();
            LogUtil.d("joinFamily req", requestData);
            // Serializes root a second time instead of reusing requestData; both give the same
            // JSON.
            String response = HttpClient2.post(buildScriptUrl(AppState.joinFamilyScript), root.toString());
            LogUtil.d("joinFamily resp", response);
            // Unlike the other methods, an empty response string is skipped here too, not just
            // null.
            if (!TextUtils.isEmpty(response))
                resultInfo = ResponseParser.parseJoinFamily(response);
            resultInfo = this.checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }


    public HashMap<Object, Object> getActivityUserInfo(int aid, int userId, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> resultInfo = null;
        try {
            JSONObject dataJsonObject = new JSONObject();
            addCommonParams(dataJsonObject, true, true, true, context);
            dataJsonObject.put("fuid", userId);
            dataJsonObject.put("aid", aid);
            jsonObject.put("data", dataJsonObject);
            String requestData = jsonObject.toString();
            LogUtil.d("getActivityUserInfoWithAid:requestdate", requestData);
            String response = HttpClient2.post(buildScriptUrl(AppState.getActUserInfoScript), requestData);
            LogUtil.d("getActivityUserInfoWithAid:responseString", response);
            if (response != null) {
                resultInfo = ResponseParser.parseActivityUserInfo(response);
            }
            resultInfo = this.checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    /**
     * Uses buildUrl2 rather than buildUrl. month is sent as monthBefore, meaning how many months
     * back to rank.
     */
    public HashMap<Object, Object> getPkList(int month, int recordNum, int startIndex) {
        HashMap<Object, Object> paramMap = new HashMap<>();
        paramMap.put("startindex", startIndex);
        paramMap.put("recordnum", recordNum);
        paramMap.put("monthBefore", month);
        String url = buildUrl2("v2/ygames/pkrank", paramMap);
        String response = HttpClient2.get(url);
        LogUtil.d("getPKlist resp", response);
        HashMap<Object, Object> resultInfo = null;
        if (response != null) {
            resultInfo = ResponseParser.parsePkList(response);
        }
        resultInfo = checkResponseCode(resultInfo, ShowSelfApp.getInstance());
        return resultInfo;
    }

    public HashMap<Object, Object> loginWithAccountAndToken(String account, String pwd, int loginType, Context context) {
        // Resets the active server URL to the last configured one before logging in, so that login
        // and the requests after it go to the current host.
        RemoteConfig.setActiveUrl(RemoteConfig.lastSetUrl);
        JSONObject root = new JSONObject();
        HashMap<Object, Object> resultInfo;
        try {
            JSONObject dataJsonObject = new JSONObject();
            // The fourth flag is false for both login requests, unlike most requests here; it
            // leaves out whatever addCommonParams adds only for a signed-in session.
            addCommonParams(dataJsonObject, true, true, false, context);
            dataJsonObject.put("account", account);
            dataJsonObject.put("pass", pwd);
            // The login type goes out under the key token.
            dataJsonObject.put("token", loginType);
            root.put("data", dataJsonObject);

            String postData = root.toString();
            String response = HttpClient2.post(buildScriptUrl(AppState.loginMobileScript), postData);
            LogUtil.d("loginWithAccount:responseString", response);
            // Passes 0, null and null for the arguments handleLoginResult does not read.
            resultInfo = handleLoginResult(response, 0, account, pwd, null, null, context);
        } catch (JSONException e) {
            resultInfo = null;
            e.printStackTrace();
        }
        return resultInfo;
    }

    public HashMap<Object, Object> getActivityVoters(int aid, int userId, int startIndex, int recordNum, int isUp, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> resultInfo = null;
        try {
            JSONObject dataJsonObject = new JSONObject();
            addCommonParams(dataJsonObject, true, true, true, context);
            dataJsonObject.put("fuid", userId);
            dataJsonObject.put("aid", aid);
            dataJsonObject.put("startindex", startIndex);
            dataJsonObject.put("recordnum", recordNum);
            dataJsonObject.put("type", isUp);
            jsonObject.put("data", dataJsonObject);
            String requestData = jsonObject.toString();
            LogUtil.d("getActivityVotersInfo:requestdate", requestData);
            String response = HttpClient2.post(buildScriptUrl(AppState.getActVotersScript), requestData);
            LogUtil.d("getActivityVotersInfo:responseString", response);
            if (response != null) {
                resultInfo = ResponseParser.parseActivityVoters(response);
            }
            resultInfo = this.checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    public HashMap<Object, Object> getPhotoComments(int type, int id, int startIndex, int recordNum, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> resultInfo = null;
        try {
            JSONObject dataJsonObject = new JSONObject();
            addCommonParams(dataJsonObject, true, true, true, context);
            dataJsonObject.put("rid", id);
            dataJsonObject.put("type", type);
            dataJsonObject.put("startindex", startIndex);
            dataJsonObject.put("recordnum", recordNum);
            jsonObject.put("data", dataJsonObject);
            String requestData = jsonObject.toString();
            LogUtil.d("getPhotoComments:requestdate", requestData);
            String response = HttpClient2.post(buildScriptUrl(AppState.getAlbumCommentScript), requestData);
            LogUtil.d("getPhotoComments:responseString", response);
            if (response != null) {
                resultInfo = ResponseParser.parseComments(response);
            }
            resultInfo = this.checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    public HashMap<Object, Object> loginWithAccount(String account, String pwd, Context context) {
        RemoteConfig.setActiveUrl(RemoteConfig.lastSetUrl);
        JSONObject root = new JSONObject();
        HashMap<Object, Object> resultInfo;
        try {
            JSONObject dataJsonObject = new JSONObject();
            addCommonParams(dataJsonObject, true, true, false, context);
            dataJsonObject.put("account", account);
            dataJsonObject.put("pass", pwd);
            root.put("data", dataJsonObject);

            String postData = root.toString();
            String response = HttpClient2.post(buildScriptUrl(AppState.loginScript), postData);
            LogUtil.d("loginWithAccount:responseString", response);
            resultInfo = handleLoginResult(response, 0, account, pwd, null, null, context);
        } catch (JSONException e) {
            resultInfo = null;
            e.printStackTrace();
        }
        return resultInfo;
    }

    public HashMap<Object, Object> getAffinity(int id, int uuid) {
        HashMap<Object, Object> paramMap = new HashMap<>();
        // Both ids are turned into strings for the %s placeholders; for example 12 and 34 give
        // users/12/closeness/34.
        String apiName = String.format("v2/closenessservices/users/%s/closeness/%s", id + "", uuid + "");
        String url = buildUrl(apiName, paramMap);
        LogUtil.d("getAffinity req", url);
        String response = HttpClient2.get(url);
        LogUtil.d("getAffinity resp", response);
        HashMap<Object, Object> resultInfo = null;
        if (response != null) {
            resultInfo = ResponseParser.parseAffinity(response);
        }
        resultInfo = checkResponseCode(resultInfo, ShowSelfApp.getInstance());
        return resultInfo;
    }

    public HashMap<Object, Object> getPrivateCallDetail(Context context) {
        JSONObject requestJson = new JSONObject();
        HashMap<Object, Object> resultInfo = null;
        try {
            JSONObject dataJsonObject = new JSONObject();
            addCommonParams(dataJsonObject, true, true, true, context);
            requestJson.put("data", dataJsonObject);

            String requestData = requestJson.toString();
            LogUtil.d("getPrivateCallDetial:requestdate", requestData);
            String response = HttpClient2.post(buildScriptUrl(AppState.ppCallUserDetailScript), requestData);
            LogUtil.d("getPrivateCallDetial:responseString", response);
            if (response != null) {
                resultInfo = ResponseParser.parsePrivateCallDetail(response);
            }
            resultInfo = this.checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

}
