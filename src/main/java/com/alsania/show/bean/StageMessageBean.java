/*
 * Holds one stage message (subtype, text, target user, image, audio and duration) parsed from JSON
 * by jsonToBean, plus two playback values that parsing never sets. Equality and hashing use only
 * msgid, so two beans with the same msgid are the same item in sets and lists.
 */
package com.alsania.show.bean;

import org.json.JSONObject;

public class StageMessageBean {

	private int subtype;
	private String message;
	private int to_uid;
	private String to_nickname;
	private String thumburl;
	private String bigurl;//图片原图
	private String audiourl;
	private int duration;
	/**
	 * isPlaying is public and is not set by jsonToBean, so it starts false on every parsed bean.
	 */
	public boolean isPlaying;
	/**
	 * playFlag is only changed through its setter and starts at 0.
	 */
	private int playFlag;
	private int msgid;
	
	/**
	 * Returns null for a null object. Otherwise absent keys give 0 or "", so a message without
	 * "msgid" gets id 0 and is equal to every other bean with id 0.
	 */
	public static StageMessageBean jsonToBean(JSONObject object) {

		StageMessageBean bean = null;
		if (object != null) {
			bean = new StageMessageBean();

			bean.setSubtype(object.optInt("subtype"));
			bean.setMessage(object.optString("message"));
			bean.setTo_uid(object.optInt("to_uid"));
			bean.setTo_nickname(object.optString("to_nickname"));
			bean.setThumburl(object.optString("thumburl"));
			bean.setBigurl(object.optString("bigurl"));
			
			bean.setAudiourl(object.optString("audiourl"));
			bean.setDuration(object.optInt("duration"));
			bean.setMsgid(object.optInt("msgid"));
		}
		return bean;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (getClass() != o.getClass()) {
			return false;
		}
		
		StageMessageBean bean = (StageMessageBean) o;
		// Only msgid is compared, so beans that differ in text or URLs but share a msgid are
		// equal.
		return this.msgid == bean.msgid;
	}
	
	@Override
	public int hashCode() {
		// The hash is 31 plus msgid. For example, msgid 5 hashes to 36, and equal msgids always
		// produce equal hashes, as equals requires.
		return 31 + this.msgid;
	}

	public int getSubtype() {
		return subtype;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getTo_uid() {
		return to_uid;
	}

	public void setTo_uid(int to_uid) {
		this.to_uid = to_uid;
	}

	public String getTo_nickname() {
		return to_nickname;
	}

	public void setTo_nickname(String to_nickname) {
		this.to_nickname = to_nickname;
	}

	public String getThumburl() {
		return thumburl;
	}

	public void setThumburl(String thumburl) {
		this.thumburl = thumburl;
	}

	public String getBigurl() {
		return bigurl;
	}

	public void setBigurl(String bigurl) {
		this.bigurl = bigurl;
	}

	public String getAudiourl() {
		return audiourl;
	}

	public void setAudiourl(String audiourl) {
		this.audiourl = audiourl;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getPlayFlag() {
		return playFlag;
	}

	public void setPlayFlag(int playFlag) {
		this.playFlag = playFlag;
	}

	public int getMsgid() {
		return msgid;
	}

	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}
	
}
