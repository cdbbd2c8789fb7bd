/*
 * Plain holder of three public strings, with no methods.
 */
package com.alsania.domain;

public class DiscoverItem {
	// 标题
	public String discover_title;
	// 图标
	public String discover_icon;
	// 行为
	public String discover_action;
}
