/*
 * Serializable holder of one gift's id, picture url and name, each with a plain getter and setter
 * and no checks.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A PK punishment gift offered in the PK panel: gift id, picture and name from the resource tables.
 */
public class PKARInfo implements Serializable {

	/**
	 * Fixed serialization version; changing it stops earlier stored objects from being read back.
	 */
	private static final long serialVersionUID = 1L;

	private int giftid;
	private String url;
	private String name;

	public int getGiftid() {
		return giftid;
	}

	public void setGiftid(int giftid) {
		this.giftid = giftid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
