/*
 * Holds one membership perk as three strings: an icon, a description and a title, which
 * VIPDetial.jsonToBean fills from p_image, p_des and p_name.
 */
package com.alsania.domain;

public class VPerm {
	/** * 会员特权图标 */
	private String p_image;
	/** * 会员特权文本 */
	private String p_des;
	/** * 会员特权标题 */
	private String p_name;
	

	/**
	 * Argument order is image, description, name; both text arguments are Strings, so swapping
	 * them compiles but mixes up title and description.
	 */
	public VPerm(String p_image, String p_des, String p_name) {
		this.p_image = p_image;
		this.p_des   = p_des;
		this.p_name  = p_name;
	}

	public String getP_des() {
		return p_des;
	}

	public String getP_image() {
		return p_image;
	}

	public String getP_name() {
		return p_name;
	}

	public void setP_des(String p_des) {
		this.p_des = p_des;
	}

	public void setP_image(String p_image) {
		this.p_image = p_image;
	}

	public void setP_name(String p_name) {
		this.p_name = p_name;
	}

}
