/*
 * A bean holding a type code and a file address, set and read only through its accessors; it is
 * Serializable with a fixed version number.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * One frame animation of a room cover: its kind (2 avatar, 3 label, 5 tag) and its file.
 */
public class FramePic implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private String url;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
