/*
 * Holds the result of one PK match as a serializable value object: room and user identity, PK type
 * and duration, both sides' win codes and amounts, the house share, the danger line and a category
 * label. It has no parsing logic and no explicit constructor; fields start at 0 or null and change
 * only through the setters.
 */
package com.alsania.domain;

import java.io.Serializable;

public class PKInfoBean implements Serializable
{
	/**
	 * Fixed at 1L so Java serialization treats instances written before a field change as the same
	 * class version; changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private int id;                   // PKID
    private int dateline;             // 时间
    private int roomid;               // 房间ID
    private String nickname;          // 用户昵称
    private String avatar;            // 头像
    private int pkType;               // PK类型 1：6房 2：12房
    private int time;                 // PK时长
    private int win;                  // PK结果  0：未决出胜负 1：胜利 2：失败
    private int toWin;                // 对手PK结果  0：未决出胜负 1：胜利 2：失败
    private int tubeMoney;            // PK抽取分成
    private int globalPk;             // 全站PK 1：不是 2：是
    /**
     * win and toWin are stored independently of these amounts; nothing here derives one from the
     * other.
     */
    private int selfMoney;            // 自己PK金额
    private int toMoney;              // 对手PK金额
    private int dangerousLine;		     //PK危险线
    private int quota;
    private String levelDef;           // PK分类


    /**
     * Accessors here and below store and return values unchanged. No setter checks the codes
     * documented on the fields, so a win of 3 or a globalPk of 0 is kept as given.
     */
    public int getQuota() {
		return quota;
	}

	public void setQuota(int quota) {
		this.quota = quota;
	}

	public int getDangerousLine() {
		return dangerousLine;
	}

	public void setDangerousLine(int dangerousLine) {
		this.dangerousLine = dangerousLine;
	}

	public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getDateline()
    {
        return dateline;
    }

    public void setDateline(int dateline)
    {
        this.dateline = dateline;
    }

    public int getRoomid()
    {
        return roomid;
    }

    public void setRoomid(int roomid)
    {
        this.roomid = roomid;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public int getPkType()
    {
        return pkType;
    }

    public void setPkType(int pkType)
    {
        this.pkType = pkType;
    }

    public int getTime()
    {
        return time;
    }

    public void setTime(int time)
    {
        this.time = time;
    }

    public int getWin()
    {
        return win;
    }

    public void setWin(int win)
    {
        this.win = win;
    }

    public int getToWin()
    {
        return toWin;
    }

    public void setToWin(int toWin)
    {
        this.toWin = toWin;
    }

    public int getTubeMoney()
    {
        return tubeMoney;
    }

    public void setTubeMoney(int tubeMoney)
    {
        this.tubeMoney = tubeMoney;
    }

    public int getGlobalPk()
    {
        return globalPk;
    }

    public void setGlobalPk(int globalPk)
    {
        this.globalPk = globalPk;
    }

    public String getLevelDef()
    {
        return levelDef;
    }

    public void setLevelDef(String levelDef)
    {
        this.levelDef = levelDef;
    }

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		// Static accessor for the serialization constant; it needs no instance and returns the 1
		// declared above.
		return serialVersionUID;
	}

	/**
	 * @return the selfMoney
	 */
	public int getSelfMoney() {
		return selfMoney;
	}

	/**
	 * @param selfMoney the selfMoney to set
	 */
	public void setSelfMoney(int selfMoney) {
		this.selfMoney = selfMoney;
	}

	/**
	 * @return the toMoney
	 */
	public int getToMoney() {
		return toMoney;
	}

	/**
	 * @param toMoney the toMoney to set
	 */
	public void setToMoney(int toMoney) {
		this.toMoney = toMoney;
	}
}
