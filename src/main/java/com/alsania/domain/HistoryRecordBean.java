/*
 * Groups past live rooms under a date string and converts a JSON array of room objects into
 * RecommendAnchorInfo items. The static parser builds and returns a new list without touching date
 * or rooms on any instance.
 */
package com.alsania.domain;

import com.alsania.show.bean.RecommendAnchorInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史直播
 */
public class HistoryRecordBean implements Serializable {

	private String date;
	private List<RecommendAnchorInfo> rooms;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<RecommendAnchorInfo> getRooms() {
		return rooms;
	}

	public void setRooms(List<RecommendAnchorInfo> rooms) {
		this.rooms = rooms;
	}

	/**
	 * 解析历史直播房间列表数据
	 */
	public static ArrayList<RecommendAnchorInfo> jsonToBean(JSONArray roomArray) {

		// The list is created before the null check, so a null array yields an empty list, never
		// null.
		ArrayList<RecommendAnchorInfo> arrayList = new ArrayList<RecommendAnchorInfo>();

		if (roomArray != null) {
			for (int i = 0; i < roomArray.length(); i++) {
				// Each element is parsed in its own try, so a failing element is skipped and the
				// rest still load. A non-object element makes optJSONObject return null, and the
				// first optString then throws NullPointerException, so the catch drops just that
				// element.
				try {
					RecommendAnchorInfo showRoomInfo = new RecommendAnchorInfo();
					JSONObject item = roomArray.optJSONObject(i);
					showRoomInfo.setAvatar(item.optString("avatar"));
					showRoomInfo.setNickname(item.optString("nickname"));
					showRoomInfo.setRoomid(item.optInt("roomid"));
					showRoomInfo.setShowid(item.optString("showid"));
					showRoomInfo.setVerified(item.optString("verified"));
					showRoomInfo.setLocation(item.optString("location"));
					showRoomInfo.setUid(item.optString("uid"));
					showRoomInfo.setGender(item.optString("gender"));
					showRoomInfo.setGreeting(item.optString("greeting"));
					showRoomInfo.setGrade(item.optInt("grade"));
					showRoomInfo.setLevel_url(item.optString("level_url"));
					showRoomInfo.setLive_status(item.optInt("live_status"));
					showRoomInfo.setMember_num(item.optInt("member_num"));
					showRoomInfo.setShow_duration(item.optString("show_duration"));
					showRoomInfo.setBig_avatar(item.optString("big_avatar"));
					showRoomInfo.setReplay_id(item.optInt("replay_id"));
					showRoomInfo.setVerified_reason(item.optString("verified_reason"));
					showRoomInfo.setVisit_count(item.optInt("visit_count"));
					// end_dt is read as a long, unlike the other numbers, which use optInt.
					showRoomInfo.setEnd_dt(item.optLong("end_dt"));
					showRoomInfo.setIntro(item.optString("intro"));
					showRoomInfo.setRelation(item.optInt("relation"));

					arrayList.add(showRoomInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		return arrayList;
	}
}
