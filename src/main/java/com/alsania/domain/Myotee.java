/*
 * Holder with getters only and no setters or constructor arguments, so its fields are filled from
 * outside the class by field name; any field left unset stays 0 or null.
 */
package com.alsania.domain;

/**
 * One entry of the "res" table of the PC resources: an animated prop with its file, play time and
 * priority. Filled by field name from the resource map.
 */
public class Myotee {

	private int id;
	private String urlDy;
	private int duration;
	private int priority;

	public int getId() {
		return id;
	}

	public String getUrlDy() {
		return urlDy;
	}

	public int getDuration() {
		return duration;
	}

	public int getPriority() {
		return priority;
	}
}
