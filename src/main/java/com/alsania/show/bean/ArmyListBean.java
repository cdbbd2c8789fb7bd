/*
 * Parses the "rankList" array of an army ranking response into one ArmyListBean per element, in
 * array order. Each bean covers the army id, ranking entry id, level and level-name index, icon,
 * badge, contribution value, rank, and the anchor's room, nickname and image. Values come through
 * opt lookups, so missing keys become 0 or empty strings. Only jsonToBean can set armyLevel and
 * nickName, because their setters are private; callers can still change the other fields after
 * parsing.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 军队排行榜
 * 
 */
public class ArmyListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int showArmyGroupId; // 军团ID
	private int id; // 排行id
	private int levelNumShow; // 等级名称（“0”——“灯火戎生”“1”——“崛起之光”“2”——“日路诸天”“3”——“云龙相从”“4”——“虎步沙场”“5”——“千骑擂鼓”“6”——“万军汇集”）
	private String armyIconUrl; // 军队图标；
	private int armyLevel; // 军队等级；
	private String armyName; // 军队名称；
	private String badgeUrl; // 优秀主播守护的军队或无
	private int conValue; // 贡献值；
	private int rank; // 主播守护的军队后的排名
	private int roomId;
	private String anchorUrl;
	private String nickName;
	public static ArrayList<ArmyListBean> jsonToBean(JSONObject jsonObject)
			throws JSONException {
		ArrayList<ArmyListBean> list = new ArrayList<ArmyListBean>();
		if (jsonObject != null) {
			JSONArray mlist = jsonObject.optJSONArray("rankList");
			// The array null test wraps the loop, so a missing "rankList" returns the empty list
			// created above.
			if (mlist != null) {
				JSONObject item = null;
				for (int i = 0; i < mlist.length(); i++) {
					ArmyListBean bean = new ArmyListBean();
					// For a non-object element optJSONObject returns null. The following calls
					// then throw out of jsonToBean, and the entries already parsed are lost with
					// the list.
					item = mlist.optJSONObject(i);
					bean.setArmyIconUrl(item.optString("armyIconUrl"));
					bean.setArmyLevel(item.optInt("armyLevel"));
					bean.setArmyName(item.optString("armyName"));
					bean.setBadgeUrl(item.optString("badgeUrl"));
					bean.setConValue(item.optInt("conValue"));
					bean.setId(item.optInt("id"));
					bean.setRank(item.optInt("rank"));
					bean.setShowArmyGroupId(item.optInt("showArmyGroupId"));
					// Only the numeric index is stored; the level names listed on the field are
					// not looked up here.
					bean.setLevelNumShow(item.optInt("levelNumShow"));
					bean.setNickName(item.optString("nickName"));
					bean.setAnchorUrl(item.optString("anchorUrl"));
					bean.setRoomId(item.optInt("roomId"));
					list.add(bean);
				}
			}
		}
		return list;
		}

	public String getAnchorUrl() {
		return anchorUrl;
	}

	public String getArmyIconUrl() {
		return armyIconUrl;
		}

	public int getArmyLevel() {
		return armyLevel;
		}

	public String getArmyName() {
		return armyName;
		}

	public String getBadgeUrl() {
		return badgeUrl;
		}

	public int getConValue() {
		return conValue;
		}

	public int getId() {
		return id;
		}

	public int getLevelNumShow() {
		return levelNumShow;
		}

	public String getNickName() {
		return nickName;
	}

	public int getRank() {
		return rank;
		}

	public int getRoomId() {
		return roomId;
	}

	public int getShowArmyGroupId() {
		return showArmyGroupId;
		}

	public void setAnchorUrl(String anchorUrl) {
		this.anchorUrl = anchorUrl;
	}

	public void setArmyIconUrl(String armyIconUrl) {
		this.armyIconUrl = armyIconUrl;
		}

	/**
	 * Private, so armyLevel can only be set by jsonToBean; other classes can only read it.
	 */
	private void setArmyLevel(int armyLevel) {
		this.armyLevel = armyLevel;
		}

	public void setArmyName(String armyName) {
		this.armyName = armyName;
		}

	public void setBadgeUrl(String badgeUrl) {
		this.badgeUrl = badgeUrl;
		}

	public void setConValue(int conValue) {
		this.conValue = conValue;
		}

	public void setId(int id) {
		this.id = id;
		}

	public void setLevelNumShow(int levelNumShow) {
		this.levelNumShow = levelNumShow;
		}

	/**
	 * Private like setArmyLevel, so nickName comes only from the "nickName" key during parsing.
	 */
	private void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setRank(int rank) {
		this.rank = rank;
		}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setShowArmyGroupId(int showArmyGroupId) {
		this.showArmyGroupId = showArmyGroupId;
		}
}
