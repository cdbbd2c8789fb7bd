/*
 * Plain holder for a login result: user id, avatar, account, token, expiry time and login type,
 * each with a getter and setter and no validation. OneKeyLoginPresenter fills only loginType,
 * account and token, so on that path uid and avatar stay null and expireTime stays 0.
 */
package com.alsania.ui.model;

public class LoginInfo {
    private String uid;
    private String avatar;
    private String account;
    private String token;
    private long expireTime;
    private int loginType;

    public long getExpireTime() {
        return expireTime;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
