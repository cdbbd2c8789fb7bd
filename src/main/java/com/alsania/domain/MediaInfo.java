/*
 * Carries one video entry and the uploader's profile fields, parsed from a JSON string by
 * josnToBean. During parsing, stringForTime turns the raw duration in seconds into display text,
 * building its output through two static formatter fields. getNote puts the tags before the title.
 * equals and hashCode compare only category, id, date, image address, link and raw title.
 */
package com.alsania.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Formatter;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 视频数据类型分类ID */
	private int category;
	/** 视频id */
	private int mid;
	/** 视频链接地址 */
	private String url;
	/** 视频图片链接地址 */
	private String imageurl;
	/** 视频标题 */
	private String note;
	/** 时间 */
	private long dateline;
	/** 视频的标签 */
	private String tags;
	/** 视频时长 */
	private String duration;
	/** 赞的个数 */
	private int praiseNum;
	/** 评论的个数 */
	private int commentNum;
	/** 上传视频的用户id */
	private int uid;
	/** 用户头像 */
	private String avatar;
	/** 上传视频的用户性别 */
	private int gender;
	/** 上传视频的用户昵称 */
	private String nickname;
	/** 上传视频的用户行为 */
	private int actionid;

	/**
	 * Returns null for null input or text that is not a JSON object. Missing numeric keys become 0
	 * and missing text keys become the empty string from optString. The image address is the
	 * exception and stays null when missing.
	 */
	public static MediaInfo josnToBean(String josndata) {
		MediaInfo mediaInfo = null;
		if (null != josndata) {
			try {
				JSONObject object = new JSONObject(josndata);
				// Created only after parsing succeeds, so a JSONException leaves the result null
				// rather than half filled.
				mediaInfo = new MediaInfo();
				mediaInfo.setCategory(object.optInt("category"));
				mediaInfo.setMid(object.optInt("mid"));
				mediaInfo.setNote(object.optString("note"));
				// The key imageurl wins; image_url is read only when imageurl is absent or JSON
				// null.
				if (!object.isNull("imageurl"))
					mediaInfo.setImageurl(object.optString("imageurl"));
				else if (!object.isNull("image_url"))
					mediaInfo.setImageurl(object.optString("image_url"));
				mediaInfo.setDateline(object.optLong("dateline"));
				mediaInfo.setUrl(object.optString("url"));
				mediaInfo.setTags(object.optString("tags"));
				// The stored duration is already formatted, e.g. 95 seconds becomes 01:35; the raw
				// seconds are not kept.
				mediaInfo.setDuration(stringForTime(object.optInt("duration")));
				mediaInfo.setPraiseNum(object.optInt("praisenum"));
				mediaInfo.setCommentNum(object.optInt("commentnum"));
				mediaInfo.setUid(object.optInt("uid"));
				mediaInfo.setAvatar(object.optString("avatar"));
				mediaInfo.setGender(object.optInt("gender"));
				mediaInfo.setNickname(object.optString("nickname"));
				mediaInfo.setActionid(object.optInt("actionid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mediaInfo;
	}

	/**
	 * Static and shared by every caller; each stringForTime call replaces both before formatting.
	 */
	private static Formatter mFormatter;
	private static StringBuilder mFormatBuilder;

	/**
	 * Splits seconds into hours, minutes and seconds and drops the hour part when it is zero. For
	 * example, 3725 gives 1, 2 and 5, printed as 1:02:05, while 65 gives 01:05. Hours are not
	 * wrapped at 24.
	 */
	public static String stringForTime(int timeSeconds) {
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		int totalSeconds = timeSeconds;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		mFormatBuilder.setLength(0);
		if (hours > 0) {
			return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
					.toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	/**
	 * 获取视频数据类型分类ID
	 * 
	 * @return
	 */
	public int getCategory() {
		return category;
	}

	/**
	 * 获取视频id
	 * 
	 * @return
	 */
	public int getMid() {
		return mid;
	}

	/**
	 * 获取视频链接地址
	 * 
	 * @return
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 获取视频标题
	 * 
	 * @return
	 */
	public String getNote() {
		// TextUtils.isEmpty treats null and empty tags alike; with tags fun and title hi the
		// result is #fun#hi.
		if (TextUtils.isEmpty(getTags())) {
			return note;
		}
		return "#" + getTags() + "#" + note;

	}

	/**
	 * 获取视频图片链接地址
	 * 
	 * @return
	 */
	public String getImageurl() {
		return imageurl;
	}

	/**
	 * 获取时间
	 * 
	 * @return
	 */
	public long getDateline() {
		return dateline;
	}

	public String getTags() {
		return tags;
	}

	public String getDuration() {

		return duration;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public int getUid() {
		return uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getGender() {
		return gender;
	}

	public String getNickname() {
		return nickname;
	}

	public int getActionid() {
		return actionid;
	}

	// 赋值
	/**
	 * 设置视频数据类型分类ID
	 */
	public void setCategory(int category) {
		this.category = category;
	}

	/**
	 * 设置视频id编号
	 */
	public void setMid(int mid) {
		this.mid = mid;
	}

	/**
	 * 设置视频链接地址
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 设置视频标题
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * 设置视频图片的链接地址
	 */
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	/**
	 * 设置时间
	 */
	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setActionid(int actionid) {
		this.actionid = actionid;
	}

	/**
	 * Built from the same six fields equals compares, so equal objects share a hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + category;
		// Folds the long's high 32 bits into its low 32 bits before casting to int.
		result = prime * result + (int) (dateline ^ (dateline >>> 32));
		result = prime * result + ((imageurl == null) ? 0 : imageurl.hashCode());
		result = prime * result + mid;
		result = prime * result + ((note == null) ? 0 : note.hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}

	/**
	 * Requires the exact same class and compares the stored title, not the tag-prefixed text from
	 * getNote. Counts, tags, duration and uploader fields are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MediaInfo other = (MediaInfo) obj;
		if (category != other.category)
			return false;
		if (dateline != other.dateline)
			return false;
		if (imageurl == null) {
			if (other.imageurl != null)
				return false;
		} else if (!imageurl.equals(other.imageurl))
			return false;
		if (mid != other.mid)
			return false;
		if (note == null) {
			if (other.note != null)
				return false;
		} else if (!note.equals(other.note))
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		return true;
	}
}
