/*
 * Serializable holder of eight values (three strings, a badge URL and four ints), each exposed
 * through a getter and a setter and none derived from another. The class has no parsing,
 * validation or equality logic of its own, so whatever fills it decides every value.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class SearchArmyBean implements Serializable {
    private String appLevelBgImage;
    private String armyIcon;
    private String armyName;
    private String badge_url;
    /**
     * Until their setters run, the int fields read 0 and the String fields read null. A 0 id is
     * therefore indistinguishable from an id that was never set.
     */
    private int id;
    private int level;
    private int levelNumShow;
    private int showArmyGroupId;

    public String getAppLevelBgImage() {
        return this.appLevelBgImage;
    }

    public String getArmyIcon() {
        return this.armyIcon;
    }

    public String getArmyName() {
        return this.armyName;
    }

    public String getBadge_url() {
        return this.badge_url;
    }

    public int getId() {
        return this.id;
    }

    public int getLevel() {
        return this.level;
    }

    public int getLevelNumShow() {
        return this.levelNumShow;
    }

    public int getShowArmyGroupId() {
        return this.showArmyGroupId;
    }

    public void setAppLevelBgImage(String appLevelBgImage) {
        this.appLevelBgImage = appLevelBgImage;
    }

    public void setArmyIcon(String armyIcon) {
        this.armyIcon = armyIcon;
    }

    public void setArmyName(String armyName) {
        this.armyName = armyName;
    }

    public void setBadge_url(String badge_url) {
        this.badge_url = badge_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelNumShow(int levelNumShow) {
        this.levelNumShow = levelNumShow;
    }

    public void setShowArmyGroupId(int showArmyGroupId) {
        this.showArmyGroupId = showArmyGroupId;
    }
}
