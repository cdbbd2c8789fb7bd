/*
 * Holds one application to join an army: applicant id, name and avatar, a message text, a
 * dateline, a status and a uid, filled from a JSON string by jsonToBean.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 军团申请信息
 * 
 *
 */
public class FamilyMessage {
	/**
	 * 申请者id
	 */
	private int applicant_id;
	/**
	 * 申请者昵称
	 */
	private String applicant_name;
	/**
	 * 申请者头像
	 */
	private String applicant_avatar;
	/**
	 * 申请信息
	 */
	private String descr;
	/**
	 * 申请时间
	 */
	private long dateline;
	/**
	 * 申请状态
	 */
	private int status;
	/**
	 * Read from the uid key, separately from applicant_id; nothing here relates the two.
	 */
	private int uid;

	public String getApplicant_avatar() {
		return applicant_avatar;
	}

	public int getApplicant_id() {
		return applicant_id;
	}

	public String getApplicant_name() {
		return applicant_name;
	}

	public long getDateline() {
		return dateline;
	}

	public String getDescr() {
		return descr;
	}

	public int getStatus() {
		return status;
	}

	public int getUid() {
		return uid;
	}

	public void setApplicant_avatar(String applicant_avatar) {
		this.applicant_avatar = applicant_avatar;
	}

	public void setApplicant_id(int applicant_id) {
		this.applicant_id = applicant_id;
	}

	public void setApplicant_name(String applicant_name) {
		this.applicant_name = applicant_name;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
    public static FamilyMessage jsonToBean(String str) {
		FamilyMessage data = null;
		// Null input or malformed JSON returns null, since the bean is created only after parsing;
		// missing keys give 0 or an empty string.
		if (str != null) {
			try {
				JSONObject json = new JSONObject(str);
				data = new FamilyMessage();
				data.setApplicant_id(json.optInt("applicant_id"));
				data.setUid(json.optInt("uid"));
				// status stays the int code as received; nothing here maps it to a meaning.
				data.setStatus(json.optInt("status"));
				// The value is read with optInt and then widened to the long field.
				data.setDateline(json.optInt("dateline"));
				data.setApplicant_avatar(json.optString("applicant_avatar"));
				data.setApplicant_name(json.optString("applicant_name"));
				data.setDescr(json.optString("descr"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

}
