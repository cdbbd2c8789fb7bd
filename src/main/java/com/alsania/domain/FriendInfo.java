/*
 * Holds a user's profile as seen from another user, adding follow relation, live and push flags,
 * an anchor's room, media, praise counts and one praised photo to UserInfo. Two static factories
 * fill it from a JSON object string. jsonToFriendInfo2 reads a short camelCase key set.
 * jsonToFriendInfo reads a longer snake_case set and also builds a PhotoInfo from keys of the same
 * flat object. Both return null for null input, and an instance with default fields when the text
 * is not a JSON object.
 */
package com.alsania.domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendInfo extends UserInfo {
    private int relation;// 关注关系
    private int live_status;// 是否在直播
    private String intro;// 个人介绍
    private Date birthday;//生日
    /**
     * Set only by jsonToFriendInfo, from the dateline value in seconds; it stays null when that
     * key is absent or JSON null.
     */
    private Date actionDay;
    /**
     * Of the two parsers here, only jsonToFriendInfo2 sets this, from the boolean anchor key;
     * optBoolean gives false when the key is absent.
     */
    private boolean anchor;// 是否是主播
    private int type;// 类型
    private String media_url;// 节目视频Url
    private String city;// 所在城市
    private int voteNum;// 票数
    private String activityName;// 活动的名
    private String winnerImage;// 活动卡片的图片
    /**
     * Of the two parsers here, only jsonToFriendInfo2 fills top_status and push_status, from the
     * topStatus and pushStatus keys.
     */
    private int top_status;// 是否被用户置顶
    private int push_status;// 开播提醒的状态
    private int totalpraisenum;// 主播获得的点赞数
    private int beautychange;// 主播的美颜情况
    /**
     * Filled only by jsonToFriendInfo, from the lowercase roomid key; it is 0 when that key is
     * absent.
     */
    private int roomId;// 主播的房间id
    /**
     * vedio_url, vedio_image and vedio_id come from keys of the same spelling in jsonToFriendInfo,
     * giving empty strings and 0 when absent.
     */
    private String vedio_url;
    private String vedio_image;
    /**
     * jsonToFriendInfo2 reads this from levelUrl, while jsonToFriendInfo reads it from level_url.
     */
    private String level_url;
    private int vedio_id;
    private int totalrank;
    /**
     * jsonToFriendInfo builds this from the same flat JSON object as the profile, so it is
     * attached even when no photo keys are present.
     */
    private PhotoInfo praisePhoto;// 赞过的图片

    /**
     * Keys are read with opt* calls, so an absent key yields 0, false or an empty string rather
     * than an error. The only source of JSONException is the JSONObject constructor, on text that
     * is not a JSON object; the blank FriendInfo created just before is then returned.
     */
    public static FriendInfo jsonToFriendInfo2(String friendString) {
        FriendInfo info = null;
        if (null != friendString) {
            try {
                info = new FriendInfo();
                JSONObject root = new JSONObject(friendString);
                info.setUid(root.optInt("uid"));
                // birthday is in seconds and Date expects milliseconds, so it is multiplied by
                // 1000 as a long: 86400 becomes 86,400,000 ms. An absent birthday gives 0, and so
                // a Date at the epoch, never null.
                long tempTime = root.optLong("birthday");
                Date tempDate = new Date(tempTime * 1000l);
                info.setBirthday(tempDate);
                info.setRelation(root.optInt("relation"));
                info.setGender(root.optInt("gender"));
                info.setIntro(root.optString("intro"));
                info.setAvatar(root.optString("avatar"));
                // The keys here are liveStatus, pushStatus, topStatus and levelUrl, unlike the
                // snake_case keys jsonToFriendInfo reads for the same fields.
                info.setLiveStatus(root.optInt("liveStatus"));
                info.setPush_status(root.optInt("pushStatus"));
                info.setTop_status(root.optInt("topStatus"));
                info.setLevel_url(root.optString("levelUrl"));
                info.setUsername(root.optString("username"));
                info.setAnchor(root.optBoolean("anchor"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * Most fields are guarded by isNull, which is true for an absent key or a JSON null, so those
     * fields keep their defaults of 0 or null. Unguarded fields such as avatar, location and the
     * vedio_* keys get empty strings or 0. Only JSONException is caught, so a
     * NumberFormatException from any parse call propagates to the caller.
     */
    public static FriendInfo jsonToFriendInfo(String friendString) {
        FriendInfo info = null;
        if (null != friendString) {
            // The instance is created before parsing, so text that is not valid JSON still returns
            // this blank object rather than null.
            info = new FriendInfo();

            try {
                JSONObject jsonObject = new JSONObject(friendString);
                // uid is read through its string form and parsed, which accepts both 12 and "12".
                // An absent uid gives an empty string, and parseInt then throws
                // NumberFormatException.
                info.setUid(Integer.parseInt(jsonObject.optString("uid")));
                info.setRoomId(jsonObject.optInt("roomid"));
                // media_url is set only when media_url_android exists; otherwise it stays null.
                if (jsonObject.has("media_url_android")) {
                    info.setMedia_url(jsonObject.optString("media_url_android"));
                }
                if (!jsonObject.isNull("username")) {
                    info.setUsername(jsonObject.optString("username"));
                }
                info.setAvatar(jsonObject.optString("avatar"));
                if (!jsonObject.isNull("totalrank")) {
                    info.setTotalrank(Integer.parseInt(jsonObject.optString("totalrank")));
                }
                // City comes from the location key with no null check, so an absent key gives an
                // empty string.
                info.setCity(jsonObject.optString("location"));
                if (!jsonObject.isNull("gender")) {
                    info.setGender(Integer.parseInt(jsonObject.optString("gender")));
                }
                if (!jsonObject.isNull("relation")) {
                    info.setRelation(Integer.parseInt(jsonObject.optString("relation")));
                }
                if (!jsonObject.isNull("live_status")) {
                    info.setLiveStatus(jsonObject.optInt("live_status"));
                }
                if (!jsonObject.isNull("intro")) {
                    info.setIntro(jsonObject.optString("intro"));
                }
                // The value is seconds since the epoch, parsed from its string form and scaled to
                // milliseconds: "86400" becomes a Date 86,400,000 ms after the epoch. An absent
                // birthday leaves the field null, unlike in jsonToFriendInfo2.
                if (!jsonObject.isNull("birthday")) {
                    long tempTime = Long.parseLong(jsonObject.optString("birthday"));
                    Date tempDate = new Date(tempTime * 1000l);
                    info.setBirthday(tempDate);
                }
                if (!jsonObject.isNull("intro")) {
                    info.setIntro(jsonObject.optString("intro"));
                }
                // dateline gets the same seconds-to-milliseconds scaling and is stored in
                // actionDay.
                if (!jsonObject.isNull("dateline")) {
                    long tempTime = Long.parseLong(jsonObject.optString("dateline"));
                    Date tempDate = new Date(tempTime * 1000l);
                    info.setActionDay(tempDate);
                }
                if (!jsonObject.isNull("winner_image")) {
                    info.setWinnerImage(jsonObject.optString("winner_image"));
                }
                if (!jsonObject.isNull("acttitle")) {
                    info.setActivityName(jsonObject.optString("acttitle"));
                }
                if (!jsonObject.isNull("totalpraisenum")) {
                    info.setTotalpraisenum(Integer.parseInt(jsonObject.optString("totalpraisenum")));
                }
                if (!jsonObject.isNull("beautychange")) {
                    info.setBeautychange(Integer.parseInt(jsonObject.optString("beautychange")));
                }
                // type, the vedio_* keys and level_url are read without guards, so they default to
                // 0 or an empty string.
                info.setType(jsonObject.optInt("type"));
                info.setVedio_url(jsonObject.optString("vedio_url"));
                info.setVedio_image(jsonObject.optString("vedio_image"));
                info.setLevel_url(jsonObject.optString("level_url"));
                info.setVedio_id(jsonObject.optInt("vedio_id"));

                // The photo is read from keys on the same object, not from a nested one. The
                // owner_* keys describe the photo's owner, and rid becomes its pid.
                PhotoInfo photoInfo = new PhotoInfo();
                if (!jsonObject.isNull("owner_id")) {
                    photoInfo.setUid(Integer.parseInt(jsonObject.optString("owner_id")));
                }
                if (!jsonObject.isNull("rid")) {
                    photoInfo.setPid(Integer.parseInt(jsonObject.optString("rid")));
                }
                if (!jsonObject.isNull("big_url")) {
                    photoInfo.setBigUrl(jsonObject.optString("big_url"));
                }
                if (!jsonObject.isNull("url")) {
                    photoInfo.setUrl(jsonObject.optString("url"));
                }
                if (!jsonObject.isNull("praisenum")) {
                    photoInfo.setPraiseNum(Integer.parseInt(jsonObject.optString("praisenum")));
                }
                if (!jsonObject.isNull("commentnum")) {
                    photoInfo.setCommentNum(Integer.parseInt(jsonObject.optString("commentnum")));
                }
                if (!jsonObject.isNull("actionid")) {
                    photoInfo.setActionid(Integer.parseInt(jsonObject.optString("actionid")));
                }
                if (!jsonObject.isNull("owner_gender")) {
                    photoInfo.setGender(Integer.parseInt(jsonObject.optString("owner_gender")));
                }
                if (!jsonObject.isNull("owner_nickname")) {
                    photoInfo.setNickName(jsonObject.optString("owner_nickname"));
                }
                if (!jsonObject.isNull("owner_avatar")) {
                    photoInfo.setAvatar(jsonObject.optString("owner_avatar"));
                }
                // audio_url, duration, note and tags are unguarded and default to empty strings or
                // 0.
                photoInfo.setAudio_url(jsonObject.optString("audio_url"));
                photoInfo.setDuration(jsonObject.optInt("duration"));
                photoInfo.setNote(jsonObject.optString("note"));
                photoInfo.setTags(jsonObject.optString("tags"));

                info.setPraisePhoto(photoInfo);
            } catch (JSONException e) {
                // Reached only when the text is not a JSON object, since the opt* reads after the
                // constructor do not throw JSONException.
                e.printStackTrace();
            }
        }
        return info;
    }


    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getLiveStatus() {
        return live_status;
    }

    public void setLiveStatus(int live_status) {
        this.live_status = live_status;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public Date getActionDay() {
        return actionDay;
    }

    public void setActionDay(Date actionDay) {
        this.actionDay = actionDay;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public boolean isAnchor() {
        return anchor;
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMedia_url() {
        return media_url;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public PhotoInfo getPraisePhoto() {
        return praisePhoto;
    }

    public void setPraisePhoto(PhotoInfo praisePhoto) {
        this.praisePhoto = praisePhoto;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getWinnerImage() {
        return winnerImage;
    }

    public void setWinnerImage(String winnerImage) {
        this.winnerImage = winnerImage;
    }

    public int getTop_status() {
        return top_status;
    }

    public void setTop_status(int top_status) {
        this.top_status = top_status;
    }

    public int getPush_status() {
        return push_status;
    }

    public void setPush_status(int push_status) {
        this.push_status = push_status;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getTotalpraisenum() {
        return totalpraisenum;
    }

    public void setTotalpraisenum(int totalpraisenum) {
        this.totalpraisenum = totalpraisenum;
    }

    public int getBeautychange() {
        return beautychange;
    }

    public void setBeautychange(int beautychange) {
        this.beautychange = beautychange;
    }

    public String getVedio_url() {
        return vedio_url;
    }

    public void setVedio_url(String vedio_url) {
        this.vedio_url = vedio_url;
    }

    public String getVedio_image() {
        return vedio_image;
    }

    public void setVedio_image(String vedio_image) {
        this.vedio_image = vedio_image;
    }

    public String getLevel_url() {
        return level_url;
    }

    public void setLevel_url(String level_url) {
        this.level_url = level_url;
    }

    public int getVedio_id() {
        return vedio_id;
    }

    public void setVedio_id(int vedio_id) {
        this.vedio_id = vedio_id;
    }

    public int getTotalrank() {
        return totalrank;
    }

    public void setTotalrank(int totalrank) {
        this.totalrank = totalrank;
    }


}
