/*
 * Models a message that carries two user identities, a and b (each with uid, nickname and avatar),
 * plus text and a posting time. It is built either field by field through the full constructor or
 * from a JSON object string through jsonToActivityMessageInfo, which ActivityUser calls for each
 * entry of its comment array. It is Serializable, with serialVersionUID pinned at 1 so serialized
 * forms stay compatible while the fields are unchanged.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动通知消息
 *
 */
public class ActivityMessageInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * "dateline": 消息发布的时间
	 * "note": 消息内容
	 */
	private int mid;
	private int aUid;
	private String aNickname;
	private String aAvatar;
	private int bUid;
	private String bNickname;
	private String bAvatar;
	private Date dateline;
	private String text;
	
	/**
	 * Stores each argument as given, with no checks; null names, avatars, date or text are kept as
	 * null.
	 */
	public ActivityMessageInfo(int mid, int aUid, String aNickname,
			String aAvatar, int bUid, String bNickname, String bAvatar,
			Date dateline, String text) {
		this.mid = mid;
		this.aUid = aUid;
		this.aNickname = aNickname;
		this.aAvatar = aAvatar;
		this.bUid = bUid;
		this.bNickname = bNickname;
		this.bAvatar = bAvatar;
		this.dateline = dateline;
		this.text = text;
	}
	/**
	 * Empty constructor used by the JSON factory, which then fills every field through the
	 * setters.
	 */
	public ActivityMessageInfo(){}
	/**
	 * Null input gives null; malformed JSON is logged and an all-default object is returned. Keys
	 * are lower-case joins such as "auid" and "bnickname", and the body is read from "note" into
	 * text.
	 */
	public static ActivityMessageInfo jsonToActivityMessageInfo(String json) {
		if (json == null) {
			return null;
		}
		ActivityMessageInfo activityMessageInfo = new ActivityMessageInfo();
		JSONObject jsonobj;
		try {
			jsonobj = new JSONObject(json);
			activityMessageInfo.setMid(jsonobj.optInt("mid"));
			activityMessageInfo.setaUid(jsonobj.optInt("auid"));
			activityMessageInfo.setaNickname(jsonobj.optString("anickname"));
			activityMessageInfo.setaAvatar(jsonobj.optString("aavatar"));
			activityMessageInfo.setbUid(jsonobj.optInt("buid"));
			activityMessageInfo.setbNickname(jsonobj.optString("bnickname"));
			activityMessageInfo.setbAvatar(jsonobj.optString("bavatar"));
			activityMessageInfo.setText(jsonobj.optString("note"));
			long ts=jsonobj.optLong("dateline");
			// Seconds are scaled to milliseconds, so 1400000000 becomes 1400000000000; a missing
			// dateline gives the epoch, not null.
			activityMessageInfo.setDateline(new Date(ts*1000));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return activityMessageInfo;
	}
	public Date getDateline() {
		return dateline;
	}
	public int getMid() {
		return mid;
	}
	public String getText() {
		return text;
	}
	public String getaAvatar() {
		return aAvatar;
	}
	public String getaNickname() {
		return aNickname;
	}
	public int getaUid() {
		return aUid;
	}
	public String getbAvatar() {
		return bAvatar;
	}
	public String getbNickname() {
		return bNickname;
	}
	public int getbUid() {
		return bUid;
	}
	public void setDateline(Date dateline) {
		this.dateline = dateline;
	}
	public void setMid(int mid) {
		this.mid = mid;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setaAvatar(String aAvatar) {
		this.aAvatar = aAvatar;
	}
	public void setaNickname(String aNickname) {
		this.aNickname = aNickname;
	}
	public void setaUid(int aUid) {
		this.aUid = aUid;
	}
	public void setbAvatar(String bAvatar) {
		this.bAvatar = bAvatar;
	}
	public void setbNickname(String bNickname) {
		this.bNickname = bNickname;
	}
	public void setbUid(int bUid) {
		this.bUid = bUid;
	}
}
