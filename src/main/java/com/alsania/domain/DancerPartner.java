/*
 * Holds one partner of a user: id, avatar, nickname, gender, birthday, an intimacy value and a
 * relation description, filled from a JSON string by jsonToBean.
 */
package com.alsania.domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DancerPartner {
		private int fuid;//用户ID,
		private String avatar;//用户头像,
		private String nickname;//用户昵称,
		private int gender;//用户性别 1男 2女,
		private Date birthday;//用户生日,
		private String intimate;   //亲密度,
		private String category_desc;//关系描述,
		public String getAvatar() {
			return avatar;
		}
		public Date getBirthday() {
			return birthday;
		}
		public String getCategory_desc() {
			return category_desc;
		}
		public int getFuid() {
			return fuid;
		}
		public int getGender() {
			return gender;
		}
		public String getIntimate() {
			return intimate;
		}
		public String getNickname() {
			return nickname;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
		public void setBirthday(Date birthday) {
			this.birthday = birthday;
		}
		public void setCategory_desc(String category_desc) {
			this.category_desc = category_desc;
		}
		public void setFuid(int fuid) {
			this.fuid = fuid;
		}
		public void setGender(int gender) {
			this.gender = gender;
		}
		public void setIntimate(String intimate) {
			this.intimate = intimate;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public static DancerPartner jsonToBean(String str) {
			// Null or empty input returns null; the bean is created before parsing, so malformed
			// JSON returns a bean with all default fields rather than null.
			DancerPartner data = null;
			if (str != null && !str.equals("")) {
				try {
					data = new DancerPartner();
					JSONObject object = new JSONObject(str);
					// The id is read from the "uid" key into fuid.
					data.setFuid(object.optInt("uid"));
					data.setAvatar(object.optString("avatar"));
					data.setNickname(object.optString("nickname"));
					data.setGender(object.optInt("gender"));
					// The value is multiplied by 1000 because Date takes milliseconds, so
					// 1500000000 becomes 1500000000000; a missing key reads as 0 and gives the
					// epoch.
					long time=object.optLong("birthday");
					data.setBirthday(new Date(time*1000));
					data.setIntimate(object.optString("intimate"));
					data.setCategory_desc(object.optString("category_desc"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return data;
		}
}
