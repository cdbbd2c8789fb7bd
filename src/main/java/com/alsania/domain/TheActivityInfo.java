/*
 * Holds one activity's details, including photo and video upload limits and a list of partners.
 * jsonToActivityInfo fills it from a JSON string: scalar fields first, then the no-activity URL
 * and partner list, but only when those keys hold non-null values.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TheActivityInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int aid;
	private int status;
	private String title;
	private int actionid;
	private String posterimage;
	private String rules;
	private String noActivityUrl;
	private int joinflag;
	private int jointype;
	// 秀照，秀视频性规则
	public int has_photo;
	public int has_video;
	public int min_photo_num;
	public int max_photo_num;
	public int max_video_duration;
	public int min_video_num;
	public int max_video_num;
	private List<FriendInfo> partners;

	/**
	 * Returns null for a null string; invalid JSON prints the exception and returns the record
	 * with defaults, as it exists before parsing starts.
	 */
	public static TheActivityInfo jsonToActivityInfo(String jsonString) {
		JSONObject jo = null;
		TheActivityInfo activityInfo = null;

		if (jsonString != null) {
			activityInfo = new TheActivityInfo();
			try {
				jo = new JSONObject(jsonString);
				activityInfo.setAid(jo.optInt("aid"));
				activityInfo.setStatus(jo.optInt("status"));
				activityInfo.setTitle(jo.optString("title"));
				// Several JSON keys differ from the field names: actionid comes from joinid,
				// posterimage from image and rules from ruleurl.
				activityInfo.setActionid(jo.optInt("joinid"));
				activityInfo.setPosterimage(jo.optString("image"));
				activityInfo.setRules(jo.optString("ruleurl"));
				activityInfo.setJoinflag(jo.optInt("joinflag"));
				activityInfo.setJointype(jo.optInt("jointype"));
				// 秀照，秀视频规则
				activityInfo.has_photo = jo.optInt("has_photo");
				activityInfo.has_video = jo.optInt("has_video");
				activityInfo.max_photo_num = jo.optInt("max_photo_num");
				activityInfo.max_video_duration = jo.optInt("max_video_duration");
				activityInfo.max_video_num = jo.optInt("max_video_num");
				activityInfo.min_video_num = jo.optInt("min_video_num");
				activityInfo.min_photo_num = jo.optInt("min_photo_num");

				
				// Left null when no_act_detail is absent or JSON null, unlike the text fields
				// above, which fall back to an empty string.
				if (!jo.isNull("no_act_detail")) {
					activityInfo.setNoActivityUrl(jo.optString("no_act_detail"));
				}
				// partners stays null if partner is absent or null; if partner exists but is not
				// an array, the list is still set but stays empty.
				if (!jo.isNull("partner")) {
					List<FriendInfo> infoList = new ArrayList<FriendInfo>();
					JSONArray ja = jo.optJSONArray("partner");
					if (ja != null) {
						for (int i = 0; i < ja.length(); i++) {
							JSONObject obj = ja.optJSONObject(i);
							if (obj.toString() == null) {
								continue;
							}
							FriendInfo friendInfo = new FriendInfo();
							friendInfo.setUid(obj.optInt("uid"));
							// nickname and winner_image are copied only when present and non-null;
							// otherwise those setters are not called at all.
							if (!obj.isNull("nickname")) {
								friendInfo.setUsername(obj.optString("nickname"));
							}
							friendInfo.setAvatar(obj.optString("avatar"));
							if (!obj.isNull("winner_image")) {
								friendInfo
								.setWinnerImage(obj.optString("winner_image"));
							}
							infoList.add(friendInfo);
						}
					}
					activityInfo.setPartners(infoList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return activityInfo;
	}

	public int getActionid() {
		return actionid;
	}

	public int getAid() {
		return aid;
	}

	public int getJoinflag() {
		return joinflag;
	}

	public int getJointype() {
		return jointype;
	}

	public String getNoActivityUrl() {
		return noActivityUrl;
	}

	/**
	 * Null when the source JSON had no partner value.
	 */
	public List<FriendInfo> getPartners() {
		return partners;
	}

	public String getPosterimage() {
		return posterimage;
	}

	public String getRules() {
		return rules;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public void setActionid(int actionid) {
		this.actionid = actionid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public void setJoinflag(int joinflag) {
		this.joinflag = joinflag;
	}

	public void setJointype(int jointype) {
		this.jointype = jointype;
	}

	public void setNoActivityUrl(String noActivityUrl) {
		this.noActivityUrl = noActivityUrl;
	}

	public void setPartners(List<FriendInfo> partners) {
		this.partners = partners;
	}

	public void setPosterimage(String posterimage) {
		this.posterimage = posterimage;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
