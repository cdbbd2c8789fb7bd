/*
 * Plain holder for one integral-wall entry: a third-party billing id, title, description, icon
 * URL, an open/closed state and a platform code. The STAT constants give the two state values and
 * the INTEGREAL_WALL_OF constants give platform codes. The constructor and setters store any int
 * without checking it against those constants.
 */
package com.alsania.domain;

public class IntegralWall {
	/** 积分墙接口的id,第三方计费点id	 */
	private int mPid;
	
	/** 积分墙title的描述 */
	private String mDescrip;
	
	/** 积分墙状态0=关闭，1=开启 */
	private int mStat;
	
	/** 积分墙code,标识是哪个平台的墙 */
	private int mCode;
	
	/** 积分墙icon的url */
	private String mIcon;
	
	/** 积分墙的title */
	private String mTitle;

	/** 在线支付页面积分墙状态，0=关闭，1=开启 */
	public static final int INTEGRAL_WALL_STAT_CLOSE = 0;
	
	public static final int INTEGRAL_WALL_STAT_OPEN = 1;
	
	/** 点乐积分墙	 */
	public static final int INTEGREAL_WALL_OF_DIANLE = 101;
	
	/** 多盟积分墙	 */
	public static final int INTEGREAL_WALL_OF_DUOMENG = 103;
	
	/** 万普积分墙	 */
	public static final int INTEGREAL_WALL_OF_WANPU = 106;
	
	/** 自由积分墙	 */
	public static final int INTEGREAL_WALL_OF_FREE = 122;

	
	/**
	 * <pre>构造函数</pre>
	 */
	public IntegralWall(String descrip, int stat, int code, String icon, String title,int pid) {
		// pid comes last in the parameter list though it is stored first, so callers pass descrip,
		// stat, code, icon, title, then pid. Because stat, code and pid are all ints, arguments
		// passed in the wrong order still compile.
		mPid = pid;
		mDescrip = descrip;
		mStat = stat;
		mCode = code;
		mIcon = icon;
		mTitle = title;
	}
	
	
	/**
	 * <pre>获取pid</pre>
	 */
	public int getPid() {
		return mPid;
	}
	
	/**
	 * <pre>设置pid</pre>
	 */
	public void setPid(int pid) {
		this.mPid = pid;
	}
	
	/**
	 * <pre>获取描述</pre>
	 */
	public String getDescrip() {
		return mDescrip;
	}

	/**
	 * <pre>设置描述</pre>
	 */
	public void setDescrip(String descrip) {
		mDescrip = descrip;
	}

	/**
	 * <pre>获取状态</pre>
	 */
	public int getStat() {
		return mStat;
	}

	/**
	 * <pre>设置状态</pre>
	 */
	public void setStat(int stat) {
		mStat = stat;
	}

	/**
	 * <pre>获取code</pre>
	 */
	public int getCode() {
		return mCode;
	}

	/**
	 * <pre>设置code</pre>
	 */
	public void setCode(int code) {
		mCode = code;
	}

	/**
	 * <pre>获取icon</pre>
	 */
	public String getIcon() {
		return mIcon;
	}

	/**
	 * <pre>设置Icon</pre>
	 */
	public void setIcon(String icon) {
		mIcon = icon;
	}

	/**
	 * <pre>获取title</pre>
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * <pre>设置title</pre>
	 */
	public void setTitle(String title) {
		mTitle = title;
	}
	
}
