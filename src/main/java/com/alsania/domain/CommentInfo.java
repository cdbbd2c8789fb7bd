/*
 * A comment record that extends UserInfo with its own fields: the a_ and b_ fields, the comment
 * text and id, photo and media links, counts, owner data, relation, tags, note and type.
 * jsonToCommentInfo sets only fields declared in this class, so the inherited fields keep their
 * defaults. Most numbers are read as text and parsed, and a failed parse ends parsing early, so
 * the order of the setter calls decides which fields get filled.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
public class CommentInfo extends UserInfo {
	private static final long serialVersionUID = 1L;
	/**
	 * The fields from a_uid through relation are filled only when their key is present and not
	 * JSON null; otherwise they keep 0 or null.
	 */
	private int a_uid;
	private String a_avatar;
	private String a_nickname;
	
	private String b_nickname;
	private String comment;
	private int photo_id;
	private String photo_url;
	private String photo_bigurl;
	/**
	 * Counts are stored as given, and negative values are not rejected.
	 */
	private int praise_num;
	private int comment_num;
	private int owner_uid;
	private String owner_avatar;
	private String owner_nickname;
	private int owner_gender;
	private int is_praise;
	private int relation;
	/**
	 * tags, note, audio_url, duration, type and the vedio_ fields are read with no null check. A
	 * missing key therefore gives an empty string or 0, not null.
	 */
	private String tags;
	private String note;
	private int comment_id;
	/**音频地址*/
	private String audio_url;
	/**音频的时长*/
	private int duration;
	private int type;
	//视频的路径
	private String vedio_url;
	//视频的预览图
	private String vedio_image;
	//视频的ID;
	private int vedio_id;

	public int getA_uid() {
		return a_uid;
	}

	public void setA_uid(int a_uid) {
		this.a_uid = a_uid;
	}

	public String getA_avatar() {
		return a_avatar;
	}

	public void setA_avatar(String a_avatar) {
		this.a_avatar = a_avatar;
	}

	public String getA_nickname() {
		return a_nickname;
	}

	public void setA_nickname(String a_nickname) {
		this.a_nickname = a_nickname;
	}

	public String getB_nickname() {
		return b_nickname;
	}

	public void setB_nickname(String b_nickname) {
		this.b_nickname = b_nickname;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getPhoto_id() {
		return photo_id;
	}

	public void setPhoto_id(int photo_id) {
		this.photo_id = photo_id;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}

	public String getPhoto_bigurl() {
		return photo_bigurl;
	}

	public void setPhoto_bigurl(String photo_bigurl) {
		this.photo_bigurl = photo_bigurl;
	}

	public int getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}

	public int getComment_num() {
		return comment_num;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

	public int getOwner_uid() {
		return owner_uid;
	}

	public void setOwner_uid(int owner_uid) {
		this.owner_uid = owner_uid;
	}

	public String getOwner_avatar() {
		return owner_avatar;
	}

	public void setOwner_avatar(String owner_avatar) {
		this.owner_avatar = owner_avatar;
	}

	public String getOwner_nickname() {
		return owner_nickname;
	}

	public void setOwner_nickname(String owner_nickname) {
		this.owner_nickname = owner_nickname;
	}

	public int getOwner_gender() {
		return owner_gender;
	}

	public void setOwner_gender(int owner_gender) {
		this.owner_gender = owner_gender;
	}

	public int getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getComment_id() {
		return comment_id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public String getAudio_url() {
		return audio_url;
	}

	public int getDuration() {
		return duration;
	}

	public void setAudio_url(String audio_url) {
		this.audio_url = audio_url;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getType() {
		return type;
	}

	public String getVedio_url() {
		return vedio_url;
	}

	public String getVedio_image() {
		return vedio_image;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVedio_url(String vedio_url) {
		this.vedio_url = vedio_url;
	}

	public void setVedio_image(String vedio_image) {
		this.vedio_image = vedio_image;
	}

	public int getVedio_id() {
		return vedio_id;
	}

	public void setVedio_id(int vedio_id) {
		this.vedio_id = vedio_id;
	}

	/**
	 * 解析评论信息的Json
	 */
	public static CommentInfo jsonToCommentInfo(String jInfo) {
		// Null input returns null. Any other input yields an object, even if the text cannot be
		// parsed.
		CommentInfo commentInfo = null;
		if (jInfo != null) {
			commentInfo = new CommentInfo();
			try {
				JSONObject jsonObject = new JSONObject(jInfo);
				// isNull is true both for a missing key and for JSON null, so both leave the field
				// untouched. Numeric fields go through optString and parseInt, which accepts both
				// 42 and "42" as 42 but throws on 4.5 or an empty string.
				if(!jsonObject.isNull("a_uid"))
					commentInfo.setA_uid(Integer.parseInt(jsonObject.optString("a_uid")));
				if(!jsonObject.isNull("a_avatar"))
					commentInfo.setA_avatar(jsonObject.optString("a_avatar"));
				if(!jsonObject.isNull("a_nickname"))
					commentInfo.setA_nickname(jsonObject.optString("a_nickname"));
				if(!jsonObject.isNull("b_nickname"))
					commentInfo.setB_nickname(jsonObject.optString("b_nickname"));
				if(!jsonObject.isNull("comment"))
					commentInfo.setComment(jsonObject.optString("comment"));
				if(!jsonObject.isNull("comment_id"))
					commentInfo.setComment_id(Integer.parseInt(jsonObject.optString("comment_id")));
				
				if(!jsonObject.isNull("photo_id"))
					commentInfo.setPhoto_id(Integer.parseInt(jsonObject.optString("photo_id")));
				if(!jsonObject.isNull("photo_url"))
					commentInfo.setPhoto_url(jsonObject.optString("photo_url"));
				if(!jsonObject.isNull("photo_bigurl"))
					commentInfo.setPhoto_bigurl(jsonObject.optString("photo_bigurl"));
				if(!jsonObject.isNull("praise_num"))
					commentInfo.setPraise_num(Integer.parseInt(jsonObject.optString("praise_num")));
				if(!jsonObject.isNull("comment_num"))
					commentInfo.setComment_num(Integer.parseInt(jsonObject.optString("comment_num")));
				
				if(!jsonObject.isNull("owner_uid"))
					commentInfo.setOwner_uid(Integer.parseInt(jsonObject.optString("owner_uid")));
				if(!jsonObject.isNull("owner_avatar"))
					commentInfo.setOwner_avatar(jsonObject.optString("owner_avatar"));
				if(!jsonObject.isNull("owner_nickname"))
					commentInfo.setOwner_nickname(jsonObject.optString("owner_nickname"));
				if(!jsonObject.isNull("owner_gender"))
					commentInfo.setOwner_gender(Integer.parseInt(jsonObject.optString("owner_gender")));
				
				if(!jsonObject.isNull("is_praise"))
					commentInfo.setIs_praise(Integer.parseInt(jsonObject.optString("is_praise")));
				if(!jsonObject.isNull("relation"))
					commentInfo.setRelation(Integer.parseInt(jsonObject.optString("relation")));

				// Nothing from here on is guarded, and these lines run only if every parseInt
				// above succeeded.
				commentInfo.setAudio_url(jsonObject.optString("audio_url"));
				commentInfo.setNote(jsonObject.optString("note"));
				commentInfo.setTags(jsonObject.optString("tags"));
				// optInt also parses numeric strings, so "30" yields 30, while a missing key
				// yields 0.
				commentInfo.setDuration(jsonObject.optInt("duration"));

				// A missing or non-numeric type becomes 0.
				commentInfo.setType(jsonObject.optInt("type"));
				commentInfo.setVedio_url(jsonObject.optString("vedio_url"));
				commentInfo.setVedio_image(jsonObject.optString("vedio_image"));
				commentInfo.setVedio_id(jsonObject.optInt("vedio_id"));
			} catch (JSONException | NumberFormatException e) {
				// A failed parseInt lands here, and the object is returned half filled. For
				// example, if praise_num is "abc", the fields through photo_bigurl are set, but
				// comment_num, the owner fields, is_praise, relation and everything from audio_url
				// onward keep their defaults.
				e.printStackTrace();

			}
		}
		return commentInfo;
	}
	
}
