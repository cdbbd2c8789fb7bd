/*
 * Wraps the app's server calls in one shared ApiRequests object. Each public request method builds
 * a JSON body, sends it through HttpClient2, and turns the reply into a HashMap using a parser
 * from ResponseParser, PhotoHolder or another parser class; most then pass that map through
 * checkResponseCode. Most bodies are filled by addCommonParams with device, location, version and
 * session fields, nested under a "data" key, and posted form-url-encoded. Five URL builders differ
 * in host and query: buildServUrl and buildUrlWithParams start from RemoteConfig's active URL,
 * buildUrl, buildUrl2 and buildApiUrl from its pending URL, and all but buildServUrl put the
 * session token in the query. The loginInfo field is shared state: the login handlers fill and
 * save it, checkResponseCode clears it on an expired session, and syncNotifications reloads it
 * from preferences when it is null.
 */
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
import com.alsania.utils.LoginSettings;
import com.alsania.utils.Utils;
import com.o.log.ErrorLogger;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.alsania.utils.AppLog;
import com.alsania.utils.UserInfoManager;
import java.io.File;
import java.util.Iterator;
import java.util.Map;
import com.alsania.utils.AppLocation;
import com.alsania.utils.NetworkUtils;
import com.alsania.utils.PrivacyUtils;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import chat.entity.MessageInfo;
import com.alsania.domain.GetStorePropParser;
import com.alsania.show.bean.GiftBean;
import java.util.LinkedHashMap;
import com.alsania.domain.GetAttentionRoomParser;
import com.alsania.domain.UserPageInfo;
import java.util.ArrayList;

public class ApiRequests {
    /**
     * Holds the one object handed out by getInstance; the constructor is private, so no other code
     * in this class's callers can make a second one.
     */
    private static ApiRequests instance = null;
    /**
     * Shared session state. handleLoginResult and applyLoginResult replace it, loginWithWeibo adds
     * third-party ids to it, checkResponseCode sets it to null on an expired session, and
     * syncNotifications reloads it from AppPreferences when it is null.
     */
    public LoginResultInfo loginInfo;

    // Announces a successful notification sync.
    private void sendActionBroadcast(HashMap<Object, Object> resultInfo, Context context) {
        if (resultInfo != null) {
            // A non-null map must carry an Integer under statusCodeKey, because the cast unboxes
            // it to an int.
            int statusKey = (Integer) resultInfo.get(ApiEndpoints.statusCodeKey);
            // Only a status equal to ApiEndpoints.successCode counts as a successful sync; any
            // other status, or a null map from a missing response, sends nothing.
            if (ApiEndpoints.successCode == statusKey) {
                // The intent carries only the action, with no package or extras, and is sent
                // through the context the caller passed in.
                String action = ActionConstants.ACTION_NOTIFICATIONS_SYNCED;
                Intent intent = new Intent();
                intent.setAction(action);
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Creates the object on the first call and returns that same object on every later call;
     * instance is assigned nowhere else, so loginInfo stays with it for as long as the class is
     * loaded.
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
     * Adds one optional field and records its key in keyList, which updateUserProfile joins into
     * the comma-separated "field" value. A non-null string wins; otherwise the int is sent only
     * when it is positive. Example: a null string with intValue 0 adds nothing, so a gender or
     * height of 0 is not sent, while an empty string "" is still sent because only null is
     * skipped. If put throws, the exception is printed and the key is not added to keyList.
     */
    private void putOptionalParam(JSONObject jsonObject, List<String> keyList, String stringValue, int intValue, String key) {
        try {
            if (stringValue != null) {
                jsonObject.put(key, stringValue);
                keyList.add(key);
                return;
            }
            // Zero and negative ints both mean "not set" here, so a value of -1 is dropped the
            // same way as 0.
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
     * Posts a room-entry request to serv_enterroom_shall.php with the room id, the greeting, and
     * entrysrc under start_show. type and replayId are sent only when non-zero. The reply is
     * parsed by ResponseParser.parseGiftConfig, and the map then passes through checkResponseCode,
     * so an expired session triggers the login-page broadcast.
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
            if (type != 0) {
                dataJsonObject.put("type", type);
            }
            if (replayId != 0) {
                dataJsonObject.put("replay_id", replayId);
            }

            jsonObject.put("data", dataJsonObject);
            String requestString = jsonObject.toString();
            AppLog.d("enterShowRoom req", requestString);
            String response = HttpClient2.postFormUrlEncoded(buildServUrl("serv_enterroom_shall.php"), requestString);
            AppLog.d("enterShowRoom resp", response);
            if (response != null) {
                AppLog.logDebug("enterShowRoom resp", response);
                // Only a non-null reply is parsed; a null reply leaves resultInfo null, and
                // checkResponseCode then returns null as well.
                resultInfo = ResponseParser.parseGiftConfig(response);
            }
            resultInfo = checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }


    /**
     * A GET with no request body; the URL comes from ApiEndpoints.myPrettyNoPath via buildApiUrl.
     */
    public HashMap<Object, Object> getMyPretty(Context context) {
        String requestString;
        requestString = ApiEndpoints.myPrettyNoPath;

        requestString=buildApiUrl(requestString);
        String response = HttpClient2.getHttp(requestString);
        AppLog.d("getMyPrettyFromHttp resp", response);
        HashMap<Object, Object> resultInfo = null;
        if (response != null) {
            // The same parser serves useMyPrettyProp and usePrettyNumber, so all three methods
            // return a map built by parsePrettyListResponse.
            resultInfo = PhotoHolder.parsePrettyListResponse(response);
        }
        resultInfo = checkResponseCode(resultInfo, context);
        return resultInfo;
    }

    /**
     * Parses a login reply and, when the status is 0 and a session id is present, copies the
     * server's client settings into the shared SystemInfo and persists both SystemInfo and
     * loginInfo. loginWithAccount, loginWithAccountAndToken and loginWithWeibo route their replies
     * through here; the parsed map is returned whether or not the login succeeded.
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
            resultInfo = PhotoHolder.parseLoginResponse(response, context);
            // Status 0 counts as a successful login here. The cast needs the parser to put an
            // Integer under statusCodeKey.
            if (resultInfo != null && (Integer) resultInfo.get(ApiEndpoints.statusCodeKey) == 0) {

                // The app-wide expired-session flag is cleared as soon as a success status is
                // seen, before the session id is checked below.
                ShowSelfApp.setSessionExpired(false);

                // The shared field is replaced with the parser's LoginResultInfo, which must be
                // non-null because getSessionId is called on it on the next lines.
                loginInfo = (LoginResultInfo) resultInfo.get("loginresult");
                SystemInfo systemInfo = SystemInfo.getShareSystem();
                // Without a session id nothing is saved, but loginInfo has already been replaced
                // above and the map is still returned to the caller.
                if (loginInfo.getSessionId() != null) {
                    loginInfo.setAccountString(accountId);
                    // The client timeout has a floor of 15 seconds: a server value of 10 becomes
                    // 15, 15 stays 15, and 30 stays 30.
                    if (loginInfo.getClient_timeout() > 15) {
                        systemInfo.setDefaultTimeOutSeconds(loginInfo.getClient_timeout());
                    } else {
                        systemInfo.setDefaultTimeOutSeconds(15);
                    }
                    // The retry count has a floor of 1: a value of 0 or below becomes 1, while 3
                    // stays 3.
                    if (loginInfo.getClient_retry_times() >= 1) {
                        systemInfo.setRepeatRequestCount(loginInfo.getClient_retry_times());
                    } else {
                        systemInfo.setRepeatRequestCount(1);
                    }
                    // The key and its version are copied only as a pair and only when the version
                    // is positive, so a reply without a key leaves the previously held key in
                    // SystemInfo.
                    if (loginInfo.getSkey() != null && loginInfo.getSkyVersion() > 0) {
                        systemInfo.setsKeyString(loginInfo.getSkey());
                        systemInfo.setsKeyVersion(loginInfo.getSkyVersion());
                    }

                    // SystemInfo is the shared object from getShareSystem, so the new timeout,
                    // retry and key values are already in memory before they are written out here.
                    AppPreferences.saveSystemInfo(context, systemInfo);
                    AppPreferences.saveLoginInfo(context, loginInfo);
                }
            }
        }
        return resultInfo;
    }

    /**
     * Sends the requested vip state to vipExchangeGoldScript and returns the status map from
     * PhotoHolder.parseStatus after checkResponseCode.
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
            AppLog.d("vipExchangeGold:requestdate", requestData);
            String response = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.vipExchangeGoldScript), requestData);
            AppLog.d("vipExchangeGold:responseString", response);
            if (response != null) {
                resultInfo = PhotoHolder.parseStatus(response);
            }
            resultInfo = checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    /**
     * Sends interfaceType as type, the current version string as currver and the message as note
     * to sysSetupScript; the reply is read as app-version data by ResponseParser.parseAppVersion.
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
            AppLog.d("feedBackAndCheckVersion:requestdate", requestData);
            String response = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.sysSetupScript), requestData);
            AppLog.d("feedBackAndCheckVersion:responseString", response);
            if (response != null) {
                resultInfo = ResponseParser.parseAppVersion(response);
            }
            resultInfo = checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    /**
     * Sends paging in two places: startindex and recordnum go both in the JSON body and in the
     * query string built by buildUrl. The path carries the user id, so user 77 gives
     * v2/rooms/replay/77.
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
            // Putting accessToken in paramMap makes buildUrl skip its own accessToken append,
            // since buildUrl only adds one when the finished URL does not yet contain
            // "accessToken=". The token here comes from AppPreferences.getLoginInfo.
            paramMap.put("accessToken", AppPreferences.getLoginInfo(context).getSessionId());

            dataJsonObject.put("uid", currentUserId);
            dataJsonObject.put("startindex", startIndex);
            dataJsonObject.put("recordnum", recordNum);
            jsonObject.put("data", dataJsonObject);
            requestData = jsonObject.toString();
            // buildUrl starts from the pending host, not the active host that buildServUrl uses,
            // so this request can go to a different server than the serv_*.php calls.
            String url = getInstance().buildUrl("v2/rooms/replay/" + currentUserId, paramMap);
            AppLog.d("getMyViedo:requestdate", requestData);
            String response = HttpClient2.postFormUrlEncoded(url, requestData);
            AppLog.d("getMyViedo:responseString", response);
            if (response != null) {
                resultInfo = PhotoHolder.parseVideoEntitiesResponse(response);
            }
            resultInfo = checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    /**
     * Same success handling as handleLoginResult, with the same timeout and retry floors, except
     * that no account string is set on loginInfo; loginWithVisitor calls it and passes no account.
     */
    public HashMap<Object, Object> applyLoginResult(
            String response,
            int defaultTimeoutSeconds,
            Context context
    ) {
        HashMap<Object, Object> resultInfo = null;
        if (response != null) {
            resultInfo = PhotoHolder.parseLoginResponse(response, context);
            if (resultInfo != null && (Integer) resultInfo.get(ApiEndpoints.statusCodeKey) == 0) {
                ShowSelfApp.setSessionExpired(false);

                loginInfo = (LoginResultInfo) resultInfo.get("loginresult");
                SystemInfo systemInfo = SystemInfo.getShareSystem();
                if (loginInfo.getSessionId() != null) {

                    // Same floors as in handleLoginResult: a timeout of at least 15 seconds and at
                    // least 1 retry, e.g. a server timeout of 5 becomes 15.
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

    /**
     * Requests one activity's details for user userId (sent as fuid) with paging; the reply is
     * parsed by PhotoHolder.parseActivity.
     */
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
            AppLog.d("getActivityDetailInfo:requestdate", requestData);
            String response = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getActDetailScript), requestData);
            AppLog.d("getActivityDetailInfo:responseString", response);
            if (response != null) {
                resultInfo = PhotoHolder.parseActivity(response);
            }

            resultInfo = this.checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    /**
     * Requests a page of users near the given coordinates, filtered by type, from
     * recommendNearbyScript; parsed by ResponseParser.parseNearByUsers.
     */
    public HashMap<Object, Object> getNearbyUsersByType(int type, int startIndex, int recordNum, double longitude, double latitude, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> resultInfo = null;
        try {
            JSONObject dataJsonObject = new JSONObject();
            // The first two flags are false, so addCommonParams skips its own longitude and
            // latitude; the coordinates passed in by the caller are put into the body just below
            // instead.
            addCommonParams(dataJsonObject, false, false, true, context);
            dataJsonObject.put("longitude", longitude);
            dataJsonObject.put("latitude", latitude);
            dataJsonObject.put("type", type);
            dataJsonObject.put("startindex", startIndex);
            dataJsonObject.put("recordnum", recordNum);
            jsonObject.put("data", dataJsonObject);
            String requestData = jsonObject.toString();
            AppLog.d("getNearByUsersWithType:requestdate", requestData);
            String response = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.recommendNearbyScript), requestData);
            AppLog.d("getNearByUsersWithType:responseString", response);
            if (response != null) {
                resultInfo = ResponseParser.parseNearByUsers(response);
            }
            resultInfo = this.checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    /**
     * Requests a page of discussion comments for an activity from getHallActCommentScript; the
     * activity id is sent as act_id rather than aid as in the other activity calls.
     */
    public HashMap<Object, Object> getActivityDiscussions(int aid, int categoryId, int startIndex, int recordNum, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> resultInfo = null;
        try {
            JSONObject dataJsonObject = new JSONObject();
            addCommonParams(dataJsonObject, true, true, true, context);
            // categoryId 0 leaves the category key out of the body; any other value, including a
            // negative one, is sent.
            dataJsonObject.put("act_id", aid);
            if (categoryId != 0) {
                dataJsonObject.put("category", categoryId);
            }
            dataJsonObject.put("startindex", startIndex);
            dataJsonObject.put("recordnum", recordNum);
            jsonObject.put("data", dataJsonObject);
            String requestData = jsonObject.toString();
            AppLog.d("getActivityDisscussWithAid:requestdate", requestData);
            String response = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getHallActCommentScript), requestData);
            AppLog.d("getActivityDisscussWithAid:responseString", response);
            if (response != null) {
                resultInfo = PhotoHolder.parseActivityComments(response);
            }
            resultInfo = this.checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    // Broadcasts an expired session or a server upgrade so the app can return to the login page.
    public HashMap<Object, Object> checkResponseCode(HashMap<Object, Object> resultInfo, Context context) {
        // A null map stands for no reply or a null parse result; it is passed back as null and no
        // broadcast is sent.
        if (null == resultInfo) {
            return null;
        } else {
            if (resultInfo != null) {
                // A non-null map must hold an Integer under statusCodeKey, since the cast unboxes
                // it; every parser whose result reaches here is expected to set that key.
                int errorCode = (Integer) resultInfo.get(ApiEndpoints.statusCodeKey);
                // On an expired session the shared loginInfo is dropped even when context is null;
                // syncNotifications will reload it from preferences on its next call.
                if (errorCode == ApiEndpoints.sessionExpiredCode) {
                    ErrorLogger.logEvent(errorCode, "session过期", "", "UNKNOWN_PAGE");
                    loginInfo = null;
                    // A null context still logs the event and, for an expired session, clears
                    // loginInfo, but no broadcast is sent.
                    if (context != null) {
                        Intent intent = new Intent();
                        intent.setAction("SHOWSELF_SESSION_EXPIRED_ACTION");
                        // setPackage limits the broadcast to this app's package; the send goes
                        // through the application context of whatever context the caller passed.
                        intent.setPackage(Utils.getPackageName());
                        intent.putExtra("message", (String) resultInfo.get(ApiEndpoints.messageKey));
                        intent.putExtra("skip_to_page", 1);
                        intent.putExtra("error_session", "error_session");
                        context.getApplicationContext().sendBroadcast(intent);
                    }
                } else if (errorCode == ApiEndpoints.serverUpgradeCode) {
                    ErrorLogger.logEvent(errorCode, "服务器升级", "", "UNKNOWN_PAGE");
                    if (context != null) {
                        Intent intent = new Intent();
                        intent.setAction("SHOWSELF_SESSION_EXPIRED_ACTION");
                        intent.setPackage(Utils.getPackageName());
                        intent.putExtra("message", (String) resultInfo.get(ApiEndpoints.messageKey));
                        intent.putExtra("skip_to_page", 1);
                        intent.putExtra("error_session", "error_session");
                        context.getApplicationContext().sendBroadcast(intent);
                    }
                }
            }
            // The map itself is returned unchanged, so callers still read the status code and
            // message from it after any broadcast.
            return resultInfo;
        }
    }

    /**
     * Requests a page of activities of the given type from getActivitiesScript; parsed as posters
     * by PhotoHolder.parsePosters.
     */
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
            AppLog.d("getActivityList:requestdate", requestData);
            String response = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getActivitiesScript), requestData);
            AppLog.d("getActivityList:responseString", response);
            if (response != null) {
                resultInfo = PhotoHolder.parsePosters(response);
            }
            resultInfo = this.checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    /**
     * Sends the local sync cursors and pending VIP limit changes to getNotifScript, then hands the
     * reply, with handler and isLogin, to ResponseParser.parseLoginAndNotifications. Nothing is
     * returned; the parsed map goes to sendActionBroadcast, which announces the sync only when its
     * status equals successCode.
     */
    public void syncNotifications(Date lastUpdateDateFromCaller, HashMap<Object, Object> resultInfo, Context context, Handler handler, boolean isLogin) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject dataJsonObject = new JSONObject();
            addCommonParams(dataJsonObject, true, true, true, context);
            // LoginSettings holds the cursors sent below: the filter dateline, the last sync time,
            // the VIP level and the resource version.
            LoginSettings loginSettings = LoginSettings.getInstance();
            long lastFilterTime = loginSettings.getDateline();
            FoxMessageDao foxMessageDao = FoxMessageDao.getInstance();
            // loginInfo can be null after checkResponseCode dropped it or before any login set it,
            // so it is reloaded from preferences; the user id reads below need a stored login.
            if (loginInfo == null)
                loginInfo = AppPreferences.getLoginInfo(context);
            // foxid carries the highest message id already stored for this user, as returned by
            // getLastFoxMessageId.
            int maxFoxPushIdInDB = foxMessageDao.getLastFoxMessageId(loginInfo.getUserId());
            // dateline is narrowed from long to int; values up to 2,147,483,647 pass through
            // unchanged, larger ones wrap to a negative int.
            dataJsonObject.put("dateline", (int) lastFilterTime);
            dataJsonObject.put("last_sync_time", loginSettings.getSyncTime());
            dataJsonObject.put("vip_current", loginSettings.getVip());
            // c_dateline is the device clock in whole seconds: 1,234,567,890,123 ms becomes
            // 1,234,567,890.
            dataJsonObject.put("c_dateline", System.currentTimeMillis() / 1000L);
            dataJsonObject.put("resource_version", loginSettings.getSysreplyVersion());
            dataJsonObject.put("foxid", maxFoxPushIdInDB);
            // pushid is a fixed 0 in this request.
            dataJsonObject.put("pushid", 0);
            // Each VipLimitInfo becomes one entry of the change array, in list order, with fuid
            // taken from getBuid plus type and num; an empty list sends an empty array.
            List<VipLimitInfo> list = foxMessageDao.getVipLimitInfos(loginInfo.getUserId());
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject temp = new JSONObject();
                VipLimitInfo vipLimitInfo = list.get(i);
                temp.put("fuid", vipLimitInfo.getBuid());
                temp.put("type", vipLimitInfo.getType());
                temp.put("num", vipLimitInfo.getNum());
                jsonArray.put(i, temp);
            }
            // The change array is attached after all entries are added; jsonArray.put(i, temp)
            // fills positions 0, 1, 2 and so on in step with the loop.
            dataJsonObject.put("change", jsonArray);
            jsonObject.put("data", dataJsonObject);
            String requestData = jsonObject.toString();
            AppLog.d("getNotifications:requestdate", requestData);
            String response = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getNotifScript), requestData);
            AppLog.d("getNotifications:responseString", response);
            // A null reply passes null to sendActionBroadcast, which then sends nothing;
            // checkResponseCode is not applied on this path.
            sendActionBroadcast(response != null ? ResponseParser.parseLoginAndNotifications(response, context, handler, isLogin) : null, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an interaction with an object to interactScript and returns the status map from
     * PhotoHolder.parseStatus.
     */
    public HashMap<Object, Object> interactWithObject(int objectId, String strType, String payload, int iType, int uid, int productId, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> resultInfo = null;
        try {
            JSONObject dataJsonObject = new JSONObject();
            addCommonParams(dataJsonObject, true, true, true, context);
            dataJsonObject.put("objectid", objectId);
            // type is a string in this request, unlike the int type values most other bodies
            // carry.
            dataJsonObject.put("type", strType);

            // A null payload leaves note out, uid is sent as fuid only when positive, and
            // productId only when non-zero.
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
            AppLog.d("interactWithObjectid:requestdate", requestData);
            String response = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.interactScript), requestData);
            AppLog.d("interactWithObjectid:responseString", response);
            if (response != null) {
                resultInfo = PhotoHolder.parseStatus(response);
            }
            resultInfo = this.checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    /**
     * Requests a page of user comments for activity aid from getActCommentScript; the same parser,
     * parseCommentsResponse, serves getPhotoComments.
     */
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
            AppLog.d("getActivityUserComments:requestdate", requestData);
            String response = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getActCommentScript), requestData);
            AppLog.d("getActivityUserComments:responseString", response);
            if (response != null) {
                resultInfo = PhotoHolder.parseCommentsResponse(response);
            }
            resultInfo = this.checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    /**
     * GET of the pk game status for one room; buildUrl gets an empty map, so only tag, ver and
     * accessToken follow the path. The session check uses the application object as context.
     */
    public HashMap<Object, Object> getRoomTagList(int mRoomId) {
        HashMap<Object, Object> paramMap = new HashMap<>();
        // %s formats the int room id as decimal text, so room 12 gives
        // games/pkgame/room/12/status.
        String apiName = String.format("games/pkgame/room/%s/status", mRoomId);
        String url = buildUrl(apiName, paramMap);
        String response = HttpClient2.getHttp(url);
        AppLog.d("getRoomTagList resp", response);
        HashMap<Object, Object> resultInfo = null;
        if (response != null) {
            resultInfo = ResponseParser.parseBigAvatarRoom(response);
        }
        resultInfo = checkResponseCode(resultInfo, ShowSelfApp.getInstance());
        return resultInfo;
    }


