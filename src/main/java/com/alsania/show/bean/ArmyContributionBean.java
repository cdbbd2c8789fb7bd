/*
 * Builds a contribution ranking list from the "rankDataList" array of a JSON response. Each
 * element becomes one bean holding a user id, army name, nickname, avatar, rank, total
 * contribution and badge image. Values come from opt lookups, so absent keys become 0 or empty
 * strings. Each element is parsed in its own try block, so a bad element is logged and skipped
 * while the rest still go into the list in array order.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description 军队贡献榜
 * 
 */
public class ArmyContributionBean implements Serializable {
	private String armyName; // 军队名字
	private String avatar; // 用户头像
	private String nickName; // 用户昵称
	private String normalImage; // 勋章
	/**
	 * Taken from the response as given; it is not computed from the element's position in the
	 * list.
	 */
	private int rank; // 排名
	private int totalContribution; // 用户贡献值
	private int uid; // 用户iD

	/**
	 * Returns an empty list when jsonObject is null or has no "rankDataList" array; only per-item
	 * failures are caught.
	 */
	public static ArrayList<ArmyContributionBean> jsonToContributionBean(
			JSONObject jsonObject) throws JSONException {
		ArrayList<ArmyContributionBean> list = new ArrayList<ArmyContributionBean>();
		if (jsonObject != null) {
			JSONArray mlist = jsonObject.optJSONArray("rankDataList");
			JSONObject item = null;
			for (int i = 0; mlist != null && i < mlist.length(); i++) {
				// Because each element has its own try, a non-object element makes optJSONObject
				// return null. The next call then throws inside the try, its stack trace is
				// printed and the loop moves on, so the list can be shorter than the array.
				try {
					ArmyContributionBean bean = new ArmyContributionBean();
					item = mlist.optJSONObject(i);
					bean.setUid(item.optInt("uid"));
					bean.setArmyName(item.optString("armyName"));
					bean.setNickName(item.optString("nickName"));
					bean.setAvatar(item.optString("avatar"));
					bean.setRank(item.optInt("rank"));
					// Read from the key "toltalContribution"; if the response has no key with that
					// exact spelling, optInt leaves totalContribution at 0.
					bean.setTotalContribution(item.optInt("toltalContribution"));
					bean.setNormalImage(item.optString("normalImage"));
					list.add(bean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return list;
		}

	public String getArmyName() {
		return armyName;
		}

	public String getAvatar() {
		return avatar;
		}

	public String getNickName() {
		return nickName;
		}

	public String getNormalImage() {
		return normalImage;
		}

	public int getRank() {
		return rank;
		}

	public int getTotalContribution() {
		return totalContribution;
		}

	public int getUid() {
		return uid;
		}

	public void setArmyName(String armyName) {
		this.armyName = armyName;
		}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
		}

	public void setNickName(String nickName) {
		this.nickName = nickName;
		}

	public void setNormalImage(String normalImage) {
		this.normalImage = normalImage;
		}

	public void setRank(int rank) {
		this.rank = rank;
		}

	public void setTotalContribution(int totalContribution) {
		this.totalContribution = totalContribution;
		}

	public void setUid(int uid) {
		this.uid = uid;
		}

}
