/*
 * Holds one medal record as plain fields with getters and setters and no logic of its own. Int
 * fields start at 0 and String fields at null until a setter runs, so a reader cannot tell an
 * unset int from a real zero. No setter checks or clamps its input, so a value such as a negative
 * expire count is kept as given.
 */
package com.alsania.show.bean;

public class UserMedal {
    private String anchor_level_url;
    private String desc;    //描述
    private int displayOrder;   //排序号
    private int expire; //过期天数
    private int indate; //有效期
    private int isShow; //是否显示
    private int medalId;    //勋章ID
    private String medalName;   //勋章名称
    private String medalUrl;    //勋章URL
    private int status; //勋章状态
    private String user_level_url;

    public String getDesc() {
        return desc;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public int getExpire() {
        return expire;
    }

    public int getIndate() {
        return indate;
    }

    public int getIsShow() {
        return isShow;
    }

    public int getMedalId() {
        return medalId;
    }

    public String getMedalName() {
        return medalName;
    }

    public String getMedalUrl() {
        return medalUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public void setIndate(int indate) {
        this.indate = indate;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void setMedalId(int medalId) {
        this.medalId = medalId;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public void setMedalUrl(String medalUrl) {
        this.medalUrl = medalUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
