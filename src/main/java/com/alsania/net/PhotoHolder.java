/*
 * Turns server JSON text into HashMap<Object, Object> results that callers read by fixed string
 * keys. Most parsers share one envelope. The text "fail" gives "connect" 1. Otherwise "connect" is
 * 0, the "status" object's statuscode and message go under ApiEndpoints.statusCodeKey and
 * messageKey, and "data" is read only when statuscode is 0. A missing status object makes most of
 * them return null, and parse errors are printed before the map filled so far is returned.
 * parseDataObject is a helper behind parseDataObjectResponse and parseMoneyDays, parseSpecialNews
 * caches images through saveImageToCache, and parseLoginResponse writes to AppPreferences and
 * LoginSettings.
 */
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
import com.alsania.domain.ActivityMessageInfo;
import com.alsania.domain.ActivityUser;
import com.alsania.domain.ActivityUserVotePerson;
import com.alsania.domain.IntegralWall;
import com.alsania.domain.MediaInfo;
import com.alsania.domain.PosterInfo;
import com.alsania.domain.ProductInfo;
import com.alsania.domain.TaskInfo;
import com.alsania.show.bean.AffinityAnnBean;
import com.alsania.show.bean.AffinityRulesBean;
import android.content.Context;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.Md5Info;
import com.alsania.domain.MedalInfo;
import com.alsania.domain.MessageManageInfo;
import com.alsania.domain.MineVIP;
import com.alsania.domain.MyViedoInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.PrettyBean;
import com.alsania.domain.UserInfo;
import com.alsania.domain.VIPDetial;
import com.alsania.show.bean.ArmyApproveAddBean;
import com.alsania.show.bean.ArmyContributionBean;
import com.alsania.show.bean.ArmyCreateBean;
import com.alsania.show.bean.StageMessageBean;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.AppPreferences;
import app.gift.model.GiftItem;
import com.alsania.domain.BlockUserInfo;
import com.alsania.domain.BoardTagPerson;
import com.alsania.domain.GiftInfo;
import com.alsania.domain.MyAttentionInfo;
import com.alsania.domain.PKListBean;
import com.alsania.domain.PrivateCallRecord;
import com.alsania.domain.RateInfo;
import com.alsania.show.bean.ArmyListBean;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.TeamProtectMemberBean;

/**
 * Has no instance state, because every member is static, so the parsers can be called without
 * creating an object.
 */
public class PhotoHolder {
    /**
     * Name of the envelope object that holds statuscode and message. The field is public and not
     * final, and the parsers read it at call time, so assigning it changes where every parser that
     * uses it looks for the status.
     */
    public static String statusKey = "status";
    /**
     * Name of the payload object that is read when statuscode is 0. parseDataResponse,
     * parsePrettyListResponse and parseDataObjectResponse also use it as the result key for their
     * payload, so reassigning it moves that key too.
     */
    public static String dataKey = "data";

