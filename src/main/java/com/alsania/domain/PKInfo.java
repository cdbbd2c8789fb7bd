/*
 * Builds a PK state snapshot from a message object whose "dataJson" field holds a second JSON
 * document encoded as a string. The constructor parses that string once and copies scalar fields
 * from its "pkData" object. It reads "showTime" from the document's top level and turns each
 * element of the "items" array into a PKAnchorInfo in a list. A missing key leaves its field at
 * the opt default (0 or the empty string), and a dataJson that fails to parse leaves every field
 * at its Java default. After construction the object is a plain holder with getters and setters.
 */
package com.alsania.domain;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PKInfo {
	private int pkId;
	private int roomId;
	private int status;
	private int time;  // 距离下场PK时间 或 倒计时
	private String level;
	private String nickname;
	private String avatar;
	private int pkType; // 0 单人PK 1，2，3 双人PK对战模式
	private int toRoomIds; // PK对方房间ID
	private String pkTypeName; // PK策划名称
	private int pkRestShowTime; // PK休息时显示的字"展示,排位"
	private int pkRestTime; // PK小休多长时间
	private int showTime; // 展示多长时间
	private int firstUid;    // 第一个上场主播id
	private String firstAvatar; // 第一个上场主播头像
	private String firstNickname; // 第一个上场主播名字
	private int firstUserCountDownSeconds; // 第一个上场主播倒计时
	private int firstUserDisplaySeconds;   // 第一个上场主播展示时间名
	private int pkGrade; //PK等级 1个小皇冠 2个小皇冠 1个大皇冠 50元宝以上才有
	private int refCmId;// 扩展字段
	private String crossPlatform;//跨平台
	/**
	 * Stays null unless the parsed document has an "items" array; an empty array gives an empty
	 * list, not null.
	 */
	private ArrayList<PKAnchorInfo> pkAnchorInfoList;

	/**
	 * Every assignment happens inside the try block, so when parsing fails the instance is still
	 * built, with fields left at 0 and null.
	 */
	public PKInfo(JSONObject jsonObject) {
		// The payload is parsed as is; the parser accepts both single- and double-quoted strings,
		// so an apostrophe inside a nickname or other text value is kept as text.
		String dataJson = jsonObject.optString("dataJson");
		JSONObject object = null;
		try {
			object = new JSONObject(dataJson);
			// Only the JSONObject constructor above can throw here; the opt calls return defaults
			// instead, so once parsing succeeds a missing key gives 0 or the empty string rather
			// than aborting.
			JSONObject pkDataObject = object.optJSONObject("pkData");
			if (pkDataObject != null) {
				setPkId(pkDataObject.optInt("pkId"));
				setRoomId(pkDataObject.optInt("roomId"));
				setStatus(pkDataObject.optInt("status"));
				setLevel(pkDataObject.optString("level"));
				setNickname(pkDataObject.optString("nickname"));
				setAvatar(pkDataObject.optString("avatar"));
				setTime(pkDataObject.optInt("time"));
				setPkType(pkDataObject.optInt("pkType"));
				setToRoomIds(pkDataObject.optInt("toRoomIds"));
				setPkTypeName(pkDataObject.optString("pkTypeName"));
				setPkRestShowTime(pkDataObject.optInt("pkRestShowTime"));
				setPkRestTime(pkDataObject.optInt("pkRestTime"));
				// showTime is read from the top level of the parsed document, beside pkData rather
				// than inside it, yet it is only set when pkData is present.
				setShowTime(object.optInt("showTime"));
				setFirstUid(pkDataObject.optInt("firstUid"));
				setFirstAvatar(pkDataObject.optString("firstAvatar"));
				setFirstNickname(pkDataObject.optString("firstNickname"));
				setFirstUserCountDownSeconds(pkDataObject.optInt("firstUserCountDownSeconds"));
				setFirstUserDisplaySeconds(pkDataObject.optInt("firstUserDisplaySeconds"));
				setPkGrade(pkDataObject.optInt("pkGrade"));
				setRefCmId(pkDataObject.optInt("refCmId"));
			}
			// 跨平台
			String crossPlatform = pkDataObject != null ? pkDataObject.optString("crossPlatform") : null;
			if(!TextUtils.isEmpty(crossPlatform)){
				setCrossPlatform(crossPlatform);
			}
			// items is read independently of pkData, so a document with only an items array still
			// fills the anchor list while every pkData field keeps its default.
			JSONArray itemJson = object.optJSONArray("items");
			if (itemJson != null) {
				ArrayList<PKAnchorInfo> pkAnchorInfoList = new ArrayList<PKAnchorInfo>();
				for (int i = 0 ;i < itemJson.length(); i++) {
					JSONObject itemObject = itemJson.optJSONObject(i);
					PKAnchorInfo pkAnchorInfo = new PKAnchorInfo();
					pkAnchorInfo.setNickname(itemObject.optString("nickname"));
					pkAnchorInfo.setAvatar(itemObject.optString("avatar"));
					pkAnchorInfo.setStatus(itemObject.optInt("status"));
					pkAnchorInfo.setCoinUpdateTime(itemObject.optLong("coinUpdateTime"));
					pkAnchorInfo.setLevel(itemObject.optString("level"));
					pkAnchorInfo.setMoney(itemObject.optInt("money"));
					pkAnchorInfo.setRoomId(itemObject.optInt("roomId"));
					pkAnchorInfo.setWinTimes(itemObject.optInt("winTimes"));
					pkAnchorInfoList.add(pkAnchorInfo);
				}
				// The list is built locally and assigned once after the loop, so the field is
				// replaced as a whole rather than appended to.
				setPkAnchorInfoList(pkAnchorInfoList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public int getPkId() {
		return pkId;
	}

	public int getRoomId() {
		return roomId;
	}

	public int getStatus() {
		return status;
	}

	public int getTime() {
		return time;
	}

	public String getLevel() {
		return level;
	}

	public String getNickname() {
		return nickname;
	}

	public void setPkId(int pkId) {
		this.pkId = pkId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public int getPkType() {
		return pkType;
	}

	public void setPkType(int pkType) {
		this.pkType = pkType;
	}
	public int getToRoomIds() {
		return toRoomIds;
	}

	public void setToRoomIds(int toRoomIds) {
		this.toRoomIds = toRoomIds;
	}

	public ArrayList<PKAnchorInfo> getPkAnchorInfoList() {
		return pkAnchorInfoList;
	}

	public void setPkAnchorInfoList(ArrayList<PKAnchorInfo> pkAnchorInfoList) {
		this.pkAnchorInfoList = pkAnchorInfoList;
	}

	public String getPkTypeName() {
		return pkTypeName;
	}

	public void setPkTypeName(String pkTypeName) {
		this.pkTypeName = pkTypeName;
	}

	public int getPkRestShowTime() {
		return pkRestShowTime;
	}

	public void setPkRestShowTime(int pkRestShowTime) {
		this.pkRestShowTime = pkRestShowTime;
	}

	public int getPkRestTime() {
		return pkRestTime;
	}

	public void setPkRestTime(int pkRestTime) {
		this.pkRestTime = pkRestTime;
	}

	public int getShowTime() {
		return showTime;
	}

	public void setShowTime(int showTime) {
		this.showTime = showTime;
	}

	public int getFirstUid() {
		return firstUid;
	}

	public void setFirstUid(int firstUid) {
		this.firstUid = firstUid;
	}

	public String getFirstAvatar() {
		return firstAvatar;
	}

	public void setFirstAvatar(String firstAvatar) {
		this.firstAvatar = firstAvatar;
	}

	public String getFirstNickname() {
		return firstNickname;
	}

	public void setFirstNickname(String firstNickname) {
		this.firstNickname = firstNickname;
	}

	public int getFirstUserCountDownSeconds() {
		return firstUserCountDownSeconds;
	}

	public void setFirstUserCountDownSeconds(int firstUserCountDownSeconds) {
		this.firstUserCountDownSeconds = firstUserCountDownSeconds;
	}

	public int getFirstUserDisplaySeconds() {
		return firstUserDisplaySeconds;
	}

	public void setFirstUserDisplaySeconds(int firstUserDisplaySeconds) {
		this.firstUserDisplaySeconds = firstUserDisplaySeconds;
	}

	public int getPkGrade() {
		return pkGrade;
	}

	public void setPkGrade(int pkGrade) {
		this.pkGrade = pkGrade;
	}
	
	public int getRefCmId() {
		return refCmId;
	}

	public void setRefCmId(int refCmId) {
		this.refCmId = refCmId;
	}
	
	public String getCrossPlatform(){
		return crossPlatform;
	}
	
	public void setCrossPlatform(String crossPlatform){
		this.crossPlatform = crossPlatform;
	}
	
}
