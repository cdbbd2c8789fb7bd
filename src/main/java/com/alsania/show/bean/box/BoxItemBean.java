/*
 * Serializable description of one box item, with its list of appearances and client-side fields
 * that track the download.
 */
package com.alsania.show.bean.box;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class BoxItemBean implements Serializable {
    private static final long serialVersionUID = 4L;
    /**
     * 分类id
     */
    public int category;
    public int id;
    /**
     * 游戏code key
     */
    public int codeKey;
    /**
     * 手机端游戏跳转code key
     */
    public int gameCode;
    /**
     * 类型
     */
    public String type;
    /**
     * 可用
     */
    public boolean enabled;
    /**
     * 序列
     */
    public int seq;
    /**
     * 显示状态
     */
    public int displayState;
    /**
     * 下载地址
     */
    public String url;

    public ArrayList<BoxBean> appearances;

    /**
     * downloadState starts at State.DEFAULT (0). progress starts at 0, and nothing here checks its
     * range.
     */
    public int downloadState = 0;
    public int progress = 0;

    /**
     * SOURCE retention drops the annotation at compile time, so only its int constants 0, 1 and 2
     * remain at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        int DEFAULT = 0;
        int DOWNLOADING = 1;
        int DOWNLOADED = 2;
    }
}
