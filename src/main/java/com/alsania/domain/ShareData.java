/*
 * Plain holder for a share result; SharedResultParse.parseToMap sets only its success flag and
 * leaves the other fields at their defaults.
 */
package com.alsania.domain;

public class ShareData {

	public boolean success;
	public int id;
	public int type;
	public String title;
	public String content;
	public String image;
	public String url;
	public String avatar;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
