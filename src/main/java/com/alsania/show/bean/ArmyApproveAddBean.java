/*
 * Turns the "memberDynamicList" array of a JSON response into army approval and notification
 * records, one bean per array element, in array order. jsonToBean is the only code here that
 * builds beans from JSON. Every field is read with an opt lookup, so a missing key gives 0 for
 * ints and an empty string for strings instead of an exception. The bean is Serializable with
 * serialVersionUID 1.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArmyApproveAddBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int applyDate; // 申请时间（提交申请时间）
	private String avatar; // 用户头像
	private int disposeDate; // 处理时间（通过时间）
	private String managerNickName; // 操作人昵称
	private int managerUid; // 操作人uid
	/**
	 * Filled from the JSON key "normalImage"; the field and its accessors use the spelling
	 * normallmage, so the key and the field name do not match.
	 */
	private String normallmage; // 图片地址
	private int status; // 当前消息状态（0：已处理  1：未处理）
	private int type; // 消息类型（1：加入审批（如果status等于1,采取明文，等于0,采取暗文） 2：审批拒绝 3：升级军队荣誉 4：军团徽章 ）
	private String userNickName; // 申请用户昵称
	private int userUid; // 申请用户UID

	/**
	 * Returns an empty list, never null, when jsonObject is null or has no "memberDynamicList"
	 * array. A non-object element is not guarded and fails in the loop with a
	 * NullPointerException rather than a JSONException.
	 */
	public static ArrayList<ArmyApproveAddBean> jsonToBean(
			JSONObject jsonObject) throws JSONException {
		ArrayList<ArmyApproveAddBean> list = new ArrayList<ArmyApproveAddBean>();
		if (jsonObject != null) {
			JSONArray mlist = jsonObject.optJSONArray("memberDynamicList");
			// One variable is reused across iterations; each pass overwrites it with the current
			// element before any field is read.
			JSONObject item = null;
			// The null test sits in the loop condition, so a missing array ends the loop before
			// the first pass and the empty list is returned.
			for (int i = 0; mlist != null && i < mlist.length(); i++) {
				ArmyApproveAddBean bean = new ArmyApproveAddBean();
				item = mlist.optJSONObject(i);
				bean.setType(item.optInt("type"));
				bean.setManagerUid(item.optInt("managerUid"));
				// The key read here is "normalImage". If the response lacks it, optString stores
				// an empty string, not null.
				bean.setNormallmage(item.optString("normalImage"));
				bean.setManagerNickName(item.optString("managerNickName"));
				bean.setUserNickName(item.optString("userNickName"));
				bean.setDisposeDate(item.optInt("disposeDate"));
				bean.setStatus(item.optInt("status"));
				bean.setAvatar(item.optString("avatar"));
				bean.setApplyDate(item.optInt("applyDate"));
				bean.setUserUid(item.optInt("userUid"));
				list.add(bean);
			}
		}
		return list;
	}

	public int getApplyDate() {
		return applyDate;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getDisposeDate() {
		return disposeDate;
	}

	public String getManagerNickName() {
		return managerNickName;
	}

	public int getManagerUid() {
		return managerUid;
	}

	public String getNormallmage() {
		return normallmage;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public int getUserUid() {
		return userUid;
	}

	public void setApplyDate(int applyDate) {
		this.applyDate = applyDate;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setDisposeDate(int disposeDate) {
		this.disposeDate = disposeDate;
	}

	public void setManagerNickName(String managerNickName) {
		this.managerNickName = managerNickName;
	}

	public void setManagerUid(int managerUid) {
		this.managerUid = managerUid;
	}

	public void setNormallmage(String normallmage) {
		this.normallmage = normallmage;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public void setUserUid(int userUid) {
		this.userUid = userUid;
	}

	/**
	 * Static accessor for the class's serialization version, which is 1; it reads no instance
	 * state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
