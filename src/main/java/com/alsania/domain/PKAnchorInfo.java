/*
 * Plain bean for one anchor's state in a PK: nickname, avatar, room, PK value, level, win streak,
 * PK id and type, status, and when the PK value last changed. It has no parsing or logic; every
 * field is set and read through its accessors.
 */
package com.alsania.domain;

/**
 * 主播PK时用到的
 * 如果是单人PK，则只有一个主播信息，多人PK，有多个此种信息
 *
 */
public class PKAnchorInfo {
    private String nickname;//用户昵称
    private String avatar;//用户头像地址
    private int roomId;// 房间ID
    /**
     * An int, so the PK value is capped at Integer.MAX_VALUE.
     */
    private int money;//个人PK值
    private String level;//用户等级
    private int winTimes;// 连续胜利数
    private int pkId;//PKID
    private int pkType;// PK类型
    private int status;//预留字段:主播状态
    /**
     * Declared long; values above Integer.MAX_VALUE (2147483647), such as millisecond timestamps,
     * would be cut off if it were narrowed to int.
     */
    private long coinUpdateTime;// pk值最新变化的时间

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getWinTimes() {
        return winTimes;
    }

    public void setWinTimes(int winTimes) {
        this.winTimes = winTimes;
    }

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public int getPkType() {
        return pkType;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCoinUpdateTime() {
        return coinUpdateTime;
    }

    public void setCoinUpdateTime(long coinUpdateTime) {
        this.coinUpdateTime = coinUpdateTime;
    }
}
