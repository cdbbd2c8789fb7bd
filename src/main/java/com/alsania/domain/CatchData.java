/*
 * Mutable record with public fields for a content URL, gift count and id, sender data and text
 * tag, plus a copy constructor.
 */
package com.alsania.domain;

public class CatchData {
    public CatchData(){

    }
    /**
     * Copies all ten fields one at a time, so a newly added field must also be copied here or
     * copies will lose it. data must not be null.
     */
    public CatchData(CatchData data){
        this.contentUrl=data.contentUrl;
        this.giftCount=data.giftCount;
        this.giftId=data.giftId;
        this.isLian=data.isLian;
        this.fromUid=data.fromUid;
        this.type=data.type;
        this.nickName=data.nickName;
        this.headUrl=data.headUrl;
        this.to_nickname=data.to_nickname;
        this.textTag=data.textTag;
    }
    public String contentUrl;

    public int giftCount;
    public int giftId;

    public int isLian;

    public int fromUid;

    public int type;

    public String nickName;

    public String headUrl;
    public String to_nickname;
    public String textTag;

}
