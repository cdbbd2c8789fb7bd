/*
 * Serializable entry of an activity feed from followed users, built from a JSON string by
 * jsonToMyAttentionInfo and read through getters. The parser copies each key into the same-named
 * field and multiplies the dateline by 1000 on the way. getNote is the one getter that derives its
 * result: it prefixes the note with the tags when tags are set, so the note and tags fields work
 * together.
 */
package com.alsania.domain;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionInfo implements Serializable {

	/**
	 * Fixed at 1; changing it breaks deserializing of instances written before the change.
	 */
	private static final long serialVersionUID = 1L;
	private String audio_url;// 音频地址。
	private int comment_num;
	/**
	 * After parsing, holds the JSON dateline multiplied by 1000, not the raw value.
	 */
	private long dateline;
	private int duration;// 音频秒数
	private int follow_uid;
	private String follow_avatar;
	private String follow_nickname;
	private String img1;// 图片URL1
	private String tags;// 标签
	private int is_praise;
	private int owner_gender;
	private int owner_uid;
	private String owner_nickname;
	private String photo_bigurl;// 图像的云存储url(可选)
	private int photo_id;
	private int praise_num;
	private String relation_avatar;
	private int relation_uid;
	private String str1;// 文本内容
	private String str2;
	private int type;// type取值范围：1-8.

	/**
	 * Raw note text; getNote returns it with the tags prepended when tags are non-empty.
	 */
	private String note;

	/**
	 * Returns null only for null input. A string that is not a JSON object throws in the
	 * JSONObject constructor before any setter runs, so the caught case returns an object with all
	 * fields at their Java defaults. For valid JSON a missing key gives an empty string or 0.
	 */
	public static MyAttentionInfo jsonToMyAttentionInfo(String values) {
		MyAttentionInfo info = null;
		if (values != null) {
			info = new MyAttentionInfo();
			try {
				JSONObject object = new JSONObject(values);

				info.setFollow_uid(object.optInt("follow_uid"));
				info.setTags(object.optString("tags"));

				info.setFollow_avatar(object.optString("follow_avatar"));
				info.setFollow_nickname(object.optString("follow_nickname"));
				info.setRelation_uid(object.optInt("relation_uid"));
				info.setRelation_avatar(object.optString("relation_avatar"));
				info.setStr1((object.optString("str1")));
				info.setStr2(object.optString("str2"));
				info.setImg1(object.optString("img1"));
				info.setPhoto_bigurl(object.optString("photo_bigurl"));
				info.setPhoto_id(object.optInt("photo_id"));
				info.setOwner_uid(object.optInt("owner_uid"));
				info.setOwner_nickname(object.optString("owner_nickname"));
				info.setOwner_gender(object.optInt("owner_gender"));
				info.setPraise_num(object.optInt("praise_num"));
				info.setIs_praise(object.optInt("is_praise"));
				info.setComment_num(object.optInt("comment_num"));
				// Multiplied as long, so large values do not overflow int: a dateline of
				// 1500000000 is stored as 1500000000000.
				info.setDateline(object.optLong("dateline") * 1000);
				info.setType(object.optInt("type"));
				info.setAudio_url(object.optString("audio_url"));
				info.setNote(object.optString("note"));
				info.setDuration(object.optInt("duration"));


			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	public String getAudio_url() {
		return audio_url;
	}

	public int getComment_num() {
		return comment_num;
	}

	public long getDateline() {
		return dateline;
	}

	public int getDuration() {
		return duration;
	}

	public String getFollow_avatar() {
		return follow_avatar;
	}

	public String getFollow_nickname() {
		return follow_nickname;
	}

	public int getFollow_uid() {
		return follow_uid;
	}

	public String getImg1() {
		return img1;
	}

	public int getIs_praise() {
		return is_praise;
	}

	/**
	 * TextUtils.isEmpty treats null and an empty string alike, so either returns the note
	 * unchanged. Otherwise tags "fun" and note "hi" give "#fun#hi"; with an empty note the result
	 * is "#fun#".
	 */
	public String getNote() {
		if (TextUtils.isEmpty(getTags())) {
			return note;
		} else {
			return "#" + getTags() + "#" + note;
		}
	}

	public int getOwner_gender() {
		return owner_gender;
	}

	public String getOwner_nickname() {
		return owner_nickname;
	}

	public int getOwner_uid() {
		return owner_uid;
	}

	public String getPhoto_bigurl() {
		return photo_bigurl;
	}

	public int getPhoto_id() {
		return photo_id;
	}

	public int getPraise_num() {
		return praise_num;
	}

	public String getRelation_avatar() {
		return relation_avatar;
	}

	public int getRelation_uid() {
		return relation_uid;
	}

	public String getStr1() {
		return str1;
	}

	public String getStr2() {
		return str2;
	}

	public String getTags() {
		return tags;
	}

	public int getType() {
		return type;
	}

	public void setAudio_url(String audio_url) {
		this.audio_url = audio_url;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

	/**
	 * Values set here directly are returned as given; only the parser applies the factor of 1000.
	 */
	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setFollow_avatar(String follow_avatar) {
		this.follow_avatar = follow_avatar;
	}

	public void setFollow_nickname(String follow_nickname) {
		this.follow_nickname = follow_nickname;
	}

	public void setFollow_uid(int follow_uid) {
		this.follow_uid = follow_uid;
	}

	public void setImg1(String img1) {
		this.img1 = img1;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}

	/**
	 * Stores the raw note; because getNote can add the tags, reading back after setting may not
	 * return the same string.
	 */
	public void setNote(String note) {
		this.note = note;
	}

	public void setOwner_gender(int owner_gender) {
		this.owner_gender = owner_gender;
	}

	public void setOwner_nickname(String owner_nickname) {
		this.owner_nickname = owner_nickname;
	}

	public void setOwner_uid(int owner_uid) {
		this.owner_uid = owner_uid;
	}

	public void setPhoto_bigurl(String photo_bigurl) {
		this.photo_bigurl = photo_bigurl;
	}

	public void setPhoto_id(int photo_id) {
		this.photo_id = photo_id;
	}

	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}

	public void setRelation_avatar(String relation_avatar) {
		this.relation_avatar = relation_avatar;
	}

	public void setRelation_uid(int relation_uid) {
		this.relation_uid = relation_uid;
	}

	public void setStr1(String str1) {
		this.str1 = str1;
	}

	public void setStr2(String str2) {
		this.str2 = str2;
	}

	/**
	 * Changing tags changes what getNote returns.
	 */
	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setType(int type) {
		this.type = type;
	}
}
