/*
 * Parses the "gifttpls" array of a response into GiftTpls objects carrying count, template id,
 * note and icon. An absent or empty array gives an empty list, and missing keys give "" or 0.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* 合成可用的礼物
 *
 */
public class GiftTpls {
	public int count;
	public int gifttpl_id;
	public String note;
	public String icon;

	public static ArrayList<GiftTpls> json2Bean(JSONObject jsonobject) {
		ArrayList<GiftTpls> tpls = new ArrayList<GiftTpls>();
		JSONArray gifts = jsonobject.optJSONArray("gifttpls");
		if (gifts != null && gifts.length() > 0) {
			for (int i = 0; i < gifts.length(); i++) {
				GiftTpls tpl = new GiftTpls();
				JSONObject object = gifts.optJSONObject(i);
				tpl.count = object.optInt("count");
				tpl.gifttpl_id = object.optInt("gifttpl_id");
				tpl.note = object.optString("note");
				tpl.icon = object.optString("icon");
				tpls.add(tpl);
			}
		}
		return tpls;
	}
}
