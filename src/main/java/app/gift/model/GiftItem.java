/*
 * Holds one gift entry parsed from a JSON array, with string fields for id, name, price, note and
 * image addresses, and int fields for count, subcategory type, banner template and selection
 * state. jsonToArrayList builds the list that the pager and grid adapters split into pages and
 * draw. Those adapters reset state to 0 and set it to 1 on the tapped gift.
 */
package app.gift.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftItem implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = 4L;
	private String id;
	private String name;
	private String price;
	private String note;
	private String pic_url;
	private String viewUrl;
	private String originalUrl;
	private String picName;
	/**
	 * jsonToArrayList never sets animType or picName, so they stay null until their setters are
	 * called.
	 */
	private String animType;
	private int bannerTemplateId;
	private int type;
	/**
	 * 0 means not marked; the grid click handler clears every gift on its page to 0, then sets 1
	 * on the tapped one.
	 */
	private int state = 0;
	private int giftNum;

	/**
	 * Returns an empty list, never null, for a null or empty array; otherwise it returns one item
	 * per element, in array order.
	 */
	public static ArrayList<GiftItem> jsonToArrayList(JSONArray array) {
		ArrayList<GiftItem> list = new ArrayList<GiftItem>();

		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				GiftItem gift = new GiftItem();
				JSONObject obj = array.optJSONObject(i);
				// Missing string keys become "", not null: the grid adapters take an empty originalUrl
				// as missing, but their null check on viewUrl never catches it.
				gift.setNote(obj.optString("note"));
				gift.setId(obj.optString("giftid"));
				gift.setPrice(obj.optString("price"));
				gift.setName(obj.optString("name"));
				gift.setViewUrl(obj.optString("viewUrl"));
				gift.setPic_url(obj.optString("pic_url"));
				// A missing int key becomes 0, and a gift count of 0 hides the count badge in the
				// grid.
				gift.setGiftNum(obj.optInt("gift_num"));
				gift.setOriginalUrl(obj.optString("originalUrl"));
				// The JSON key subcategory fills type, which the grid passes on as the gift type
				// when a gift is picked.
				gift.setType(obj.optInt("subcategory"));
				gift.setBannerTemplateId(obj.optInt("bannerTemplateId"));
				list.add(gift);
			}
		}
		return list;
	}

	public String getAnimType() {
		return animType;
	}

	public int getBannerTemplateId() {
		return bannerTemplateId;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNote() {
		return note;
	}

	public String getOriginalUrl() {
		return originalUrl;
	}

	public String getPicName() {
		return picName;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getPrice() {
		return price;
	}

	public int getState() {
		return state;
	}

	public int getType() {
		return type;
	}

	public String getViewUrl() {
		return viewUrl;
	}

	public void setAnimType(String animType) {
		this.animType = animType;
	}

	public void setBannerTemplateId(int bannerTemplateId) {
		this.bannerTemplateId = bannerTemplateId;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setOriginalUrl(String originalUrl) {
		this.originalUrl = originalUrl;
	}

	public void setPicName(String picName) {
		this.picName = picName;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setViewUrl(String viewUrl) {
		this.viewUrl = viewUrl;
	}

}