    /**
     * Sends a family join request with type and family_id to joinFamilyScript; the reply is parsed
     * by ResponseParser.parseJoinInfo.
     */
    public HashMap<Object, Object> joinFamily(int type, int targetId, int appId, String content, Context context) {
        JSONObject root = new JSONObject();
        HashMap<Object, Object> resultInfo = null;
        try {
            JSONObject dataJsonObject = new JSONObject();
            addCommonParams(dataJsonObject, true, true, true, context);
            dataJsonObject.put("type", type);
            dataJsonObject.put("family_id", targetId);
            // appId 0 leaves id out, and a null content leaves note out.
            if (appId != 0) {
                dataJsonObject.put("id", appId);
            }
            if (content != null)
                dataJsonObject.put("note", content);

            root.put("data", dataJsonObject);
            String requestData = root.toString();
            AppLog.d("joinFamily req", requestData);
            String response = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.joinFamilyScript), root.toString());
            AppLog.d("joinFamily resp", response);
            // TextUtils.isEmpty treats an empty reply the same as no reply, so neither reaches the
            // parser.
            if (!TextUtils.isEmpty(response))
                resultInfo = ResponseParser.parseJoinInfo(response);
            resultInfo = this.checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }


    /**
     * Requests one user's info inside activity aid from getActUserInfoScript; parsed by
     * PhotoHolder.parseUserResponse.
     */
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
            AppLog.d("getActivityUserInfoWithAid:requestdate", requestData);
            String response = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getActUserInfoScript), requestData);
            AppLog.d("getActivityUserInfoWithAid:responseString", response);
            if (response != null) {
                resultInfo = PhotoHolder.parseUserResponse(response);
            }
            resultInfo = this.checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    /**
     * GET of the pk ranking through buildUrl2, with paging and month (as monthBefore) in the
     * query; the session check uses the application object.
     */
    public HashMap<Object, Object> getPkList(int month, int recordNum, int startIndex) {
        HashMap<Object, Object> paramMap = new HashMap<>();
        paramMap.put("startindex", startIndex);
        paramMap.put("recordnum", recordNum);
        // month is passed through unchanged, so the caller's value appears verbatim in the query
        // as monthBefore.
        paramMap.put("monthBefore", month);
        String url = buildUrl2("v2/ygames/pkrank", paramMap);
        String response = HttpClient2.getHttp(url);
        AppLog.d("getPKlist resp", response);
        HashMap<Object, Object> resultInfo = null;
        if (response != null) {
            resultInfo = PhotoHolder.parsePkList(response);
        }
        resultInfo = checkResponseCode(resultInfo, ShowSelfApp.getInstance());
        return resultInfo;
    }

    /**
     * Logs in with account, password and an int login type and hands the reply to
     * handleLoginResult, which updates loginInfo and saved settings on success.
     */
    public HashMap<Object, Object> loginWithAccountAndToken(String account, String pwd, int loginType, Context context) {
        // Runs RemoteConfig.setActiveUrl with lastSetUrl before buildServUrl, which reads
        // RemoteConfig.getActiveUrl, so this step must stay ahead of the URL build. Every login*
        // method in this class does this first.
        RemoteConfig.setActiveUrl(RemoteConfig.lastSetUrl);
        JSONObject root = new JSONObject();
        HashMap<Object, Object> resultInfo;
        try {
            JSONObject dataJsonObject = new JSONObject();
            // sessionMark is false, so the login body carries no sessionid.
            addCommonParams(dataJsonObject, true, true, false, context);
            dataJsonObject.put("account", account);
            dataJsonObject.put("pass", pwd);
            // The int loginType is sent under the key token.
            dataJsonObject.put("token", loginType);
            root.put("data", dataJsonObject);

            String postData = root.toString();
            String response = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.loginMobileScript), postData);
            AppLog.d("loginWithAccount:responseString", response);
            // account is passed so handleLoginResult can set it on loginInfo as the account
            // string.
            resultInfo = handleLoginResult(response, 0, account, pwd, null, null, context);
        } catch (JSONException e) {
            resultInfo = null;
            e.printStackTrace();
        }
        return resultInfo;
    }

    /**
     * Requests a page of voters for activity aid and user userId from getActVotersScript; isUp is
     * sent as type.
     */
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
            // isUp goes out as an int, so the server receives whatever number the caller passed,
            // not a boolean.
            dataJsonObject.put("type", isUp);
            jsonObject.put("data", dataJsonObject);
            String requestData = jsonObject.toString();
            AppLog.d("getActivityVotersInfo:requestdate", requestData);
            String response = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getActVotersScript), requestData);
            AppLog.d("getActivityVotersInfo:responseString", response);
            if (response != null) {
                resultInfo = PhotoHolder.parseVotersResponse(response);
            }
            resultInfo = this.checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    /**
     * Requests a page of comments on one item; id is sent as rid and type as type, then parsed by
     * PhotoHolder.parseCommentsResponse.
     */
    public HashMap<Object, Object> getPhotoComments(int type, int id, int startIndex, int recordNum, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> resultInfo = null;
        try {
            JSONObject dataJsonObject = new JSONObject();
            addCommonParams(dataJsonObject, true, true, true, context);
            // rid is the key the album comment endpoint reads for the item id in this body.
            dataJsonObject.put("rid", id);
            dataJsonObject.put("type", type);
            dataJsonObject.put("startindex", startIndex);
            dataJsonObject.put("recordnum", recordNum);
            jsonObject.put("data", dataJsonObject);
            String requestData = jsonObject.toString();
            AppLog.d("getPhotoComments:requestdate", requestData);
            String response = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getAlbumCommentScript), requestData);
            AppLog.d("getPhotoComments:responseString", response);
            if (response != null) {
                resultInfo = PhotoHolder.parseCommentsResponse(response);
            }
            resultInfo = this.checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    /**
     * Same flow as loginWithAccountAndToken without the token field, posted to loginScript instead
     * of loginMobileScript.
     */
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
            // buildServUrl runs after the setActiveUrl call above, so it picks up the host just
            // promoted.
            String response = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.loginScript), postData);
            AppLog.d("loginWithAccount:responseString", response);
            resultInfo = handleLoginResult(response, 0, account, pwd, null, null, context);
        } catch (JSONException e) {
            resultInfo = null;
            e.printStackTrace();
        }
        return resultInfo;
    }

    /**
     * GET of the closeness value between two users through buildUrl with no extra params; parsed
     * by ResponseParser.parseAffinity.
     */
    public HashMap<Object, Object> getAffinity(int id, int uuid) {
        HashMap<Object, Object> paramMap = new HashMap<>();
        // Both ids are turned into strings before formatting, so ids 3 and 8 give
        // v2/closenessservices/users/3/closeness/8.
        String apiName = String.format("v2/closenessservices/users/%s/closeness/%s", id + "", uuid + "");
        String url = buildUrl(apiName, paramMap);
        AppLog.d("getAffinity req", url);
        String response = HttpClient2.getHttp(url);
        AppLog.d("getAffinity resp", response);
        HashMap<Object, Object> resultInfo = null;
        if (response != null) {
            resultInfo = ResponseParser.parseAffinity(response);
        }
        resultInfo = checkResponseCode(resultInfo, ShowSelfApp.getInstance());
        return resultInfo;
    }

    /**
     * Requests the current user's private call settings; the body holds only common params, and
     * the reply is parsed by PhotoHolder.parseRateSettings.
     */
    public HashMap<Object, Object> getPrivateCallDetail(Context context) {
        JSONObject requestJson = new JSONObject();
        HashMap<Object, Object> resultInfo = null;
        try {
            JSONObject dataJsonObject = new JSONObject();
            addCommonParams(dataJsonObject, true, true, true, context);
            requestJson.put("data", dataJsonObject);

            String requestData = requestJson.toString();
            AppLog.d("getPrivateCallDetial:requestdate", requestData);
            String response = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.ppCallUserDetailScript), requestData);
            AppLog.d("getPrivateCallDetial:responseString", response);
            if (response != null) {
                // A null reply leaves resultInfo null and checkResponseCode passes that null back.
                resultInfo = PhotoHolder.parseRateSettings(response);
            }
            resultInfo = this.checkResponseCode(resultInfo, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultInfo;
    }


    /**
     * Quick login: type 2 adds location, gender and nickname; type 1 and any other value send only
     * the type. The reply goes straight to ResponseParser.parseRapidLogin without
     * handleLoginResult or checkResponseCode, so this method does not touch loginInfo itself.
     */
    public HashMap<Object, Object> loginWithRapid(int loginType, String gender, String nickname, String location, Context context) {
        RemoteConfig.setActiveUrl(RemoteConfig.lastSetUrl);
        JSONObject root = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            addCommonParams(data, true, true, true, context);
            data.put("type", loginType);
            // Example: loginType 2 with nickname "a" sends type, location_full_str, gender and
            // nickname="a"; loginType 1 sends only type on top of the common params.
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
            String result = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.rapidLoginScript), json);
            AppLog.logDebug("loginWithRapid", result);
            // The raw reply is handed to the parser as is, including a null reply.
            return ResponseParser.parseRapidLogin(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * GET of a page of closeness entries for one user id through buildUrl, with type, start and
     * count in the query; parsed by ResponseParser.parseAffinity.
     */
    public HashMap<Object, Object> getAffinityList(int roomId, int start, int count, String closesType) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("type", closesType);
        params.put("start", start);
        params.put("count", count);
        // roomId fills the user slot of the path, so 42 gives
        // v2/closenessservices/users/42/closeness.
        String path = String.format("v2/closenessservices/users/%s/closeness", roomId + "");
        String url = buildUrl(path, params);

        AppLog.logDebug("getAffinityAnnouncement req", url);
        String result = HttpClient2.getHttp(url);
        AppLog.logDebug("getAffinityAnnouncement resp", result);

        HashMap<Object, Object> map = null;
        if (result != null) {
            map = ResponseParser.parseAffinity(result);
        }
        return checkResponseCode(map, ShowSelfApp.getInstance());
    }


    /**
     * Requests a page of private call records from ppCallUserListScript; parsed by
     * PhotoHolder.parsePrivateCallRecords.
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

            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.ppCallUserListScript), requestdate);
            AppLog.logDebug("getPrivateCallRecords:responseString", responseString);

            if (responseString != null) {
                hashMap = PhotoHolder.parsePrivateCallRecords(responseString);
            }
            hashMap = checkResponseCode(hashMap, context);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hashMap;
    }


    /**
     * Posts account, password and token to editPasswordScript after promoting the last configured
     * URL. The reply is parsed like a notification sync, with no handler and isLogin false, and
     * checkResponseCode is not applied.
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

            String result = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.editPasswordScript), json);
            AppLog.logDebug("loginWithRapidChange", result);

            // A null handler is passed here, so parseLoginAndNotifications gets no handler to post
            // to from this path.
            return ResponseParser.parseLoginAndNotifications(result, context, null, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * GET of the closeness rules through buildUrl with an empty param map; parsed by
     * PhotoHolder.parseAffinityRulesResponse.
     */
    public HashMap<Object, Object> getAffinityRules() {
        HashMap<Object, Object> params = new HashMap();

        String url = buildUrl("v2/closenessservices/rules", params);

        AppLog.logDebug("getAffinityRules req", url);
        String result = HttpClient2.getHttp(url);
        AppLog.logDebug("getAffinityRules resp", result);

        HashMap<Object, Object> map = null;
        if (result != null) {
            map = PhotoHolder.parseAffinityRulesResponse(result);
        }
        return checkResponseCode(map, ShowSelfApp.getInstance());
    }


    /**
     * GET of the product list at androidRechargeScript through buildApiUrl on the pending host;
     * recharge posts to the same script through buildServUrl on the active host.
     */
    public HashMap<Object, Object> getProductInfo(Context context) {
        HashMap<Object, Object> hashMap;
        // A null reply leaves hashMap null, which checkResponseCode then returns as null.
        String responseString = HttpClient2.getHttp(buildApiUrl(ApiEndpoints.androidRechargeScript));

        AppLog.logDebug("getProductInfo resp", responseString);
        if (responseString != null) {
            hashMap = ResponseParser.parseProductList(responseString);
        } else {
            hashMap = null;
        }
        return checkResponseCode(hashMap, context);
    }


    /**
     * Visitor login: the body holds only common params without sessionid, and applyLoginResult
     * handles the reply. Unlike the other logins, a JSONException is thrown to the caller instead
     * of being caught here.
     */
    public HashMap<Object, Object> loginWithVisitor(Context context) throws JSONException {
        RemoteConfig.setActiveUrl(RemoteConfig.lastSetUrl);
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        addCommonParams(data, true, true, false, context);
        json.put("data", data);
        String requestString = json.toString();
        AppLog.logDebug("loginWithVisitor:requestString", requestString);
        String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.regVisitorScript), requestString);

        AppLog.logDebug("loginWithVisitor:responseString", responseString);
        // 4 fills applyLoginResult's defaultTimeoutSeconds argument; the timeout actually stored
        // comes from the server reply and its 15-second floor.
        return applyLoginResult(responseString, 4, context);
    }


    /**
     * GET of the member ranking for one army group through buildUrl2 with armyGroupId in the
     * query; parsed by PhotoHolder.parseArmyContributionResponse.
     */
    public HashMap<Object, Object> getArmyContribution(String groupId) {
        HashMap<Object, Object> params = new HashMap();
        params.put("armyGroupId", groupId);
        String path = "armyservice11/custarmygrouprank/memberrank";
        String url = buildUrl2(path, params);
        String result = HttpClient2.getHttp(url);
        AppLog.logDebug("getArmyContribution resp", result);

        HashMap<Object, Object> map = null;
        if (result != null) {
            map = PhotoHolder.parseArmyContributionResponse(result);
        }
        return checkResponseCode(map, ShowSelfApp.getInstance());
    }


    /**
     * Requests profile values of one category for user fuid from getProfileAchieveScript; parsed
     * by ResponseParser.parseProfileValue.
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
            // The page is fixed to the first 10 records: startindex 0 and recordnum 10.
            data.put("startindex", 0);
            data.put("recordnum", 10);
            json.put("data", data);
            String requestdate = json.toString();
            AppLog.logDebug("getProfileValueWithFuid:requestdate", requestdate);

            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getProfileAchieveScript), requestdate);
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
     * Third-party login: loginType picks the script and the account form, the reply goes through
     * handleLoginResult, and on success the third-party id and access token are stored on
     * loginInfo and saved again.
     */
    public HashMap<Object, Object> loginWithWeibo(int loginType, String openid, String accessToken, long tokenExpiry, String nickname, String gender, String headimgurl, int roomId, Context context) {
        RemoteConfig.setActiveUrl(RemoteConfig.lastSetUrl);
        JSONObject root = new JSONObject();
        HashMap<Object, Object> hashMap = null;
        try {
            JSONObject data = new JSONObject();
            // sessionMark is false, as in the other login bodies.
            addCommonParams(data, true, true, false, context);
            data.put("type", loginType);
            data.put("roomid", roomId);

            String script = null;
            // Type 1 sends account "sina"+openid, 2 sends "qq"+openid plus nickname, gender and
            // figureurl_2, 3 sends "renren"+openid, 5 and 8 send the openid bare. Example: type 2
            // with openid abc sends account qqabc to loginQqScript. Any other type leaves script
            // null, so buildServUrl gets null and the URL stops at the host root.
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

            // token_expire and token are sent for every login type, after the type-specific
            // fields.
            data.put("token_expire", tokenExpiry);
            data.put("token", accessToken);
            root.put("data", data);
            String requestString = root.toString();
            AppLog.logDebug("loginWithWeibo:requestString", requestString);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(script), requestString);
            AppLog.logDebug("loginWithWeibo:responseString", responseString);

            // The openid is passed as the account for handleLoginResult, and tokenExpiry as text
            // fills its session-ticket argument.
            hashMap = handleLoginResult(responseString, loginType, openid, null, accessToken, String.valueOf(tokenExpiry), context);
            // The third-party id is recorded only when this login succeeded (status 0) and the
            // loginInfo that handleLoginResult then set holds a session id.
            if (hashMap != null && (Integer) hashMap.get(ApiEndpoints.statusCodeKey) == 0
                    && loginInfo != null && loginInfo.getSessionId() != null) {
                // The same type mapping stores the id on loginInfo: sina weibo id for 1, qq openid
                // for 2, renren id for 3 and weixin openid for 5. Type 8 instead records the
                // reply's msisdn, when present, as a third-party account in LoginSettings.
                if (loginType != 1) {
                    if (loginType != 2) {
                        if (loginType != 3) {
                            if (loginType != 5) {
                                if (loginType == 8) {
                                    // For type 8 the phone number comes from the server reply, not
                                    // from the openid argument.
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
                // Login type and access token are set for every type inside this block, then
                // loginInfo is saved again because handleLoginResult saved it before these fields
                // existed.
                loginInfo.setLoginType(loginType);
                loginInfo.setAccessToken(accessToken);
                // This second save writes the same loginInfo object that handleLoginResult stored,
                // now with the third-party fields added.
                AppPreferences.saveLoginInfo(context, loginInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;

    }


    /**
     * Same query as getArmyContribution(String) but on the /top path and parsed by
     * ResponseParser.parseArmyContribution instead of the PhotoHolder parser.
     */
    public HashMap<Object, Object> getArmyContributionTop(String groupId) {
        HashMap<Object, Object> params = new HashMap();
        params.put("armyGroupId", groupId);
        String path = "armyservice11/custarmygrouprank/memberrank/top";
        String url = buildUrl2(path, params);
        String result = HttpClient2.getHttp(url);
        AppLog.logDebug("getArmyContribution resp", result);

        HashMap<Object, Object> map = null;
        if (result != null) {
            map = ResponseParser.parseArmyContribution(result);
        }
        return checkResponseCode(map, ShowSelfApp.getInstance());
    }



    /**
     * Requests profile data, choosing the script by category, and parses the reply with
     * ResponseParser.parseServiceContacts.
     */
    public HashMap<Object, Object> getProfileWithUid(int fuid, int category, Context context) {
        JSONObject root = new JSONObject();
        HashMap<Object, Object> hashMap = null;
        String json = null;
        try {
            JSONObject data = new JSONObject();
            addCommonParams(data, true, true, true, context);
            // fuid is sent only when positive; 0 or below leaves it out of the body.
            if (fuid > 0) {
                data.put("fuid", fuid);
            }

            String script = "";
            // Category 1 picks getProfileInfoScript and 2 picks getProfileScript; any other value
            // leaves script as "", so buildServUrl points at the host root.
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

            json = HttpClient2.postFormUrlEncoded(buildServUrl(script), requestString);
            AppLog.logDebug("getProfileWithUid:responseString", json);
            if (json != null) {
                // A parser exception is caught here and reported to ErrorLogger with the message
                // and the raw reply; hashMap stays null, so checkResponseCode returns null.
                try {
                    hashMap = ResponseParser.parseServiceContacts(json);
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
     * Posts the session to logoutScript and parses the reply with PhotoHolder.parseUserAccount;
     * this method itself does not clear loginInfo or any stored login data.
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
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.logoutScript), requestString);
            AppLog.logDebug("logout:responseString", responseString);
            if (responseString != null) {
                hashMap = PhotoHolder.parseUserAccount(responseString);
            }
            hashMap = checkResponseCode(hashMap, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }


    /**
     * Posts a member lookup for uid to a coreservice .do path through buildApiUrl; any Exception,
     * not only JSONException, is caught and leaves the map as it was.
     */
    public HashMap<Object, Object> getArmyGroupMemberInfo(int uid) {
        JSONObject root = new JSONObject();
        HashMap<Object, Object> hashMap = null;
        try {
            JSONObject data = new JSONObject();
            // The application object stands in for a context because this method takes none.
            Context context = ShowSelfApp.getInstance();
            addCommonParams(data, true, true, true, context);
            data.put("uid", uid);
            root.put("data", data);
            String requestString = root.toString();
            AppLog.logDebug("getArmyContribution req", requestString);
            String script = "armyservice11/armygroupmemberinfo/getArmyGroupMemberInfo.do";
            String responseString = HttpClient2.postFormUrlEncoded(buildApiUrl(script), requestString);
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
     * Posts only common params to getLetterUsersScript and parses the reply with
     * PhotoHolder.parsePropTabs.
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
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getLetterUsersScript), requestString);
            AppLog.logDebug("getPropSort resp", responseString);
            if (responseString != null) {
                hashMap = PhotoHolder.parsePropTabs(responseString);
            }
            hashMap = checkResponseCode(hashMap, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;

    }


    /**
     * Sends a family member action (type) for fuid in family family_id to
     * manageFamilyMembersScript; an empty reply is skipped like a null one.
     */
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
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.manageFamilyMembersScript), root.toString());
            AppLog.logDebug("manageFamilyMember resp", responseString);
            if (!TextUtils.isEmpty(responseString)) {
                hashMap = PhotoHolder.parseUserAccount(responseString);
            }
            hashMap = checkResponseCode(hashMap, context);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;

    }


    /**
     * GET of a page of anchor members in one army group through buildUrl2; parsed by
     * PhotoHolder.parseAnchorMembers.
     */
    public HashMap<Object, Object> getArmyAnchorMemberPage(int armyGroupId, int startIndex, int recordNum, Context context) {
        HashMap<Object, Object> params = new HashMap();
        params.put("armyGroupId", armyGroupId);
        params.put("startindex", startIndex);
        params.put("recordnum", recordNum);
        String path = "armyservice11/custarmygrouprank/anchormember/page";
        String url = buildUrl2(path, params);
        String result = HttpClient2.getHttp(url);
        AppLog.logDebug("getArmyContribution resp", result);

        HashMap<Object, Object> map = null;
        if (result != null) {
            map = PhotoHolder.parseAnchorMembers(result);
        }
        return checkResponseCode(map, ShowSelfApp.getInstance());
    }


    /**
     * Requests the prop list for one category, sent as type, from getPropsScript; parsed by
     * ResponseParser.parsePropList.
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
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getPropsScript), requestdate);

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
     * Saves a payment order with pay type, product id and openid; the two-argument tencentRecharge
     * posts to the qqPayment saveOrder path instead and sends no openid.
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
            // The path is relative to the pending host, since buildApiUrl is used instead of
            // buildServUrl.
            String script = "coreservice/system/payment/saveOrder.do";
            String responseString = HttpClient2.postFormUrlEncoded(buildApiUrl(script), json);
            AppLog.logDebug("tencentRecharge:responseString", responseString);
            if (responseString != null) {
                AppLog.logDebug("打印充值的返回值", responseString);
                hashMap = PhotoHolder.parsePayOrderResponse(responseString);

            }

            hashMap = checkResponseCode(hashMap, context);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hashMap;
    }


    /**
     * GET of an army weekly ranking page through buildUrl2; parsed by PhotoHolder.parseArmyList.
     */
    public HashMap<Object, Object> getArmyWeekRank(int type, int recordNum, int startIndex) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("startindex", startIndex);
        params.put("recordnum", recordNum);
        String script = null;
        // type 1 selects weekrank/this; every other value, including 0, selects weekrank/last.
        if (type == 1) {
            script = "armyservice11/custarmygrouprank/weekrank/" + "this";
        } else {
            script = "armyservice11/custarmygrouprank/weekrank/" + "last";
        }
        String url = buildUrl2(script, params);
        String result = HttpClient2.getHttp(url);
        AppLog.logDebug("getArmylist resp", result);

        HashMap<Object, Object> map = null;
        if (result != null) {
            map = PhotoHolder.parseArmyList(result);
        }
        return checkResponseCode(map, ShowSelfApp.getInstance());
    }


    /**
     * Requests level ranking info for fuid with type and gender from getUserLevelScript; parsed by
     * ResponseParser.parseLevelList.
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
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getUserLevelScript), requestdate);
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
     * Requests a red packet game's list for uid; giftId and id fill the path and the body is
     * posted as JSON. The token goes both in the body as sessionid and in the query as
     * accessToken.
     */
    public HashMap<Object, Object> getChatGiftInfo(int uid, int giftId, int id, int type, int queryType) {
        HashMap<Object, Object> params = new HashMap();
        JSONObject root = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject data = new JSONObject();
            addCommonParams(data, true, true, true, ShowSelfApp.getInstance());
            data.put("uid", uid);
            // JSONObject.put replaces the sessionid already written by addCommonParams with the
            // one from AppPreferences.loadLoginInfo.
            data.put("sessionid", AppPreferences.loadLoginInfo(ShowSelfApp.getInstance()).getSessionId());
            data.put("packetType", type);
            data.put("isFollowed", queryType);
            root.put("data", data);
            String requestString = root.toString();
            AppLog.logDebug("getChatGiftInfo req", requestString);

            // Putting accessToken in params stops buildUrl from appending a second one.
            params.put("accessToken", AppPreferences.loadLoginInfo(ShowSelfApp.getInstance()).getSessionId());
            String formatter = String.format("v2/ygames/redpacket/%s/packetgames/%s", giftId, id);
            String url = buildUrl(formatter, params);
            // Posted as an application/json entity instead of a form-encoded body.
            String responseString = HttpClient2.postStringEntity(url, requestString, "application/json", false);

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
     * Posts uid, fuid and type as JSON to the yroom attack path for room yuid; parsed by
     * ResponseParser.parseAttackValue. Neither request nor reply is logged.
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
            // yroomAttackPath is a format string; yuid is substituted before buildApiUrl appends
            // the query.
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
     * GET of one ranking board through buildUrl2 with paging, category, subcategory and ver all in
     * the query; any Exception is caught.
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
            // The path comes from ApiEndpoints.rankInfoPath and is used without formatting.
            String path = ApiEndpoints.rankInfoPath;
            String script = buildUrl2(path, params);
            String responseString = HttpClient2.getHttp(script);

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
     * Places an order for a product; fuid and actId are nullable, money 0 is left out, and status
     * is always sent as 0.
     */
    public HashMap<Object, Object> orderProductWithPid(int productId, Integer fuid, Integer actId, int money, Context context) {
        JSONObject root = new JSONObject();
        HashMap<Object, Object> hashMap = null;
        try {
            JSONObject data = new JSONObject();
            addCommonParams(data, true, true, true, context);
            data.put("productid", productId);
            // A null Integer leaves fuid or actid out; any non-null value, even 0, is sent.
            if (fuid != null) {
                data.put("fuid", fuid.intValue());
            }
            if (actId != null) {
                data.put("actid", actId.intValue());
            }
            if (money != 0) {
                data.put("money", money);
            }
            // status 0 is a fixed value in every order request from this method.
            data.put("status", 0);

            root.put("data", data);
            String requestdate = root.toString();
            AppLog.logDebug("orderProductWithPid:requestdate", requestdate);

            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.orderScript), requestdate);
            AppLog.logDebug("orderProductWithPid:responseString", responseString);
            if (responseString != null) {
                hashMap = PhotoHolder.parseUserAccount(responseString);
            }
            hashMap = checkResponseCode(hashMap, context);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }


    /**
     * Requests auction info for gift id auctionRemindId and fuid from serv_getauctiongift.php;
     * parsed by PhotoHolder.parseAuctionInfo.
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
        // The body is built in its own try, and the request is sent after it even if building
        // threw partway.
        String requestString = root.toString();
        AppLog.logDebug("getAuctionInfo req", requestString);
        String responseString = HttpClient2.postFormUrlEncoded(buildServUrl("serv_getauctiongift.php"), requestString);
        AppLog.logDebug("getAuctionInfo resp", responseString);

        HashMap<Object, Object> map = null;
        // An empty or null reply leaves map null, and checkResponseCode returns null.
        if (!TextUtils.isEmpty(responseString)) {
            map = PhotoHolder.parseAuctionInfo(responseString);
        }
        return checkResponseCode(map, context);
    }


    /**
     * Posts uid, room id and a sale key to buyYroomSalesPath and stores the reply's data object in
     * the result map.
     */
    public HashMap<Object, Object> getRechargeDialogState(int uid, int yroomId, String category) {
        // results starts as an empty map, so unlike most methods this one does not return null for
        // a missing reply.
        HashMap<Object, Object> results = new HashMap();
        JSONObject root = null;
        String result = null;
        try {
            root = new JSONObject();
            JSONObject data = new JSONObject();
            // sessionMark is false, but the buildApiUrl query below still carries accessToken.
            addCommonParams(data, true, true, false, ShowSelfApp.getAppContext());
            data.put("uid", uid);
            data.put("roomId", yroomId);
            data.put("saleKey", category);
            root.put("data", data);
            result = root.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // result stays null if building the body failed, and null is then passed as the post body.
        String responseString = HttpClient2.postFormUrlEncoded(buildApiUrl(ApiEndpoints.buyYroomSalesPath), result);
        AppLog.logDebug("getRechargeDialogState resp", responseString);

        if (responseString != null) {
            // parseDataObject is handed the results map along with the reply; the object it
            // returns, when non-null, is stored under "data".
            JSONObject obj = PhotoHolder.parseDataObject(results, responseString);
            if (obj != null) results.put("data", obj);
        }

        return checkResponseCode(results, ShowSelfApp.getInstance());
    }


    /**
     * Starts or changes a private call with fuid: type, from, to and chargeMaxTime (sent as
     * max_time) go to ppCallScript.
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
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.ppCallScript), requestdate);

            AppLog.logDebug("privateCallConnection:responseString", responseString);

            if (responseString != null) {
                hashMap = PhotoHolder.parseUserAccount(responseString);
            }
            hashMap = checkResponseCode(hashMap, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

	public LoginResultInfo loginResultInfo;


	/**
	 * 获取黑名单
	 * @param startindex
	 * @param recordNum
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getBlockedUsers (int startindex, int recordNum, Context context) {
		// Posts paging to getBlacklistScript and parses the reply with
		// PhotoHolder.parseBlockUsers, then applies checkResponseCode.
		JSONObject jObjData = new JSONObject();
		HashMap<Object, Object> ret = null;
		try{
			JSONObject jObj = new JSONObject();
			addCommonParams(jObj, true, true, true, context);
			jObj.put("startindex", startindex);
			jObj.put("recordnum", recordNum);
			jObjData.put("data", jObj);
			String requestdate = jObjData.toString();
			AppLog.logWarn("getBlockUserInfo:requestdate", requestdate);
			String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getBlacklistScript), requestdate);
			AppLog.logWarn("getBlockUserInfo:responseString", responseString);
			if (responseString != null) {
				ret = PhotoHolder.parseBlockUsers(responseString);
			}
			ret = checkResponseCode(ret, context);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return ret;
	}

	
	/**
	 * 获取支付结果
	 * @param orderid
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getRechargeResult (String orderid, Context context) {
		// Posts the order id to getAndroidRechargeResultScript and parses the reply with
		// PhotoHolder.parseRetMsg.
		JSONObject jObjData = new JSONObject();
		HashMap<Object, Object> ret = null;
		try{
			JSONObject jObj = new JSONObject();
			addCommonParams(jObj, true, true, true, context);
			jObj.put("orderid", orderid);
			jObjData.put("data", jObj);
			String requestdate = jObjData.toString();
			AppLog.logWarn("getRechargeResult:requestdate", requestdate);
			String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getAndroidRechargeResultScript), requestdate);
			AppLog.logWarn("getRechargeResult:responseString", responseString);
			if (responseString != null) {
				AppLog.logWarn("\u6253\u5370\u5145\u503c\u7ed3\u679c\u7684\u8fd4\u56de\u503c", responseString);
				ret = PhotoHolder.parseRetMsg(responseString);
			}
			ret = checkResponseCode(ret, context);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return ret;
	}

	
	/**
	 * 道具使用详情
	 * @param admin_pid	道具ID
	 * @param startindex 起始索引  包含此值
	 * @param recordnum 请求个数
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getPropUsageDetail (int admin_pid, int startindex, int recordnum, Context context) {
		// Posts the prop id and paging to getPropDetailScript and parses with
		// ResponseParser.parsePropDetail.
		JSONObject jObjData = new JSONObject();
		HashMap<Object, Object> ret = null;
		try{
			JSONObject jObj = new JSONObject();
			addCommonParams(jObj, true, true, true, context);
			jObj.put("admin_pid", admin_pid);
			// The paging keys here are start_index and record_num, with underscores, unlike
			// startindex and recordnum used elsewhere.
			jObj.put("start_index", startindex);
			jObj.put("record_num", recordnum);
			jObjData.put("data", jObj);
			String requestdate = jObjData.toString();
			AppLog.logWarn("propUsageDetial:requestdate", requestdate);
			String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getPropDetailScript), requestdate);
			AppLog.logWarn("propUsageDetial:responseString", responseString);
			if (responseString != null) {
				ret = ResponseParser.parsePropDetail(responseString);
			}
			ret = checkResponseCode(ret, context);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return ret;
	}

	
	/**
	 * 获取个人名片中的星级签名成就信息
	 * @param fuid
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getCardAchievement (int fuid) {
		// Posts fuid to getAchievementProfileScript using the application object as context;
		// parsed by PhotoHolder.parseDataResponse.
		JSONObject jsonObject = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject jsonObjData = new JSONObject();
			addCommonParams(jsonObjData, true, true, true, ShowSelfApp.getInstance());
			jsonObjData.put("fuid", fuid);
			jsonObject.put("data", jsonObjData);
			String requestdate = jsonObject.toString();
			AppLog.logWarn("getCardAchivement req", requestdate);
			String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getAchievementProfileScript), requestdate);
			AppLog.logWarn("getCardAchivement resp", responseString);
			if (responseString != null) {
				result = PhotoHolder.parseDataResponse(responseString);
			}
			result = checkResponseCode(result, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}


	/**
	 * 获取充值金额列表
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getRechargeValues(int type, Context context) {
		// Posts type to getAndroidRechargeListScript and parses with
		// ResponseParser.parseRechargeList.
		JSONObject jObjData = new JSONObject();
		HashMap<Object, Object> ret = null;

		try {
			JSONObject jObj = new JSONObject();
			addCommonParams(jObj, true, true, true, context);
			jObj.put("type", type);
			jObjData.put("data", jObj);

			String requestdate = jObjData.toString();
			AppLog.logWarn("getRechargeValues:requestdate", requestdate);
			String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getAndroidRechargeListScript), requestdate);
			AppLog.logWarn("getRechargeValues:responseString", responseString);
			if (responseString != null) {
				// The parser gets 2 here and 1 in getSmsRechargeList; the same parser serves both
				// lists.
				ret = ResponseParser.parseRechargeList(responseString, 2);
			}
			ret = checkResponseCode(ret, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	
	/**
	 * 家族-添加评论
	 * @param aid
	 * @param fuid
	 * @param category
	 * @param note
	 * @param context
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> publishFamilyDiscuss(int aid, int fuid, int category, String note, Context context) {
		// Posts a family discussion entry with aid, fuid, category and note to
		// commentActAltScript; parsed by PhotoHolder.parseUserAccount.
		JSONObject jsonObject = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject jsonObjData = new JSONObject();
			addCommonParams(jsonObjData, true, true, true, context);
			jsonObjData.put("aid", aid);
			jsonObjData.put("fuid", fuid);
			jsonObjData.put("category", category);
			jsonObjData.put("note", note);
			jsonObject.put("data", jsonObjData);

			String requestdate = jsonObject.toString();
			AppLog.logWarn("publishFamilyDiscuss req", requestdate);
			String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.commentActAltScript), requestdate);
			AppLog.logWarn("publishFamilyDiscuss resp", responseString);
			
			if (responseString != null) {
				result = PhotoHolder.parseUserAccount(responseString);
			}
			result = checkResponseCode(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 *	获取用户礼物列表信息
	 * @param fuid
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getChatGiftInfo(int fuid) {
		// Single-argument overload: posts fuid to serv_getgift_detail.php and parses with
		// ResponseParser.parseGiftListResult; any Exception is caught.
		JSONObject jsonObject = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject jsonObjData = new JSONObject();
			addCommonParams(jsonObjData, true, true, true, ShowSelfApp.getInstance());
			jsonObjData.put("fuid", fuid);
			jsonObject.put("data", jsonObjData);
			String requestdate = jsonObject.toString();
			AppLog.logWarn("getChatGiftInfo req", requestdate);
			String responseString = HttpClient2.postFormUrlEncoded(buildServUrl("serv_getgift_detail.php"), requestdate);
			AppLog.logWarn("getChatGiftInfo resp", responseString);
			if (responseString != null) {
				result = ResponseParser.parseGiftListResult(responseString);
			}
			result = checkResponseCode(result, ShowSelfApp.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * 获取红包配置
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getRedPacketSettings() {
		// Requests red packet settings as a GET through buildUrl; the data object is only logged.
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		JSONObject jsonObject = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject jsonObjData = new JSONObject();
			addCommonParams(jsonObjData, true, true, true, ShowSelfApp.getInstance());
			jsonObject.put("data", jsonObjData);
			String requestdate = jsonObject.toString();
			AppLog.logWarn("getRedPacketSet req", requestdate);
			// The token read through UserInfoManager goes into params so buildUrl does not add a
			// second one.
			params.put("accessToken", UserInfoManager.loadLoginInfo(ShowSelfApp.getInstance()).getSessionId());
			String responseString =	HttpClient2.getHttp(buildUrl("v2/ygames/redpacket/setting", params));
			AppLog.logWarn("getRedPacketSet resp", responseString);
			if (responseString != null) {
				result = ResponseParser.parseRedPacketConfig(responseString);
			}
			result = checkResponseCode(result, ShowSelfApp.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * 获取用户道具信息
	 *
	 * @param uid
	 * @param fuid
	 * @param type
	 * @param roomid
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getUserPropInfo(int uid, int fuid, int type, int roomid) {
		// Posts uid, fuid and type as JSON to the yroom path for room roomid; parsed by
		// ResponseParser.parseSuccess.
		JSONObject jsonObject = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject jsonObjData = new JSONObject();
			addCommonParams(jsonObjData, true, true, true,
					ShowSelfApp.getInstance());
			jsonObjData.put("uid", uid);
			jsonObjData.put("fuid", fuid);
			jsonObjData.put("type", type);
			jsonObject.put("data", jsonObjData);

			String requestdate = jsonObject.toString();
			// yroomPath is formatted with roomid before buildApiUrl appends its query.
			String responseString = HttpClient2.postJson(buildApiUrl(String.format(ApiEndpoints.yroomPath, roomid)), requestdate);
			if (responseString != null) {
				result = ResponseParser.parseSuccess(responseString);
			}
			result = checkResponseCode(result, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	
	/**
	 * GET of v2/users/clothes through buildUrl with an empty param map; parsed by
	 * ResponseParser.parseClothList.
	 */
	public HashMap<Object, Object> getClothList () {
		String getClothUrl = buildUrl("v2/users/clothes", new HashMap<Object, Object>());
		AppLog.logWarn("getClothList req", getClothUrl);
		String responseString =	HttpClient2.getHttp(getClothUrl);
		AppLog.logWarn("getClothList resp", responseString);
		HashMap<Object, Object> result = null;
		if (responseString != null) {
			result = ResponseParser.parseClothList(responseString);
		}
		result = checkResponseCode(result, ShowSelfApp.getInstance());
		return result;
	}


	/**
	 * GET of a room's member list; the path template keeps %d until after buildUrl returns.
	 */
	public HashMap<Object, Object> getRoomMembers (int roomid) {
		String getRoomMembersUrlTemp = buildUrl("v2/rooms/%d/members/users", new HashMap<Object, Object>());
		// String.format puts roomid where buildUrl copied the %d through unchanged, so room 42
		// gives v2/rooms/42/members/users followed by the query.
		String getRoomMembersUrl = String.format(getRoomMembersUrlTemp, roomid);
		String responseString = HttpClient2.getHttp(getRoomMembersUrl);
		AppLog.logWarn("getRoomMember resp", responseString);
		HashMap<Object, Object> result = null;
		if (responseString != null) {
			result = ResponseParser.parseRoomMembers(responseString);
		}
		result = checkResponseCode(result, ShowSelfApp.getInstance());
		return result;
	}


	/**
	 * 卸下我的身份
	 * 
	 * @param context
	 * @param adminPropId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> useMyPrettyProp(Context context,
			int adminPropId) {
		// Posts adminPropId to cancelPrettyNoPath through buildApiUrl; parsed by
		// PhotoHolder.parsePrettyListResponse.
		String urlAddress = buildApiUrl(ApiEndpoints.cancelPrettyNoPath);
		// The body holds only adminPropId, with no common params and no data wrapper; the session
		// travels in the query buildApiUrl appends.
		JSONObject jObj = new JSONObject();
		HashMap<Object, Object> ret = null;
		try {
			jObj.put("adminPropId", adminPropId);
			String responseString = HttpClient2.postFormUrlEncoded(urlAddress, jObj.toString());
			AppLog.logWarn("useMyPrettyFromHttp resp", responseString);
			if (responseString != null) {
				ret = PhotoHolder.parsePrettyListResponse(responseString);
			}
			ret = checkResponseCode(ret, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Builds a query URL on the pending host: path, then "?" or "&", then the caller's params,
	 * then tag, ver, and accessToken unless params already supplied one.
	 */
	public String buildUrl(String path, HashMap<Object, Object> params) {
		StringBuilder sb = new StringBuilder();
		// The host comes from RemoteConfig.getPendingUrl, the same source as buildUrl2 and
		// buildApiUrl.
		sb.append(RemoteConfig.getPendingUrl());
		sb.append("/");
		if (path != null) {
			sb.append(path);
			// A "?" already in the host or path means a query exists, so the params are joined
			// with "&" instead.
			if (sb.toString().contains("?")) {
				sb.append("&");
			} else {
				sb.append("?");
			}
		}
		// HashMap iteration order is unspecified, so the order of query parameters can differ
		// between calls. Each entry except the last is followed by "&", which the counter i tracks
		// against size. Keys and values are appended as they are, without URL encoding.
		Iterator<Map.Entry<Object, Object>> iterator = params.entrySet().iterator();
		int size = params.size();
		int i = 0;
		while (iterator.hasNext()) {
			Map.Entry<Object, Object> entry = iterator.next();
			i++;
			if (i != size)
				sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
			else
				sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		// The version name and session id are read on every call, so a new login shows up in the
		// next URL built.
		String version = Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName;
		// With an empty param map the result has "?&": path v2/users/clothes gives
		// host/v2/users/clothes?&tag=android_sa_appver&ver=V&accessToken=T.
		sb.append("&tag=android_sa_appver");
		String sessionid = UserInfoManager.loadLoginInfo(ShowSelfApp.getInstance().getApplicationContext()).getSessionId();
		// The tag comes before it, so the version always needs its own "&" separator.
		sb.append("&ver=").append(version);
		// The check covers the whole URL, so a token that getMyReplays or the red packet calls put
		// in params prevents a second one.
		if (!sb.toString().contains("accessToken="))
			sb.append("&accessToken=").append(sessionid);
		// The log shows RemoteConfig.activeUrl, not the pending host this URL was built on.
		AppLog.logWarn("hostaddress\uff1a", RemoteConfig.activeUrl);
		return sb.toString();
	}


	/**
	 * 按标签获取房间列表
	 * 
	 * @param tagId
	 * @param startindex
	 * @param recordnum
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getRoomTagList(Integer tagId, int startindex,
			int recordnum) {
		// Requests rooms for one tag as a GET through buildUrl2; the JSON body is only logged and
		// the rooms are parsed by parseAttentionRooms with "rooms".
		JSONObject jsonObject = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject jsonObjData = new JSONObject();
			addCommonParams(jsonObjData, true, true, true, ShowSelfApp.getInstance());
			jsonObjData.put("startindex", startindex);
			jsonObjData.put("recordnum", recordnum);
			if (tagId != null)
				jsonObjData.put("tag_id", tagId);
			jsonObject.put("data", jsonObjData);
			AppLog.logWarn("getRoomTagList req", jsonObject.toString());
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("startindex", startindex);
			params.put("recordnum", recordnum);
			// tagId+"" turns the tag into path text, so tag 3 gives v2/homepage/rooms/3.
			String requestdate = buildUrl2(String.format("v2/homepage/rooms/%s", tagId+""), params);
			String responseString = HttpClient2.getHttp(requestdate);
			AppLog.logWarn("getRoomTagList resp", responseString);
			if (responseString != null) {
				result = PhotoHolder.parseAttentionRooms(responseString, "rooms");
			}
			result = checkResponseCode(result, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}


		/**
		 * Posts a recharge request to androidRechargeScript with target user, type, category and
		 * product, plus optional payment fields; parsed by PhotoHolder.parseWxPayOrder.
		 */
		@SuppressWarnings("unchecked")
		public HashMap<Object, Object> recharge(int fuid, int type, int category, int productid,
			String cardno, String password, int vip_productid, int weixin, int alipay, Context context) {
		JSONObject jObjData = new JSONObject();
		HashMap<Object, Object> ret = null;
		try {
			JSONObject jObj = new JSONObject();
			addCommonParams(jObj, true, true, true, context);
			jObj.put("fuid", fuid);
			jObj.put("type", type);
			jObj.put("category", category);
			jObj.put("productid", productid);
			// -1 for weixin or alipay and 0 for vip_productid leave those keys out.
			if (weixin != -1)
				jObj.put("weixin", weixin);
			if (alipay != -1)
				jObj.put("alipay", alipay);
			if (vip_productid != 0)
				jObj.put("vip_productid", vip_productid);
			// cardno and password are sent only when non-null.
			if (cardno != null) {
				jObj.put("cardno", cardno);
			}
			if (password != null)
				jObj.put("password", password);
			jObjData.put("data", jObj);

			String requestdate = jObjData.toString();
			// the request is already built, so the card password is only dropped from the logged copy
			jObj.remove("password");
			AppLog.logWarn("recharge:requestdate", jObjData.toString());
			String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.androidRechargeScript), requestdate);
			AppLog.logWarn("recharge:responseString", responseString);
			if (responseString != null) {
				AppLog.logWarn("\u6253\u5370\u5145\u503c\u7684\u8fd4\u56de\u503c", responseString);
				ret = PhotoHolder.parseWxPayOrder(responseString);
			}
			ret = checkResponseCode(ret, context);
			// The request's type is copied into the result after checkResponseCode for the caller.
			ret.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}


	/**
	 * 获取关于用户的评论
	 * 
	 * @param startindex
	 * @param recordnum
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getCommentList(int startindex,
			int recordnum, Context context) {
		// Posts paging to userCommentListsScript and parses with ResponseParser.parseCommentList.
		JSONObject jsonObject = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject jsonObjData = new JSONObject();
			addCommonParams(jsonObjData, true, true, true, context);
			jsonObjData.put("startindex", startindex);
			jsonObjData.put("recordnum", recordnum);
			jsonObject.put("data", jsonObjData);

			String requestdate = jsonObject.toString();
			AppLog.logWarn("getCommentList:requestdate", requestdate);
			String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.userCommentListsScript),
					requestdate);
			AppLog.logWarn("getCommentList:responseString", responseString);
			if (responseString != null) {
				result = ResponseParser.parseCommentList(responseString);
			}
			result = checkResponseCode(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}


	/**
	 * 获取短信充值列表
	 * 
	 * @param context
	 * @param oprId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getSmsRechargeList(Context context, int oprId) {
		// Posts oprId as opr_id to smsPayProductsScript and parses the list with
		// ResponseParser.parseRechargeList mode 1.
		JSONObject jObjData = new JSONObject();
		HashMap<Object, Object> ret = null;
		try {
			JSONObject jObj = new JSONObject();
			addCommonParams(jObj, true, true, true, context);
			jObj.put("opr_id", oprId);
			jObjData.put("data", jObj);

			String requestdate = jObjData.toString();
			AppLog.logWarn("getsmsLIST:requestdate", requestdate);
			String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.smsPayProductsScript), requestdate);
			AppLog.logWarn("getsmsLIST:responseString", responseString);
			if (responseString != null) {
				ret = ResponseParser.parseRechargeList(responseString, 1);
			}
			ret = checkResponseCode(ret, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}


	/**
	 * 注册
	 * @param account
	 * @param pass
	 * @param type
	 * @param nickName
	 * @param sex
	 * @param birthday
	 * @param avatarPath
	 * @param location
	 * @param referShowId
	 * @param roomid
	 * @param promo_code
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> registerAccount(String account, String pass,
			String type, String nickName, int sex, Date birthday,
			String avatarPath, String location, String referShowId, int roomid,
			String promo_code, Context context) {
		// Registers an account. The body has no sessionid; a non-empty avatar path switches to a
		// multipart upload. The result map is built inline and does not go through
		// checkResponseCode.
		JSONObject jObjData = new JSONObject();
		HashMap<Object, Object> ret = null;
		try {
			JSONObject jObj = new JSONObject();
			// sessionMark is false, so the registration body carries no sessionid.
			addCommonParams(jObj, true, true, false, context);
			jObj.put("account", account);
			jObj.put("pass", pass);
			jObj.put("roomid", roomid);
			if(type!=null)
				jObj.put("type", type);
			jObj.put("nickname", nickName);
			jObj.put("gender", sex);
			jObj.put("promo_code", promo_code);
			// birthday is required and sent in whole seconds: 1,000,000,000,000 ms becomes
			// 1,000,000,000.
			jObj.put("birthday", (int) (birthday.getTime() / 1000));
			if (location != null){
				jObj.put("location_full_str", location);
			}
			// An empty or null referee id is left out.
			if(!TextUtils.isEmpty(referShowId))
				jObj.put("referee_showid", referShowId);
			File avatarFile =null;
			// A non-empty avatar path switches the request to a multipart upload of that file
			// under the field name "image". Otherwise a plain post is used.
			if (!TextUtils.isEmpty(avatarPath)){
				avatarFile = new File(avatarPath);
			}

			jObjData.put("data", jObj);
			String responseString;
			String requestdate = jObjData.toString();
			// the request is already built, so the password is only dropped from the logged copy
			jObj.remove("pass");
			AppLog.logWarn("registerAccount:requestdate", jObjData.toString());
			if (avatarFile==null)
				responseString=HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.regMobileScript), requestdate);
			else
				responseString = HttpClient2.postFileWithAudioDefault(buildServUrl(ApiEndpoints.regMobileScript), avatarFile, null, requestdate, "image", context);
			AppLog.logWarn("registerAccount:responseString", responseString);
			// A literal "fail" reply sets connect to 1; any other reply sets connect to 0 and is
			// read as JSON.
			ret = new HashMap<Object, Object>();
			if(responseString.equals("fail")){
				ret.put("connect", 1);
			}else{
				ret.put("connect", 0);
				JSONObject jsonObject = new JSONObject(responseString);
				JSONObject jObjStatus = jsonObject.optJSONObject("status");
				// A reply without a status object returns null instead of the partly filled map.
				if(jObjStatus==null)
					return null;
				// statuscode arrives as text and is parsed into an int before storing.
				int statusCode = Integer.parseInt(jObjStatus
						.optString("statuscode"));
				String message = jObjStatus.optString("message");
				ret.put(ApiEndpoints.statusCodeKey, statusCode);
				ret.put(ApiEndpoints.messageKey, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}


	/**
	 * 获取点歌台列表数据
	 * 
	 * @param roomid
	 * @param startindex
	 * @param recordnum
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getSongList(int roomid, int startindex,
			int recordnum, Context context) {
		// Posts the room id and paging to a coreservice .do path; parsed by
		// ResponseParser.parseSelectSong.
		JSONObject jObjData = new JSONObject();
		HashMap<Object, Object> ret = null;
		try {
			JSONObject jObj = new JSONObject();
			addCommonParams(jObj, true, true, true, context);
			jObj.put("roomid", roomid);
			jObj.put("startindex", startindex);
			jObj.put("recordnum", recordnum);
			jObjData.put("data", jObj);

			String requestdate = jObjData.toString();
			AppLog.logWarn("getSongList:requestdate", requestdate);
			// buildApiUrl adds accessToken to the query in addition to the body's sessionid.
			String responseString = HttpClient2.postFormUrlEncoded(buildApiUrl("coreservice/custAnchorSong/song/custPointSongsList.do"),
					requestdate);
			AppLog.logWarn("getSongList:responseString", responseString);
			if (responseString != null) {
				ret = ResponseParser.parseSelectSong(responseString);
			}
			ret = checkResponseCode(ret, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Builds a URL on the pending host and appends skeyver, is_android=1, accessToken and ver. It
	 * takes no params, so callers put extra values in the path or format it afterwards.
	 */
	public String buildApiUrl(String path) {

	      StringBuffer sb=new StringBuffer();
	      sb.append(RemoteConfig.getPendingUrl());
	      sb.append("/");
	      if(path!=null)
	    	  sb.append(path);
	     // The key version and token are read fresh from stored SystemInfo and login info on every
	     // call.
	     int skeyCode = UserInfoManager.loadSystemInfo(ShowSelfApp.getInstance()
					.getApplicationContext()).getsKeyVersion();
			ShowSelfApp.getInstance().getApplicationContext().getPackageName();
			String accessToken = UserInfoManager.loadLoginInfo(
					ShowSelfApp.getInstance().getApplicationContext())
					.getSessionId();
			String version = Utils.getPackageInfo(
					ShowSelfApp.getInstance().getApplicationContext()).versionName;
	        // Example: path v2/users/achievement/5 gives
	        // host/v2/users/achievement/5?skeyver=K&is_android=1&accessToken=T&ver=V.
	        if(sb.toString().contains("?"))
	        	sb.append("&skeyver="+ skeyCode +"&is_android=1&accessToken="+accessToken+"&ver="+version);
	        else
	        	sb.append("?skeyver="+ skeyCode +"&is_android=1&accessToken="+accessToken+"&ver="+version);
		AppLog.logWarn("hostaddress\uff1a", sb.toString());
		  return sb.toString();
	}

	/**
	 * 回复 活动评论会顶
	 * 
	 * @param aid
	 * @param fuid
	 * @param auid
	 * @param anickname
	 * @param buid
	 * @param bnickname
	 * @param note
	 * @param context
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> replyActivityComment(int aid,
			int fuid, int auid, String anickname, int buid, String bnickname,
			String note, Context context) {
		// Replies to an activity comment; auid/anickname and buid/bnickname are the two users
		// involved, sent with aid, fuid and note to commentActScript.
		JSONObject jObjData = new JSONObject();
		HashMap<Object, Object> ret = null;
		try {
			JSONObject jObj = new JSONObject();
			addCommonParams(jObj, true, true, true, context);
			jObj.put("fuid", fuid);
			jObj.put("aid", aid);
			jObj.put("auid", auid);
			jObj.put("anickname", anickname);
			jObj.put("buid", buid);
			jObj.put("bnickname", bnickname);
			jObj.put("note", note);
			jObjData.put("data", jObj);

			String requestdate = jObjData.toString();
			AppLog.logWarn("replyActivityComment:requestdate", requestdate);
			String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.commentActScript),
					requestdate);
			AppLog.logWarn("replyActivityComment:responseString", responseString);
			if (responseString != null) {
				ret = PhotoHolder.parseUserAccount(responseString);
			}
			ret = checkResponseCode(ret, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}


	/**
	 * Posts fuid and type to serv_dp_mine_get.php and parses with
	 * ResponseParser.parseDancerPartners.
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> getDancerPartners(int fuid, int type, int startIndex, int recordnum, Context context) {
		JSONObject jObjData = new JSONObject();
		HashMap<Object, Object> ret = null;
		try {
			JSONObject jObj = new JSONObject();
			addCommonParams(jObj, true, true, true, context);
			jObj.put("fuid", fuid);
			jObj.put("type", type);
			// -1 for either paging value leaves that key out.
			if (startIndex != -1) {
				jObj.put("startindex", startIndex);
			}
			if (recordnum != -1) {
				jObj.put("recordnum", recordnum);
			}
			jObjData.put("data", jObj);
			String requestdate = jObjData.toString();
			AppLog.logWarn("getDancerPartner req", requestdate);
			String responseString = HttpClient2.postFormUrlEncoded(buildServUrl("serv_dp_mine_get.php"), requestdate);
			AppLog.logWarn("getDancerPartner resp", responseString);
			if (responseString != null) {
				ret = ResponseParser.parseDancerPartners(responseString);
			}
			ret = checkResponseCode(ret, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}


	/**
	 * Builds a URL on the given server path with skeyver, is_android=1, accessToken and ver, then
	 * each param, then tag.
	 */
	public String buildUrlWithParams(String serverPath,HashMap<Object, Object> params) {
		StringBuffer sb=new StringBuffer();
      // This builder starts from RemoteConfig.getActiveUrl(), whereas buildUrl and buildApiUrl start
      // from getPendingUrl().
      sb.append(RemoteConfig.getActiveUrl());
      sb.append("/");
      if(serverPath!=null){
    	  sb.append(serverPath);
      }
       int skeyCode = UserInfoManager.loadSystemInfo(ShowSelfApp.getInstance()
			.getApplicationContext()).getsKeyVersion();
		String accessToken = UserInfoManager.loadLoginInfo(
				ShowSelfApp.getInstance().getApplicationContext())
				.getSessionId();
		String version = Utils.getPackageInfo(
				ShowSelfApp.getInstance().getApplicationContext()).versionName;
      if(sb.toString().contains("?"))
      	sb.append("&skeyver="+ skeyCode +"&is_android=1&accessToken="+accessToken+"&ver="+version);
      else
      	sb.append("?skeyver="+ skeyCode +"&is_android=1&accessToken="+accessToken+"&ver="+version);
      // Each param gets a leading "&" and its value is appended as is, without URL encoding.
      for (Map.Entry<Object, Object> entry : params.entrySet()) {
		sb.append("&"+entry.getKey()+"="+entry.getValue());
	}
      // Example: params {page=2} give
      // host/path?skeyver=K&is_android=1&accessToken=T&ver=V&page=2&tag=android_sa_appver.
      sb.append("&tag=android_sa_appver");
      AppLog.logWarn("hostaddress\uff1a", sb.toString());
      return sb.toString();
	}



	/**
	 * 回复照片评论
	 *
	 * @param category
	 * @param rid
	 * @param fuid
	 * @param auid
	 * @param anickname
	 * @param buid
	 * @param bnickname
	 * @param note
	 * @param context
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> replyPhotoComment(int category, int rid,
			int fuid, int auid, String anickname, int buid, String bnickname,
			String note, Context context) {
		// Replies to a photo comment: category goes out as type and rid names the photo, sent to
		// commentAlbumScript.
		JSONObject jObjData = new JSONObject();
		HashMap<Object, Object> ret = null;
		try {
			JSONObject jObj = new JSONObject();
			addCommonParams(jObj, true, true, true, context);
			jObj.put("fuid", fuid);
			jObj.put("rid", rid);
			jObj.put("type", category);
			jObj.put("auid", auid);
			jObj.put("anickname", anickname);
			jObj.put("buid", buid);
			jObj.put("bnickname", bnickname);
			jObj.put("note", note);
			jObjData.put("data", jObj);

			String requestdate = jObjData.toString();
			AppLog.logWarn("replyPhotoComment:requestdate", requestdate);
			String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.commentAlbumScript),
					requestdate);
			AppLog.logWarn("replyPhotoComment:responseString", responseString);
			if (responseString != null) {
				ret = PhotoHolder.parseUserAccount(responseString);
			}
			ret = checkResponseCode(ret, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 发送红包
	 *
	 * @param uid
	 * @param coinAmount
	 *            红包金额
	 * @param copies
	 *            红包个数
	 * @param packetId
	 *  @param packetType
	 *            红包类型
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap<Object, Object> sendRedPacket(int uid, String coinAmount,
			String copies, int packetId, int packetType)  {
		// Posts a red packet for packet id packetId as JSON; coinAmount and copies are sent as
		// strings. Parsed by ResponseParser.parsePkInfo.
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		JSONObject jsonObject = new JSONObject();
		HashMap<Object, Object> result = null;
		try {
			JSONObject jsonObjData = new JSONObject();
			addCommonParams(jsonObjData, true, true, true, ShowSelfApp.getInstance());
			jsonObjData.put("uid", uid);
			jsonObjData.put("coinAmount", coinAmount);
			jsonObjData.put("copies", copies);
			// This sessionid replaces the one addCommonParams wrote, since JSONObject.put
			// overwrites a key.
			jsonObjData.put("sessionid", UserInfoManager.loadLoginInfo(ShowSelfApp.getInstance()).getSessionId());
			jsonObjData.put("packetType", packetType);
			jsonObject.put("data", jsonObjData);
			String requestdate = jsonObject.toString();
			AppLog.logWarn("getRedPacketSet req", requestdate);
			// The token in params stops buildUrl from appending its own.
			params.put("accessToken", UserInfoManager.loadLoginInfo(ShowSelfApp.getInstance()).getSessionId());
			// packetId+"" fills the path, so packet 7 gives v2/ygames/redpacket/7/packetgames.
			String responseString =	HttpClient2.postStringEntity(buildUrl(String.format("v2/ygames/redpacket/%s/packetgames", packetId+""), params), requestdate, "application/json",false);
			AppLog.logWarn("getRedPacketSet resp", responseString);
			if (responseString != null) {
				result = ResponseParser.parsePkInfo(responseString);
			}
			result = checkResponseCode(result, ShowSelfApp.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


    /**
     * Fills the fields most request bodies share. The flags gate longitude, latitude and
     * sessionid; the other fields are written every time. A JSONException is caught here, so
     * callers get a partly filled object instead of an exception.
     */
    public void addCommonParams(JSONObject obj, boolean locationMark, boolean latitudeMark, boolean sessionMark, Context context) {
        try {
            // SystemInfo is loaded before the flags are read; the fields below take terminal,
            // versions, device ids and the key version from it.
            SystemInfo info = UserInfoManager.loadSystemInfo(context);
            // Coordinates come from the static AppLocation fields, not from any argument.
            if (locationMark) {
                obj.put("longitude", AppLocation.longitude);
            }
            if (latitudeMark) {
                obj.put("latitude", AppLocation.latitude);
            }
            if (sessionMark) {
                // The session id is read through UserInfoManager.loadLoginInfo from stored login
                // info, not from the loginInfo field.
                obj.put("sessionid", UserInfoManager.loadLoginInfo(context).getSessionId());
            }
            // channelid is resolved per call through ApiEndpoints.getChannel.
            obj.put("channelid", ApiEndpoints.getChannel(context));
            // devicetoken and macaddr are fixed empty strings; the raw MAC value goes under
            // rawmacaddr.
            obj.put("devicetoken", "");
            obj.put("terminal", info.getTerminal());
            obj.put("sysver", info.getSystemVersion());
            obj.put("appver", info.getAppVersion());
            obj.put("idfa", info.getIdfa());
            // android_appver is a fixed literal, while android_sa_appver, android_elbedex_appver
            // and mainVersion all carry getA_appver.
            obj.put("android_appver", "7.6.4");
            obj.put("android_sa_appver", info.getA_appver());
            obj.put("android_elbedex_appver", info.getA_appver());
            // The privacy status is read from PrivacyUtils on every call.
            obj.put("privacyStatus", PrivacyUtils.isPrivacyAgreed());
            obj.put("oaid", info.getOaid());
            obj.put("mainVersion", info.getA_appver());
            obj.put("macaddr", "");
            obj.put("rawmacaddr", info.getMacaddr());
            obj.put("baidu_userid", info.getBaidu_userid());
            obj.put("baidu_channelid", info.getBaidu_channelid());
            // skeyver here matches the skeyver the URL builders put in the query.
            obj.put("skeyver", info.getsKeyVersion());
            obj.put("md5", UserInfoManager.getMd5(context));
            obj.put("nt", NetworkUtils.getNetworkType(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // Builds a server URL and appends the key version, platform flag and app version.
    public String buildServUrl(String relPath) {
        StringBuffer url = new StringBuffer();
        // Uses the active host and, unlike buildApiUrl, adds no accessToken; the session goes in
        // the body's sessionid.
        url.append(RemoteConfig.getActiveUrl());
        url.append("/");
        if (relPath != null) {
            url.append(relPath);
        }
        int sKeyVersion = UserInfoManager.loadSystemInfo(ShowSelfApp.getInstance().getApplicationContext()).getsKeyVersion();
        String versionName = Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName;
        // Example: serv_x.php gives host/serv_x.php?skeyver=K&is_android=1&ver=V.
        if (url.toString().contains("?")) {
            url.append("&skeyver=" + sKeyVersion + "&is_android=1&ver=" + versionName);
        } else {
            url.append("?skeyver=" + sKeyVersion + "&is_android=1&ver=" + versionName);
        }
        AppLog.logWarn("hostaddress：", RemoteConfig.activeUrl);
        return url.toString();
    }


    /**
     * Posts a user search: keyword when non-null, paging, type fixed to 1 and filter_date as
     * subtype; parsed by ResponseParser.parseFriendList.
     */
    public HashMap<Object, Object> searchUser(String searchTxt, int start, int recordNum, int filter_date, Context context) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            addCommonParams(jsonObject, true, true, true, context);
            // A null searchTxt leaves keyword out.
            if (searchTxt != null) {
                jsonObject.put("keyword", searchTxt);
            }
            jsonObject.put("startindex", start);
            jsonObject.put("recordnum", recordNum);
            // type 1 is fixed in every request from this method.
            jsonObject.put("type", 1);
            jsonObject.put("subtype", filter_date);
            object.put("data", jsonObject);
            String requestdate = object.toString();
            AppLog.logWarn("seachUserWithKeyword:requestdate", requestdate);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.searchUserScript), requestdate);
            AppLog.logWarn("seachUserWithKeyword:responseString", responseString);
            if (responseString != null)
                result = ResponseParser.parseFriendList(responseString);
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Posts family_id to getFamilyInfoScript; an empty reply is skipped like a null one.
     */
    public HashMap<Object, Object> getFamilyDetail(int familyId, Context context) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            addCommonParams(jsonObject, true, true, true, context);
            jsonObject.put("family_id", familyId);
            object.put("data", jsonObject);
            String string = object.toString();
            AppLog.logWarn("getFamilyDetial req", string);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getFamilyInfoScript), string);
            AppLog.logWarn("getFamilyDetial resp", responseString);
            if (!TextUtils.isEmpty(responseString)) {
                result = ResponseParser.parseFamilyDetail(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Requests a page of a family board; type goes out as board_type.
     */
    public HashMap<Object, Object> getFamilyBoard(int type, int startindex, int recordnum, Context context) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            addCommonParams(jsonObject, true, true, true, context);
            // board_type carries the caller's type unchanged.
            jsonObject.put("board_type", type);
            jsonObject.put("startindex", startindex);
            jsonObject.put("recordnum", recordnum);
            object.put("data", jsonObject);
            AppLog.logWarn("getFamilyBoard req", object.toString());
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getFamilyBoardScript), object.toString());
            AppLog.logWarn("getFamilyBoard resp", responseString);
            if (!TextUtils.isEmpty(responseString)) {
                result = ResponseParser.parseFamilyList(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Requests share content from serv_get_sharedetail.php; objid goes out as type and isVideo as
     * subtype.
     */
    public HashMap<Object, Object> getShareContent(int objid, int isVideo, int pid, String target, String token,
                                                   String aNickname, String bNickname, String act_name, int roomid) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // The application context stands in because this method takes no context.
            addCommonParams(jsonObject, true, true, true, ShowSelfApp.getInstance().getApplicationContext());
            jsonObject.put("type", objid);
            jsonObject.put("subtype", isVideo);
            // -1 means the field is left out
            if (pid != -1)
                jsonObject.put("pid", pid);
            jsonObject.put("target", target);
            // A null or empty token and act_name are both sent as "".
            jsonObject.put("token", TextUtils.isEmpty(token) ? "" : token);
            jsonObject.put("anickname", aNickname);
            jsonObject.put("bnickname", bNickname);
            jsonObject.put("act_name", !TextUtils.isEmpty(act_name) ? act_name : "");
            if (roomid != -1)
                jsonObject.put("roomid", roomid);
            object.put("data", jsonObject);
            String requestdate = object.toString();
            AppLog.logWarn("getShareContent req", requestdate);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl("serv_get_sharedetail.php"), requestdate);
            AppLog.logWarn("getShareContent resp", responseString);

            if (responseString != null)
                result = ResponseParser.parseShareData(responseString);
            result = checkResponseCode(result, ShowSelfApp.getInstance().getApplicationContext());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Posts a family search with keyword and paging to recommendFamilyScript; parsed by
     * ResponseParser.parseFamilySearchResult.
     */
    public HashMap<Object, Object> searchFamily(String keyword, int start, int recordNum, Context context) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            addCommonParams(jsonObject, true, true, true, context);
            jsonObject.put("keyword", keyword);
            jsonObject.put("startindex", start);
            jsonObject.put("recordnum", recordNum);
            object.put("data", jsonObject);
            AppLog.logWarn("searchFamily req", object.toString());
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.recommendFamilyScript), object.toString());
            AppLog.logWarn("searchFamily resp", responseString);
            if (!TextUtils.isEmpty(responseString)) {
                result = ResponseParser.parseFamilySearchResult(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Requests a page of family discussion entries from getActCommentAltScript; parsed by the same
     * parser as getActivityDiscussions.
     */
    public HashMap<Object, Object> getFamilyDiscuss(int aid, int fuid, int category, int start, int recordNum, Context context) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            addCommonParams(jsonObject, true, true, true, context);
            jsonObject.put("aid", aid);
            jsonObject.put("fuid", fuid);
            jsonObject.put("startindex", start);
            jsonObject.put("recordnum", recordNum);
            jsonObject.put("category", category);
            object.put("data", jsonObject);
            AppLog.logWarn("getFamilyDiscuss req", object.toString());
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getActCommentAltScript), object.toString());
            AppLog.logWarn("getFamilyDiscuss resp", responseString);
            if (!TextUtils.isEmpty(responseString)) {
                result = PhotoHolder.parseActivityComments(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Requests a page of room visitors of getType from serv_getvisiters_shall.php; parsed by
     * ResponseParser.parsePersonList.
     */
    public HashMap<Object, Object> getShowMembers(int roomid, int getType, int page_id, int page_size) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            addCommonParams(jsonObject, true, true, true, ShowSelfApp.getInstance());
            jsonObject.put("roomid", roomid);
            jsonObject.put("type", getType);
            jsonObject.put("startindex", page_id);
            jsonObject.put("recordnum", page_size);
            object.put("data", jsonObject);
            String requestdate = object.toString();
            AppLog.logWarn("getShowMembers req", requestdate);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl("serv_getvisiters_shall.php"), requestdate);
            AppLog.logWarn("getShowMembers resp", responseString);
            if (responseString != null) {
                result = ResponseParser.parsePersonList(responseString);
                if (result != null) {
                    // The requested type is copied into the parsed map for the caller.
                    result.put("type", getType);
                }
            }
            result = checkResponseCode(result, ShowSelfApp.getInstance());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * GET of song search results through buildUrl; parsed by ResponseParser.parseSongList.
     */
    public HashMap<Object, Object> searchSong(String searchTxt) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        try {
            // The search text is URL-encoded here because buildUrl appends values as they are.
            params.put("searchTxt", URLEncoder.encode(searchTxt, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = buildUrl("v2/song/search", params);
        String responseString = HttpClient2.getHttp(url);
        AppLog.logWarn("getRoomMember resp", responseString);
        HashMap<Object, Object> result = null;
        if (responseString != null)
            result = ResponseParser.parseSongList(responseString);
        result = checkResponseCode(result, ShowSelfApp.getInstance());
        return result;
    }


    /**
     * Posts an activity join with aid, pids, mids and note (as intro) to applyActScript; parsed by
     * PhotoHolder.parseStatus.
     */
    public HashMap<Object, Object> applyJoinActivity(int aid, String pids, String mids, String note, Context context) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;

        try {
            JSONObject jsonObject = new JSONObject();
            addCommonParams(jsonObject, true, true, true, context);
            jsonObject.put("aid", aid);
            jsonObject.put("pids", pids);
            jsonObject.put("mids", mids);
            jsonObject.put("intro", note);
            object.put("data", jsonObject);
            String requestdate = object.toString();
            AppLog.logWarn("applyJoinActivity:requestdate", requestdate);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.applyActScript), requestdate);
            AppLog.logWarn("applyJoinActivity:responseString", responseString);
            if (responseString != null)
                result = PhotoHolder.parseStatus(responseString);
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Posts family_id and paging to getFamilyMembersScript; an empty reply is skipped like a null
     * one.
     */
    public HashMap<Object, Object> getFamilyMembers(int familyId, int startIndex, int recordNum, Context context) {
        JSONObject data = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jData = new JSONObject();
            addCommonParams(jData, true, true, true, context);
            jData.put("family_id", familyId);
            jData.put("startindex", startIndex);
            jData.put("recordnum", recordNum);
            data.put("data", jData);
            AppLog.logWarn("getFamilyMember req", data.toString());
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getFamilyMembersScript), data.toString());
            AppLog.logWarn("getFamilyMember resp", responseString);
            if (!TextUtils.isEmpty(responseString)) {
                result = ResponseParser.parseFamilyMembers(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Posts room status sync to serv_getnotif_shall.php; the parsed map does not go through
     * checkResponseCode.
     */
    public HashMap<Object, Object> syncRoomStatus(int roomid, int userId, int line) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            addCommonParams(jsonObject, true, true, true, ShowSelfApp.getInstance());
            jsonObject.put("anchor_uid", userId);
            jsonObject.put("roomid", roomid);
            // line goes out as res_ver.
            jsonObject.put("res_ver", line);
            object.put("data", jsonObject);
            String requestdate = object.toString();
            AppLog.logWarn("syncReq", requestdate);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl("serv_getnotif_shall.php"), requestdate);
            AppLog.logWarn("syncResp", responseString);
            // A null reply returns null.
            if (responseString != null) {
                result = ResponseParser.parseRoomCounts(responseString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Posts a discussion message for activity aid to commentHallScript; category 0 is left out.
     */
    public HashMap<Object, Object> sendActivityDiscuss(int aid, int category, final String note, Context context) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            final JSONObject jsonObject = new JSONObject();
            addCommonParams(jsonObject, true, true, true, context);

            jsonObject.put("act_id", aid);
            if (category != 0) {
                jsonObject.put("category", category);
            }
            jsonObject.put("note", note);
            object.put("data", jsonObject);
            String requestdate = object.toString();
            AppLog.logWarn("sendActivityDiscussMessage:requestdate", requestdate);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.commentHallScript), requestdate);
            AppLog.logWarn("sendActivityDiscussMessage:responseString", responseString);
            if (responseString != null)
                result = ResponseParser.parseJoinInfo(responseString);
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Posts an auction bid with fuid, gid, money and addRate to serv_auctiongift.php; parsed by
     * PhotoHolder.parseStatus.
     */
    public HashMap<Object, Object> sendAuction(int fuid, int gid, int money, int addRate, Context context) {
        JSONObject object = new JSONObject();

        try {
            JSONObject jsonObject = new JSONObject();
            addCommonParams(jsonObject, true, true, true, context);
            jsonObject.put("fuid", fuid);
            jsonObject.put("gid", gid);
            jsonObject.put("money", money);
            jsonObject.put("addrate", addRate);
            object.put("data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body string is taken after the try, so a failed build still sends what was filled.
        String req = object.toString();
        AppLog.logWarn("auction req", req);
        String url = buildServUrl("serv_auctiongift.php");
        String respStr = HttpClient2.postFormUrlEncoded(url, req);
        AppLog.logWarn("auction resp", respStr);

        HashMap<Object, Object> result = null;
        if (!TextUtils.isEmpty(respStr)) {
            result = PhotoHolder.parseStatus(respStr);
        }

        return checkResponseCode(result, context);
    }


    /**
     * Posts family_id and paging to getFamilyApplyInfoScript; parsed by
     * ResponseParser.parseFamilyMessages.
     */
    public HashMap<Object, Object> getFamilyMessages(int familyId, int startIndex, int recordNum, Context context) {
        JSONObject data = new JSONObject();
        HashMap<Object, Object> result = null;

        try {
            JSONObject jData = new JSONObject();
            addCommonParams(jData, true, true, true, context);
            jData.put("family_id", familyId);
            jData.put("startindex", startIndex);
            jData.put("recordnum", recordNum);
            data.put("data", jData);

            AppLog.logWarn("getFamilyMessage req", data.toString());
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getFamilyApplyInfoScript), data.toString());
            AppLog.logWarn("getFamilyMessage resp", responseString);
            if (!TextUtils.isEmpty(responseString)) {
                result = ResponseParser.parseFamilyMessages(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Posts userId as anchor_uid to serv_getprop_shall.php; parsed by PhotoHolder.parseShowProps.
     */
    public HashMap<Object, Object> getPropList(int userId) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            addCommonParams(jsonObject, true, true, true, ShowSelfApp.getInstance());
            jsonObject.put("anchor_uid", userId);
            object.put("data", jsonObject);
            String requestdate = object.toString();
            AppLog.logWarn("getPropList req", requestdate);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl("serv_getprop_shall.php"), requestdate);
            AppLog.logWarn("getPropList resp", responseString);
            if (responseString != null) {
                result = PhotoHolder.parseShowProps(responseString);
            }
            result = checkResponseCode(result, ShowSelfApp.getInstance());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Sends a gift outside a room to serv_sendgiftwithoutroom.php; the result starts as an empty
     * map.
     */
    public HashMap<Object, Object> sendChatGift(final int uid, final int gid, final int giftTplId, final int giftNum, final String category) {
        // params holds the result, not URL parameters.
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        try {
            JSONObject object = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            addCommonParams(jsonObject, true, true, true, ShowSelfApp.getInstance());
            if (category != null) {
                jsonObject.put("category", category);
            }
            jsonObject.put("fuid", uid);
            jsonObject.put("gids", gid);
            if (giftTplId != 0)
                jsonObject.put("gifttpl_id", giftTplId);
            object.put("data", jsonObject);
            String requestdate = object.toString();
            AppLog.logWarn("sendChatGift req", requestdate);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl("serv_sendgiftwithoutroom.php"), requestdate);
            AppLog.logWarn("sendChatGift resp", responseString);
            if (responseString != null)
                params = PhotoHolder.parseGiftPackage(responseString, gid, giftNum);
            params = checkResponseCode(params, ShowSelfApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * Posts adminPropId to buyPrettyNoPath through buildApiUrl; parsed by
     * PhotoHolder.parseMoneyDays.
     */
    public HashMap<Object, Object> buyPrettyProp(int propId, Context context) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            addCommonParams(jsonObject, true, true, true, context);
            jsonObject.put("adminPropId", propId);
            object.put("data", jsonObject);
            String requestdate = object.toString();
            AppLog.logWarn("buyProp:requestdate", requestdate);
            String responseString = HttpClient2.postFormUrlEncoded(buildApiUrl(ApiEndpoints.buyPrettyNoPath), requestdate);
            AppLog.logWarn("buyProp:responseString", responseString);

            if (responseString != null)
                result = PhotoHolder.parseMoneyDays(responseString);
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Posts fixed filters to getFamilyPostersScript; parsed by ResponseParser.parseFamilyPosters.
     */
    public HashMap<Object, Object> getFamilyPosters(Context context) {
        JSONObject data = new JSONObject();
        HashMap<Object, Object> result = null;

        try {
            JSONObject jData = new JSONObject();
            addCommonParams(jData, true, true, true, context);
            // area_id 0, gender 2 and city 0 are fixed values in every request.
            jData.put("area_id", 0);
            jData.put("gender", 2);
            jData.put("city", 0);
            data.put("data", jData);

            AppLog.logWarn("getFamilyPosters req", data.toString());
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getFamilyPostersScript), data.toString());
            AppLog.logWarn("getFamilyPosters resp", responseString);
            if (!TextUtils.isEmpty(responseString)) {
                result = ResponseParser.parseFamilyPosters(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * GET of a page of rooms for one theme through buildUrl2; parsed by parseAttentionRooms with
     * "rooms".
     */
    public HashMap<Object, Object> getThemeRooms(int page_id, int page_size, int themeId) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("startindex",page_id);
        params.put("recordnum", page_size);
        String url = buildUrl2(String.format("v2/homepage/themerooms/%s", themeId + ""), params);
        AppLog.logWarn("getAffinityAnnouncement req", url);
        String responseString = HttpClient2.getHttp(url);
        HashMap<Object, Object> result = null;
        if (responseString != null)
            result = PhotoHolder.parseAttentionRooms(responseString, "rooms");
        result = checkResponseCode(result, ShowSelfApp.getInstance());
        return result;
    }


    /**
     * Posts a room interaction with an action flag and optional fields to serv_interact_shall.php;
     * parsed by ResponseParser.parseActionResult.
     */
    public HashMap<Object, Object> sendPrivilege(int roomid, int userId, int flag, String media_key, String safe_key, int priFlag, int gameId, int isAnonymous, Context context) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> params = null;
        try {
            JSONObject jsonObject = new JSONObject();
            addCommonParams(jsonObject, true, true, true, context);
            jsonObject.put("roomid", roomid);
            // isAnonymous is sent as def_anonymous on every call.
            jsonObject.put("def_anonymous", isAnonymous);
            if (userId != 0)
                jsonObject.put("fuid", userId);
            jsonObject.put("action", flag);
            if (media_key != null)
                jsonObject.put("note", media_key);
            if (safe_key != null)
                jsonObject.put("note1", safe_key);
            // priFlag -1 leaves flag out and gameId is sent only when positive; userId 0,
            // media_key null and safe_key null are also left out.
            if (priFlag != -1)
                jsonObject.put("flag", priFlag);
            if (gameId > 0)
                jsonObject.put("gameid", gameId);
            object.put("data", jsonObject);
            String requestdate = object.toString();
            AppLog.logDebug("sendPrivilegeRequest req", requestdate);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl("serv_interact_shall.php"), requestdate);
            AppLog.logDebug("sendPrivilegeRequest resp", responseString);
            if (responseString != null) {
                // checkResponseCode runs only when parsing returned a map.
                params = ResponseParser.parseActionResult(responseString, flag);
                if (params != null)
                    params = checkResponseCode(params, context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * Posts adminPropId to buyClothesPath through buildApiUrl; parsed by
     * PhotoHolder.parseMoneyDays.
     */
    public HashMap<Object, Object> buyClothesProp(int adminPropId, Context context) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            addCommonParams(jsonObject, true, true, true, context);
            jsonObject.put("adminPropId", adminPropId);
            object.put("data", jsonObject);
            String requestdate = object.toString();
            AppLog.logWarn("buyProp:requestdate", requestdate);
            String responseString = HttpClient2.postFormUrlEncoded(buildApiUrl(ApiEndpoints.buyClothesPath), requestdate);
            AppLog.logWarn("buyProp:responseString", responseString);

            if (responseString != null)
                result = PhotoHolder.parseMoneyDays(responseString);
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Posts paging and an optional type to serv_get_shalllist.php; parsed by parseAttentionRooms
     * with "rooms".
     */
    public HashMap<Object, Object> getFollowRoomList(Integer type, int page_id, int page_size) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            addCommonParams(jsonObject, true, true, true, ShowSelfApp.getInstance());
            jsonObject.put("startindex", page_id);
            jsonObject.put("recordnum", page_size);
            if (type != null) {
                jsonObject.put("type", type);
            }
            object.put("data", jsonObject);
            String requestdate = object.toString();
            AppLog.logWarn("getFllowRoomList req", requestdate);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl("serv_get_shalllist.php"), requestdate);
            AppLog.logWarn("getFllowRoomList resp", responseString);
            if (responseString != null) {
                result = PhotoHolder.parseAttentionRooms(responseString, "rooms");
            }
            result = checkResponseCode(result, ShowSelfApp.getInstance());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Requests a room's themes as a GET; the data object is only logged.
     */
    public HashMap<Object, Object> getShowRoomTheme(int roomId) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            addCommonParams(jsonObject, true, true, true, ShowSelfApp.getInstance());
            object.put("data", jsonObject);
            AppLog.logWarn("getShowRoomTheme req", object.toString());
            // The room id fills the path: room 8 gives v2/homepage/rooms/8.
            String responseString = HttpClient2.getHttp(buildApiUrl("v2/homepage/rooms/" + roomId));
            AppLog.logWarn("getShowRoomTheme resp", responseString);
            if (responseString != null) {
                result = PhotoHolder.parseRoomThemes(responseString, "roominfolist");
            }
            result = checkResponseCode(result, ShowSelfApp.getInstance());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 赠送礼物
     *
     * @param fuid       被赠送人Uid
     * @param gids       礼物id
     * @param giftcount  为 -1 时不传
     * @param gifttpl_id 为 0 时不传
     * @param category   为 null 时不传
     * @param roomid     roomid
     */
    @SuppressWarnings({"unchecked"})
    public HashMap<Object, Object> sendGift(int type, int roomid, int fuid, int giftcount, int gids,
                                            int gifttpl_id, String category) {
        // Gives a gift in a room; the result is built inline from the reply.
        HashMap<Object, Object> returnMap = new HashMap<>();
        try {
            String url = buildServUrl("serv_givegift_shall.php");
            JSONObject dataObject = new JSONObject();
            JSONObject postObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, ShowSelfApp.getInstance());
            dataObject.put("roomid", roomid);
            if (category != null)
                dataObject.put("category", category);
            if (giftcount != -1)
                dataObject.put("giftcount", giftcount);
            dataObject.put("type", type);
            dataObject.put("fuid", fuid);
            dataObject.put("gids", gids);
            if (gifttpl_id != 0)
                dataObject.put("gifttpl_id", gifttpl_id);
            postObject.put("data", dataObject);
            String postDataStr = postObject.toString();
            AppLog.logWarn("sendShowGift req", postDataStr);
            String resultStr = HttpClient2.postFormUrlEncoded(url, postDataStr);
            AppLog.logWarn("sendShowGift resp", resultStr);
            if (resultStr != null) {
                // A literal "fail" reply sets connect to 1.
                if (resultStr.equals("fail")) {
                    returnMap.put("connect", 1);
                } else {
                    JSONObject resultObj;
                    JSONObject innerobj = null;
                    returnMap.put("connect", 0);
                    resultObj = new JSONObject(resultStr);
                    JSONObject returninfoJson = resultObj.optJSONObject(ResponseParser.statusKey);
                    innerobj = resultObj.optJSONObject(ResponseParser.dataKey);
                    // A reply without a status object returns null.
                    if (returninfoJson == null)
                        return null;
                    // statuscode is text parsed into an int.
                    int code = Integer.parseInt(returninfoJson.optString("statuscode"));
                    String message = returninfoJson.optString("message");
                    returnMap.put(ApiEndpoints.statusCodeKey, code);
                    returnMap.put(ApiEndpoints.messageKey, message);
                    // On status 0 the data fields are copied into the map.
                    if (code == 0) {
                        int money = innerobj.optInt("money");
                        String anim_url = innerobj.optString("anim_url");
                        returnMap.put("money", money);
                        returnMap.put("anim", anim_url);
                        returnMap.put("flower", innerobj.optInt("flower"));
                        returnMap.put("flowernum", innerobj.optInt("flower_user_num"));
                        returnMap.put("descr", innerobj.optString("descr"));
                        returnMap.put("flower_verify_time", innerobj.optInt("flower_verify_time"));
                        returnMap.put("event_cost", innerobj.optInt("event_cost"));
                        returnMap.put("eventTypeId", innerobj.optInt("eventTypeId"));
                        returnMap.put("eventSubtype", innerobj.optString("eventSubtype"));
                        // gift_list is a LinkedHashMap keyed by each item's tag, keeping server
                        // order.
                        JSONArray array = innerobj.optJSONArray("gift_list");
                        if (array != null && array.length() > 0) {
                            LinkedHashMap<String, ArrayList<GiftBean>> gift_list = new LinkedHashMap<>();
                            ArrayList<GiftBean> giftBean;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject giftobject = array.optJSONObject(i);
                                String giftid = giftobject.optString("tag");
                                // GiftBean.jsonToBean turns one item into a list stored under its
                                // tag.
                                giftBean = GiftBean.jsonToBean(giftid, giftobject);
                                gift_list.put(giftid, giftBean);
                            }
                            returnMap.put("gift_list", gift_list);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // checkResponseCode runs outside the try on whatever returnMap holds.
        return checkResponseCode(returnMap, ShowSelfApp.getInstance());
    }


    /**
     * 道具操作，roomid、module 为 -1 时不传
     */
    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> useProp(int admin_pid, int uid, int fuid, int used, int roomid,
                                           int module, Context mContext) {
        // Posts a prop use to buyPropScript; roomid -1 and module -1 are left out, and module goes
        // out as type.
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject obj = new JSONObject();
            addCommonParams(obj, true, true, true, mContext);
            obj.put("admin_pid", admin_pid);
            obj.put("uid", uid);
            obj.put("fuid", fuid);
            obj.put("used", used);
            if (roomid != -1)
                obj.put("roomid", roomid);
            if (module != -1)
                obj.put("type", module);
            postObject.put("data", obj);
            String postData = postObject.toString();
            AppLog.logWarn("buyProp:requestdate", postData);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.buyPropScript), postData);
            AppLog.logWarn("buyProp:responseString", responseString);
            if (responseString != null)
                returnMap = PhotoHolder.parseUserAccount(responseString);
            returnMap = checkResponseCode(returnMap, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }


    /**
     * Posts a friend list request to getFriendsAltScript; parsed by
     * ResponseParser.parseFriendList.
     */
    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> getFriendsByUid(int fuid, int type, int startindex, int recordnum,
                                                   Context mContext) {
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataobj = new JSONObject();
            addCommonParams(dataobj, true, true, true, mContext);
            dataobj.put("startindex", startindex);
            dataobj.put("recordnum", recordnum);
            dataobj.put("type", type);
            dataobj.put("fuid", fuid);
            postObject.put("data", dataobj);
            String postDataStr = postObject.toString();
            AppLog.logWarn("getFriendsWithUid:requestdate", postDataStr);
            String resultStr = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getFriendsAltScript), postDataStr);
            AppLog.logWarn("getFriendsWithUid:responseString", resultStr);
            if (resultStr != null)
                returnMap = ResponseParser.parseFriendList(resultStr);
            returnMap = checkResponseCode(returnMap, mContext);
            // The requested type is copied into the result after checkResponseCode.
            returnMap.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }


    /**
     * Posts msgbox 1 and the current time in seconds to getNotifScript; parsed by
     * PhotoHolder.parseMessageUsers.
     */
    public HashMap<Object, Object> getShowSelfMessages() {
        long currentTime = System.currentTimeMillis() / 1000;
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true,
                    ShowSelfApp.getInstance());
            dataObject.put("msgbox", 1);
            dataObject.put("dateline", currentTime);
            postObject.put("data", dataObject);
            String postDataStr = postObject.toString();
            AppLog.logWarn("getShowSelfMsg req", postDataStr);
            String resultStr = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getNotifScript), postDataStr);
            AppLog.logWarn("getShowSelfMsg resp", resultStr);
            if (resultStr != null) {
                returnMap = PhotoHolder.parseMessageUsers(resultStr);
            }
            returnMap = checkResponseCode(returnMap, ShowSelfApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnMap;
    }


    /**
     * Posts an activation to activateScript; parsed by PhotoHolder.parseSimpleResult.
     */
    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> activate(String imgkey, int code, Context mContext) {
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataobj = new JSONObject();
            addCommonParams(dataobj, true, true, true, mContext);
            // A null or empty imgkey leaves type out, and code 0 leaves param1 out.
            if (imgkey != null && !"".equals(imgkey))
                dataobj.put("type", imgkey);
            if (code != 0)
                dataobj.put("param1", code);
            postObject.put("data", dataobj);
            String postDataStr = postObject.toString();
            AppLog.logWarn("serActivate:requestString", postDataStr);
            String resultStr = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.activateScript), postDataStr);
            AppLog.logWarn("serActivate:responseString", resultStr);
            if (resultStr != null)
                returnMap = PhotoHolder.parseSimpleResult(resultStr);
            returnMap = checkResponseCode(returnMap, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }


    /**
     * 座驾购买接口
     */
    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> buyAdminProp(int adminPropId, Context mContext) {
        // Buys a vehicle prop by posting adminPropId as JSON to buyVehiclePath.
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataobj = new JSONObject();
            addCommonParams(dataobj, true, true, true, mContext);
            dataobj.put("adminPropId", adminPropId);
            postObject.put("data", dataobj);
            String postDataStr = postObject.toString();
            AppLog.logWarn("buyProp:requestdate", postDataStr);
            // Posted as application/json through buildApiUrl.
            String response = HttpClient2.postStringEntity(buildApiUrl(ApiEndpoints.buyVehiclePath), postDataStr, "application/json", false);
            AppLog.logWarn("buyProp:responseString", response);
            if (response != null) {
                returnMap = PhotoHolder.parseSimpleResult(response);
            }
            returnMap = checkResponseCode(returnMap, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }


    /**
     * 获取游戏信息
     *
     * @param gameId 为 0 时不传
     */
    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> getGameInfo(int type, int gameId, Context mContext) {
        // Posts a game info request to recommendGameScript; gameId 0 is left out.
        String url = buildServUrl(ApiEndpoints.recommendGameScript);
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataobj = new JSONObject();
            addCommonParams(dataobj, true, true, true, mContext);
            dataobj.put("type", type);
            if (gameId != 0) {
                dataobj.put("game_id", gameId);
            }
            postObject.put("data", dataobj);
            String postDataStr = postObject.toString();
            AppLog.logWarn("getGameInfo req", postDataStr);
            String response = HttpClient2.postFormUrlEncoded(url, postDataStr);
            AppLog.logWarn("getGameInfo resp", response);
            if (response != null) {
                returnMap = ResponseParser.parseGameInfo(response);
            }
            returnMap = checkResponseCode(returnMap, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }


    /**
     * 获取歌曲详情
     */
    public HashMap<Object, Object> getSongDetail(String songId) {
        // GET of one song's detail through buildUrl; songId is joined into the path as given.
        String url = buildUrl("v2/song/" + songId, new HashMap<Object, Object>());
        String resultString = HttpClient2.getHttp(url);
        AppLog.logWarn("getRoomMember resp", resultString);
        HashMap<Object, Object> map = null;
        if (resultString != null) {
            map = ResponseParser.parseClickSongs(resultString);
        }
        return checkResponseCode(map, ShowSelfApp.getInstance());
    }


    /**
     * 设置用户拉黑状态
     */
    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> setBlockState(int fuid, int type, Context mContext) {
        // Posts fuid and type to manageBlacklistScript; parsed by PhotoHolder.parseSimpleResult.
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataobj = new JSONObject();
            addCommonParams(dataobj, true, true, true, mContext);
            dataobj.put("fuid", fuid);
            dataobj.put("type", type);
            postObject.put("data", dataobj);
            String postDataStr = postObject.toString();
            AppLog.logWarn("setBlockState:requestdate", postDataStr);
            String resultStr = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.manageBlacklistScript), postDataStr);
            AppLog.logWarn("setBlockState:responseString", resultStr);
            if (resultStr != null)
                returnMap = PhotoHolder.parseSimpleResult(resultStr);
            returnMap = checkResponseCode(returnMap, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }


    /**
     * VIP兑换接口
     *
     * @param productid 商品id
     */
    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> buyVip(int productid, Context mContext) {
        // Buys VIP by posting productid as JSON to buyVipPath.
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataobj = new JSONObject();
            addCommonParams(dataobj, true, true, true, mContext);
            // The key here is productId, while exchangeVipWithGold sends product_id.
            dataobj.put("productId", productid);
            postObject.put("data", dataobj);
            String postDataStr = postObject.toString();
            AppLog.logWarn("goldExchangeVip:requestdate", postDataStr);
            String response = HttpClient2.postStringEntity(buildApiUrl(ApiEndpoints.buyVipPath), postDataStr, "application/json", false);
            AppLog.logWarn("goldExchangeVip:responseString", response);
            if (response != null)
                returnMap = PhotoHolder.parseMoneyDays(response);
            returnMap = checkResponseCode(returnMap, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }


    /**
     * GET of coupons for one prop; propId fills userCouponsPath before buildApiUrl.
     */
    public HashMap<Object, Object> getItemDetail(Context mContext, int propId) {
        String url = buildApiUrl(String.format(ApiEndpoints.userCouponsPath,
                propId));
        String resultString = HttpClient2.getHttp(url);
        HashMap<Object, Object> map = null;
        if (resultString != null)
            map = ResponseParser.parseTicketList(resultString);
        map = checkResponseCode(map, mContext);
        return map;
    }


    /**
     * 点歌列表
     *
     * @param roomid     房间id
     * @param startIndex 开始位置
     * @param recordNum  每页多少条
     */
    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> getAnchorSongList(int roomid, int startIndex,
                                                int recordNum, Context mContext) {
        // Posts room id and paging to a coreservice .do path; parsed by
        // ResponseParser.parseSongList.
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            String url = buildApiUrl("coreservice/adminAnchorSong/song/getSongListByRoomid.do");
            JSONObject dataobj = new JSONObject();
            addCommonParams(dataobj, true, true, true, mContext);
            dataobj.put("roomid", roomid);
            dataobj.put("startindex", startIndex);
            dataobj.put("recordnum", recordNum);
            postObject.put("data", dataobj);
            String postDataStr = postObject.toString();
            AppLog.logWarn("getSongList:requestdate", postDataStr);
            String resultStr = HttpClient2.postFormUrlEncoded(url, postDataStr);
            AppLog.logWarn("getSongList:responseString", resultStr);
            if (resultStr != null)
                returnMap = ResponseParser.parseSongList(resultStr);
            returnMap = checkResponseCode(returnMap, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }


    /**
     * Posts push_switch to updatePushSwitchScript; parsed by ResponseParser.parseStatusAndData.
     */
    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> setAllMessagePush(int push, Context mContext) {
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataobj = new JSONObject();
            addCommonParams(dataobj, true, true, true, mContext);
            dataobj.put("push_switch", push);
            postObject.put("data", dataobj);
            String postDataStr = postObject.toString();
            AppLog.logWarn("setMessageAll:requestdate", postDataStr);
            String resultStr = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.updatePushSwitchScript), postDataStr);
            AppLog.logWarn("setMessageAll:responseString", resultStr);
            if (resultStr != null)
                returnMap = ResponseParser.parseStatusAndData(resultStr);
            returnMap = checkResponseCode(returnMap, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }


    /**
     * 活动中修改宣言
     *
     * @param aid  活动id
     * @param uid  用户id
     * @param note 宣言内容
     */
    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> changeActivityNote(int aid, int uid,
                                                      String note, Context mContext) {
        // Posts aid, uid as fuid and note to updateActIntroScript; parsed by
        // PhotoHolder.parseSimpleResult.
        String url = buildServUrl(ApiEndpoints.updateActIntroScript);
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataobj = new JSONObject();
            addCommonParams(dataobj, true, true, true, mContext);
            dataobj.put("aid", aid);
            dataobj.put("fuid", uid);
            dataobj.put("note", note);
            postObject.put("data", dataobj);
            String postDataStr = postObject.toString();
            AppLog.logWarn("changeActivityDeclaration:requestdate", postDataStr);
            String resultStr = HttpClient2.postFormUrlEncoded(url, postDataStr);
            AppLog.logWarn("changeActivityDeclaration:responseString", resultStr);
            if (resultStr != null)
                returnMap = PhotoHolder.parseSimpleResult(resultStr);
            returnMap = checkResponseCode(returnMap, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }


    /**
     * @param type       收入类型
     * @param roomid     房间号
     * @param anchor_uid 主播uid
     */
    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> getGiftNotices(int type, int roomid,
                                                  int anchor_uid, int startIndex, int recordnum) {
        // Posts paging, type, room and anchor to serv_rcvgift_shall.php; parsed by
        // ResponseParser.parseGiftData with type.
        String url = buildServUrl("serv_rcvgift_shall.php");
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true,
                    ShowSelfApp.getInstance());
            dataObject.put("startindex", startIndex);
            dataObject.put("recordnum", recordnum);
            dataObject.put("type", type);
            dataObject.put("roomid", roomid);
            dataObject.put("anchor_uid", anchor_uid);
            postObject.put("data", dataObject);
            String postDataStr = postObject.toString();
            AppLog.logWarn("getGiftNotice req", postDataStr);
            String resultStr = HttpClient2.postFormUrlEncoded(url, postDataStr);
            AppLog.logWarn("getGiftNotice resp", resultStr);
            if (resultStr != null)
                returnMap = ResponseParser.parseGiftData(resultStr, type);
            returnMap = checkResponseCode(returnMap,
                    ShowSelfApp.getInstance());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }


    /**
     * 获得特殊消息
     *
     * @param sub_category 为 0 时不传
     * @param pushid       为 0 时不传
     */
    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> getSpecialNews(int category, int sub_category,
                                                  int pushid, Context mContext) {
        // Posts category and optional sub_category and pushid to serv_get_specialnews.php; 0
        // leaves either out.
        String url = buildServUrl("serv_get_specialnews.php");
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, mContext);
            dataObject.put("category", category);
            if (sub_category != 0)
                dataObject.put("sub_category", sub_category);
            if (pushid != 0)
                dataObject.put("pushid", pushid);
            postObject.put("data", dataObject);

            String postDataStr = postObject.toString();
            AppLog.logWarn("getSpecialnews req", postDataStr);
            String resultStr = HttpClient2.postFormUrlEncoded(url, postDataStr);
            AppLog.logWarn("getSpecialnews resp", resultStr);
            if (resultStr != null)
                returnMap = PhotoHolder.parseSpecialNews(resultStr);
            returnMap = checkResponseCode(returnMap, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }


    /**
     * 消息推送
     *
     * @param push 消息推送开关
     * @param fuid 好友的uid
     * @param type 消息推送类型
     */
    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> setMessagePush(int push, int fuid, int type, Context mContext) {
        // Posts push, type and fuid to updateFriendshipScript; parsed by
        // ResponseParser.parseStatusAndData.
        String url = buildServUrl(ApiEndpoints.updateFriendshipScript);
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataobj = new JSONObject();
            addCommonParams(dataobj, true, true, true, mContext);
            dataobj.put("push", push);
            dataobj.put("type", type);
            dataobj.put("fuid", fuid);
            postObject.put("data", dataobj);
            String postDataStr = postObject.toString();
            AppLog.logWarn("setMessage:requestdate", postDataStr);
            String resultStr = HttpClient2.postFormUrlEncoded(url, postDataStr);
            AppLog.logWarn("setMessage:responseString", resultStr);
            if (resultStr != null)
                returnMap = ResponseParser.parseStatusAndData(resultStr);
            returnMap = checkResponseCode(returnMap, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }


    /**
     * Posts fuid and type to updateDpRelationScript; parsed by PhotoHolder.parseSimpleResult.
     */
    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> changeDancerRelation(int fuid, int type, Context mContext) {
        String url = buildServUrl(ApiEndpoints.updateDpRelationScript);
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, mContext);
            dataObject.put("fuid", fuid);
            dataObject.put("type", type);
            postObject.put("data", dataObject);
            String postDataStr = postObject.toString();
            AppLog.logWarn("changeDancerRelation req", postDataStr);
            String resultStr = HttpClient2.postFormUrlEncoded(url, postDataStr);
            AppLog.logWarn("changeDancerRelation resp", resultStr);
            if (resultStr != null)
                returnMap = PhotoHolder.parseSimpleResult(resultStr);
            returnMap = checkResponseCode(returnMap, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }


    /**
     * 获得礼包
     */
    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> getGiftPackage(int pid, Context mContext) {
        // Posts pid to getGiftPackagesScript; parsed by PhotoHolder.parseSimpleResult.
        String url = buildServUrl(ApiEndpoints.getGiftPackagesScript);
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataobj = new JSONObject();
            addCommonParams(dataobj, true, true, true, mContext);
            dataobj.put("pid", pid);
            postObject.put("data", dataobj);
            String postDataStr = postObject.toString();
            AppLog.logWarn("getGiftPackage:requestdate", postDataStr);
            String resultStr = HttpClient2.postFormUrlEncoded(url, postDataStr);
            AppLog.logWarn("getGiftPackage:responseString", resultStr);
            if (resultStr != null)
                returnMap = PhotoHolder.parseSimpleResult(resultStr);
            returnMap = checkResponseCode(returnMap, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }


    /**
     * 获取互动消息
     */
    public HashMap<Object, Object> getInteractMessages(int action) {
        // Posts only an action to serv_interact_shall.php, the endpoint sendPrivilege also uses;
        // parsed by PhotoHolder.parseMessageUsers.
        String url = buildServUrl("serv_interact_shall.php");
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true,
                    ShowSelfApp.getInstance());
            dataObject.put("action", action);
            postObject.put("data", dataObject);
            String postDataStr = postObject.toString();
            AppLog.logWarn("getShowSelfMsg req", postDataStr);
            String resultStr = HttpClient2.postFormUrlEncoded(url, postDataStr);
            AppLog.logWarn("getShowSelfMsg resp", resultStr);
            if (resultStr != null)
                returnMap = PhotoHolder.parseMessageUsers(resultStr);
            returnMap = checkResponseCode(returnMap, ShowSelfApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnMap;
    }


    /**
     * 分享回调
     *
     * @param type       分享类型
     * @param share_type 三方分享渠道
     * @param task_id    任务ID，为 0 时不传，放在 data 之外
     */
    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> reportShareCallback(int task_id, int type,
                                                       int share_type, Context mContext) {
        // Reports a share to completeTaskScript with type and share_type.
        String url = buildServUrl(ApiEndpoints.completeTaskScript);
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataobj = new JSONObject();
            addCommonParams(dataobj, true, true, true, mContext);
            dataobj.put("type", type);
            dataobj.put("share_type", share_type);
            postObject.put("data", dataobj);
            // task_id goes at the root beside data, and only when non-zero.
            if (task_id != 0)
                postObject.put("task_id", task_id);
            String postDataStr = postObject.toString();
            AppLog.logWarn("shareCallBack req", postDataStr);
            String resultStr = HttpClient2.postFormUrlEncoded(url, postDataStr);
            AppLog.logWarn("shareCallBack resp", resultStr);
            if (resultStr != null)
                returnMap = PhotoHolder.parseSimpleResult(resultStr);
            returnMap = checkResponseCode(returnMap, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }


    /**
     * 开启或关闭私聊接口
     */
    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> changePrivateCallStatus(int status, int rateid, Context mContext) {
        // Posts status and rateid to ppCallUserSetupScript; parsed by
        // PhotoHolder.parseSimpleResult.
        String url = buildServUrl(ApiEndpoints.ppCallUserSetupScript);
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataobj = new JSONObject();
            addCommonParams(dataobj, true, true, true, mContext);
            dataobj.put("status", status);
            dataobj.put("rateid", rateid);
            postObject.put("data", dataobj);
            String postDataStr = postObject.toString();
            AppLog.logWarn("changePrivateCallDetial:requestdate", postDataStr);
            String resultStr = HttpClient2.postFormUrlEncoded(url, postDataStr);
            AppLog.logWarn("changePrivateCallDetial:responseString", resultStr);
            if (resultStr != null)
                returnMap = PhotoHolder.parseSimpleResult(resultStr);
            returnMap = checkResponseCode(returnMap, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }


    /**
     * 查询用户礼物相关的人员列表，type 为 1 或 3 时解析结果
     */
    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> getGiftPersons(int fuid, int type,
                                                  int startindex, int recordnum, Context mContext) {
        // Posts fuid, type and paging to getUserGiftsByRankScript.
        String url = buildServUrl(ApiEndpoints.getUserGiftsByRankScript);
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataobj = new JSONObject();
            addCommonParams(dataobj, true, true, true, mContext);
            dataobj.put("startindex", startindex);
            dataobj.put("recordnum", recordnum);
            dataobj.put("type", type);
            dataobj.put("fuid", fuid);
            postObject.put("data", dataobj);
            String postDataStr = postObject.toString();
            AppLog.logWarn("getGiftPersonsWithUid:requestdate", postDataStr);
            String resultStr = HttpClient2.postFormUrlEncoded(url, postDataStr);
            AppLog.logWarn("getGiftPersonsWithUid:responseString", resultStr);
            if (resultStr != null) {
                // Type 1 and 3 use different parsers; any other type leaves the map null.
                if (type == 1)
                    returnMap = ResponseParser.parseGiftSenders(resultStr);
                else if (type == 3)
                    returnMap = PhotoHolder.parseGiftList(resultStr);
            }
            returnMap = checkResponseCode(returnMap, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }


    /**
     * Posts common params to v2/mall/<rankId>; parsed by GetStorePropParser.parseToMap.
     */
    public HashMap<Object, Object> getArmyContribution(int rankId, Context mContext) {
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataobj = new JSONObject();
            addCommonParams(dataobj, true, true, true, mContext);
            postObject.put("data", dataobj);

            String postDataStr = postObject.toString();
            AppLog.logWarn("getArmyContribution req", postDataStr);
            // %s survives buildApiUrl and is filled with rankId afterwards.
            String strurl = buildApiUrl("v2/mall/%s");
            String respose = HttpClient2.postFormUrlEncoded(String.format(strurl, "" + rankId),
                    postDataStr);
            AppLog.logWarn("getArmyContribution resp", respose);
            if (respose != null) {
                returnMap = GetStorePropParser.parseToMap(respose);
            }
            // The session check uses the application object, not mContext.
            returnMap = checkResponseCode(returnMap, ShowSelfApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnMap;
    }


    /**
     * 消息点击率统计接口
     */
    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> reportMessageStatistics(int type, int pushid,
                                                           int foxid, Context mContext) {
        // Posts type, pushid and foxid to dealSysMessageScript; parsed by
        // PhotoHolder.parseSimpleResult.
        String url = buildServUrl(ApiEndpoints.dealSysMessageScript);
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataobj = new JSONObject();
            addCommonParams(dataobj, true, true, true, mContext);
            dataobj.put("type", type);
            dataobj.put("pushid", pushid);
            dataobj.put("foxid", foxid);
            postObject.put("data", dataobj);
            String postDataStr = postObject.toString();
            AppLog.logWarn("statisticsMessage:requestdate", postDataStr);
            String resultStr = HttpClient2.postFormUrlEncoded(url, postDataStr);
            AppLog.logWarn("statisticsMessage:responseString", resultStr);
            if (resultStr != null)
                returnMap = PhotoHolder.parseSimpleResult(resultStr);
            returnMap = checkResponseCode(returnMap, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }


    /**
     * 图片上传，结果中附带 messageInfo 与 newHandle
     */
    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> uploadPhoto(int uid, String picturePath,
                                               Context context, MessageInfo messageInfo, boolean handle) {
        // Uploads a chat image for uid and attaches messageInfo and handle to the result.
        HashMap<Object, Object> returnMap = null;
        try {
            File file = null;
            if (picturePath != null) {
                file = new File(picturePath);
                // The existence check only logs.
                if (file.exists()) {
                    AppLog.logWarn("audio.isexit()------------>", "true"
                            + picturePath);
                }
            }
            HashMap<Object, Object> urlParmas = new HashMap<>();
            // platform 3 and isCheckDisable false go into the buildUrl2 query.
            urlParmas.put("platform", 3);
            urlParmas.put("isCheckDisable", Boolean.FALSE);
            String strurl = buildUrl2(
                    String.format(ApiEndpoints.msgPicUploadPath, uid),
                    urlParmas);
            // The file goes under the field name image.
            String responseString = HttpClient2.postChatFile(strurl,
                    file, "image");
            AppLog.logWarn("uploadPhoto:responseString", responseString);
            if (responseString != null) {
                returnMap = ResponseParser.parseImageUrls(responseString);
            }
            returnMap = checkResponseCode(returnMap, context);
            // messageInfo and newHandle are attached after checkResponseCode.
            if (returnMap != null) {
                returnMap.put("messageInfo", messageInfo);
                returnMap.put("newHandle", handle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnMap;
    }


    /**
     * 获得荣耀拍卖列表数据
     */
    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> getGloryList(int startindex, int recordnum, Context mContext) {
        // Posts paging to serv_get_auctionlist.php; parsed by PhotoHolder.parseAuctionList.
        String url = buildServUrl("serv_get_auctionlist.php");
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataobj = new JSONObject();
            addCommonParams(dataobj, true, true, true, mContext);
            dataobj.put("startindex", startindex);
            dataobj.put("recordnum", recordnum);
            postObject.put("data", dataobj);
            String postDataStr = postObject.toString();
            AppLog.logWarn("getGloryList:requestdate", postDataStr);
            String resultStr = HttpClient2.postFormUrlEncoded(url, postDataStr);
            AppLog.logWarn("getGloryList:responseString", resultStr);
            if (resultStr != null)
                returnMap = PhotoHolder.parseAuctionList(resultStr);
            returnMap = checkResponseCode(returnMap, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }



	/**
	 * 获取礼物
	 */
	public HashMap<Object, Object> getSystemGifts(int startIndex, int recordNum, Context context) {
		// Posts paging to getSysGiftsScript; parsed by ResponseParser.parseGiftsAndProps.
		HashMap<Object, Object> gifts = null;

		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("startindex", startIndex);
			data.put("recordnum", recordNum);
			postData.put("data", data);

			String requestdate = postData.toString();
			AppLog.d("getSystemGifts:requestdate", requestdate);

			String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getSysGiftsScript), requestdate);
			AppLog.d("getSystemGifts:responseString", responseString);

			if (responseString != null) {
				gifts = ResponseParser.parseGiftsAndProps(responseString);
			}

			gifts = checkResponseCode(gifts, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return gifts;
	}

	/**
	 * 确认验证码
	 */

	public HashMap<Object, Object> submitIdentifyingCode(String mobile, int type, String account, String code, Context context) {
		// Posts mobile, type, optional account and the code to bindMobileScript.
		HashMap<Object, Object> response = null;
		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("type", type);
			data.put("mobile", mobile);
			if (account != null) {
				data.put("account", account);
			}
			// The code goes out under the key yz.
			data.put("yz", code);
			postData.put("data", data);

			String requestdate = postData.toString();

			AppLog.d("submitIdentifyingCode:requestdate", requestdate);

			String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.bindMobileScript), requestdate);
			AppLog.d("submitIdentifyingCode:responseString", responseString);

			if (responseString != null) {
				response = PhotoHolder.parseUserAccount(responseString);
			}

			response = checkResponseCode(response, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return response;
	}



	/**
	 * 上传视频
	 */

	public HashMap<Object, Object> uploadVideo(String video, boolean compressed, Context context, MessageInfo messageInfo) {
		// Uploads a chat video and attaches the path, compressed flag and messageInfo to the
		// result.
		HashMap<Object, Object> response = null;
		try {
			File realFile = null;
			if (video != null) {
				realFile = new File(video);
			}
			HashMap<Object, Object> parameters = new HashMap<Object, Object>();
			parameters.put("platform", 3);
			AppLog.a("chatSendVideo", "---" + System.currentTimeMillis());
			// The file goes under the field name videoStream, with platform 3 in the query.
			String responseString = HttpClient2.postChatFile(buildUrl2(ApiEndpoints.msgVideoUploadPath, parameters), realFile, "videoStream");
			AppLog.a("chatSendVideo", "---" + System.currentTimeMillis());
			AppLog.d("uploadVideo:responseString", responseString);
			if (responseString != null) {
				response = ResponseParser.parseVideoUrl(responseString);
				// The extra keys are added before checkResponseCode.
				if (null != response) {
					response.put("videoPath", video);
					response.put("compressed", compressed);
					response.put("messageInfo", messageInfo);
				}
			}
			response = checkResponseCode(response, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}


	/**
	 * 获取格子奖励
	 */

	public HashMap<Object, Object> getGridReward(Context context) {
		// Posts common params to getHallTaskExtScript; parsed by PhotoHolder.parseSignInRewards.
		HashMap<Object, Object> map = null;
		JSONObject data = new JSONObject();

		JSONObject data2 = new JSONObject();
		// addCommonParams catches its own JSONException, so it sits outside the try.
		addCommonParams(data2, true, true, true, context);
		try {
			data.put("data", data2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String resp = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getHallTaskExtScript), data.toString());
		AppLog.d("getGridReward resp", resp);
		if (resp != null) {
			map = PhotoHolder.parseSignInRewards(resp);
		}
		map = checkResponseCode(map, context);

		return map;

	}



	/**
	 * 根据类型获取不同的商品
	 */

	public HashMap<Object, Object> getSystemProductWithType(String category, int startIndex, int recordNum, String subCategory, int actId, int roomId, Context context) {
		// Posts category, paging and subcategory to getSysProductsScript; parsed by
		// PhotoHolder.parseProductsResponse.
		HashMap<Object, Object> response = null;
		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("category", category);
			data.put("startindex", startIndex);
			data.put("recordnum", recordNum);
			data.put("subcategory", subCategory);
			// actId -1 and roomId -1 are left out.
			if (actId != -1) {
				data.put("act_id", actId);
			}
			if (roomId != -1) {
				data.put("roomid", roomId);
			}
			postData.put("data", data);

			String requestdate = postData.toString();
			AppLog.d("getSystemProductWithType:requestdate", requestdate);

			String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getSysProductsScript), requestdate);
			AppLog.d("getSystemProductWithType:responseString", responseString);

			if (responseString != null) {
				response = PhotoHolder.parseProductsResponse(responseString);
			}

			response = checkResponseCode(response, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return response;
	}


	/**
	 * qq充值
	 */

	public HashMap<Object, Object> tencentDeduct(int orderNo, String orderId, int retCode,
												 String sessionId, int flag, String sessionType,
												 String openId, String openKey, String pf, String pfKey,
												 String payToken,
												 int amt, int productId, int isqquser, Context context) {
		// Posts a QQ payment deduction with order, session, open and pay fields to
		// qqPayment/deduct.do.
		HashMap<Object, Object> response = null;
		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			// orderNo goes out under fuid.
			data.put("fuid", orderNo);
			data.put("orderid", orderId);
			data.put("retcode", retCode);
			data.put("sessionId", sessionId);
			data.put("sessionType", sessionType);
			data.put("openid", openId);
			data.put("openkey", openKey);
			data.put("pf", pf);
			data.put("productid", productId);
			data.put("pfkey", pfKey);
			data.put("paytoken", payToken);
			data.put("amt", amt);
			data.put("isqquser", isqquser);
			data.put("flag", flag);
			postData.put("data", data);

			String requestdate = postData.toString();
			AppLog.d("tencentDeduct:requestdate", requestdate);

			// Posted through buildApiUrl.
			String responseString = HttpClient2.postFormUrlEncoded(buildApiUrl("coreservice/system/qqPayment/deduct.do"), requestdate);
			AppLog.d("tencentDeduct:responseString", responseString);

			if (responseString != null) {
				AppLog.d("打印充值的返回值", responseString);
				response = PhotoHolder.parsePayOrderResponse(responseString);
			}

			response = checkResponseCode(response, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return response;
	}



	/**
	 * 检查帐号
	 */

	public HashMap<Object, Object> checkAccountOnly(String mobile, String type, Context context) {
		// Posts mobile as key and type to verifyAccountScript.
		HashMap<Object, Object> response = null;
		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			// sessionMark is false.
			addCommonParams(data, true, true, false, context);
			data.put("key", mobile);
			data.put("type", type);
			postData.put("data", data);

			String requestString = postData.toString();
			AppLog.d("checkAccountOnly:requestString", requestString);

			String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.verifyAccountScript), requestString);
			AppLog.d("checkAccountOnly:responseString", responseString);

			// The result does not go through checkResponseCode.
			if (responseString != null) {
				response = PhotoHolder.parseUserAccount(responseString);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return response;
	}



	/**
	 * 获取用户贡献
	 */

	public HashMap<Object, Object> getArmyContribution(int fuid) {
		// GET of achievements for fuid through buildApiUrl; parsed by PhotoHolder.parseGuardInfo.
		HashMap<Object, Object> resp = null;
		try {
			// fuid is formatted into the path before buildApiUrl.
			String result = HttpClient2.getHttp(buildApiUrl(String.format("v2/users/achievement/%d", fuid)));
			AppLog.d("getArmyContribution resp", result);
			if (result != null) {
				resp = PhotoHolder.parseGuardInfo(result);
			}
			resp = checkResponseCode(resp, ShowSelfApp.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resp;
	}


	/**
	 * 领取任务奖励
	 */

	public HashMap<Object, Object> getTaskAward(int uid, int taskid, Context context) {
		// Posts fuid and task_id to serv_rewardhalltask.php; parsed by
		// PhotoHolder.parseDetailResponse.
		HashMap<Object, Object> map = null;
		JSONObject postData = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("fuid", uid);
			data.put("task_id", taskid);
			postData.put("data", data);
			String requestdate = postData.toString();

			AppLog.d("getTaskAward req", requestdate);
			String resp = HttpClient2.postFormUrlEncoded(buildServUrl("serv_rewardhalltask.php"), requestdate);
			AppLog.d("getTaskAward resp", resp);
			if (resp != null) {
				map = PhotoHolder.parseDetailResponse(resp);
			}

			map = checkResponseCode(map, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}



	/**
	 *充值
	 */

	public HashMap<Object, Object> tencentRecharge(int type, int productId, Context context) {
		// Posts type and productid to qqPayment/saveOrder.do; parsed by
		// PhotoHolder.parsePayOrderResponse.
		HashMap<Object, Object> map = null;
		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("type", type);
			data.put("productid", productId);
			postData.put("data", data);
			String requestdate = postData.toString();

			AppLog.d("tencentRecharge:requestdate", requestdate);
			// Unlike the four-argument overload, this sends no openid.
			String resp = HttpClient2.postFormUrlEncoded(buildApiUrl("coreservice/system/qqPayment/saveOrder.do"), requestdate);
			AppLog.d("tencentRecharge:responseString", resp);
			if (resp != null) {
				AppLog.d("打印充值的返回值", resp);
				map = PhotoHolder.parsePayOrderResponse(resp);
			}
			map = checkResponseCode(map, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}



	/**
	 * 查看家族
	 */

	public HashMap<Object, Object> checkFamily(Context context) {
		// Posts common params to checkMyFamilyScript; an empty reply is skipped.
		HashMap<Object, Object> map = null;
		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			postData.put("data", data);
			AppLog.d("checkFamily req", postData.toString());
			String ret = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.checkMyFamilyScript), postData.toString());
			AppLog.d("checkFamily resp", ret);
			if (!TextUtils.isEmpty(ret)) {
				map = ResponseParser.parseFamilyInfo(ret);
			}

			map = checkResponseCode(map, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}



	/**
	 * 获取爱好
	 */

	public HashMap<Object, Object> getHobbies(Context context) {
		// Posts type 4 to serv_getsystags.php; parsed by PhotoHolder.parseHobbyTags.
		HashMap<Object, Object> hobbies = null;
		JSONObject postData = new JSONObject();
		JSONObject data = new JSONObject();
		addCommonParams(data, true, true, true, context);
		try {
			// type 4 is fixed.
			data.put("type", 4);
			postData.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppLog.d("getHobbies req", postData.toString());
		String resp = HttpClient2.postFormUrlEncoded(buildServUrl("serv_getsystags.php"), postData.toString());
		AppLog.d("getHobbies resp", resp);
		if (resp != null) {
			hobbies = PhotoHolder.parseHobbyTags(resp);
		}

		hobbies = checkResponseCode(hobbies, context);

		return hobbies;

	}



	/**
	 * 获取所有的任务
	 */

	public HashMap<Object, Object> getTaskList(int uid, Context context) {
		// Posts fuid to serv_gethalltask_detail.php; parsed by PhotoHolder.parseTasksResponse.
		HashMap<Object, Object> tasks = null;
		JSONObject postData = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("fuid", uid);
			postData.put("data", data);
			String requestString = postData.toString();
			AppLog.d("getTaskList req", requestString);
			String resp = HttpClient2.postFormUrlEncoded(buildServUrl("serv_gethalltask_detail.php"), requestString);
			AppLog.d("getTaskList resp", resp);
			if (resp != null) {
				tasks = PhotoHolder.parseTasksResponse(resp);
			}

			tasks = checkResponseCode(tasks, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return tasks;
	}



	/**
	 * 更新用户头像
	 */

	public HashMap<Object, Object> updateProfileWithUser(String path,  String image,Context context) {

		// Updates the avatar at a path formatted with the stored user id.
		HashMap<Object, Object> response = null;
		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);

			File realFile = null;
			if (image != null) {
				realFile = new File(image);
			}

			postData.put("data", data);

			String requestString = postData.toString();
			HashMap<Object, Object> parameters = new HashMap<Object, Object>();
			parameters.put("isCheckDisable", false);
			parameters.put("fromApp", false);
			parameters.put("platform", 3);

			// path must hold one placeholder for the user id; isCheckDisable, fromApp and platform
			// go in the query.
			String url = buildUrl2(String.format(path, UserInfoManager.loadLoginInfo(context).getUserId()), parameters);
			String responseString;
			// With an existing image file the upload sends the file and an empty data string;
			// otherwise the JSON body is posted.
			if (image != null && realFile.exists()) {
				responseString = HttpClient2.postFileWithData(url, realFile, "image", "");
			} else {
				responseString = HttpClient2.postFormUrlEncoded(url, requestString);
			}
			AppLog.d("updateProfileWithUser:responseString", responseString);

			if (responseString != null) {
				response = PhotoHolder.parseAvatarResponse(responseString);
			}

			response = checkResponseCode(response, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return response;
	}



	/**
	 * 使用我的靓号
	 */

	public HashMap<Object, Object> useMyPrettyFromHttp(Context context) {
		// GET of myPrettyNoIndPath through buildApiUrl; parsed by PhotoHolder.parseDataResponse.
		HashMap<Object, Object> pretty = null;
		String responseString = HttpClient2.getHttp(buildApiUrl(ApiEndpoints.myPrettyNoIndPath));
		AppLog.d("useMyPrettyFromHttp resp", responseString);
		if (responseString != null) {
			pretty = PhotoHolder.parseDataResponse(responseString);
		}

		pretty = checkResponseCode(pretty, context);

		return pretty;
	}


	/**
	 * 获取验证码
	 */

	public HashMap<Object, Object> getIdentifyingCode(String mobile, int type, String account, Context context) {
		// Posts mobile, type and optional account to getVerifyCodeScript; parsed by
		// PhotoHolder.parseUserAccount.
		HashMap<Object, Object> response = null;
		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("type", type);
			data.put("mobile", mobile);
			if (account != null) {
				data.put("account", account);
			}
			postData.put("data", data);

			String requestdate = postData.toString();
			AppLog.d("getIdentifyingCode:requestdate", requestdate);

			String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getVerifyCodeScript), requestdate);
			AppLog.d("getIdentifyingCode:responseString", responseString);

			if (responseString != null) {
				response = PhotoHolder.parseUserAccount(responseString);
			}

			response = checkResponseCode(response, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return response;
	}


	/**
	 * 今日运势
	 */

	public HashMap<Object, Object> getTodayLuck(Context context) {
		// Posts common params to serv_fatetoday_get.php; parsed by
		// PhotoHolder.parseShareInfoResponse.
		HashMap<Object, Object> map = null;
		JSONObject data = new JSONObject();
		JSONObject data2 = new JSONObject();

		try {
			addCommonParams(data2, true, true, true, context);
			data.put("data", data2);
			String requestString = data.toString();
			AppLog.d("getTodayLuck req", requestString);
			String resp = HttpClient2.postFormUrlEncoded(buildServUrl("serv_fatetoday_get.php"), requestString);
			AppLog.d("getTodayLuck resp", resp);
			if (resp != null) {
				map = PhotoHolder.parseShareInfoResponse(resp);
			}

			map = checkResponseCode(map, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}



	/**
	 * 更新友谊行动
	 */

	public HashMap<Object, Object> updateFriendship(int fuid, int action, Context context) {
		// Posts fuid and action (as type) to updateFriendshipAltScript.
		HashMap<Object, Object> response = null;
		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("fuid", fuid);
			data.put("type", action);
			postData.put("data", data);

			String requestdate = postData.toString();
			AppLog.d("updateFriendship:requestdate", requestdate);

			String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.updateFriendshipAltScript), requestdate);
			AppLog.d("updateFriendship:responseString", responseString);

			if (responseString != null) {
				response = PhotoHolder.parseUserAccount(responseString);
				// type and fuid are added to the parsed map.
				response.put("type", action);
				response.put("fuid", fuid);
			}

			response = checkResponseCode(response, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}



	/**
	 *检查验证码
	 */
	public HashMap<Object, Object> checkPing(String account, String mobile, String code, String extCode, Context context) {
		// Posts mobile, account, code as yz and extCode as promo_code to checkCodeScript; the
		// result skips checkResponseCode.
		HashMap<Object, Object> map = null;
		JSONObject postData = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("mobile", mobile);
			data.put("account", account);
			data.put("yz", code);
			data.put("promo_code", extCode);
			postData.put("data", data);
			String requestString = postData.toString();
			AppLog.d("checkping:requestString", requestString);

			String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.checkCodeScript), requestString);
			AppLog.d("checkpin:responseString", responseString);

			if (responseString != null) {
				map = PhotoHolder.parseUserAccount(responseString);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return map;
	}


	/**
	 * 获取虚拟币墙列表
	 */
	public HashMap<Object, Object> getIntegralWall(Context context) {
		// Posts common params to serv_getadlist.php; an empty reply is skipped.
		HashMap<Object, Object> map = null;
		JSONObject data = new JSONObject();
		JSONObject data2 = new JSONObject();
		addCommonParams(data2, true, true, true, context);

		try {
			data.put("data", data2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AppLog.d("getIntegralWall req", data.toString());
		String ret = HttpClient2.postFormUrlEncoded(buildServUrl("serv_getadlist.php"), data.toString());
		AppLog.d("getIntegralWall resp", ret);
		if (!TextUtils.isEmpty(ret)) {
			// The reply is parsed by ResponseParser.parseSyncStatus.
			map = ResponseParser.parseSyncStatus(ret);
		}

		map = checkResponseCode(map, context);

		return map;
	}


	/**
	 * 获取相册
	 */

	public HashMap<Object, Object> getUserAlbumWithUid(int uid, int type, int gender, int startIndex, int recordNum, Context context) {
		// Requests a page of albums from getAlbumScript; parsed by
		// PhotoHolder.parseAlbumAndMediaResponse.
		HashMap<Object, Object> response = null;
		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			if(uid >0){
				data.put("fuid", uid);
			}
			// uid is sent only when positive; type and gender only when type is positive.
			if(type >0){
				data.put("type", type);
				data.put("gender", gender);
			}
			data.put("startindex", startIndex);
			data.put("recordnum", recordNum);
			postData.put("data", data);

			String requestdate = postData.toString();
			AppLog.d("getUserAlbumWithUid:requestdate", requestdate);

			String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getAlbumScript), requestdate);
			AppLog.d("getUserAlbumWithUid:responseString", responseString); 

			if (responseString != null) {
				response = PhotoHolder.parseAlbumAndMediaResponse(responseString);
				// The requested type is copied into the parsed map.
				response.put("type",type);
			}

			response = checkResponseCode(response, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return response;
	}

	
	
	/**
	 * 更新用户信息
	 */

	public HashMap<Object, Object> updateProfileForUser(String column, String value, Context context) {
		// Updates one profile column by sending its name and value; any Exception is caught.
		HashMap<Object, Object> response = null;
		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			// Example: column nickname with value x sends field=nickname and nickname=x; a null
			// column or value sends neither.
			if (column != null && value != null) {
				data.put("field", column);
				data.put(column, value);
			}
			postData.put("data", data);

			String requestdate = postData.toString();
			AppLog.d("updateProfileForUser:requestdate", requestdate);

			String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.updateProfileScript), requestdate);
			AppLog.d("updateProfileForUser:responseString", responseString);

			if (responseString != null) {
				response = PhotoHolder.parseAvatarResponse(responseString);

			}

			response = checkResponseCode(response, context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}



	/**
	 * 检查私聊通话状态
	 */

	public HashMap<Object, Object> checkPrivateCallState(int fuid, Context context) {
		// Posts fuid to checkPpCallScript; parsed by PhotoHolder.parsePriceNotice.
		HashMap<Object, Object> response = null;
		JSONObject postData = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("fuid", fuid);
			postData.put("data", data);

			String requestdate = postData.toString();
			AppLog.d("checkPrivateCallState:requestdate", requestdate);

			String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.checkPpCallScript), requestdate);
			AppLog.d("checkPrivateCallState:responseString", responseString);

			if (responseString != null) {
				response = PhotoHolder.parsePriceNotice(responseString);
			}

			response = checkResponseCode(response, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}



	/**
	 * 构造API请求地址
	 */
	public String buildUrl2(String path, HashMap<Object, Object> params) {
		// Builds a URL on the pending host with skeyver, is_android=1, accessToken and ver, then
		// params and tag.
		StringBuffer urlBuffer = new StringBuffer();

		// Same host source as buildUrl and buildApiUrl.
		urlBuffer.append(RemoteConfig.getPendingUrl());
		urlBuffer.append("/");
		if (path != null) {
			urlBuffer.append(path);
		}

		int skeyver = UserInfoManager.loadSystemInfo(ShowSelfApp.getInstance().getApplicationContext()).getsKeyVersion();
		String accessToken = UserInfoManager.loadLoginInfo(ShowSelfApp.getInstance().getApplicationContext()).getSessionId();
		String ver = Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName;
		// A "?" already in the path means the fixed keys follow "&".
		if (urlBuffer.toString().contains("?")) {
			urlBuffer.append("&skeyver=" + skeyver + "&is_android=1&accessToken=" + accessToken + "&ver=" + ver);
		} else {
			urlBuffer.append("?skeyver=" + skeyver + "&is_android=1&accessToken=" + accessToken + "&ver=" + ver);
		}
		// Each param is appended with "&" and its value as is.
		for (Map.Entry<Object, Object> entry : params.entrySet()) {
			urlBuffer.append("&" + entry.getKey() + "=" + entry.getValue());
		}

		// Example: {page=2} gives
		// host/path?skeyver=K&is_android=1&accessToken=T&ver=V&page=2&tag=android_sa_appver.
		urlBuffer.append("&tag=android_sa_appver");
		// 日志中不输出 accessToken
		String logUrl = urlBuffer.toString();
		// A null or empty token skips masking.
		if (!TextUtils.isEmpty(accessToken)) {
			logUrl = logUrl.replace(accessToken, "***");
		}
		AppLog.d("hostaddress：", logUrl);

		return urlBuffer.toString();
	}


    /**
     * 获取用户的观看记录
     */
    public HashMap<Object, Object> getRoomViewHistory(int uid, int startIndex, int recordNum, Context context) {
        // Posts uid and paging as JSON with type=Mine in the query; parsed by
        // GetAttentionRoomParser.parseToMap.
        HashMap<Object, Object> parameters = new HashMap<>();
        JSONObject postData = new JSONObject();
        HashMap<Object, Object> response = null;

        try {
            JSONObject data = new JSONObject();
            addCommonParams(data, true, true, true, context);
            data.put("uid", uid);
            data.put("startindex", startIndex);
            data.put("recordnum", recordNum);
            postData.put("data", data);

            String requestdate = postData.toString();
            // type=Mine goes through buildUrl2.
            parameters.put("type", "Mine");
            AppLog.d("getBoardWithGender:requestdate", requestdate);

            // String.format with no arguments returns the path unchanged.
            String responseString = HttpClient2.postStringEntity(buildUrl2(String.format("v2/rooms/roomViewHistory/viewHistory"), parameters), requestdate, "application/json", false);

            AppLog.d("getBoardWithGender:responseString", responseString);

            if (responseString != null) {
                response = GetAttentionRoomParser.parseToMap(responseString);
            }

            response = checkResponseCode(response, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }


    public HashMap<Object, Object> unusedRequest(int id, String text, String extra, String path, int type, Context context) {
        return null;
    }


    public HashMap<Object, Object> unusedMediaRequest(int id, String text, String extra, String path, int type, String secondPath, String thirdPath, Context context) {
        return null;
    }


    /**
     * Updates profile fields from pageInfo and optional password, photo and avatar type.
     */
    public HashMap<Object, Object> updateUserProfile(UserPageInfo pageInfo, String pass, String photoPath, String userIcon, Context context) {
        JSONObject jsRoot = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsData = new JSONObject();
            addCommonParams(jsData, true, true, true, context);
            List<String> list = new ArrayList<String>();
            // A null pageInfo sends only the password, if any.
            if (pageInfo != null) {
                putOptionalParam(jsData, list, pageInfo.getUsername(), 0, "username");
                putOptionalParam(jsData, list, pageInfo.getEmail(), 0, "email");
                // Int fields use putOptionalParam's positive rule.
                putOptionalParam(jsData, list, null, pageInfo.getGender(), "gender");
                putOptionalParam(jsData, list, pageInfo.getTags(), 0, "tags");
                putOptionalParam(jsData, list, pageInfo.getIntro(), 0, "intro");
                putOptionalParam(jsData, list, pageInfo.getInterest(), 0, "interest");
                if(pageInfo.getBirthday() != null) {
                    putOptionalParam(jsData, list, null, (int) (pageInfo.getBirthday().getTime() / 1000), "birthday");
                }
                putOptionalParam(jsData, list, pageInfo.getOccupation(), 0, "occupation");
                putOptionalParam(jsData, list, pageInfo.getAffectivestatus(), 0, "affectivestatus");
                putOptionalParam(jsData, list, pageInfo.getLocation(), 0, "location");
                putOptionalParam(jsData, list, pageInfo.getEducation(), 0, "education");
                putOptionalParam(jsData, list, pageInfo.getMeasurements(), 0, "measurements");
                putOptionalParam(jsData, list, pageInfo.getBloodtype(), 0, "bloodtype");
                putOptionalParam(jsData, list, null, pageInfo.getWeight(), "weight");
                putOptionalParam(jsData, list, pageInfo.getCompany(), 0, "company");
                putOptionalParam(jsData, list, pageInfo.getSalary(), 0, "salary");
                putOptionalParam(jsData, list, pageInfo.getSchool(), 0, "graduateschool");
                putOptionalParam(jsData, list, null, pageInfo.getHeight(), "height");
            }
            // The password is considered even when pageInfo is null.
            putOptionalParam(jsData, list, pass, 0, "pass");

            // Example: username and gender set give "username,gender,".
            StringBuffer buffer = new StringBuffer();
            if(list.size() > 0) {
                for(int i = 0; i < list.size(); i++) {
                    buffer.append(list.get(i));
                    buffer.append(",");
                }
            }
            File file = null;
            if(photoPath != null) {
                file = new File(photoPath);
                file.exists();
            }
            String strBuffer = buffer.toString();
            // drop the trailing comma of the field list
            jsData.put("field", strBuffer.length() > 0 ? strBuffer.substring(0, strBuffer.length() - 1) : strBuffer);
            // A non-empty userIcon is sent as avatar_type.
            if(!TextUtils.isEmpty(userIcon)) {
                jsData.put("avatar_type", userIcon);
            }
            jsRoot.put("data", jsData);
            String requestData = jsRoot.toString();
            AppLog.logWarn("updateProfileWithUser:requestdate", requestData);
            String responseString;
            // An existing photo switches to a multipart upload under image.
            if(photoPath != null && file.exists()) {
                responseString = HttpClient2.postFileWithAudioDefault(buildServUrl(ApiEndpoints.updateProfileScript), file, null, requestData, "image", context);
            } else {
                responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.updateProfileScript), requestData);
            }
            AppLog.logWarn("updateProfileWithUser:responseString", responseString);
            if (responseString != null) {
                result = PhotoHolder.parseAvatarResponse(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Closes a red packet game by posting uid as JSON; the ids fill the path.
     */
    public HashMap<Object, Object> closeRedPacketGame(int anchorId, int redPacketId, int packetId) {
        HashMap<Object, Object> parameters = new HashMap<Object, Object>();
        JSONObject jsRoot = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsData = new JSONObject();
            addCommonParams(jsData, true, true, true, ShowSelfApp.getInstance());
            jsData.put("uid", anchorId);
            jsRoot.put("data", jsData);
            String requestData = jsRoot.toString();
            AppLog.logWarn("getChatGiftInfo req",  requestData);
            parameters.put("accessToken", AppPreferences.loadLoginInfo(ShowSelfApp.getInstance()).getSessionId());
            String responseString = HttpClient2.postStringEntity(buildUrl(String.format("v2/ygames/redpacket/%s/packetgames/%s/close", redPacketId, packetId), parameters), requestData, "application/json", false);
            AppLog.logWarn("getCardAchivement resp", responseString);
            if (responseString != null) {
                result = ResponseParser.parseStatusOnly(responseString);
            }
            result = checkResponseCode(result, ShowSelfApp.getInstance());
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return result;
    }


    /**
     * Posts uid as roomid, startId as msgid and count to serv_getoldmsg_shall.php.
     */
    public HashMap<Object, Object> getMasterHistoryMessages(int uid, int startId, int count, Context context) {
        JSONObject jsRoot = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsData = new JSONObject();
            addCommonParams(jsData, true, true, true, context);
            jsData.put("roomid", uid);
            jsData.put("msgid", startId);
            jsData.put("recordnum", count);
            jsRoot.put("data", jsData);
            String requestData = jsRoot.toString();
            AppLog.logWarn("getMasterHistoryMessages req", requestData);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl("serv_getoldmsg_shall.php"), requestData);
            AppLog.logWarn("getMasterHistoryMessages resp", responseString);
            if (responseString != null) {
                result = PhotoHolder.parseStageMessageResponse(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
        return result;
    }


    /**
     * Requests albums from getHotScript; the result has no type copy.
     */
    public HashMap<Object, Object> getUserAlbum(int uid, int type, int gender, int startIndex, int recordNum, Context context) {
        JSONObject jsRoot = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsData = new JSONObject();
            addCommonParams(jsData, true, true, true, context);
            if(uid > 0) {
                jsData.put("fuid", uid);
            }
            if(type > 0) {
                jsData.put("type", type);
                jsData.put("gender", gender);
            }
            jsData.put("startindex", startIndex);
            jsData.put("recordnum", recordNum);
            jsRoot.put("data", jsData);
            String requestData = jsRoot.toString();
            AppLog.logWarn("getUserAlbumWithUid:requestdate", requestData);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getHotScript), requestData);
            AppLog.logWarn("getUserAlbumWithUid:responseString", responseString);
            if (responseString != null) {
                result = ResponseParser.parsePhotoAndMediaList(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Reports an upload status for a video or photo id; status 0 is left out.
     */
    public HashMap<Object, Object> uploadMediaStatus(int status, String failDescr, String id, boolean isVideo, Context context) {
        JSONObject jsRoot = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsData = new JSONObject();
            addCommonParams(jsData, true, true, true, context);
            if(status != 0) {
                jsData.put("status", status);
            }
            if (failDescr != "") {
                jsData.put("fail_descr", failDescr);
            }
            // isVideo picks vid or mid.
            if(isVideo) {
                jsData.put("vid", id);
            } else {
                jsData.put("mid", id);
            }
            jsRoot.put("data", jsData);
            AppLog.logWarn("uploadMediaStatus req", jsRoot.toString());
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.reportUploadMediaStatusScript), jsRoot.toString());
            AppLog.logWarn("uploadMediaStatus resp", responseString);
            if(!TextUtils.isEmpty(responseString)) {
                result = PhotoHolder.parseStatus(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Uploads family info with poster and medal files; null fields are left out.
     */
    public HashMap<Object, Object> uploadFamilyInfo(int requestType, String familyName, String introduction, Integer familyId, Integer imageType, Integer familyCurrClass, String notice, String posterPath, String medalPath, Context context) {
        JSONObject jsRoot = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsFamilyData = new JSONObject();
            addCommonParams(jsFamilyData, true, true, true, context);
            jsFamilyData.put("request_type", requestType);
            if (familyName != null) {
                jsFamilyData.put("family_name", familyName);
            }
            if (introduction != null) {
                jsFamilyData.put("family_introduction", introduction);
            }
            if (familyId != null) {
                jsFamilyData.put("family_id", familyId);
            }
            if (imageType != null) {
                jsFamilyData.put("image_type", imageType);
            }
            if (familyCurrClass != null) {
                jsFamilyData.put("family_curr_class", familyCurrClass);
            }
            if (notice != null) {
                jsFamilyData.put("family_notice", notice);
            }
            File posterFile = null;
            if (posterPath != null) {
                posterFile = new File(posterPath);
            }
            File medalFile = null;
            if (medalPath != null) {
                medalFile = new File(medalPath);
            }
            jsRoot.put("data", jsFamilyData);
            AppLog.logWarn("cmupFamily req", jsRoot.toString());
            // The files go under poster and medal.
            String responseString = HttpClient2.postTwoFiles(buildServUrl(ApiEndpoints.editFamilyScript), posterFile, medalFile, jsRoot.toString(), "poster", "medal");
            AppLog.logWarn("cmupFamily resp", responseString);
            if (!TextUtils.isEmpty(responseString)) {
                result = ResponseParser.parseFamilyUpgrade(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Posts type to updateLiveStatusScript; parsed by PhotoHolder.parseTicketsAndRoomsResponse.
     */
    public HashMap<Object, Object> getShowSelfMessages(int type) {
        JSONObject jsRoot = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsData = new JSONObject();
            addCommonParams(jsData, true, true, true, ShowSelfApp.getInstance());
            jsData.put("type", type);
            jsRoot.put("data", jsData);
            String requestData = jsRoot.toString();
            AppLog.logWarn("getShowSelfMsg req", requestData);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.updateLiveStatusScript), requestData);
            AppLog.logWarn("getShowSelfMsg resp", responseString);
            if (responseString != null) {
                result = PhotoHolder.parseTicketsAndRoomsResponse(responseString);
            }
            result = checkResponseCode(result, ShowSelfApp.getInstance());
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return result;
    }


    /**
     * Posts gender to getVipDetailScript; parsed by PhotoHolder.parseVipInfoResponse.
     */
    public HashMap<Object, Object> getVipDetail(int gender, Context context) {
        JSONObject jsRoot = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsData = new JSONObject();
            addCommonParams(jsData, true, true, true, context);
            jsData.put("gender", gender);
            jsRoot.put("data", jsData);
            String requestData = jsRoot.toString();
            AppLog.logWarn("getVIPDetial:requestdate", requestData);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getVipDetailScript), requestData);
            AppLog.logWarn("getVIPDetial:responseString", responseString);
            if (responseString != null) {
                result = PhotoHolder.parseVipInfoResponse(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Uploads a photo with optional audio; recordId -1 and type -1 are left out.
     */
    public HashMap<Object, Object> uploadPhoto(String desc, String photoPath, int recordId, int type, String tag, String audioPath, int time, Context context) {
        JSONObject jsRoot = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsData = new JSONObject();
            addCommonParams(jsData, true, true, true, context);
            if (tag != null) {
                jsData.put("tags", tag);
            }
            // duration is sent on every call.
            jsData.put("duration", time);
            if(recordId != -1) {
                jsData.put("aid", recordId);
            }
            if(type != -1) {
                jsData.put("type", type);
            }
            if (desc != null) {
                jsData.put("note", desc);
            }
            // The existence checks below only log; postTwoFiles leaves out a file that is missing
            // or empty.
            File picFile = new File(photoPath);
            if(picFile.exists()) {
                AppLog.logWarn("pic.isexit()------------>", "true");
            }
            File audioFile = null;
            if(audioPath != null) {
                audioFile = new File(audioPath);
                if(audioFile.exists()) {
                    AppLog.logWarn("audio.isexit()------------>", "true" + audioPath);
                }
            }
            jsRoot.put("data", jsData);
            String requestData = jsRoot.toString();
            AppLog.logWarn("uploadPhoto:requestdate", requestData);
            HashMap<Object, Object> urlParams = new HashMap<Object, Object>();
            urlParams.put("isCheckDisable", Boolean.valueOf(false));
            urlParams.put("fromApp", Boolean.valueOf(false));
            urlParams.put("platform", 3);
            // photoUploadPath is formatted with the stored user id; files go under image and
            // audio.
            String responseString = HttpClient2.postTwoFiles(buildUrl2(String.format(ApiEndpoints.photoUploadPath, AppPreferences.loadLoginInfo(context).getUserId()), urlParams), picFile, audioFile, requestData, "image", "audio");
            AppLog.logWarn("uploadPhoto:responseString", responseString);
            AppLog.logWarn("上传图片", responseString);
            if (responseString != null) {
                result = PhotoHolder.parsePhotoResponse(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Posts ids as rewardids, fuid and days to serv_rewardhalltaskext.php.
     */
    public HashMap<Object, Object> commitAward(String ids, int fuid, int days, Context context) {
        JSONObject jsRoot = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsData = new JSONObject();
            addCommonParams(jsData, true, true, true, context);
            jsData.put("fuid", fuid);
            jsData.put("rewardids", ids);
            jsData.put("days", days);
            jsRoot.put("data", jsData);
            String requestData = jsRoot.toString();
            AppLog.logWarn("commitAward req", requestData);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl("serv_rewardhalltaskext.php"), requestData);
            AppLog.logWarn("commitAward resp", responseString);
            if (responseString != null) {
                result = PhotoHolder.parseUserAccount(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Posts fuid to getUserMedalsScript; parsed by PhotoHolder.parseMedalsResponse.
     */
    public HashMap<Object, Object> getMedalInfo(int fuid, Context context) {
        JSONObject jsRoot = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsData = new JSONObject();
            addCommonParams(jsData, true, true, true, context);
            jsData.put("fuid", fuid);
            jsRoot.put("data", jsData);
            String requestData = jsRoot.toString();
            AppLog.logWarn("getMedalInfo:requestdate", requestData);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getUserMedalsScript), requestData);
            AppLog.logWarn("getMedalInfo:responseString", responseString);
            if (responseString != null) {
                result = PhotoHolder.parseMedalsResponse(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * GET of version info through buildUrl2 with type as nt, uid and versionInfo.
     */
    public HashMap<Object, Object> checkVersionFeedback(int type, int uid, String versionInfo, Context context) {
        HashMap<Object, Object> urlParams = new HashMap<Object, Object>();
        urlParams.put("nt", type);
        urlParams.put("uid", uid);
        urlParams.put("version_str", versionInfo);
        String responseString = HttpClient2.getHttp(buildUrl2(ApiEndpoints.versionInfoPath, urlParams));
        AppLog.logWarn("feedBackAndCheckVersion:responseString", responseString);
        HashMap<Object, Object> result = null;
        if (responseString != null) {
            result = PhotoHolder.parseDataObjectResponse(responseString);
        }
        result = checkResponseCode(result, context);
        return result;
    }


    /**
     * Exchanges coins and builds the result inline.
     */
    public HashMap<Object, Object> convertCoin(int coinType) {
        HashMap<Object, Object> myCoin = new HashMap<Object, Object>();
        JSONObject jsRoot = new JSONObject();
        try {
            JSONObject jsData = new JSONObject();
            addCommonParams(jsData, true, true, true, ShowSelfApp.getInstance());
            jsData.put("c_id", coinType);
            jsRoot.put("data", jsData);
            String requestData = jsRoot.toString();
            AppLog.logWarn("convertCoin req", requestData);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl("serv_exchangediamond.php"), requestData);
            AppLog.logWarn("convertCoin resp", responseString);
            if (responseString != null) {
                // A literal "fail" reply sets connect to 1.
                if (responseString.equals("fail")) {
                    myCoin.put("connect", 1);
                } else {
                    myCoin.put("connect", 0);
                    JSONObject resultObj = new JSONObject(responseString);
                    JSONObject statusObj = resultObj.optJSONObject(ResponseParser.statusKey);
                    JSONObject dateObj = resultObj.optJSONObject(ResponseParser.dataKey);
                    if (statusObj == null) {
                        return null;
                    }
                    int sCode = Integer.parseInt(statusObj.optString("statuscode"));
                    String message = statusObj.optString("message");
                    myCoin.put(ApiEndpoints.statusCodeKey, sCode);
                    myCoin.put(ApiEndpoints.messageKey, message);
                    // On status 0 money, diamonds and goldingot are copied.
                    if (sCode == 0) {
                        int money = dateObj.optInt("money");
                        int diamond = dateObj.optInt("diamonds");
                        int bullion = dateObj.optInt("goldingot");
                        myCoin.put("money", money);
                        myCoin.put("diamonds", diamond);
                        myCoin.put("goldingot", bullion);
                    }
                }
            }
            myCoin = checkResponseCode(myCoin, ShowSelfApp.getInstance());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return myCoin;
    }


    /**
     * Posts paging, type and fuid to getInteractUsersScript.
     */
    public HashMap<Object, Object> getMemberList(int fuid, String type, int startIndex, int recordNum, Context context) {
        JSONObject jsRoot = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsData = new JSONObject();
            addCommonParams(jsData, true, true, true, context);
            jsData.put("startindex", startIndex);
            jsData.put("recordnum", recordNum);
            jsData.put("type", type);
            jsData.put("fuid", fuid);
            jsRoot.put("data", jsData);
            String requestData = jsRoot.toString();
            AppLog.logWarn("getMemberListWithUid:requestdate", requestData);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getInteractUsersScript), requestData);
            AppLog.logWarn("getMemberListWithUid:responseString", responseString);
            if (responseString != null) {
                result = ResponseParser.parseFriendList(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * GET of a page of visitors through buildUrl2.
     */
    public HashMap<Object, Object> getViewerList(int uid, int roomId, int terminal, int recordNum, int startIndex) {
        HashMap<Object, Object> parameters = new HashMap<Object, Object>();
        parameters.put("startindex", startIndex);
        parameters.put("recordnum", recordNum);
        parameters.put("terminal", terminal);
        // Room 5 and uid 9 give v2/yrooms/5/visitors/9.
        String responseString = HttpClient2.getHttp(buildUrl2(String.format("v2/yrooms/%1$d/visitors/%2$d", roomId, uid), parameters));
        AppLog.logWarn("getViewerList resp", responseString);
        HashMap<Object, Object> result = null;
        if (responseString != null) {
            result = ResponseParser.parseViewerList(responseString);
        }
        result = checkResponseCode(result, ShowSelfApp.getInstance());
        return result;
    }


    /**
     * Posts comment_id and non-zero type to deleteUserCommentScript.
     */
    public HashMap<Object, Object> deleteComment(int type, int commentId, Context context) {
        JSONObject jsRoot = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsData = new JSONObject();
            addCommonParams(jsData, true, true, true, context);
            if(type != 0) {
                jsData.put("type", type);
            }
            jsData.put("comment_id", commentId);
            jsRoot.put("data", jsData);
            String requestData = jsRoot.toString();
            AppLog.logWarn("deleteCommentById:requestdate", requestData);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.deleteUserCommentScript), requestData);
            AppLog.logWarn("deleteCommentById:responseString", responseString);
            if (responseString != null) {
                result = PhotoHolder.parseMedalsResponse(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
        return result;
    }


    /**
     * Posts paging, type and fuid to getFriendsScript.
     */
    public HashMap<Object, Object> getMessageInfo(int startIndex, int recordNum, int fuid, int type, Context context) {
        JSONObject jsRoot = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsData = new JSONObject();
            addCommonParams(jsData, true, true, true, context);
            jsData.put("startindex", startIndex);
            jsData.put("recordnum", recordNum);
            jsData.put("type", type);
            jsData.put("fuid", fuid);
            jsRoot.put("data", jsData);
            String requestData = jsRoot.toString();
            AppLog.logWarn("getMessageInfo:requestdate", requestData);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.getFriendsScript), requestData);
            AppLog.logWarn("getMessageInfo:responseString", responseString);
            if (responseString != null) {
                result = PhotoHolder.parseMessageManageResponse(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Posts a gift with fuid, gids and note; type 0 and category 0 are left out.
     */
    public HashMap<Object, Object> giveGift(int uid, String gids, int type, String note, Context context, int category) {
        JSONObject jsRoot = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsData = new JSONObject();
            addCommonParams(jsData, true, true, true, context);
            jsData.put("fuid", uid);
            if(type != 0) {
                jsData.put("type", type);
            }
            if(category != 0){
                jsData.put("category", category);
            }
            jsData.put("gids", gids);
            jsData.put("note", note);
            jsRoot.put("data", jsData);
            String requestData = jsRoot.toString();
            AppLog.logWarn("giveGiftWithFuid:requestdate", requestData);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.giveGiftsScript), requestData);
            AppLog.logWarn("giveGiftWithFuid:responseString", responseString);
            if (responseString != null) {
                result = PhotoHolder.parseUserAccount(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Posts adminPropId to usePrettyNoPath.
     */
    public HashMap<Object, Object> usePrettyNumber(Context context, int id) {
        String url = buildApiUrl(ApiEndpoints.usePrettyNoPath);
        JSONObject jsRoot = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            // The body holds only adminPropId.
            jsRoot.put("adminPropId", id);
            String responseString = HttpClient2.postFormUrlEncoded(url, jsRoot.toString());
            AppLog.logWarn("useMyPrettyFromHttp resp", responseString);
            if (responseString != null) {
                result = PhotoHolder.parsePrettyListResponse(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Posts family_id, type and non-zero id to deleteFamilyApplyInfoScript.
     */
    public HashMap<Object, Object> deleteFamilyMessage(int familyId, int type, int id, Context context) {
        JSONObject jsRoot = new JSONObject();
        HashMap<Object, Object> res = null;
        try {
            JSONObject jsData = new JSONObject();
            addCommonParams(jsData, true, true, true, context);
            jsData.put("family_id", familyId);
            jsData.put("type", type);
            if(id != 0) {
                jsData.put("id", id);
            }
            jsRoot.put("data", jsData);
            AppLog.logWarn("deleteFamilyMessage req", jsRoot.toString());
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.deleteFamilyApplyInfoScript), jsRoot.toString());
            AppLog.logWarn("deleteFamilyMessage resp", responseString);
            if(!TextUtils.isEmpty(responseString)) {
                res = PhotoHolder.parseUserAccount(responseString);
            }
            res = checkResponseCode(res, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * Posts type and paging to ppCallUserAttentionScript.
     */
    public HashMap<Object, Object> getMyAttention(int type, int startIndex, int recordNum, Context context) {
        JSONObject jsRoot = new JSONObject();
        HashMap<Object, Object> res = null;
        try {
            JSONObject jsData = new JSONObject();
            addCommonParams(jsData, true, true, true, context);
            jsData.put("type", type);
            jsData.put("startindex", startIndex);
            jsData.put("recordnum", recordNum);
            jsRoot.put("data", jsData);
            String requestData = jsRoot.toString();
            AppLog.logWarn("getMyAttention:requestdate", requestData);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.ppCallUserAttentionScript), requestData);
            AppLog.logWarn("getMyAttention:responseString", responseString);
            if (responseString != null) {
                res = PhotoHolder.parseMyAttentionUsers(responseString);
            }
            res = checkResponseCode(res, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * Posts product_id to buyVipScript; parsed by PhotoHolder.parseVipInfo.
     */
    public HashMap<Object, Object> exchangeVipWithGold(int productId, Context context) {
        JSONObject jsRoot = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsData = new JSONObject();
            addCommonParams(jsData, true, true, true, context);
            jsData.put("product_id", productId);
            jsRoot.put("data", jsData);
            String requestData = jsRoot.toString();
            AppLog.logWarn("goldExchangeVip:requestdate", requestData);
            String responseString = HttpClient2.postFormUrlEncoded(buildServUrl(ApiEndpoints.buyVipScript), requestData);
            AppLog.logWarn("goldExchangeVip:responseString", responseString);
            if (responseString != null) {
                result = PhotoHolder.parseVipInfo(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Requests a song for a room; songId -1 sends the typed name instead.
     */
    public HashMap<Object, Object> pointSong(int roomId, int uid, String userName, String songName, int songId, Context context) {
        JSONObject jsRoot = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsData = new JSONObject();
            addCommonParams(jsData, true, true, true, context);
            jsData.put("roomid", roomId);
            jsData.put("uid", uid);
            jsData.put("nickname", userName);
            // songId -1 sends pointName, any other value sends songId.
            if(songId == -1) {
                jsData.put("pointName", songName);
            } else {
                jsData.put("songId", songId);
            }
            jsRoot.put("data", jsData);
            String requestData = jsRoot.toString();
            AppLog.logDebug("userPointSong:requestdate", requestData);
            String responseString = HttpClient2.postFormUrlEncoded(buildApiUrl("coreservice/custAnchorSong/song/custPointSong.do"), requestData);
            AppLog.logDebug("userPointSong:responseString", responseString);
            if (responseString != null) {
                result = ResponseParser.parseNewMoney(responseString, context);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
        return result;
    }

}
