/*
 * Holds one army rally entry with an avatar, a nickname, a room number and a long massData value.
 * Each is stored and returned unchanged.
 */
package com.alsania.show.bean;

/**
 * 军团集结
 */
public class TeamMassListBean {

    private String avatar;
    /**
     * A long rather than an int, so values above 2147483647 fit.
     */
    private long massData;
    private String nickName;
    private int roomID;

    public String getAvatar() {
        return avatar;
    }

    public long getMassData() {
        return massData;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRoomID() {
        return roomID;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMassData(long massData) {
        this.massData = massData;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }
}
