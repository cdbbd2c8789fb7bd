package com.alsania.wheel;

/*
  	定义WheelView点击监听事件。
 */
public interface OnWheelClickedListener {

	/**
	 * 监听item的点击事件。
	 * @param wheel 点击监听的WheelView
	 * @param itemIndex 被点击的itemIndex
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
