package com.alsania.net;

import android.content.Context;
import android.text.TextUtils;
import com.alsania.domain.UserPageInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppLog;
import com.alsania.utils.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequests {

    private static ApiRequests instance;

    public HashMap<Object, Object> unusedRequest(int id, String text, String extra, String path, int type, Context context) {
        return null;
    }

    public HashMap<Object, Object> unusedMediaRequest(int id, String text, String extra, String path, int type, String secondPath, String thirdPath, Context context) {
        return null;
    }

    /**
     * Each non-null profile value is written to jsData and its key is added to a list; that list
     * becomes the comma-separated "field" value, so the server learns which columns to update. For
     * example, a page with only a username plus a password gives field "username,pass".
     */
    public HashMap<Object, Object> updateUserProfile(UserPageInfo pageInfo, String pass, String photoPath, String userIcon, Context context) {
        // If a JSONException is thrown partway, the catch leaves result null, and null is what
        // comes back.
        JSONObject jsRoot = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject jsData = new JSONObject();
            addCommonParams(jsData, true, true, true, context);
            List<String> list = new ArrayList<String>();
            if (pageInfo != null) {
                putOptionalParam(jsData, list, pageInfo.getUsername(), 0, "username");
                putOptionalParam(jsData, list, pageInfo.getEmail(), 0, "email");
                // Gender, weight and height go through the int branch of putOptionalParam, so
                // their string argument is null and the int carries the value.
                putOptionalParam(jsData, list, null, pageInfo.getGender(), "gender");
                putOptionalParam(jsData, list, pageInfo.getTags(), 0, "tags");
                putOptionalParam(jsData, list, pageInfo.getIntro(), 0, "intro");
                putOptionalParam(jsData, list, pageInfo.getInterest(), 0, "interest");
                // Birthday is sent as whole seconds since the epoch, cast to int. For example,
                // 1000000000000 ms becomes 1000000000.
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
            // The password is added after the profile fields, so when it is present, "pass" is
            // always last in the field list.
            putOptionalParam(jsData, list, pass, 0, "pass");

            // The loop leaves a trailing comma after every key, including the last, so the
            // substring below has to cut one character.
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
            if(!TextUtils.isEmpty(userIcon)) {
                jsData.put("avatar_type", userIcon);
            }
            jsRoot.put("data", jsData);
            String requestData = jsRoot.toString();
            AppLog.logWarn("updateProfileWithUser:requestdate", requestData);
            String responseString;
            // The multipart upload is used only when photoPath is set and the file exists.
            // Otherwise the same JSON goes as a plain post and no image is sent.
            if(photoPath != null && file.exists()) {
                responseString = HttpClient2.uploadWithContext(buildScriptUrl(ApiEndpoints.updateProfileScript), file, null, requestData, "image", context);
            } else {
                responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.updateProfileScript), requestData);
            }
            AppLog.logWarn("updateProfileWithUser:responseString", responseString);
            // A null response still goes through checkResponseCode, so that call must accept a
            // null map.
            if (responseString != null) {
                result = ResponseParser.parseAvatarResponse(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * anchorId goes into the body as "uid". The two packet ids are formatted into the URL path,
     * and the session id is sent as the accessToken query parameter.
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
            // If loadLoginInfo returns null, this throws, and the broad catch below swallows it,
            // leaving result null.
            parameters.put("accessToken", AppPreferences.loadLoginInfo(ShowSelfApp.getInstance()).getSessionId());
            String responseString = HttpClient2.postWithContentType(buildUrl(String.format("v2/ygames/redpacket/%s/packetgames/%s/close", redPacketId, packetId), parameters), requestData, "application/json", false);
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
            String responseString = HttpClient2.post(buildScriptUrl("serv_getoldmsg_shall.php"), requestData);
            AppLog.logWarn("getMasterHistoryMessages resp", responseString);
            if (responseString != null) {
                result = ResponseParser.parseStageMessageResponse(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
        return result;
    }

    /**
     * uid is sent as "fuid" only when it is positive. gender is sent only together with a positive
     * type, so with type 0 the server never sees gender.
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
            String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.getHotScript), requestData);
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
     * A status of 0 is left out of the request. The id goes under "vid" for video and under "mid"
     * for other media, never under both.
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
            if(isVideo) {
                jsData.put("vid", id);
            } else {
                jsData.put("mid", id);
            }
            jsRoot.put("data", jsData);
            AppLog.logWarn("uploadMediaStatus req", jsRoot.toString());
            String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.reportUploadMediaStatusScript), jsRoot.toString());
            AppLog.logWarn("uploadMediaStatus resp", responseString);
            if(!TextUtils.isEmpty(responseString)) {
                result = ResponseParser.parseStatus(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Every nullable argument is sent only when non-null, so a null means "leave unchanged" rather
     * than clearing the value. request_type is always sent.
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
            // The poster and medal files stay null when no path is given; both are handed to
            // uploadTwoFiles either way.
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
            String responseString = HttpClient2.uploadTwoFiles(buildScriptUrl(ApiEndpoints.editFamilyScript), posterFile, medalFile, jsRoot.toString(), "poster", "medal");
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
            String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.updateLiveStatusScript), requestData);
            AppLog.logWarn("getShowSelfMsg resp", responseString);
            if (responseString != null) {
                result = ResponseParser.parseTicketsAndRoomsResponse(responseString);
            }
            result = checkResponseCode(result, ShowSelfApp.getInstance());
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return result;
    }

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
            String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.getVipDetailScript), requestData);
            AppLog.logWarn("getVIPDetial:responseString", responseString);
            if (responseString != null) {
                result = ResponseParser.parseVipInfoResponse(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * photoPath must be non-null, because new File(null) throws NullPointerException, which is not
     * caught here. A recordId or type of -1 means "not set", and that key is left out. duration is
     * always sent.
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
            // The existence checks below only log; the file is handed to uploadFile whether it
            // exists or not.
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
            // The user id from the stored login info is formatted into the upload path, and the
            // flags go in as query parameters.
            String responseString = HttpClient2.uploadFile(buildQueryUrl(String.format(ApiEndpoints.photoUploadPath, AppPreferences.loadLoginInfo(context).getUserId()), urlParams), picFile, "image", requestData);
            AppLog.logWarn("uploadPhoto:responseString", responseString);
            AppLog.logWarn("上传图片", responseString);
            if (responseString != null) {
                result = ResponseParser.parsePhotoResponse(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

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
            String responseString = HttpClient2.post(buildScriptUrl("serv_rewardhalltaskext.php"), requestData);
            AppLog.logWarn("commitAward resp", responseString);
            if (responseString != null) {
                result = ResponseParser.parseUserAccount(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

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
            String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.getUserMedalsScript), requestData);
            AppLog.logWarn("getMedalInfo:responseString", responseString);
            if (responseString != null) {
                result = ResponseParser.parseMedalsResponse(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Nothing here is in a try block. The arguments travel as GET query parameters, not as a JSON
     * body.
     */
    public HashMap<Object, Object> checkVersionFeedback(int type, int uid, String versionInfo, Context context) {
        HashMap<Object, Object> urlParams = new HashMap<Object, Object>();
        urlParams.put("nt", type);
        urlParams.put("uid", uid);
        urlParams.put("version_str", versionInfo);
        String responseString = HttpClient2.get(buildQueryUrl(ApiEndpoints.versionInfoPath, urlParams));
        AppLog.logWarn("feedBackAndCheckVersion:responseString", responseString);
        HashMap<Object, Object> result = null;
        if (responseString != null) {
            result = ResponseParser.parseDataObjectResponse(responseString);
        }
        result = checkResponseCode(result, context);
        return result;
    }

    /**
     * Unlike the other calls, this starts with an empty map rather than null. With a null
     * response, the caller gets the empty map after checkResponseCode.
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
            String responseString = HttpClient2.post(buildScriptUrl("serv_exchangediamond.php"), requestData);
            AppLog.logWarn("convertCoin resp", responseString);
            if (responseString != null) {
                // The literal body "fail" marks a connection failure (connect 1). Any other body
                // is parsed as JSON and marked connect 0.
                if (responseString.equals("fail")) {
                    myCoin.put("connect", 1);
                } else {
                    myCoin.put("connect", 0);
                    JSONObject resultObj = new JSONObject(responseString);
                    JSONObject statusObj = resultObj.optJSONObject(ResponseParser.statusKey);
                    JSONObject dateObj = resultObj.optJSONObject(ResponseParser.dataKey);
                    // A missing status object returns null at once, so checkResponseCode is
                    // skipped for that case.
                    if (statusObj == null) {
                        return null;
                    }
                    // statuscode must be numeric text. Integer.parseInt throws
                    // NumberFormatException otherwise, and only JSONException is caught here.
                    int sCode = Integer.parseInt(statusObj.optString("statuscode"));
                    String message = statusObj.optString("message");
                    myCoin.put(ApiEndpoints.statusCodeKey, sCode);
                    myCoin.put(ApiEndpoints.messageKey, message);
                    // Balances are copied only on status 0. optInt yields 0 for any missing
                    // balance key.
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
            String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.getInteractUsersScript), requestData);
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
     * The positional format puts roomId first and uid second in the path, for example room 12 and
     * uid 34 give "v2/yrooms/12/visitors/34". Paging values go in the query string.
     */
    public HashMap<Object, Object> getViewerList(int uid, int roomId, int terminal, int recordNum, int startIndex) {
        HashMap<Object, Object> parameters = new HashMap<Object, Object>();
        parameters.put("startindex", startIndex);
        parameters.put("recordnum", recordNum);
        parameters.put("terminal", terminal);
        String responseString = HttpClient2.get(buildQueryUrl(String.format("v2/yrooms/%1$d/visitors/%2$d", roomId, uid), parameters));
        AppLog.logWarn("getViewerList resp", responseString);
        HashMap<Object, Object> result = null;
        if (responseString != null) {
            result = ResponseParser.parseViewerList(responseString);
        }
        result = checkResponseCode(result, ShowSelfApp.getInstance());
        return result;
    }

    /**
     * A type of 0 is left out of the request; comment_id is always sent.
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
            String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.deleteUserCommentScript), requestData);
            AppLog.logWarn("deleteCommentById:responseString", responseString);
            if (responseString != null) {
                result = ResponseParser.parseMedalsResponse(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
        return result;
    }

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
            String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.getFriendsScript), requestData);
            AppLog.logWarn("getMessageInfo:responseString", responseString);
            if (responseString != null) {
                result = ResponseParser.parseMessageManageResponse(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * type and category are sent only when non-zero. gids and note are always put; with a null
     * note, JSONObject.put removes the key rather than sending null.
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
            String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.giveGiftsScript), requestData);
            AppLog.logWarn("giveGiftWithFuid:responseString", responseString);
            if (responseString != null) {
                result = ResponseParser.parseUserAccount(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The body carries only adminPropId, with no common params added. Any session data must come
     * from the URL built by buildApiUrl or from the HTTP layer.
     */
    public HashMap<Object, Object> usePrettyNumber(Context context, int id) {
        String url = buildApiUrl(ApiEndpoints.usePrettyNoPath);
        JSONObject jsRoot = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            jsRoot.put("adminPropId", id);
            String responseString = HttpClient2.post(url, jsRoot.toString());
            AppLog.logWarn("useMyPrettyFromHttp resp", responseString);
            if (responseString != null) {
                result = ResponseParser.parsePrettyListResponse(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * An id of 0 is left out of the request, which may act on all messages of the given type
     * rather than on a single one.
     */
    public HashMap<Object, Object> deleteFamilyMessage(int familyId, int type, int id, Context context) {
        JSONObject jsRoot = new JSONObject();
        HashMap<Object, Object> res = null;
        try {
            JSONObject jsData = new JSONObject();
            addCommonParams(jsData, true, true, true, context);
            jsData.put("family_id", familyId);
            jsData.put("type", type);
            // family_id and type are always sent; only the id depends on this check.
            if(id != 0) {
                jsData.put("id", id);
            }
            jsRoot.put("data", jsData);
            AppLog.logWarn("deleteFamilyMessage req", jsRoot.toString());
            String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.deleteFamilyApplyInfoScript), jsRoot.toString());
            AppLog.logWarn("deleteFamilyMessage resp", responseString);
            if(!TextUtils.isEmpty(responseString)) {
                res = ResponseParser.parseUserAccount(responseString);
            }
            res = checkResponseCode(res, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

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
            String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.userAttentionScript), requestData);
            AppLog.logWarn("getMyAttention:responseString", responseString);
            if (responseString != null) {
                res = ResponseParser.parseMyAttentionUsers(responseString);
            }
            res = checkResponseCode(res, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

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
            String responseString = HttpClient2.post(buildScriptUrl(ApiEndpoints.buyVipScript), requestData);
            AppLog.logWarn("goldExchangeVip:responseString", responseString);
            if (responseString != null) {
                result = ResponseParser.parseVipInfo(responseString);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A songId of -1 selects a song by name through "pointName". Any other value sends "songId"
     * and ignores songName.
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
            if(songId == -1) {
                jsData.put("pointName", songName);
            } else {
                jsData.put("songId", songId);
            }
            jsRoot.put("data", jsData);
            String requestData = jsRoot.toString();
            AppLog.logDebug("userPointSong:requestdate", requestData);
            String responseString = HttpClient2.post(buildApiUrl("coreservice/custAnchorSong/song/custPointSong.do"), requestData);
            AppLog.logDebug("userPointSong:responseString", responseString);
            if (responseString != null) {
                // Unlike the other calls, parseNewMoney is given the context as well as the
                // response.
                result = ResponseParser.parseNewMoney(responseString, context);
            }
            result = checkResponseCode(result, context);
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
        return result;
    }

}
