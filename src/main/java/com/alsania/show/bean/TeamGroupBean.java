/*
 * Holds one protection army entry as private fields with getter and setter pairs. There is no
 * parsing or validation, so every value comes from whoever fills the bean. Unset ints read 0 and
 * unset Strings read null.
 */
package com.alsania.show.bean;

public class TeamGroupBean {

    /**
     * 保护军团对象
     */
    private String appLevelBgImage;//保护军团等级背景图
    /**
     * The codes 0, 1 and 2 come from the comment only; any int is stored unchanged.
     */
    private int applystatus;//申请加入日程组状态 (0：不可加入 1：审核中 2：可加入)
    private String armyIconUrl;//军团Icon地址
    private int armyLevel;//军团等级
    private String armyName;//军团名字
    private String badgeUrl;//勋章图标地址
    /**
     * containPerson and totalMember are independent ints, and nothing keeps containPerson at or
     * below totalMember.
     */
    private int containPerson;//已有人数
    private int id;//保护军团id
    /**
     * Kept apart from armyLevel; the class does not derive one value from the other.
     */
    private int levelNumShow;//等级显示
    private String nickName;//会长名字
    /**
     * A separate int from id, and nothing here ties one value to the other.
     */
    private int showId;
    private int totalMember;//人数上限

    public String getAppLevelBgImage() {
        return appLevelBgImage;
    }

    public int getApplystatus() {
        return applystatus;
    }

    public String getArmyIconUrl() {
        return armyIconUrl;
    }

    public int getArmyLevel() {
        return armyLevel;
    }

    public String getArmyName() {
        return armyName;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }

    public int getContainPerson() {
        return containPerson;
    }

    public int getId() {
        return id;
    }

    public int getLevelNumShow() {
        return levelNumShow;
    }

    public String getNickName() {
        return nickName;
    }

    public int getShowId() {
        return showId;
    }

    public int getTotalMember() {
        return totalMember;
    }

    public void setAppLevelBgImage(String appLevelBgImage) {
        this.appLevelBgImage = appLevelBgImage;
    }

    public void setApplystatus(int applystatus) {
        this.applystatus = applystatus;
    }

    public void setArmyIconUrl(String armyIconUrl) {
        this.armyIconUrl = armyIconUrl;
    }

    public void setArmyLevel(int armyLevel) {
        this.armyLevel = armyLevel;
    }

    public void setArmyName(String armyName) {
        this.armyName = armyName;
    }

    public void setBadgeUrl(String badgeUrl) {
        this.badgeUrl = badgeUrl;
    }

    public void setContainPerson(int containPerson) {
        this.containPerson = containPerson;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevelNumShow(int levelNumShow) {
        this.levelNumShow = levelNumShow;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }

    public void setTotalMember(int totalMember) {
        this.totalMember = totalMember;
    }
}
