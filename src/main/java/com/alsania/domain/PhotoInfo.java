/*
 * Parses one photo or post record from a JSON string into a serializable PhotoInfo and exposes it
 * through getters and setters. jsonToPhotoInfo maps lowercase JSON keys onto fields, turns the
 * "dateline" seconds into a Date and passes the "media_duration" number through MediaInfo to get a
 * display string. getNote is the only getter that derives its value, joining the tags and the
 * note.
 */
package com.alsania.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int pid;
	private String url;
	private String bigUrl;
	private int type;//1说说　２图片
	private int uid;
	private String avatar;
	private String nickName;
	private String location;
	private int actionid; // 1,关注，2取消关注，3，为已经关注，4，为自己所产生的已关注，
	private int gender;
	private int praiseNum;
	private String tags;
	private Date dateLine;
	private int commentNum;
	private String media_url;
	private String audio_url;
	private String note;
	private int duration;//音频时间
	/**
	 * Holds the text that MediaInfo.stringForTime produced, unlike duration, which keeps the raw
	 * integer.
	 */
	private String media_duration;
	
	
	

	/**
	 * Returns null only for a null argument. When the JSON fails to parse, the exception is
	 * printed and an empty PhotoInfo is still returned, because the object is created before the
	 * parse and no setter has run yet.
	 */
	public static PhotoInfo jsonToPhotoInfo(String json) {
		PhotoInfo photoInfo = null;
		if (json != null) {
			photoInfo = new PhotoInfo();
			try {
				JSONObject object = new JSONObject(json);
				photoInfo.setPid(object.optInt("pid"));
				photoInfo.setUrl(object.optString("url"));
				// JSON keys are lowercase and do not always match field names: "bigurl" fills
				// bigUrl, "praisenum" fills praiseNum and "nickname" fills nickName.
				photoInfo.setBigUrl(object.optString("bigurl"));
				photoInfo.setPraiseNum(object.optInt("praisenum"));
				photoInfo.setCommentNum(object.optInt("commentnum"));
				photoInfo.setMedia_url(object.optString("media_url"));
				long dateline = object.optLong("dateline");
				photoInfo.setType(object.optInt("type"));
				// dateline arrives in seconds and Date expects milliseconds, hence the factor
				// 1000: 1,500,000,000 becomes 1,500,000,000,000 ms. A missing key gives 0, so
				// dateLine is then the epoch rather than null.
				photoInfo.setDateLine(new Date(dateline * 1000));
				photoInfo.setUid(object.optInt("uid"));
				photoInfo.setAvatar(object.optString("avatar"));
				photoInfo.setLocation(object.optString("location"));
				photoInfo.setActionid(object.optInt("actionid"));
				photoInfo.setGender(object.optInt("gender"));
				photoInfo.setNickName(object.optString("nickname"));
				photoInfo.setAudio_url(object.optString("audio_url"));
				photoInfo.setNote(object.optString("note"));
				photoInfo.setTags(object.optString("tags"));
				photoInfo.setDuration(object.optInt("duration"));
				String media = MediaInfo.stringForTime(object.optInt("media_duration"));
				photoInfo.setMedia_duration(media);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return photoInfo;
	}

	public int getActionid() {
		return actionid;
	}

	public String getAudio_url() {
		return audio_url;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getBigUrl() {
		return bigUrl;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public Date getDateLine() {
		return dateLine;
	}

	public int getDuration() {
		return duration;
	}

	public int getGender() {
		return gender;
	}

	public String getLocation() {
		return location;
	}

	public String getMedia_duration() {
		return media_duration;
	}

	public String getMedia_url() {
		return media_url;
	}

	public String getNickName() {
		return nickName;
	}

	/**
	 * Puts the tags in front of the stored note when tags are non-empty: tags "trip" and note "hi"
	 * give "#trip#hi". setNote keeps the raw text, so passing getNote's result back to setNote
	 * would add the prefix a second time.
	 */
	public String getNote() {
		if(TextUtils.isEmpty(getTags())){
			return note;
		}
		return "#"+getTags()+"#"+note;
	}

	public int getPid() {
		return pid;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public String getTags() {
		return tags;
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

	public void setActionid(int actionid) {
		this.actionid = actionid;
	}

	public void setAudio_url(String audio_url) {
		this.audio_url = audio_url;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBigUrl(String bigUrl) {
		this.bigUrl = bigUrl;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setDateLine(Date dateLine) {
		this.dateLine = dateLine;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setMedia_duration(String media_duration) {
		this.media_duration = media_duration;
	}

	public void setMedia_url(String media_url) {
		this.media_url = media_url;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public void setTags(String tags) {
		this.tags = tags;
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
}
