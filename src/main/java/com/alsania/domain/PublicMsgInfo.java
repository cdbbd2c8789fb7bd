/*
 * Holds one announcement's styled text, its background image url and a flag for showing the
 * background, each set through a setter.
 */
package com.alsania.domain;

import android.text.SpannableStringBuilder;

/**
 * 公告信息bean
 *
 */
public class PublicMsgInfo {

	private SpannableStringBuilder content;
	/**
	 * Starts true, so a new instance shows the background until setShowBg(false) is called.
	 */
	private boolean isShowBg = true; // 是否显示公告条背景
	private String bg_url;

	public String getBg_url() {
		return bg_url;
	}

	public SpannableStringBuilder getContent() {
		return content;
	}

	public boolean isShowBg() {
		return isShowBg;
	}

	public void setBg_url(String bg_url) {
		this.bg_url = bg_url;
	}

	public void setContent(SpannableStringBuilder content) {
		this.content = content;
	}

	public void setShowBg(boolean isShowBg) {
		this.isShowBg = isShowBg;
	}

}
