/*
 * Serializable holder for one appearance of a box item: its icon, state, title text and local icon
 * file path.
 */
package com.alsania.show.bean.box;

import java.io.Serializable;

public class BoxBean implements Serializable {
    private static final long serialVersionUID = 4L;
    /**
     * 动画图标
     */
    public String icon;
    /**
     * 状态
     */
    public int state;
    /**
     * 标题
     */
    public String text;
    /**
     * 图标文件路径
     */
    public String iconPath;
}
