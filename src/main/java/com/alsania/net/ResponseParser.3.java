package com.alsania.net;
import com.alsania.cache.ShowResStore;
import com.alsania.domain.ClickSongInfo;
import com.alsania.domain.FamilyInfo;
import com.alsania.domain.GameTicketBean;
import com.alsania.domain.GiftPersonInfo;
import com.alsania.domain.PKInfoBean;
import com.alsania.domain.UserPageInfo;
import com.alsania.show.bean.AttackValueInfo;
import com.alsania.show.bean.GiftNotice;
import com.alsania.show.bean.ShowGiftPack;
import com.alsania.show.bean.ShowMember;
import com.alsania.show.bean.ShowResInfo;
import com.alsania.show.bean.SyncStatus;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.JsonUtils;
import song.data.model.bean.SongInfo;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns raw API response text into a HashMap per endpoint. "connect" is 1 when the transport
 * reported "fail" and 0 otherwise. A parsed status carries the code and message under the
 * ApiEndpoints keys. Callers must handle a null return, given when the body has no "status"
 * object.
 */
public class ResponseParser {

    /**
     * Top-level key of the status block shared by every response parsed here; a static non-final
     * field, so changing it affects all methods at once.
     */
    public static String statusKey = "status";
    /**
     * Top-level key of the payload, read only when statuscode is 0.
     */
    public static String dataKey = "data";

