/*
 * Parses the gifttpls array of a JSON object into template records that hold an id, a note and a
 * count. A missing or empty array gives an empty list.
 */
package app.gift.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftTemplate {
	public int templateId;
	public String note;
	public int count;

	public static ArrayList<GiftTemplate> parseTemplates(JSONObject object) {
		ArrayList<GiftTemplate> list = new ArrayList<GiftTemplate>();
		JSONArray array = object.optJSONArray("gifttpls");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				GiftTemplate template = new GiftTemplate();
				JSONObject temp = array.optJSONObject(i);
				// A missing key gives 0 for the int fields and an empty string for note.
				template.count = temp.optInt("count");
				template.templateId = temp.optInt("gifttpl_id");
				template.note = temp.optString("note");
				String icon = temp.optString("icon");
				list.add(template);
			}
		}

		return list;
	}
}
