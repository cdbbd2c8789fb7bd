package com.alsania.domain;

/**
 * 聊天弹幕自定义数据
 */
public class MessageDefineData {
	/**
	 * Public fields with no parser here; every value keeps the Java default until it is assigned.
	 */
	public String tag;// tag标签
	public int w;// 宽边距
	public int h;// 高边距
	public int font;// 字体大小
	public int color;// 字体颜色
	public int id;// 定位标识符
}
