/*
 * Serializable holder for a bubble's background, text and an int show value, with plain getters
 * and setters and no parsing.
 */
package com.alsania.domain;

import java.io.Serializable;

public class PlayBoxBubble implements Serializable {
	private String bg;
	private String text;
	private int show;
	public String getBg() {
		return bg;
	}
	public void setBg(String bg) {
		this.bg = bg;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getShow() {
		return show;
	}
	public void setShow(int show) {
		this.show = show;
	}
}
