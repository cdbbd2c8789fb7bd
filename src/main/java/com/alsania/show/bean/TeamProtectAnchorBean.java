/*
 * Holds one protected host entry for an army: profile strings, live and occupy status codes, room
 * number, sn and contribution. Each is a private field with a getter and setter and no checks.
 */
package com.alsania.show.bean;

public class TeamProtectAnchorBean {

    private String avatar;
    private String levelUrl;
    /**
     * liveStatus and occupyStatus are raw ints with no codes defined in this class; they read 0
     * until set.
     */
    private int liveStatus;
    private String nickName;
    private int occupyStatus;
    private int roomId;
    private int sn;
    /**
     * An int here but a String in TeamMemberListBean, so each bean keeps its own type for this
     * value.
     */
    private int toltalContribution;
    private int uid;

    public String getAvatar() {
        return avatar;
    }

    public String getLevelUrl() {
        return levelUrl;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public String getNickName() {
        return nickName;
    }

    public int getOccupyStatus() {
        return occupyStatus;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getSn() {
        return sn;
    }

    public int getToltalContribution() {
        return toltalContribution;
    }

    public int getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLevelUrl(String levelUrl) {
        this.levelUrl = levelUrl;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOccupyStatus(int occupyStatus) {
        this.occupyStatus = occupyStatus;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setToltalContribution(int toltalContribution) {
        this.toltalContribution = toltalContribution;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
