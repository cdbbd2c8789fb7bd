/*
 * Plain holder for seven values, adminPropId, useLevel, status, uid, deadline, name and icon, each
 * with a getter and setter that store and return it unchanged. Nothing here parses or validates
 * input; the ints start at 0 and the strings at null until set.
 */
package com.alsania.show.bean;

public class ClothInfoBean {

    private int adminPropId;
    private int useLevel;
    private int status;
    private int uid;
    /**
     * Stored as an int, not a long, so any value set must fit the int range.
     */
    private int deadline;
    private String name;
    private String icon;

    public int getAdminPropId() {
        return adminPropId;
    }

    public void setAdminPropId(int adminPropId) {
        this.adminPropId = adminPropId;
    }

    public int getUseLevel() {
        return useLevel;
    }

    public void setUseLevel(int useLevel) {
        this.useLevel = useLevel;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getDeadline() {
        return deadline;
    }

    public void setDeadline(int deadline) {
        this.deadline = deadline;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
