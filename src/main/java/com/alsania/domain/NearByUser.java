/*
 * Extends UserInfo with a distance, coordinates and location text, and builds an instance from a
 * JSON string. uid, gender, avatar and username go through the inherited setters; the rest land in
 * this class's fields.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class NearByUser extends UserInfo{
	private String distance;
	private double latitude;
	private String location;
	/**
	 * Spelled "longtitude" in the field and accessors, but filled from the JSON key "longitude".
	 */
	private double longtitude;
	/**
	 * Returns null only for null input. A missing or non-numeric uid or gender is read as 0, and
	 * such a longitude or latitude as NaN.
	 */
	public static NearByUser jsonToNearByUser(String values){
		NearByUser user = null;
		if(values!=null){
			user=new NearByUser();
			try {
				JSONObject object = new JSONObject(values);
				user.setUid(object.optInt("uid"));
				user.setGender(object.optInt("gender"));
				user.setAvatar(object.optString("avatar"));
				user.setUsername(object.optString("username"));
				user.setLongtitude(object.optDouble("longitude"));
				user.setLatitude(object.optDouble("latitude"));
				user.setLocation(object.optString("location"));
				// isNull is true for a missing key or a JSON null, and the early return then
				// leaves distance null instead of setting a string.
				if(object.isNull("distance"))
					return user;
				user.setDistance(object.optString("distance"));
			} catch (JSONException e) {
				// Reached when the text is not a JSON object, before any setter runs; the returned
				// user then has 0.0 coordinates, not NaN.
				e.printStackTrace();
			}
		}
		return user;
	}
	public String getDistance() {
		return distance;
	}
	public double getLatitude() {
		return latitude;
	}
	public String getLocation() {
		return location;
	}
	public double getLongtitude() {
		return longtitude;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public void setLongtitude(double longtitude) {
		this.longtitude = longtitude;
	}
}
