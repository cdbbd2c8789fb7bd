/*
 * Holds one auction record read from JSON text: the auctor's id, avatar and nickname, a cost, a
 * dateline, a room id, and the target's uid, nickname and avatar. The static jsonToAuctionInfo
 * builds an instance and fills it through the setters. After that the object is a plain mutable
 * bean, and no value is range-checked.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class AuctionInfo {

    private int auctor;
    private String auctor_avatar;
    private String auctor_nickname;
    private int cost;
    private long dateline;
    private int roomid;
    private String target_nickname;
    private int target_uid;
    private String target_avatar;

    /**
     * Returns null only when jInfo is null. Any other input yields an object, even when the text
     * is not valid JSON.
     */
    public static AuctionInfo jsonToAuctionInfo(String jInfo) {
        AuctionInfo auctionInfo = null;
        if (jInfo != null) {
            auctionInfo = new AuctionInfo();
            try {
                // If the text is not a JSON object, this constructor throws before any setter
                // runs. The caught case therefore returns an instance whose ints are 0 and whose
                // strings are null.
                JSONObject jsonobject = new JSONObject(jInfo);
                // Absent or non-numeric keys fall back to 0 through optInt and to a non-null
                // string through optString. A successfully parsed object therefore never holds
                // null strings.
                auctionInfo.setAuctor(jsonobject.optInt("auctor"));
                auctionInfo.setAuctor_avatar(jsonobject.optString("auctor_avatar"));
                auctionInfo.setAuctor_nickname(jsonobject.optString("auctor_nickname"));
                auctionInfo.setCost(jsonobject.optInt("cost"));
                // The dateline is kept as the raw long from the JSON with no unit conversion,
                // unlike the Date fields built in BlockUserInfo.
                auctionInfo.setDateline(jsonobject.optLong("dateline"));
                auctionInfo.setRoomid(jsonobject.optInt("roomid"));
                auctionInfo.setTarget_nickname(jsonobject.optString("target_nickname"));
                auctionInfo.setTarget_uid(jsonobject.optInt("target_uid"));
                auctionInfo.setTarget_avatar(jsonobject.optString("target_avatar"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return auctionInfo;
    }

    public int getAuctor() {
        return auctor;
    }

    public void setAuctor(int auctor) {
        this.auctor = auctor;
    }

    public String getAuctor_avatar() {
        return auctor_avatar;
    }

    public void setAuctor_avatar(String auctor_avatar) {
        this.auctor_avatar = auctor_avatar;
    }

    public String getAuctor_nickname() {
        return auctor_nickname;
    }

    public void setAuctor_nickname(String auctor_nickname) {
        this.auctor_nickname = auctor_nickname;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public int getRoomid() {
        return roomid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public String getTarget_nickname() {
        return target_nickname;
    }

    public void setTarget_nickname(String target_nickname) {
        this.target_nickname = target_nickname;
    }

    public int getTarget_uid() {
        return target_uid;
    }

    public void setTarget_uid(int target_uid) {
        this.target_uid = target_uid;
    }

    public String getTarget_avatar() {
        return target_avatar;
    }

    public void setTarget_avatar(String target_avatar) {
        this.target_avatar = target_avatar;
    }
}
