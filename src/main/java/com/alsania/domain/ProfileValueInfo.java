/*
 * Parses a user's leaderboard and spending figures from a JSON string into private fields read
 * through getters. Two values are derived rather than copied. Dateline turns a seconds timestamp
 * into a Date. Spendmoney is totalmoney minus money, so both must be set before it is computed.
 * Null input returns null; malformed JSON prints the trace and returns an object with default
 * fields and a null dateline.
 */
package com.alsania.domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户财富值
 *
 */
public class ProfileValueInfo {
    private int category;//排行榜类别id
    private int totalscore;//本月排行榜总分
    private int totalrank;//本月排行榜排名
    private String totalrankdesc;//本月排行榜描述
    private int lasttotalscore;//上个月排行榜总分
    private int changescore;//分数变化
    private Date dateline;//时间，服务端以秒为单位的时间戳
    private int totalmoney;//自己总费用
    private int money;//自己剩余的费用
    private int spendmoney;//自己消耗的费用
    private int beautychange;//魅力变化值

    /**
     * Every int key is read with optInt, so a missing key gives 0. Lasttotalscore comes from
     * "last_totalscore", spelled with an underscore, unlike the field name.
     */
    public static ProfileValueInfo jsonToProfileValue(String string) {
            ProfileValueInfo valueInfo=null;
        if (string != null) {
            valueInfo  = new ProfileValueInfo();
            try {
                JSONObject jsonObject = new JSONObject(string);
                valueInfo.setCategory(jsonObject.optInt("category"));
                valueInfo.setTotalscore(jsonObject.optInt("totalscore"));//本月排行榜总分
                valueInfo.setTotalrank(jsonObject.optInt("totalrank"));//本月排行榜排名
                valueInfo.setTotalrankdesc(jsonObject.optString("totalrankdesc"));//本月排行榜描述
                valueInfo.setLasttotalscore(jsonObject.optInt("last_totalscore"));//上个月排行榜总分
                valueInfo.setChangescore(jsonObject.optInt("changescore"));
                // A missing "dateline" gives 0, which becomes new Date(0), the epoch, not null.
                // The multiply happens in long, so a value such as 1700000000 seconds becomes
                // 1700000000000 ms without int overflow.
                long time = jsonObject.optLong("dateline");
                valueInfo.setDateline(new Date(time*1000));//秒转毫秒
                valueInfo.setTotalmoney(jsonObject.optInt("totalmoney"));//自己总费用
                valueInfo.setMoney(jsonObject.optInt("money"));//自己剩余的费用
                // Example: totalmoney 500 and money 120 give spendmoney 380. If money exceeds
                // totalmoney, the negative difference is stored as is.
                valueInfo.setSpendmoney(valueInfo.getTotalmoney()-valueInfo.getMoney());//自己消耗的费用
                valueInfo.setBeautychange(jsonObject.optInt("beautychange"));//魅力变化值
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return valueInfo;
    }


    public int getCategory() {
        return category;
    }
    public int getBeautychange() {
        return beautychange;
    }

    public int getChangescore() {
        return changescore;
    }

    public Date getDateline() {
        return dateline;
    }

    public int getLasttotalscore() {
        return lasttotalscore;
    }

    public int getMoney() {
        return money;
    }

    public int getSpendmoney() {
        return spendmoney;
    }

    public int getTotalmoney() {
        return totalmoney;
    }

    public int getTotalrank() {
        return totalrank;
    }

    public String getTotalrankdesc() {
        return totalrankdesc;
    }

    public int getTotalscore() {
        return totalscore;
    }

    public void setBeautychange(int beautychange) {
        this.beautychange = beautychange;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setChangescore(int changescore) {
        this.changescore = changescore;
    }

    public void setDateline(Date dateline) {
        this.dateline = dateline;
    }

    public void setLasttotalscore(int lasttotalscore) {
        this.lasttotalscore = lasttotalscore;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setSpendmoney(int spendmoney) {
        this.spendmoney = spendmoney;
    }

    public void setTotalmoney(int totalmoney) {
        this.totalmoney = totalmoney;
    }

    public void setTotalrank(int totalrank) {
        this.totalrank = totalrank;
    }

    public void setTotalrankdesc(String totalrankdesc) {
        this.totalrankdesc = totalrankdesc;
    }

    public void setTotalscore(int totalscore) {
        this.totalscore = totalscore;
    }


}
