package com.alsania.net;

import android.content.Context;
import android.text.TextUtils;
import app.gift.model.GiftTemplate;
import com.alsania.domain.DancerPartner;
import com.alsania.domain.FamilyInfo;
import com.alsania.domain.FamilyMember;
import com.alsania.domain.FamilyMessage;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.GiftInfo;
import com.alsania.domain.PosterInfo;
import com.alsania.domain.PropInfo;
import com.alsania.domain.RapidLoginInfo;
import com.alsania.domain.RechargeValue;
import com.alsania.domain.RedPacketSetBean;
import com.alsania.domain.RoomMemberInfo;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.GiftBean;
import com.alsania.utils.LoginSettings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//解析返回值
public class ResponseParser {
    public static String statusKey = "status";
    public static String dataKey = "data";
    /**
     * Returns null when the response has no "status" object, so callers must tell null apart from
     * a map. On a JSONException the map is returned holding whatever was put before the throw,
     * which may be nothing.
     */
    public static HashMap<Object, Object> parseStatusMessage(
                    String responseResult, Context context) {
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            try {
                    JSONObject response = new JSONObject(responseResult);
                    JSONObject jsonObject = response.optJSONObject(statusKey);
                    if (jsonObject == null) {
                            return null;
                    }

                    // The status code is read as a string and then parsed, so it works whether the
                    // server sends it as a JSON number or a quoted number. Integer.parseInt throws
                    // NumberFormatException, which the JSONException handler below does not catch.
                    int messageCode = Integer.parseInt(jsonObject
                                    .optString("statuscode"));
                    String messageString = jsonObject.optString("message");

                    map.put(ApiEndpoints.statusCodeKey, messageCode);
                    map.put(ApiEndpoints.messageKey, messageString);
            } catch (JSONException e) {
                    e.printStackTrace();
            }
            return map;
    }

