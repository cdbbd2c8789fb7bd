/*
 * Turns the "entities" array of a ranking response into a list of PKListBean rows with public
 * fields.
 */
package com.alsania.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PKListBean {
	/**
	 * Fields are public and are assigned directly by jsonToBean, which uses no setters.
	 */
	public int roomid;
	public int uid;
	public int calRank;
	public int rankValue;
	public int id;
	public String nickname;
	public String avatar;
	public String gradeIcon;
	public String gradeName;
	public int liveStatus;
	
	
	public PKListBean(){
		
	}
	
	/**
	 * Returns a new list on each call and never null: a null object or a missing "entities" array
	 * yields an empty list. Keys absent from an entry become 0 or the empty string, and entries
	 * keep the array's order.
	 */
	public static ArrayList<PKListBean> jsonToBean(JSONObject object)
			throws JSONException {
		ArrayList<PKListBean> pkList = new ArrayList<PKListBean>();
		PKListBean pkListBean;
		if (object != null) {
			JSONArray cardArray = object.optJSONArray("entities");
			if (cardArray != null) {
				for (int i = 0; i < cardArray.length(); i++) {
					pkListBean = new PKListBean();
					JSONObject itemObject = cardArray.optJSONObject(i);
					pkListBean.roomid = itemObject.optInt("roomid");
					pkListBean.uid = itemObject.optInt("uid");
					pkListBean.nickname = itemObject.optString("nickname");
					pkListBean.avatar = itemObject.optString("avatar");
					pkListBean.rankValue = itemObject.optInt("rankValue");
					pkListBean.calRank = itemObject.optInt("calRank");
					pkListBean.gradeIcon = itemObject.optString("gradeIcon");
					pkListBean.liveStatus = itemObject.optInt("liveStatus");
					pkListBean.gradeName = itemObject.optString("gradeName");
					pkListBean.id = itemObject.optInt("id");
					pkList.add(pkListBean);
				}
			}
		}
		return pkList;
	}
}
