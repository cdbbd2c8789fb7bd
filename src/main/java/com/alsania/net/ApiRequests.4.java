package com.alsania.net;

import android.content.Context;
import android.text.TextUtils;
import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppLocation;
import com.alsania.utils.AppLog;
import com.alsania.utils.NetworkUtils;
import com.alsania.utils.PrivacyUtils;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequests {

    private static ApiRequests instance = null;

    /**
     * Adds the fields shared by every POST body to obj in place. The three flags only gate
     * longitude, latitude and sessionid; all other fields are always written. A JSONException is
     * printed and swallowed, so obj may come back with only the fields put before the failure.
     */
    public void putCommonParams(JSONObject obj, boolean locationMark, boolean latitudeMark, boolean sessionMark, Context context) {
        try {
            SystemInfo info = UserInfoManager.loadSystemInfo(context);
            if (locationMark) {
                obj.put("longitude", AppLocation.longitude);
            }
            if (latitudeMark) {
                obj.put("latitude", AppLocation.latitude);
            }
            if (sessionMark) {
                // Assumes a stored login info object exists; a missing one would throw outside the
                // JSONException catch.
                obj.put("sessionid", UserInfoManager.loadLoginInfo(context).getSessionId());
            }
            obj.put("channelid", ApiEndpoints.getChannel(context));
            obj.put("devicetoken", "");
            obj.put("terminal", info.getTerminal());
            obj.put("sysver", info.getSystemVersion());
            obj.put("appver", info.getAppVersion());
            obj.put("idfa", info.getIdfa());
            // This value is fixed here, while appver, android_sa_appver and the URL "ver" come
            // from system or package info, so they can disagree after a version bump unless this
            // literal is changed too.
            obj.put("android_appver", "7.6.4");
            obj.put("android_sa_appver", info.getA_appver());
            obj.put("android_elbedex_appver", info.getA_appver());
            // Sent on every request so the server can tell whether the user has agreed to the
            // privacy terms at the time of the call.
            obj.put("privacyStatus", PrivacyUtils.isPrivacyAgreed());
            obj.put("oaid", info.getOaid());
            obj.put("mainVersion", info.getA_appver());
            obj.put("macaddr", "");
            obj.put("rawmacaddr", info.getMacaddr());
            obj.put("baidu_userid", info.getBaidu_userid());
            obj.put("baidu_channelid", info.getBaidu_channelid());
            obj.put("skeyver", info.getsKeyVersion());
            // UserInfoManager.getMd5 is read per request, not cached with the system info loaded
            // above.
            obj.put("md5", UserInfoManager.getMd5(context));
            obj.put("nt", NetworkUtils.getNetworkType(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Builds a server URL and appends the key version, platform flag and app version.
    public String buildServUrl(String relPath) {
        StringBuffer url = new StringBuffer();
        url.append(RemoteConfig.getActiveUrl());
        // The slash is always appended, so a relPath starting with "/" yields a double slash, and
        // a null relPath yields a URL ending in "/".
        url.append("/");
        if (relPath != null) {
            url.append(relPath);
        }
        // Reads system info and package info from the application context on every call, not from
        // a passed context, so this works from any caller but repeats the lookup for each request.
        int sKeyVersion = UserInfoManager.loadSystemInfo(ShowSelfApp.getInstance().getApplicationContext()).getsKeyVersion();
        String versionName = Utils.getPackageInfo3(ShowSelfApp.getInstance().getApplicationContext()).versionName;
        // Checks the whole URL built so far, so a "?" in the active base URL also switches to "&".
        // Example: relPath "a.php?x=1" gives ".../a.php?x=1&skeyver=3&is_android=1&ver=7.6.4" for
        // key version 3 and version name 7.6.4.
        if (url.toString().contains("?")) {
            url.append("&skeyver=" + sKeyVersion + "&is_android=1&ver=" + versionName);
        } else {
            url.append("?skeyver=" + sKeyVersion + "&is_android=1&ver=" + versionName);
        }
        AppLog.logWarn("hostaddress：", RemoteConfig.activeHost);
        return url.toString();
    }

    /**
     * Every request method below follows one pattern: wrap the fields in a "data" object, POST it,
     * parse a non-null reply, then pass the result through checkResponseCode. A null or failed
     * reply leaves result null, which is still handed to checkResponseCode.
     */
    public HashMap<Object, Object> searchUser(String searchTxt, int start, int recordNum, int filter_date, Context context) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            putCommonParams(jsonObject, true, true, true, context);
            // A null keyword is left out rather than sent as JSON null.
            if (searchTxt != null) {
                jsonObject.put("keyword", searchTxt);
            }
            jsonObject.put("startindex", start);
            jsonObject.put("recordnum", recordNum);
            jsonObject.put("type", 1);
            jsonObject.put("subtype", filter_date);
            object.put("data", jsonObject);
            String requestdate = object.toString();
            AppLog.logWarn("seachUserWithKeyword:requestdate", requestdate);
            String responseString = HttpClient2.post(buildServUrl(ApiEndpoints.SEARCH_USER), requestdate);
            AppLog.logWarn("seachUserWithKeyword:responseString", responseString);
            if (responseString != null)
                result = ResponseParser.parseSearchUser(responseString);
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public HashMap<Object, Object> getFamilyDetail(int familyId, Context context) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            putCommonParams(jsonObject, true, true, true, context);
            jsonObject.put("family_id", familyId);
            object.put("data", jsonObject);
            String string = object.toString();
            AppLog.logWarn("getFamilyDetial req", string);
            String responseString = HttpClient2.post(buildServUrl(ApiEndpoints.FAMILY_DETAIL), string);
            AppLog.logWarn("getFamilyDetial resp", responseString);
            // Unlike searchUser, an empty reply string is also treated as no reply here, so the
            // parser never sees "".
            if (!TextUtils.isEmpty(responseString)) {
                result = ResponseParser.parseFamilyDetail(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public HashMap<Object, Object> getFamilyBoard(int type, int startindex, int recordnum, Context context) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            putCommonParams(jsonObject, true, true, true, context);
            jsonObject.put("board_type", type);
            jsonObject.put("startindex", startindex);
            jsonObject.put("recordnum", recordnum);
            object.put("data", jsonObject);
            AppLog.logWarn("getFamilyBoard req", object.toString());
            String responseString = HttpClient2.post(buildServUrl(ApiEndpoints.FAMILY_BOARD), object.toString());
            AppLog.logWarn("getFamilyBoard resp", responseString);
            if (!TextUtils.isEmpty(responseString)) {
                result = ResponseParser.parseFamilyBoard(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the application context instead of a passed one, so it can be called without an
     * Activity.
     */
    public HashMap<Object, Object> getShareContent(int objid, int isVideo, int pid, String target, String token,
                                                   String aNickname, String bNickname, String act_name, int roomid) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            putCommonParams(jsonObject, true, true, true, ShowSelfApp.getInstance().getApplicationContext());
            jsonObject.put("type", objid);
            jsonObject.put("subtype", isVideo);
            // -1 means the field is left out
            if (pid != -1)
                jsonObject.put("pid", pid);
            jsonObject.put("target", target);
            // Null or empty token and act_name are sent as "" so the keys are always present;
            // nicknames and target are put as given, and a null value removes the key.
            jsonObject.put("token", TextUtils.isEmpty(token) ? "" : token);
            jsonObject.put("anickname", aNickname);
            jsonObject.put("bnickname", bNickname);
            jsonObject.put("act_name", !TextUtils.isEmpty(act_name) ? act_name : "");
            if (roomid != -1)
                jsonObject.put("roomid", roomid);
            object.put("data", jsonObject);
            String requestdate1 = object.toString();
            AppLog.logWarn("getShareContent req", requestdate1);
            String responseString1 = HttpClient2.post(buildServUrl("serv_get_sharedetail.php"), requestdate1);
            AppLog.logWarn("getShareContent resp", responseString1);

            // Only a null reply is skipped; an empty string still reaches the parser.
            if (responseString1 != null)
                result = ResponseParser.parseShareContent(responseString1);
            result = checkResponseCode(result, ShowSelfApp.getInstance().getApplicationContext());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public HashMap<Object, Object> searchFamily(String keyword, int start, int recordNum, Context context) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            putCommonParams(jsonObject, true, true, true, context);
            jsonObject.put("keyword", keyword);
            jsonObject.put("startindex", start);
            jsonObject.put("recordnum", recordNum);
            object.put("data", jsonObject);
            AppLog.logWarn("searchFamily req", object.toString());
            String responseString = HttpClient2.post(buildServUrl(ApiEndpoints.SEARCH_FAMILY), object.toString());
            AppLog.logWarn("searchFamily resp", responseString);
            if (!TextUtils.isEmpty(responseString)) {
                result = ResponseParser.parseSearchFamily(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public HashMap<Object, Object> getFamilyDiscuss(int aid, int fuid, int category, int start, int recordNum, Context context) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            putCommonParams(jsonObject, true, true, true, context);
            jsonObject.put("aid", aid);
            jsonObject.put("fuid", fuid);
            jsonObject.put("startindex", start);
            jsonObject.put("recordnum", recordNum);
            jsonObject.put("category", category);
            object.put("data", jsonObject);
            AppLog.logWarn("getFamilyDiscuss req", object.toString());
            String responseString = HttpClient2.post(buildServUrl(ApiEndpoints.FAMILY_DISCUSS), object.toString());
            AppLog.logWarn("getFamilyDiscuss resp", responseString);
            if (!TextUtils.isEmpty(responseString)) {
                result = ResponseParser.parseFamilyDiscuss(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public HashMap<Object, Object> getShowMembers(int roomid, int getType, int page_id, int page_size) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            putCommonParams(jsonObject, true, true, true, ShowSelfApp.getInstance());
            jsonObject.put("roomid", roomid);
            jsonObject.put("type", getType);
            jsonObject.put("startindex", page_id);
            jsonObject.put("recordnum", page_size);
            object.put("data", jsonObject);
            String requestdate = object.toString();
            AppLog.logWarn("getShowMembers req", requestdate);
            String responseString = HttpClient2.post(buildServUrl("serv_getvisiters_shall.php"), requestdate);
            AppLog.logWarn("getShowMembers resp", responseString);
            // The requested type is copied into the parsed result so callers can tell which list
            // the reply belongs to.
            if (responseString != null) {
                result = ResponseParser.parseShowMembers(responseString);
                if (result != null) {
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
     * Unlike the POST methods, this is a GET with the keyword URL-encoded into the query, so no
     * common body fields are sent. A null searchTxt makes URLEncoder.encode throw
     * NullPointerException, which is not caught here.
     */
    public HashMap<Object, Object> searchSong(String searchTxt) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        try {
            params.put("searchTxt", URLEncoder.encode(searchTxt, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = buildUrl("v2/song/search", params);
        String responseString = HttpClient2.get(url);
        // The log tag names a different call; search logs by that tag, not by the method name.
        AppLog.logWarn("getRoomMember resp", responseString);
        HashMap<Object, Object> result = null;
        if (responseString != null)
            result = ResponseParser.parseSongSearch(responseString);
        result = checkResponseCode(result, ShowSelfApp.getInstance());
        return result;
    }

    public HashMap<Object, Object> applyJoinActivity(int aid, String pids, String mids, String note, Context context) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;

        try {
            JSONObject jsonObject = new JSONObject();
            putCommonParams(jsonObject, true, true, true, context);
            jsonObject.put("aid", aid);
            jsonObject.put("pids", pids);
            jsonObject.put("mids", mids);
            jsonObject.put("intro", note);
            object.put("data", jsonObject);
            String requestdate1 = object.toString();
            AppLog.logWarn("applyJoinActivity:requestdate", requestdate1);
            String responseString1 = HttpClient2.post(buildServUrl(ApiEndpoints.APPLY_JOIN_ACTIVITY), requestdate1);
            AppLog.logWarn("applyJoinActivity:responseString", responseString1);
            if (responseString1 != null)
                result = ResponseParser.parseStatus(responseString1);
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public HashMap<Object, Object> getFamilyMembers(int familyId, int startIndex, int recordNum, Context context) {
        JSONObject data = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jData = new JSONObject();
            putCommonParams(jData, true, true, true, context);
            jData.put("family_id", familyId);
            jData.put("startindex", startIndex);
            jData.put("recordnum", recordNum);
            data.put("data", jData);
            AppLog.logWarn("getFamilyMember req", data.toString());
            String responseString = HttpClient2.post(buildServUrl(ApiEndpoints.FAMILY_MEMBERS), data.toString());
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
     * This is the only method that returns the parsed reply without passing it through
     * checkResponseCode, so callers get the raw parse result or null.
     */
    public HashMap<Object, Object> syncRoomStatus(int roomid, int userId, int line) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            putCommonParams(jsonObject, true, true, true, ShowSelfApp.getInstance());
            jsonObject.put("anchor_uid", userId);
            jsonObject.put("roomid", roomid);
            // The line argument is sent under the key "res_ver".
            jsonObject.put("res_ver", line);
            object.put("data", jsonObject);
            String requestdate = object.toString();
            AppLog.logWarn("syncReq", requestdate);
            String responseString = HttpClient2.post(buildServUrl("serv_getnotif_shall.php"), requestdate);
            AppLog.logWarn("syncResp", responseString);
            if (responseString != null) {
                result = ResponseParser.parseRoomNotify(responseString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public HashMap<Object, Object> sendActivityDiscuss(int aid, int category, final String note, Context context) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            final JSONObject jsonObject = new JSONObject();
            putCommonParams(jsonObject, true, true, true, context);

            jsonObject.put("act_id", aid);
            // Category 0 leaves the field out of the request.
            if (category != 0) {
                jsonObject.put("category", category);
            }
            jsonObject.put("note", note);
            object.put("data", jsonObject);
            String requestdate = object.toString();
            AppLog.logWarn("sendActivityDiscussMessage:requestdate", requestdate);
            String responseString = HttpClient2.post(buildServUrl(ApiEndpoints.SEND_ACTIVITY_DISCUSS), requestdate);
            AppLog.logWarn("sendActivityDiscussMessage:responseString", responseString);
            if (responseString != null)
                result = ResponseParser.parseSendDiscuss(responseString);
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The body is built in its own try block, so after a JSONException the request is still sent
     * with whatever fields were added, possibly an empty "{}".
     */
    public HashMap<Object, Object> sendAuction(int fuid, int gid, int money, int addRate, Context context) {
        JSONObject object = new JSONObject();

        try {
            JSONObject jsonObject = new JSONObject();
            putCommonParams(jsonObject, true, true, true, context);
            jsonObject.put("fuid", fuid);
            jsonObject.put("gid", gid);
            jsonObject.put("money", money);
            jsonObject.put("addrate", addRate);
            object.put("data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String req = object.toString();
        AppLog.logWarn("auction req", req);
        String url = buildServUrl("serv_auctiongift.php");
        String respStr = HttpClient2.post(url, req);
        AppLog.logWarn("auction resp", respStr);

        HashMap<Object, Object> result = null;
        // An empty reply is treated as no reply; the null result still goes through
        // checkResponseCode.
        if (!TextUtils.isEmpty(respStr)) {
            result = ResponseParser.parseStatus(respStr);
        }

        return checkResponseCode(result, context);
    }

    public HashMap<Object, Object> getFamilyMessages(int familyId, int startIndex, int recordNum, Context context) {
        JSONObject data = new JSONObject();
        HashMap<Object, Object> result = null;

        try {
            JSONObject jData = new JSONObject();
            putCommonParams(jData, true, true, true, context);
            jData.put("family_id", familyId);
            jData.put("startindex", startIndex);
            jData.put("recordnum", recordNum);
            data.put("data", jData);

            AppLog.logWarn("getFamilyMessage req", data.toString());
            String responseString = HttpClient2.post(buildServUrl(ApiEndpoints.FAMILY_MESSAGE), data.toString());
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

    public HashMap<Object, Object> getPropList(int userId) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            putCommonParams(jsonObject, true, true, true, ShowSelfApp.getInstance());
            jsonObject.put("anchor_uid", userId);
            object.put("data", jsonObject);
            String requestdate = object.toString();
            AppLog.logWarn("getPropList req", requestdate);
            String responseString = HttpClient2.post(buildServUrl("serv_getprop_shall.php"), requestdate);
            AppLog.logWarn("getPropList resp", responseString);
            if (responseString != null) {
                result = ResponseParser.parsePropList(responseString);
            }
            result = checkResponseCode(result, ShowSelfApp.getInstance());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Catches every Exception, not only JSONException. params starts as an empty map, not null, so
     * with a null reply checkResponseCode sees an empty map rather than null. giftNum is not sent;
     * it is only passed to the parser with gid.
     */
    public HashMap<Object, Object> sendChatGift(final int uid, final int gid, final int giftTplId, final int giftNum, final String category) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        try {
            JSONObject object = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            putCommonParams(jsonObject, true, true, true, ShowSelfApp.getInstance());
            if (category != null) {
                jsonObject.put("category", category);
            }
            jsonObject.put("fuid", uid);
            jsonObject.put("gids", gid);
            // A template id of 0 leaves gifttpl_id out of the request.
            if (giftTplId != 0)
                jsonObject.put("gifttpl_id", giftTplId);
            object.put("data", jsonObject);
            String requestdate = object.toString();
            AppLog.logWarn("sendChatGift req", requestdate);
            String responseString = HttpClient2.post(buildServUrl("serv_sendgiftwithoutroom.php"), requestdate);
            AppLog.logWarn("sendChatGift resp", responseString);
            if (responseString != null)
                params = ResponseParser.parseSendGift(responseString, gid, giftNum);
            params = checkResponseCode(params, ShowSelfApp.getInstance());
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return params;
    }

    public HashMap<Object, Object> buyPrettyProp(int propId, Context context) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            putCommonParams(jsonObject, true, true, true, context);
            jsonObject.put("adminPropId", propId);
            object.put("data", jsonObject);
            String requestdate1 = object.toString();
            AppLog.logWarn("buyProp:requestdate", requestdate1);
            // Uses buildApiUrl, not buildServUrl, so this goes to the other URL family and does
            // not get the skeyver/is_android/ver suffix added by buildServUrl.
            String responseString1 = HttpClient2.post(buildApiUrl(ApiEndpoints.BUY_PRETTY_PROP), requestdate1);
            AppLog.logWarn("buyProp:responseString", responseString1);

            if (responseString1 != null)
                result = ResponseParser.parseBuyPrettyProp(responseString1);
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public HashMap<Object, Object> getFamilyPosters(Context context) {
        JSONObject data = new JSONObject();
        HashMap<Object, Object> result = null;

        try {
            JSONObject jData = new JSONObject();
            putCommonParams(jData, true, true, true, context);
            // These filter values are fixed for every poster request.
            jData.put("area_id", 0);
            jData.put("gender", 2);
            jData.put("city", 0);
            data.put("data", jData);

            AppLog.logWarn("getFamilyPosters req", data.toString());
            String responseString = HttpClient2.post(buildServUrl(ApiEndpoints.FAMILY_POSTERS), data.toString());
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
     * GET request: paging goes into the query built by buildUrl2, and themeId is formatted into
     * the path, so no common body fields are sent.
     */
    public HashMap<Object, Object> getThemeRooms(int page_id, int page_size, int themeId) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("startindex",page_id);
        params.put("recordnum", page_size);
        String url = buildUrl2(String.format("v2/homepage/themerooms/%s", themeId + ""), params);
        // The log tag names a different call; search logs by that tag, not by the method name.
        AppLog.logWarn("getAffinityAnnouncement req", url);
        String responseString = HttpClient2.get(url);
        HashMap<Object, Object> result = null;
        if (responseString != null)
            result = ResponseParser.parseRoomList(responseString, "rooms");
        result = checkResponseCode(result, ShowSelfApp.getInstance());
        return result;
    }

    /**
     * Sentinel rules: userId 0 omits fuid, null keys omit note and note1, priFlag -1 omits flag,
     * and gameId must be positive to be sent. isAnonymous and the action flag are always sent.
     */
    public HashMap<Object, Object> sendPrivilege(int roomid, int userId, int flag, String media_key, String safe_key, int priFlag, int gameId, int isAnonymous, Context context) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> params = null;
        try {
            JSONObject jsonObject = new JSONObject();
            putCommonParams(jsonObject, true, true, true, context);
            jsonObject.put("roomid", roomid);
            jsonObject.put("def_anonymous", isAnonymous);
            if (userId != 0)
                jsonObject.put("fuid", userId);
            jsonObject.put("action", flag);
            if (media_key != null)
                jsonObject.put("note", media_key);
            if (safe_key != null)
                jsonObject.put("note1", safe_key);
            if (priFlag != -1)
                jsonObject.put("flag", priFlag);
            if (gameId > 0)
                jsonObject.put("gameid", gameId);
            object.put("data", jsonObject);
            String requestdate = object.toString();
            AppLog.logDebug("sendPrivilegeRequest req", requestdate);
            String responseString = HttpClient2.post(buildServUrl("serv_interact_shall.php"), requestdate);
            AppLog.logDebug("sendPrivilegeRequest resp", responseString);
            // checkResponseCode only runs when the parse gave a non-null map, so a null or
            // unparseable reply returns null without that check.
            if (responseString != null) {
                params = ResponseParser.parseInteract(responseString, flag);
                if (params != null)
                    params = checkResponseCode(params, context);
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return params;
    }

    public HashMap<Object, Object> buyClothesProp(int adminPropId, Context context) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            putCommonParams(jsonObject, true, true, true, context);
            jsonObject.put("adminPropId", adminPropId);
            object.put("data", jsonObject);
            String requestdate1 = object.toString();
            AppLog.logWarn("buyProp:requestdate", requestdate1);
            String responseString1 = HttpClient2.post(buildApiUrl(ApiEndpoints.BUY_CLOTHES_PROP), requestdate1);
            AppLog.logWarn("buyProp:responseString", responseString1);

            if (responseString1 != null)
                result = ResponseParser.parseBuyClothesProp(responseString1);
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public HashMap<Object, Object> getFollowRoomList(Integer type, int page_id, int page_size) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            putCommonParams(jsonObject, true, true, true, ShowSelfApp.getInstance());
            jsonObject.put("startindex", page_id);
            jsonObject.put("recordnum", page_size);
            // A null type leaves the field out rather than sending a default.
            if (type != null) {
                jsonObject.put("type", type);
            }
            object.put("data", jsonObject);
            String requestdate = object.toString();
            AppLog.logWarn("getFllowRoomList req", requestdate);
            String responseString = HttpClient2.post(buildServUrl("serv_get_shalllist.php"), requestdate);
            AppLog.logWarn("getFllowRoomList resp", responseString);
            if (responseString != null) {
                result = ResponseParser.parseRoomList(responseString, "rooms");
            }
            result = checkResponseCode(result, ShowSelfApp.getInstance());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The common-params body is built and logged, but the request is a GET, and only the formatted
     * URL is sent.
     */
    public HashMap<Object, Object> getShowRoomTheme(int roomId) {
        JSONObject object = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            putCommonParams(jsonObject, true, true, true, ShowSelfApp.getInstance());
            object.put("data", jsonObject);
            AppLog.logWarn("getShowRoomTheme req", object.toString());
            // The "%s" placeholder goes through buildApiUrl before String.format fills in roomId,
            // so the final URL depends on buildApiUrl keeping "%s" as written.
            String responseString = HttpClient2.get(String.format(buildApiUrl("v2/homepage/rooms/%s"), roomId + ""));
            AppLog.logWarn("getShowRoomTheme resp", responseString);
            if (responseString != null) {
                result = ResponseParser.parseRoomInfoList(responseString, "roominfolist");
            }
            result = checkResponseCode(result, ShowSelfApp.getInstance());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
