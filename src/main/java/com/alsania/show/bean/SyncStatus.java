/*
 * Carries a room sync snapshot that the constructor sets in one step and the setters can change
 * afterward. The inline comments give the meaning of each numeric code, but nothing here checks
 * that values fall within those codes.
 */
package com.alsania.show.bean;

public class SyncStatus {
	private int kick; // 踢人标记. 0 正常登陆; 1 被踢,禁止加入房间.
	private int silent; // 禁言结束的时间,单位秒（默认是0)
	private int live_status; // 直播状态. 0:直播未开始; 1：直播开始; 2: 房间被禁
	private int room_status; // 房间状态. 10：普通房间; 11: 多人活动房间
	private String msg; // 当为多人活动房间时,此参数必填

	/**
	 * Stores each argument as given without checks, so a null msg stays null even for a
	 * multi-person room.
	 */
	public SyncStatus(int kick, int silent, int live_status, int room_status,
			String msg) {
		this.kick = kick;
		this.silent = silent;
		this.live_status = live_status;
		this.room_status = room_status;
		this.msg = msg;
	}

	public int getKick() {
		return kick;
	}

	public void setKick(int kick) {
		this.kick = kick;
	}

	public int getSilent() {
		return silent;
	}

	public void setSilent(int silent) {
		this.silent = silent;
	}

	public int getLive_status() {
		return live_status;
	}

	public void setLive_status(int live_status) {
		this.live_status = live_status;
	}

	public int getRoom_status() {
		return room_status;
	}

	public void setRoom_status(int room_status) {
		this.room_status = room_status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
