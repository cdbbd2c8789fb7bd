/*
 * Builds serializable poster records from JSON. The two jsonToBean overloads read different key
 * sets for the same data. The String form uses activity_start_date and activity_end_date and also
 * fills activity_status and app_url. The JSONObject form uses startDate and endDate and fills the
 * included and excluded room lists instead. Fields a form does not read keep their Java defaults,
 * so which parser built a record decides which getters are meaningful.
 */
package com.alsania.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowPosterInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private ArrayList<Integer> includedRooms;
	private ArrayList<Integer> excludedRooms;
	private String title;
	private String image;
	private String ref_html;
	private int activity_status;
	private long activity_start_date;
	private long activity_end_date;
	private String app_url;
	private int display_order;
	private int has_banner;
	private String ref_banner_html;
	private String redirectUrl;

	public ShowPosterInfo() {
	}

	/**
	 * Returns null for a null string; for text that is not valid JSON the exception is printed and
	 * a record with all defaults is returned, since it is created before parsing.
	 */
	public static ShowPosterInfo jsonToBean(String jsonString) {
		JSONObject jo = null;
		ShowPosterInfo sp = null;
		if (jsonString != null) {
			sp = new ShowPosterInfo();
			try {
				jo = new JSONObject(jsonString);
				// Missing keys become 0 for numbers and an empty string for text, so none of these
				// reads throws.
				sp.setId(jo.optInt("id"));
				sp.setImage(jo.optString("image"));
				sp.setRef_html(jo.optString("ref_html"));
				sp.setDisplay_order(jo.optInt("display_order"));
				sp.setTitle(jo.optString("title"));
				sp.setActivity_start_date(jo.optLong("activity_start_date"));
				sp.setActivity_end_date(jo.optLong("activity_end_date"));
				sp.setActivity_status(jo.optInt("activity_status"));
				sp.setApp_url(jo.optString("app_url"));
				sp.setHas_banner(jo.optInt("has_banner"));
				sp.setRef_banner_html(jo.optString("ref_banner_html"));
				sp.setRedirectUrl(jo.optString("redirectUrl"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return sp;
	}

	/**
	 * Expects a non-null object; unlike the String overload it never returns null and never sets
	 * activity_status or app_url.
	 */
	public static ShowPosterInfo jsonToBean(JSONObject jo) {
		ShowPosterInfo sp = new ShowPosterInfo();
		sp.setId(jo.optInt("id"));
		sp.setImage(jo.optString("image"));
		sp.setTitle(jo.optString("title"));
		sp.setActivity_start_date(jo.optLong("startDate"));
		sp.setActivity_end_date(jo.optLong("endDate"));
		sp.setRef_html(jo.optString("ref_html"));
		sp.setDisplay_order(jo.optInt("display_order"));
		sp.setHas_banner(jo.optInt("has_banner"));
		sp.setRef_banner_html(jo.optString("ref_banner_html"));
		sp.setRedirectUrl(jo.optString("redirectUrl"));
		// Room lists arrive as comma-separated integers, e.g. "3,15" gives [3, 15]; an absent key
		// yields an empty string, which leaves the list empty. Each piece must parse as an int, so
		// "3, 15" with a space throws NumberFormatException, which is not caught here.
		String excludedRoomsStr = jo.optString("excludedRooms");
		ArrayList<Integer> excludedRoomsArr = new ArrayList<Integer>();
		if (!TextUtils.isEmpty(excludedRoomsStr)) {
			String[] excludedRoomsArray = excludedRoomsStr.split(",");
			for (int i = 0; i < excludedRoomsArray.length; i++) {
				int room = Integer.parseInt(excludedRoomsArray[i]);
				excludedRoomsArr.add(room);
			}
		}
		String includedRoomsStr = jo.optString("includedRooms");
		ArrayList<Integer> includedRoomsArr = new ArrayList<Integer>();
		if (!TextUtils.isEmpty(includedRoomsStr)) {
			String[] includedRoomsArray = includedRoomsStr.split(",");
			for (int i = 0; i < includedRoomsArray.length; i++) {
				int room = Integer.parseInt(includedRoomsArray[i]);
				includedRoomsArr.add(room);
			}
		}
		// Both lists are always set, possibly empty, so a record from this overload never returns
		// null from the room getters.
		sp.setExcludedRooms(excludedRoomsArr);
		sp.setIncludedRooms(includedRoomsArr);
		return sp;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public long getActivity_end_date() {
		return activity_end_date;
	}

	public long getActivity_start_date() {
		return activity_start_date;
	}

	public int getActivity_status() {
		return activity_status;
	}

	public String getApp_url() {
		return app_url;
	}

	public int getDisplay_order() {
		return display_order;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made by the caller show in this
	 * record.
	 */
	public ArrayList<Integer> getExcludedRooms() {
		return excludedRooms;
	}

	public int getHas_banner() {
		return has_banner;
	}

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public ArrayList<Integer> getIncludedRooms() {
		return includedRooms;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public String getRef_banner_html() {
		return ref_banner_html;
	}

	public String getRef_html() {
		return ref_html;
	}

	public String getTitle() {
		return title;
	}

	public void setActivity_end_date(long activity_end_date) {
		this.activity_end_date = activity_end_date;
	}

	public void setActivity_start_date(long activity_start_date) {
		this.activity_start_date = activity_start_date;
	}

	public void setActivity_status(int activity_status) {
		this.activity_status = activity_status;
	}

	public void setApp_url(String app_url) {
		this.app_url = app_url;
	}

	public void setDisplay_order(int display_order) {
		this.display_order = display_order;
	}

	public void setExcludedRooms(ArrayList<Integer> excludedRooms) {
		this.excludedRooms = excludedRooms;
	}

	public void setHas_banner(int has_banner) {
		this.has_banner = has_banner;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setIncludedRooms(ArrayList<Integer> includedRooms) {
		this.includedRooms = includedRooms;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public void setRef_banner_html(String ref_banner_html) {
		this.ref_banner_html = ref_banner_html;
	}

	public void setRef_html(String ref_html) {
		this.ref_html = ref_html;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
