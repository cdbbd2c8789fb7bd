/*
 * Carries a UI event type with an optional payload in one of three slots: an int code, a single
 * object, or a varargs array. Only the slot matched by the chosen constructor is set, so a reader
 * must check the type to know which getter is meaningful; unset fields stay 0 or null.
 */
package com.q.event;

public class EventMessage {
    public enum EventType {
        //撤回消息
        RECALLED_MESSAGE,
        KAIBO,
        CARD_OTHER,
        SHOW_CLOTH,
        SHOW_TOP_CHAT,
        SHOW_CHAT,
        SHOW_CHAT_MSG,
        SHOW_SERVICECENTER,
        RESUME_MINIMIZED_GAME,  // 恢复最小化游戏
        FIGHTKING_START,
        FIGHTKING_END,
        AUDIO_SHOW_ITEM_BEAUTY_DIALOG_DISMISS,  // 语音直播间中的美型美颜面板关闭
        ADD_ACCOUNT,
        CHANGE_ACCOUNT,
        KICK_OUT,
        HOME_TAB_NORMAL,
        HOME_TAB_UP_REFRESH,
        OTHER_TAB,
        HALL_TAB,
        SHOW_GIFT_DIALOG, //打开礼物面板
        CANCEL_PK_INVITE, //取消pk邀请
        SHOW_BIND_PHONE_H5_HALF_PAGE // 展示绑定手机H5半页
    }

    private EventType type;
    private int code;
    private Object object;
    private Object[] args;

    public EventMessage(EventType type) {
        this.type = type;
    }

    public EventMessage(EventType type, int code) {
        this.type = type;
        this.code = code;
    }

    public EventMessage(EventType type, Object object) {
        this.type = type;
        this.object = object;
    }

    /**
     * Java picks the int or single Object overload before this varargs one, so new EventMessage(t,
     * "x") sets object and leaves args null, while new EventMessage(t, "x", "y") fills args.
     */
    public EventMessage(EventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public Object getObject() {
        return object;
    }

    /**
     * Returns 0 when the instance was not built with the int-code constructor.
     */
    public int getCode() {
        return code;
    }

    public EventType getType() {
        return type;
    }

    public Object[] getArgs() {
        return args;
    }
}
