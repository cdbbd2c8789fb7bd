/*
 * Serializable holder for affinity figures between two users: current and next level, closeness,
 * progress, following days, rank and a level name. It has plain getters and setters, a no-argument
 * constructor and a seven-int constructor. As no serialVersionUID is declared, Java serialization
 * derives one from the class shape, so adding or removing fields breaks reading of older
 * serialized copies.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class AffinityBean implements Serializable {

    private int currentLevel;
    private int nextLevel;
    private int closenessToUpgrade;//升到下级所需的亲密值
    private int progress;//升到下级的进度
    private int closeness;//当前的亲密值
    /**
     * Unlike the three fields above, followingDays, rank and closenessLevelName carry no meaning
     * beyond their names and setters.
     */
    private int followingDays;
    private int rank;
    private String closenessLevelName;

    public AffinityBean() {

    }

    public int getCloseness() {
        return closeness;
    }

    public String getClosenessLevelName() {
        return closenessLevelName;
    }

    public int getClosenessToUpgrade() {
        return closenessToUpgrade;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public int getFollowingDays() {
        return followingDays;
    }

    public int getNextLevel() {
        return nextLevel;
    }

    public int getProgress() {
        return progress;
    }

    public int getRank() {
        return rank;
    }

    public void setCloseness(int closeness) {
        this.closeness = closeness;
    }

    public void setClosenessLevelName(String closenessLevelName) {
        this.closenessLevelName = closenessLevelName;
    }

    public void setClosenessToUpgrade(int closenessToUpgrade) {
        this.closenessToUpgrade = closenessToUpgrade;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public void setFollowingDays(int followingDays) {
        this.followingDays = followingDays;
    }

    public void setNextLevel(int nextLevel) {
        this.nextLevel = nextLevel;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Sets the seven int fields in this parameter order; closenessLevelName is not a parameter and
     * stays null until setClosenessLevelName is called.
     */
    public AffinityBean(int currentLevel, int nextLevel, int closenessToUpgrade, int progress, int closeness, int followingDays, int rank) {
        this.currentLevel = currentLevel;
        this.nextLevel = nextLevel;
        this.closenessToUpgrade = closenessToUpgrade;
        this.progress = progress;
        this.closeness = closeness;
        this.followingDays = followingDays;
        this.rank = rank;
    }
}
