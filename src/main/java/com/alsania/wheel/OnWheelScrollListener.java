package com.alsania.wheel;

/*
	定义Wheel滚动状态监听事件。
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动开始。
	 * @param wheel 滚动监听的view
	 */
	void onScrollingStarted(WheelView wheel);
	/**
	 * 滚动结束。
	 * @param wheel 滚动监听的view
	 */
	void onScrollingFinished(WheelView wheel);
}
