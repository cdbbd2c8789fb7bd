/*
 * Maps the flat top-level fields of a my-army home response into one bean: member count, army id,
 * role, army name and the user's membership status. jsonToBean never returns null. A null input
 * gives a bean with default values, and absent keys give 0 or empty strings.
 */
package com.alsania.show.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 我的军队（首页点击时）
 * */
public class ArmyHomeInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int armyGroupId; // 军队ID
	private String armyName; // 军队名称
	private int armyRole; // 0：管理员 非0：申请成功的时间 经过后台处理在进行天数计算判断时长区域
	/**
	 * jsonToBean never reads this value, so after parsing it stays 0 until setMassCount is called.
	 */
	private int massCount; // 未读军团信息
	private int memberCount;// 成员个数

	private int userStatus; // 0：没有军团   1：等待审批  2、3已加入军队 -1：添加失败被拒绝

	public static ArmyHomeInfoBean jsonToBean(JSONObject jsonObject)
			throws JSONException {
		ArmyHomeInfoBean bean = new ArmyHomeInfoBean();
		if (jsonObject != null) {
			// Unlike ArmyCreateBean, the values are read straight from the object passed in, with
			// no nested lookup.
			bean.setMemberCount(jsonObject.optInt("memberCount"));
			bean.setArmyGroupId(jsonObject.optInt("armyGroupId"));
			bean.setArmyRole(jsonObject.optInt("armyRole"));
			bean.setArmyName(jsonObject.optString("armyName"));
			bean.setUserStatus(jsonObject.optInt("userStatus"));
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

	public int getMassCount() {
		return massCount;
		}

	public int getMemberCount() {
		return memberCount;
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

	public void setMassCount(int massCount) {
		this.massCount = massCount;
		}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
		}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
		}

	/**
	 * Static accessor for the serialization version, which is 1; it does not depend on any
	 * instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
