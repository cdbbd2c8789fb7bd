/*
 * Holds one row of an army member list with role, level, images, room and contribution, all plain
 * fields with accessors and no parsing.
 */
package com.alsania.show.bean;

public class TeamMemberListBean {

    /**
     * 军团成员
     */
    private int armyRole;
    private String avatar;
    /**
     * A String level kept beside the int memberLevel; neither is derived from the other.
     */
    private String grade;//(等级)
    private int memberLevel;//等级
    private String nickName;
    private String normalImage;//形象图
    private int roomID;//房间号
    /**
     * A String here, unlike the int totalContribution in TeamContributionBean, so comparing or
     * summing values needs parsing first.
     */
    private String toltalContribution;//总贡献值
    private int uid;//uid

    public int getArmyRole() {
        return armyRole;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGrade() {
        return grade;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public int getRoomID() {
        return roomID;
    }

    public String getToltalContribution() {
        return toltalContribution;
    }

    public int getUid() {
        return uid;
    }

    public void setArmyRole(int armyRole) {
        this.armyRole = armyRole;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNormalImage(String normalImage) {
        this.normalImage = normalImage;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public void setToltalContribution(String toltalContribution) {
        this.toltalContribution = toltalContribution;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
