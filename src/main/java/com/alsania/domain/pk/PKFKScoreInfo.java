/*
 * Mutable triple of a child position and a start and end weight, all three set by the only
 * constructor.
 */
package com.alsania.domain.pk;

public class PKFKScoreInfo {

	private int childPos;
	private float startWeight;
	private float endWeight;

	/**
	 * No default constructor exists, and start is not checked against end, so either order is
	 * stored as given.
	 */
	public PKFKScoreInfo(int childPos, float startWeight, float endWeight) {
		this.childPos = childPos;
		this.startWeight = startWeight;
		this.endWeight = endWeight;
	}

	public int getChildPos() {
		return childPos;
	}

	public float getEndWeight() {
		return endWeight;
	}

	public float getStartWeight() {
		return startWeight;
	}

	public void setChildPos(int childPos) {
		this.childPos = childPos;
	}

	public void setEndWeight(float endWeight) {
		this.endWeight = endWeight;
	}

	public void setStartWeight(float startWeight) {
		this.startWeight = startWeight;
	}

}
