/*
 * Serializable data holder for an affinity record. It stores a user's nickname, avatar, grade and
 * grade icon URL together with closeness figures, rank and the uid and target uid. The class has
 * no logic: it has a no-argument constructor, a constructor that sets every field, and a getter
 * and setter for each field. No serialVersionUID is declared, so Java serialization derives one
 * from the class structure, and any field change makes older serialized copies unreadable.
 */
package com.alsania.show.bean;

import java.io.Serializable;

//亲密度
public class AffinityAnnBean implements Serializable {

    private String nickName;
    private String avatar;
    private int grade;
    private String gradeIconUrl;
    private int closeness;
    private int closenessLevel;
    private int nextLevel;
    private int rank;
    private int uid;
    private int closenessToUpgrade;
    private int progress;
    private int targetUid;

    /**
     * Leaves every int field at 0 and every String field null until the setters are called.
     */
    public AffinityAnnBean() {

    }

    public String getAvatar() {
        return avatar;
    }

    public int getCloseness() {
        return closeness;
    }

    public int getClosenessLevel() {
        return closenessLevel;
    }

    public int getClosenessToUpgrade() {
        return closenessToUpgrade;
    }

    public int getGrade() {
        return grade;
    }

    public String getGradeIconUrl() {
        return gradeIconUrl;
    }

    public int getNextLevel() {
        return nextLevel;
    }

    public String getNickName() {
        return nickName;
    }

    public int getProgress() {
        return progress;
    }

    public int getRank() {
        return rank;
    }

    public int getTargetUid() {
        return targetUid;
    }

    public int getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCloseness(int closeness) {
        this.closeness = closeness;
    }

    public void setClosenessLevel(int closenessLevel) {
        this.closenessLevel = closenessLevel;
    }

    public void setClosenessToUpgrade(int closenessToUpgrade) {
        this.closenessToUpgrade = closenessToUpgrade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setGradeIconUrl(String gradeIconUrl) {
        this.gradeIconUrl = gradeIconUrl;
    }

    public void setNextLevel(int nextLevel) {
        this.nextLevel = nextLevel;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTargetUid(int targetUid) {
        this.targetUid = targetUid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Takes all twelve fields in declaration order. Many of the int parameters sit next to each
     * other, so swapping two of them, such as rank and uid or progress and targetUid, still
     * compiles and stores the values in the wrong fields.
     */
    public AffinityAnnBean(String nickName, String avatar, int grade, String gradeIconUrl, int closeness, int closenessLevel, int nextLevel, int rank, int uid, int closenessToUpgrade, int progress, int targetUid) {
        this.nickName = nickName;
        this.avatar = avatar;
        this.grade = grade;
        this.gradeIconUrl = gradeIconUrl;
        this.closeness = closeness;
        this.closenessLevel = closenessLevel;
        this.nextLevel = nextLevel;
        this.rank = rank;
        this.uid = uid;
        this.closenessToUpgrade = closenessToUpgrade;
        this.progress = progress;
        this.targetUid = targetUid;
    }
}
