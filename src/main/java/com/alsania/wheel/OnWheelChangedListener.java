package com.alsania.wheel;

/*
  定义WheelView改变时监听事件。
 */
public interface OnWheelChangedListener {

	/**
	 * 监听WheelView当前的item的变化。
	 * @param wheel 获取变化的WheelView
	 * @param oldValue 改变之前的item值
	 * @param newValue 改变之后的item值
	 */
	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
