/*
 * Parses the "ddzItems" array of a JSON message into user records. It returns them with the entry
 * whose roomId equals the given room first, followed by the rest sorted by ascending roomId. The
 * ordering relies on compareTo, which compares roomId alone.
 */
package com.alsania.domain.pk;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class PKFKUserInfo implements Comparable<PKFKUserInfo>{
	
	private String nickname;
	private int money;
	private int uid; 
	private String avatar;
	private int roomId;
	private String levelDef;
	private int colorId;
	private int isLandlord;//是否是地主
	private int isCoward;//胆小鬼
	private String roleName;
	
	/**
	 * Any exception, such as a missing or non-array "ddzItems", yields an empty list. A successful
	 * parse always returns at least one element.
	 */
	public static ArrayList<PKFKUserInfo> jsonToData(JSONObject json, int roomId) {
		try {
			// Starts as a blank record, so if no item matches roomId, index 0 holds an object with
			// null strings and zero ints.
			PKFKUserInfo end = new PKFKUserInfo();
			JSONArray array = json.getJSONArray("ddzItems");
			ArrayList<PKFKUserInfo> users = new ArrayList<PKFKUserInfo>();
			for(int i=0; i<array.length();i++){
				JSONObject obj = array.getJSONObject(i);
				PKFKUserInfo info = new PKFKUserInfo();
				info.setAvatar(obj.optString("avatar"));
				info.setColorId(obj.optInt("colorId"));
				info.setIsCoward(obj.optInt("isCoward"));
				info.setLevelDef(obj.optString("levelDef"));
				info.setMoney(obj.optInt("money"));
				info.setNickname(obj.optString("nickname"));
				info.setRoomId(obj.optInt("roomId"));
				info.setUid(obj.optInt("uid"));
				info.setIsLandlord(obj.optInt("isLandlord"));
				info.setRoleName(obj.optString("roleName"));
				
				// When several items share the requested roomId, only the last one is kept, and
				// the earlier ones are not added to the list.
				if(info.getRoomId() == roomId){
					end = info;
				} else {
					users.add(info);
				}
			}
			// The list is sorted before the matched record is inserted, so that record stays at
			// index 0. Example: roomId 5 with items for rooms 9, 5 and 3 gives rooms [5, 3, 9].
			Collections.sort(users);
			users.add(0,end);
			return users;
		} catch (Exception e) {
			return new ArrayList<PKFKUserInfo>();
		}
		
	}
	
	
	
	

	public String getAvatar() {
		return avatar;
	}




	public int getColorId() {
		return colorId;
	}




	public int getIsCoward() {
		return isCoward;
	}




	public int getIsLandlord() {
		return isLandlord;
	}




	public String getLevelDef() {
		return levelDef;
	}




	public int getMoney() {
		return money;
	}




	public String getNickname() {
		return nickname;
	}




	public String getRoleName() {
		return roleName;
	}




	public int getRoomId() {
		return roomId;
	}




	public int getUid() {
		return uid;
	}




	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}




	public void setColorId(int colorId) {
		this.colorId = colorId;
	}




	public void setIsCoward(int isCoward) {
		this.isCoward = isCoward;
	}




	public void setIsLandlord(int isLandlord) {
		this.isLandlord = isLandlord;
	}




	public void setLevelDef(String levelDef) {
		this.levelDef = levelDef;
	}




	public void setMoney(int money) {
		this.money = money;
	}




	public void setNickname(String nickname) {
		this.nickname = nickname;
	}




	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}




	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}




	public void setUid(int uid) {
		this.uid = uid;
	}

	@Override
	public int compareTo(PKFKUserInfo userInfo) {
		// Orders by roomId ascending through subtraction. Equal rooms compare as 0, so
		// Collections.sort, being stable, keeps their input order.
		return roomId - userInfo.getRoomId();
	}

}