    /**
     * Collects "family" entries into FamilyInfo beans under "familys"; the key is absent when the
     * array is missing or empty.
     */
    public static HashMap<Object, Object> parseFamilyList2(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        // The string "fail" is the transport failure marker; it is checked before any JSON
        // parsing, so it never reaches the JSONObject constructor.
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                // A body without a status object yields null rather than a map, so callers cannot
                // tell it apart by "connect".
                if (objStatus == null) {
                    return null;
                }
                // statuscode is read as a string and parsed; a missing or non-numeric value throws
                // NumberFormatException, which the JSONException handler does not catch.
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject dataObj = jsonObject.optJSONObject(dataKey);
                    // When statuscode is 0, "data" is expected to be present; a missing object
                    // here throws NullPointerException out of this method.
                    JSONArray familyArray = dataObj.optJSONArray("family");
                    if (familyArray != null && familyArray.length() > 0) {
                        List<FamilyInfo> data = new ArrayList<>();
                        int len = familyArray.length();
                        for (int i = 0; i < len; ++i) {
                            JSONObject jsonObj = familyArray.optJSONObject(i);
                            String string = jsonObj.toString();
                            FamilyInfo info = FamilyInfo.jsonToBean(string);
                            // Entries FamilyInfo cannot convert are dropped, so the list may be
                            // shorter than the JSON array.
                            if (info != null) {
                                data.add(info);
                            }
                        }
                        map.put("familys", data);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Reads version-check fields; all but global_gamehall_status are kept as strings, empty when
     * absent.
     */
    public static HashMap<Object, Object> parseAppVersion(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject jsonData = jsonObject.optJSONObject(dataKey);
                    if (jsonData != null) {
                        map.put("appver", jsonData.optString("appver"));
                        map.put("appurl", jsonData.optString("appurl"));
                        map.put("is_new_android", jsonData.optString("is_new_android"));
                        // Defaults to 1 when the field is missing or not numeric.
                        map.put("global_gamehall_status", jsonData.optInt("global_gamehall_status", 1));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Builds SongInfo items from "entities" under "songList"; an empty array still yields an empty
     * list, unlike the family and sender parsers.
     */
    public static HashMap<Object, Object> parseSongList(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject jsonObject2 = jsonObject.optJSONObject(dataKey);
                    // Relies on "data" being present once statuscode is 0.
                    JSONArray jsonArray = jsonObject2.optJSONArray("entities");
                    if (jsonArray != null) {
                        ArrayList<SongInfo> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element must be an object; a non-object element gives
                            // null here and then a NullPointerException.
                            JSONObject song = jsonArray.optJSONObject(i);
                            SongInfo songInfo = new SongInfo();
                            songInfo.songId = song.optString("songId");
                            songInfo.singer = song.optString("singer");
                            songInfo.name = song.optString("name");
                            // lyric and audio URLs are read but not kept
                            song.optString("lrcUrl");
                            song.optString("mp3Url");
                            list.add(songInfo);
                        }
                        map.put("songList", list);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Only the first entry of "games" is used; any further entries are ignored and no key is added
     * when the array is empty.
     */
    public static HashMap<Object, Object> parseGameInfo(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject dataObj = jsonObject.optJSONObject(dataKey);

                    JSONArray gamesArray = dataObj.optJSONArray("games");
                    if (gamesArray != null && gamesArray.length() > 0) {
                        JSONObject jsonGame = gamesArray.optJSONObject(0);
                        map.put("game_id", jsonGame.optInt("game_id"));
                        map.put("prompt", jsonGame.optString("prompt"));
                        map.put("download_url", jsonGame.optString("download_url"));
                        map.put("package_name", jsonGame.optString("package_name"));
                        map.put("action", jsonGame.optString("action"));
                        map.put("category", jsonGame.optString("category"));


                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Numeric fields arrive as strings and are parsed, so a missing "join_flog", "id" or
     * "dateline" throws NumberFormatException.
     */
    public static HashMap<Object, Object> parseJoinInfo(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject dataObj = jsonObject.optJSONObject(dataKey);
                    if (dataObj != null) {
                        // The response key is spelled "join_flog" but is stored under "join_flag"
                        // for callers.
                        int flag = Integer.parseInt(dataObj.optString("join_flog"));
                        int mid = Integer.parseInt(dataObj.optString("id"));
                        // dateline is in seconds; it is multiplied as a long so large values do
                        // not overflow, e.g. 1500000000 becomes 1500000000000 ms.
                        long tims = Long.parseLong(dataObj.optString("dateline"));
                        Date date = new Date(tims * 1000L);
                        map.put("join_flag", flag);
                        map.put("mid", mid);
                        map.put("dateline", date);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Converts "coupons" into GameTicketBean objects under "ticket"; unlike the other lists, a
     * bean is added without a null check.
     */
    public static HashMap<Object, Object> parseTicketList(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject ticketObj = jsonObject.optJSONObject(dataKey);
                    if (ticketObj != null) {
                        JSONArray ticketArray = ticketObj.optJSONArray("coupons");
                        if (ticketArray != null && ticketArray.length() > 0) {
                            List<GameTicketBean> data = new ArrayList<>();
                            for (int i = 0; i < ticketArray.length(); i++) {
                                // getJSONObject throws JSONException on a non-object element,
                                // which aborts the whole list; "ticket" is then not set but status
                                // keys remain.
                                JSONObject jsonObj = ticketArray.getJSONObject(i);
                                GameTicketBean bean = new GameTicketBean().jsonToBean(jsonObj);
                                data.add(bean);
                            }
                            map.put("ticket", data);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    // 只判断返回状态的接口
    public static HashMap<Object, Object> parseStatusOnly(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Delegates connect, status and data extraction to parseDataObject; the attack info is added
     * only when that returns a data object.
     */
    public static HashMap<Object, Object> parseAttackValue(String result) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        JSONObject jsonObject = parseDataObject(map, result);
        if (jsonObject != null) {
            AttackValueInfo attackValueInfo = new AttackValueInfo();
            attackValueInfo.operatorAttack = jsonObject.optInt("operatorAttack", 0);
            attackValueInfo.targetAttack = jsonObject.optInt("targetAttack",0);
            attackValueInfo.can = jsonObject.optBoolean("can");
            attackValueInfo.medalurl = jsonObject.optString("medalurl");
            // -1 marks a missing remaining count, distinct from a real 0.
            attackValueInfo.remainTotal = jsonObject.optInt("remainTotal",-1);
            attackValueInfo.reason = jsonObject.optString("reason");
            attackValueInfo.success = jsonObject.optBoolean("success");

            JSONObject detailJsonObject = jsonObject.optJSONObject("detail");
            if(detailJsonObject != null) {
                // DetailInfo and NumInfo are inner classes, so they are created through the owning
                // AttackValueInfo instance.
                AttackValueInfo.DetailInfo detailInfo = attackValueInfo.new DetailInfo();
                detailInfo.level = detailJsonObject.optInt("level");
                detailInfo.wand = detailJsonObject.optInt("wand");
                detailInfo.admin = detailJsonObject.optInt("admin");
                detailInfo.vip = detailJsonObject.optInt("vip");
                attackValueInfo.detail=detailInfo;
            }

            JSONObject numJsonObject = jsonObject.optJSONObject("num");
            if(numJsonObject != null) {
                AttackValueInfo.NumInfo numInfo = attackValueInfo.new NumInfo();
                numInfo.level = numJsonObject.optInt("level");
                numInfo.wand = numJsonObject.optInt("wand");
                numInfo.vip = numJsonObject.optInt("vip");
                attackValueInfo.num = numInfo;
            }
            map.put("attackValueInfo", attackValueInfo);
        }
        return map;
    }

    /**
     * Behaves like parseStatusOnly; the data object is looked up but nothing from it is stored.
     */
    public static HashMap<Object, Object> parseStatusAndData(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    jsonObject.optJSONObject(dataKey);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * "pk" is put even when null, so callers see the key whenever data exists and must treat a
     * null value as no active PK.
     */
    public static HashMap<Object, Object> parsePkInfo(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject dataObj = jsonObject.optJSONObject(dataKey);
                    if (dataObj != null) {
                        JSONObject pkObj = dataObj.optJSONObject("pk");
                        PKInfoBean pkInfoBean = null;
                        // An empty pk object is treated the same as a missing one.
                        if (pkObj != null && pkObj.length() > 0) {
                            pkInfoBean = new PKInfoBean();
                            pkInfoBean.setId(pkObj.optInt("id"));
                            pkInfoBean.setNickname(pkObj.optString("nickname"));
                            pkInfoBean.setAvatar(pkObj.optString("avatar"));
                            pkInfoBean.setLevelDef(pkObj.optString("levelDef"));
                            pkInfoBean.setDateline(pkObj.optInt("dateline"));
                            pkInfoBean.setRoomid(pkObj.optInt("roomid"));
                            pkInfoBean.setPkType(pkObj.optInt("pkType"));
                            pkInfoBean.setGlobalPk(pkObj.optInt("globalPk"));
                            pkInfoBean.setQuota(pkObj.optInt("quota"));
                            pkInfoBean.setTime(pkObj.optInt("time"));
                            pkInfoBean.setSelfMoney(pkObj.optInt("selfMoney"));
                            pkInfoBean.setToMoney(pkObj.optInt("toMoney"));
                            pkInfoBean.setTubeMoney(pkObj.optInt("tubeMoney"));
                            pkInfoBean.setWin(pkObj.optInt("win"));
                            pkInfoBean.setToWin(pkObj.optInt("toWin"));
                            pkInfoBean.setDangerousLine(pkObj.optInt("dangerousLine"));
                        }
                        map.put("pk", pkInfoBean);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * The share array is stored as the raw JSONArray, not converted; "pic_url" is always set,
     * empty when absent.
     */
    public static HashMap<Object, Object> parseShareData(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    HashMap<Object, Object> shareDataMap = new HashMap<>();
                    JSONObject jsonObj = jsonObject.optJSONObject(dataKey);
                    // Relies on "data" being present once statuscode is 0.
                    JSONArray shareArray = jsonObj.optJSONArray("shares");
                    if (shareArray != null && shareArray.length() > 0) {
                        shareDataMap.put("shares", shareArray);
                    }
                    shareDataMap.put("pic_url", jsonObj.optString("pic_url"));
                    map.put("share_data", shareDataMap);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Reads user page info and contact fields from the same data object.
     */
    public static HashMap<Object, Object> parseServiceContacts(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = JsonUtils.getInt(objStatus, "statuscode");
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject jsonObj = jsonObject.optJSONObject(dataKey);
                    // The whole data object is passed as the user JSON, so user fields sit beside
                    // the contact keys.
                    UserPageInfo user = UserPageInfo.jsonToUserPage(jsonObj.toString());
                    if (user != null) {
                        map.put("user", user);
                    }
                    map.put("official_qq", jsonObj.optString("official_qq"));
                    map.put("recruit_qq", jsonObj.optString("recruit_qq"));
                    map.put("customer_qq", jsonObj.optString("customer_qq"));
                    // vip defaults to "0" only when absent; a present non-numeric value throws
                    // NumberFormatException.
                    map.put("vip_status", Integer.parseInt(jsonObj.optString("vip", "0")));
                    map.put("v_url", jsonObj.optString("v_url"));
                    map.put("beauty_propid", jsonObj.optInt("beauty_propid"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * type selects the bean: 2 gives "giftnotice", 1 gives "giftpack"; any other value adds
     * neither.
     */
    public static HashMap<Object, Object> parseGiftData(String result, int type) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject jsonObj = jsonObject.optJSONObject(dataKey);
                    if (jsonObj != null) {
                        if (type == 2) {
                            GiftNotice notice = GiftNotice.json2Bean(jsonObj);
                            map.put("giftnotice", notice);
                        }else if(type == 1){
                            ShowGiftPack giftPack = ShowGiftPack.json2Bean(jsonObj);
                            map.put("giftpack", giftPack);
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
     * Relies on "data" being present once statuscode is 0; pointCoin defaults to 0.
     */
    public static HashMap<Object, Object> parseClickSongs(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject jsonObj = jsonObject.optJSONObject(dataKey);
                    int point = jsonObj.optInt("pointCoin");
                    map.put("pointCoin", point);
                    ClickSongInfo songInfo = ClickSongInfo.json2Bean(jsonObj);
                    map.put("songlist", songInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Count fields are stored as strings, empty when absent.
     */
    public static HashMap<Object, Object> parseRoomCounts(String result) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject jsonData = jsonObject.optJSONObject(dataKey);
                    if (jsonData != null) {
                        map.put("admin_num", jsonData.optString("admin_num"));
                        map.put("total_num", jsonData.optString("total_num"));
                        map.put("noble_num", jsonData.optString("noble_num"));
                        map.put("wand_num", jsonData.optString("wand_num"));
                        map.put("visitor_avatar", jsonData.optString("visitor_avatar"));
                        map.put("guest", jsonData.optString("guest"));
                        map.put("vnum_plus_guest", jsonData.optString("vnum_plus_guest"));
                        map.put("online_num", jsonData.optString("online_num"));

                        // admin
                        JSONArray visitorArray = jsonData.optJSONArray("admin");
                        if (visitorArray != null && visitorArray.length() > 0) {
                            List<ShowMember> showMembers = new ArrayList<>();
                            int len = visitorArray.length();
                            for (int i = 0; i < len; ++i) {
                                JSONObject obj = visitorArray.optJSONObject(i);
                                ShowMember showMember = ShowMember.json2Bean(obj);
                                // ShowMember results are added without a null check.
                                showMembers.add(showMember);
                            }
                            // Member lists from "admin" and "wand" are both written to "user";
                            // when both are present the wand list is the one left in the map.
                            map.put("user", showMembers);
                        }
                        // wand
                        JSONArray wandArray = jsonData.optJSONArray("wand");
                        if (wandArray != null && wandArray.length() > 0) {
                            List<ShowMember> showMembers = new ArrayList<>();
                            int len = wandArray.length();
                            for (int i = 0; i < len; ++i) {
                                JSONObject obj = wandArray.optJSONObject(i);
                                ShowMember showMember = ShowMember.json2Bean(obj);
                                showMembers.add(showMember);
                            }
                            map.put("user", showMembers);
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
     * Catches every Exception, unlike the other parsers, so a missing data object or bad status
     * code returns the partly filled map instead of throwing.
     */
    public static HashMap<Object, Object> parseBigAvatarRoom(String result) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject jsonData = jsonObject.optJSONObject(dataKey);
                    map.put("big_avatar", jsonData.optString("big_avatar"));
                    map.put("roomid", jsonData.optInt("roomid"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Besides building the map, this persists the resource version and stores resource info, so
     * parsing has side effects even if the result is discarded.
     */
    public static HashMap<Object, Object> parseSyncStatus(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject jsonData = jsonObject.optJSONObject(dataKey);
                    if (jsonData != null) {
                        int versionCode = jsonData.optInt("res_ver");
                        // Saved before the remaining fields are read, so it is kept even if a
                        // later step fails.
                        AppPreferences.saveResVersion(versionCode);
                        int kickSetLevel = jsonData.optInt("kick");
                        int silentSetLevel = jsonData.optInt("silent");
                        int liveStatus = jsonData.optInt("live_status");
                        int roomStatus = jsonData.optInt("room_status");
                        String statusMessage = jsonData.optString("msg");
                        SyncStatus syncStatus = new SyncStatus(kickSetLevel, silentSetLevel, liveStatus, roomStatus, statusMessage);
                        map.put("syncstatus", syncStatus);
                        ShowResInfo showResInfo = ShowResInfo.json2Bean(jsonData);
                        // A new store is created per call; insertRes runs for every successful
                        // sync response with data.
                        ShowResStore showResStore = new ShowResStore();
                        showResStore.insertRes(showResInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Collects "senders" into GiftPersonInfo items under "giftpersons", skipping entries that fail
     * to convert; relies on "data" being present once statuscode is 0.
     */
    public static HashMap<Object, Object> parseGiftSenders(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject objStatus = jsonObject.optJSONObject(statusKey);
                if (objStatus == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(objStatus.optString("statuscode"));
                String message = objStatus.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject jsonObj = jsonObject.optJSONObject(dataKey);
                    JSONArray sendersArr = jsonObj.optJSONArray("senders");
                    if (sendersArr != null && sendersArr.length() > 0) {
                        List<GiftPersonInfo> data = new ArrayList<>();
                        for (int i = 0; i < sendersArr.length(); i++) {
                            JSONObject sender = sendersArr.optJSONObject(i);
                            GiftPersonInfo senderInfo = GiftPersonInfo.jsonToGiftPerson(sender.toString());
                            if (senderInfo != null) {
                                data.add(senderInfo);
                            }
                        }
                        map.put("giftpersons", data);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
