package com.alsania.show.bean.box;

/**
 * Game resource description; au is kept as a string to hold a version name.
 */
public class GameResourceBean {
    public String au;//最低App版本
    public int code; //游戏code
    public String gameName; //游戏名称
    public int gameVersion; //游戏版本号
}
