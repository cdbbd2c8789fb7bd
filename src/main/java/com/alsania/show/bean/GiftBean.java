/*
 * Turns gift JSON into lists of GiftBean, a GiftItem subclass, in two ways. jsonToBean(String,
 * JSONObject) reads every field straight from the "gifts" array of a response. jsonToSJBean and
 * jsonToBean(JSONArray) read only giftid and gift_num from each entry and fill the rest from the
 * "gifts" resource through ResourceManager, keyed on "giftid". All three return a new list, which
 * is empty when the array is absent or empty, and keep no state between calls.
 */
package com.alsania.show.bean;

import com.alsania.resource.ResourceManager;

import app.gift.model.GiftItem;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftBean extends GiftItem implements Serializable {

	/**
	 * The event_type argument is not read; only obj's "gifts" array is used. Missing keys fall
	 * back to org.json defaults: "" for strings and 0 for numbers.
	 */
	public static ArrayList<GiftBean> jsonToBean(String event_type, JSONObject obj) {
		ArrayList<GiftBean> gifts = new ArrayList<GiftBean>();
		JSONArray gifts_json = obj.optJSONArray("gifts");
		if (gifts_json != null && gifts_json.length() > 0) {
			for (int i = 0; i < gifts_json.length(); i++) {
				GiftBean giftBean = new GiftBean();
				JSONObject object = gifts_json.optJSONObject(i);
				// 礼物具体信息
				giftBean.setNote(object.optString("note"));
				// 礼物id
				giftBean.setId(object.optString("giftid"));
				// 礼物价格
				giftBean.setPrice(object.optString("price"));
				// 礼物名字
				giftBean.setName(object.optString("name"));
				// 房间礼物预览图片
				giftBean.setViewUrl(object.optString("viewUrl"));
				// 全部礼物使用图片
				giftBean.setPic_url(object.optString("pic_url"));
				// 礼物数量
				giftBean.setGiftNum(object.optInt("gift_num"));
				giftBean.setOriginalUrl(object.optString("originalUrl"));
				// "subcategory" is stored as type, so a type of 0 also results when the key is
				// absent.
				giftBean.setType(object.optInt("subcategory"));
				gifts.add(giftBean);

			}

		}
		return gifts;
	}

	/**
	 * Entries are typed as GiftItem but built as GiftBean. Unlike jsonToBean(JSONArray), this
	 * method also fills bannerTemplateId.
	 */
	public static ArrayList<GiftItem> jsonToSJBean(JSONArray array) {
		ArrayList<GiftItem> gifts = new ArrayList<GiftItem>();
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				GiftItem giftBean = new GiftBean();
				JSONObject object = array.optJSONObject(i);
				// 礼物id
				giftBean.setId(object.optString("giftid"));
				// 礼物数量
				giftBean.setGiftNum(object.optInt("gift_num"));
				// Each lookup uses the id set just above, so setId must stay first; every later
				// field depends on it.
				giftBean.setOriginalUrl(ResourceManager.getResourceString("gifts", "giftid", giftBean.getId(), "originalUrl"));
				// 礼物具体信息
				giftBean.setNote(ResourceManager.getResourceString("gifts", "giftid", giftBean.getId(), "note"));
				// 礼物价格
				giftBean.setPrice(ResourceManager.getResourceInt("gifts", "giftid", giftBean.getId(), "price") + "");
				// 礼物名字
				giftBean.setName(ResourceManager.getResourceString("gifts", "giftid", giftBean.getId(), "name"));
				// 房间礼物预览图片
				giftBean.setViewUrl(ResourceManager.getResourceString("gifts", "giftid", giftBean.getId(), "viewUrl"));
				// 全部礼物使用图片
				giftBean.setPic_url(ResourceManager.getResourceString("gifts", "giftid", giftBean.getId(), "url"));
				giftBean.setType(ResourceManager.getResourceInt("gifts", "giftid", giftBean.getId(), "subcategory"));
				giftBean.setBannerTemplateId(ResourceManager.getResourceInt("gifts", "giftid", giftBean.getId(), "bannerTemplateId"));
				gifts.add(giftBean);
			}

		}
		return gifts;
	}

	/**
	 * Follows the same resource-backed path as jsonToSJBean but returns GiftBean and leaves
	 * bannerTemplateId unset.
	 */
	public static ArrayList<GiftBean> jsonToBean(JSONArray array) {
		ArrayList<GiftBean> gifts = new ArrayList<GiftBean>();
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				GiftBean giftBean = new GiftBean();
				JSONObject object = array.optJSONObject(i);
				// 礼物id
				giftBean.setId(object.optString("giftid"));
				// 礼物数量
				giftBean.setGiftNum(object.optInt("gift_num"));
				giftBean.setOriginalUrl(ResourceManager.getResourceString("gifts", "giftid", giftBean.getId(), "originalUrl"));
				// 礼物具体信息
				giftBean.setNote(ResourceManager.getResourceString("gifts", "giftid", giftBean.getId(), "note"));
				// 礼物价格
				giftBean.setPrice(ResourceManager.getResourceInt("gifts", "giftid", giftBean.getId(), "price") + "");
				// 礼物名字
				giftBean.setName(ResourceManager.getResourceString("gifts", "giftid", giftBean.getId(), "name"));
				// 房间礼物预览图片
				giftBean.setViewUrl(ResourceManager.getResourceString("gifts", "giftid", giftBean.getId(), "viewUrl"));
				// 全部礼物使用图片
				giftBean.setPic_url(ResourceManager.getResourceString("gifts", "giftid", giftBean.getId(), "url"));
				giftBean.setType(ResourceManager.getResourceInt("gifts", "giftid", giftBean.getId(), "subcategory"));
				gifts.add(giftBean);
			}

		}
		return gifts;
	}

}
