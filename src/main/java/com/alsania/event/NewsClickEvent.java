/*
 * Tags a click with a Type and at most one payload, either a URL string or an arbitrary object,
 * chosen by constructor.
 */
package com.alsania.event;

public class NewsClickEvent {

    private Type type;

    public enum Type {
        PULL_UP_POSTER, //上拉海报
        PULL_UP_GIFT, //上拉礼物
        PULL_UP_GIFT_NORMAL,
        REFRESH_CONTRIBUTION,//刷新贡献榜
        REFRESH_CONTRIBUTION_DATA,//刷新贡献榜数据
        PULL_UP_GIFT_KNAPSACK,//上拉背包礼物
        PULL_UP_GAME,   //上拉进入游戏
        PULL_UP_GIFT_BY_TAB_ID, //上拉到礼物栏并且到指定栏目
        MUTE, //禁言
        PARSE_URL, //解析URL地址
        PARSE_HOMELAND_URL //解析家园URL地址
    }

    private Object obj;

    private String url;

    public Object getObj() {
        return obj;
    }

    public Type getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Sets only url; getObj then returns null.
     */
    public NewsClickEvent(Type type, String url) {
        this.type = type;
        this.url = url;
    }

    /**
     * Sets only obj; getUrl then returns null. A String argument selects the url constructor
     * instead, being the more specific overload.
     */
    public NewsClickEvent(Type type, Object obj) {
        this.type = type;
        this.obj = obj;
    }

    public NewsClickEvent(Type type) {
        this.type = type;
    }

}
