/*
 * Holds a user's VIP level, the days it has left and the texts shown for it; all six values are
 * set together by the constructor and can be changed later through setters.
 */
package com.alsania.domain;

public class MineVIP {
	private int vip;//vip等级
	private String vimage;//vip等级图片
	private String vdes;//特权描述
	private String btn_des;//通过消费增加VIP天数
	private String alert_des;//通过消费增加VIP天数的alert说明
	private int left;//vip剩余天数
	/**
	 * Argument order differs from field order: left comes second, right after vip. Both are int,
	 * so passing them swapped compiles and goes unnoticed.
	 */
	public MineVIP(int vip,int left,String vimage,String vdes,String btn_des,String alert_des){
		this.vip = vip;
		this.vimage = vimage;
		this.vdes = vdes;
		this.btn_des = btn_des;
		this.alert_des = alert_des;
		this.left = left;
	}
	public String getAlert_des() {
		return alert_des;
	}
	public String getBtn_des() {
		return btn_des;
	}
	public int getLeft() {
		return left;
	}
	public String getVdes() {
		return vdes;
	}

	public String getVimage() {
		return vimage;
	}
	public int getVip() {
		return vip;
	}
	public void setAlert_des(String alert_des) {
		this.alert_des = alert_des;
	}
	public void setBtn_des(String btn_des) {
		this.btn_des = btn_des;
	}
	public void setLeft(int left) {
		this.left = left;
	}
	public void setVdes(String vdes) {
		this.vdes = vdes;
	}

	public void setVimage(String vimage) {
		this.vimage = vimage;
	}
	public void setVip(int vip) {
		this.vip = vip;
	}
}
