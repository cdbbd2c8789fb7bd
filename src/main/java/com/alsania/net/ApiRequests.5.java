package com.alsania.net;

import android.content.Context;

import chat.entity.MessageInfo;
import com.alsania.domain.GetStorePropParser;
import com.alsania.show.bean.GiftBean;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppLog;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequests {
    private static ApiRequests instance;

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
        // Optional fields use sentinels: giftcount -1, gifttpl_id 0 and a null category are left
        // out of the request instead of being sent.
        HashMap<Object, Object> returnMap = new HashMap<>();
        try {
            String url = buildWebUrl("serv_givegift_shall.php");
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
            String resultStr = HttpClient2.post(url, postDataStr);
            AppLog.logWarn("sendShowGift resp", resultStr);
            // A null response leaves returnMap empty but non-null, so callers of sendGift get a
            // map (after checkResponseCode) instead of null, unlike most methods in this class.
            if (resultStr != null) {
                // The literal "fail" is treated as a transport failure and recorded as connect=1;
                // any other non-null body is parsed as JSON and marks connect=0.
                if (resultStr.equals("fail")) {
                    returnMap.put("connect", 1);
                } else {
                    JSONObject resultObj;
                    JSONObject innerobj = null;
                    returnMap.put("connect", 0);
                    resultObj = new JSONObject(resultStr);
                    JSONObject returninfoJson = resultObj.optJSONObject(ResponseParser.returnInfoKey);
                    innerobj = resultObj.optJSONObject(ResponseParser.dataKey);
                    // Returning null here skips checkResponseCode entirely, so a reply without a
                    // return-info object yields null rather than a map.
                    if (returninfoJson == null)
                        return null;
                    // The status code arrives as a string; a missing or non-numeric value throws
                    // NumberFormatException, which the catch below swallows, so the map returns
                    // with only "connect" set.
                    int code = Integer.parseInt(returninfoJson.optString("statuscode"));
                    String message = returninfoJson.optString("message");
                    returnMap.put(ApiEndpoints.statusCodeKey, code);
                    returnMap.put(ApiEndpoints.messageKey, message);
                    if (code == 0) {
                        // innerobj is only checked for presence implicitly: a success code with no
                        // data object throws NullPointerException here, caught below, leaving a
                        // map that already carries the status code and message but none of the
                        // payload keys.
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
                        JSONArray array = innerobj.optJSONArray("gift_list");
                        // An absent or empty gift_list adds no "gift_list" key at all, so callers
                        // must treat the key as optional.
                        if (array != null && array.length() > 0) {
                            LinkedHashMap<String, GiftBean> gift_list = new LinkedHashMap<>();
                            GiftBean giftBean;
                            // A LinkedHashMap keeps the server's gift order; a repeated "tag"
                            // overwrites the earlier entry in place, so duplicates collapse to the
                            // last bean while keeping the first position.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject giftobject = array.optJSONObject(i);
                                // optJSONObject returns null for a non-object element, which would
                                // throw here and abandon the rest of the list through the outer
                                // catch.
                                String giftid = giftobject.optString("tag");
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
        return checkResponseCode(returnMap, ShowSelfApp.getInstance());
    }

    /**
     * 道具操作，roomid、module 为 -1 时不传
     */
    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> useProp(int admin_pid, int uid, int fuid, int used, int roomid,
                                           int module, Context mContext) {
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject obj = new JSONObject();
            addCommonParams(obj, true, true, true, mContext);
            obj.put("admin_pid", admin_pid);
            obj.put("uid", uid);
            obj.put("fuid", fuid);
            obj.put("used", used);
            // -1 for roomid or module means the field is omitted; module is sent under the key
            // "type".
            if (roomid != -1)
                obj.put("roomid", roomid);
            if (module != -1)
                obj.put("type", module);
            postObject.put("data", obj);
            String postData = postObject.toString();
            AppLog.logWarn("buyProp:requestdate", postData);
            String responseString = HttpClient2.post(buildWebUrl(ApiEndpoints.buyPropScript), postData);
            AppLog.logWarn("buyProp:responseString", responseString);
            if (responseString != null)
                returnMap = ResponseParser.parseResult(responseString);
            // Runs even when no response arrived, so checkResponseCode decides what a null map
            // becomes.
            returnMap = checkResponseCode(returnMap, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }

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
            String resultStr = HttpClient2.post(buildWebUrl(ApiEndpoints.getFriendsAltScript), postDataStr);
            AppLog.logWarn("getFriendsWithUid:responseString", resultStr);
            if (resultStr != null)
                returnMap = ResponseParser.parseFriendList(resultStr);
            returnMap = checkResponseCode(returnMap, mContext);
            // When the response is null and checkResponseCode passes the null through, this put
            // throws NullPointerException, which the JSONException catch does not handle.
            returnMap.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }

    public HashMap<Object, Object> getShowSelfMessages() {
        // dateline is in whole seconds, e.g. 1700000000123 ms becomes 1700000000.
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
            String resultStr = HttpClient2.post(buildWebUrl(ApiEndpoints.getNotifScript), postDataStr);
            AppLog.logWarn("getShowSelfMsg resp", resultStr);
            if (resultStr != null) {
                returnMap = ResponseParser.parseShowSelfMessages(resultStr);
            }
            returnMap = checkResponseCode(returnMap, ShowSelfApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnMap;
    }

    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> activate(String imgkey, int code, Context mContext) {
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataobj = new JSONObject();
            addCommonParams(dataobj, true, true, true, mContext);
            // An empty or null imgkey and a code of 0 are both omitted, so 0 can never be sent as
            // param1.
            if (imgkey != null && !"".equals(imgkey))
                dataobj.put("type", imgkey);
            if (code != 0)
                dataobj.put("param1", code);
            postObject.put("data", dataobj);
            String postDataStr = postObject.toString();
            AppLog.logWarn("serActivate:requestString", postDataStr);
            String resultStr = HttpClient2.post(buildWebUrl(ApiEndpoints.activateScript), postDataStr);
            AppLog.logWarn("serActivate:responseString", resultStr);
            if (resultStr != null)
                returnMap = ResponseParser.parseResult(resultStr);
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
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataobj = new JSONObject();
            addCommonParams(dataobj, true, true, true, mContext);
            dataobj.put("adminPropId", adminPropId);
            postObject.put("data", dataobj);
            String postDataStr = postObject.toString();
            AppLog.logWarn("buyProp:requestdate", postDataStr);
            // This endpoint goes through the API host with an explicit JSON content type rather
            // than the web-script post used elsewhere.
            String response = HttpClient2.postWithContentType(buildApiUrl(ApiEndpoints.buyVehiclePath), postDataStr, "application/json", false);
            AppLog.logWarn("buyProp:responseString", response);
            if (response != null) {
                returnMap = ResponseParser.parseResult(response);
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
        String url = buildWebUrl(ApiEndpoints.recommendGameScript);
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataobj = new JSONObject();
            addCommonParams(dataobj, true, true, true, mContext);
            dataobj.put("type", type);
            // A gameId of 0 is not sent.
            if (gameId != 0) {
                dataobj.put("game_id", gameId);
            }
            postObject.put("data", dataobj);
            String postDataStr = postObject.toString();
            AppLog.logWarn("getGameInfo req", postDataStr);
            String response = HttpClient2.post(url, postDataStr);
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
        // The "%s" placeholder survives buildUrl and is filled afterwards, so buildUrl must not
        // escape or consume it.
        String url = buildUrl("v2/song/%s", new HashMap<Object, Object>());
        // songId is inserted unencoded into the path; a null songId yields the text "null".
        url = String.format(url, songId);
        String resultString = HttpClient2.get(url);
        AppLog.logWarn("getRoomMember resp", resultString);
        HashMap<Object, Object> map = null;
        if (resultString != null) {
            map = ResponseParser.parseSongDetail(resultString);
        }
        return checkResponseCode(map, ShowSelfApp.getInstance());
    }

    /**
     * 设置用户拉黑状态
     */
    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> setBlockState(int fuid, int type, Context mContext) {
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
            String resultStr = HttpClient2.post(buildWebUrl(ApiEndpoints.manageBlacklistScript), postDataStr);
            AppLog.logWarn("setBlockState:responseString", resultStr);
            if (resultStr != null)
                returnMap = ResponseParser.parseResult(resultStr);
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
    public HashMap<Object, Object> exchangeGoldForVip2(int productid, Context mContext) {
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataobj = new JSONObject();
            addCommonParams(dataobj, true, true, true, mContext);
            dataobj.put("productId", productid);
            postObject.put("data", dataobj);
            String postDataStr = postObject.toString();
            AppLog.logWarn("goldExchangeVip:requestdate", postDataStr);
            String response = HttpClient2.postWithContentType(buildApiUrl(ApiEndpoints.buyVipPath), postDataStr, "application/json", false);
            AppLog.logWarn("goldExchangeVip:responseString", response);
            if (response != null)
                returnMap = ResponseParser.parseVipExchange(response);
            returnMap = checkResponseCode(returnMap, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }

    public HashMap<Object, Object> getItemDetail(Context mContext, int propId) {
        // propId is formatted into the path before buildApiUrl adds anything else.
        String url = buildApiUrl(String.format(ApiEndpoints.userCouponsPath,
                propId));
        String resultString = HttpClient2.get(url);
        HashMap<Object, Object> map = null;
        if (resultString != null)
            map = ResponseParser.parseItemDetail(resultString);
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
    public HashMap<Object, Object> getSongList2(int roomid, int startIndex,
                                                int recordNum, Context mContext) {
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
            String resultStr = HttpClient2.post(url, postDataStr);
            AppLog.logWarn("getSongList:responseString", resultStr);
            if (resultStr != null)
                returnMap = ResponseParser.parseSongList(resultStr);
            returnMap = checkResponseCode(returnMap, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }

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
            String resultStr = HttpClient2.post(buildWebUrl(ApiEndpoints.updatePushSwitchScript), postDataStr);
            AppLog.logWarn("setMessageAll:responseString", resultStr);
            if (resultStr != null)
                returnMap = ResponseParser.parsePushSetting(resultStr);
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
        String url = buildWebUrl(ApiEndpoints.updateActIntroScript);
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
            String resultStr = HttpClient2.post(url, postDataStr);
            AppLog.logWarn("changeActivityDeclaration:responseString", resultStr);
            if (resultStr != null)
                returnMap = ResponseParser.parseResult(resultStr);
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
        String url = buildWebUrl("serv_rcvgift_shall.php");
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
            String resultStr = HttpClient2.post(url, postDataStr);
            AppLog.logWarn("getGiftNotice resp", resultStr);
            if (resultStr != null)
                returnMap = ResponseParser.parseGiftNotices(resultStr, type);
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
        String url = buildWebUrl("serv_get_specialnews.php");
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
            String resultStr = HttpClient2.post(url, postDataStr);
            AppLog.logWarn("getSpecialnews resp", resultStr);
            if (resultStr != null)
                returnMap = ResponseParser.parseSpecialNews(resultStr);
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
        String url = buildWebUrl(ApiEndpoints.updateFriendshipScript);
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
            String resultStr = HttpClient2.post(url, postDataStr);
            AppLog.logWarn("setMessage:responseString", resultStr);
            if (resultStr != null)
                returnMap = ResponseParser.parsePushSetting(resultStr);
            returnMap = checkResponseCode(returnMap, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }

    @SuppressWarnings("unchecked")
    public HashMap<Object, Object> changeDancerRelation(int fuid, int type, Context mContext) {
        String url = buildWebUrl(ApiEndpoints.updateDpRelationScript);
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
            String resultStr = HttpClient2.post(url, postDataStr);
            AppLog.logWarn("changeDancerRelation resp", resultStr);
            if (resultStr != null)
                returnMap = ResponseParser.parseResult(resultStr);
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
        String url = buildWebUrl(ApiEndpoints.getGiftPackagesScript);
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataobj = new JSONObject();
            addCommonParams(dataobj, true, true, true, mContext);
            dataobj.put("pid", pid);
            postObject.put("data", dataobj);
            String postDataStr = postObject.toString();
            AppLog.logWarn("getGiftPackage:requestdate", postDataStr);
            String resultStr = HttpClient2.post(url, postDataStr);
            AppLog.logWarn("getGiftPackage:responseString", resultStr);
            if (resultStr != null)
                returnMap = ResponseParser.parseResult(resultStr);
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
        String url = buildWebUrl("serv_interact_shall.php");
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
            String resultStr = HttpClient2.post(url, postDataStr);
            AppLog.logWarn("getShowSelfMsg resp", resultStr);
            if (resultStr != null)
                returnMap = ResponseParser.parseInteractMessages(resultStr);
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
        String url = buildWebUrl(ApiEndpoints.completeTaskScript);
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataobj = new JSONObject();
            addCommonParams(dataobj, true, true, true, mContext);
            dataobj.put("type", type);
            dataobj.put("share_type", share_type);
            postObject.put("data", dataobj);
            if (task_id != 0)
                postObject.put("task_id", task_id);
            String postDataStr = postObject.toString();
            AppLog.logWarn("shareCallBack req", postDataStr);
            String resultStr = HttpClient2.post(url, postDataStr);
            AppLog.logWarn("shareCallBack resp", resultStr);
            if (resultStr != null)
                returnMap = ResponseParser.parseResult(resultStr);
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
        String url = buildWebUrl(ApiEndpoints.ppCallUserSetupScript);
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
            String resultStr = HttpClient2.post(url, postDataStr);
            AppLog.logWarn("changePrivateCallDetial:responseString", resultStr);
            if (resultStr != null)
                returnMap = ResponseParser.parseResult(resultStr);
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
        String url = buildWebUrl(ApiEndpoints.getUserGiftsByRankScript);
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
            String resultStr = HttpClient2.post(url, postDataStr);
            AppLog.logWarn("getGiftPersonsWithUid:responseString", resultStr);
            if (resultStr != null) {
                // Only types 1 and 3 are parsed; any other type leaves returnMap null even when
                // the server answered.
                if (type == 1)
                    returnMap = ResponseParser.parseGiftPersons(resultStr);
                else if (type == 3)
                    returnMap = ResponseParser.parseGiftPersonRanks(resultStr);
            }
            returnMap = checkResponseCode(returnMap, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }

    public HashMap<Object, Object> getArmyContribution(int rankId, Context mContext) {
        JSONObject postObject = new JSONObject();
        HashMap<Object, Object> returnMap = null;
        try {
            JSONObject dataobj = new JSONObject();
            addCommonParams(dataobj, true, true, true, mContext);
            postObject.put("data", dataobj);

            String postDataStr = postObject.toString();
            AppLog.logWarn("getArmyContribution req", postDataStr);
            // The rank id is formatted into the path after buildApiUrl, so the "%s" must pass
            // through it unchanged; the response is parsed as emoji store data.
            String strurl = buildApiUrl("v2/mall/%s");
            String respose = HttpClient2.post(String.format(strurl, "" + rankId),
                    postDataStr);
            AppLog.logWarn("getArmyContribution resp", respose);
            if (respose != null) {
                returnMap = GetStorePropParser.parseEmoji(respose);
            }
            // The result is checked against the application context rather than the Context passed
            // in.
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
        String url = buildWebUrl(ApiEndpoints.statisticsMessageScript);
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
            String resultStr = HttpClient2.post(url, postDataStr);
            AppLog.logWarn("statisticsMessage:responseString", resultStr);
            if (resultStr != null)
                returnMap = ResponseParser.parseResult(resultStr);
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
        HashMap<Object, Object> returnMap = null;
        try {
            File file = null;
            // A null path leaves file null and it is still handed to uploadFile; an existing file
            // is only logged, never required.
            if (picturePath != null) {
                file = new File(picturePath);
                if (file.exists()) {
                    AppLog.logWarn("audio.isexit()------------>", "true"
                            + picturePath);
                }
            }
            HashMap<Object, Object> urlParmas = new HashMap<>();
            urlParmas.put("platform", 3);
            urlParmas.put("isCheckDisable", Boolean.FALSE);
            String strurl = buildUrl2(
                    String.format(ApiEndpoints.msgPicUploadPath, uid),
                    urlParmas);
            String responseString = HttpClient2.uploadFile(strurl,
                    file, "image");
            AppLog.logWarn("uploadPhoto:responseString", responseString);
            if (responseString != null) {
                returnMap = ResponseParser.parseUploadPhoto(responseString);
            }
            returnMap = checkResponseCode(returnMap, context);
            // messageInfo and the handle flag are attached only when a map came back, letting the
            // caller match the result to its message.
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
        String url = buildWebUrl("serv_get_auctionlist.php");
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
            String resultStr = HttpClient2.post(url, postDataStr);
            AppLog.logWarn("getGloryList:responseString", resultStr);
            if (resultStr != null)
                returnMap = ResponseParser.parseGloryList(resultStr);
            returnMap = checkResponseCode(returnMap, mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnMap;
    }

}
