/*
 * Runs one server request on the calling thread and reports its outcome to a Handler. run()
 * switches on the request's integer type, reads that type's arguments from the request's parameter
 * map, calls the matching ApiRequests method (or HttpClient2 for one type), and passes the
 * returned map to sendResult. sendResult wraps the map in an Android Message whose what is the
 * request type, adds the caller's activityName, posts it to the handler given at construction, and
 * then removes the request from ServiceRequestManager. Any exception thrown while a branch runs,
 * such as a missing required parameter or a value of the wrong class, is caught and turned into a
 * result map with status -1000 and a localized network-error string, which is posted the same way.
 * The task keeps no state beyond the request, handler and application context it was built with.
 */
package com.alsania.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import chat.entity.MessageInfo;

import com.rendalio.ui.R;
import com.alsania.domain.SystemInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.net.ApiRequests;
import com.alsania.net.HttpClient2;
import com.alsania.utils.AppLog;

import java.util.Date;
import java.util.HashMap;

/**
 * Each instance carries one request. run() performs it synchronously, blocking whichever thread
 * calls it until the ApiRequests call returns, and sends its result back only through the handler,
 * never as a return value.
 */
public class RequestTask implements Runnable {
    /**
     * The request being served. Its getType() picks the switch branch and becomes Message.what,
     * and its getParams() map supplies every argument, so the keys and value classes a caller puts
     * in the map must match exactly what the chosen branch reads and casts.
     */
    private RequestTask2 request;
    /**
     * Receiver of the result Message. When it is null, sendResult does nothing at all: no message
     * is posted and the request stays registered in ServiceRequestManager.
     */
    private Handler handler;
    /**
     * Application-wide context, passed into most ApiRequests calls and used in the catch block of
     * run() to load the localized error text.
     */
    private Context context;

    /**
     * context must be non-null because getApplicationContext is called on it right away. handler
     * may be null, which turns sendResult into a no-op.
     */
    public RequestTask(Context context, Handler handler, RequestTask2 request) {
        this.request = request;
        this.handler = handler;
        // Keeping the application context instead of the one passed in means a task that outlives
        // its caller does not hold on to an Activity or other short-lived context.
        this.context = context.getApplicationContext();
    }

    /**
     * Posts one result map to the handler. computeResult must be a HashMap because it is cast and
     * written to; what ends up in Message.arg1, and every call in this class passes 0. The method
     * is synchronized on this instance, so it only serializes calls made on the same RequestTask,
     * not across tasks.
     */
    public synchronized void sendResult(RequestTask2 request, Object computeResult, int what) {
        if (handler != null) {
            Message msg = new Message();
            // Receivers tell replies apart by Message.what, which is the request type number: a
            // reply to a type 10053 request arrives with what equal to 10053, and so does its
            // error reply from the catch block.
            msg.what = request.getType();
            // The cast uses a raw HashMap so the activityName entry can be added. A null result
            // makes the put below throw a NullPointerException; when that happens inside run()'s
            // try block it is caught there and replaced by the -1000 error map.
            HashMap object = (HashMap) computeResult;
            // Copies the caller's activityName parameter into the result, storing null when the
            // caller never set it, so the receiver can match the reply against the name supplied
            // when the request was built.
            object.put("activityName",request.getParams().get("activityName"));
            msg.obj = object;
            // Carries the what argument; with every call here passing 0, arg1 is 0 on both success
            // and error replies.
            msg.arg1 = what;
            handler.sendMessage(msg);
            // The request leaves the manager only after its message has been queued, and only on
            // this handler-present path; branches that never call sendResult leave it registered.
            ServiceRequestManager.removeRequest(request);
        }
    }


