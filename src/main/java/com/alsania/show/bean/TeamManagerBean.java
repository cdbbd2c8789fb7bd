/*
 * Holds one army member record: a role code, profile fields, a sign-in marker and a boolean
 * permission flag. Each is a private field with accessors and no checks, so the role codes in the
 * comment are not enforced.
 */
package com.alsania.show.bean;

public class TeamManagerBean {

    /**
     * 军团成员
     */
    private int armyRole;//角色 1：团长，2：管理员，4：宣传员，5：普通成员
    private String avatar;
    private int gender;
    /**
     * Grade is a String while memberLevel below is an int; both describe level and are set
     * independently.
     */
    private String grade;//(等级)
    /**
     * An int marker, not a boolean, so any int value is stored as given.
     */
    private int isSign;//是否签到
    private int memberLevel;//等级
    private String nickName;
    private String normalImage;//默认形象
    private String titleUrl; //徽章图标地址
    private int uid;//uid
    /**
     * Defaults to false; the accessors isShowPower and setShowPower follow the JavaBean boolean
     * pattern, so bean tools see a property named showPower.
     */
    private boolean isShowPower;//是否有管理团队权限

    public int getArmyRole() {
        return armyRole;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getGrade() {
        return grade;
    }

    public int getIsSign() {
        return isSign;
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

    public String getTitleUrl() {
        return titleUrl;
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

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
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

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public boolean isShowPower() {
        return isShowPower;
    }

    public void setShowPower(boolean showPower) {
        isShowPower = showPower;
    }
}
