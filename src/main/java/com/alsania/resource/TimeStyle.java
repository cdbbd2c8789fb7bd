/*
 * Read-only text style values with getters only. fontSize is an Integer, not an int, so an absent
 * size stays null and can be told apart from zero. The string fields likewise stay null when the
 * entry omits them, which lets a copier skip them.
 */
package com.alsania.resource;

/**
 * One entry of the "styles" resource: the text style of a named message part for one theme. Its
 * fields are copied by name into a fragment's style (see ResourceManager.updateFragment), so they
 * carry the names of StyleDef's fields.
 */
public class TimeStyle {
    private String name;
    private String theme;
    private Integer fontSize;
    private String fontColor;
    private String fontFamily;
    private String fontWeight;
    private String fontStyle;

    public String getName() {
        return name;
    }

    public String getTheme() {
        return theme;
    }

    public Integer getFontSize() {
        return fontSize;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public String getFontWeight() {
        return fontWeight;
    }

    public String getFontStyle() {
        return fontStyle;
    }
}
