/*
 * Holds one zone: its id, its name and the id of the city it belongs to.
 */
package com.alsania.domain;

public class ZoneInfo {
	private int zoneID;
	private String zoneName;
	private int cityID;

	/**
	 * Argument order is zone id, name, city id; both ids are ints, so swapping them compiles
	 * without error.
	 */
	public ZoneInfo(int zoneID, String zoneName, int cityID) {
		this.zoneID = zoneID;
		this.zoneName = zoneName;
		this.cityID = cityID;
	}

	public int getCityID() {
		return cityID;
	}

	public int getZoneID() {
		return zoneID;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setCityID(int cityID) {
		this.cityID = cityID;
	}

	public void setZoneID(int zoneID) {
		this.zoneID = zoneID;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

}
