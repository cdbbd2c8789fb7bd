/*
 * Holds an army's profile and its member list, filled from a JSON string by jsonToBean, which maps
 * server keys onto fields whose names often differ from them and turns each element of the persons
 * array into a FamilyMember through FamilyMember.jsonToBean. Everything else is plain getters and
 * setters; counts, capacity and ranks are stored as received, with no check that the member count
 * stays within capacity.
 */
package com.alsania.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 军团信息
 * 
 *
 */
public class FamilyInfo {
	/**
	 * 军团创建日期
	 */
	private long family_create_date;
	/**
	 * 军团等级
	 */
	private int family_class;
	/**
	 * 军团级标
	 */
	private String family_class_url;
	/**
	 * Filled from the family_medal_imgurl key.
	 */
	private String family_medal;
	/**
	 * 军团简介
	 */
	private String introduction;
	/**
	 * 军团名称
	 */
	private String family_name;
	/**
	 * 军团通知
	 */
	private String notice;
	/**
	 * 军团拥有者id
	 */
	private int owner_id;
	/**
	 * 军团拥有者昵称
	 */
	private String owner_nickname;
	/**
	 * 军团成员
	 */
	private List<FamilyMember> members;
	
	/**
	 * Maximum member count, read from member_count_max.
	 */
	private int family_member_capacity;
	
	
	/**
	 * Read from family_id; 0 when the key is missing.
	 */
	private int family_id;
	/**
	 * 军团人数
	 */
	private int family_member_count;
	
	/**
	 * Text read from upgrade_desc and stored unchanged.
	 */
	private String upgrade_desc;

	/**
	 * Read from my_class, apart from the member_class value each FamilyMember carries.
	 */
	private int my_class;

	/**
	 * Read from family_popularity.
	 */
	private int family_popularity;

	/**
	 * An int read from is_family_member and stored as given, without mapping it to a boolean.
	 */
	private int is_family_member;

	/**
	 * Image URL read from family_image_url.
	 */
	private String family_poster;

	public int getFamily_class() {
		return family_class;
	}

	public String getFamily_class_url() {
		return family_class_url;
	}

	public long getFamily_create_date() {
		return family_create_date;
	}

	public int getFamily_id() {
		return family_id;
	}

	public String getFamily_medal() {
		return family_medal;
	}

	public int getFamily_member_capacity() {
		return family_member_capacity;
	}

	public int getFamily_member_count() {
		return family_member_count;
	}

	public String getFamily_name() {
		return family_name;
	}

	public int getFamily_popularity() {
		return family_popularity;
	}

	public String getFamily_poster() {
		return family_poster;
	}

	public String getIntroduction() {
		return introduction;
	}

	public int getIs_family_member() {
		return is_family_member;
	}

	public List<FamilyMember> getMembers() {
		return members;
	}

	public int getMy_class() {
		return my_class;
	}

	public String getNotice() {
		return notice;
	}

	public int getOwner_id() {
		return owner_id;
	}

	public String getOwner_nickname() {
		return owner_nickname;
	}

	public String getUpgrade_desc() {
		return upgrade_desc;
	}

	public void setFamily_class(int family_class) {
		this.family_class = family_class;
	}

	public void setFamily_class_url(String family_class_url) {
		this.family_class_url = family_class_url;
	}

	public void setFamily_create_date(long family_create_date) {
		this.family_create_date = family_create_date;
	}

	public void setFamily_id(int family_id) {
		this.family_id = family_id;
	}

	public void setFamily_medal(String family_medal) {
		this.family_medal = family_medal;
	}

	public void setFamily_member_capacity(int family_member_capacity) {
		this.family_member_capacity = family_member_capacity;
	}

	public void setFamily_member_count(int family_member_count) {
		this.family_member_count = family_member_count;
	}

	public void setFamily_name(String family_name) {
		this.family_name = family_name;
	}

	public void setFamily_popularity(int family_popularity) {
		this.family_popularity = family_popularity;
	}

	public void setFamily_poster(String family_poster) {
		this.family_poster = family_poster;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setIs_family_member(int is_family_member) {
		this.is_family_member = is_family_member;
	}

	public void setMembers(List<FamilyMember> members) {
		this.members = members;
	}

	public void setMy_class(int my_class) {
		this.my_class = my_class;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setOwner_id(int owner_id) {
		this.owner_id = owner_id;
	}

	public void setOwner_nickname(String owner_nickname) {
		this.owner_nickname = owner_nickname;
	}

	public void setUpgrade_desc(String upgrade_desc) {
		this.upgrade_desc = upgrade_desc;
	}

	public static FamilyInfo jsonToBean(String str) {
		// Null input returns null, and so does malformed JSON, because the bean is created only
		// after the JSONObject parses; missing keys give 0 or an empty string.
		FamilyInfo data = null;
		if (str != null) {
			try {
				JSONObject json = new JSONObject(str);
				data = new FamilyInfo();
				data.setFamily_id(json.optInt("family_id"));
				data.setIs_family_member(json.optInt("is_family_member"));
				data.setFamily_name(json.optString("family_name"));
				// Count and maximum come from member_count and member_count_max, so a reply
				// holding 12 and 30 yields 12 members of a capacity of 30.
				data.setFamily_member_count(json.optInt("member_count"));
				data.setFamily_member_capacity(json.optInt("member_count_max"));
				data.setFamily_class(json.optInt("family_class"));
				data.setFamily_class_url(json.optString("family_class_url"));
				data.setUpgrade_desc(json.optString("upgrade_desc"));
				data.setMy_class(json.optInt("my_class"));
				data.setFamily_popularity(json.optInt("family_popularity"));
				data.setIntroduction(json.optString("family_introduction"));
				data.setOwner_id(json.optInt("family_owner_id"));
				data.setOwner_nickname(json.optString("family_owner_name"));
				data.setFamily_poster(json.optString("family_image_url"));
				data.setFamily_medal(json.optString("family_medal_imgurl"));
				data.setNotice(json.optString("family_notice"));
				data.setFamily_create_date(json.optLong("family_create_date"));
				// members stays null when persons is absent but becomes an empty list when persons
				// is an empty array, so callers can tell the two cases apart.
				JSONArray array = json.optJSONArray("persons");
				if (array != null) {
					List<FamilyMember> list = new ArrayList<FamilyMember>();
					for (int i = 0, count = array.length(); i < count; i++) {
						// Each element is turned back into text and parsed again by
						// FamilyMember.jsonToBean; a null result would be skipped, and the rest
						// keep the array's order.
						FamilyMember member = FamilyMember.jsonToBean(array
								.optJSONObject(i).toString());
						if (member != null) {
							list.add(member);
						}
					}
					data.setMembers(list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

}
