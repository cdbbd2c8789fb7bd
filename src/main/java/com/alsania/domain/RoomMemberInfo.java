/*
 * Public-field record for one row of a room's user list; it has no methods and does no parsing.
 */
package com.alsania.domain;

/**
 * 房间用户列表相关数据
 */
public class RoomMemberInfo {

	/**
	 * 用户昵称
	 */
	public String nickName;
	/**
	 * 用户ID
	 */
	public int uid;
	/**
	 * 显示的数值
	 */
	public String showValue;
	/**
	 * 用户头像地址(小头像)
	 */
	public String headUrl;
	/**
	 * 用户标识，贵族、主播、管理员等
	 */
	public String tagUrl;

	public int guardian;

}
