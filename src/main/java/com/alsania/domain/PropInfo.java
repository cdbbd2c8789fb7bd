/*
 * Serializable model of a prop, parsed from JSON by jsonToBean with two fallback rules. The price
 * comes from "money" when present, else from "spend", and the VIP level comes from "vip_level",
 * else from "vip_allowed". Equals and hashCode use the same thirteen fields and leave out duration
 * and renew_price. Two props that differ only in those two fields are therefore equal and collapse
 * into one entry in a HashSet or map key. Null input returns null; malformed JSON returns an
 * object with default fields.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 道具信息
 */
public class PropInfo implements Serializable{

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1111L;
	private int admin_pid;    //道具id
	private int category;     //道具类型
	private String descr;     //道具描述
	private String image;     //道具图片url
	private String name;      //道具名称
	private int own_num;      //拥有的数量
	private String preview_image;
	/**
	 * Stored as text because the parser reads it with optString; a numeric 3 in the JSON arrives
	 * as "3", and equals compares that text.
	 */
	private String recent_num;
	private int spend;
	private int sub_category;  //道具布局子类型
	private String unit;                //道具计量单位
	private int valid;
	private int vip_level; 	//vip等级
	private int duration;   //播放时间
	private int renew_price;//坐骑道具续费

	/**
	 * A missing key gives 0 for ints and "" for strings; only the two fallback pairs below choose
	 * between keys.
	 */
	public static PropInfo jsonToBean(String result) {
		PropInfo propInfo = null;
		if (result != null) {
			propInfo = new PropInfo();
			try {
				JSONObject jsonObject = new JSONObject(result);
				propInfo.setAdmin_pid(jsonObject.optInt("admin_pid")); // 道具id
				propInfo.setName(jsonObject.optString("name"));
				propInfo.setImage(jsonObject.optString("image"));
				// 优先取money，没有时取spend
				if (jsonObject.isNull("money")) {
					propInfo.setSpend(jsonObject.optInt("spend"));
				}else {
					propInfo.setSpend(jsonObject.optInt("money"));
				}
				propInfo.setRenew_price(jsonObject.optInt("renew_price")); // 续费价格
				propInfo.setDescr(jsonObject.optString("descr"));
				propInfo.setValid(jsonObject.optInt("valid"));
				propInfo.setUnit(jsonObject.optString("unit"));
				propInfo.setCategory(jsonObject.optInt("category"));
				propInfo.setSub_category(jsonObject.optInt("sub_category"));
				// 优先取vip_level，没有时取vip_allowed
				if (jsonObject.isNull("vip_level")) {
					propInfo.setVip_level(jsonObject.optInt("vip_allowed"));
				}else {
					propInfo.setVip_level(jsonObject.optInt("vip_level"));
				}
				propInfo.setOwn_num(jsonObject.optInt("own_num")); // 拥有道具的个数
				propInfo.setRecent_num(jsonObject.optString("recent_num"));
				propInfo.setPreview_image(jsonObject.optString("preview_image"));
				propInfo.setDuration(jsonObject.optInt("duration"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return propInfo;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PropInfo other = (PropInfo) obj;
		if (admin_pid != other.admin_pid)
			return false;
		if (category != other.category)
			return false;
		if (descr == null) {
			if (other.descr != null)
				return false;
		} else if (!descr.equals(other.descr))
			return false;
		if (image == null) {
			if (other.image != null)
				return false;
		} else if (!image.equals(other.image))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (own_num != other.own_num)
			return false;
		if (preview_image == null) {
			if (other.preview_image != null)
				return false;
		} else if (!preview_image.equals(other.preview_image))
			return false;
		if (recent_num == null) {
			if (other.recent_num != null)
				return false;
		} else if (!recent_num.equals(other.recent_num))
			return false;
		if (spend != other.spend)
			return false;
		if (sub_category != other.sub_category)
			return false;
		if (unit == null) {
			if (other.unit != null)
				return false;
		} else if (!unit.equals(other.unit))
			return false;
		if (valid != other.valid)
			return false;
		if (vip_level != other.vip_level)
			return false;
		return true;
	}

	public int getAdmin_pid() {
		return admin_pid;
	}

	public int getCategory() {
		return category;
	}

	public String getDescr() {
		return descr;
	}

	public int getDuration() {
		return duration;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public int getOwn_num() {
		return own_num;
	}

	public String getPreview_image() {
		return preview_image;
	}

	public String getRecent_num() {
		return recent_num;
	}

	public int getRenew_price() {
		return renew_price;
	}

	public int getSpend() {
		return spend;
	}

	public int getSub_category() {
		return sub_category;
	}

	public String getUnit() {
		return unit;
	}

	public int getValid() {
		return valid;
	}

	public int getVip_level() {
		return vip_level;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + admin_pid;
		result = prime * result + category;
		result = prime * result + ((descr == null) ? 0 : descr.hashCode());
		result = prime * result + ((image == null) ? 0 : image.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + own_num;
		result = prime * result + ((preview_image == null) ? 0 : preview_image.hashCode());
		result = prime * result + ((recent_num == null) ? 0 : recent_num.hashCode());
		result = prime * result + spend;
		result = prime * result + sub_category;
		result = prime * result + ((unit == null) ? 0 : unit.hashCode());
		result = prime * result + valid;
		result = prime * result + vip_level;
		return result;
	}

	public void setAdmin_pid(int admin_pid) {
		this.admin_pid = admin_pid;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOwn_num(int own_num) {
		this.own_num = own_num;
	}

	public void setPreview_image(String preview_image) {
		this.preview_image = preview_image;
	}

	public void setRecent_num(String recent_num) {
		this.recent_num = recent_num;
	}

	public void setRenew_price(int renew_price) {
		this.renew_price = renew_price;
	}

	public void setSpend(int spend) {
		this.spend = spend;
	}

	public void setSub_category(int sub_category) {
		this.sub_category = sub_category;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public void setVip_level(int vip_level) {
		this.vip_level = vip_level;
	}

}
