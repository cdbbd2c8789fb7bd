/*
 * Holds a user's wealth level, its icon, the current score, and the upper and lower bounds of that
 * level's score range. Nothing checks that short_score ≤ score ≤ score_up. The class implements
 * Serializable, so renaming or retyping a field changes its serialized form.
 */
package com.alsania.domain;

import java.io.Serializable;

public class WealthInfo implements Serializable {
	private long grade;//财富等级
	private String image_url;//财富等级图标
	private long score;//财富值
	private long score_up;//区间上限
	private long short_score;//区间最低
	public long getGrade() {
		return grade;
	}
	public String getImage_url() {
		return image_url;
	}
	public long getScore() {
		return score;
	}

	public long getScore_up() {
		return score_up;
	}

	public long getShort_score() {
		return short_score;
	}

	public void setGrade(long grade) {
		this.grade = grade;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public void setScore_up(long score_up) {
		this.score_up = score_up;
	}

	public void setShort_score(long short_score) {
		this.short_score = short_score;
	}
}
