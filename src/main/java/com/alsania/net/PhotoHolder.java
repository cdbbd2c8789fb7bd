package com.alsania.net;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import chat.entity.MessageUserInfo;

import com.alsania.domain.ActivityDisscussMessage;
import com.alsania.domain.AuctionInfo;
import com.alsania.domain.Reward;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.domain.TheActivityInfo;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.show.bean.ShowProp;
import com.alsania.show.bean.ShowRoomThemeInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.JsonUtils;
import com.taltatec.pagecontext.ContextStack;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that turn a raw response string into a HashMap. On input "fail" the map holds
 * only "connect" = 1. On other input "connect" is 0, and the map also gets the status code and
 * message from the "status" object. A missing "status" object returns null instead of a map, so
 * callers must check for null before reading "connect".
 */
public class PhotoHolder {
    /**
     * These keys are public and not final, so any code that reassigns them changes how every
     * parser here reads responses.
     */
    public static String statusKey = "status";
    public static String dataKey = "data";

    /**
     * Builds a map of props keyed by each entry's "tag". The LinkedHashMap keeps the server's
     * order. If two entries share a tag, the later one replaces the earlier one but stays in the
     * first one's position.
     */
    public static HashMap<Object, Object> parseShowProps(String result) {
        HashMap<Object, Object> connectHashMap = new HashMap<>();

        // Calling this with a null result throws NullPointerException here, because result is
        // dereferenced before any check. The same is true of every parser in this class except
        // parseStatus.
        if (result.equals("fail")) {
            connectHashMap.put("connect", 1);
            return connectHashMap;
        }
        connectHashMap.put("connect", 0);

        String valueStr;
        try {
            JSONObject jObj = new JSONObject(result);
            JSONObject jobStatus = jObj.optJSONObject(statusKey);
            if (jobStatus == null) {
                return null;
            }
            valueStr = jobStatus.optString("statuscode");
            // parseInt throws NumberFormatException when "statuscode" is missing or not numeric.
            // That exception is not a JSONException, so it is not caught and escapes to the
            // caller.
            int statuscode = Integer.parseInt(valueStr);
            valueStr = jobStatus.optString("message");
            connectHashMap.put(AppState.statusCodeKey, statuscode);
            connectHashMap.put(AppState.messageKey, valueStr);

            // When the server reports an error, the map holds only "connect", the status code and
            // the message. No data keys are added.
            if (statuscode != 0) {
                return connectHashMap;
            }

            JSONObject jobData = jObj.optJSONObject(dataKey);
            if (jobData != null) {
                JSONArray jsonArray = jobData.optJSONArray("prop_list");
                if ((jsonArray != null) && (jsonArray.length() > 0)) {
                    Map<String, ShowProp> propMap = new LinkedHashMap<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject propJsonObj = jsonArray.optJSONObject(i);
                        ShowProp showProp = ShowProp.json2Bean(propJsonObj);
                        // optJSONObject returns null for an element that is not an object. Reading
                        // "tag" from that null throws, which aborts the whole parse.
                        propMap.put(propJsonObj.optString("tag"), showProp);
                    }
                    connectHashMap.put("prop_list", propMap);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return connectHashMap;
    }

    /**
     * @Description: 保存图片 url 图片地址 name 存储路径和名字
     */
    private static void saveImageToCache(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // The file goes into the app cache directory, and a fixed name overwrites whatever was
            // saved under that name before.
            File file = new File(ShowSelfApp.getInstance().getCacheDir(), name);
            FileOutputStream out;
            // The output file is opened before the download. If the download or decode fails, an
            // empty or partial file may be left behind, and the stream is not closed on that path.
            out = new FileOutputStream(file);
            // This performs a blocking network read, so callers must not run on the UI thread.
            // decodeStream returns null for data it cannot decode, and the call on the next line
            // then throws. The broad catch swallows that exception.
            Bitmap bit = BitmapFactory.decodeStream(new URL(url).openStream());
            // The format is chosen only from the URL suffix, compared case-insensitively. Any
            // other extension, including none, is re-encoded as JPEG at quality 100.
            if (url.toLowerCase().endsWith(".png")) {
                bit.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                bit.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            out.close();
            // The bitmap is recycled straight away because it is used only for this one write.
            bit.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects auctions, leaving out entries that AuctionInfo.jsonToGloryInfo rejects with null.
     * The list is stored only when "auctionlist" is non-empty. If every entry is rejected, an
     * empty list is still stored.
     */
    public static HashMap<Object, Object> parseAuctionList(String result) {
        HashMap<Object, Object> connectHashMap = new HashMap<>();

        if (result.equals("fail")) {
            connectHashMap.put("connect", 1);
        } else {
            connectHashMap.put("connect", 0);

            String valueStr;
            try {
                JSONObject jObj = new JSONObject(result);
                JSONObject jobStatus = jObj.optJSONObject(statusKey);
                if (jobStatus == null) {
                    return null;
                }
                valueStr = jobStatus.optString("statuscode");
                int statuscode = Integer.parseInt(valueStr);
                valueStr = jobStatus.optString("message");
                connectHashMap.put(AppState.statusCodeKey, statuscode);
                connectHashMap.put(AppState.messageKey, valueStr);
                if (statuscode == 0) {
                    JSONObject jobData = jObj.optJSONObject(dataKey);
                    // There is no null check on "data" here. A success response without it throws
                    // NullPointerException, which the JSONException handler does not catch.
                    JSONArray jsonArray = jobData.optJSONArray("auctionlist");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<AuctionInfo> Auctions = new ArrayList<AuctionInfo>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject auctionObj = jsonArray.optJSONObject(i);
                            AuctionInfo auctionInfoBean = AuctionInfo.jsonToGloryInfo(auctionObj.toString());
                            if (auctionInfoBean != null) {
                                Auctions.add(auctionInfoBean);
                            }
                        }
                        connectHashMap.put("auctionlist", Auctions);

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return connectHashMap;
    }

    /**
     * displayKey names the field of "data" that the room list is read from. If the "rooms" field
     * is empty, the method falls back to "recommend_rooms" and sets "have_content" to false. For
     * example, with 0 rooms and displayKey "rooms", the rooms read from "recommend_rooms" are
     * returned.
     */
    public static HashMap<Object, Object> parseAttentionRooms(String result, String displayKey) {
        HashMap<Object, Object> connectHashMap = new HashMap<>();

        if (result.equals("fail")) {
            connectHashMap.put("connect", 1);
        } else {
            connectHashMap.put("connect", 0);
            String valueStr;
            try {
                JSONObject jObj = new JSONObject(result);
                JSONObject jobStatus = jObj.optJSONObject(statusKey);
                if (jobStatus == null) {
                    return null;
                }
                valueStr = jobStatus.optString("statuscode");
                int statuscode = Integer.parseInt(valueStr);
                valueStr = jobStatus.optString("message");
                connectHashMap.put(AppState.statusCodeKey, statuscode);
                connectHashMap.put(AppState.messageKey, valueStr);

                if (statuscode != 0) {
                    return connectHashMap;
                }

                JSONObject jobData = jObj.optJSONObject(dataKey);
                // The context is parsed from the whole response, not from "data", and is passed to
                // each room that is built.
                HashMap<String, String> parseContext = ContextStack.parseContext(jObj);
                if (jobData != null) {

                    // The result of this call is used only for its emptiness. The list stored in
                    // the map is built again below from displayKey, which may have been changed.
                    List<AttentionRoomInfo> roomInfos = AttentionRoomInfo.json2Bean(jobData, "rooms", parseContext);
                    // Calling isEmpty assumes json2Bean never returns null.
                    if (roomInfos.isEmpty()) {
                        displayKey = "recommend_rooms";
                        connectHashMap.put("have_content", false);
                    } else {
                        connectHashMap.put("have_content", true);
                    }
                    JSONArray posterArray = jobData.optJSONArray("posters");
                    if ((posterArray != null) && (posterArray.length() > 0)) {
                        connectHashMap.put("poster", posterArray);
                    }

                    connectHashMap.put("rooms", AttentionRoomInfo.json2Bean(jobData, displayKey, parseContext));
                    connectHashMap.put("msg", jobData.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return connectHashMap;
    }

    /**
     * Unlike the other parsers, this one has no "fail" check and never sets "connect". A non-JSON
     * result, such as "fail", is logged and an empty map is returned.
     */
    public static HashMap<Object, Object> parseStatus(String result) {
        HashMap<Object, Object> connectHashMap = new HashMap<>();
        try {
            JSONObject jObj = new JSONObject(result);
            JSONObject jobStatus = jObj.optJSONObject(statusKey);
            if (jobStatus == null) {
                return null;
            }
            String valueStr = jobStatus.optString("statuscode");
            int statuscode = Integer.parseInt(valueStr);
            valueStr = jobStatus.optString("message");
            connectHashMap.put(AppState.statusCodeKey, statuscode);
            connectHashMap.put(AppState.messageKey, valueStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return connectHashMap;
    }

    /**
     * On success, "type", "retmsg" and "vip" are always set. When they are absent from "data",
     * optInt gives 0 and optString gives "". A null "data" throws NullPointerException.
     */
    public static HashMap<Object, Object> parseVipInfo(String result) {
        HashMap<Object, Object> connectHashMap = new HashMap<>();
        if (result.equals("fail")) {
            connectHashMap.put("connect", 1);
        } else {
            connectHashMap.put("connect", 0);
            try {
                JSONObject jObj = new JSONObject(result);
                JSONObject jobStatus = jObj.optJSONObject(statusKey);
                if (jobStatus == null) {
                    return null;
                }
                String valueStr = jobStatus.optString("statuscode");
                int statuscode = Integer.parseInt(valueStr);
                valueStr = jobStatus.optString("message");
                connectHashMap.put(AppState.statusCodeKey, statuscode);
                connectHashMap.put(AppState.messageKey, valueStr);
                if (statuscode == 0) {
                    JSONObject jobData = jObj.optJSONObject(dataKey);
                    connectHashMap.put("type", jobData.optInt("type"));
                    connectHashMap.put("retmsg", jobData.optString("retmsg"));
                    connectHashMap.put("vip", jobData.optInt("vip"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return connectHashMap;
    }

    /**
     * Builds ordered theme sections, each with its own room list read through displayKey.
     * "have_content" is set to true only after the whole success path completes.
     */
    public static HashMap<Object, Object> parseRoomThemes(String result, String displayKey) {
        HashMap<Object, Object> connectHashMap = new HashMap<>();
        if (result.equals("fail")) {
            connectHashMap.put("connect", 1);
            return connectHashMap;
        }
        connectHashMap.put("connect", 0);
        String valueStr;
        try {
            JSONObject jObj = new JSONObject(result);
            JSONObject jobStatus = jObj.optJSONObject(statusKey);
            if (jobStatus == null) {
                return null;
            }
            valueStr = jobStatus.optString("statuscode");
            int statuscode = Integer.parseInt(valueStr);
            valueStr = jobStatus.optString("message");
            connectHashMap.put(AppState.statusCodeKey, statuscode);
            connectHashMap.put(AppState.messageKey, valueStr);

            if (statuscode != 0) {
                return connectHashMap;
            }

            JSONObject jobData = jObj.optJSONObject(dataKey);
            HashMap<String, String> contextMap = ContextStack.parseContext(jObj);
            // A success response without "data" returns without "contextMap", "themelist",
            // "posterPosition" or "have_content".
            if (null == jobData) {
                return connectHashMap;
            }
            // "contextMap" is stored so callers can use the same page context for requests made
            // later.
            connectHashMap.put("contextMap", contextMap);
            JSONArray posterArray = jobData.optJSONArray("poster");
            if ((posterArray != null) && (posterArray.length() > 0)) {
                connectHashMap.put("poster", posterArray);
            }
            JSONObject posterMap = jobData.optJSONObject("posterMap");
            if (posterMap != null) {
                // Only the "ANCHOR" list inside "posterMap" is exposed, under the key "poster2".
                JSONArray poster2 = posterMap.optJSONArray("ANCHOR");

                if ((poster2 != null) && (poster2.length() > 0)) {
                    connectHashMap.put("poster2", poster2);
                }
            }

            int posterId = jobData.optInt("posterPosition");
            JSONArray jArray = jobData.optJSONArray("themelist");
            List<ShowRoomThemeInfo> themelist = new LinkedList<ShowRoomThemeInfo>();
            if ((jArray != null) && (jArray.length() > 0)) {
                for (int i = 0; i < jArray.length(); i++) {
                    // The "".equals check compares a String with a JSONObject, so it never
                    // matches. Only null, non-object elements are skipped.
                    if (jArray.optJSONObject(i) == null || "".equals(jArray.optJSONObject(i))) {
                        continue;
                    }
                    ShowRoomThemeInfo showRoomThemes = new ShowRoomThemeInfo();
                    JSONObject tempThem = jArray.optJSONObject(i);
                    // The ranking is the 1-based index in the raw array and counts skipped
                    // elements. For example, if element 1 is not an object, the themes get
                    // rankings 1 and 3.
                    showRoomThemes.theme_ranking = i + 1;
                    showRoomThemes.theme_id = tempThem.optInt("theme_id");
                    showRoomThemes.theme_title = tempThem.optString("theme_title");
                    showRoomThemes.title_color = tempThem.optString("theme_color");
                    showRoomThemes.theme_icon = tempThem.optString("theme_icon");
                    showRoomThemes.roominfolist = AttentionRoomInfo.json2Bean(tempThem, displayKey, contextMap);
                    themelist.add(showRoomThemes);
                }
            }
            // When the server gives no "posterPosition", or gives 0, the third theme's id is used
            // instead. With three or more themes, for example ids 7, 9 and 12, posterPosition
            // becomes 12. With fewer than three themes it stays 0.
            if (posterId == 0 && themelist.size() > 0) {
                if (themelist.size() > 2) {
                    posterId = themelist.get(2).theme_id;
                }
            }
            connectHashMap.put("themelist", themelist);
            connectHashMap.put("posterPosition", posterId);
            connectHashMap.put("msg", jobData.optString("msg"));
            connectHashMap.put("have_content", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return connectHashMap;
    }


    /*
     * 活动详情
     */
    public static HashMap<Object, Object> parseActivity(String result) {
        HashMap<Object, Object> connectHashMap = new HashMap<>();
        // A "fail" result still goes on to the JSON parse below. That parse throws JSONException,
        // which is caught, so callers receive a map with only "connect" = 1.
        if (result.equals("fail")) {
            connectHashMap.put("connect", 1);
        } else {
            connectHashMap.put("connect", 0);

            String valueStr;
            JSONObject jObj;
            try {
                jObj = new JSONObject(result);

                JSONObject jobStatus = jObj.optJSONObject(PhotoHolder.statusKey);
                if (jobStatus == null) {
                    return null;
                }
                valueStr = jobStatus.optString("statuscode");
                int statuscode = Integer.parseInt(valueStr);
                valueStr = jobStatus.optString("message");
                connectHashMap.put(AppState.statusCodeKey, statuscode);
                connectHashMap.put(AppState.messageKey, valueStr);
                if (statuscode != 0) {
                    return connectHashMap;
                }

                JSONObject jobData = jObj.optJSONObject(PhotoHolder.dataKey);
                if (jobData != null) {
                    // The activity is built from the re-serialized "data" text, so
                    // TheActivityInfo.jsonToActivityInfo parses the data a second time.
                    connectHashMap.put("activity", TheActivityInfo.jsonToActivityInfo(jobData.toString()));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return connectHashMap;
    }

    /*
     * 签到奖励
     */
    public static HashMap<Object, Object> parseSignInRewards(String result) {
        HashMap<Object, Object> connectHashMap = new HashMap<>();
        if (result.equals("fail")) {
            connectHashMap.put("connect", 1);
        } else {
            connectHashMap.put("connect", 0);
        }
        String valueStr;
        JSONObject jObj;
        try {
            jObj = new JSONObject(result);

            JSONObject jobStatus = jObj.optJSONObject(PhotoHolder.statusKey);
            if (jobStatus == null) {
                return null;
            }
            valueStr = jobStatus.optString("statuscode");
            int statuscode = Integer.parseInt(valueStr);
            valueStr = jobStatus.optString("message");
            connectHashMap.put(AppState.statusCodeKey, statuscode);
            connectHashMap.put(AppState.messageKey, valueStr);
            if (statuscode != 0) {
                return connectHashMap;
            }

            JSONObject jobData = jObj.optJSONObject(PhotoHolder.dataKey);
            // "day" is always stored on success, and it defaults to 0 when missing. A null "data"
            // throws, but the broad Exception catch swallows it, leaving the status entries in
            // place.
            int days = jobData.optInt("days");
            connectHashMap.put("day", days);
            JSONArray jArray = jobData.optJSONArray("rewards");
            if ((jArray != null) && (jArray.length() > 0)) {
                List<com.alsania.domain.Reward> rewardlist = new ArrayList<>(jArray.length());
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject rewardObj = jArray.optJSONObject(i);
                    Reward reward = new Reward();
                    reward.reward_Id = (rewardObj.optInt("rewardid"));
                    reward.category = (rewardObj.optInt("category"));
                    reward.icon_url = (rewardObj.optString("icon"));
                    reward.vlaue = (rewardObj.optInt("value"));
                    rewardlist.add(reward);
                }
                connectHashMap.put("rewards", rewardlist);
            }
            // Extra rewards use the same field mapping as "rewards" and are kept in a separate
            // list under "extra_rewards".
            JSONArray extra_rewards = jobData.optJSONArray("extra_rewards");
            if ((extra_rewards != null) && (extra_rewards.length() > 0)) {
                List<com.alsania.domain.Reward> extra_rewardlist = new ArrayList<>(extra_rewards.length());
                for (int i = 0; i < extra_rewards.length(); i++) {
                    JSONObject rewardObj = extra_rewards.optJSONObject(i);
                    Reward reward = new Reward();
                    reward.reward_Id = (rewardObj.optInt("rewardid"));
                    reward.category = (rewardObj.optInt("category"));
                    reward.icon_url = (rewardObj.optString("icon"));
                    reward.vlaue = (rewardObj.optInt("value"));
                    extra_rewardlist.add(reward);
                }
                connectHashMap.put("extra_rewards", extra_rewardlist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connectHashMap;
    }

    /*
     * 消息会话列表
     */
    public static HashMap<Object, Object> parseMessageUsers(String result) {
        HashMap<Object, Object> connectHashMap = new HashMap<>();

        if (result.equals("fail")) {
            connectHashMap.put("connect", 1);
        } else {
            connectHashMap.put("connect", 0);
            String valueStr;
            try {
                JSONObject jObj = new JSONObject(result);
                JSONObject jobStatus = jObj.optJSONObject(PhotoHolder.statusKey);
                if (jobStatus == null) {
                    return null;
                }
                valueStr = jobStatus.optString("statuscode");
                int statuscode = Integer.parseInt(valueStr);
                valueStr = jobStatus.optString("message");
                connectHashMap.put(AppState.statusCodeKey, statuscode);
                connectHashMap.put(AppState.messageKey, valueStr);

                if (statuscode == 0) {
                    JSONObject jobData = jObj.optJSONObject(PhotoHolder.dataKey);
                    if (jobData != null) {
                        JSONArray array = jobData.optJSONArray("msgroups");
                        if ((array != null) && (array.length() > 0)) {
                            List<MessageUserInfo> msgroups = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                MessageUserInfo msgroup = new MessageUserInfo();
                                JSONObject bixinObj = array.optJSONObject(i);
                                msgroup.setFuid(bixinObj.optInt("fuid"));
                                msgroup.setMessage(bixinObj.optString("messages"));
                                msgroup.setDateline(bixinObj.optLong("lastupdatedate"));
                                msgroup.setAvatar(bixinObj.optString("avatar"));
                                msgroup.setNickname(bixinObj.optString("name"));
                                // The server's "hasNewMessage" value is stored as the unread
                                // count.
                                msgroup.setNotReadNum(bixinObj.optInt("hasNewMessage"));
                                msgroup.setIs_vip(bixinObj.optInt("is_vip"));
                                msgroup.setIsOfficial(bixinObj.optString("isOfficial"));
                                msgroups.add(msgroup);
                            }
                            connectHashMap.put("showselfMsg", msgroups);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return connectHashMap;
    }

    /*
     * 获取活动动态
     */
    public static HashMap<Object, Object> parseActivityComments(String result) {
        HashMap<Object, Object> connectHashMap = new HashMap<>();

        if (result.equals("fail")) {
            connectHashMap.put("connect", 1);
        } else {
            connectHashMap.put("connect", 0);
            String valueStr;

            try {
                JSONObject jObj = new JSONObject(result);
                JSONObject jobStatus = jObj.optJSONObject(PhotoHolder.statusKey);
                if (jobStatus == null) {
                    return null;
                }
                valueStr = jobStatus.optString("statuscode");
                int statuscode = Integer.parseInt(valueStr);
                valueStr = jobStatus.optString("message");
                connectHashMap.put(AppState.statusCodeKey, statuscode);
                connectHashMap.put(AppState.messageKey, valueStr);
                if (statuscode == 0) {
                    JSONObject jobData = jObj.optJSONObject(PhotoHolder.dataKey);
                    JSONArray jsonArray = jobData.optJSONArray("comment");
                    if ((jsonArray != null) && (jsonArray.length() > 0)) {
                        List<ActivityDisscussMessage> comments = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject commentObj = jsonArray.optJSONObject(i);
                            ActivityDisscussMessage comment = ActivityDisscussMessage.jsonToActivityDiscussMessage(commentObj
                                    .toString());
                            if (comment != null) {
                                comments.add(comment);
                            }
                        }
                        connectHashMap.put("comment", comments);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return connectHashMap;
    }

    public static HashMap<Object, Object> parseGuardInfo(String result) {
        HashMap<Object, Object> connectHashMap = new HashMap<>();

        if (result.equals("fail")) {
            connectHashMap.put("connect", 1);
        } else {
            connectHashMap.put("connect", 0);
            String valueStr;
            try {
                JSONObject jObj = new JSONObject(result);
                JSONObject jobStatus = jObj.optJSONObject(PhotoHolder.statusKey);
                if (jobStatus == null) {
                    return null;
                }
                // JsonUtils.getInt is used here instead of parseInt, so the status code is read as
                // a number rather than through a string conversion.
                int statuscode = JsonUtils.getInt(jobStatus, "statuscode");
                valueStr = jobStatus.optString("message");
                connectHashMap.put(AppState.statusCodeKey, statuscode);
                connectHashMap.put(AppState.messageKey, valueStr);
                if (statuscode == 0) {
                    JSONObject jobData = jObj.optJSONObject(PhotoHolder.dataKey);
                    if (jobData != null) {
                        JSONArray userWandCreditsArray = jobData.optJSONArray("userWandCredits");
                        if ((userWandCreditsArray != null) && (userWandCreditsArray.length() > 0)) {
                            // Only the first entry in "userWandCredits" supplies the guard avatar.
                            // The value is stored as its raw JSON type, without converting it to a
                            // string.
                            JSONObject userWandCredits = userWandCreditsArray.optJSONObject(0);
                            if (userWandCredits != null) {
                                connectHashMap.put("guardAvatar", userWandCredits.opt("avatar"));
                            }

                        }
                        // "hasPrettyNo" is true only when the server sends exactly 1. Any other
                        // value, or a missing field, gives false.
                        boolean hasPrettyNo = jobData.optInt("hasPrettyNo") == 1;
                        connectHashMap.put("hasPrettyNo", hasPrettyNo);
                        connectHashMap.put("vip", jobData.optString("vip"));
                        connectHashMap.put("clothes", jobData.optString("clothes"));
                        connectHashMap.put("largeConsumer", jobData.optInt("largeConsumer"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return connectHashMap;
    }

    /**
     * Bundles the share data into "allData" and downloads images to the cache as a side effect.
     * The downloads are blocking network I/O, so this must not run on the main thread.
     */
    public static HashMap<Object, Object> parseShareData2(String result) {
        HashMap<Object, Object> connectHashMap = new HashMap<>();
        if (result.equals("fail")) {
            connectHashMap.put("connect", 1);
        } else {
            connectHashMap.put("connect", 0);
            try {
                JSONObject jObj = new JSONObject(result);
                JSONObject jobStatus = jObj.optJSONObject(statusKey);
                if (jobStatus == null) {
                    return null;
                }
                String valueStr = jobStatus.optString("statuscode");
                int statuscode = Integer.parseInt(valueStr);
                valueStr = jobStatus.optString("message");
                connectHashMap.put(AppState.statusCodeKey, statuscode);
                connectHashMap.put(AppState.messageKey, valueStr);
                if (statuscode == 0) {
                    HashMap<Object, Object> shareMap = new HashMap<>();
                    JSONObject jobData = jObj.optJSONObject(PhotoHolder.dataKey);
                    shareMap.put("pushid", jobData.optInt("pushid"));
                    shareMap.put("show_type", jobData.optInt("show_type"));
                    String bg_image = jobData.optString("bg_image");
                    // The image names are fixed, so each call replaces the images cached by the
                    // previous one. Readers must open the files by these same names.
                    saveImageToCache(bg_image, "bg_image");
                    String title_image = jobData.optString("title_image");
                    saveImageToCache(title_image, "title_image");
                    shareMap.put("content", jobData.optString("content"));
                    shareMap.put("share_image", jobData.optString("share_image"));
                    shareMap.put("share_note", jobData.optString("share_note"));
                    shareMap.put("share_content", jobData.optString("share_content"));

                    JSONArray jsonArray = jobData.optJSONArray("user");
                    if ((jsonArray != null) && (jsonArray.length() > 0)) {
                        // The raw user array is kept as JSON text, and each avatar is cached as
                        // "image0", "image1" and so on in array order. For example, three users
                        // produce image0 to image2. Old files from a longer earlier list are left
                        // in place.
                        shareMap.put("users", jsonArray.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject photoObj = jsonArray.optJSONObject(i);
                            String showIimageurl = photoObj.optString("avatar");
                            saveImageToCache(showIimageurl, "image" + i);
                        }
                    }
                    connectHashMap.put("allData", shareMap);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return connectHashMap;
    }

    /**
     * 解析海报列表及轮播时间
     */
    public static HashMap<Object, Object> parsePosters(String result) {
        HashMap<Object, Object> connectHashMap = new HashMap<>();
        if (result.equals("fail")) {
            connectHashMap.put("connect", 1);
        } else {
            connectHashMap.put("connect", 0);
            String valueStr;
            try {
                JSONObject jObj = new JSONObject(result);
                JSONObject jobStatus = jObj.optJSONObject(PhotoHolder.statusKey);
                if (jobStatus == null) {
                    return null;
                }
                valueStr = jobStatus.optString("statuscode");
                int statuscode = Integer.parseInt(valueStr);
                valueStr = jobStatus.optString("message");
                connectHashMap.put(AppState.statusCodeKey, statuscode);
                connectHashMap.put(AppState.messageKey, valueStr);
                if (statuscode != 0) {
                    return connectHashMap;
                }
                JSONObject jobData = jObj.optJSONObject(dataKey);
                if (jobData == null) {
                    return connectHashMap;
                }
                // "take_turn_time" is stored whenever "data" exists, and defaults to 0 when
                // missing.
                connectHashMap.put("take_turn_time", jobData.optInt("take_turn_time"));
                JSONArray jsonArray = jobData.optJSONArray("posters");
                if ((jsonArray != null) && (jsonArray.length() > 0)) {
                    List<ShowPosterInfo> mData = new ArrayList<ShowPosterInfo>();
                    for (int i = 0, size = jsonArray.length(); i < size; i++) {
                        // get throws JSONException for a JSON null element, and that aborts the
                        // loop. Beans that ShowPosterInfo.jsonToBean rejects with null are skipped
                        // instead.
                        String posterJson = jsonArray.get(i).toString();
                        ShowPosterInfo posterBean = ShowPosterInfo.jsonToBean(posterJson);
                        if (posterBean == null) {
                            continue;
                        }
                        mData.add(posterBean);
                    }
                    connectHashMap.put("posters", mData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return connectHashMap;
    }

    /**
     * As in parseSignInRewards, a "fail" result falls through to the parse below, and the caught
     * exception leaves only "connect" in the map. "hobby" is omitted, not set to an empty list,
     * when "tags" is empty.
     */
    public static HashMap<Object, Object> parseHobbyTags(String result) {
        HashMap<Object, Object> connectHashMap = new HashMap<>();
        if (result.equals("fail")) {
            connectHashMap.put("connect", 1);
        } else {
            connectHashMap.put("connect", 0);
        }
        String valueStr;
        try {
            JSONObject jObj = new JSONObject(result);
            JSONObject jobStatus = jObj.optJSONObject(PhotoHolder.statusKey);
            if (jobStatus == null) {
                return null;
            }
            valueStr = jobStatus.optString("statuscode");
            int statuscode = Integer.parseInt(valueStr);
            valueStr = jobStatus.optString("message");
            connectHashMap.put(AppState.statusCodeKey, statuscode);
            connectHashMap.put(AppState.messageKey, valueStr);
            if (statuscode == 0) {
                JSONObject jobData = jObj.optJSONObject(PhotoHolder.dataKey);
                JSONArray tagArr = jobData.optJSONArray("tags");
                List<String> hobby = new ArrayList<>();
                if ((tagArr != null) && (tagArr.length() > 0)) {
                    for (int i = 0; i < tagArr.length(); ++i) {
                        JSONObject tag = tagArr.optJSONObject(i);
                        String title = tag.optString("title");
                        hobby.add(title);
                    }
                    connectHashMap.put("hobby", hobby);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connectHashMap;
    }

    public static HashMap<Object, Object> parseUserAccount(String result) {
        HashMap<Object, Object> connectHashMap = new HashMap<>();
        if (result.equals("fail")) {
            connectHashMap.put("connect", 1);
        } else {
            connectHashMap.put("connect", 0);
            String valueStr;
            try {
                JSONObject jObj = new JSONObject(result);
                JSONObject jobStatus = jObj.optJSONObject(statusKey);

                if (jobStatus == null) {
                    return null;
                }
                valueStr = jobStatus.optString("statuscode");
                int statuscode = Integer.parseInt(valueStr);
                valueStr = jobStatus.optString("message");
                connectHashMap.put(AppState.statusCodeKey, statuscode);
                connectHashMap.put(AppState.messageKey, valueStr);

                if (statuscode == 0) {
                    JSONObject jobData = jObj.optJSONObject(dataKey);
                    String avatar = jobData.optString("avatar");
                    String animation_message = jobData.optString("animation_message");
                    connectHashMap.put("avatar", avatar);
                    connectHashMap.put("animation_message", animation_message);
                    int money = jobData.optInt("money");
                    connectHashMap.put("money", money);
                    int flower_add_time = jobData.optInt("flower_add_time");
                    connectHashMap.put("flower_add_time", flower_add_time);
                    // The token is passed through as a plain string. An absent token becomes "".
                    connectHashMap.put("token", jobData.optString("token"));
                    connectHashMap.put("event_cost", jobData.optInt("event_cost"));
                    connectHashMap.put("relation", jobData.optInt("relation"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return connectHashMap;
    }
}
