/*
 * Serializable holder for a loading ad's interval, target page, image and title, all kept in
 * public fields.
 */
package com.alsania.show.bean;

import java.io.Serializable;

/**
* Loading广告info
 *
 */
public class LoadingAdBean implements Serializable {
	private static final long serialVersionUID = 4L;
	// 间隔时间
	public int interv;
	// 广告地址
	public String ref_html;
	// 图片链接
	public String image;
	// 标题
	public String title;

}
