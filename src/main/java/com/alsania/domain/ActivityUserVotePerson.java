/*
 * Represents one voter listed under an ActivityUser, built from a JSON object string by
 * jsonToActivityUserVotePerson; it is Serializable with serialVersionUID fixed at 1.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUserVotePerson implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String intro;
	private int votenum;
	private String avatar;
	private String username;
	private int uid;
	private int gender;
	private Date birthday;
	public String getAvatar() {
		return avatar;
	}
	public Date getBirthday() {
		return birthday;
	}
	public int getGender() {
		return gender;
	}
	public String getIntro() {
		return intro;
	}
	public int getUid() {
		return uid;
	}
	public String getUsername() {
		return username;
	}
	/**
	 * The accessor pair is named VoteNum while the field is votenum; both read and write the same
	 * value.
	 */
	public int getVoteNum() {
		return votenum;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setVoteNum(int voteNum) {
		this.votenum = voteNum;
	}

	/**
	 * Returns null only for null input; invalid JSON is logged and an object with default fields
	 * comes back. Absent keys give 0 or an empty string.
	 */
	public static ActivityUserVotePerson jsonToActivityUserVotePerson(String json) {
		if(json == null)
			return null;
		ActivityUserVotePerson userPerson = new ActivityUserVotePerson();
		try {
			JSONObject jsonobj = new JSONObject(json);
			// The uid is taken from the "partnerid" key.
			userPerson.setUid(jsonobj.optInt("partnerid"));
			userPerson.setUsername(jsonobj.optString("username"));
			userPerson.setIntro(jsonobj.optString("intro"));
			userPerson.setAvatar(jsonobj.optString("avatar"));
			userPerson.setGender(jsonobj.optInt("gender"));
			userPerson.setVoteNum(jsonobj.optInt("votenum"));
			long ts=jsonobj.optLong("birthday");
			// Seconds are scaled to milliseconds; a missing birthday gives the epoch.
			userPerson.setBirthday(new Date(ts*1000));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userPerson;
	}

}
