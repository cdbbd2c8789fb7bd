/*
 * Reads the "custArmyMemberForHome" object nested in a create-army response into one bean holding
 * the army id, name, role and user status. A null input returns a bean whose fields are all at
 * their defaults: 0 for ints and null for the name.
 */
package com.alsania.show.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 创建军队成功
 * */
public class ArmyCreateBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int armyGroupId; // 军队ID
	private String armyName; // 军队名称
	private int armyRole;
	private int userStatus;

	public static ArmyCreateBean jsonToBean(JSONObject jsonObject)
			throws JSONException {
		ArmyCreateBean bean = new ArmyCreateBean();
		if (jsonObject != null) {
			// The fields live in this nested object; the top-level object is only used to reach
			// it. Keys missing inside it become 0 or an empty string.
			JSONObject item = jsonObject
					.optJSONObject("custArmyMemberForHome");
			bean.setArmyGroupId(item.optInt("armyGroupId"));
			bean.setArmyName(item.optString("armyName"));
			bean.setArmyRole(item.optInt("armyRole"));
			bean.setUserStatus(item.optInt("userStatus"));
		}
		return bean;
	}

	public int getArmyGroupId() {
		return armyGroupId;
	}

	public String getArmyName() {
		return armyName;
	}

	public int getArmyRole() {
		return armyRole;
	}

	public int getUserStatus() {
		return userStatus;
	}

	public void setArmyGroupId(int armyGroupId) {
		this.armyGroupId = armyGroupId;
	}

	public void setArmyName(String armyName) {
		this.armyName = armyName;
	}

	public void setArmyRole(int armyRole) {
		this.armyRole = armyRole;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}
}
