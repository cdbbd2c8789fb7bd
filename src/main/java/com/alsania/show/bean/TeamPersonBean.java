/*
 * Holds the current user's own army view: army identity and images, capacity limits, the user's
 * role, sign-in and application state, and stats of the protected host. Every member is a private
 * field with a getter and setter. Nothing is computed or validated, so related numbers such as
 * containPerson and armyMemberTotalNum can disagree unless the code that fills them keeps them
 * consistent.
 */
package com.alsania.show.bean;

public class TeamPersonBean {

    /**
     * 个人军团对象
     */
    private String announcement;//军团公告
    private String appLevelBgImage;//保护军团等级背景图
    private String appLevelImage;//军团等级图片
    /**
     * A plain count stored as given; nothing relates it to containPerson or the caps.
     */
    private int applyNum;//待审核人数
    private int armyGroupId;//军团id
    private String armyIcon;//军团Icon
    private int armyLevel;//军团等级
    /**
     * The manager cap, the member cap on the next line and totalPerson further down are three
     * separate ints, and the class does not relate them.
     */
    private int armyManagerTotalNum;//管理人数上限
    private int armyMemberTotalNum;//成员人数上限
    private String armyName;//军团名字
    private int armyRole;//军团角色
    private String badge;//勋章url
    private int containPerson;//已有人数
    /**
     * The inline note describes how the creator and a date are displayed, but this class only
     * stores the String; any formatting happens where the value is filled or shown.
     */
    private String createArmyUserName;//军团的创始人 若该用户为创始人,则显示"注册时间";创始人备注注册时间以YY-MM-DD来显示
    /**
     * Uses the same 0, 1 and 2 codes as applystatus in TeamGroupBean, and any other int is stored
     * too.
     */
    private int isApply;//申请加入军团状态(0：不可加入 1：审核中 2：可加入)
    /**
     * An int flag rather than a boolean, so values other than 0 and 1 are kept unchanged.
     */
    private int isSign;//是否签到（0：未签到 1：已签到）

    public String getAnnouncement() {
        return announcement;
    }

    public String getAppLevelBgImage() {
        return appLevelBgImage;
    }

    public String getAppLevelImage() {
        return appLevelImage;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public int getArmyGroupId() {
        return armyGroupId;
    }

    public String getArmyIcon() {
        return armyIcon;
    }

    public int getArmyLevel() {
        return armyLevel;
    }

    public int getArmyManagerTotalNum() {
        return armyManagerTotalNum;
    }

    public int getArmyMemberTotalNum() {
        return armyMemberTotalNum;
    }

    public String getArmyName() {
        return armyName;
    }

    public int getArmyRole() {
        return armyRole;
    }

    public String getBadge() {
        return badge;
    }

    public int getContainPerson() {
        return containPerson;
    }

    public String getCreateArmyUserName() {
        return createArmyUserName;
    }

    public int getIsApply() {
        return isApply;
    }

    public int getIsSign() {
        return isSign;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public void setAppLevelBgImage(String appLevelBgImage) {
        this.appLevelBgImage = appLevelBgImage;
    }

    public void setAppLevelImage(String appLevelImage) {
        this.appLevelImage = appLevelImage;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public void setArmyGroupId(int armyGroupId) {
        this.armyGroupId = armyGroupId;
    }

    public void setArmyIcon(String armyIcon) {
        this.armyIcon = armyIcon;
    }

    public void setArmyLevel(int armyLevel) {
        this.armyLevel = armyLevel;
    }

    public void setArmyManagerTotalNum(int armyManagerTotalNum) {
        this.armyManagerTotalNum = armyManagerTotalNum;
    }

    public void setArmyMemberTotalNum(int armyMemberTotalNum) {
        this.armyMemberTotalNum = armyMemberTotalNum;
    }

    public void setArmyName(String armyName) {
        this.armyName = armyName;
    }

    public void setArmyRole(int armyRole) {
        this.armyRole = armyRole;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setContainPerson(int containPerson) {
        this.containPerson = containPerson;
    }

    public void setCreateArmyUserName(String createArmyUserName) {
        this.createArmyUserName = createArmyUserName;
    }

    public void setIsApply(int isApply) {
        this.isApply = isApply;
    }

    /**
     * This second block of fields follows the setters above; a field's position in the class body
     * has no effect on behavior.
     */
    private int level;//保护的主播等级
    /**
     * An int index, unlike appLevelBgImage, which holds an image String.
     */
    private int levelBgIndex;//保护主播等级背景图片
    private int levelNumShow;//等级显示
    private int showArmyGroupId;//显示id
    /**
     * An int, kept apart from the badge String, which holds the URL.
     */
    private int showBadge;//显示徽章
    private int totalPerson;//总人数上限
    private int totalSignIn;//签到累计次数
    /**
     * The only long in this class, so gift totals above 2147483647 fit; its getter and setter also
     * use long.
     */
    private long totalValue;//礼物值
    /**
     * Codes 1 and 2 come from the comment; nothing rejects other values.
     */
    private int userStatus;//账号状态 1:正常 2:封号(展示黑显示边框)

    public int getLevel() {
        return level;
    }

    public int getLevelBgIndex() {
        return levelBgIndex;
    }

    public int getLevelNumShow() {
        return levelNumShow;
    }

    public int getShowArmyGroupId() {
        return showArmyGroupId;
    }

    public int getShowBadge() {
        return showBadge;
    }

    public int getTotalPerson() {
        return totalPerson;
    }

    public int getTotalSignIn() {
        return totalSignIn;
    }

    public long getTotalValue() {
        return totalValue;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelBgIndex(int levelBgIndex) {
        this.levelBgIndex = levelBgIndex;
    }

    public void setLevelNumShow(int levelNumShow) {
        this.levelNumShow = levelNumShow;
    }

    public void setShowArmyGroupId(int showArmyGroupId) {
        this.showArmyGroupId = showArmyGroupId;
    }

    public void setShowBadge(int showBadge) {
        this.showBadge = showBadge;
    }

    public void setTotalPerson(int totalPerson) {
        this.totalPerson = totalPerson;
    }

    public void setTotalSignIn(int totalSignIn) {
        this.totalSignIn = totalSignIn;
    }

    public void setTotalValue(long totalValue) {
        this.totalValue = totalValue;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }
}
