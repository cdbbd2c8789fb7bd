/*
 * Parses one room chat message from a JSON string and carries its sender, content and media
 * fields. jsonToMessageRoomInfo always returns a non-null object; the rest of the class is plain
 * accessors.
 */
package com.alsania.domain;

import org.json.JSONObject;

public class MessageRoomInfo {
	private String avatar;
	private int duration;
	private int familyid;
	private String id;
	private String message;
	private String thumburl;
	private int type;//1文字2语音3图片
	private int uid;
	private String url;
	private String username;
	/**
	 * A null or empty string, or text that is not a JSON object, leaves every field at its Java
	 * default (null or 0). Parsed text with a key missing gives an empty string or 0 for that
	 * field instead.
	 */
	public static MessageRoomInfo jsonToMessageRoomInfo(String values){
		MessageRoomInfo info = new MessageRoomInfo();
		// The null test comes first, so equals is never called on null.
		if(values!=null&&!values.equals("")){
			try {
				JSONObject object = new JSONObject(values);
				info.setUsername(object.optString("username"));
				info.setUrl(object.optString("url"));
				info.setUid(object.optInt("uid"));
				info.setType(object.optInt("type"));
				info.setThumburl(object.optString("thumburl"));
				info.setFamilyid(object.optInt("familyid"));
				info.setAvatar(object.optString("avatar"));
				info.setMessage(object.optString("message"));
				info.setDuration(object.optInt("duration"));
				// The id is taken from the "_seq" key; no "id" key is read.
				info.setId(object.optString("_seq"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
		
	}
	public String getAvatar() {
		return avatar;
	}
	public int getDuration() {
		return duration;
	}
	public int getFamilyid() {
		return familyid;
	}
	public String getId() {
		return id;
	}
	public String getMessage() {
		return message;
	}
	public String getThumburl() {
		return thumburl;
	}
	public int getType() {
		return type;
	}
	public int getUid() {
		return uid;
	}
	public String getUrl() {
		return url;
	}
	public String getUsername() {
		return username;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public void setFamilyid(int familyid) {
		this.familyid = familyid;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setThumburl(String thumburl) {
		this.thumburl = thumburl;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