    /**
     * Groups the props of the "prop_list" array by each entry's "tag", in the order in which tags
     * first appear. A transport failure gives only "connect", and a non-zero statuscode gives only
     * the envelope values. "prop_list" is added only when the array has entries.
     */
    public static HashMap<Object, Object> parseShowProps(String result) {
        HashMap<Object, Object> connectHashMap = new HashMap<>();

        // The input "fail" is treated as a failed request and answered with connect 1 alone. This
        // lets callers tell it apart from a response that did arrive, which keeps connect 0 and
        // carries a statuscode.
        if (result.equals("fail")) {
            connectHashMap.put("connect", 1);
            return connectHashMap;
        }
        connectHashMap.put("connect", 0);

        String valueStr;
        try {
            JSONObject jObj = new JSONObject(result);
            JSONObject jobStatus = jObj.optJSONObject(statusKey);
            // Without a status object the body is not in the expected envelope, so null is
            // returned instead of the partly filled map. Callers must check for null before they
            // read "connect".
            if (jobStatus == null) {
                return null;
            }
            valueStr = jobStatus.optString("statuscode");
            // statuscode is read as text and then parsed, so both 0 and "0" are accepted. Text
            // that is not an integer makes Integer.parseInt throw NumberFormatException, which the
            // JSONException handler below does not catch, so it reaches the caller.
            int statuscode = Integer.parseInt(valueStr);
            valueStr = jobStatus.optString("message");
            connectHashMap.put(ApiEndpoints.statusCodeKey, statuscode);
            connectHashMap.put(ApiEndpoints.messageKey, valueStr);

            // A non-zero statuscode means the server refused the request. The map then holds
            // connect, status code and message only, and "data" is never read.
            if (statuscode != 0) {
                return connectHashMap;
            }

            // A missing data object is not treated as an error here: connect and the status pair
            // are returned without "prop_list".
            JSONObject jobData = jObj.optJSONObject(dataKey);
            if (jobData != null) {
                JSONArray jsonArray = jobData.optJSONArray("prop_list");
                if ((jsonArray != null) && (jsonArray.length() > 0)) {
                    // A LinkedHashMap keeps tags in array order. When two entries share a tag, the
                    // later list replaces the earlier one but keeps the first position. For
                    // example, tags [a, b, a] give {a: the third entry's props, b: the second
                    // entry's props}.
                    Map<String, ArrayList<ShowProp>> propMap = new LinkedHashMap<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject propJsonObj = jsonArray.optJSONObject(i);
                        // ShowProp.json2Bean receives the whole entry and returns the props for
                        // that tag as one list.
                        ArrayList<ShowProp> showProp = ShowProp.json2Bean(propJsonObj);
                        propMap.put(propJsonObj.optString("tag"), showProp);
                    }
                    connectHashMap.put("prop_list", propMap);
                }
            }
        } catch (JSONException e) {
            // A malformed body is printed here, and the map is returned with whatever was stored
            // before the failure, which is at least "connect".
            e.printStackTrace();
        }
        return connectHashMap;
    }

    /**
     * @Description: 保存图片 url 图片地址 name 存储路径和名字
     */
    private static void saveImageToCache(String url, String name) {
        // TextUtils.isEmpty covers both null and zero length, so callers can pass optString
        // results straight through without checking them first.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // The file goes into the app's cache directory under the exact name given. A second
            // call with the same name therefore overwrites the first image; parseSpecialNews uses
            // fixed names such as "bg_image" and "image0".
            File file = new File(ShowSelfApp.getInstance().getCacheDir(), name);
            FileOutputStream out;
            out = new FileOutputStream(file);
            // The image is fetched synchronously on the calling thread through URL.openStream and
            // decoded in memory before it is written out, so the call blocks for the whole
            // download. Any exception from downloading, decoding or writing is caught below and
            // only printed, so the caller is never told.
            Bitmap bit = BitmapFactory.decodeStream(new URL(url).openStream());
            // The format follows the URL's ending, compared in lower case. "a/b.PNG" is written as
            // PNG, while ".jpg", ".webp" or a URL with a query string after ".png" all fall
            // through to JPEG. Quality 100 is the maximum, and PNG ignores it because PNG is
            // lossless.
            if (url.toLowerCase().endsWith(".png")) {
                bit.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                bit.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            out.close();
            // The bitmap is not returned or stored anywhere, so its pixel memory is freed as soon
            // as the file has been written.
            bit.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects auctions, leaving out entries that AuctionInfo.jsonToAuctionInfo rejects with null.
     * The list is stored only when "auctionlist" is non-empty. If every entry is rejected, an
     * empty list is still stored.
     */
    public static HashMap<Object, Object> parseAuctionList(String result) {
        HashMap<Object, Object> connectHashMap = new HashMap<>();

        // The "fail" check uses if/else instead of an early return. The effect is the same:
        // connect 1 and nothing else.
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
                connectHashMap.put(ApiEndpoints.statusCodeKey, statuscode);
                connectHashMap.put(ApiEndpoints.messageKey, valueStr);
                // Auctions are read only for statuscode 0. For any other code the map holds just
                // the envelope values.
                if (statuscode == 0) {
                    JSONObject jobData = jObj.optJSONObject(dataKey);
                    JSONArray jsonArray = jobData.optJSONArray("auctionlist");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<AuctionInfo> Auctions = new ArrayList<AuctionInfo>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject auctionObj = jsonArray.optJSONObject(i);
                            // Each entry is turned back into text and handed to
                            // AuctionInfo.jsonToAuctionInfo, which parses it again. The bean
                            // parser therefore sees exactly one auction object at a time.
                            AuctionInfo auctionInfoBean = AuctionInfo.jsonToAuctionInfo(auctionObj.toString());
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
     * Chooses which room array inside "data" becomes the "rooms" result. The caller names the
     * array in displayKey, but the method first checks the "rooms" array. When that array is
     * empty, displayKey is replaced by "recommend_rooms" and "have_content" becomes false.
     * Example: displayKey "rooms" with an empty "rooms" array gives have_content false and "rooms"
     * holding the beans parsed from "recommend_rooms". When "rooms" has entries, the caller's
     * displayKey is used unchanged, even if it names a different array.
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
                connectHashMap.put(ApiEndpoints.statusCodeKey, statuscode);
                connectHashMap.put(ApiEndpoints.messageKey, valueStr);

                if (statuscode != 0) {
                    return connectHashMap;
                }

                JSONObject jobData = jObj.optJSONObject(dataKey);
                // The context table is built from the whole response, not from "data". It is
                // passed to every AttentionRoomInfo.json2Bean call, so each room bean is parsed
                // with the same context.
                HashMap<String, String> parseContext = ContextStack.parseContext(jObj);
                if (jobData != null) {

                    // This list only decides have_content and the fallback key; it is not stored.
                    // When displayKey is "rooms", the same array is parsed a second time below to
                    // produce the result.
                    List<AttentionRoomInfo> roomInfos = AttentionRoomInfo.json2Bean(jobData, "rooms", parseContext);
                    if (roomInfos.isEmpty()) {
                        displayKey = "recommend_rooms";
                        connectHashMap.put("have_content", false);
                    } else {
                        connectHashMap.put("have_content", true);
                    }
                    // The poster array is stored raw under "poster" (singular) and only when it
                    // has entries, so callers must treat a missing key as "no posters".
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
     * Reads only the status pair, with no "fail" check and no "connect" key. The input "fail" is
     * not valid JSON, so the constructor throws JSONException, which is printed, and an empty map
     * is returned. A body without a status object gives null.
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
            connectHashMap.put(ApiEndpoints.statusCodeKey, statuscode);
            connectHashMap.put(ApiEndpoints.messageKey, valueStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return connectHashMap;
    }

    /**
     * Copies three flat values from "data" when statuscode is 0. optInt gives 0 for a missing or
     * non-numeric "type" or "vip", so callers cannot tell an absent field from a real 0.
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
                connectHashMap.put(ApiEndpoints.statusCodeKey, statuscode);
                connectHashMap.put(ApiEndpoints.messageKey, valueStr);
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
     * Builds the theme list of a room page together with poster arrays and the position at which
     * posters are shown. When statuscode is 0 but "data" is missing, only connect and the status
     * pair come back, without "have_content". Otherwise "have_content" is always true once parsing
     * finishes.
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
            connectHashMap.put(ApiEndpoints.statusCodeKey, statuscode);
            connectHashMap.put(ApiEndpoints.messageKey, valueStr);

            if (statuscode != 0) {
                return connectHashMap;
            }

            JSONObject jobData = jObj.optJSONObject(dataKey);
            // The context table parsed from the whole response is both stored for the caller under
            // "contextMap" and passed to the room parsing of each theme.
            HashMap<String, String> contextMap = ContextStack.parseContext(jObj);
            if (null == jobData) {
                return connectHashMap;
            }
            connectHashMap.put("contextMap", contextMap);
            // Two poster sources are kept apart: the top-level "poster" array, and the "ANCHOR"
            // array inside "posterMap", which is stored as "poster2". Each is stored raw and only
            // when it is non-empty.
            JSONArray posterArray = jobData.optJSONArray("poster");
            if ((posterArray != null) && (posterArray.length() > 0)) {
                connectHashMap.put("poster", posterArray);
            }
            JSONObject posterMap = jobData.optJSONObject("posterMap");
            if (posterMap != null) {
                JSONArray poster2 = posterMap.optJSONArray("ANCHOR");

                if ((poster2 != null) && (poster2.length() > 0)) {
                    connectHashMap.put("poster2", poster2);
                }
            }

            // optInt yields 0 when "posterPosition" is absent or not numeric, and a 0 here
            // triggers the fallback after the loop.
            int posterId = jobData.optInt("posterPosition");
            JSONArray jArray = jobData.optJSONArray("themelist");
            List<ShowRoomThemeInfo> themelist = new LinkedList<ShowRoomThemeInfo>();
            if ((jArray != null) && (jArray.length() > 0)) {
                for (int i = 0; i < jArray.length(); i++) {
                    // optJSONObject returns null for entries that are not objects, such as strings
                    // or JSON null, and those entries are skipped.
                    if (jArray.optJSONObject(i) == null || "".equals(jArray.optJSONObject(i))) {
                        continue;
                    }
                    ShowRoomThemeInfo showRoomThemes = new ShowRoomThemeInfo();
                    JSONObject tempThem = jArray.optJSONObject(i);
                    // The ranking is the array index plus one, not the count of kept themes, so
                    // skipped entries leave gaps. For example, [theme, "x", theme] gives rankings
                    // 1 and 3.
                    showRoomThemes.theme_ranking = i + 1;
                    showRoomThemes.theme_id = tempThem.optInt("theme_id");
                    showRoomThemes.theme_title = tempThem.optString("theme_title");
                    // The server's "theme_color" value fills the title_color field.
                    showRoomThemes.title_color = tempThem.optString("theme_color");
                    showRoomThemes.theme_icon = tempThem.optString("theme_icon");
                    // Each theme's rooms come from the array named by displayKey inside that theme
                    // object, and every theme is parsed with the same context table.
                    showRoomThemes.roominfolist = AttentionRoomInfo.json2Bean(tempThem, displayKey, contextMap);
                    themelist.add(showRoomThemes);
                }
            }
            // When the server gives no position, posters go at the id of the third kept theme,
            // provided there are at least three themes. For example, ids [7, 9, 12] with
            // posterPosition 0 give 12. With one or two themes the value stays 0.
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
        // Parses the whole "data" object with TheActivityInfo.jsonToActivityInfo and stores the
        // result under "activity". The key is absent when "data" is missing or statuscode is
        // non-zero.
        HashMap<Object, Object> connectHashMap = new HashMap<>();
        if (result.equals("fail")) {
            connectHashMap.put("connect", 1);
        } else {
            connectHashMap.put("connect", 0);

            String valueStr;
            JSONObject jObj;
            try {
                jObj = new JSONObject(result);

                // PhotoHolder.statusKey is the same static field that the unqualified statusKey
                // refers to elsewhere; qualifying the name changes nothing.
                JSONObject jobStatus = jObj.optJSONObject(PhotoHolder.statusKey);
                if (jobStatus == null) {
                    return null;
                }
                valueStr = jobStatus.optString("statuscode");
                int statuscode = Integer.parseInt(valueStr);
                valueStr = jobStatus.optString("message");
                connectHashMap.put(ApiEndpoints.statusCodeKey, statuscode);
                connectHashMap.put(ApiEndpoints.messageKey, valueStr);
                if (statuscode != 0) {
                    return connectHashMap;
                }

                JSONObject jobData = jObj.optJSONObject(PhotoHolder.dataKey);
                if (jobData != null) {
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
        // Reads the sign-in day count and two reward lists. Normal rewards and extra rewards use
        // the same field mapping but are kept under separate keys.
        HashMap<Object, Object> connectHashMap = new HashMap<>();
        // connect is set, but the method does not return on "fail". Parsing continues, the
        // constructor below throws JSONException for the non-JSON text, and the broad catch
        // returns the map with connect 1 alone.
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
            connectHashMap.put(ApiEndpoints.statusCodeKey, statuscode);
            connectHashMap.put(ApiEndpoints.messageKey, valueStr);
            if (statuscode != 0) {
                return connectHashMap;
            }

            JSONObject jobData = jObj.optJSONObject(PhotoHolder.dataKey);
            int days = jobData.optInt("days");
            // The day count is stored under "day", not "days" as in the response.
            connectHashMap.put("day", days);
            JSONArray jArray = jobData.optJSONArray("rewards");
            if ((jArray != null) && (jArray.length() > 0)) {
                // A "rewards" key is produced only for a non-empty array, so an empty array and a
                // missing one look the same to the caller.
                List<com.alsania.domain.Reward> rewardlist = new ArrayList<>(jArray.length());
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject rewardObj = jArray.optJSONObject(i);
                    Reward reward = new Reward();
                    reward.reward_Id = (rewardObj.optInt("rewardid"));
                    reward.category = (rewardObj.optInt("category"));
                    reward.icon_url = (rewardObj.optString("icon"));
                    // The server's "value" goes into the field spelled vlaue, so any rename has to
                    // follow the Reward class.
                    reward.vlaue = (rewardObj.optInt("value"));
                    rewardlist.add(reward);
                }
                connectHashMap.put("rewards", rewardlist);
            }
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
        // Builds the conversation list under "showselfMsg". Server and bean names differ:
        // "messages" feeds setMessage, "lastupdatedate" feeds setDateline as a long, "name" feeds
        // setNickname, "hasNewMessage" feeds setNotReadNum as an int, and "isOfficial" is kept as
        // a string.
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
                connectHashMap.put(ApiEndpoints.statusCodeKey, statuscode);
                connectHashMap.put(ApiEndpoints.messageKey, valueStr);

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
                                msgroup.setNotReadNum(bixinObj.optInt("hasNewMessage"));
                                msgroup.setIs_vip(bixinObj.optInt("is_vip"));
                                msgroup.setIsOfficial(bixinObj.optString("isOfficial"));
                                msgroups.add(msgroup);
                            }
                            // The list is stored only after the loop finishes, so a failure inside
                            // the loop, which the broad catch below swallows, leaves no
                            // "showselfMsg" key.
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
        // Collects comments under "comment" and skips entries that
        // ActivityDisscussMessage.jsonToActivityDiscussMessage returns as null. A non-empty array
        // whose entries are all rejected still stores an empty list.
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
                connectHashMap.put(ApiEndpoints.statusCodeKey, statuscode);
                connectHashMap.put(ApiEndpoints.messageKey, valueStr);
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
        // Reads guard and consumer flags from "data". Unlike the neighbouring parsers, statuscode
        // comes from JsonUtils.getInt instead of Integer.parseInt, and a broad Exception handler
        // is used.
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
                int statuscode = JsonUtils.getInt(jobStatus, "statuscode");
                valueStr = jobStatus.optString("message");
                connectHashMap.put(ApiEndpoints.statusCodeKey, statuscode);
                connectHashMap.put(ApiEndpoints.messageKey, valueStr);
                if (statuscode == 0) {
                    JSONObject jobData = jObj.optJSONObject(PhotoHolder.dataKey);
                    if (jobData != null) {
                        JSONArray userWandCreditsArray = jobData.optJSONArray("userWandCredits");
                        if ((userWandCreditsArray != null) && (userWandCreditsArray.length() > 0)) {
                            // Only the first entry of "userWandCredits" is used, and later entries
                            // are ignored. opt returns the raw value, so "guardAvatar" holds
                            // whatever JSON type the server sent.
                            JSONObject userWandCredits = userWandCreditsArray.optJSONObject(0);
                            if (userWandCredits != null) {
                                connectHashMap.put("guardAvatar", userWandCredits.opt("avatar"));
                            }

                        }
                        // Only the exact value 1 counts as true; 0, 2 or a missing field all give
                        // false.
                        boolean hasPrettyNo = jobData.optInt("hasPrettyNo") == 1;
                        connectHashMap.put("hasPrettyNo", hasPrettyNo);
                        // vip and clothes are kept as strings even when they are sent as numbers,
                        // while largeConsumer is an int that is 0 when missing.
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
     * Collects the share data of a pushed item into a nested map under "allData". As a side effect
     * it downloads the background, title and user avatar images into the cache directory. The
     * downloads run one after another on the calling thread before the map is returned, so the
     * call lasts as long as all of them together and belongs off the UI thread.
     */
    public static HashMap<Object, Object> parseSpecialNews(String result) {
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
                connectHashMap.put(ApiEndpoints.statusCodeKey, statuscode);
                connectHashMap.put(ApiEndpoints.messageKey, valueStr);
                if (statuscode == 0) {
                    HashMap<Object, Object> shareMap = new HashMap<>();
                    JSONObject jobData = jObj.optJSONObject(PhotoHolder.dataKey);
                    shareMap.put("pushid", jobData.optInt("pushid"));
                    shareMap.put("show_type", jobData.optInt("show_type"));
                    String bg_image = jobData.optString("bg_image");
                    // The image URLs are not put into the map. The images are written under the
                    // fixed cache names "bg_image" and "title_image", replacing any earlier file
                    // with the same name.
                    saveImageToCache(bg_image, "bg_image");
                    String title_image = jobData.optString("title_image");
                    saveImageToCache(title_image, "title_image");
                    shareMap.put("content", jobData.optString("content"));
                    shareMap.put("share_image", jobData.optString("share_image"));
                    shareMap.put("share_note", jobData.optString("share_note"));
                    shareMap.put("share_content", jobData.optString("share_content"));

                    JSONArray jsonArray = jobData.optJSONArray("user");
                    if ((jsonArray != null) && (jsonArray.length() > 0)) {
                        // The raw user array is kept as JSON text under "users". Each avatar is
                        // cached as "image" followed by its index, so the third user gives
                        // "image2".
                        shareMap.put("users", jsonArray.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject photoObj = jsonArray.optJSONObject(i);
                            String showIimageurl = photoObj.optString("avatar");
                            saveImageToCache(showIimageurl, "image" + i);
                        }
                    }
                    // allData exists only for statuscode 0, and callers read the share fields
                    // through this inner map, not the top level.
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
        // Reads the carousel interval and the poster list. Unlike most parsers here, a missing
        // "data" object returns early with only the envelope values.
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
                connectHashMap.put(ApiEndpoints.statusCodeKey, statuscode);
                connectHashMap.put(ApiEndpoints.messageKey, valueStr);
                if (statuscode != 0) {
                    return connectHashMap;
                }
                JSONObject jobData = jObj.optJSONObject(dataKey);
                if (jobData == null) {
                    return connectHashMap;
                }
                // optInt stores 0 when "take_turn_time" is absent, so the key is always present
                // once "data" exists.
                connectHashMap.put("take_turn_time", jobData.optInt("take_turn_time"));
                JSONArray jsonArray = jobData.optJSONArray("posters");
                if ((jsonArray != null) && (jsonArray.length() > 0)) {
                    List<ShowPosterInfo> mData = new ArrayList<ShowPosterInfo>();
                    for (int i = 0, size = jsonArray.length(); i < size; i++) {
                        // get(i).toString() turns every entry into text whatever its type.
                        // ShowPosterInfo.jsonToBean then decides whether it is usable, and null
                        // results are skipped.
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

    public static HashMap<Object, Object> parseHobbyTags(String result) {
        // Reads the titles of the "tags" entries as a plain list of strings under "hobby".
        HashMap<Object, Object> connectHashMap = new HashMap<>();
        // As in parseSignInRewards, "fail" does not return early. The JSON constructor throws for
        // that text, and the broad catch leaves connect 1 alone.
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
            connectHashMap.put(ApiEndpoints.statusCodeKey, statuscode);
            connectHashMap.put(ApiEndpoints.messageKey, valueStr);
            if (statuscode == 0) {
                JSONObject jobData = jObj.optJSONObject(PhotoHolder.dataKey);
                JSONArray tagArr = jobData.optJSONArray("tags");
                // The list is created for every successful response but stored only when the array
                // has entries.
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
        // Copies the account summary from "data" when statuscode is 0: avatar, animation text,
        // money, flower_add_time, token, event_cost and relation. Numeric fields use optInt, so
        // absent values arrive as 0 and all seven keys are present on success.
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
                connectHashMap.put(ApiEndpoints.statusCodeKey, statuscode);
                connectHashMap.put(ApiEndpoints.messageKey, valueStr);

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


    /**
     * 评论返回
     */
    public static HashMap<Object, Object> parseCommentsResponse(String result) {
        // Builds a media item together with its comment list. MediaInfo.josnToBean parses the
        // whole "data" object into "mediainfo", and "number" and "messages" are added only when
        // present.
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            JSONObject json = null;
            try {
                json = new JSONObject(result);
                JSONObject statusJson = json.optJSONObject(statusKey);
                if (statusJson == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(statusJson.optString("statuscode"));
                String message = statusJson.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statusCode);
                map.put(ApiEndpoints.messageKey, message);

                if (statusCode == 0) {
                    JSONObject json1 = json.optJSONObject(dataKey);
                    if (json1 != null) {
                        MediaInfo infoobj = MediaInfo.josnToBean(json1.toString());
                        map.put("mediainfo", infoobj);
                    } else {
                        return map;
                    }
                    // isNull is true both for a missing key and for an explicit JSON null, so
                    // "number" appears only when there is a real value.
                    if (!json1.isNull("msgnum")) {
                        // The count is parsed from its text form, so 12 and "12" both give 12. A
                        // non-integer value throws NumberFormatException, which passes the
                        // JSONException handler and reaches the caller.
                        int msgnum = Integer.parseInt(json1.optString("msgnum"));
                        map.put("number", msgnum);
                    }
                    JSONArray jsonarray = json1.optJSONArray("comment");
                    if (jsonarray != null && jsonarray.length() > 0) {
                        List<ActivityMessageInfo> activitysList = new ArrayList<ActivityMessageInfo>();
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject commentObject = jsonarray.optJSONObject(i);
                            ActivityMessageInfo am = ActivityMessageInfo.
                                    jsonToActivityMessageInfo(commentObject.toString());
                            if (am != null) {
                                activitysList.add(am);
                            }
                        }
                        // Comments are stored under "messages", not under the response key
                        // "comment". Entries rejected by
                        // ActivityMessageInfo.jsonToActivityMessageInfo are dropped.
                        map.put("messages", activitysList);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }


    /**
     * 获取活动海报 和 积分墙通道
     */
    public static HashMap<Object, Object> parsePostersAndWallsResponse(String result) {
        // Reads activity posters and the offer wall entries from "data".
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        // There is no early return on "fail". The JSON constructor throws for that text, and the
        // broad catch returns connect 1 alone.
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
        }

        JSONObject json = null;
        try {
            json = new JSONObject(result);
            JSONObject statusJson = json.optJSONObject(statusKey);
            if (statusJson == null) {
                return null;
            }
            int statusCode = Integer.parseInt(statusJson.optString("statuscode"));
            String message = statusJson.optString("message");
            map.put(ApiEndpoints.statusCodeKey, statusCode);
            map.put(ApiEndpoints.messageKey, message);

            if (statusCode == 0) {
                JSONObject postersJson = json.optJSONObject(dataKey);
                JSONArray postersArray = postersJson.optJSONArray("posters");
                if (postersArray != null && postersArray.length() > 0) {
                    List<PosterInfo> postersList = new ArrayList<PosterInfo>();
                    int postersLength = postersArray.length();
                    for (int i = 0; i < postersLength; i++) {
                        JSONObject object = postersArray.optJSONObject(i);
                        PosterInfo poster = PosterInfo.jsonToPosterInfo(object.toString());
                        if (poster != null) {
                            postersList.add(poster);
                        }
                    }
                    map.put("posters", postersList);
                }

                JSONArray wallsArray = postersJson.optJSONArray("ads");
                // The wall list is stored whenever "ads" has entries, even if none of them passes
                // the code filter. For example, codes [101, 200] keep one wall, and codes [200,
                // 300] store an empty list.
                List<IntegralWall> walls = new ArrayList<IntegralWall>();
                if (wallsArray != null && wallsArray.length() > 0) {
                    for (int i = 0; i < wallsArray.length(); i++) {
                        JSONObject object = wallsArray.optJSONObject(i);
                        IntegralWall integralWall = new IntegralWall(
                                object.optString("descr"),
                                object.optInt("status"),
                                object.optInt("code"),
                                object.optString("icon"),
                                object.optString("title"),
                                object.optInt("product_id"));

                        // only these wall codes are shown
                        if (integralWall.getCode() == 101
                                || integralWall.getCode() == 106
                                || integralWall.getCode() == 122) {
                            walls.add(integralWall);
                        }
                    }
                    map.put("walls", walls);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }


    public static HashMap<Object, Object> parseTicketsAndRoomsResponse(String result) {
        // Reads ticket and visitor counts and, in a fixed two-slot layout, the ids and avatars of
        // two rooms.
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            try {
                JSONObject json = new JSONObject(result);
                JSONObject statusJson = json.optJSONObject(statusKey);
                if (statusJson == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(statusJson.optString("statuscode"));
                String message = statusJson.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statusCode);
                map.put(ApiEndpoints.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataJson = json.optJSONObject(dataKey);
                    // Server names differ from the result keys: "ticketCount" becomes "tickets"
                    // and "visitCount" becomes "visitors".
                    map.put("tickets", dataJson.optInt("ticketCount"));
                    map.put("visitors", dataJson.optInt("visitCount"));
                    JSONArray roomListArray = dataJson.optJSONArray("roomlist");
                    // The room keys are filled only when "roomlist" holds exactly two entries. One
                    // or three entries leave all four room keys absent, so callers must check for
                    // them.
                    if (roomListArray != null && roomListArray.length() == 2) {
                        JSONObject room1 = roomListArray.optJSONObject(0);
                        JSONObject room2 = roomListArray.optJSONObject(1);
                        map.put("room1_roomid", room1.optInt("roomid"));
                        map.put("room2_roomid", room2.optInt("roomid"));
                        map.put("room1_avatar", room1.optString("avatar"));
                        map.put("room2_avatar", room2.optString("avatar"));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return map;
    }


    /**
     * 用户
     */
    public static HashMap<Object, Object> parseUserResponse(String result) {
        // Parses "data" into one ActivityUser under "user" through
        // ActivityUser.jsonToActivityUser, which receives the data object as text.
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                JSONObject statusJson = jsonObject.optJSONObject(statusKey);
                if (statusJson == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(statusJson.optString("statuscode"));
                String message = statusJson.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statusCode);
                map.put(ApiEndpoints.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataJson = jsonObject.optJSONObject(dataKey);
                    if (dataJson != null) {
                        ActivityUser activityuser = ActivityUser.jsonToActivityUser(dataJson.toString());
                        map.put("user", activityuser);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * 返回数据
     */
    public static HashMap<Object, Object> parseDataResponse(String result) {
        // Hands the raw "data" JSONObject to the caller under the dataKey name and leaves field
        // access to the caller. The key is absent for a non-zero statuscode or a missing data
        // object.
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                JSONObject statusJson = jsonObject.optJSONObject(statusKey);
                if (statusJson == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(statusJson.optString("statuscode"));
                String message = statusJson.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statusCode);
                map.put(ApiEndpoints.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataJson = jsonObject.optJSONObject(dataKey);
                    if (dataJson != null) {
                        map.put(dataKey, dataJson);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * 返回商品列表
     */
    public static HashMap<Object, Object> parseProductsResponse(String result) {
        // Builds the purchase page: product and free lists, balances, conversion tables and
        // contact text. "card_products" is not stored on its own. Its beans are spliced into the
        // other two lists wherever an entry has type 101.
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                JSONObject statusJson = jsonObject.optJSONObject(statusKey);
                if (statusJson == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(statusJson.optString("statuscode"));
                String message = statusJson.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statusCode);
                map.put(ApiEndpoints.messageKey, message);
                if (statusCode == 0) {
                    JSONObject jsonData = jsonObject.optJSONObject(dataKey);
                    JSONArray cardProductsArray = jsonData.optJSONArray("card_products");
                    // The card list is built first because the loops over "products" and "frees"
                    // below need it complete. Moving it after them would splice in an empty list.
                    List<ProductInfo> cardProductsList = new ArrayList<ProductInfo>();
                    if (null != cardProductsArray) {
                        if (cardProductsArray.length() > 0) {
                            int length = cardProductsArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject object = cardProductsArray.optJSONObject(i);
                                ProductInfo productInfo = ProductInfo.jsonToProductInfo(object.toString());
                                if (productInfo != null) {
                                    cardProductsList.add(productInfo);
                                }
                            }
                        }
                    }
                    JSONArray productArray = jsonData.optJSONArray("products");
                    if (null != productArray) {
                        if (productArray.length() > 0) {
                            int length = productArray.length();
                            List<ProductInfo> productsList = new ArrayList<ProductInfo>();
                            for (int i = 0; i < length; i++) {
                                JSONObject object = productArray.optJSONObject(i);
                                ProductInfo productInfo = ProductInfo.jsonToProductInfo(object.toString());
                                if (productInfo != null) {
                                    // type 101 stands in for the card products
                                    if (productInfo.getType() == 101) {
                                        // Example: products [A (type 1), B (type 101), C] with
                                        // cards [X, Y] give [A, X, Y, C]. Two type-101 entries
                                        // insert the cards twice, and the same card instances
                                        // appear in both "products" and "frees". Without
                                        // "card_products", a type-101 entry simply disappears.
                                        productsList.addAll(cardProductsList);
                                    } else {
                                        productsList.add(productInfo);
                                    }
                                }
                            }
                            map.put("products", productsList);
                        }
                    }
                    JSONArray freeArray = jsonData.optJSONArray("frees");
                    if (null != freeArray) {
                        if (freeArray.length() > 0) {
                            int length = freeArray.length();
                            List<ProductInfo> freesList = new ArrayList<ProductInfo>();
                            for (int i = 0; i < length; i++) {
                                JSONObject object = freeArray.optJSONObject(i);
                                ProductInfo productInfo = ProductInfo.jsonToProductInfo(object.toString());
                                if (productInfo != null) {
                                    if (productInfo.getType() == 101) {
                                        freesList.addAll(cardProductsList);
                                    } else {
                                        freesList.add(productInfo);
                                    }
                                }
                            }
                            map.put("frees", freesList);
                        }
                    }
                    // These scalars are read through optInt and optString, so each key is present
                    // on success, with defaults for missing fields. "convert" and
                    // "goldingot_convert" are raw arrays and may hold null.
                    int value = jsonData.optInt("money");
                    int wealthGrade = jsonData.optInt("wealthgrade");
                    int goldIngot = jsonData.optInt("goldingot");
                    String jskDesc = jsonData.optString("jsk_desc");
                    map.put("goldingot", goldIngot);
                    map.put("wealthgrade", wealthGrade);
                    map.put("money", value);
                    map.put("diamond", jsonData.optInt("diamond"));
                    map.put("convert", jsonData.optJSONArray("convert"));
                    map.put("goldingot_convert", jsonData.optJSONArray("goldingot_convert"));
                    map.put("jsk_desc", jskDesc);
                    map.put("official_qq", jsonData.optString("official_qq"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * 投票人
     */
    public static HashMap<Object, Object> parseVotersResponse(String result) {
        // Collects voters under "voters" and drops entries that
        // ActivityUserVotePerson.jsonToActivityUserVotePerson rejects with null.
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            JSONObject json = null;
            try {
                json = new JSONObject(result);
                JSONObject statusJson = json.optJSONObject(statusKey);
                if (statusJson == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(statusJson.optString("statuscode"));
                String message = statusJson.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statusCode);
                map.put(ApiEndpoints.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataJson = json.optJSONObject(dataKey);
                    JSONArray jsonarray = dataJson.optJSONArray("voters");
                    if (jsonarray != null && jsonarray.length() > 0) {
                        List<ActivityUserVotePerson> voterList = new ArrayList<ActivityUserVotePerson>();
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject voterObject = jsonarray.optJSONObject(i);
                            ActivityUserVotePerson person = ActivityUserVotePerson.
                                    jsonToActivityUserVotePerson(voterObject.toString());
                            if (person != null) {
                                voterList.add(person);
                            }
                        }
                        map.put("voters", voterList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }


    /**
     * 支付请求信息
     */
    public static HashMap<Object, Object> parsePaymentResponse(String result) {
        // Returns the payment request fields "lakalaResponse" and "payOrderNo", each only when the
        // server sent a non-null value.
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            JSONObject json = null;
            try {
                json = new JSONObject(result);
                JSONObject statusJson = json.optJSONObject(statusKey);
                if (statusJson == null) {
                    return null;
                }
                // Unlike the Integer.parseInt readers, optInt with default -1 never throws. A
                // numeric string such as "0" is converted, and a missing or non-numeric statuscode
                // becomes -1, which fails the success check.
                int statusCode = statusJson.optInt("statuscode", -1);
                String message = statusJson.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statusCode);
                map.put(ApiEndpoints.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataJson = json.optJSONObject(dataKey);
                    if (!dataJson.isNull("lakalaResponse"))
                        map.put("lakalaResponse", dataJson.optString("lakalaResponse"));
                    if (!dataJson.isNull("payOrderNo"))
                        map.put("payOrderNo", dataJson.optString("payOrderNo"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    public static HashMap<Object, Object> parseDetailResponse(String result) {
        // Copies five display fields of a detail page from "data". The status_code inside "data"
        // is separate from the envelope's statuscode and is only stored, never checked here.
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);

            try {
                JSONObject json = new JSONObject(result);
                JSONObject statusJson = json.optJSONObject(statusKey);
                if (statusJson == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(statusJson.optString("statuscode"));
                String message = statusJson.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statusCode);
                map.put(ApiEndpoints.messageKey, message);

                if (statusCode == 0) {
                    JSONObject dataJson = json.optJSONObject(dataKey);
                    int status_code = dataJson.optInt("status_code");
                    String icon = dataJson.optString("icon");
                    String title = dataJson.optString("title");
                    String detail = dataJson.optString("detail");
                    String detail_icon = dataJson.optString("detail_icon");
                    map.put("status_code", status_code);
                    map.put("icon", icon);
                    map.put("title", title);
                    map.put("detail", detail);
                    map.put("detail_icon", detail_icon);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * 亲密榜和榜单、距离升级
     */
    public static HashMap<Object, Object> parseAffinityResponse(String result) {
        // Reads two ranked closeness lists, "closeTo" and "closeToMe", and their total counts.
        // Both arrays use the same field mapping into AffinityAnnBean, with "nickname" feeding
        // setNickName.
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);

            try {
                JSONObject json = new JSONObject(result);
                JSONObject statusJson = json.optJSONObject(statusKey);
                if (statusJson == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(statusJson.optString("statuscode"));
                String message = statusJson.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statusCode);
                map.put(ApiEndpoints.messageKey, message);

                if (statusCode == 0) {
                    JSONObject dataJson = json.optJSONObject(dataKey);
                    if (dataJson != null) {
                        JSONArray closeToArray = dataJson.optJSONArray("closeTo");
                        JSONArray closeToMeArray = dataJson.optJSONArray("closeToMe");
                        // The counts are read before the lists and stored even when the arrays are
                        // empty or missing, using optInt's default of 0. Callers can therefore
                        // show a count without a list.
                        int closeToCount = dataJson.optInt("closeToCount");
                        int closeToMeCount = dataJson.optInt("closeToMeCount");

                        if (closeToArray != null && closeToArray.length() > 0) {
                            List<AffinityAnnBean> annBeanList = new ArrayList<>();
                            for (int i = 0; i < closeToArray.length(); i++) {
                                AffinityAnnBean bean = new AffinityAnnBean();
                                JSONObject object = closeToArray.optJSONObject(i);
                                int uid = object.optInt("uid");
                                bean.setUid(uid);
                                int targetUid = object.optInt("targetUid");
                                bean.setTargetUid(targetUid);
                                String nickName = object.optString("nickname");
                                bean.setNickName(nickName);
                                String avatar = object.optString("avatar");
                                bean.setAvatar(avatar);
                                String gradeIconUrl = object.optString("gradeIconUrl");
                                bean.setGradeIconUrl(gradeIconUrl);
                                int grade = object.optInt("grade");
                                bean.setGrade(grade);
                                int closeness = object.optInt("closeness");
                                bean.setCloseness(closeness);
                                int closenessLevel = object.optInt("closenessLevel");
                                bean.setClosenessLevel(closenessLevel);
                                int nextLevel = object.optInt("nextLevel");
                                bean.setNextLevel(nextLevel);
                                int closenessToUpgrade = object.optInt("closenessToUpgrade");
                                bean.setClosenessToUpgrade(closenessToUpgrade);
                                int progress = object.optInt("progress");
                                bean.setProgress(progress);
                                int rank = object.optInt("rank");
                                bean.setRank(rank);
                                annBeanList.add(bean);
                            }
                            map.put("closeTo", annBeanList);
                        }
                        if (closeToMeArray != null && closeToMeArray.length() > 0) {
                            List<AffinityAnnBean> annBeanList = new ArrayList<>();
                            for (int i = 0; i < closeToMeArray.length(); i++) {
                                AffinityAnnBean bean = new AffinityAnnBean();
                                JSONObject object = closeToMeArray.optJSONObject(i);
                                int uid = object.optInt("uid");
                                bean.setUid(uid);
                                int targetUid = object.optInt("targetUid");
                                bean.setTargetUid(targetUid);
                                String nickName = object.optString("nickname");
                                bean.setNickName(nickName);
                                String avatar = object.optString("avatar");
                                bean.setAvatar(avatar);
                                String gradeIconUrl = object.optString("gradeIconUrl");
                                bean.setGradeIconUrl(gradeIconUrl);
                                int grade = object.optInt("grade");
                                bean.setGrade(grade);
                                int closeness = object.optInt("closeness");
                                bean.setCloseness(closeness);
                                int closenessLevel = object.optInt("closenessLevel");
                                bean.setClosenessLevel(closenessLevel);
                                int nextLevel = object.optInt("nextLevel");
                                bean.setNextLevel(nextLevel);
                                int closenessToUpgrade = object.optInt("closenessToUpgrade");
                                bean.setClosenessToUpgrade(closenessToUpgrade);
                                int progress = object.optInt("progress");
                                bean.setProgress(progress);
                                int rank = object.optInt("rank");
                                bean.setRank(rank);
                                annBeanList.add(bean);
                            }

                            map.put("closeToMe", annBeanList);
                        }
                        map.put("closeToMeCount", closeToMeCount);
                        map.put("closeToCount", closeToCount);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }


    /**
     * 微信支付返回信息
     */
    public static HashMap<Object, Object> parseWechatPayResponse(String result) {
        // Renames the reply fields into result keys: camel-case server names become lower or snake
        // case, such as "orderId" to "orderid", "mchId" to "mch_id" and "prepayId" to "prepay_id",
        // while "timeStamp" keeps its name. Each key appears only when the server sent a non-null
        // value.
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            JSONObject json = null;
            try {
                json = new JSONObject(result);
                JSONObject statusJson = json.optJSONObject(statusKey);
                if (statusJson == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(statusJson.optString("statuscode"));
                String message = statusJson.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statusCode);
                map.put(ApiEndpoints.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataJson = json.optJSONObject(dataKey);
                    if (dataJson == null) {
                        return map;
                    }
                    if (!dataJson.isNull("orderId"))
                        map.put("orderid", dataJson.optString("orderId"));
                    if (!dataJson.isNull("ret"))
                        map.put("ret", Integer.parseInt(dataJson.optString("ret")));
                    if (!dataJson.isNull("retMsg"))
                        map.put("retmsg", dataJson.optString("retMsg"));
                    if (!dataJson.isNull("actionTime"))
                        map.put("actiontime", dataJson.optString("actionTime"));
                    // This parser reads "appId", while parseWxPayOrder reads "appid" for the same
                    // result key, so the two expect differently cased server names.
                    if (!dataJson.isNull("appId"))
                        map.put("appid", dataJson.optString("appId"));
                    if (!dataJson.isNull("mchId"))
                        map.put("mch_id", dataJson.optString("mchId"));
                    if (!dataJson.isNull("nonceStr"))
                        map.put("nonce_str", dataJson.optString("nonceStr"));
                    if (!dataJson.isNull("prepayId"))
                        map.put("prepay_id", dataJson.optString("prepayId"));
                    if (!dataJson.isNull("sign"))
                        map.put("sign", dataJson.optString("sign"));
                    if (!dataJson.isNull("timeStamp"))
                        map.put("timeStamp", dataJson.optString("timeStamp"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * Builds the task list under "tasks". Server and bean names differ: "reward" fills award,
     * "descr" fills desc and "icon" fills iconUrl. task_type stays a string, while status and
     * task_id are ints.
     */
    public static HashMap<Object, Object> parseTasksResponse(String result) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);
            JSONObject json = null;
            try {
                json = new JSONObject(result);
                JSONObject statusJson = json.optJSONObject(statusKey);
                if (statusJson == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(statusJson.optString("statuscode"));
                String message = statusJson.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statusCode);
                map.put(ApiEndpoints.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataJson = json.optJSONObject(dataKey);
                    JSONArray jsonarray = dataJson.optJSONArray("tasks");
                    List<TaskInfo> taskList = new ArrayList<TaskInfo>();
                    if (jsonarray != null && jsonarray.length() > 0) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            TaskInfo taskInfo = new TaskInfo();
                            JSONObject object = jsonarray.optJSONObject(i);
                            taskInfo.award = object.optString("reward");
                            taskInfo.desc = object.optString("descr");
                            taskInfo.help = object.optString("help");
                            taskInfo.task_type = object.optString("task_type");
                            taskInfo.status = object.optInt("status");
                            taskInfo.title = object.optString("title");
                            taskInfo.iconUrl = object.optString("icon");
                            taskInfo.task_id = object.optInt("task_id");
                            taskList.add(taskInfo);
                        }
                        map.put("tasks", taskList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }


    //粉丝驾到规则
    public static HashMap<Object, Object> parseAffinityRulesResponse(String result) {
        // Indexes the rules in "entities" in a map keyed by event type and subtype, and stores
        // that map under "entities" for direct lookup.
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (result.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);

            try {
                JSONObject json = new JSONObject(result);
                JSONObject statusJson = json.optJSONObject(statusKey);
                if (statusJson == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(statusJson.optString("statuscode"));
                String message = statusJson.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statusCode);
                map.put(ApiEndpoints.messageKey, message);

                if (statusCode == 0) {
                    JSONObject dataJson = json.optJSONObject(dataKey);
                    if (dataJson != null) {
                        JSONArray propertiesArray = dataJson.optJSONArray("entities");
                        if (propertiesArray != null && propertiesArray.length() > 0) {
                            HashMap<String, AffinityRulesBean> map2 = new HashMap<>();
                            for (int i = 0; i < propertiesArray.length(); i++) {
                                AffinityRulesBean bean = new AffinityRulesBean();
                                JSONObject object = propertiesArray.optJSONObject(i);
                                int id = object.optInt("id");
                                bean.setId(id);
                                String desc = object.optString("desc");
                                bean.setDesc(desc);
                                int limit = object.optInt("limit");
                                bean.setLimit(limit);
                                int dateline = object.optInt("dateline");
                                bean.setDateline(dateline);
                                String calculationType = object.optString("calculationType");
                                bean.setCalculationType(calculationType);
                                int eventTypeId = object.optInt("eventTypeId");
                                bean.setEventTypeId(eventTypeId);
                                String eventSubtype = object.optString("eventSubtype");
                                bean.setEventSubtype(eventSubtype);
                                int value = object.optInt("value");
                                bean.setValue(value);

                                // The key is the event type id followed by the subtype, so id 3
                                // with subtype "a" gives "3a". optString returns the text "null"
                                // for an explicit JSON null, which is why that text is checked; in
                                // that case the key is the id alone, "3".
                                String key = "";
                                if (eventSubtype == null || eventSubtype.equals("null")) {
                                    key = String.valueOf(eventTypeId);

                                } else {
                                    key = String.valueOf(eventTypeId) + eventSubtype;
                                }
                                // Rules that share a key replace each other, so the last one in
                                // the array wins.
                                map2.put(key, bean);
                            }
                            map.put("entities", map2);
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
	 * Parses the login reply and, as a side effect, persists parts of it, which is why it needs a
	 * Context. A "fail" input or a non-zero statuscode returns before anything is saved.
	 */
	public static HashMap<Object, Object> parseLoginResponse(String strJSON, Context context) {
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(ApiEndpoints.statusCodeKey, stateCode);
			data.put(ApiEndpoints.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
			// LoginResultInfo and Md5Info are each parsed from the full "data" text.
			LoginResultInfo value = LoginResultInfo.jsonToLoginInfo(objRet.toString());
			//保存并设置消息密文字串
			Md5Info md5Info = Md5Info.jsonToBean(objRet.toString());
			// The Md5Info is saved only when its parser returns one; a null result leaves whatever
			// was stored before untouched.
			if (md5Info != null){
				AppPreferences.saveMd5Info(context, md5Info);
			}

			/**保存发现页面和其他页面的开关*/
			String shall_discovery_switch = objRet.optString("shall_discovery_switch");
			// Both switches are saved exactly as read, even when they are absent from the
			// response, so an older stored value is overwritten by optString's default. All saves
			// happen before the rest of the map is filled, so if a later read throws, the
			// preferences are already written while the map lacks the later keys.
			AppPreferences.saveDiscoverySwitch(context, shall_discovery_switch);
			String shall_other_switch = objRet.optString("shall_other_switch");
			AppPreferences.saveOtherSwitch(context, shall_other_switch);

			//保存开关值
			int global_game_status = objRet.optInt("global_game_status");
			// A missing global_game_status is saved as 0, because optInt defaults to 0.
			AppPreferences.saveGlobalGameStatus(global_game_status,context);
			// The login result is pushed into the LoginSettings singleton and AppPreferences
			// before it is returned, so it persists beyond this map.
			if (value != null) {
				LoginSettings.getInstance().setAlterPwd(value.getAlterpwd());
				AppPreferences.saveLoginResult(context, value);
				data.put("loginresult", value);
			}
			LoginSettings loginSettings=LoginSettings.getInstance();
			// Both intervals go into the shared LoginSettings instance whether or not the server
			// sent them, and absent values become 0.
			int resource_notifinterval = objRet.optInt("resource_notifinterval");//资源文件更新频率
			loginSettings.setResourceNotifInterval(resource_notifinterval);
			int android_notifinterval = objRet.optInt("android_notifinterval");//应用更新的频率
			loginSettings.setAndroidNotifInterval(android_notifinterval);
			data.put("msisdn", objRet.optString("msisdn"));
			data.put("title", objRet.optString("title"));
			data.put("mail_title", objRet.optString("mail_title"));
			data.put("mail_content", objRet.optString("mail_content"));
			data.put("gift_title", objRet.optString("gift_title"));
			data.put("gift_image", objRet.optString("gift_image"));
			data.put("descr", objRet.optString("descr"));
			data.put("gift_id", objRet.optInt("gift_id"));
			data.put("access_token", objRet.optString("access_token"));
			data.put("refresh_token", objRet.optString("refresh_token"));
			data.put("union_id", objRet.optString("union_id"));
			data.put("open_id", objRet.optString("open_id"));
			data.put("isnewreg",objRet.optInt("isnewreg"));
			data.put("downroom",objRet.optInt("downroom"));
			// Recommended users carry only uid, avatar, nickname (stored as username) and gender,
			// and the list is stored only when it is non-empty.
			JSONArray recommendUsers = objRet.optJSONArray("recommend_users");
			List<UserInfo> userInfos;
			if(null != recommendUsers && recommendUsers.length() > 0){
				userInfos = new ArrayList<>();
				for(int i = 0;i < recommendUsers.length();i++){
					JSONObject recommendUser = recommendUsers.optJSONObject(i);
					UserInfo userInfo = new UserInfo();
					userInfo.setUid(recommendUser.optInt("uid"));
					userInfo.setAvatar(recommendUser.optString("avatar"));
					userInfo.setUsername(recommendUser.optString("nickname"));
					userInfo.setGender(recommendUser.optInt("gender"));
					userInfos.add(userInfo);
				}
				data.put("recommend_users",userInfos);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}


	/**
	 * 生成订单号返回解析
	 */
	public static HashMap<Object, Object> parsePayOrderResponse(String strJSON) {
		// Returns the new order id together with its URL parameters and test flag.
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")) {
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(ApiEndpoints.statusCodeKey, stateCode);
			data.put(ApiEndpoints.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
			// Everything is gated on "orderid": without a non-null order id, "url_params" and
			// "istest" are not stored either.
			if (!objRet.isNull("orderid")) {
				String orderid = objRet.optString("orderid");
				// has is true even for an explicit JSON null, which optInt then turns into 0. A
				// missing "istest" leaves the key absent.
				if(objRet.has("istest")){
					data.put("istest", objRet.optInt("istest"));
				}

				data.put("url_params", objRet.optString("url_params"));
				data.put("orderid", orderid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}


	public static HashMap<Object, Object> parseAlbumAndMediaResponse(String strJSON) {
		// Reads a photo album with its total and a media list from the same response, each section
		// only when its key holds a non-null value.
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}
		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(ApiEndpoints.statusCodeKey, stateCode);
			data.put(ApiEndpoints.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
			if (!objRet.isNull("album")) {
				JSONArray ja = objRet.optJSONArray("album");
				List<PhotoInfo> arr = new ArrayList<PhotoInfo>();
				if (ja != null && ja.length() > 0) {
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jobj = ja.optJSONObject(i);
						PhotoInfo pi = PhotoInfo.jsonToPhotoInfo(jobj.toString());
						if (pi != null) {
							arr.add(pi);
						}
					}

				}
				// When "album" is present, the list is stored even if it is empty or not an array,
				// and "number" is stored alongside it: parsed from its text, or 0 when absent.
				// Without "album", neither key appears.
				data.put("album", arr);
				int number = !objRet.isNull("number") ? Integer.parseInt(objRet.optString("number")) : 0;
				data.put("number", number);
			}
			if (!objRet.isNull("media")) {
				JSONArray ja1 = objRet.optJSONArray("media");
				List<MediaInfo> arr1 = null;
				// If "media" holds something other than an array, optJSONArray gives null and
				// "media" is stored as null rather than an empty list, unlike "album".
				if (ja1 != null) {
					arr1 = new ArrayList<MediaInfo>();
					int len = ja1.length();
					for (int i = 0; i < len; i++) {
						JSONObject jobj1 = ja1.optJSONObject(i);
						MediaInfo pi1 = MediaInfo.josnToBean(jobj1.toString());
						if (pi1 != null) {
							arr1.add(pi1);
						}
					}

				}
				data.put("media", arr1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}



	/**
	 * Collects history messages under "history_msgs" in server order.
	 */
	public static HashMap<Object, Object> parseStageMessageResponse(String strJSON) {
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		// The list is created up front, so a successful response always stores "history_msgs",
		// which is empty when "data" or its "message" array is missing.
		List<StageMessageBean> mesList = new ArrayList<StageMessageBean>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}
		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(ApiEndpoints.statusCodeKey, stateCode);
			data.put(ApiEndpoints.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objData = json.optJSONObject(dataKey);
			if (objData != null && objData.has("message")) {
				JSONArray messages = objData.optJSONArray("message");
				if (messages != null) {
					for (int i = 0; i < messages.length(); i++) {
						JSONObject jsonObj = messages.optJSONObject(i);
						// Each entry is handed to StageMessageBean.jsonToBean as a JSONObject, and
						// the result is added without null filtering.
						mesList.add(StageMessageBean.jsonToBean(jsonObj));
					}
				}
			}
			data.put("history_msgs", mesList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}


	public static HashMap<Object, Object> parseShareInfoResponse(String strJSON) {
		// Reads "share_2dcode_url", stored under "2dcode_url", and the raw "persons" array, stored
		// only when it has entries.
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(ApiEndpoints.statusCodeKey, stateCode);
			data.put(ApiEndpoints.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
			data.put("2dcode_url" ,objRet.optString("share_2dcode_url"));
			JSONArray persons = objRet.optJSONArray("persons");
			if(persons != null && persons.length()>0){
				data.put("persons" ,persons);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	
	/**
	 * 军团创建信息解析
	 */
	public static HashMap<Object, Object> parseArmyCreateResponse(String strJSON) {
		// Wraps "data" into one ArmyCreateBean under "armycreate".
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(ApiEndpoints.statusCodeKey, stateCode);
			data.put(ApiEndpoints.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
			if (objRet != null) {
				new ArmyCreateBean();
				// ArmyCreateBean.jsonToBean runs twice, once to test for null and once for the
				// stored value, so the stored bean is a second, separate parse of the same object.
				if(ArmyCreateBean.jsonToBean(objRet)!=null){
					data.put("armycreate", ArmyCreateBean.jsonToBean(objRet));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}


	public static HashMap<Object, Object> parseMedalsResponse(String strJSON) {
		// Reads received and wanted medals, and appends every wanted medal to the received list as
		// well. For example, received [A, B] and wanted [C] give "rcv_medals" [A, B, C] and
		// "wanted_medals" [C], with C the same instance in both.
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(ApiEndpoints.statusCodeKey, stateCode);
			data.put(ApiEndpoints.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
			JSONArray ja = objRet.optJSONArray("rcv_medals");
			List<MedalInfo> arr = new ArrayList<MedalInfo>();
			if (ja != null && ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jobj = ja.optJSONObject(i);
					MedalInfo pi = MedalInfo.jsonToMedalInfo(jobj.toString());
					if (pi != null) {
						arr.add(pi);
					}
				}
			}
			JSONArray ja1 = objRet.optJSONArray("wanted_medals");
			List<MedalInfo> arr1 = null;
			if (ja1 != null && ja1.length() > 0) {
				arr1 = new ArrayList<MedalInfo>();
				for (int i = 0; i < ja1.length(); i++) {
					JSONObject jobj = ja1.optJSONObject(i);
					MedalInfo pi = MedalInfo.jsonToMedalInfo(jobj.toString());
					if (pi != null) {
						arr1.add(pi);
						arr.add(pi);
					}
				}
				// Both keys are stored only inside this block, so when "wanted_medals" is missing
				// or empty neither key appears, even if received medals were parsed.
				data.put("rcv_medals", arr);
				data.put("wanted_medals", arr1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}


	public static HashMap<Object, Object> parseAvatarResponse(String strJSON) {
		// Returns the avatar value of "data" under "avatar". A non-zero statuscode or missing data
		// leaves only the envelope values.
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(ApiEndpoints.statusCodeKey, stateCode);
			data.put(ApiEndpoints.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
			if (objRet != null) {
				String avatar = objRet.optString("avatar");
				if (avatar != null) {
					data.put("avatar", avatar);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;

	}


	public static HashMap<Object, Object> parseStatusOnlyResponse(String strJSON) {
		// Reports only connect and the status pair. Unlike parseStatus, it answers "fail" with
		// connect 1 instead of an empty map.
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(ApiEndpoints.statusCodeKey, stateCode);
			data.put(ApiEndpoints.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			json.optJSONObject(dataKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;

	}


	public static HashMap<Object, Object> parseMessageManageResponse(String strJSON) {
		// Reads the push switch and, only while it is on, the member list.
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(ApiEndpoints.statusCodeKey, stateCode);
			data.put(ApiEndpoints.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
			if (objRet != null) {
				int push = objRet.optInt("push_switch");
				// Members are parsed only when push_switch is 1. With any other value the
				// "members" array is ignored, even if present.
				if(push == 1){
					JSONArray ja = objRet.optJSONArray("members");
					if (ja != null && ja.length() > 0) {
						List<MessageManageInfo> members  = new ArrayList<MessageManageInfo>();
						for (int i = 0; i < ja.length(); i++) {
							 JSONObject jobj = ja.optJSONObject(i);
							 MessageManageInfo contacter = new MessageManageInfo();
							contacter.setAvatar(jobj.optString("avatar"));
							contacter.setDateline(jobj.optInt("dateline"));
							contacter.setGender(jobj.optInt("gender"));
							contacter.setPush(jobj.optInt("push"));
							contacter.setIntro(jobj.optString("intro"));
							contacter.setLevel_url(jobj.optString("level_url"));
							contacter.setUid(jobj.optInt("uid"));
							contacter.setUsername(jobj.optString("username"));
							members.add(contacter);
						}
						data.put("members", members);
						
					}
				}
				// push_switch is stored whenever "data" exists, independent of the branch above,
				// so 0 gives {push_switch: 0} and no members.
				data.put("push_switch", push);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}


	public static HashMap<Object, Object> parsePhotoResponse(String strJSON) {
		// Parses the whole "data" object as one PhotoInfo under "photo"; the key is skipped when
		// PhotoInfo.jsonToPhotoInfo returns null.
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(ApiEndpoints.statusCodeKey, stateCode);
			data.put(ApiEndpoints.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
	
			PhotoInfo pi = PhotoInfo.jsonToPhotoInfo(objRet.toString());
			if(pi!=null){
				data.put("photo", pi);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static HashMap<Object, Object> parseArmyApproveAddResponse(String strJSON) {
		// Wraps "data" as one ArmyApproveAddBean under "armyapproveadd".
		HashMap<Object, Object> data = new HashMap<Object, Object>();

		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(ApiEndpoints.statusCodeKey, stateCode);
			data.put(ApiEndpoints.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
			if (objRet != null) {
				new ArrayList<ArmyApproveAddBean>();
				// As in parseArmyCreateResponse, jsonToBean is called twice, and the stored bean
				// is the result of the second call.
				if(ArmyApproveAddBean.jsonToBean(objRet)!=null){
					data.put("armyapproveadd", ArmyApproveAddBean.jsonToBean(objRet));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	
	/**
	 * 靓号列表解析
	 */
	public static HashMap<Object, Object> parsePrettyListResponse(String strJSON) {
		// Builds the PrettyBean list and stores it under the dataKey name, not under "entities".
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(ApiEndpoints.statusCodeKey, stateCode);
			data.put(ApiEndpoints.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
				if (objRet != null) {
					// getJSONArray and getJSONObject are strict: a missing "entities" or a
					// non-object entry throws JSONException. The exception is printed, and the map
					// keeps the envelope values without a list.
					JSONArray entities = objRet.getJSONArray("entities");
					if (entities != null && entities.length() > 0) {
						List<PrettyBean> prettyBeans=new ArrayList<PrettyBean>();
						for (int i = 0; i < entities.length(); i++) {
							JSONObject jobj = entities.getJSONObject(i);
							PrettyBean bean = new PrettyBean();
							// jsonToBean is called on a fresh instance, and its return value
							// replaces that instance in the list.
							bean=bean.jsonToBean(jobj);
							prettyBeans.add(bean);
						}
						data.put(dataKey, prettyBeans);
					}
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	
	/**
	 * 获取VIP等级信息解析
	 */
	public static HashMap<Object, Object> parseVipInfoResponse(String strJSON) {
		// Reads the current VIP description, the owned VIP records and the catalogue of VIP
		// levels.
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(ApiEndpoints.statusCodeKey, stateCode);
			data.put(ApiEndpoints.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
			data.put("curr_desc", objRet.optString("curr_desc"));
			data.put("info", objRet.optString("info"));
			data.put("btn_show", objRet.optInt("btn_show"));
			if (!objRet.isNull("owns")) {
				JSONArray ja = objRet.optJSONArray("owns");
				if (ja != null && ja.length() > 0) {
					List<MineVIP> arr = new ArrayList<MineVIP>();
					int num=ja.length();
					for (int i = 0; i < num; i++) {
						JSONObject jobj = ja.optJSONObject(i);
						// MineVIP is built positionally from vip, left, vimage, vdes, btn_des and
						// alert_des, so the order must match its constructor.
						MineVIP pi = new MineVIP(jobj.optInt("vip"),jobj.optInt("left"),jobj.optString("vimage"),jobj.optString("vdes"),jobj.optString("btn_des"),jobj.optString("alert_des"));
						arr.add(pi);
					}
					data.put("owns", arr);
				}
			}
			if (!objRet.isNull("vips")) {
				JSONArray ja = objRet.optJSONArray("vips");
				if (ja != null && ja.length() > 0) {
					List<VIPDetial> arr = new ArrayList<VIPDetial>();
					for (int i = 0,len=ja.length(); i < len; i++) {
						JSONObject jobj = ja.optJSONObject(i);
						// Catalogue entries go through VIPDetial.jsonToBean and null results are
						// dropped, while owned entries are always kept.
						VIPDetial pi = VIPDetial.jsonToBean(jobj.toString());
						if (pi != null) {
							arr.add(pi);
						}
					}
					data.put("vips", arr);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	
	
	public static HashMap<Object, Object> parseArmyContributionResponse(String strJSON){
		// Hands the whole "data" object to ArmyContributionBean.jsonToContributionBean and copies
		// its result into a new list under "armyContribution".
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(ApiEndpoints.statusCodeKey, stateCode);
			data.put(ApiEndpoints.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
			List<ArmyContributionBean> armyContribution=new ArrayList<ArmyContributionBean>();
			armyContribution.addAll(ArmyContributionBean.jsonToContributionBean(objRet));

			data.put("armyContribution", armyContribution);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}


	/**
	 * 获取视频列表
	 */
	public static HashMap<Object, Object> parseVideoEntitiesResponse(String strJSON) {
		// Builds MyViedoInfo entries from "entities". "roomid" feeds setRoomId and "endDt" is read
		// as a long, and the list is stored only when the array has entries.
		HashMap<Object, Object> data = new HashMap<Object, Object>();
		if(strJSON.equals("fail")){
			data.put("connect", 1);
			return data;
		}else{
			data.put("connect", 0);
		}

		try {
			JSONObject json = new JSONObject(strJSON);
			JSONObject objStatus = json.optJSONObject(statusKey);
			if (objStatus == null) {
				return null;
			}
			int stateCode = Integer.parseInt(objStatus.optString("statuscode"));
			String message = objStatus.optString("message");
			data.put(ApiEndpoints.statusCodeKey, stateCode);
			data.put(ApiEndpoints.messageKey, message);
			if (stateCode != 0) {
				return data;
			}
			JSONObject objRet = json.optJSONObject(dataKey);
			JSONArray ja = objRet.optJSONArray("entities");
			if (ja != null && ja.length() > 0) {
				List<MyViedoInfo> mvis = new ArrayList<MyViedoInfo>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jobj = ja.optJSONObject(i);
					MyViedoInfo mvi = new MyViedoInfo();
					mvi.setId(jobj.optInt("id"));
					mvi.setNickname(jobj.optString("nickname"));
					mvi.setEndDt(jobj.optLong("endDt"));
					mvi.setTicketEnd(jobj.optInt("ticketEnd"));
					mvi.setTicketStart(jobj.optInt("ticketStart"));
					mvi.setVisitCount(jobj.optInt("visitCount"));
					mvi.setGreeting(jobj.optString("greeting"));
					mvi.setRoomId(jobj.optInt("roomid"));
					mvis.add(mvi);
				}
				data.put("entities", mvis);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

    /**
     * Thin wrapper over parseDataObject that stores the returned data object under the dataKey
     * name. Unlike most parsers it never returns null: a body without a status object gives a map
     * with connect 0 alone, and "fail" gives connect 1.
     */
    public static HashMap<Object, Object> parseDataObjectResponse(String strJSON){
        HashMap<Object, Object> data = new HashMap<Object, Object>();
        JSONObject jsonObject = parseDataObject(data, strJSON);
        if(jsonObject != null){
            data.put(dataKey, jsonObject);
        }
        return data;
    }


	/**
	 * Reads the boolean "success" flag from "data".
	 */
	public static HashMap<Object, Object> parseSimpleResult(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		int statuscode = -1;
		JSONObject status;
		JSONObject data;
		boolean success;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					// optInt with default -1 accepts numbers and numeric strings and maps anything
					// else to -1, so a missing statuscode reads as a failure without throwing.
					statuscode = status.optInt("statuscode", -1);
					String message = status.optString("message");
					result.put(ApiEndpoints.statusCodeKey, statuscode);
					result.put(ApiEndpoints.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						// optBoolean also accepts the strings "true" and "false". The key is
						// stored only for a non-null value.
						if (!data.isNull("success")) {
							success = data.optBoolean("success",false);
							result.put("success", success);
						}
					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	/**
	 * Hands "data" to ArmyListBean.jsonToBean and stores a copy of the result under "armylist";
	 * the key is absent when "data" is missing.
	 */
	public static HashMap<Object, Object> parseArmyList(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		int statuscode = -1;
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(ApiEndpoints.statusCodeKey, statuscode);
					result.put(ApiEndpoints.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						if (data != null) {
							List<ArmyListBean> beanList = new ArrayList<ArmyListBean>();
							beanList.addAll(ArmyListBean.jsonToBean(data));
							result.put("armylist", beanList);
						}
					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	/**
	 * Maps an order reply to payment keys in the same way as parseWechatPayResponse, with two
	 * differences: the app id is read from "appid" in lower case, and "token_id" is always stored
	 * once "data" exists.
	 */
	public static HashMap<Object, Object> parseWxPayOrder(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		int statuscode = -1;
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(ApiEndpoints.statusCodeKey, statuscode);
					result.put(ApiEndpoints.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						if (data != null) {
							if(!data.isNull("orderId")){
								String orderId = data.optString("orderId");
								result.put("orderid", orderId);
							}
							if(!data.isNull("ret")){
								int ret = Integer.parseInt(data.optString("ret"));
								result.put("ret", ret);
							}
							if(!data.isNull("retMsg")){
								String retMsg = data.optString("retMsg");
								result.put("retmsg", retMsg);
							}
							if(!data.isNull("actionTime")){
								String actionTime = data.optString("actionTime");
								result.put("actiontime", actionTime);
							}
							if(!data.isNull("appid")){
								String appid = data.optString("appid");
								result.put("appid", appid);
							}
							if(!data.isNull("mchId")){
								String mchId = data.optString("mchId");
								result.put("mch_id", mchId);
							}
							if(!data.isNull("nonceStr")){
								String nonceStr = data.optString("nonceStr");
								result.put("nonce_str", nonceStr);
							}
							if(!data.isNull("prepayId")){
								String prepayId= data.optString("prepayId");
								result.put("prepay_id", prepayId);
							}
							if(!data.isNull("sign")){
								String sign = data.optString("sign");
								result.put("sign", sign);
							}
							if(!data.isNull("timeStamp")){
								String timeStamp = data.optString("timeStamp");
								result.put("timeStamp", timeStamp);
							}
							// Unlike the fields above, "token_id" has no isNull check, so the key
							// is present even when the server left it out, holding optString's
							// default.
							String tokenId = data.optString("token_id");
							result.put("token_id", tokenId);
						}
					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	/**
	 * Shared helper that fills result with connect and the status pair and returns the "data"
	 * object only for statuscode 0. A null return covers every other case: "fail", a non-zero
	 * statuscode, missing data, a missing status and unparsable JSON. Callers tell these apart
	 * from the map; for example, statuscode 3 leaves {connect: 0, status code 3, message} and
	 * returns null.
	 */
	public static JSONObject parseDataObject(
			HashMap<Object, Object> result, String json) {
		JSONObject data = null;
		int statuscode = -1;
		JSONObject status;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(ApiEndpoints.statusCodeKey, statuscode);
					result.put(ApiEndpoints.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}


	/**
	 * Builds the anchor's member list through TeamProtectMemberBean.jsonToProtectMemberBean under
	 * "anchorMemberList".
	 */
	public static HashMap<Object, Object> parseAnchorMembers(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		int statuscode = -1;
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				// getJSONObject and getString throw JSONException for a missing status or field
				// instead of returning null. The broad catch then leaves a map with connect 0
				// alone, so a missing status does not produce a null return here.
				status = jsonData.getJSONObject(statusKey);
				if (status != null) {
					statuscode = Integer.parseInt(status
							.getString("statuscode"));
					String message = status.getString("message");
					result.put(ApiEndpoints.statusCodeKey, statuscode);
					result.put(ApiEndpoints.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						List<TeamProtectMemberBean> beanList = new ArrayList<TeamProtectMemberBean>();
						beanList.addAll(TeamProtectMemberBean
								.jsonToProtectMemberBean(data));
						result.put("anchorMemberList", beanList);
					}
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	/**
	 * Hands "data" to PKListBean.jsonToBean and stores a copy under "pkList", only when "data"
	 * exists.
	 */
	public static HashMap<Object, Object> parsePkList(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		int statuscode = -1;
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(ApiEndpoints.statusCodeKey, statuscode);
					result.put(ApiEndpoints.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						if (data != null) {
							List<PKListBean> beanList = new ArrayList<PKListBean>();
							beanList.addAll(PKListBean.jsonToBean(data));
							result.put("pkList", beanList);
						}
					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	
	/**
	 * Collects followed users under "users" through MyAttentionInfo.jsonToMyAttentionInfo and
	 * drops null results. A non-empty array whose entries are all rejected still stores an empty
	 * list.
	 */
	public static HashMap<Object, Object> parseMyAttentionUsers(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					int	 statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(ApiEndpoints.statusCodeKey, statuscode);
					result.put(ApiEndpoints.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						JSONArray jsonArray = data.optJSONArray("users");
						if (jsonArray != null && jsonArray.length() > 0) {
							List<MyAttentionInfo> recordList = new ArrayList<MyAttentionInfo>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject beautyNumJsonObj = jsonArray
										.optJSONObject(i);
								MyAttentionInfo info = MyAttentionInfo
										.jsonToMyAttentionInfo(beautyNumJsonObj
												.toString());
								if (info != null) {
									recordList.add(info);
								}
							}
							result.put("users", recordList);
						}}} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Follows the same flow as parseMyAttentionUsers, reading "record" entries through
	 * PrivateCallRecord.jsonToPrivateCallRecord into the "record" key.
	 */
	public static HashMap<Object, Object> parsePrivateCallRecords(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					int	 statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(ApiEndpoints.statusCodeKey, statuscode);
					result.put(ApiEndpoints.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						JSONArray jsonArray = data.optJSONArray("record");
						if (jsonArray != null && jsonArray.length() > 0) {
							List<PrivateCallRecord> recordList = new ArrayList<PrivateCallRecord>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject beautyNumJsonObj = jsonArray
										.optJSONObject(i);
								PrivateCallRecord info = PrivateCallRecord
										.jsonToPrivateCallRecord(beautyNumJsonObj
												.toString());
								if (info != null) {
									recordList.add(info);
								}
							}
							result.put("record", recordList);
						}}} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	public static HashMap<Object, Object> parseAuctionInfo(String json) {
		// 获取竞拍配置信息
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					int	 statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(ApiEndpoints.statusCodeKey, statuscode);
					result.put(ApiEndpoints.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						result.put("cost", data.optInt("cost"));
						result.put("duration", data.optLong("duration"));
						result.put("start_dt",
								data.optLong("start_dt"));
						result.put("end_dt", data.optLong("end_dt"));
						result.put("auctor",
								data.optInt("auctor"));
						result.put("auctor_avatar",
								data.optString("auctor_avatar"));
						result.put("auctor_nickname",
								data.optString("auctor_nickname"));
						// The rates become a String array, not a list, taken from each entry's
						// "rate" field. For example, [{"rate":"1.2"}, {"rate":"1.5"}] gives
						// ["1.2", "1.5"]. An empty or missing array leaves "rate" absent.
						JSONArray jsonArray = data.optJSONArray("rate");
						String[] rateArray = null;
						if (jsonArray != null && jsonArray.length() > 0) {
							rateArray = new String[jsonArray.length()];
							for (int i = 0; i < jsonArray.length(); i++) {
								rateArray[i] = jsonArray.optJSONObject(i).optString("rate");
							}
							result.put("rate", rateArray);
						}
					}} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	
	public static HashMap<Object, Object> parseGiftPackage(String json,int giftid,int giftcount) {
		// Reads the balance, gift name and image, lottery counts and the package gifts, and echoes
		// the caller's giftid and giftcount into the same map so they arrive together with the
		// reply.
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		int statuscode = -1;
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(ApiEndpoints.statusCodeKey, statuscode);
					result.put(ApiEndpoints.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						int money = data.optInt("money");
						String giftname = data.optString("giftname");
						String giftimage = data.optString("giftimage");
						result.put("money", money);
						result.put("giftname", giftname);
						result.put("giftimage", giftimage);
						result.put("giftid", giftid);
						result.put("giftcount", giftcount);
						
						JSONObject lotteryinfo = data.optJSONObject("lotteryinfo");
						// Lottery values default to 0 and are stored even without "lotteryinfo",
						// so both keys are always present on success.
						int lotterycount = 0;
						int lotterygold = 0;
						if(lotteryinfo!= null){
							lotterycount = lotteryinfo.optInt("lotterycount");
							lotterygold = lotteryinfo.optInt("lotterygold");
						}
						result.put("lotterycount", lotterycount);
						result.put("lotterygold", lotterygold);
						
						JSONArray packagegifts = data.optJSONArray("packagegifts");
						if (packagegifts != null && packagegifts.length() > 0) {
							List<GiftItem> giftList = new ArrayList<GiftItem>();
							for (int i = 0; i < packagegifts.length(); i++) {
								// GiftBean objects go into a List<GiftItem>, so GiftBean is
								// assignable to GiftItem. "giftid" is kept as a string id, while
								// "gift_num" is read as an int.
								GiftBean gift = new GiftBean();
								JSONObject giftJsonObj = packagegifts
										.optJSONObject(i);
								String id = giftJsonObj.optString("giftid");
								gift.setId(id);
								gift.setPrice(giftJsonObj.optString("price"));
								gift.setName(giftJsonObj.optString("name"));
								gift.setPic_url(giftJsonObj.optString("pic_url"));
								gift.setGiftNum(giftJsonObj.optInt("gift_num"));
								gift.setNote(giftJsonObj.optString("note"));
								giftList.add(gift);
							}
							result.put("packagegifts", giftList);
						}
						
					}
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	public static HashMap<Object, Object> parseBlockUsers(String json) {
		// Collects blocked users under "blockusers" through BlockUserInfo.jsonToBlockUserInfo and
		// drops null results. Nothing is read when "data" is missing.
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					int	 statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(ApiEndpoints.statusCodeKey, statuscode);
					result.put(ApiEndpoints.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						if(data!=null){
						JSONArray jsonArray = data.optJSONArray("users");
						if (jsonArray != null && jsonArray.length() > 0) {
							List<BlockUserInfo> usersList = new ArrayList<BlockUserInfo>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject beautyNumJsonObj = jsonArray
										.optJSONObject(i);
								BlockUserInfo info = BlockUserInfo
										.jsonToBlockUserInfo(beautyNumJsonObj
												.toString());
								if (info != null) {
									usersList.add(info);
								}
							}
							result.put("blockusers", usersList);
						}}}
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	
	public static HashMap<Object, Object> parseRetMsg(String json) {
		// Returns the "retmsg" text of "data" when it is non-null.
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		int statuscode = -1;
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(ApiEndpoints.statusCodeKey, statuscode);
					result.put(ApiEndpoints.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						if (!data.isNull("retmsg")) {
							String retmsg = data.optString("retmsg");
							result.put("retmsg", retmsg);
						}
					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	// 此接口的状态码和消息直接位于根对象中
	public static HashMap<Object, Object> parsePropTabs(String json) {
		// Groups props by each entry's "tab" in first-seen order, using
		// ShowProp.json2BeautiNumBean, and stores them under "prop_list".
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				// optInt defaults to 0, so a body without "statuscode" counts as success and its
				// "data" is read.
				int statuscode = jsonData.optInt("statuscode");
				String message = jsonData.optString("message");
				result.put(ApiEndpoints.statusCodeKey, statuscode);
				result.put(ApiEndpoints.messageKey, message);
				if (statuscode == 0) {
					data = jsonData.optJSONObject(dataKey);
					if(data!=null){
					JSONArray dataArray = data.optJSONArray("entities");
					// An empty or missing "entities" array returns the envelope values without
					// "prop_list".
					if (dataArray == null || dataArray.length() <= 0) {
						return result;
					}
					Map<String, ArrayList<ShowProp>> dataMap = new LinkedHashMap<String, ArrayList<ShowProp>>();
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject propTabJson = dataArray.optJSONObject(i);
						String propTab = propTabJson.optString("tab");
						ArrayList<ShowProp> showProp = ShowProp.json2BeautiNumBean(propTabJson);
						// A repeated tab replaces the earlier list while keeping its position in
						// the LinkedHashMap.
						dataMap.put(propTab, showProp);
					}
					result.put("prop_list", dataMap);
				}}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	/**
	 * Builds GiftInfo entries from "gifts": "gift_name" and "gift_image" fill name and image,
	 * "gift_price" fills money, and "gift_num" fills the consumer count.
	 */
	public static HashMap<Object, Object> parseGiftList(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					int	 statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(ApiEndpoints.statusCodeKey, statuscode);
					result.put(ApiEndpoints.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						JSONArray jsonArray = data.optJSONArray("gifts");
						if (jsonArray != null && jsonArray.length() > 0) {
							List<GiftInfo> giftsList = new ArrayList<GiftInfo>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.optJSONObject(i);
								GiftInfo gift = new GiftInfo();
								gift.setName(jsonObj.optString("gift_name"));
								gift.setImage(jsonObj.optString("gift_image"));
								gift.setBeautyValue(jsonObj
										.optInt("beautyvalue"));
								gift.setWealthValue(jsonObj
										.optInt("wealthvalue"));
								gift.setMoney(jsonObj.optInt("gift_price"));
								gift.setConsumerNum(jsonObj.optInt("gift_num"));
								giftsList.add(gift);
							}
							result.put("gifts", giftsList);
						}
					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	/**
	 * Builds the room tag list under "tag", with each BoardTagPerson starting at select_statc 0.
	 * The key is stored only when "roomTags" has entries.
	 */
	public static HashMap<Object, Object> parseBoardTags(String json,
                                                         Context context) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		int statuscode = -1;
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(ApiEndpoints.statusCodeKey, statuscode);
					result.put(ApiEndpoints.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
						if(data!=null){
							JSONArray tagsArry = data.optJSONArray("roomTags");
							List<BoardTagPerson> dataList = new ArrayList<BoardTagPerson>();
							if (tagsArry!=null&& tagsArry.length() > 0) {
								for (int i = 0; i < tagsArry.length(); i++) {
									JSONObject tagJson = tagsArry.optJSONObject(i);
									BoardTagPerson bean = new BoardTagPerson();
									bean.setTag_id(tagJson.optInt("tag_id"));
									bean.setTag_name(tagJson.optString("tag_name"));
									bean.setSelect_statc(0);
									dataList.add(bean);
								}
								result.put("tag", dataList);
							}
						}

					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	/**
	 * Reads the rate settings fields, each only when the server sent a non-null value.
	 */
	public static HashMap<Object, Object> parseRateSettings(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					int	 statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(ApiEndpoints.statusCodeKey, statuscode);
					result.put(ApiEndpoints.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
							if(!data.isNull("status")){
							// status and myrateid are parsed from their text form, so numbers and
							// numeric strings both work. Other text throws NumberFormatException,
							// which passes the JSONException handler.
							int status1 = Integer.parseInt(data.optString("status"));
							result.put("status", status1);
							}
							if(!data.isNull("status_msg")){
							String status_msg = data.optString("status_msg");
							result.put("status_msg", status_msg);
							}
							if(!data.isNull("mobile")){
							String mobile = data.optString("mobile");
							result.put("mobile", mobile);
							}
							if(!data.isNull("myrate")){
							String myrate = data.optString("myrate");
							result.put("myrate", myrate);
							}
							if(!data.isNull("myrateid")){
							int myrateid = Integer.parseInt(data.optString("myrateid"));
							result.put("myrateid", myrateid);
							}
							if(!data.isNull("sys_message")){
							String sys_message = data.optString("sys_message");
							result.put("sys_message", sys_message);
							}
							// Rate entries go through RateInfo.jsonToRateInfo and null results are
							// dropped, so "rate" here is a list, unlike the String array in
							// parseAuctionInfo.
							if(!data.isNull("rate")){
							JSONArray jsonArray = data.optJSONArray("rate");
							if (jsonArray != null && jsonArray.length() > 0) {
								List<RateInfo> ratelList = new ArrayList<RateInfo>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject beautyNumJsonObj = jsonArray
											.optJSONObject(i);
									RateInfo info = RateInfo
											.jsonToRateInfo(beautyNumJsonObj
													.toString());
									if (info != null) {
										ratelList.add(info);
									}
								}
								result.put("rate", ratelList);
							}
							}
						}
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	/**
	 * Reads money and days through parseDataObject, which handles the envelope. Both keys appear
	 * only when the helper returns the data object, and a missing status yields a map, not null.
	 */
	public static HashMap<Object, Object> parseMoneyDays(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		JSONObject data = parseDataObject(result, json);
		int money,days;
		if(data!=null){
			money = data.optInt("money");
			days = data.optInt("days");
			result.put("money", money);
			result.put("days", days);
		}
		return result;
	}

	
	/**
	 * Reads price, max_time and notice, all kept as strings and each stored only when non-null.
	 */
	public static HashMap<Object, Object> parsePriceNotice(String json) {
		HashMap<Object, Object> result = new HashMap<Object, Object>();
		JSONObject status;
		JSONObject data;
		if (json.equals("fail")) {
			result.put("connect", 1);
		} else {
			result.put("connect", 0);
			try {
				JSONObject jsonData = new JSONObject(json);
				status = jsonData.optJSONObject(statusKey);
				if (status != null) {
					int	 statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String message = status.optString("message");
					result.put(ApiEndpoints.statusCodeKey, statuscode);
					result.put(ApiEndpoints.messageKey, message);
					if (statuscode == 0) {
						data = jsonData.optJSONObject(dataKey);
							if(!data.isNull("price")){
							String price = data.optString("price");
							result.put("price", price);
							}
							if(!data.isNull("max_time")){
							String max_time = data.optString("max_time");
							result.put("max_time", max_time);
							}
							if(!data.isNull("notice")){
							String notice = data.optString("notice");
							result.put("notice", notice);
							}
						}
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
