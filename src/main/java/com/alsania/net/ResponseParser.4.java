package com.alsania.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.message.MessageDao;
import chat.entity.GuideActionInfo;
import chat.entity.GuideMessageInfo;
import chat.entity.NotificationNumber;
import chat.entity.PushMessageInfo;
import com.alsania.domain.Hotshowmain;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MediaInfo;
import com.alsania.domain.NearByUser;
import com.alsania.domain.OpenRedPacketBean;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.QuickReply;
import com.alsania.domain.ViewerListInfo;
import com.alsania.domain.VipLimitInfo;
import com.alsania.domain.VipRuleInfo;
import com.alsania.provider.FoxMessageDao;
import com.alsania.show.bean.ArmyCreateBean;
import com.alsania.show.bean.TeamContributionBean;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.UserInfoManager;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns raw server responses into loosely typed maps. A response equal to "fail" means the request
 * never connected and sets "connect" to 1; any other string sets "connect" to 0 and is parsed as
 * JSON with a "status" object and an optional "data" object.
 */
public class ResponseParser {

    public static String statusKey = "status";

    public static String dataKey = "data";

    /**
     * 解析军团贡献榜
     */
    public static HashMap<Object, Object> parseArmyContribution(
            String responseStr) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        int statuscode;
        String message;
        // The literal "fail" is the network layer's marker for a failed request, not JSON, so it
        // has to be checked before parsing.
        if (responseStr.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject mainObject = new JSONObject(responseStr);
                JSONObject status = mainObject.optJSONObject(statusKey);
                // With no status object, null is returned instead of the partly filled map, so
                // callers have to handle both null and a map without a status code.
                if (status == null)
                    return null;
                // statuscode comes in as a string, and Integer.parseInt throws on an empty or
                // non-numeric value; here the broad catch keeps the map with only "connect" set.
                statuscode = Integer.parseInt(status.optString("statuscode"));
                message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                // Payload keys are added only on statuscode 0; for any other code the caller gets
                // just the code and the message.
                if (statuscode == 0) {
                    // status==0,执行
                    JSONObject data = mainObject.optJSONObject(dataKey);
                    ArrayList<TeamContributionBean> contributionBean = new ArrayList<TeamContributionBean>();
                    contributionBean.addAll(TeamContributionBean
                            .jsonToContributionBean(data));
                    map.put("armyContribution", contributionBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * 解析附近的人的列表
     */
    public static HashMap<Object, Object> parseNearByUsers(
            String nearByUsersResponseStr) {
        int statuscode;
        String message;
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (nearByUsersResponseStr.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject mainObject = new JSONObject(nearByUsersResponseStr);
                JSONObject status = mainObject.optJSONObject(statusKey);
                if (status == null)
                    return null;
                statuscode = Integer.parseInt(status.optString("statuscode"));
                message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);

                if (statuscode == 0) {
                    JSONObject data = mainObject.optJSONObject(dataKey);
                    JSONArray arrays = data.optJSONArray("nearby");
                    // Only the first entry of the "nearby" array is read; its "persons" list
                    // supplies the users.
                    arrays = arrays.optJSONObject(0).optJSONArray("persons");
                    // "users" is left out of the map entirely when there are no persons, rather
                    // than holding an empty list.
                    if (arrays != null && arrays.length() > 0) {
                        List<NearByUser> nearByUsers = new ArrayList<NearByUser>();
                        for (int i = 0; i < arrays.length(); i++) {
                            JSONObject countrys = (JSONObject) arrays.optJSONObject(i);
                            NearByUser nearByUser = NearByUser.jsonToNearByUser(countrys.toString());
                            // Entries the bean factory cannot convert are skipped, so the list may
                            // be shorter than the array.
                            if (nearByUser != null) {
                                nearByUsers.add(nearByUser);
                            }
                        }
                        map.put("users", nearByUsers);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
    /**
     * 解析主播观众列表
     */
    public static HashMap<Object, Object> parseViewerList(
            String viewerListResponseStr) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (viewerListResponseStr.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject mainObject = new JSONObject(viewerListResponseStr);
                JSONObject status = mainObject.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);

                if (statuscode == 0) {
                    JSONObject data = mainObject.optJSONObject(dataKey);
                    // Every count reads as 0 when its key is missing, because optInt supplies the
                    // default.
                    if (data != null) {
                        map.put("guest", data.optInt("guest"));
                        map.put("hasNext", data.optInt("hasNext"));
                        map.put("admin_num", data.optInt("admin_num"));
                        map.put("wand_num", data.optInt("wand_num"));
                        map.put("total_admin_num", data.optInt("total_admin_num"));//管理员总数量
                        map.put("wand_online_num", data.optInt("wand_online_num"));//管理员在线数量
                        map.put("vnum_plus_guest", data.optInt("vnum_plus_guest"));
                        map.put("visitor_avatar", data.optInt("visitor_avatar"));
                        map.put("anchor", ViewerListInfo.jsonToBean(data, "anchor"));
                        map.put("user", ViewerListInfo.jsonToBean(data, "user"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
    /**
     * Parses the army creation reply and puts an ArmyCreateBean under "armycreate" when the data
     * converts.
     */
    public static HashMap<Object, Object> parseArmyCreate(
            String armyCreateRetureResponseStr) {
        int statuscode;
        String message;
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (armyCreateRetureResponseStr.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject mainObject = new JSONObject(
                        armyCreateRetureResponseStr);
                JSONObject status = mainObject.optJSONObject(statusKey);
                if (status == null)
                    return null;
                statuscode = Integer.parseInt(status.optString("statuscode"));
                message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    // status==0,执行
                    JSONObject data = mainObject.optJSONObject(dataKey);
                    if (data != null) {
                        ArmyCreateBean armyCreateBean = new ArmyCreateBean();
                        // The bean is put only when the factory returns non-null, so "armycreate"
                        // is missing from the map when conversion fails.
                        if (ArmyCreateBean.jsonToBean(data) != null) {
                            armyCreateBean = ArmyCreateBean.jsonToBean(data);
                            map.put("armycreate", armyCreateBean);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Parses the login reply and spreads its fields across settings, local storage and the shared
     * notification counters, and sends handler messages for the push, play, friend and warning
     * events.
     */
    public static HashMap<Object, Object> parseLoginAndNotifications(
            String logninResponseStr, Context context, Handler handler,
            boolean checkUpdate) {
        int statuscode;
        String message;
        FoxMessageDao foxDao = FoxMessageDao.getInstance();
        // Unlike the other parsers, this map stays null until a status object has been read, and
        // it never gets a "connect" entry, so a "fail" response is not handled as a special case
        // here.
        HashMap<Object, Object> map = null;
        try {
            JSONObject mainObject = new JSONObject(logninResponseStr);
            JSONObject status = mainObject.optJSONObject(statusKey);

            LoginSettings loginSettings = LoginSettings.getInstance();

            if (status == null)
                return null;
            statuscode = Integer.parseInt(status.optString("statuscode"));
            message = status.optString("message");
            map = new HashMap<Object, Object>();
            map.put(ApiEndpoints.statusCodeKey, statuscode);
            map.put(ApiEndpoints.messageKey, message);
            // Everything below is a side effect written into LoginSettings, FoxMessageDao and the
            // shared NotificationNumber; the returned map holds only the status code and message.
            if (statuscode == 0) {
                // status==0,执行
                JSONObject data = mainObject.optJSONObject(dataKey);
                loginSettings.setIsShowHot(data
                        .optInt("activity"));
                loginSettings.setMaxVideo(data.optInt("max_video"));
                String newActiveUrl = data.optString("serv_ipaddr");
                if (!TextUtils.isEmpty(newActiveUrl) && newActiveUrl.matches("[1-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}")) {
                    RemoteConfig.setActiveUrl("https://" + newActiveUrl + "/inf");
                }
                if (!data.isNull("global_pp_status"))
                    loginSettings
                            .setGlobalPpStatus(Integer.parseInt(data
                                    .optString("global_pp_status")));
                if (!data.isNull("vip"))
                    loginSettings
                            .setVip(Integer.parseInt(data
                                    .optString("vip")));
                if (!data.isNull("sysresource_version")) {
                    int result = 0;
                    result = Integer.parseInt(data.optString("sysresource_version"));
                    loginSettings.setSysreplyVersion(result);
                }
                if (!data.isNull("perms")) {// perms 不为空时解析返回的数据
                    List<VipRuleInfo> vipRuleInfos = new ArrayList<>();
                    JSONArray perms = data.optJSONArray("perms");
                    for (int i = 0; i < perms.length(); i++) {
                        JSONObject perm = perms.optJSONObject(i);
                        String type = perm.optString("type");
                        String numString = perm.optString("num");
                        int num = Integer.parseInt(numString);
                        VipRuleInfo vipRuleInfo = new VipRuleInfo(type, num);
                        vipRuleInfos.add(vipRuleInfo);
                    }
                    // Rules are written only when at least one entry was read, so an empty perms
                    // array leaves the stored rules as they are.
                    if (vipRuleInfos.size() > 0)
                        foxDao.saveVipRules(vipRuleInfos);
                }
                if (!data.isNull("sync_time")) {
                    String syncTString = data.optString("sync_time");
                    long syncT = Long.parseLong(syncTString);
                    loginSettings.setSyncTime(syncT);
                }

                if (!data.isNull("perms_left")) {
                    List<VipLimitInfo> vipLimitInfos = new ArrayList<>();
                    JSONArray perms_left = data.optJSONArray("perms_left");
                    // An empty perms_left array clears every stored limit. A non-empty one only
                    // saves the listed entries, without clearing first.
                    if (perms_left.length() == 0) {
                        foxDao.clearVipLimitInfo();
                    } else {
                        for (int i = 0; i < perms_left.length(); i++) {
                            JSONObject perm = perms_left.optJSONObject(i);
                            String type = perm.optString("type");
                            String numString = perm.optString("num");
                            String auid = perm.optString("auid");
                            String buid = perm.optString("buid");
                            int num = Integer.parseInt(numString);
                            VipLimitInfo vipLimitInfo0 = new VipLimitInfo(auid, buid, type, num, "0");

                            vipLimitInfos.add(vipLimitInfo0);
                        }
                        if (vipLimitInfos.size() > 0) {
                            foxDao.saveVipLimitInfos(vipLimitInfos);
                        }
                    }
                }
                if (!data.isNull("sys_resource")) {
                    JSONArray sys_resource = data.optJSONArray("sys_resource");
                    List<QuickReply> mLists = new ArrayList<QuickReply>();
                    for (int i = 0, count = sys_resource.length(); i < count; i++) {
                        JSONObject obj = sys_resource.optJSONObject(i);
                        int id = obj.optInt("id");
                        int type = obj.optInt("type");
                        int subtype = obj.optInt("subtype");
                        int isSomeGender = obj.optInt("gender");
                        String key = obj.optString("key");
                        String content = obj.optString("content");
                        QuickReply quickReply = new QuickReply(id, type, subtype, isSomeGender,
                                key, content);
                        mLists.add(quickReply);
                    }
                    // Quick replies are inserted only when the array had entries; an empty
                    // sys_resource array changes nothing.
                    if (mLists.size() > 0) {
                        foxDao.insertQuickReplies(mLists);
                    }
                }

                LoginResultInfo logininfo = UserInfoManager.loadLoginInfo(context);
                if (data != null) {
                    NotificationNumber notification = NotificationNumber.getShareNotificationNum();
                    // On an update check, the stored "find_friend_num" reply content becomes the
                    // user's luck number; an empty value counts as 0.
                    if (checkUpdate) {
                        String str = foxDao.getChatReplayContent(137, "find_friend_num");
                        int find_friend_num = TextUtils.isEmpty(str) ? 0 : Integer.parseInt(str);
                        UserInfoManager.saveLuckNum(logininfo.getUserId(), find_friend_num);
                    }
                    if (!data.isNull("mass_message"))
                        notification.setArmyStatusNum(data.optInt("mass_message"));
                    // Keys checked with has() are parsed even when their value is empty, while
                    // praise, visit and fans are skipped when empty.
                    if (data.has("member_message"))
                        notification.setArmyApproveNum(data
                                .optInt("member_message"));
                    notification.setApplyNum(data
                            .optInt("act"));
                    if (!TextUtils.isEmpty(data.optString("praise")))
                        notification.setPraiseNum(Integer.parseInt(data
                                .optString("praise")));
                    if (!TextUtils.isEmpty(data.optString("visit")))
                        notification.setVisitorNum(Integer.parseInt(data
                                .optString("visit")));
                    if (!TextUtils.isEmpty(data.optString("fans")))
                        notification.setFansNum(Integer.parseInt(data
                                .optString("fans")));
                    if (data.has("gift"))
                        notification.setGiftNum(Integer.parseInt(data
                                .optString("gift")));
                    if (data.has("support"))
                        notification.setVoteNum(Integer.parseInt(data
                                .optString("support")));
                    if (data.has("showoff"))
                        notification.setExposureNum(Integer.parseInt(data
                                .optString("showoff")));
                    if (data.has("sys"))
                        notification.setSystemNum(Integer.parseInt(data
                                .optString("sys")));

                    if (data.has("actions_following"))
                        notification.getFollowNum()
                                .setActions_following(
                                        Integer.parseInt(data
                                                .optString("actions_following")));
                    if (data.has("actions_upload"))
                        notification.getFollowNum().setActions_upload(
                                Integer.parseInt(data
                                        .optString("actions_upload")));
                    if (data.has("actions_gift"))
                        notification.getFollowNum().setActions_gift(
                                Integer.parseInt(data
                                        .optString("actions_gift")));
                    if (data.has("actions_glory"))
                        notification.getFollowNum().setActions_glory(
                                Integer.parseInt(data
                                        .optString("actions_glory")));
                    if (data.has("glory"))
                        notification.setHonorNum(Integer.parseInt(data
                                .optString("glory")));
                    if (data.has("comment"))
                        notification.setDiscussNum(Integer.parseInt(data
                                .optString("comment")));
                    // dateline arrives in seconds, while Date wants milliseconds, so it is
                    // multiplied by 1000; 1500000000 seconds gives 1500000000000 ms. The raw
                    // seconds value is what goes into LoginSettings.
                    long l = Long.parseLong(data.optString("dateline"));
                    Date lastdate = new Date(l * 1000);
                    loginSettings.setDateline(l);
                    if (!data.isNull("display_num"))
                        notification.setDisplay_num(data
                                .optString("display_num"));
                    // cache_num has to be stored on the notification before the foxmessage block
                    // below, because each saved fox message reads it back through getCache_num()
                    // and parses it as an int.
                    if (!data.isNull("cache_num"))
                        notification.setCache_num(data.optString("cache_num"));
                    // Failures while reading fox messages are caught here, so they do not stop the
                    // push-message, flag and unread-count steps that follow.
                    if (!data.isNull("foxmessage")) {
                        try {
                            JSONArray foxmessage = data
                                    .optJSONArray("foxmessage");
                            if (foxmessage != null && foxmessage.length() > 0) {
                                List<GuideMessageInfo> guideMessageInfos = new ArrayList<GuideMessageInfo>();
                                for (int i = 0; i < foxmessage.length(); i++) {
                                    JSONObject guide_message = (JSONObject) foxmessage
                                            .get(i);
                                    GuideMessageInfo foxMessage = new GuideMessageInfo();
                                    foxMessage
                                            .setFoxid(guide_message
                                                    .optString("foxid"));
                                    foxMessage.setFoximage(guide_message
                                            .optString("foximage"));
                                    JSONArray guide_action_infos = guide_message
                                            .optJSONArray("action");
                                    // A guide message is kept only when it has at least one action
                                    // entry; one with no actions is dropped, even though its foxid
                                    // and foximage were read.
                                    if (guide_action_infos != null
                                            && guide_action_infos.length() > 0) {
                                        List<GuideActionInfo> action_infos = new ArrayList<GuideActionInfo>();
                                        for (int j = 0; j < guide_action_infos
                                                .length(); j++) {
                                            JSONObject guide_action_info = (JSONObject) guide_action_infos
                                                    .get(j);
                                            GuideActionInfo actionInfo = GuideActionInfo
                                                    .jsonToGuideActionInfo(guide_action_info
                                                            .toString());
                                            if (actionInfo != null) {
                                                action_infos.add(actionInfo);
                                            }
                                        }
                                        foxMessage
                                                .setAction_arrays(action_infos);
                                        guideMessageInfos.add(foxMessage);
                                    }
                                }
                                // Every collected guide message is saved with the same cache
                                // number, taken from the notification that was filled in above.
                                if (guideMessageInfos.size() > 0) {
                                    for (int k = 0; k < guideMessageInfos.size(); k++) {
                                        foxDao.addFoxMessage2(logininfo
                                                        .getUserId(),
                                                guideMessageInfos.get(k),
                                                Integer.parseInt(notification
                                                        .getCache_num()));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // This step has its own catch, so a bad pushmessage leaves the later play_flag
                    // and get_friend checks and the chat count intact.
                    if (!data.isNull("pushmessage")) {
                        try {
                            JSONObject pushmessage = data
                                    .optJSONObject("pushmessage");
                            if (pushmessage != null) {
                                PushMessageInfo pushMessageInfo = new PushMessageInfo();
                                pushMessageInfo.setPushid(pushmessage
                                        .optString("pushid"));
                                JSONArray action_array = pushmessage
                                        .optJSONArray("action");
                                if (action_array != null
                                        && action_array.length() > 0) {
                                    List<GuideActionInfo> actionInfos = new ArrayList<GuideActionInfo>();
                                    for (int i = 0; i < action_array.length(); i++) {
                                        JSONObject action_info = (JSONObject) action_array
                                                .get(i);
                                        GuideActionInfo actionInfo = GuideActionInfo
                                                .jsonToGuideActionInfo(action_info
                                                        .toString());
                                        if (actionInfo != null) {
                                            actionInfos.add(actionInfo);
                                        }
                                    }
                                    pushMessageInfo.setActionInfos(actionInfos);
                                }
                                // The push info is stored on the shared notification even when the
                                // handler is null; only the message dispatch depends on a handler.
                                notification
                                        .setPushMessageInfos(pushMessageInfo);
                                if (handler != null) {
                                    Message msg = Message.obtain();
                                    msg.what = 3;
                                    msg.obj = pushMessageInfo;
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A missing play_flag or get_friend reads as 0, so no message is sent for it.
                    int playFlag = data.optInt("play_flag");
                    if (playFlag == 1) {
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }
                    }
                    int isFriend = data.optInt("get_friend");
                    if (isFriend == 1) {// 成为好友
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 7;
                            handler.sendMessage(msg);
                        }
                    }
                    // lastdate was built from dateline above but is only applied to the
                    // notification here, after all counters have been updated.
                    notification.setDateline(lastdate);
                    // The chat counter is always recomputed from the local unread sum, not taken
                    // from the response.
                    int chatnum = new MessageDao()
                            .getUnreadSum(logininfo.getUserId());
                    notification.setChatNum(chatnum);
                }
                // 警告
                if (foxDao.getFoxMessageCount(logininfo.getUserId()) > 0) {
                    if (handler != null)
                        handler.sendEmptyMessage(2);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 解析相册和视频列表
     */
    public static HashMap<Object, Object> parsePhotoAndMediaList(
            String photoAndMediaResponseStr) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (photoAndMediaResponseStr.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject mainObject = new JSONObject(photoAndMediaResponseStr);
                JSONObject status = mainObject.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);

                if (statuscode == 0) {
                    JSONObject data = mainObject.optJSONObject(dataKey);
                    if (!data.isNull("album")) {
                        JSONArray albumArray = data.optJSONArray("album");
                        List<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
                        if (albumArray != null && albumArray.length() > 0) {
                            for (int i = 0; i < albumArray.length(); i++) {
                                JSONObject countrys = (JSONObject) albumArray
                                        .optJSONObject(i);
                                PhotoInfo photoInfo = PhotoInfo.jsonToPhotoInfo(countrys
                                        .toString());
                                if (photoInfo != null) {
                                    photoInfos.add(photoInfo);
                                }
                            }
                        }
                        // "album" is always put when the key is present, possibly as an empty
                        // list, and "number" falls back to 0.
                        map.put("album", photoInfos);
                        int number = 0;
                        if (!data.isNull("number")) {
                            number = Integer.parseInt(data.optString("number"));
                        }
                        map.put("number", number);

                    }
                    // -1 marks the absence of a default category, since 0 may be a real value.
                    int default_category = -1;
                    if (!data.isNull("default_category")) {
                        default_category = Integer.parseInt(data.optString("default_category"));
                    }
                    map.put("default_category", default_category);

                    if (!data.isNull("category_lists")) {
                        JSONArray category_lists = data.optJSONArray("category_lists");
                        List<Hotshowmain> lists = new ArrayList<Hotshowmain>();
                        if (category_lists != null && category_lists.length() > 0) {
                            for (int i = 0; i < category_lists.length(); i++) {
                                JSONObject countrys = (JSONObject) category_lists.optJSONObject(i);
                                Hotshowmain showmain = Hotshowmain.jsonTohotSHowInfo(countrys.toString());
                                if (showmain != null) {
                                    lists.add(showmain);
                                }
                            }
                        }
                        map.put("category_lists", lists);
                    }
                    if (!data.isNull("media")) {
                        // medias stays null when "media" is not an array, so the map can hold a
                        // null value under "media".
                        List<MediaInfo> medias = null;
                        JSONArray mediaArray = data.optJSONArray("media");
                        if (mediaArray != null) {
                            medias = new ArrayList<MediaInfo>();
                            for (int i = 0, length = mediaArray.length(); i < length; i++) {
                                JSONObject countrys = (JSONObject) mediaArray
                                        .optJSONObject(i);
                                MediaInfo mediaInfo = MediaInfo.josnToBean(countrys
                                        .toString());
                                if (mediaInfo != null) {
                                    medias.add(mediaInfo);
                                }
                            }
                        }
                        map.put("media", medias);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * 解析军团信息
     */
    public static HashMap<Object, Object> parseArmyInfo(String armyInfo) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (armyInfo.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject mainObject = new JSONObject(armyInfo);
                JSONObject status = mainObject.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status
                        .optString("statuscode"));
                String message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);

                if (statuscode == 0) {
                    // status==0,执行
                    JSONObject data = mainObject.optJSONObject(dataKey);
                    // Missing fields read as 0 or as an empty string; the broad catch also takes
                    // in parse and null failures, leaving the map with only status fields.
                    map.put("isJoin", data.optInt("isJoin"));
                    map.put("armyGroupId", data.optInt("armyGroupId"));
                    map.put("role", data.optInt("role"));
                    map.put("armyLevel", data.optInt("armyLevel"));
                    map.put("levelNumShow", data.optInt("levelNumShow"));
                    map.put("armyName", data.optString("armyName"));
                    map.put("appLevelBgImage", data.optString("appLevelBgImage"));
                    map.put("levelBgIndex", data.optInt("levelBgIndex"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Parses the red packet list under data.game, reading the packets together with the follow
     * state.
     */
    public static HashMap<Object, Object> parseRedPacketList(String responseStr) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseStr.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject mainObject = new JSONObject(responseStr);
                JSONObject status = mainObject.optJSONObject(statusKey);
                if (status == null)
                    return null;
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);

                if (statuscode == 0) {
                    JSONObject data = mainObject.optJSONObject(dataKey);
                    if (data != null) {
                        JSONObject game = data.optJSONObject("game");
                        JSONArray packets = game.optJSONArray("packets");
                        // "packets" is put only when there is at least one packet, while
                        // "isFollowed" is put whenever data is present.
                        if (packets != null && packets.length() >= 1) {
                            List<OpenRedPacketBean> redPackets = new ArrayList<>();
                            for (int i = 0, count = packets.length(); i < count; i++) {
                                JSONObject obj = packets.optJSONObject(i);
                                // Each packet is built field by field, and missing numbers default
                                // to 0 and missing strings to an empty string.
                                OpenRedPacketBean openRedPacketBean = new OpenRedPacketBean();
                                openRedPacketBean.setId(obj.optInt("id"));
                                openRedPacketBean.setUid(obj.optInt("uid"));
                                openRedPacketBean.setGameId(obj.optInt("gameId"));
                                openRedPacketBean.setAmount(obj.optInt("amount"));
                                openRedPacketBean.setStatus(obj.optInt("status"));
                                openRedPacketBean.setAvatar(obj.optString("avatar"));
                                openRedPacketBean.setNickName(obj.optString("nickName"));
                                openRedPacketBean.setSendAvatar(obj.optString("sendAvatar"));
                                openRedPacketBean.setSendNickName(obj.optString("sendNickName"));
                                openRedPacketBean.setDateStr(obj.optString("datelineStr"));
                                redPackets.add(openRedPacketBean);
                            }
                            map.put("packets", redPackets);
                        }
                        map.put("isFollowed", game.optInt("isFollowed"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
