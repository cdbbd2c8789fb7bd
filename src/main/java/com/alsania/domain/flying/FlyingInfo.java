/*
 * Plain public-field record pairing display text with an int weight, a long time and a background
 * string.
 */
package com.alsania.domain.flying;

public class FlyingInfo {
	public CharSequence text;
	public int weight;
	public long time;
	public String flyBgNew;
}
