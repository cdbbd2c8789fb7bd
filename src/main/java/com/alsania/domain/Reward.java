package com.alsania.domain;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 奖励
 */
public class Reward implements Serializable {
	/**
	 * 奖励类型
	 */
	public int category;
	/**
	 * 奖励ID
	 */
	public int reward_Id;
	/**
	 * 奖励对应的ICON
	 */
	public String icon_url;
	/**
	 * 奖励对应的的ICON的Bitmap对象（点击之前的）
	 */
	public Bitmap bitmap;
	/**
	 * 奖励的值
	 */
	public int vlaue;
	/**
	 * 是否被点击
	 */
	public boolean isClicked;

	/**
	 * Categories 6 and 7 get the unit "天" (days); every other category gets an empty string, so
	 * callers can append the result without checking for null.
	 */
	public String getType() {
		if (category == 6 || category == 7) {
			return "天";
		} else {
			return "";
		}
	}

	/**
	 * Writes the reward without its icon bitmap, which can be reloaded from icon_url.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		Bitmap b = bitmap;
		bitmap = null;
		try {
			out.defaultWriteObject();
		} finally {
			bitmap = b;
		}
	}
}
