/*
 * Holds the state of one crown auction, decoded from a JSON object string by jsonToData: bid
 * limits, current bid, state, and the bidder and target users. Every setter is private, so the
 * factory is the only way to fill an instance, and other classes see a read-only snapshot through
 * the getters. The class is Serializable with serialVersionUID fixed at 1.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍卖王冠数据
 */
public class AuctionCrownData implements Serializable{

    private static final long serialVersionUID = 1L;
    private int mRemain; //时间
    private int mMinCost; // 最小价格
    private int mMaxCost; // 最大价格
    private int mAuctionId; //竞价id
    private int mCost; //当前出价
    private int mState; //当前状态
    private int mAuctorUid; //出价人id
    private String mAuctorAvatar; //出价人头像
    private String mAuctorName; //出价人昵称
    private int mTargetUid;  // 目标id
    private String mTargetAvatar; //目标头像
    private String mTargetName; //目标昵称
    /**
     * Filled from the "add_rate" key and exposed only through getRate.
     */
    private int mRate;

    /**
     * These private setters exist for jsonToData alone; making one public would let callers change
     * a parsed snapshot.
     */
    private void setAuctionId(int mAuctionId) {
        this.mAuctionId = mAuctionId;
    }

    private void setAuctorAvatar(String mAuctorAvatar) {
        this.mAuctorAvatar = mAuctorAvatar;
    }

    private void setAuctorName(String mAuctorName) {
        this.mAuctorName = mAuctorName;
    }

    private void setAuctorUid(int mAuctorUid) {
        this.mAuctorUid = mAuctorUid;
    }

    private void setCost(int mCost) {
        this.mCost = mCost;
    }

    private void setMaxCost(int mMaxCost) {
        this.mMaxCost = mMaxCost;
    }

    private void setMinCost(int mMinCost) {
        this.mMinCost = mMinCost;
    }

    private void setRate(int mRate) {
        this.mRate = mRate;
    }

    private void setRemain(int mRemain) {
        this.mRemain = mRemain;
    }

    private void setState(int mState) {
        this.mState = mState;
    }

    private void setTargetAvatar(String mTargetAvatar) {
        this.mTargetAvatar = mTargetAvatar;
    }

    private void setTargetName(String mTargetName) {
        this.mTargetName = mTargetName;
    }

    private void setTargetUid(int mTargetUid) {
        this.mTargetUid = mTargetUid;
    }

    /**
     * Unlike the other parsers in this package, it has no null check, so json goes straight to the
     * JSONObject constructor. A malformed string is caught and logged, and an object with zeros
     * and null strings is returned; a missing key gives 0 or an empty string.
     */
    public static AuctionCrownData jsonToData(String json){
        AuctionCrownData data = new AuctionCrownData();
        try {
            JSONObject jsonobj = new JSONObject(json);
            // remain is copied as sent, with none of the seconds-to-milliseconds scaling the other
            // parsers here apply to timestamps.
            data.setRemain(jsonobj.optInt("remain"));
            data.setMinCost(jsonobj.optInt("min_cost"));
            data.setMaxCost(jsonobj.optInt("max_cost"));
            data.setAuctionId(jsonobj.optInt("auction_id"));
            data.setCost(jsonobj.optInt("cost"));
            data.setState(jsonobj.optInt("state"));
            // The bidder id is read from "auctor", while its avatar and name use "auctor_avatar"
            // and "auctor_nickname".
            data.setAuctorUid(jsonobj.optInt("auctor"));
            data.setAuctorAvatar(jsonobj.optString("auctor_avatar"));
            data.setAuctorName(jsonobj.optString("auctor_nickname"));
            data.setTargetUid(jsonobj.optInt("target_uid"));
            data.setTargetAvatar(jsonobj.optString("target_avatar"));
            data.setTargetName(jsonobj.optString("target_nickname"));
            data.setRate(jsonobj.optInt("add_rate"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public int getAuctionId() {
        return mAuctionId;
    }

    public String getAuctorAvatar() {
        return mAuctorAvatar;
    }

    public String getAuctorName() {
        return mAuctorName;
    }

    public int getAuctorUid() {
        return mAuctorUid;
    }

    public int getCost() {
        return mCost;
    }

    public int getMaxCost() {
        return mMaxCost;
    }

    public int getMinCost() {
        return mMinCost;
    }

    public int getRate() {
        return mRate;
    }

    public int getRemain() {
        return mRemain;
    }

    public int getState() {
        return mState;
    }

    public String getTargetAvatar() {
        return mTargetAvatar;
    }

    public String getTargetName() {
        return mTargetName;
    }

    public int getTargetUid() {
        return mTargetUid;
    }
}