    /**
     * Performs exactly one call per run with no retry. The switch body chooses the branch by type;
     * types with no case reach default and post nothing.
     */
    @Override
    public void run() {

            // The try wraps the whole switch so that any failure, such as a missing required key
            // unboxed into an int, a value of the wrong class, a parse error or an exception from
            // the network layer, ends in the catch and is reported as status -1000 rather than
            // escaping run().
            try {
                // Most branches follow one pattern: read keys from getParams(), cast them, call
                // ApiRequests, pass the returned map to sendResult. Casting to Integer and
                // assigning to an int means a missing key throws NullPointerException. Optional
                // keys are guarded, either by containsKey, which still throws when the key is
                // present with a null value, or by a get() null check, which treats a null value
                // like a missing key.
                switch (request.getType()) {
                    case -1001: {
                        // The "appver" value is expected to be a JSON string; it is logged under
                        // the showself tag and then sent unchanged as the request body.
                        String payjsonStr = (String) request.getParams().get("appver");
                        AppLog.logWarn("showself", "payjsonStr=========" + payjsonStr);
                        // This branch bypasses ApiRequests and posts the JSON straight through
                        // HttpClient2.postJson to a fixed address; whatever postJson returns must
                        // be a HashMap for sendResult.
                        sendResult(request, HttpClient2.postJson("http://aaa.com", payjsonStr), 0);
                    }
                    break;
                    case 1000: {
                        String account = (String) request.getParams().get("account");
                        String pass = (String) request.getParams().get("pass");
                        // token is read as an Integer here, while type 10131 reads its token as a
                        // String; a String value under this key throws ClassCastException and ends
                        // in the error reply.
                        int token = (Integer) request.getParams().get("token");
                        sendResult(request, ApiRequests.getInstance().loginWithAccountAndToken(account, pass, token, context), 0);
                    }
                    break;
                    case 10000: {
                        String account = (String) request.getParams().get("account");
                        // This login reads the password from the "password" key, whereas type 1000
                        // reads it from "pass"; callers must use the key of the branch they
                        // target.
                        String pass = (String) request.getParams().get("password");
                        sendResult(request, ApiRequests.getInstance().loginWithAccount(account, pass, context), 0);
                    }
                    break;
                    case 10008:
                        // Needs no request parameters; only the context is passed.
                        sendResult(request, ApiRequests.getInstance().getProductInfo(context), 0);
                        break;
                    case 10021: {
                        // pid is required; type and note are Strings and are passed as null when
                        // missing.
                        int pid = (Integer) request.getParams().get("pid");
                        String type = (String) request.getParams().get("type");
                        String note = (String) request.getParams().get("note");
                        // fuid is optional and defaults to 0; its guard tests the value, so both a
                        // missing key and an explicit null leave the default.
                        int fuid = 0;
                        if (request.getParams().get("fuid") != null)
                            fuid = (Integer) request.getParams().get("fuid");
                        // proid is guarded by containsKey, so only a missing key gives the default
                        // 0; a key present with a null value is still unboxed and throws.
                        int proid = 0;
                        if (request.getParams().containsKey("proid"))
                            proid = (Integer) request.getParams().get("proid");
                        // The fourth argument of interactWithObject is the constant 0 here and in
                        // each of the other interactWithObject calls in this class.
                        sendResult(request, ApiRequests.getInstance().interactWithObject(pid, type, note, 0, fuid, proid, context), 0);
                    }
                    break;
                    case 10022: {
                        // Types 10022 to 10026 read the same three required keys and call
                        // getMemberList the same way, differing only in the fixed list-name
                        // string; type 10018 lets the caller pass that string in "type" instead.
                        int fuid = (Integer) request.getParams().get("fuid");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        sendResult(request, ApiRequests.getInstance().getMemberList(fuid, "showoff", startindex, recordnum, context), 0);
                    }
                    break;
                    case 10023: {
                        int fuid = (Integer) request.getParams().get("fuid");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        // Same keys and call as 10022, with a different fixed list name.
                        sendResult(request, ApiRequests.getInstance().getMemberList(fuid, "praisephoto", startindex, recordnum, context), 0);
                    }
                    break;
                    case 10024: {
                        int fuid = (Integer) request.getParams().get("fuid");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        // Same keys and call as 10022, with a different fixed list name.
                        sendResult(request, ApiRequests.getInstance().getMemberList(fuid, "visit", startindex, recordnum, context), 0);
                    }
                    break;
                    case 10025: {
                        int fuid = (Integer) request.getParams().get("fuid");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        // Same keys and call as 10022, with a different fixed list name.
                        sendResult(request, ApiRequests.getInstance().getMemberList(fuid, "love", startindex, recordnum, context), 0);
                    }
                    break;
                    case 10026: {
                        int fuid = (Integer) request.getParams().get("fuid");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        // Same keys and call as 10022, with a different fixed list name.
                        sendResult(request, ApiRequests.getInstance().getMemberList(fuid, "showoff4act", startindex, recordnum, context), 0);
                    }
                    break;
                    case 10027://删除照片
                    {
                        // Only "pid" is read; the call uses a fixed action string and a null note,
                        // and sends 0 for fuid and proid, unlike type 10021 where those come from
                        // the caller.
                        int pid = (Integer) request.getParams().get("pid");
                        sendResult(request, ApiRequests.getInstance().
                                interactWithObject(pid, "deleteimage", null, 0, 0, 0, context), 0);
                    }
                    break;
                    case 10028: {
                        int pid = (Integer) request.getParams().get("pid");
                        // Like 10027 but with its own fixed action and the caller's note, which
                        // may be null when the key is missing.
                        String note = (String) request.getParams().get("note");
                        sendResult(request, ApiRequests.getInstance().
                                interactWithObject(pid, "reportimage", note, 0, 0, 0, context), 0);
                    }
                    break;
                    case 10029://获取用户相册
                    {
                        // All three keys are required Integers.
                        int fuid = (Integer) request.getParams().get("fuid");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        // getUserAlbumWithUid receives 0 for both its type and gender arguments
                        // here; type 1011 calls the same method with the caller's values for both.
                        sendResult(request, ApiRequests.getInstance().getUserAlbumWithUid(fuid, 0, 0, startindex, recordnum, context), 0);
                    }
                    break;
                    case 10030: {
                        String account = (String) request.getParams().get("account");
                        String password = (String) request.getParams().get("password");
                        String type = (String) request.getParams().get("type");
                        String nickname = (String) request.getParams().get("nickname");
                        String avatar = (String) request.getParams().get("avatar");
                        // birthday must be stored as a java.util.Date object; a String or a
                        // numeric timestamp under this key throws ClassCastException.
                        Date birthday = (Date) request.getParams().get("birthday");
                        // roomid and gender are required ints, while every String field may be
                        // absent and then reaches registerAccount as null.
                        int roomid = (Integer) request.getParams().get("roomid");
                        int gender = (Integer) request.getParams().get("gender");
                        String location = (String) request.getParams().get("location");
                        String promocode = (String) request.getParams().get("promocode");
                        // referee_showid is optional and defaults to the empty string when the key
                        // is missing. In the call below gender comes before birthday and
                        // referShowId before roomid, an order different from the order the keys
                        // are read.
                        String referShowId = "";
                        if (request.getParams().containsKey("referee_showid"))
                            referShowId = (String) request.getParams().get("referee_showid");
                        sendResult(request, ApiRequests.getInstance().registerAccount(account, password, type, nickname, gender, birthday, avatar, location, referShowId, roomid, promocode, context), 0);
                    }
                    break;
                    case 10031: {
                        int type = (Integer) request.getParams().get("type");
                        // The app version comes from the shared SystemInfo instance rather than
                        // from the parameters, so callers only supply "type" and "note".
                        String appVersion = SystemInfo.getShareSystem().getAppVersion();
                        String note = (String) request.getParams().get("note");
                        // The result is held in a typed local before posting; it goes through the
                        // same sendResult path as the other branches.
                        HashMap<Object, Object> result = ApiRequests.getInstance().feedbackAndCheckVersion(type, appVersion, note, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10032: {
                        int nt = (Integer) request.getParams().get("nt");
                        int uid = (Integer) request.getParams().get("uid");
                        // The version string is read from the caller's "version_str" key here,
                        // unlike type 10031 which takes it from SystemInfo.
                        String versionName = (String) request.getParams().get("version_str");
                        sendResult(request, ApiRequests.getInstance().checkVersionFeedback(nt, uid, versionName, context), 0);
                    }
                    break;
                    case 10033: {
                        String password = (String) request.getParams().get("password");
                        // Only the password reaches updateUserProfile; the profile object, file
                        // path and avatar type are all null, unlike types 1006, 1009 and 10013
                        // which pass a UserPageInfo and a file path.
                        sendResult(request, ApiRequests.getInstance().updateUserProfile(null, password, null, null, context), 0);
                    }
                    break;
                    case 10034: {
                        int type = (Integer) request.getParams().get("type");
                        String mobile = (String) request.getParams().get("mobile");
                        String account = (String) request.getParams().get("account");
                        // The keys are read as type, mobile, account but passed as mobile, type,
                        // account.
                        sendResult(request, ApiRequests.getInstance().getIdentifyingCode(mobile, type, account, context), 0);
                    }
                    break;
                    case 10035: {
                        int type = (Integer) request.getParams().get("type");
                        String yz = (String) request.getParams().get("yz");
                        String mobile = (String) request.getParams().get("mobile");
                        String account = (String) request.getParams().get("account");
                        // Same keys as 10034 plus the code under "yz", which is passed as the last
                        // argument before context.
                        sendResult(request, ApiRequests.getInstance().submitIdentifyingCode(mobile, type, account, yz, context), 0);
                    }
                    break;
                    case 10036: {
                        int aid = (Integer) request.getParams().get("aid");
                        int fuid = (Integer) request.getParams().get("fuid");
                        // The paging arguments are fixed at 0 here; types 10037 and 10038 call the
                        // same getActivityDetail with the caller's start index and record count.
                        sendResult(request, ApiRequests.getInstance().getActivityDetail(aid, 0, 0, fuid, context), 0);
                    }
                    break;
                    // 10037 has no body of its own and falls through to 10038, so both types run
                    // identical code and differ only in the Message.what their reply carries.
                    case 10037:
                    case 10038: {
                        int aid = (Integer) request.getParams().get("aid");
                        int fuid = (Integer) request.getParams().get("fuid");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        sendResult(request, ApiRequests.getInstance().getActivityDetail(aid, startindex, recordnum, fuid, context), 0);
                    }
                    break;
                    case 10039: {
                        // Both keys are required Integers.
                        int aid = (Integer) request.getParams().get("aid");
                        int fuid = (Integer) request.getParams().get("fuid");
                        sendResult(request, ApiRequests.getInstance().getActivityUserInfo(aid, fuid, context), 0);
                    }
                    break;
                    case 10040: {
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        // 10040 and 10041 read the same paging keys and call getActivityList
                        // identically except for the fixed first argument.
                        sendResult(request, ApiRequests.getInstance().getActivityList(12, startindex, recordnum, context), 0);
                    }
                    break;
                    case 10041: {
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        sendResult(request, ApiRequests.getInstance().getActivityList(2, startindex, recordnum, context), 0);
                    }
                    break;
                    case 10042: {
                        // aid, fuid, auid and buid are required ints; the two nicknames and the
                        // note are Strings and may be null.
                        int aid = (Integer) request.getParams().get("aid");
                        int fuid = (Integer) request.getParams().get("fuid");
                        int auid = (Integer) request.getParams().get("auid");
                        String anickname = (String) request.getParams().get("anickname");
                        int buid = (Integer) request.getParams().get("buid");
                        String bnickname = (String) request.getParams().get("bnickname");
                        String note = (String) request.getParams().get("note");
                        sendResult(request, ApiRequests.getInstance().replyActivityComment(aid, fuid, auid, anickname, buid, bnickname, note, context), 0);
                    }
                    break;
                    case 10043: {
                        int aid = (Integer) request.getParams().get("aid");
                        int fuid = (Integer) request.getParams().get("fuid");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        sendResult(request, ApiRequests.getInstance().getActivityComments(aid, fuid, startindex, recordnum, context), 0);
                    }
                    break;
                    case 10044: {
                        // All five keys are required; type is read first but passed last to
                        // getActivityVoters, after the paging values.
                        int type = (Integer) request.getParams().get("type");
                        int aid = (Integer) request.getParams().get("aid");
                        int fuid = (Integer) request.getParams().get("fuid");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        sendResult(request, ApiRequests.getInstance().getActivityVoters(aid, fuid, startindex, recordnum, type, context), 0);
                    }
                    break;
                    case 10045: {
                        int aid = (Integer) request.getParams().get("aid");
                        // The caption comes from the "et_picture_discrible" key and the tags from
                        // "mTag", spelled exactly as the caller sets them. duration is a required
                        // int. uploadPhoto receives 0 for its type argument here, while type 1005
                        // passes the caller's type or -1.
                        String imagePath = (String) request.getParams().get("imagePath");
                        String audioPath = (String) request.getParams().get("audioPath");
                        int duration = (Integer) request.getParams().get("duration");
                        String tags = (String) request.getParams().get("mTag");
                        String note = (String) request.getParams().get("et_picture_discrible");
                        sendResult(request, ApiRequests.getInstance().uploadPhoto(note, imagePath, aid, 0, tags, audioPath, duration, context), 0);
                    }
                    break;
                    case 10046: {
                        // Unlike 10027, this delete action forwards the caller's fuid, which is
                        // required here.
                        int pid = (Integer) request.getParams().get("pid");
                        int fuid = (Integer) request.getParams().get("fuid");
                        sendResult(request, ApiRequests.getInstance().
                                interactWithObject(pid, "delete_act_image", null, 0, fuid, 0, context), 0);
                    }
                    break;
                    case 10047: {
                        int aid = (Integer) request.getParams().get("aid");
                        // pids and mids are passed through as single strings; this code does no
                        // splitting or checking of their contents.
                        String pids = (String) request.getParams().get("pids");
                        String mids = (String) request.getParams().get("mids");
                        String declaration = (String) request.getParams().get("declaration");
                        sendResult(request, ApiRequests.getInstance().applyJoinActivity(aid, pids, mids, declaration, context), 0);
                    }
                    break;
                    case 10048: {
                        int aid = (Integer) request.getParams().get("aid");
                        // category is optional through containsKey and defaults to 0; aid and the
                        // two paging keys are required.
                        int category = 0;
                        if (request.getParams().containsKey("category"))
                            category = (Integer) request.getParams().get("category");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        sendResult(request, ApiRequests.getInstance().getActivityDiscussions(aid, category, startindex, recordnum, context), 0);
                    }
                    break;
                    case 10049: {
                        int aid = (Integer) request.getParams().get("aid");
                        // Same optional category handling as 10048; note may be null.
                        int category = 0;
                        if (request.getParams().containsKey("category"))
                            category = (Integer) request.getParams().get("category");
                        String note = (String) request.getParams().get("note");
                        sendResult(request, ApiRequests.getInstance().sendActivityDiscuss(aid, category, note, context), 0);
                    }
                    break;
                    case 10050://照片评论列表
                    {
                        int pid = (Integer) request.getParams().get("pid");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        // type is optional with default 0, and its value check treats an explicit
                        // null like a missing key.
                        int type = 0;
                        if (request.getParams().get("type") != null)
                            type = (Integer) request.getParams().get("type");
                        sendResult(request, ApiRequests.getInstance().getPhotoComments(type, pid, startindex, recordnum, context), 0);
                    }
                    break;
                    case 10051: {
                        int pid = (Integer) request.getParams().get("pid");
                        int fuid = (Integer) request.getParams().get("fuid");
                        int auid = (Integer) request.getParams().get("auid");
                        String anickname = (String) request.getParams().get("anickname");
                        int buid = (Integer) request.getParams().get("buid");
                        String bnickname = (String) request.getParams().get("bnickname");
                        String noteinput = (String) request.getParams().get("note");
                        // Same optional type handling as 10050; replyPhotoComment takes type
                        // first, followed by the comment target and the two users.
                        int type = 0;
                        if (request.getParams().get("type") != null)
                            type = (Integer) request.getParams().get("type");
                        sendResult(request, ApiRequests.getInstance().replyPhotoComment(type, pid, fuid, auid, anickname, buid, bnickname, noteinput, context), 0);
                    }
                    break;
                    case 10052: {
                        // Both keys are required Integers.
                        int fuid = (Integer) request.getParams().get("fuid");
                        int type = (Integer) request.getParams().get("type");
                        sendResult(request, ApiRequests.getInstance().updateFriendship(fuid, type, context), 0);
                    }
                    break;
                    case 10053: {
                        // Both paging keys are required.
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        sendResult(request, ApiRequests.getInstance().getSystemGifts(startindex, recordnum, context), 0);
                    }
                    break;
                    case 10054: {
                        // Both values are Strings and are passed as null when missing.
                        String value = (String) request.getParams().get("value");
                        String type = (String) request.getParams().get("type");
                        sendResult(request, ApiRequests.getInstance().checkAccountOnly(value, type, context), 0);
                    }
                    break;
                    case 10055: {
                        // Both values are read as plain Objects so callers may store either a
                        // String or a number; type becomes its toString, and a missing key stays
                        // null.
                        Object typeValue = request.getParams().get("type");
                        String type = typeValue != null ? typeValue.toString() : null;
                        Object param1Value = request.getParams().get("param1");
                        // param1 is converted through its string form: an Integer 7 or the String
                        // "7" both give 7, a missing key gives 0, and a non-numeric value such as
                        // "7a" makes parseInt throw NumberFormatException, which ends in the -1000
                        // reply.
                        int param1 = param1Value == null ? 0 : Integer.parseInt(param1Value.toString());
                        sendResult(request, ApiRequests.getInstance().activate(type, param1, context), 0);
                    }
                    break;
                    case 10056: {
                        int type = (Integer) request.getParams().get("type");
                        // This branch uses the camel-case keys "startIndex" and "recordNum"; a
                        // caller that stores the lowercase "startindex" and "recordnum" used by
                        // most list branches leaves these null, and unboxing throws.
                        int startIndex = (Integer) request.getParams().get("startIndex");
                        int recordNum = (Integer) request.getParams().get("recordNum");
                        // The coordinates must be stored as Double objects; a Float or Integer
                        // value throws ClassCastException on these casts.
                        double longitude = (Double) request.getParams().get("longitude");
                        double latitude = (Double) request.getParams().get("latitude");
                        sendResult(request, ApiRequests.getInstance().getNearbyUsersByType(type, startIndex, recordNum, longitude, latitude, context), 0);
                    }
                    break;
                    case 10057: {
                        int fuid = (Integer) request.getParams().get("fuid");
                        int type = (Integer) request.getParams().get("type");
                        // gids and note are Strings; fuid and type are required.
                        String gids = (String) request.getParams().get("gids");
                        String note = (String) request.getParams().get("note");
                        // category is optional through containsKey with default 0; giveGift takes
                        // context before category rather than last.
                        int category = 0;
                        if (request.getParams().containsKey("category"))
                            category = (Integer) request.getParams().get("category");
                        sendResult(request, ApiRequests.getInstance().giveGift(fuid, gids, type, note, context, category), 0);
                    }
                    break;
                    case 10058: {
                        // Uses the camel-case paging keys, like type 10056.
                        int startIndex = (Integer) request.getParams().get("startIndex");
                        int recordNum = (Integer) request.getParams().get("recordNum");
                        sendResult(request, ApiRequests.getInstance().getBlockedUsers(startIndex, recordNum, context), 0);
                    }
                    break;
                    case 10059: {
                        // Both keys are required Integers.
                        int fuid = (Integer) request.getParams().get("fuid");
                        int type = (Integer) request.getParams().get("type");
                        sendResult(request, ApiRequests.getInstance().setBlockState(fuid, type, context), 0);
                    }
                    break;
                    case 10060: {
                        int aid = (Integer) request.getParams().get("aid");
                        // The note is read from the "declaration" key, and changeActivityNote
                        // receives a fixed 0 as its second argument.
                        String note = (String) request.getParams().get("declaration");
                        sendResult(request, ApiRequests.getInstance().changeActivityNote(aid, 0, note, context), 0);
                    }
                    break;
                    case 10130: {
                        int type = (Integer) request.getParams().get("type");
                        // Only type 2 reads location, gender and nickname; for any other type all
                        // three stay null, so type 1 calls loginWithRapid(1, null, null, null,
                        // context).
                        String gender = null;
                        String nickname = null;
                        String location = null;
                        if (type == 2) {
                            location = (String) request.getParams().get("location_full_str");
                            gender = (String) request.getParams().get("gender");
                            nickname = (String) request.getParams().get("nickname");
                        }
                        sendResult(request, ApiRequests.getInstance().loginWithRapid(type, gender, nickname, location, context), 0);
                    }
                    break;
                    case 10131: {
                        // All three values are Strings here, including token, which type 1000
                        // reads as an Integer.
                        String account = (String) request.getParams().get("account");
                        String password = (String) request.getParams().get("password");
                        String token = (String) request.getParams().get("token");
                        sendResult(request, ApiRequests.getInstance().loginWithRapidChange(account, password, token, context), 0);
                    }
                    break;
                    case 10132: {
                        // All three keys are required Integers.
                        int uid = (Integer) request.getParams().get("uid");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        sendResult(request, ApiRequests.getInstance().getRoomViewHistory(uid, startindex, recordnum, context), 0);
                    }
                    break;
                    case 10133: {
                        int action = (Integer) request.getParams().get("action");
                        // getInteractMessages receives only the action, without context.
                        sendResult(request, ApiRequests.getInstance().getInteractMessages(action), 0);
                    }
                    break;
                    case 20001: {
                        // roomid is required. type, startshow and replay_id are optional through
                        // containsKey with default 0, and greetings may be null. The call passes
                        // roomid, startshow, replayId, type in that order.
                        int roomid = (Integer) request.getParams().get("roomid");
                        int type = 0;
                        if (request.getParams().containsKey("type"))
                            type = (Integer) request.getParams().get("type");
                        int startshow = 0;
                        if (request.getParams().containsKey("startshow"))
                            startshow = (Integer) request.getParams().get("startshow");
                        int replayId = 0;
                        if (request.getParams().containsKey("replay_id"))
                            replayId = (Integer) request.getParams().get("replay_id");
                        String greetings = (String) request.getParams().get("greetings");
                        HashMap<Object, Object> result = ApiRequests.getInstance().enterShowRoom(roomid, startshow, replayId, type, greetings, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20003: {
                        int roomid = (Integer) request.getParams().get("roomid");
                        // All three keys are required Integers.
                        int msgid = (Integer) request.getParams().get("msgid");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getMasterHistoryMessages(roomid, msgid, recordnum, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20004: {
                        // roomid falls back to 0 when the key is missing or holds null, because
                        // the ternary tests the value; the outer cast then always works on a
                        // non-null Integer.
                        int roomid = (Integer) (request.getParams().get("roomid") == null
                                ? Integer.valueOf(0) : request.getParams().get("roomid"));
                        // fuid and def_anonymous are guarded only by containsKey, so each defaults
                        // to 0 when missing but still throws when present with a null value.
                        int fuid = 0;
                        if (request.getParams().containsKey("fuid"))
                            fuid = (Integer) request.getParams().get("fuid");
                        int defAnonymous = 0;
                        if (request.getParams().containsKey("def_anonymous"))
                            defAnonymous = (Integer) request.getParams().get("def_anonymous");
                        // action has no guard and must be present.
                        int action = (Integer) request.getParams().get("action");
                        // note and note1 stay null when their keys are missing.
                        String note = null;
                        if (request.getParams().containsKey("note"))
                            note = (String) request.getParams().get("note");
                        String note1 = null;
                        if (request.getParams().containsKey("note1"))
                            note1 = (String) request.getParams().get("note1");
                        // flag and gameid default to -1; their guards also test the value, so an
                        // explicit null is treated like a missing key, unlike the fuid and
                        // def_anonymous guards above.
                        int flag = -1;
                        if (request.getParams().containsKey("flag") && request.getParams().get("flag") != null)
                            flag = (Integer) request.getParams().get("flag");
                        int gameid = -1;
                        if (request.getParams().containsKey("gameid") && request.getParams().get("gameid") != null)
                            gameid = (Integer) request.getParams().get("gameid");
                        // defAnonymous is passed last before context, after flag and gameid.
                        HashMap<Object, Object> result = ApiRequests.getInstance().sendPrivilege(roomid, fuid, action, note, note1, flag, gameid, defAnonymous, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20005: {
                        // All four keys are required; getShowMembers is called without context.
                        int roomid = (Integer) request.getParams().get("roomid");
                        int type = (Integer) request.getParams().get("type");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getShowMembers(roomid, type, startindex, recordnum);
                        sendResult(request, result, 0);
                    }
                    break;
                    //送礼接口
                    case 20006: {
                        // data is the same map as getParams(), not a copy.
                        HashMap<Object, Object> data = request.getParams();
                        int type = (Integer) data.get("type");
                        // category is an optional String and stays null when absent.
                        String category = null;
                        if (data.containsKey("category"))
                            category = (String) data.get("category");
                        // giftcount defaults to -1 when the caller does not supply it, and that -1
                        // is passed on to sendGift.
                        int giftcount = -1;
                        if (data.containsKey("giftcount"))
                            giftcount = (Integer) data.get("giftcount");
                        // roomid, fuid, giftid and gifttpl_id are required.
                        int roomid = (Integer) data.get("roomid");
                        int fuid = (Integer) data.get("fuid");
                        int giftId = (Integer) data.get("giftid");
                        int gifttplId = (Integer) data.get("gifttpl_id");
                        // sendGift is called without context and must return a non-null map, since
                        // the code below calls containsKey on it.
                        HashMap<Object, Object> result = ApiRequests.getInstance().sendGift(type, roomid, fuid, giftcount, giftId, gifttplId, category);
                        // 返回结果中没有时补上礼物id和数量
                        if (!result.containsKey("giftid")) {
                            result.put("giftid", giftId);
                        }
                        // giftcount is back-filled only when the reply lacks it and the caller
                        // supplied one; a default -1 is never added.
                        if (!result.containsKey("giftcount") && data.containsKey("giftcount")) {
                            // A failure in this back-fill is only logged under the showself tag,
                            // so the gift result is still posted.
                            try {
                                result.put("giftcount", ((Integer) data.get("giftcount")).intValue());
                            } catch (Exception e) {
                                AppLog.logWarn("showself",
                                        "Can't convert value of 'giftcount' to an integer. Exception details:    "
                                        + e.getMessage());
                            }
                        }
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20007: {
                        // anchor_uid is cast inline and must be present, since getPropList takes
                        // it as an int argument.
                        HashMap<Object, Object> result = ApiRequests.getInstance().getPropList((Integer) request.getParams().get("anchor_uid"));
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20008: {
                        HashMap<Object, Object> data = request.getParams();
                        // roomid, anchor_uid and res_ver are all required.
                        int roomid = (Integer) data.get("roomid");
                        int anchorUid = (Integer) data.get("anchor_uid");
                        int resVer = (Integer) data.get("res_ver");
                        HashMap<Object, Object> result = ApiRequests.getInstance().syncRoomStatus(roomid, anchorUid, resVer);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20009: {
                        HashMap<Object, Object> data = request.getParams();
                        int startindex = (Integer) data.get("startindex");
                        int recordnum = (Integer) data.get("recordnum");
                        // type stays an Integer and is passed to getFollowRoomList as null when
                        // the key is missing; the paging keys are required.
                        Integer type = (Integer) data.get("type");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getFollowRoomList(type, startindex, recordnum);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20011: {
                        // The coin id is read from the "c_id" key.
                        int cid = (Integer) request.getParams().get("c_id");
                        HashMap<Object, Object> result = ApiRequests.getInstance().convertCoin(cid);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20014: {
                        HashMap<Object, Object> data = request.getParams();
                        int type = (Integer) data.get("type");
                        int roomid = (Integer) data.get("roomid");
                        int anchorUid = (Integer) data.get("anchor_uid");
                        int recordnum = (Integer) data.get("recordnum");
                        int startindex = (Integer) data.get("startindex");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getGiftNotices(type, roomid, anchorUid, startindex, recordnum);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20015:
                        // Visitor login needs only the context.
                        sendResult(request, ApiRequests.getInstance().loginWithVisitor(context), 0);
                        break;
                    case 20016: {
                        // fuid is required.
                        int fuid = (Integer) request.getParams().get("fuid");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getCardAchievement(fuid);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20017: {
                        HashMap<Object, Object> data = request.getParams();
                        // tagid falls back to -1 when the key is missing or holds null.
                        int tagid = (Integer) (data.get("tagid") == null ? Integer.valueOf(-1) : data.get("tagid"));
                        HashMap<Object, Object> result = ApiRequests.getInstance().getShowRoomTheme(tagid);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20018: {
                        HashMap<Object, Object> data = request.getParams();
                        // themeId stays an Integer and may be null; getThemeRooms takes it after
                        // the paging values.
                        Integer themeId = (Integer) data.get("theme_id");
                        int startindex = (Integer) data.get("startindex");
                        int recordnum = (Integer) data.get("recordnum");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getThemeRooms(startindex, recordnum, themeId);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20019: {
                        String mobile = (String) request.getParams().get("mobile");
                        String account = (String) request.getParams().get("account");
                        String yz = (String) request.getParams().get("yz");
                        // The promo code is read from "promo_code" here, whereas type 10030 reads
                        // "promocode". The call passes account before mobile.
                        String promoCode = (String) request.getParams().get("promo_code");
                        sendResult(request, ApiRequests.getInstance().checkPing(account, mobile, yz, promoCode, context), 0);
                    }
                    break;
                    case 20020: {
                        HashMap<Object, Object> data = request.getParams();
                        // All three keys are required; getArmyWeekRank takes the record count
                        // before the start index.
                        int startIndex = (Integer) data.get("startindex");
                        int recordnum = (Integer) data.get("recordnum");
                        int type = (Integer) data.get("type");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getArmyWeekRank(type, recordnum, startIndex);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20021: {
                        // String.valueOf accepts any value class, so an Integer or a String id
                        // both work, and a missing key becomes the string "null" rather than an
                        // exception.
                        String armyGroupId = String.valueOf(request.getParams().get("armyGroupId"));
                        HashMap<Object, Object> result = ApiRequests.getInstance().getArmyContributionTop(armyGroupId);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20023: {
                        // Same id conversion as 20021, feeding the String overload of
                        // getArmyContribution.
                        String armyGroupId = String.valueOf(request.getParams().get("armyGroupId"));
                        HashMap<Object, Object> result = ApiRequests.getInstance().getArmyContribution(armyGroupId);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20025: {
                        // Reads the member id from "fuid"; type 200029 calls the same method with
                        // the id from "uid".
                        int fuid = (Integer) request.getParams().get("fuid");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getArmyGroupMemberInfo(fuid);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20026: {
                        HashMap<Object, Object> data = request.getParams();
                        // category is optional and stays null when absent.
                        String category = null;
                        if (data.containsKey("category"))
                            category = (String) data.get("category");
                        // fuid, giftid, gifttpl_id and giftcount are all required here, unlike
                        // type 20006 where giftcount is optional.
                        int fuid = (Integer) data.get("fuid");
                        int giftId = (Integer) data.get("giftid");
                        int gifttplId = (Integer) data.get("gifttpl_id");
                        int giftcount = (Integer) data.get("giftcount");
                        HashMap<Object, Object> result = ApiRequests.getInstance().sendChatGift(fuid, giftId, gifttplId, giftcount, category);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20028: {
                        HashMap<Object, Object> data = request.getParams();
                        // This branch pages with "start" and "count" rather than "startindex" and
                        // "recordnum"; type is a String.
                        int uid = (Integer) data.get("uid");
                        int start = (Integer) data.get("start");
                        int count = (Integer) data.get("count");
                        String type = (String) data.get("type");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getAffinityList(uid, start, count, type);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20029: {
                        request.getParams();
                        // Needs no request parameters.
                        HashMap<Object, Object> result = ApiRequests.getInstance().getAffinityRules();
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20030: {
                        HashMap<Object, Object> data = request.getParams();
                        // Both uid and targetUid are required.
                        int uid = (Integer) data.get("uid");
                        int targetUid = (Integer) data.get("targetUid");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getAffinity(uid, targetUid);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20031: {
                        // The key of the value is itself a parameter: with "field" set to
                        // "nickname" and "nickname" set to "x", the call becomes
                        // updateProfileForUser("nickname", "x", context). The value must be a
                        // String.
                        String key = (String) request.getParams().get("field");
                        String value = (String) request.getParams().get(key);
                        sendResult(request, ApiRequests.getInstance().updateProfileForUser(key, value, context), 0);
                    }
                    break;
                    case 20101: {
                        // Needs no request parameters.
                        HashMap<Object, Object> result = ApiRequests.getInstance().getRedPacketSettings();
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20102: {
                        HashMap<Object, Object> data = request.getParams();
                        // uid, roomId and packetType are required ints under camel-case keys,
                        // while coinAmount and copies are Strings and are passed unparsed.
                        int uid = (Integer) data.get("uid");
                        String coinAmount = (String) data.get("coinAmount");
                        String copies = (String) data.get("copies");
                        int roomId = (Integer) data.get("roomId");
                        int packetType = (Integer) data.get("packetType");
                        HashMap<Object, Object> result = ApiRequests.getInstance().sendRedPacket(uid, coinAmount, copies, roomId, packetType);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20107: {
                        // monthBefore is optional with default 0; getPkList takes recordnum before
                        // startindex.
                        int monthBefore = 0;
                        if (request.getParams().containsKey("monthBefore"))
                            monthBefore = (Integer) request.getParams().get("monthBefore");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getPkList(monthBefore, recordnum, startindex);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20108: {
                        // All five keys are required; getViewerList takes recordnum before
                        // startindex, the reverse of the read order.
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        int type = (Integer) request.getParams().get("type");
                        int roomid = (Integer) request.getParams().get("roomid");
                        int terminal = (Integer) request.getParams().get("terminal");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getViewerList(type, roomid, terminal, recordnum, startindex);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20111: {
                        // Calls the same buyAdminProp as type 200042, but reads the id from
                        // "adminPropId" instead of "admin_pid".
                        int adminPropId = (Integer) request.getParams().get("adminPropId");
                        HashMap<Object, Object> result = ApiRequests.getInstance().buyAdminProp(adminPropId, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20112: {
                        // Needs only the context.
                        HashMap<Object, Object> result = ApiRequests.getInstance().getMyPretty(context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20113: {
                        int adminPropId = (Integer) request.getParams().get("adminPropId");
                        // usePrettyNumber takes context before the prop id.
                        HashMap<Object, Object> result = ApiRequests.getInstance().usePrettyNumber(context, adminPropId);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20114: {
                        int adminPropId = (Integer) request.getParams().get("adminPropId");
                        // Same key as 20113, calling useMyPrettyProp, which also takes context
                        // first.
                        HashMap<Object, Object> result = ApiRequests.getInstance().useMyPrettyProp(context, adminPropId);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20115: {
                        // Needs only the context.
                        HashMap<Object, Object> result = ApiRequests.getInstance().useMyPrettyFromHttp(context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20116: {
                        int uid = (Integer) request.getParams().get("uid");
                        // getItemDetail takes context before the uid.
                        HashMap<Object, Object> result = ApiRequests.getInstance().getItemDetail(context, uid);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20117: {
                        // Needs no parameters and no context.
                        HashMap<Object, Object> result = ApiRequests.getInstance().getClothList();
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20118: {
                        int adminPropId = (Integer) request.getParams().get("adminPropId");
                        // Same key as 20111, calling buyClothesProp.
                        HashMap<Object, Object> result = ApiRequests.getInstance().buyClothesProp(adminPropId, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20120: {
                        // 20120 and 20121 read the same four required keys, with the camel-case
                        // "roomId", and differ only in the method they call.
                        int uid = (Integer) request.getParams().get("uid");
                        int fuid = (Integer) request.getParams().get("fuid");
                        int type = (Integer) request.getParams().get("type");
                        int roomId = (Integer) request.getParams().get("roomId");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getUserPropInfo(uid, fuid, type, roomId);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20121: {
                        int uid = (Integer) request.getParams().get("uid");
                        // Same keys as 20120, calling getRelationInfo.
                        int fuid = (Integer) request.getParams().get("fuid");
                        int type = (Integer) request.getParams().get("type");
                        int roomId = (Integer) request.getParams().get("roomId");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getRelationInfo(uid, fuid, type, roomId);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 20201: {
                        // roomid is required.
                        int roomid = (Integer) request.getParams().get("roomid");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getRoomMembers(roomid);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 21000: {
                        // Uses the one-argument getShowSelfMessages; type 200035 calls the
                        // no-argument form.
                        int type = (Integer) request.getParams().get("type");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getShowSelfMessages(type);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 30000: {
                        // 30000 and 30001 read the same three required keys and differ only in the
                        // method called.
                        int roomId = (Integer) request.getParams().get("roomid");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        sendResult(request, ApiRequests.getInstance().getAnchorSongList(roomId, startindex, recordnum, context), 0);
                    }
                    break;
                    case 30001: {
                        // Same keys as 30000, calling getSongList.
                        int roomId = (Integer) request.getParams().get("roomid");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        sendResult(request, ApiRequests.getInstance().getSongList(roomId, startindex, recordnum, context), 0);
                    }
                    break;
                    case 30002: {
                        // roomid and uid are required; nickname may be null.
                        int roomId = (Integer) request.getParams().get("roomid");
                        int uid = (Integer) request.getParams().get("uid");
                        String nickname = (String) request.getParams().get("nickname");
                        // pointName defaults to the empty string and songId to -1, each only when
                        // its key is missing.
                        String pointName = "";
                        if (request.getParams().containsKey("pointName"))
                            pointName = (String) request.getParams().get("pointName");
                        int songId = -1;
                        if (request.getParams().containsKey("songId"))
                            songId = (Integer) request.getParams().get("songId");
                        sendResult(request, ApiRequests.getInstance().pointSong(roomId, uid, nickname, pointName, songId, context), 0);
                    }
                    break;
                    case 100132: {
                        // Both keys are required; type 100134 calls an overload of the same method
                        // that adds an openid.
                        int type = (Integer) request.getParams().get("type");
                        int productId = (Integer) request.getParams().get("product_id");
                        HashMap<Object, Object> result = ApiRequests.getInstance().tencentRecharge(type, productId, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 100133: {
                        // fuid, retcode, flag, amt, Isqquser and product_id are required ints; the
                        // eight String values may be null. The key "Isqquser" is spelled with a
                        // capital I.
                        int fuid = (Integer) request.getParams().get("fuid");
                        int retcode = (Integer) request.getParams().get("retcode");
                        String orderid = (String) request.getParams().get("orderid");
                        String sessionId = (String) request.getParams().get("sessionId");
                        String sessionType = (String) request.getParams().get("sessionType");
                        String openid = (String) request.getParams().get("openid");
                        String openkey = (String) request.getParams().get("openkey");
                        String pf = (String) request.getParams().get("pf");
                        String pfkey = (String) request.getParams().get("pfkey");
                        String paytoken = (String) request.getParams().get("paytoken");
                        int flag = (Integer) request.getParams().get("flag");
                        int amt = (Integer) request.getParams().get("amt");
                        int isqqUser = (Integer) request.getParams().get("Isqquser");
                        int product = (Integer) request.getParams().get("product_id");
                        // The argument order differs from the read order: orderid comes before
                        // retcode, flag sits between sessionId and sessionType, and product comes
                        // before isqqUser.
                        HashMap<Object, Object> result = ApiRequests.getInstance().tencentDeduct(fuid, orderid, retcode, sessionId, flag, sessionType, openid, openkey, pf, pfkey, paytoken, amt, product, isqqUser, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 100134: {
                        // type and product_id are required; openid is a String and may be null.
                        int type = (Integer) request.getParams().get("type");
                        int product = (Integer) request.getParams().get("product_id");
                        String openid = (String) request.getParams().get("openid");
                        HashMap<Object, Object> result = ApiRequests.getInstance().tencentRecharge(type, product, openid, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 200025: {
                        // Uses the int-plus-context overload of getArmyContribution; type 200031
                        // uses the int-only overload and 20023 the String overload.
                        int uid = (Integer) request.getParams().get("uid");
                        request.getParams();
                        HashMap<Object, Object> result = ApiRequests.getInstance().getArmyContribution(uid, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 200027: {
                        HashMap<Object, Object> data = request.getParams();
                        // All five keys are required camel-case Integers.
                        int uid = (Integer) data.get("uid");
                        int roomId = (Integer) data.get("roomId");
                        int gameId = (Integer) data.get("gameId");
                        int packetType = (Integer) data.get("packetType");
                        int isFollowed = (Integer) data.get("isFollowed");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getChatGiftInfo(uid, roomId, gameId, packetType, isFollowed);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 200028: {
                        HashMap<Object, Object> data = request.getParams();
                        // All three keys are required camel-case Integers.
                        int uid = (Integer) data.get("uid");
                        int roomId = (Integer) data.get("roomId");
                        int gameId = (Integer) data.get("gameId");
                        ApiRequests.getInstance().closeRedPacketGame(uid, roomId, gameId);
                    }
                    break;
                    case 200029: {
                        // Same method as 20025, with the id read from "uid".
                        int uid = (Integer) request.getParams().get("uid");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getArmyGroupMemberInfo(uid);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 200030: {
                        // armyGroupId is a required Integer here, while 20021 and 20023 accept any
                        // value class through String.valueOf.
                        int armyGroupId = (Integer) request.getParams().get("armyGroupId");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getArmyAnchorMemberPage(armyGroupId, startindex, recordnum, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 200031: {
                        // Uses the int-only overload of getArmyContribution.
                        int uid = (Integer) request.getParams().get("uid");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getArmyContribution(uid);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 200035:  //获得福利列表
                    {
                        request.getParams();
                        // Uses the no-argument getShowSelfMessages; type 21000 passes a type.
                        HashMap<Object, Object> result = ApiRequests.getInstance().getShowSelfMessages();
                        sendResult(request, result, 0);
                    }
                    break;
                    case 200036: {
                        // roomid is optional through containsKey with default 0.
                        int roomid = 0;
                        if (request.getParams().containsKey("roomid"))
                            roomid = (Integer) request.getParams().get("roomid");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getRoomTagList(roomid);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 200037: {
                        // Uses camel-case "startIndex" and "recordNum"; getMessageInfo takes the
                        // paging values first and type last.
                        int type = (Integer) request.getParams().get("type");
                        int fuid = (Integer) request.getParams().get("fuid");
                        int startIndex = (Integer) request.getParams().get("startIndex");
                        int recordNum = (Integer) request.getParams().get("recordNum");
                        sendResult(request, ApiRequests.getInstance().getMessageInfo(startIndex, recordNum, fuid, type, context), 0);
                    }
                    break;
                    case 200038: {
                        // All three keys are required Integers.
                        int push = (Integer) request.getParams().get("push");
                        int fuid = (Integer) request.getParams().get("fuid");
                        int type = (Integer) request.getParams().get("type");
                        sendResult(request, ApiRequests.getInstance().setMessagePush(push, fuid, type, context), 0);
                    }
                    break;
                    case 200039: {
                        // The switch value comes from the "push_switch" key.
                        int pushSwitch = (Integer) request.getParams().get("push_switch");
                        sendResult(request, ApiRequests.getInstance().setAllMessagePush(pushSwitch, context), 0);
                    }
                    break;
                    case 200040: {
                        // The search key is passed as is and may be null.
                        String key = (String) request.getParams().get("key");
                        HashMap<Object, Object> result = ApiRequests.getInstance().searchSong(key);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 200041:  //检测歌曲是否可用
                    {
                        // songId is a String here, unlike type 30002 where songId is an Integer.
                        String songId = (String) request.getParams().get("songId");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getSongDetail(songId);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 200042: {
                        // Same buyAdminProp call as 20111, reading the id from "admin_pid".
                        int adminPid = (Integer) request.getParams().get("admin_pid");
                        HashMap<Object, Object> result = ApiRequests.getInstance().buyAdminProp(adminPid, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 200043: {
                        // product_id is required.
                        int productId = (Integer) request.getParams().get("product_id");
                        HashMap<Object, Object> result = ApiRequests.getInstance().exchangeVipWithGold(productId, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 200050: {
                        // All three keys are required Integers.
                        int uid = (Integer) request.getParams().get("uid");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        sendResult(request, ApiRequests.getInstance().getMyReplays(uid, startindex, recordnum, context), 0);
                    }
                    break;
                    case 200056: {
                        HashMap<Object, Object> data = request.getParams();
                        // uid stays an Integer and may be null. roomId defaults to 0 only when the
                        // key is absent; a present null stays null.
                        Integer uid = (Integer) data.get("uid");
                        Integer roomId = data.containsKey("roomId") ? (Integer) data.get("roomId") : Integer.valueOf(0);
                        String saleKey = (String) data.get("saleKey");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getRechargeDialogState(uid, roomId, saleKey);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 200091: {
                        HashMap<Object, Object> data = request.getParams();
                        int startindex = (Integer) data.get("startindex");
                        int recordnum = (Integer) data.get("recordnum");
                        // Same call as 20009, but the first argument comes from "tag_id" and may
                        // be null.
                        Integer tagId = (Integer) data.get("tag_id");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getFollowRoomList(tagId, startindex, recordnum);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 1002: {
                        // All four ints are required; ver is a String and may be null.
                        int category = (Integer) request.getParams().get("category");
                        int subcategory = (Integer) request.getParams().get("subcategory");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        String ver = (String) request.getParams().get("ver");
                        sendResult(request, ApiRequests.getInstance().getSingleBoard(startindex, recordnum, category, subcategory, ver, context), 0);
                    }
                    break;
                    case 1003: {
                        // type and roomid are required. Only type 2 reads nickname, gender and
                        // figureurl_2; for any other type those three are passed as null.
                        int type = (Integer) request.getParams().get("type");
                        int roomid = (Integer) request.getParams().get("roomid");
                        String nickname = null;
                        String gender = null;
                        String figureUrl = null;
                        if (type == 2) {
                            nickname = (String) request.getParams().get("nickname");
                            gender = (String) request.getParams().get("gender");
                            figureUrl = (String) request.getParams().get("figureurl_2");
                        }
                        String account = (String) request.getParams().get("account");
                        String accessToken = (String) request.getParams().get("accesstoken");
                        // expiretime must be stored as a Long; an Integer value throws
                        // ClassCastException here.
                        long expireTime = (Long) request.getParams().get("expiretime");
                        sendResult(request, ApiRequests.getInstance().loginWithWeibo(type, account, accessToken, expireTime, nickname, gender, figureUrl, roomid, context), 0);
                    }
                    break;
                    case 1004: {
                        // Both keys are required Integers.
                        int fuid = (Integer) request.getParams().get("fuid");
                        int type = (Integer) request.getParams().get("type");
                        sendResult(request, ApiRequests.getInstance().getProfileWithUid(fuid, type, context), 0);
                    }
                    break;
                    case 1005: {
                        // Every field except imagePath has a value null check: aid and type
                        // default to -1, duration to 0 and the Strings to null.
                        int aid = -1;
                        if (request.getParams().get("aid") != null)
                            aid = (Integer) request.getParams().get("aid");
                        int type = -1;
                        if (request.getParams().get("type") != null)
                            type = (Integer) request.getParams().get("type");
                        String tags = null;
                        if (request.getParams().get("tags") != null)
                            tags = (String) request.getParams().get("tags");
                        int duration = 0;
                        if (request.getParams().get("duration") != null)
                            duration = (Integer) request.getParams().get("duration");
                        String path = null;
                        if (request.getParams().get("audiopath") != null)
                            path = (String) request.getParams().get("audiopath");
                        String note = null;
                        if (request.getParams().get("note") != null)
                            note = (String) request.getParams().get("note");
                        // imagePath has no guard but, being a String, reaches uploadPhoto as null
                        // when missing.
                        String imagePath = (String) request.getParams().get("imagePath");
                        sendResult(request, ApiRequests.getInstance().uploadPhoto(note, imagePath, aid, type, tags, path, duration, context), 0);
                    }
                    break;
                    case 1006://修改用户信息（个人中心）
                    {
                        // userInfo must be a UserPageInfo instance. This branch also passes
                        // avatar_type, which types 1009 and 10013 leave null.
                        UserPageInfo userInfo = (UserPageInfo) request.getParams().get("userInfo");
                        String oldPass = (String) request.getParams().get("password");
                        String filePath = (String) request.getParams().get("imagePath");
                        String type = (String) request.getParams().get("avatar_type");
                        sendResult(request, ApiRequests.getInstance().updateUserProfile(userInfo, oldPass, filePath, type, context), 0);
                    }
                    break;
                    case 1007: {
                        // searchUser receives a fixed 0 as its fourth argument.
                        String keyword = (String) request.getParams().get("keyword");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        sendResult(request, ApiRequests.getInstance().searchUser(keyword, startindex, recordnum, 0, context), 0);
                    }
                    break;
                    case 1008: {
                        // The category String is read from the "type" key; subcategory is also a
                        // String.
                        String cate = (String) request.getParams().get("type");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        String subcategory = (String) request.getParams().get("subcategory");
                        // act_id and roomid default to -1 when missing, through containsKey
                        // guards.
                        int act_id = -1;
                        if (request.getParams().containsKey("act_id"))
                            act_id = (Integer) request.getParams().get("act_id");
                        int roomid = -1;
                        if (request.getParams().containsKey("roomid"))
                            roomid = (Integer) request.getParams().get("roomid");
                        sendResult(request, ApiRequests.getInstance().getSystemProductWithType(cate, startindex, recordnum, subcategory, act_id, roomid, context), 0);
                    }
                    break;
                    // 1009 falls through to 10013, so both types run the same profile update with
                    // a null avatar type.
                    case 1009:
                    case 10013: {
                        UserPageInfo userInfo = (UserPageInfo) request.getParams().get("userInfo");
                        String oldPass = (String) request.getParams().get("password");
                        String filePath = (String) request.getParams().get("imagePath");
                        sendResult(request, ApiRequests.getInstance().updateUserProfile(userInfo, oldPass, filePath, null, context), 0);
                    }
                    break;
                    case 1010: {
                        // pid is required.
                        int pid = (Integer) request.getParams().get("pid");
                        // fuid and actid stay null Integers when their keys are absent, so
                        // orderProductWithPid receives null rather than 0. money defaults to 0.
                        Integer fuid = request.getParams().containsKey("fuid") ? (Integer) request.getParams().get("fuid") : null;
                        Integer actid = request.getParams().containsKey("actid") ? (Integer) request.getParams().get("actid") : null;
                        int money = 0;
                        if (request.getParams().containsKey("money"))
                            money = (Integer) request.getParams().get("money");
                        sendResult(request, ApiRequests.getInstance().orderProductWithPid(pid, fuid, actid, money, context), 0);
                    }
                    break;
                    case 1011: {
                        // 1011 and 10114 read the same five required keys but call
                        // getUserAlbumWithUid and getUserAlbum respectively.
                        int fuid = (Integer) request.getParams().get("fuid");
                        int type = (Integer) request.getParams().get("type");
                        int gender = (Integer) request.getParams().get("gender");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        sendResult(request, ApiRequests.getInstance().getUserAlbumWithUid(fuid, type, gender, startindex, recordnum, context), 0);
                    }
                    break;
                    case 1013: {
                        // 1013 and 1014 both upload the file at imagePath and differ only in the
                        // ApiEndpoints path constant they pass.
                        String filepath = (String) request.getParams().get("imagePath");
                        sendResult(request, ApiRequests.getInstance().updateProfileWithUser(ApiEndpoints.avatarUploadPath, filepath, context), 0);
                    }
                    break;
                    case 1014: {
                        String filepath = (String) request.getParams().get("imagePath");
                        sendResult(request, ApiRequests.getInstance().updateProfileWithUser(ApiEndpoints.coverUploadPath, filepath, context), 0);
                    }
                    break;
                    case 10113: {
                        // The operator id is read from "opr_id"; getSmsRechargeList takes context
                        // first.
                        int oprId = (Integer) request.getParams().get("opr_id");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getSmsRechargeList(context, oprId);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10114: {
                        // Same five keys as type 1011, calling getUserAlbum.
                        int fuid = (Integer) request.getParams().get("fuid");
                        int type = (Integer) request.getParams().get("type");
                        int gender = (Integer) request.getParams().get("gender");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        sendResult(request, ApiRequests.getInstance().getUserAlbum(fuid, type, gender, startindex, recordnum, context), 0);
                    }
                    break;
                    case 10014: {
                        // Both keys are required Integers.
                        int fuid = (Integer) request.getParams().get("fuid");
                        int category = (Integer) request.getParams().get("category");
                        sendResult(request, ApiRequests.getInstance().getProfileValueWithFuid(fuid, category, context), 0);
                    }
                    break;
                    case 10015: {
                        // 10015 passes the caller's type to getFriendsByUid; 10016 reads no type
                        // and fixes it at 2.
                        int fuid = (Integer) request.getParams().get("fuid");
                        int type = (Integer) request.getParams().get("type");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        sendResult(request, ApiRequests.getInstance().getFriendsByUid(fuid, type, startindex, recordnum, context), 0);
                    }
                    break;
                    case 10016: {
                        int fuid = (Integer) request.getParams().get("fuid");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        sendResult(request, ApiRequests.getInstance().getFriendsByUid(fuid, 2, startindex, recordnum, context), 0);
                    }
                    break;
                    case 10017: {
                        int fuid = (Integer) request.getParams().get("fuid");
                        // All four keys are required Integers.
                        int type = (Integer) request.getParams().get("type");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        sendResult(request, ApiRequests.getInstance().getGiftPersons(fuid, type, startindex, recordnum, context), 0);
                    }
                    break;
                    case 10018: {
                        int fuid = (Integer) request.getParams().get("fuid");
                        // type is a String here and is passed as the list name to getMemberList;
                        // types 10022 to 10026 fix that name instead.
                        String type = (String) request.getParams().get("type");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        sendResult(request, ApiRequests.getInstance().getMemberList(fuid, type, startindex, recordnum, context), 0);
                    }
                    break;
                    case 10062: {
                        // Both paging keys are required.
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getGloryList(startindex, recordnum, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10063: {
                        // All three keys are required Integers.
                        int type = (Integer) request.getParams().get("type");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getMyAttention(type, startindex, recordnum, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10064: {
                        // Both paging keys are required.
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getCommentList(startindex, recordnum, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10065: {
                        int commentId = (Integer) request.getParams().get("comment_id");
                        // type is optional with default 0, and the value check treats an explicit
                        // null like a missing key.
                        int type = 0;
                        if (request.getParams().get("type") != null)
                            type = (Integer) request.getParams().get("type");
                        HashMap<Object, Object> result = ApiRequests.getInstance().deleteComment(type, commentId, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10066: {
                        // fuid is required.
                        int fuid = (Integer) request.getParams().get("fuid");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getMedalInfo(fuid, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10067: {
                        // All three keys are required Integers.
                        int fuid = (Integer) request.getParams().get("fuid");
                        int type = (Integer) request.getParams().get("type");
                        int gender = (Integer) request.getParams().get("gender");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getRankInfo(fuid, type, gender, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10068: {
                        int type = (Integer) request.getParams().get("type");
                        int fuid = (Integer) request.getParams().get("fuid");
                        // from and to are Strings and may be null; the time limit is read from
                        // "max_time".
                        String from = (String) request.getParams().get("from");
                        String to = (String) request.getParams().get("to");
                        int maxTime = (Integer) request.getParams().get("max_time");
                        HashMap<Object, Object> result = ApiRequests.getInstance().privateCallConnection(type, fuid, from, to, maxTime, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10069: {
                        // 10069 and 10081 run identical code and differ only in the Message.what
                        // of their reply.
                        int fuid = (Integer) request.getParams().get("fuid");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getTaskList(fuid, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10070: {
                        // Needs only the context.
                        HashMap<Object, Object> result = ApiRequests.getInstance().getIntegralWall(context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10071: {
                        // Both keys are required Integers.
                        int status = (Integer) request.getParams().get("status");
                        int rateid = (Integer) request.getParams().get("rateid");
                        HashMap<Object, Object> result = ApiRequests.getInstance().changePrivateCallStatus(status, rateid, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10072: {
                        // Both paging keys are required.
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getPrivateCallRecords(startindex, recordnum, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10073: {
                        // All three keys are required Integers.
                        int type = (Integer) request.getParams().get("type");
                        int pushid = (Integer) request.getParams().get("pushid");
                        int foxid = (Integer) request.getParams().get("foxid");
                        HashMap<Object, Object> result = ApiRequests.getInstance().reportMessageStatistics(type, pushid, foxid, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10074: {
                        // pid is required.
                        int pid = (Integer) request.getParams().get("pid");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getGiftPackage(pid, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10075: {
                        // type is required.
                        int type = (Integer) request.getParams().get("type");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getRechargeValues(type, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10076: {
                        int fuid = (Integer) request.getParams().get("fuid");
                        int type = (Integer) request.getParams().get("type");
                        int productId = (Integer) request.getParams().get("product_id");
                        int category = (Integer) request.getParams().get("category");
                        // vip_productid defaults to 0, and the two optional payment flags that
                        // follow default to -1, each only when its key is missing. cardnum and
                        // password may be null. recharge takes category before productId.
                        int vipProductId = 0;
                        if (request.getParams().containsKey("vip_productid"))
                            vipProductId = (Integer) request.getParams().get("vip_productid");
                        int weixin = -1;
                        if (request.getParams().containsKey("weixin"))
                            weixin = (Integer) request.getParams().get("weixin");
                        int alipay = -1;
                        if (request.getParams().containsKey("alipay"))
                            alipay = (Integer) request.getParams().get("alipay");
                        String cardnum = (String) request.getParams().get("cardnum");
                        String password = (String) request.getParams().get("password");
                        HashMap<Object, Object> result = ApiRequests.getInstance().recharge(fuid, type, category, productId, cardnum, password, vipProductId, weixin, alipay, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10077: {
                        // orderid is a String and may be null.
                        String orderid = (String) request.getParams().get("orderid");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getRechargeResult(orderid, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10078: {
                        // gender is required.
                        int gender = (Integer) request.getParams().get("gender");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getVipDetail(gender, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10079: {
                        // vid is required.
                        int vid = (Integer) request.getParams().get("vid");
                        HashMap<Object, Object> result = ApiRequests.getInstance().exchangeGoldForVip(vid, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10080: {
                        // product_id is required.
                        int productId = (Integer) request.getParams().get("product_id");
                        HashMap<Object, Object> result = ApiRequests.getInstance().buyVip(productId, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10081: {
                        int fuid = (Integer) request.getParams().get("fuid");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getTaskList(fuid, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10082: {
                        // Both keys are required Integers.
                        int fuid = (Integer) request.getParams().get("fuid");
                        int taskId = (Integer) request.getParams().get("task_id");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getTaskAward(fuid, taskId, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10083: {
                        // type is required.
                        int type = (Integer) request.getParams().get("type");
                        HashMap<Object, Object> result = ApiRequests.getInstance().checkPrivateCallState(type, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10085: {
                        // admin_pid, uid, fuid and used are required.
                        int adminid = (Integer) request.getParams().get("admin_pid");
                        int uid = (Integer) request.getParams().get("uid");
                        int fuid = (Integer) request.getParams().get("fuid");
                        int used = (Integer) request.getParams().get("used");
                        // type defaults to -1 only when the key is missing, while roomid defaults
                        // to -1 when the key is missing or holds null.
                        int type = -1;
                        if (request.getParams().containsKey("type"))
                            type = (Integer) request.getParams().get("type");
                        int roomid = (Integer) (request.getParams().get("roomid") == null
                                ? Integer.valueOf(-1) : request.getParams().get("roomid"));
                        HashMap<Object, Object> result = ApiRequests.getInstance().useProp(adminid, uid, fuid, used, roomid, type, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10086: {
                        int adminPid = (Integer) request.getParams().get("admin_pid");
                        // This branch pages with the snake-case keys "start_index" and
                        // "record_num".
                        int startIndex = (Integer) request.getParams().get("start_index");
                        int recordNum = (Integer) request.getParams().get("record_num");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getPropUsageDetail(adminPid, startIndex, recordNum, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10087: {
                        int fuid = (Integer) request.getParams().get("fuid");
                        int day = (Integer) request.getParams().get("day");
                        // The reward ids are a String passed first, before fuid and day.
                        String rewardIds = (String) request.getParams().get("reward_ids");
                        HashMap<Object, Object> result = ApiRequests.getInstance().commitAward(rewardIds, fuid, day, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10088: {
                        int type = (Integer) request.getParams().get("type");
                        // task_id and share_type each fall back to 0 when missing or null;
                        // reportShareCallback receives taskId before type.
                        int taskId = (Integer) (request.getParams().get("task_id") == null
                                ? Integer.valueOf(0) : request.getParams().get("task_id"));
                        int shareType = (Integer) (request.getParams().get("share_type") == null
                                ? Integer.valueOf(0) : request.getParams().get("share_type"));
                        HashMap<Object, Object> result = ApiRequests.getInstance().reportShareCallback(taskId, type, shareType, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10089: {
                        // Needs only the context.
                        HashMap<Object, Object> result = ApiRequests.getInstance().getGridReward(context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10090: {
                        // Needs only the context.
                        HashMap<Object, Object> result = ApiRequests.getInstance().getTodayLuck(context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10091: {
                        // Needs only the context.
                        HashMap<Object, Object> result = ApiRequests.getInstance().getHobbies(context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10092: {
                        // Needs only the context.
                        HashMap<Object, Object> result = ApiRequests.getInstance().getPropSort(context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10093: {
                        int fuid = (Integer) request.getParams().get("fuid");
                        // Both keys are required Integers.
                        int gid = (Integer) request.getParams().get("gid");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getAuctionInfo(fuid, gid, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10094: {
                        int fuid = (Integer) request.getParams().get("fuid");
                        int gid = (Integer) request.getParams().get("gid");
                        // All four keys are required Integers.
                        int money = (Integer) request.getParams().get("money");
                        int addrate = (Integer) request.getParams().get("addrate");
                        HashMap<Object, Object> result = ApiRequests.getInstance().sendAuction(fuid, gid, money, addrate, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10095: {
                        int aid = (Integer) request.getParams().get("aid");
                        String tags = (String) request.getParams().get("tags");
                        // The name argument is read from the "note" key.
                        String name = (String) request.getParams().get("note");
                        String path = (String) request.getParams().get("path");
                        int duration = (Integer) request.getParams().get("duration");
                        HashMap<Object, Object> result = ApiRequests.getInstance().unusedRequest(aid, tags, name, path, duration, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10096: {
                        // The value under "aid" is read into pid. playAddress defaults to the
                        // empty string unless "vid" holds a non-null value.
                        int pid = (Integer) request.getParams().get("aid");
                        String tags = (String) request.getParams().get("tags");
                        String note = (String) request.getParams().get("note");
                        String mediopath = (String) request.getParams().get("mediopath");
                        int duration = (Integer) request.getParams().get("duration");
                        String filepath = (String) request.getParams().get("imagePath");
                        String playAddress = "";
                        if (request.getParams().get("vid") != null)
                            playAddress = (String) request.getParams().get("vid");
                        HashMap<Object, Object> result = ApiRequests.getInstance().unusedMediaRequest(pid, tags, note, mediopath, duration, filepath, playAddress, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10098: {
                        // Needs only the context.
                        HashMap<Object, Object> result = ApiRequests.getInstance().checkFamily(context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10099: {
                        int type = (Integer) request.getParams().get("type");
                        int familyId = (Integer) request.getParams().get("family_id");
                        // id defaults to 0 and note to null, each only when its key is missing.
                        int id = 0;
                        if (request.getParams().containsKey("id"))
                            id = (Integer) request.getParams().get("id");
                        String note = null;
                        if (request.getParams().containsKey("note"))
                            note = (String) request.getParams().get("note");
                        HashMap<Object, Object> result = ApiRequests.getInstance().joinFamily(type, familyId, id, note, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10100: {
                        int type = (Integer) request.getParams().get("type");
                        // Every field after type is optional; an absent key passes null, and the
                        // Integer fields stay boxed so null reaches uploadFamilyInfo. The call
                        // passes familyId before imageType, the reverse of the read order.
                        String familyName = request.getParams().containsKey("family_name")
                                ? (String) request.getParams().get("family_name") : null;
                        String familyIntroduction = request.getParams().containsKey("family_introduction")
                                ? (String) request.getParams().get("family_introduction") : null;
                        Integer imageType = request.getParams().containsKey("image_type")
                                ? (Integer) request.getParams().get("image_type") : null;
                        Integer familyId = request.getParams().containsKey("family_id")
                                ? (Integer) request.getParams().get("family_id") : null;
                        Integer familyCurrClass = request.getParams().containsKey("family_curr_class")
                                ? (Integer) request.getParams().get("family_curr_class") : null;
                        String familyNotice = request.getParams().containsKey("family_notice")
                                ? (String) request.getParams().get("family_notice") : null;
                        String posterPath = request.getParams().containsKey("poster_path")
                                ? (String) request.getParams().get("poster_path") : null;
                        String medalPath = request.getParams().containsKey("medal_path")
                                ? (String) request.getParams().get("medal_path") : null;
                        HashMap<Object, Object> result = ApiRequests.getInstance().uploadFamilyInfo(type, familyName, familyIntroduction, familyId, imageType, familyCurrClass, familyNotice, posterPath, medalPath, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10101: {
                        // family_id is required.
                        int familyId = (Integer) request.getParams().get("family_id");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getFamilyDetail(familyId, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10102: {
                        int familyId = (Integer) request.getParams().get("family_id");
                        // All three keys are required Integers.
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getFamilyMembers(familyId, startindex, recordnum, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10103: {
                        int type = (Integer) request.getParams().get("type");
                        // All three keys are required Integers.
                        int familyId = (Integer) request.getParams().get("family_id");
                        int fuid = (Integer) request.getParams().get("fuid");
                        HashMap<Object, Object> result = ApiRequests.getInstance().manageFamilyMember(type, familyId, fuid, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10104: {
                        // The board type is read from "board_type"; all three keys are required.
                        int boardType = (Integer) request.getParams().get("board_type");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getFamilyBoard(boardType, startindex, recordnum, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10105: {
                        // keyword may be null; the paging keys are required.
                        String keyword = (String) request.getParams().get("keyword");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        HashMap<Object, Object> result = ApiRequests.getInstance().searchFamily(keyword, startindex, recordnum, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10106: {
                        // Needs only the context.
                        HashMap<Object, Object> result = ApiRequests.getInstance().getFamilyPosters(context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10107: {
                        int familyId = (Integer) request.getParams().get("family_id");
                        // All three keys are required Integers.
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getFamilyMessages(familyId, startindex, recordnum, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10108: {
                        int familyId = (Integer) request.getParams().get("family_id");
                        int type = (Integer) request.getParams().get("type");
                        // id defaults to 0 when the key is missing.
                        int id = 0;
                        if (request.getParams().containsKey("id"))
                            id = (Integer) request.getParams().get("id");
                        HashMap<Object, Object> result = ApiRequests.getInstance().deleteFamilyMessage(familyId, type, id, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10109: {
                        // All five keys are required Integers.
                        int aid = (Integer) request.getParams().get("aid");
                        int fuid = (Integer) request.getParams().get("fuid");
                        int category = (Integer) request.getParams().get("category");
                        int startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = (Integer) request.getParams().get("recordnum");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getFamilyDiscuss(aid, fuid, category, startindex, recordnum, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10110: {
                        int aid = (Integer) request.getParams().get("aid");
                        int fuid = (Integer) request.getParams().get("fuid");
                        int category = (Integer) request.getParams().get("category");
                        // The reason text is read from the "note" key.
                        String reason = (String) request.getParams().get("note");
                        HashMap<Object, Object> result = ApiRequests.getInstance().publishFamilyDiscuss(aid, fuid, category, reason, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10117: {
                        // All four values use value null checks: uid defaults to 0, imagePath and
                        // messageInfo to null, and newHandle to false.
                        int uid = 0;
                        if (request.getParams().get("uid") != null)
                            uid = (Integer) request.getParams().get("uid");
                        String imagePath = null;
                        if (request.getParams().get("imagePath") != null)
                            imagePath = (String) request.getParams().get("imagePath");
                        boolean newHandle = false;
                        if (request.getParams().get("newHandle") != null)
                            newHandle = (Boolean) request.getParams().get("newHandle");
                        MessageInfo messageInfo = null;
                        if (request.getParams().get("messageInfo") != null)
                            messageInfo = (MessageInfo) request.getParams().get("messageInfo");
                        // This uploadPhoto overload takes the uid, path, context, message info and
                        // flag, unlike the caption-and-tags form used by types 1005 and 10045.
                        sendResult(request, ApiRequests.getInstance().uploadPhoto(uid, imagePath, context, messageInfo, newHandle), 0);
                    }
                    break;
                    case 10118: {
                        // Both keys are required Integers.
                        int fuid = (Integer) request.getParams().get("fuid");
                        int type = (Integer) request.getParams().get("type");
                        HashMap<Object, Object> result = ApiRequests.getInstance().changeDancerRelation(fuid, type, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10119: {
                        // Needs only the context.
                        HashMap<Object, Object> result = ApiRequests.getInstance().getPrivateCallDetail(context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10120: {
                        int fuid = (Integer) request.getParams().get("fuid");
                        int type = (Integer) request.getParams().get("type");
                        // startindex and recordnum default to -1 when their keys are missing.
                        int startindex = -1;
                        if (request.getParams().containsKey("startindex"))
                            startindex = (Integer) request.getParams().get("startindex");
                        int recordnum = -1;
                        if (request.getParams().containsKey("recordnum"))
                            recordnum = (Integer) request.getParams().get("recordnum");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getDancerPartners(fuid, type, startindex, recordnum, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10121: {
                        int category = (Integer) request.getParams().get("category");
                        // sub_category and pushid default to 0 when their keys are missing;
                        // category is required.
                        int subCategory = 0;
                        if (request.getParams().containsKey("sub_category"))
                            subCategory = (Integer) request.getParams().get("sub_category");
                        int pushid = 0;
                        if (request.getParams().containsKey("pushid"))
                            pushid = (Integer) request.getParams().get("pushid");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getSpecialNews(category, subCategory, pushid, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10122: {
                        // All three values are optional through value checks; compressed must be a
                        // Boolean when present.
                        String videoPath = null;
                        if (request.getParams().get("videoPath") != null)
                            videoPath = (String) request.getParams().get("videoPath");
                        boolean compressed = false;
                        if (request.getParams().get("compressed") != null)
                            compressed = (Boolean) request.getParams().get("compressed");
                        MessageInfo messageInfo = null;
                        if (request.getParams().get("messageInfo") != null)
                            messageInfo = (MessageInfo) request.getParams().get("messageInfo");
                        sendResult(request, ApiRequests.getInstance().uploadVideo(videoPath, compressed, context, messageInfo), 0);
                    }
                    break;
                    case 10124: {
                        HashMap<Object, Object> data = request.getParams();
                        // type and subtype are required; pid and roomid default to -1; the String
                        // values may be null. getShareContent is called without context.
                        int type = (Integer) data.get("type");
                        int subtype = (Integer) data.get("subtype");
                        int pid = -1;
                        if (data.containsKey("pid"))
                            pid = (Integer) data.get("pid");
                        String target = (String) data.get("target");
                        String token = (String) data.get("token");
                        String anickname = (String) data.get("anickname");
                        String bnickname = (String) data.get("bnickname");
                        String actName = (String) data.get("act_name");
                        int roomid = -1;
                        if (data.containsKey("roomid"))
                            roomid = (Integer) data.get("roomid");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getShareContent(type, subtype, pid, target, token, anickname, bnickname, actName, roomid);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10125: {
                        int type = (Integer) request.getParams().get("type");
                        // Both keys are required Integers.
                        int gameId = (Integer) request.getParams().get("game_id");
                        HashMap<Object, Object> result = ApiRequests.getInstance().getGameInfo(type, gameId, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10126: {
                        // 10126 and 10127 both call uploadMediaStatus: 10126 passes the caller's
                        // status, failure text and vid with true, while 10127 passes status 0, an
                        // empty failure text, the mid in the id slot, and false.
                        int status = (Integer) request.getParams().get("status");
                        String failDescr = (String) request.getParams().get("fail_descr");
                        String vid = (String) request.getParams().get("vid");
                        HashMap<Object, Object> result = ApiRequests.getInstance().uploadMediaStatus(status, failDescr, vid, true, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10127: {
                        String mid = (String) request.getParams().get("mid");
                        HashMap<Object, Object> result = ApiRequests.getInstance().uploadMediaStatus(0, "", mid, false, context);
                        sendResult(request, result, 0);
                    }
                    break;
                    case 10128: {
                        // Needs only the context.
                        HashMap<Object, Object> result = ApiRequests.getInstance().logout(context);
                        sendResult(request, result, 0);
                    }
                    break;
                    default:
                        // Types with no case return here without calling sendResult, so no reply
                        // is posted and the request is not removed from ServiceRequestManager.
                        break;
                }
            } catch (Exception e) {
                // The fallback reply is a new map, independent of any partial result from the
                // failed branch.
                HashMap<Object, Object> computeResult = new HashMap<>();
                // The same -1000 code is used for every caught exception, whatever its cause, so a
                // bad parameter cast and a failed network call produce the same reply.
                computeResult.put(ApiEndpoints.statusCodeKey, -1000);// -1000代表网络请求失败
                // The message text is loaded through the application context kept by the
                // constructor.
                computeResult.put(ApiEndpoints.messageKey, context.getString(R.string.network_cannot_use));
                // Posted with the same what as a successful reply would carry. If sendResult
                // itself throws here, that exception leaves run() and the stack trace below is not
                // printed.
                sendResult(request, computeResult, 0);
                // The trace is printed only after the error reply has been handed to the handler.
                e.printStackTrace();
            }
        }
}
