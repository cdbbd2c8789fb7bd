/*
 * Holds one discussion message of an activity, built from a JSON object string by the static
 * jsonToActivityDiscussMessage factory; callers then read or change it through plain getters and
 * setters.
 */
package com.alsania.domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动讨论消息
 *
 */
public class ActivityDisscussMessage {
	private int mid;
	private int act_id;
	private int uid;
	private String avatar;
	private String nickname;
	private String note;
	private int join_flag;
	private Date dateline;
	
	/**
	 * Returns null only for a null string. Malformed JSON is caught and logged, and an object with
	 * every field at its default comes back. A missing key gives 0 for numbers and an empty string
	 * for text.
	 */
	public static ActivityDisscussMessage jsonToActivityDiscussMessage(String json) {
		if (json == null) {
			return null;
		}
		ActivityDisscussMessage activityDisscussMessage = new ActivityDisscussMessage();
		JSONObject jsonobj;
		try {
			jsonobj = new JSONObject(json);
			// The message id arrives under the key "id", not "mid".
			activityDisscussMessage.setMid(jsonobj.optInt("id"));
			activityDisscussMessage.setAct_id(jsonobj.optInt("act_id"));
			activityDisscussMessage.setUid(jsonobj.optInt("uid"));
			activityDisscussMessage.setAvatar(jsonobj.optString("avatar"));
			activityDisscussMessage.setNickname(jsonobj.optString("nickname"));
			activityDisscussMessage.setNote(jsonobj.optString("note"));
			activityDisscussMessage.setJoin_flag(jsonobj.optInt("join_flag"));
			// dateline is in seconds
			long ts=jsonobj.optLong("dateline");
			// A missing dateline yields 0 and so the epoch Date, never null; 1400000000 seconds
			// becomes 1400000000000 milliseconds.
			activityDisscussMessage.setDateline(new Date(ts*1000));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return activityDisscussMessage;
	}


	public int getAct_id() {
		return act_id;
	}

	public String getAvatar() {
		return avatar;
	}


	public Date getDateline() {
		return dateline;
	}


	public int getJoin_flag() {
		return join_flag;
	}


	public int getMid() {
		return mid;
	}


	public String getNickname() {
		return nickname;
	}


	public String getNote() {
		return note;
	}


	public int getUid() {
		return uid;
	}


	public void setAct_id(int act_id) {
		this.act_id = act_id;
	}


	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}


	public void setDateline(Date dateline) {
		this.dateline = dateline;
	}


	public void setJoin_flag(int join_flag) {
		this.join_flag = join_flag;
	}


	public void setMid(int mid) {
		this.mid = mid;
	}


	public void setNickname(String nickname) {
		this.nickname = nickname;
	}


	public void setNote(String note) {
		this.note = note;
	}


	public void setUid(int uid) {
		this.uid = uid;
	}
}
