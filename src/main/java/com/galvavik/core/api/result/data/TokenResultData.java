/*
 * Returns two tokens, each with its own TTL, together with user profile fields in one ResultData
 * payload. Every field is boxed and starts null, so a missing TTL or gender reads as null rather
 * than zero, and this class fixes no unit for the TTL values.
 */
package com.galvavik.core.api.result.data;

import com.galvavik.core.api.result.ResultData;

public class TokenResultData implements ResultData {
    /**
     * Each token pairs with the TTL field after it, and the setters change them one at a time.
     */
    private String accessToken;
    private Long accessTokenTTL;
    private String loginToken;
    private Long loginTokenTTL;

    /**
     * Profile fields beside the tokens: user id, nickname, avatar and an integer gender code whose
     * values are not defined in this class.
     */
    private Long uid;
    private String nickname;
    private String avatar;
    private Integer gender;

    public TokenResultData() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Long getAccessTokenTTL() {
        return accessTokenTTL;
    }

    public String getAvatar() {
        return avatar;
    }

    public Integer getGender() {
        return gender;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public Long getLoginTokenTTL() {
        return loginTokenTTL;
    }

    public String getNickname() {
        return nickname;
    }

    public Long getUid() {
        return uid;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccessTokenTTL(Long accessTokenTTL) {
        this.accessTokenTTL = accessTokenTTL;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setLoginTokenTTL(Long loginTokenTTL) {
        this.loginTokenTTL = loginTokenTTL;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }
}
