/*
 * Holds one gift record as public fields and builds lists of them from three response shapes.
 * "users" carries gift notices with an experience value and a dateline. "receivedGiftList" and
 * "sendedGiftList" carry the user's received and sent gifts, using the uid, giftUrl, giftNum and
 * giftName keys and a preformatted datelineStr. Each parser returns a new list, empty when its
 * array is missing or empty, and missing keys take org.json defaults.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* 礼物
 *
 */
public class GiftNotice {
	/** 经验 */
	public int add_value;
	/** 头像 */
	public String avatar;
	/** 送出时间 */
	public long dateline;
	/** 礼物赠送者uid */
	public int fuid;
	/**
	 * Gift name, taken from "name" in json2Bean and from "giftName" in the other two parsers.
	 */
	public String name;
	/** 赠送者性别 */
	public int gender;
	/** 赠送者昵称 */
	public String nickname;
	/** 礼物图片 */
	public String pic_url;
	/** 礼物数量 */
	public int num;
	/** 价格 */
	public int price;
	/**
	 * 属于我的礼物初次产生的时间
	 */
	public String datelineStr;
	//礼物是否为匿名赠送
	public boolean anonymous;

	public static ArrayList<GiftNotice> json2Bean(JSONObject jsonobject) {
		ArrayList<GiftNotice> notices = new ArrayList<GiftNotice>();
		JSONArray users = jsonobject.optJSONArray("users");
		if (users != null && users.length() > 0) {
			for (int i = 0; i < users.length(); i++) {
				JSONObject object = users.optJSONObject(i);
				GiftNotice notice = new GiftNotice();
				notice.add_value = object.optInt("add_value");
				notice.avatar = object.optString("avatar");
				// The value is scaled by 1000 from seconds to milliseconds, so 1500000000 becomes
				// 1500000000000; a missing key stays 0.
				notice.dateline = object.optLong("dateline") * 1000;
				notice.fuid = object.optInt("fuid");
				notice.gender = object.optInt("gender");
				notice.name = object.optString("name");
				notice.nickname = object.optString("nickname");
				notice.num = object.optInt("num");
				notice.pic_url = object.optString("pic_url");
				notice.price = object.optInt("price");
				notice.anonymous = object.optBoolean("anonymous");
				notices.add(notice);
			}
		}
		return notices;
	}
	/**
	 * 将收获的礼物数据转换成list，属于我的报名礼物
     */
	public static ArrayList<GiftNotice> json2MyGiftBean(JSONObject jsonObject){
		// Here fuid comes from "uid", and dateline is left at 0, with the time held only in
		// datelineStr. add_value and gender are not set.
		ArrayList<GiftNotice> notices=new ArrayList<>();
		JSONArray receivedGiftList=jsonObject.optJSONArray("receivedGiftList");
		if(null!=receivedGiftList&&receivedGiftList.length()>0){
			for (int i = 0; i < receivedGiftList.length(); i++) {
				JSONObject object=receivedGiftList.optJSONObject(i);
				GiftNotice notice=new GiftNotice();
				notice.fuid=object.optInt("uid");
				notice.nickname=object.optString("nickname");
				notice.avatar=object.optString("avatar");
				notice.pic_url=object.optString("giftUrl");
				notice.datelineStr=object.optString("datelineStr");
				notice.num=object.optInt("giftNum");
				notice.name=object.optString("giftName");
				notice.price = object.optInt("price");
				notice.anonymous=object.optBoolean("anonymous");
				notices.add(notice);
			}
		}
		return notices;
	}
	/**
	 * 将礼物数据转换成list，属于我的已送礼物
     */
	public static ArrayList<GiftNotice> json2MySendGiftBean(JSONObject jsonObject){
		// The key mapping is the same as in json2MyGiftBean; only the source array
		// "sendedGiftList" differs.
		ArrayList<GiftNotice> notices=new ArrayList<GiftNotice>();
		JSONArray sendedGiftList=jsonObject.optJSONArray("sendedGiftList");
		if(null!=sendedGiftList&&sendedGiftList.length()>0){
			for (int i = 0; i < sendedGiftList.length(); i++) {
				JSONObject object=sendedGiftList.optJSONObject(i);
				GiftNotice notice=new GiftNotice();
				notice.fuid=object.optInt("uid");
				notice.nickname=object.optString("nickname");
				notice.avatar=object.optString("avatar");
				notice.pic_url=object.optString("giftUrl");
				notice.datelineStr=object.optString("datelineStr");
				notice.num=object.optInt("giftNum");
				notice.name=object.optString("giftName");
				notice.price = object.optInt("price");
				notice.anonymous=object.optBoolean("anonymous");
				notices.add(notice);
			}
		}
		return notices;

	}
}
