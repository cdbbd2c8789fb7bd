/*
 * Serializable pair of two strings, action and image, set and read without checks; either may be
 * null.
 */
package com.alsania.show.bean;

import java.io.Serializable;

/**
 * A poster of the slide-recommend page: its picture and the action it opens.
 */
public class SlidePosterBean implements Serializable {

	/**
	 * Fixed serialization version for stored or passed instances.
	 */
	private static final long serialVersionUID = 1L;

	private String action;
	private String image;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
