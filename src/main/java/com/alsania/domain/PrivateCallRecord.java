/*
 * Parses one private-call record from a JSON string, reading numeric values as text and parsing
 * them, and turning second-based times into milliseconds.
 */
package com.alsania.domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateCallRecord {
	
	private int uid;//私聊对方uid
	private String nickname;//对方昵称
	private String avatar;//头像地址
	private int gender;//对方性别
	private Date birthday;//对方生日
	private String talk_time;//私聊时长
	private long dateline;//通话时间
	private int relation;//关系 是否关注 user表fid撤销 1：关注 2 取消-1 为相互关注
	private String money;//收入
	
	/**
	 * Returns null only for a null argument; unparseable JSON prints the JSONException and returns
	 * a record with default fields. Each key is applied only when isNull is false, which covers
	 * both a missing key and an explicit JSON null, so such fields keep 0 or null.
	 */
	public static PrivateCallRecord jsonToPrivateCallRecord(String json) {
		PrivateCallRecord record = null;
		if (json != null) {
			record = new PrivateCallRecord();
			try {
				JSONObject object = new JSONObject(json);
				// Numbers go through optString and then Integer.parseInt or Long.parseLong, so
				// both 12 and "12" are accepted. Text that is not an integer throws
				// NumberFormatException, which the JSONException catch does not handle, so it
				// leaves this method.
				if(!object.isNull("uid"))record.setUid(Integer.parseInt(object.optString("uid")));
				if(!object.isNull("nickname"))record.setNickname(object.optString("nickname"));
				if(!object.isNull("avatar"))record.setAvatar(object.optString("avatar"));
				if(!object.isNull("gender"))record.setGender(Integer.parseInt(object.optString("gender")));
				// Both birthday and dateline arrive in seconds, and the product is taken in long
				// arithmetic, so 1500 becomes 1,500,000 ms. birthday becomes a Date, while
				// dateline stays a raw millisecond long.
				if(!object.isNull("birthday"))record.setBirthday(new Date(Long.parseLong(object.optString("birthday"))*1000));
				if(!object.isNull("talk_time"))record.setTalk_time(object.optString("talk_time"));
				if(!object.isNull("dateline"))record.setDateline(Long.parseLong(object.optString("dateline"))*1000);
				if(!object.isNull("relation"))record.setRelation(Integer.parseInt(object.optString("relation")));
				if(!object.isNull("money"))record.setMoney(object.optString("money"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return record;
	}

	public String getAvatar() {
		return avatar;
	}

	public Date getBirthday() {
		return birthday;
	}

	public long getDateline() {
		return dateline;
	}

	public int getGender() {
		return gender;
	}

	public String getMoney() {
		return money;
	}

	public String getNickname() {
		return nickname;
	}

	public int getRelation() {
		return relation;
	}

	public String getTalk_time() {
		return talk_time;
	}

	public int getUid() {
		return uid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public void setTalk_time(String talk_time) {
		this.talk_time = talk_time;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

}
