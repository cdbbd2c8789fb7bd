/*
 * Mutable channel state with public fields: freeState starts at -1 and count at 0.
 */
package com.alsania.domain.flying;

public class FlyingChannelInfo {

	public int freeState = -1;
	public int count = 0;
}
