/*
 * Holds one text and image style definition for a theme, keyed by name, locale and terminal type:
 * font color, family, size, style and weight plus width, height and an image style string. It only
 * stores values through getters and setters, with no checks or defaults, so any field may be null.
 * Numbers use Integer, not int, so a missing size or dimension is null rather than zero. The id
 * comes from the Entity interface.
 */
package com.galvavik.themeservice.domain;

import com.galvavik.core.domain.Entity;

import java.util.Date;

public class StyleDef implements Entity {
	private Date createdTime;
	/**
	 * Kept as text in whatever notation the caller supplies.
	 */
	private String fontColor;
	private String fontFamily;
	/**
	 * Boxed value, so null means no size was given; the class sets no default.
	 */
	private Integer fontSize;
	private String fontStyle;
	private String fontWeight;
	/**
	 * Like width, stored as given with no range check.
	 */
	private Integer height;
	private Long id;
	private String imageStyle;
	private String locale;
	private String name;
	/**
	 * Enum field; converting text goes through TerminalType.of.
	 */
	private TerminalType terminalType;
	private String theme;
	private Date updatedTime;
	private Integer width;

	public Date getCreatedTime() {
		return createdTime;
	}

	public String getFontColor() {
		return fontColor;
	}

	public String getFontFamily() {
		return fontFamily;
	}

	public Integer getFontSize() {
		return fontSize;
	}

	public String getFontStyle() {
		return fontStyle;
	}

	public String getFontWeight() {
		return fontWeight;
	}

	public Integer getHeight() {
		return height;
	}

	/**
	 * Required by Entity; null until setId is called.
	 */
	@Override
	public Long getId() {
		return id;
	}

	public String getImageStyle() {
		return imageStyle;
	}

	public String getLocale() {
		return locale;
	}

	public String getName() {
		return name;
	}

	public TerminalType getTerminalType() {
		return terminalType;
	}

	public String getTheme() {
		return theme;
	}

	public Date getUpdatedTime() {
		return updatedTime;
	}
	
	public Integer getWidth() {
		return width;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}

	public void setFontSize(Integer fontSize) {
		this.fontSize = fontSize;
	}

	public void setFontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
	}

	public void setFontWeight(String fontWeight) {
		this.fontWeight = fontWeight;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

    public void setId(Long id) {
        this.id = id;
    }

    public void setImageStyle(String imageStyle) {
		this.imageStyle = imageStyle;
	}
	public void setLocale(String locale) {
        this.locale = locale;
    }
	public void setName(String name) {
		this.name = name;
	}

	public void setTerminalType(TerminalType terminalType) {
		this.terminalType = terminalType;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public void setUpdatedTime(Date updatedTime) {
		this.updatedTime = updatedTime;
	}
	
	public void setWidth(Integer width) {
		this.width = width;
	}
}
