/*
 * Holds one store prop record as plain serializable state: each private field has a getter and
 * setter pair, with no validation, defaults or links between fields. Values are exactly what the
 * caller sets; unset int fields read 0 and unset String fields read null. Because the class
 * implements Serializable with a fixed serialVersionUID, adding, removing or retyping fields
 * changes the serialized form that previously written instances must match.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class StorePropBean implements Serializable{
	/**
	 * Fixed at 1L, so serialized instances are matched by this value rather than by a hash
	 * computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private int admin_pid;

    private String avatar;

    private String desc;

    /**
     * Duration is kept as a String here, while StoreVehicleBean keeps its duration as an int, so
     * the two beans are not interchangeable for this value.
     */
    private String duration;

    private int left;

    private String name;

    private String nickname;

    private String pic_url;

    private int price;

    private int productid;
    private int remain;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Declared after its accessors; Java allows fields anywhere in the class body, so this
     * position has no effect on behavior or default serialization.
     */
    private int status;

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public int getRenew_pid() {
        return renew_pid;
    }

    public void setRenew_pid(int renew_pid) {
        this.renew_pid = renew_pid;
    }

    private int renew_pid;
	public int getAdmin_pid() {
		return admin_pid;
	}

	/**
	 * Renew price, like the other int fields, reads 0 until its setter is called, since nothing
	 * here assigns an initial value.
	 */
	private int renew_price;
    private String small_url;
    private String unit;
    private String v_url;

    private int vip;

    public int getRenew_price() {
        return renew_price;
    }

    public void setRenew_price(int renew_price) {
        this.renew_price = renew_price;
    }

    public String getSmall_url() {
        return small_url;
    }

    public void setSmall_url(String small_url) {
        this.small_url = small_url;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getV_url() {
        return v_url;
    }

    public void setV_url(String v_url) {
        this.v_url = v_url;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

	public void setAdmin_pid(int admin_pid) {
		this.admin_pid = admin_pid;
	}
	
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public int getLeft() {
		return left;
	}
	public void setLeft(int left) {
		this.left = left;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getProductid() {
		return productid;
	}
	public void setProductid(int productid) {
		this.productid = productid;
	}
	

	
}