    /**
     * The literal response "fail" is the transport's marker for a failed request. It sets
     * "connect" to 1 and parses nothing, so no status keys are present in that case. Any other
     * text sets "connect" to 0 before parsing starts.
     */
    public static HashMap<Object, Object> parseDancerPartners(String responseResult) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseResult.equals("fail")) {
            map.put("connect", 1);// 设置连接失败
        } else {
            map.put("connect", 0);//连接成功
            try {
                JSONObject response = new JSONObject(responseResult);

                JSONObject jsonObject = response.optJSONObject(statusKey);
                // Returning null here drops the "connect" entry already put, so a missing status
                // block looks different from both a failed connection and a parsed reply.
                if (jsonObject == null) {
                    return null;
                }

                int messageCode = Integer.parseInt(jsonObject
                        .optString("statuscode"));
                String messageString = jsonObject.optString("message");

                map.put(ApiEndpoints.statusCodeKey, messageCode);
                map.put(ApiEndpoints.messageKey, messageString);

                // Data fields are read only when the status code is 0. For any other code the map
                // holds just "connect", the code and the message.
                if (messageCode == 0) {
                    JSONObject dataObj = response.optJSONObject(dataKey);
                    map.put("dp_count", dataObj.optInt("dp_count"));
                    map.put("avatar", dataObj.optString("avatar"));
                    map.put("is_myself", dataObj.optInt("is_myself"));
                    map.put("follow_relation_status", dataObj.optInt("follow_relation_status"));
                    map.put("dp_relation_status", dataObj.optInt("dp_relation_status"));
                    // The default "0" is used only when "intimate" is absent. Other fields fall
                    // back to the org.json defaults: 0 for optInt and an empty string for
                    // optString.
                    map.put("intimate", dataObj.optString("intimate", "0"));
                    map.put("category_desc", dataObj.optString("category_desc"));

                    JSONArray personsJsonArray = dataObj.optJSONArray("persons");

                    // "persons" stays null, not an empty list, when the array is missing or empty,
                    // so readers of the map must check for null.
                    List<DancerPartner> dancerPartners = null;
                    if (personsJsonArray != null && personsJsonArray.length() > 0) {
                        dancerPartners = new ArrayList<DancerPartner>();
                        DancerPartner dancerPartner = null;
                        int partnersLength = personsJsonArray.length();
                        for (int partnerI = 0; partnerI < partnersLength; partnerI++) {
                            dancerPartner = DancerPartner.jsonToBean(personsJsonArray.optJSONObject(partnerI).toString());
                            // Entries that jsonToBean cannot turn into a bean are skipped. Because
                            // of this, the list can be shorter than the JSON array.
                            if (dancerPartner != null) {
                                dancerPartners.add(dancerPartner);
                            }
                        }
                    }
                    map.put("persons", dancerPartners);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Unlike most parsers here, this one does not check for "fail" and never sets "connect". The
     * context argument is not read.
     */
    public static HashMap<Object, Object> parseRapidLogin(
            String responseResult, Context context) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        try {
            JSONObject response = new JSONObject(responseResult);
            JSONObject jsonObject = response.optJSONObject(statusKey);
            if (jsonObject == null) {
                return null;
            }

            int messageCode = Integer.parseInt(jsonObject
                    .optString("statuscode"));
            String messageString = jsonObject.optString("message");

            map.put(ApiEndpoints.statusCodeKey, messageCode);
            map.put(ApiEndpoints.messageKey, messageString);

            if (messageCode == 0) {
                JSONObject dataObj = response.optJSONObject(dataKey);
                RapidLoginInfo result = RapidLoginInfo.jsonRapidLoginInfo(dataObj.toString());
                if (result != null) {
                    // The "rapidloginresult" key is left out, rather than set to null, when
                    // conversion yields nothing.
                    map.put("rapidloginresult", result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public static HashMap<Object, Object> parseGiftConfig(String responseResult) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseResult.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject response = new JSONObject(responseResult);

                JSONObject jsonObject = response.optJSONObject(statusKey);
                if (jsonObject == null) {
                    return null;
                }

                int messageCode = Integer.parseInt(jsonObject
                        .optString("statuscode"));
                String messageString = jsonObject.optString("message");

                map.put(ApiEndpoints.statusCodeKey, messageCode);
                map.put(ApiEndpoints.messageKey, messageString);

                if (messageCode == 0) {
                    JSONObject dataJsonObj = response.optJSONObject(dataKey);
                    // "shall_chests_switch" is a comma-separated list of integers; for example
                    // "1,3,5" gives [1, 3, 5]. Each part goes through Integer.parseInt without
                    // trimming, so "1, 3" would throw NumberFormatException on " 3".
                    List<Integer> chest_config_list = new ArrayList<Integer>();
                    String shall_chests_switch = dataJsonObj.optString("shall_chests_switch");

                    if (!TextUtils.isEmpty(shall_chests_switch)) {
                        String[] array = shall_chests_switch.split(",");
                        if (array != null && array.length > 0) {
                            for (int i = 0; i < array.length; i++) {
                                chest_config_list.add(Integer.parseInt(array[i]));
                            }
                            // "shall_chests" is put only when the switch string is non-empty, so
                            // readers must handle the key being absent.
                            map.put("shall_chests", chest_config_list);
                        }
                    }

                    if (dataJsonObj != null) {
                        map.put("chest_rs_url", dataJsonObj.optString("chest_rs_url"));
                        map.put("gift_rs_url", dataJsonObj.optString("gift_rs_url"));
                        map.put("free_flowerid", dataJsonObj.optInt("free_flowerid"));
                        map.put("flower_add_time", dataJsonObj.optInt("flower_add_time"));
                        map.put("flower_grow_speed", dataJsonObj.optInt("flower_grow_speed"));
                        map.put("flower_num", dataJsonObj.optInt("flower_num"));
                        map.put("visitor_pass", dataJsonObj.optString("visitor_pass"));
                        map.put("has_subscribed", dataJsonObj.optInt("has_subscribed"));
                        //平台信息
                        map.put("resource_id", dataJsonObj.optString("resource_id"));
                        map.put("visitor_uid", dataJsonObj.optInt("visitor_uid"));
                        //累计送玫瑰
                        map.put("flower_total_num", dataJsonObj.optInt("flower_total_num"));
                        //保存访客身份标识
                        map.put("visitor_pass", dataJsonObj.optString("visitor_pass"));
                        map.put("is_popup", dataJsonObj.optInt("is_popup"));

                        //发言限制配置
                        LoginSettings setting = LoginSettings.getInstance();
                        setting.setUserGrade(dataJsonObj.optInt("grade"));
                        setting.setMinWealthCredit(dataJsonObj.optInt("min_wealth_credit"));
                        setting.setMaxMsgLength(dataJsonObj.optInt("max_msglength_forlimitation"));
                        setting.setMinSendMsgInterval(dataJsonObj.optInt("min_sendmsg_interval"));
                        setting.setMsgTooLongAlertMessage(dataJsonObj.optString("msg_tolong_alertmessage"));
                        setting.setMinSendMsgAlertMessage(dataJsonObj.optString("min_sendmsg_alertmessage"));
                        setting.setRepeatSendMsgAlertMessage(dataJsonObj.optString("repeat_sendmsg_alertmessage"));

                        // "grade" is both stored in LoginSettings above and returned in the map,
                        // from the same field.
                        map.put("grade", dataJsonObj.optInt("grade"));
                        map.put("wand", dataJsonObj.optInt("wand"));
                        map.put("vip", dataJsonObj.optInt("vip"));

                        //公共聊天需要的用户信息
                        BaseInfoInRoom bir = BaseInfoInRoom.jsonToBean(dataJsonObj.toString());
                        map.put("roominfo", bir);

                        JSONArray giftsJsonArray = dataJsonObj.optJSONArray("gift_list");

                        if (giftsJsonArray != null && giftsJsonArray.length() > 0) {
                            // A LinkedHashMap keeps gifts in server order. Gifts that share a
                            // "tag" overwrite each other: the later one's value is kept, at the
                            // first one's position.
                            LinkedHashMap<String, GiftBean> giftMap = new LinkedHashMap<String, GiftBean>();
                            for (int i = 0; i < giftsJsonArray.length(); i++) {
                                JSONObject giftJa = giftsJsonArray.optJSONObject(i);
                                String key = giftJa.optString("tag");
                                GiftBean value = GiftBean.jsonToBean(key, giftJa);
                                giftMap.put(key, value);
                            }
                            map.put("gift_list", giftMap);
                        }

                        //解析礼物模板
                        map.put("gifttpls", GiftTemplate.parseTemplates(dataJsonObj));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public static HashMap<Object, Object> parseGiftsAndProps(
            String responseResult) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseResult.equals("fail")) {
            map.put("connect", 1);// 设置连接失败
        } else {
            map.put("connect", 0);// 设置连接成功
            try {
                JSONObject response = new JSONObject(responseResult);

                JSONObject jsonObject = response.optJSONObject(statusKey);
                if (jsonObject == null) {
                    return null;
                }

                int messageCode = Integer.parseInt(jsonObject
                        .optString("statuscode"));
                String messageString = jsonObject.optString("message");

                map.put(ApiEndpoints.statusCodeKey, messageCode);
                map.put(ApiEndpoints.messageKey, messageString);

                if (messageCode == 0) {
                    JSONObject dataObj = response.optJSONObject(dataKey);
                    // The "gifts" and "vip" arrays are parsed the same way into GiftInfo lists.
                    // Each key is put only when its array is non-empty.
                    JSONArray giftsArr = dataObj.optJSONArray("gifts");
                    if (giftsArr != null && giftsArr.length() > 0) {
                        List<GiftInfo> giftList = new ArrayList<GiftInfo>();
                        int length = giftsArr.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject giftObj = giftsArr.optJSONObject(i);
                            GiftInfo gift = GiftInfo.jsonToGiftInfo(giftObj.toString());
                            if (gift != null) {
                                giftList.add(gift);
                            }
                        }

                        map.put("gifts", giftList);
                    }

                    JSONArray vipsArr = dataObj.optJSONArray("vip");
                    if (vipsArr != null && vipsArr.length() > 0) {
                        List<GiftInfo> vipList = new ArrayList<GiftInfo>();
                        int length = vipsArr.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject vipObj = vipsArr.optJSONObject(i);
                            GiftInfo vip = GiftInfo.jsonToGiftInfo(vipObj.toString());
                            if (vip != null) {
                                vipList.add(vip);
                            }
                        }

                        map.put("vip", vipList);
                    }

                    // "money" is kept as a string, and is an empty string when absent.
                    String money = dataObj.optString("money");
                    map.put("money", money);

                    JSONArray propsArr = dataObj.optJSONArray("prop");
                    if (propsArr != null && propsArr.length() > 0) {
                        List<PropInfo> propList = new ArrayList<PropInfo>();
                        PropInfo propInfo = null;
                        int length = propsArr.length();
                        for (int i = 0; i < length; i++) {
                            propInfo = PropInfo
                                    .jsonToBean(propsArr.optJSONObject(i).toString());
                            if (propInfo != null) {
                                propList.add(propInfo);
                            }
                        }

                        // Props are read from the "prop" array but stored under the key "props".
                        map.put("props", propList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public static HashMap<Object, Object> parseFamilyList(String responseResult) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseResult.equals("fail")) {
            map.put("connect", 1);// 设置连接失败
        } else {
            map.put("connect", 0);// 设置连接成功
            try {
                JSONObject response = new JSONObject(responseResult);

                JSONObject jsonObject = response.optJSONObject(statusKey);
                if (jsonObject == null) {
                    return null;
                }

                int messageCode = Integer.parseInt(jsonObject
                        .optString("statuscode"));
                String messageString = jsonObject.optString("message");

                map.put(ApiEndpoints.statusCodeKey, messageCode);
                map.put(ApiEndpoints.messageKey, messageString);

                if (messageCode == 0) {
                    JSONObject dataObj = response.optJSONObject(dataKey);
                    // Families are read only from the first entry of "board". Any further boards
                    // are ignored.
                    JSONArray familysArr = dataObj.optJSONArray("board")
                            .optJSONObject(0).optJSONArray("families");
                    if (familysArr != null && familysArr.length() > 0) {
                        List<FamilyInfo> familyList = new ArrayList<FamilyInfo>();
                        FamilyInfo familyInfo = null;
                        int length = familysArr.length();
                        for (int i = 0; i < length; i++) {
                            familyInfo = FamilyInfo.jsonToBean(familysArr.optJSONObject(i)
                                    .toString());
                            if (familyInfo != null) {
                                familyList.add(familyInfo);
                            }
                        }

                        map.put("familys", familyList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * 此方法用来解析充值列表
     *
     * @param allFlag 此标志位用来标示是解析 全部内容 还是 现有内容
     */
    public static HashMap<Object, Object> parseRechargeList(String responseResult, int allFlag) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseResult.equals("fail")) {
            map.put("connect", 1);// 设置连接失败
        } else {
            map.put("connect", 0);// 设置连接成功
            try {
                JSONObject response = new JSONObject(responseResult);

                JSONObject jsonObject = response.optJSONObject(statusKey);
                if (jsonObject == null) {
                    return null;
                }

                int messageCode = Integer.parseInt(jsonObject
                        .optString("statuscode"));
                String messageString = jsonObject.optString("message");

                map.put(ApiEndpoints.statusCodeKey, messageCode);
                map.put(ApiEndpoints.messageKey, messageString);

                if (messageCode == 0) {
                    JSONObject dataObj = response.optJSONObject(dataKey);
                    if (allFlag == 1) {
                        //解析全部充值价格
                        JSONArray rechargeArr = dataObj.optJSONArray("recharge_list1");
                        JSONArray rechargeArr2 = dataObj.optJSONArray("recharge_list2");
                        // Each list key is put only when its array is non-empty. A missing key
                        // therefore means no entries.
                        if (rechargeArr != null && rechargeArr.length() > 0) {
                            List<RechargeValue> rechargeList = new ArrayList<RechargeValue>();
                            RechargeValue rechargeValue = null;
                            int length = rechargeArr.length();
                            for (int i = 0; i < length; i++) {
                                rechargeValue = RechargeValue.jsonToBean(rechargeArr.optJSONObject(i)
                                        .toString());
                                if (rechargeValue != null) {
                                    rechargeList.add(rechargeValue);
                                }
                            }

                            map.put("recharge_list1", rechargeList);
                        }

                        if (rechargeArr2 != null && rechargeArr2.length() > 0) {
                            List<RechargeValue> rechargeList = new ArrayList<RechargeValue>();
                            RechargeValue rechargeValue = null;
                            int length = rechargeArr2.length();
                            for (int i = 0; i < length; i++) {
                                rechargeValue = RechargeValue.jsonToBean(rechargeArr2.optJSONObject(i)
                                        .toString());
                                if (rechargeValue != null) {
                                    rechargeList.add(rechargeValue);
                                }
                            }

                            map.put("recharge_list2", rechargeList);
                        }
                    } else {
                        JSONArray rechargeArr = dataObj.optJSONArray("recharge_list");
                        if (rechargeArr != null && rechargeArr.length() > 0) {
                            List<RechargeValue> rechargeList = new ArrayList<RechargeValue>();
                            RechargeValue rechargeValue = null;
                            int length = rechargeArr.length();
                            for (int i = 0; i < length; i++) {
                                rechargeValue = RechargeValue.jsonToBean(rechargeArr.optJSONObject(i)
                                        .toString());
                                if (rechargeValue != null) {
                                    rechargeList.add(rechargeValue);
                                }
                            }

                            map.put("recharge_list", rechargeList);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public static HashMap<Object, Object> parseFamilyInfo2(
            String responseResult) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseResult.equals("fail")) {
            map.put("connect", 1);// 设置连接失败
        } else {
            map.put("connect", 0);// 设置连接成功

            try {
                JSONObject response = new JSONObject(responseResult);

                JSONObject jsonObject = response.optJSONObject(statusKey);
                if (jsonObject == null) {
                    return null;
                }

                int messageCode = Integer.parseInt(jsonObject
                        .optString("statuscode"));
                String messageString = jsonObject.optString("message");

                map.put(ApiEndpoints.statusCodeKey, messageCode);
                map.put(ApiEndpoints.messageKey, messageString);

                if (messageCode == 0) {
                    JSONObject dataObj = response.optJSONObject(dataKey);
                    // The whole data object becomes one FamilyInfo. The value is put even if
                    // jsonToBean returns null.
                    FamilyInfo familyInfo = FamilyInfo.jsonToBean(dataObj
                            .toString());
                    map.put("familyinfo", familyInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    public static HashMap<Object, Object> parseRedPacketConfig(
            String responseResult) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseResult.equals("fail")) {
            map.put("connect", 1);// 设置连接失败
        } else {
            map.put("connect", 0);// 设置连接成功

            try {
                JSONObject response = new JSONObject(responseResult);
                JSONObject jsonObject = response.optJSONObject(statusKey);
                if (jsonObject == null) {
                    return null;
                }

                int messageCode = Integer.parseInt(jsonObject
                        .optString("statuscode"));
                String messageString = jsonObject.optString("message");

                map.put(ApiEndpoints.statusCodeKey, messageCode);
                map.put(ApiEndpoints.messageKey, messageString);

                if (messageCode == 0) {
                    JSONObject dataObj = response.optJSONObject(dataKey);
                    // Every red-packet setting is kept as a string exactly as sent. A missing
                    // field becomes an empty string, not 0.
                    if (dataObj != null) {
                        JSONObject gameConfObj = dataObj.optJSONObject("gameConf");
                        if (gameConfObj != null) {
                            RedPacketSetBean bean = new RedPacketSetBean();

                            bean.setMargin_cust_share(gameConfObj.optString("margin_cust_share"));
                            bean.setDisplay_seconds(gameConfObj.optString("display_seconds"));
                            bean.setInvalid_seconds(gameConfObj.optString("invalid_seconds"));
                            bean.setMax_share(gameConfObj.optString("max_share"));
                            bean.setPublic_chat_display_seconds(gameConfObj.optString("public_chat_display_seconds"));
                            bean.setCurrentMoney(gameConfObj.optString("currentMoney"));
                            bean.setMin_cust_share(gameConfObj.optString("min_cust_share"));
                            bean.setSystem_share(gameConfObj.optString("system_share"));
                            bean.setMax_cust_share(gameConfObj.optString("max_cust_share"));
                            bean.setMax_packet(gameConfObj.optString("max_packet"));
                            bean.setMin_althletic_track_packet(gameConfObj.optString("min_althletic_track_packet"));
                            bean.setOpen_seconds(gameConfObj.optString("open_seconds"));
                            bean.setMin_packet(gameConfObj.optString("min_packet"));

                            bean.setRed_packet_mount_list(gameConfObj.optString("red_packet_mount_list"));
                            bean.setAthletic_track_display_seconds(gameConfObj.optString("athletic_track_display_seconds"));
                            bean.setRed_packet_copies(gameConfObj.optString("red_packet_copies"));
                            bean.setMin_share(gameConfObj.optString("min_share"));
                            // "gameConf" is absent from the map when either the data or the
                            // gameConf object is missing.
                            map.put("gameConf", bean);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public static HashMap<Object, Object> parseFamilyMembers(
            String responseResult) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseResult.equals("fail")) {
            map.put("connect", 1);// 设置连接失败
        } else {
            map.put("connect", 0);// 设置连接成功
            try {
                JSONObject response = new JSONObject(responseResult);

                JSONObject jsonObject = response.optJSONObject(statusKey);
                if (jsonObject == null) {
                    return null;
                }

                int messageCode = Integer.parseInt(jsonObject
                        .optString("statuscode"));
                String messageString = jsonObject.optString("message");

                map.put(ApiEndpoints.statusCodeKey, messageCode);
                map.put(ApiEndpoints.messageKey, messageString);

                if (messageCode == 0) {
                    JSONObject dataObj = response.optJSONObject(dataKey);
                    // "my_class" is put before the member list, so it is present even when there
                    // are no persons.
                    map.put("my_class", dataObj.optInt("my_class"));
                    JSONArray membersArr = dataObj.optJSONArray("persons");
                    if (membersArr != null && membersArr.length() > 0) {
                        List<FamilyMember> memberList = new ArrayList<FamilyMember>();
                        FamilyMember member = null;
                        int length = membersArr.length();
                        for (int i = 0; i < length; i++) {
                            // Here get() is used instead of optJSONObject. An index that cannot be
                            // read throws JSONException, which ends the parse with the map as
                            // filled so far.
                            member = FamilyMember.jsonToBean(membersArr.get(i).toString());
                            if (member != null) {
                                memberList.add(member);
                            }
                        }

                        map.put("members", memberList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * 解析房间成员列表
     */
    public static HashMap<Object, Object> parseRoomMembers(String responseResult) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseResult.equals("fail")) {
            map.put("connect", 1);// 设置连接失败
        } else {
            map.put("connect", 0);
            try {
                JSONObject statusJSONObject = new JSONObject(responseResult);
                JSONObject statusObj = statusJSONObject.optJSONObject(statusKey);
                if (statusObj == null) {
                    return null;
                }
                int messageCode = Integer.parseInt(statusObj.optString("statuscode"));
                map.put(ApiEndpoints.statusCodeKey, messageCode);
                String messageString = statusObj.optString("message");
                map.put(ApiEndpoints.messageKey, messageString);
                if (messageCode == 0) {
                    JSONObject dataJSONObject = statusJSONObject.optJSONObject(dataKey);
                    // "count" comes from the server's "totalCount" and can differ from the number
                    // of entities in this page.
                    int count = dataJSONObject.optInt("totalCount");
                    map.put("count", count);
                    JSONArray entities = dataJSONObject.optJSONArray("entities");
                    // Unlike the other lists, "memberList" is put even when the array is empty. It
                    // is only left out when "entities" is missing.
                    if (entities != null) {
                        ArrayList<RoomMemberInfo> memberList = new ArrayList<>();
                        for (int i = 0; i < entities.length(); i++) {
                            JSONObject entity = entities.optJSONObject(i);
                            // Fields are copied straight from the server names to RoomMemberInfo:
                            // avatar to headUrl, userShowValue to showValue, verifiedUrl to
                            // tagUrl, and guardianState to guardian.
                            RoomMemberInfo memberInfo = new RoomMemberInfo();
                            memberInfo.uid = entity.optInt("uid");
                            memberInfo.headUrl = entity.optString("avatar");
                            memberInfo.nickName = entity.optString("nickname");
                            memberInfo.showValue = entity.optString("userShowValue");
                            memberInfo.tagUrl = entity.optString("verifiedUrl");
                            memberInfo.guardian = entity.optInt("guardianState");
                            memberList.add(memberInfo);
                        }
                        map.put("memberList", memberList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    public static HashMap<Object, Object> parseFamilyMessages(
            String responseResult) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseResult.equals("fail")) {
            map.put("connect", 1);// 设置连接失败
        } else {
            map.put("connect", 0);
            try {
                JSONObject response = new JSONObject(responseResult);

                JSONObject jsonObject = response.optJSONObject(statusKey);
                if (jsonObject == null) {
                    return null;
                }

                int messageCode = Integer.parseInt(jsonObject
                        .optString("statuscode"));
                String messageString = jsonObject.optString("message");

                map.put(ApiEndpoints.statusCodeKey, messageCode);
                map.put(ApiEndpoints.messageKey, messageString);

                if (messageCode == 0) {
                    JSONObject dataObj = response.optJSONObject(dataKey);
                    // Messages come from the "applicant" array and are returned under "messages".
                    JSONArray messagesArr = dataObj.optJSONArray("applicant");
                    if (messagesArr != null && messagesArr.length() > 0) {
                        List<FamilyMessage> messageList = new ArrayList<FamilyMessage>();
                        FamilyMessage familyMessage = null;
                        int length = messagesArr.length();
                        for (int i = 0; i < length; i++) {
                            familyMessage = FamilyMessage.jsonToBean(messagesArr
                                    .optJSONObject(i).toString());
                            if (familyMessage != null) {
                                messageList.add(familyMessage);
                            }
                        }

                        map.put("messages", messageList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    public static HashMap<Object, Object> parseFriendList(String responseResult) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseResult.equals("fail")) {
            map.put("connect", 1);// 设置连接失败
        } else {
            map.put("connect", 0);
            try {
                JSONObject response = new JSONObject(responseResult);

                JSONObject jsonObject = response.optJSONObject(statusKey);
                if (jsonObject == null) {
                    return null;
                }

                int messageCode = Integer.parseInt(jsonObject
                        .optString("statuscode"));
                String messageString = jsonObject.optString("message");

                map.put(ApiEndpoints.statusCodeKey, messageCode);
                map.put(ApiEndpoints.messageKey, messageString);

                if (messageCode == 0) {
                    JSONObject dataObj = response.optJSONObject(dataKey);
                    // Friends are read from "members". When that array is missing or empty, an
                    // empty list is put, so "friends" is always present after a status code of 0.
                    JSONArray friendsArr = dataObj.optJSONArray("members");
                    if (friendsArr != null && friendsArr.length() > 0) {
                        List<FriendInfo> friendList = new ArrayList<FriendInfo>();
                        FriendInfo friendInfo = null;
                        int length = friendsArr.length();
                        for (int i = 0; i < length; i++) {
                            friendInfo = FriendInfo.jsonToFriendInfo(friendsArr
                                    .optJSONObject(i).toString());
                            if (friendInfo != null) {
                                friendList.add(friendInfo);
                            }
                        }

                        map.put("friends", friendList);
                    } else {
                        map.put("friends", new ArrayList<>());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    public static HashMap<Object, Object> parseFamilyPosters(
            String responseResult) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (responseResult.equals("fail")) {
            map.put("connect", 1);// 设置连接失败
        } else {
            map.put("connect", 0);// 设置连接成功

            try {
                JSONObject response = new JSONObject(responseResult);

                JSONObject jsonObject = response.optJSONObject(statusKey);
                if (jsonObject == null) {
                    return null;
                }

                int messageCode = Integer.parseInt(jsonObject
                        .optString("statuscode"));
                String messageString = jsonObject.optString("message");

                map.put(ApiEndpoints.statusCodeKey, messageCode);
                map.put(ApiEndpoints.messageKey, messageString);

                if (messageCode == 0) {
                    JSONObject dataObj = response.optJSONObject(dataKey);
                    // The family fields are put whether or not there are any posters. Ints default
                    // to 0 when absent.
                    String family_name = dataObj.optString("family_name");
                    map.put("family_name", family_name);
                    int is_family_member = dataObj.optInt("is_family_member");
                    map.put("is_family_member", is_family_member);
                    int family_id = dataObj.optInt("family_id");
                    map.put("family_id", family_id);
                    int family_status = dataObj.optInt("family_status");
                    map.put("family_status", family_status);
                    int my_class = dataObj.optInt("my_class");
                    map.put("my_class", my_class);

                    JSONArray postersArr = dataObj.optJSONArray("familyposters");
                    if (postersArr != null && postersArr.length() > 0) {
                        // Only the first element of "familyposters" is read, and its "content"
                        // array supplies the posters.
                        JSONObject contentObj = postersArr.optJSONObject(0);
                        JSONArray contentArr = contentObj.optJSONArray("content");
                        List<PosterInfo> posterList = new ArrayList<PosterInfo>();
                        PosterInfo posterInfo;
                        int length = contentArr.length();
                        for (int i = 0; i < length; i++) {
                            posterInfo = PosterInfo.jsonToPosterInfo(contentArr
                                    .optJSONObject(i).toString());
                            if (posterInfo != null) {
                                posterList.add(posterInfo);
                            }
                        }

                        // "posters" is put whenever "familyposters" is non-empty, even if no
                        // content entry converted.
                        map.put("posters", posterList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }
}
