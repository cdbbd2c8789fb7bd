package com.alsania.net;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static parsers that turn a server reply string into a HashMap. Each map carries "connect" as 1
 * when the reply is the literal "fail", otherwise 0. When a status object is present, its code and
 * message go under the AppState keys. Callers read the remaining fields by fixed string keys, so
 * renaming any key here changes what they see.
 */
public class PhotoHolder {
    public static String statusKey = "status";
    public static String dataKey = "data";

    /**
     * 评论返回
     */
    public static HashMap<Object, Object> parseCommentsResponse(String result) {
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
                    // Returns null instead of the map when the reply has no "status" object, so
                    // callers must null-check before reading "connect".
                    return null;
                }
                // optString gives "" for a missing code, and parsing that throws
                // NumberFormatException. This is not a JSONException, so it passes through the
                // catch below to the caller.
                int statusCode = Integer.parseInt(statusJson.optString("statuscode"));
                String message = statusJson.optString("message");
                map.put(AppState.statusCodeKey, statusCode);
                map.put(AppState.messageKey, message);

                // Data fields are read only for status code 0. For other codes the map holds only
                // connect, code and message.
                if (statusCode == 0) {
                    JSONObject json1 = json.optJSONObject(dataKey);
                    if (json1 != null) {
                        MediaInfo infoobj = MediaInfo.josnToBean(json1.toString());
                        map.put("mediainfo", infoobj);
                    }
                    if (!json1.isNull("msgnum")) {
                        int msgnum = Integer.parseInt(json1.optString("msgnum"));
                        map.put("number", msgnum);
                    }
                    JSONArray jsonarray = json1.optJSONArray("comment");
                    if (jsonarray != null && jsonarray.length() > 0) {
                        // Entries the bean parser rejects (null result) are dropped, so the list
                        // can be shorter than the array. An empty or absent array leaves
                        // "messages" out of the map.
                        List<ActivityMessageInfo> activitysList = new ArrayList<ActivityMessageInfo>();
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject object1 = jsonarray.optJSONObject(i);
                            ActivityMessageInfo am = ActivityMessageInfo.
                                    jsonToActivityMessageInfo(object1.toString());
                            if (am != null) {
                                activitysList.add(am);
                            }
                        }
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
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        // Unlike the other parsers, parsing still runs when the reply is "fail". "fail" is not
        // JSON, so the constructor below throws, and the map is returned holding only "connect" =
        // 1.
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
            map.put(AppState.statusCodeKey, statusCode);
            map.put(AppState.messageKey, message);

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
                // The list is created before the array check but stored only when the array is
                // non-empty. With no "ads" array, "walls" is absent from the map rather than
                // empty.
                List<IntegralWall> walls = new ArrayList<IntegralWall>();
                if (wallsArray != null && wallsArray.length() > 0) {
                    // "walls" can still be stored as an empty list when every entry has a code
                    // outside the allowed set.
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
                map.put(AppState.statusCodeKey, statusCode);
                map.put(AppState.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataJson = json.optJSONObject(dataKey);
                    // optInt yields 0 when the field is missing or not numeric, so 0 counts cannot
                    // be told apart from absent ones.
                    map.put("tickets", dataJson.optInt("ticketCount"));
                    map.put("visitors", dataJson.optInt("visitCount"));
                    JSONArray roomListArray = dataJson.optJSONArray("roomlist");
                    // Room keys are written only when "roomlist" has exactly two entries. Any
                    // other length leaves all four room keys out of the map.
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
                map.put(AppState.statusCodeKey, statusCode);
                map.put(AppState.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataJson = jsonObject.optJSONObject(dataKey);
                    if (dataJson != null) {
                        // The whole data object is handed to the bean parser as text. What "user"
                        // holds is whatever that parser returns, possibly null.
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
                map.put(AppState.statusCodeKey, statusCode);
                map.put(AppState.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataJson = jsonObject.optJSONObject(dataKey);
                    if (dataJson != null) {
                        // Stores the raw JSONObject under the "data" key, leaving field extraction
                        // to the caller.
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
                map.put(AppState.statusCodeKey, statusCode);
                map.put(AppState.messageKey, message);
                if (statusCode == 0) {
                    JSONObject jsonData = jsonObject.optJSONObject(dataKey);
                    // Card products are parsed first because both "products" and "frees" splice
                    // this list in. It must be complete before those loops run, and it is never
                    // stored on its own.
                    JSONArray cardProductsArray = jsonData.optJSONArray("card_products");
                    List<ProductInfo> cardProductsList = new ArrayList<ProductInfo>();
                    if (null != cardProductsArray) {
                        if (cardProductsArray.length() > 0) {
                            int length = cardProductsArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject object = cardProductsArray.optJSONObject(i);
                                ProductInfo productInfo = ProductInfo.jsonToPosterInfo(object.toString());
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
                                ProductInfo productInfo = ProductInfo.jsonToPosterInfo(object.toString());
                                if (productInfo != null) {
                                    // type 101 stands in for the card products
                                    if (productInfo.getType() == 101) {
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
                                ProductInfo productInfo = ProductInfo.jsonToPosterInfo(object.toString());
                                if (productInfo != null) {
                                    // Same splice rule as for "products". Free items share the
                                    // same cardProductsList instances.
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
                    // Scalar balances default to 0 when missing. The two convert arrays are stored
                    // as raw JSONArray, or null when absent.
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
                map.put(AppState.statusCodeKey, statusCode);
                map.put(AppState.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataJson = json.optJSONObject(dataKey);
                    JSONArray jsonarray = dataJson.optJSONArray("voters");
                    if (jsonarray != null && jsonarray.length() > 0) {
                        List<ActivityUserVotePerson> voterList = new ArrayList<ActivityUserVotePerson>();
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject object1 = jsonarray.optJSONObject(i);
                            ActivityUserVotePerson person = ActivityUserVotePerson.
                                    jsonToActivityUserVotePerson(object1.toString());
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
                // Here a missing or non-numeric code becomes -1 instead of throwing, so such
                // replies skip the data branch and return normally.
                int statusCode = statusJson.optInt("statuscode", -1);
                String message = statusJson.optString("message");
                map.put(AppState.statusCodeKey, statusCode);
                map.put(AppState.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataJson = json.optJSONObject(dataKey);
                    // isNull is true for both a missing key and an explicit JSON null, so in
                    // either case the key is left out of the map rather than stored empty.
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
                map.put(AppState.statusCodeKey, statusCode);
                map.put(AppState.messageKey, message);

                if (statusCode == 0) {
                    JSONObject dataJson = json.optJSONObject(dataKey);
                    // "status_code" inside data is separate from the reply status code above. Both
                    // end up in the map under different keys.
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
                map.put(AppState.statusCodeKey, statusCode);
                map.put(AppState.messageKey, message);

                if (statusCode == 0) {
                    JSONObject dataJson = json.optJSONObject(dataKey);
                    if (dataJson != null) {
                        // Both arrays go through identical per-entry mapping. Missing numeric
                        // fields become 0 and missing strings become "".
                        JSONArray closeToArray = dataJson.optJSONArray("closeTo");
                        JSONArray closeToMeArray = dataJson.optJSONArray("closeToMe");
                        int closeToCount = dataJson.optInt("closeToCount");
                        int closeToMeCount = dataJson.optInt("closeToMeCount");

                        // A list is stored only when its array is non-empty, so a missing
                        // "closeTo" key in the map means no entries.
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
                        // Counts are stored whenever data exists, even when the matching list was
                        // empty or absent. They come from separate server fields, not from the
                        // list lengths.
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
                map.put(AppState.statusCodeKey, statusCode);
                map.put(AppState.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataJson = json.optJSONObject(dataKey);
                    // Returns the map with status filled but no payment fields when data is
                    // absent. The isNull checks below do the same field by field.
                    if (dataJson == null) {
                        return map;
                    }
                    // Output keys are renamed from the server's camelCase to the names the caller
                    // expects, e.g. "mchId" becomes "mch_id" and "orderId" becomes "orderid".
                    if (!dataJson.isNull("orderId"))
                        map.put("orderid", dataJson.optString("orderId"));
                    if (!dataJson.isNull("ret"))
                        map.put("ret", Integer.parseInt(dataJson.optString("ret")));
                    if (!dataJson.isNull("retMsg"))
                        map.put("retmsg", dataJson.optString("retMsg"));
                    if (!dataJson.isNull("actionTime"))
                        map.put("actiontime", dataJson.optString("actionTime"));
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
                map.put(AppState.statusCodeKey, statusCode);
                map.put(AppState.messageKey, message);
                if (statusCode == 0) {
                    JSONObject dataJson = json.optJSONObject(dataKey);
                    JSONArray jsonarray = dataJson.optJSONArray("tasks");
                    // Entries are copied field by field without null filtering. "reward" lands in
                    // award, "descr" in desc and "icon" in iconUrl.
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
                map.put(AppState.statusCodeKey, statusCode);
                map.put(AppState.messageKey, message);

                if (statusCode == 0) {
                    JSONObject dataJson = json.optJSONObject(dataKey);
                    if (dataJson != null) {
                        JSONArray propertiesArray = dataJson.optJSONArray("entities");
                        if (propertiesArray != null && propertiesArray.length() > 0) {
                            // Rules are keyed by event type plus subtype, so a later entry with
                            // the same key replaces an earlier one.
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

                                String key = "";
                                // On Android, optString returns "null" for an explicit JSON null,
                                // which is why the literal string is checked. For example, type 12
                                // with subtype "gift" gives key "12gift". Type 12 with null
                                // subtype gives "12". A missing subtype yields "", which also
                                // concatenates to "12".
                                if (eventSubtype == null || eventSubtype.equals("null")) {
                                    key = String.valueOf(eventTypeId);

                                } else {
                                    key = String.valueOf(eventTypeId) + eventSubtype;
                                }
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

}
