/*
 * Public-field list entry whose id may equal ID_LUCK, ID_FAMILY or ID_GAME; it has no behaviour.
 */
package com.alsania.domain;

public class FindItem {

	public static final int ID_LUCK = 10;
	public static final int ID_FAMILY = 20;
	public static final int ID_GAME = 30;

	public int id;
	// 标题
	public String title;
	// 资源图片
	public int drawable;
	public String className;
	// 服务器图片
	public String image_url;
	
	public String url;
	
	public String num;

}
