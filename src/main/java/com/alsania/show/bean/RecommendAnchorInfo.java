/*
 * Parses a JSON array of recommended anchors into RecommendAnchorInfo objects, each holding
 * profile data, live state and follow relation behind getters and setters. jsonToBean walks the
 * array, copies each known key through its setter and appends the finished object. Fields are
 * filled only there; the getters just read them back. A null array gives an empty list.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendAnchorInfo {

	private String avatar; // 主播头像
	private String nickname;// 用户昵称
	private int roomid;
	private String showid; // 秀号
	private String verified;// 是否为主播
	private String location;// 地址
	private String uid;// useid
	private String gender; // 性别
	private String level_url;// 等级
	private int grade;// 用户等级
	private String greeting; // 签名
	/**
	 * Copied as an int from "live_status"; it is 0 when the key is missing, and this class gives
	 * the value no meaning.
	 */
	private int live_status;
	private int member_num;// 在线人数
	private String show_duration; // 开播时长
	private String big_avatar;// 大头像地址
	/**
	 * replay_id and visit_count come from the keys of the same names and default to 0.
	 */
	private int replay_id;
	private String verified_reason; // 认证理由
	private int visit_count;
	/**
	 * Stored as the raw long from "end_dt", with no unit conversion; it is 0 when missing.
	 */
	private long end_dt; // 秀结束时间
	private String intro; // 秀意图
	private int relation;// 是否关注：0未关注，1已关注

	public static ArrayList<RecommendAnchorInfo> jsonToBean(JSONArray array) {

		ArrayList<RecommendAnchorInfo> recommendAnchorInfos = new ArrayList<RecommendAnchorInfo>();
		// Only null is checked; an empty array simply skips the loop and returns an empty list.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Each element has its own try, so an exception while reading one entry is printed
				// and that entry dropped, and the loop goes on to the next. One such case is a
				// non-object element that leaves json null.
				try {
					RecommendAnchorInfo recommendAnchorInfo = new RecommendAnchorInfo();
					JSONObject json = array.optJSONObject(i);
					recommendAnchorInfo.setAvatar(json.optString("avatar"));
					recommendAnchorInfo.setNickname(json.optString("nickname"));
					recommendAnchorInfo.setRoomid(json.optInt("roomid"));
					recommendAnchorInfo.setShowid(json.optString("showid"));
					recommendAnchorInfo.setVerified(json.optString("verified"));
					recommendAnchorInfo.setLocation(json.optString("location"));
					recommendAnchorInfo.setUid(json.optString("uid"));
					recommendAnchorInfo.setGender(json.optString("gender"));
					recommendAnchorInfo.setGreeting(json.optString("greeting"));
					// grade is read as an int, while level_url, gender and uid are read as
					// strings.
					recommendAnchorInfo.setGrade(json.optInt("grade"));
					recommendAnchorInfo.setLevel_url(json.optString("level_url"));
					recommendAnchorInfo.setLive_status(json.optInt("live_status"));
					recommendAnchorInfo.setMember_num(json.optInt("member_num"));
					recommendAnchorInfo.setShow_duration(json
							.optString("show_duration"));
					recommendAnchorInfo.setBig_avatar(json
							.optString("big_avatar"));
					recommendAnchorInfo.setReplay_id(json.optInt("replay_id"));
					recommendAnchorInfo.setVerified_reason(json
							.optString("verified_reason"));
					recommendAnchorInfo.setVisit_count(json
							.optInt("visit_count"));
					// optLong is used here, so values beyond int range are kept intact.
					recommendAnchorInfo.setEnd_dt(json.optLong("end_dt"));
					recommendAnchorInfo.setIntro(json.optString("intro"));
					recommendAnchorInfo.setRelation(json.optInt("relation"));
					// The object is added only after every setter has run, so an entry that fails
					// midway is never added half-filled.
					recommendAnchorInfos.add(recommendAnchorInfo);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return recommendAnchorInfos;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getBig_avatar() {
		return big_avatar;
	}

	public long getEnd_dt() {
		return end_dt;
	}

	public String getGender() {
		return gender;
	}

	public int getGrade() {
		return grade;
	}

	public String getGreeting() {
		return greeting;
	}

	public String getIntro() {
		return intro;
	}

	public String getLevel_url() {
		return level_url;
	}

	public int getLive_status() {
		return live_status;
	}

	public String getLocation() {
		return location;
	}

	public int getMember_num() {
		return member_num;
	}

	public String getNickname() {
		return nickname;
	}

	public int getRelation() {
		return relation;
	}

	public int getReplay_id() {
		return replay_id;
	}

	public int getRoomid() {
		return roomid;
	}

	public String getShow_duration() {
		return show_duration;
	}

	public String getShowid() {
		return showid;
	}

	public String getUid() {
		return uid;
	}

	public String getVerified() {
		return verified;
	}

	public String getVerified_reason() {
		return verified_reason;
	}

	public int getVisit_count() {
		return visit_count;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBig_avatar(String big_avatar) {
		this.big_avatar = big_avatar;
	}

	public void setEnd_dt(long end_dt) {
		this.end_dt = end_dt;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setGreeting(String greeting) {
		this.greeting = greeting;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setLevel_url(String level_url) {
		this.level_url = level_url;
	}

	public void setLive_status(int live_status) {
		this.live_status = live_status;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setMember_num(int member_num) {
		this.member_num = member_num;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public void setReplay_id(int replay_id) {
		this.replay_id = replay_id;
	}

	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}

	public void setShow_duration(String show_duration) {
		this.show_duration = show_duration;
	}

	public void setShowid(String showid) {
		this.showid = showid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setVerified(String verified) {
		this.verified = verified;
	}

	public void setVerified_reason(String verified_reason) {
		this.verified_reason = verified_reason;
	}

	public void setVisit_count(int visit_count) {
		this.visit_count = visit_count;
	}
}
