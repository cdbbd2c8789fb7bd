/*
 * Serializable holder for one affinity rule: id, description, dateline, event type id and subtype,
 * limit, calculation type and value. It has only plain getters and setters, a no-argument
 * constructor and a constructor that takes all eight fields. dateline is the only long field.
 */
package com.alsania.show.bean;

import java.io.Serializable;

//亲密度规则
public class AffinityRulesBean implements Serializable {

    private int id;//id
    private String desc;//描述
    private long dateline;//日期
    private int eventTypeId;//事件类型id
    private String eventSubtype;//事件子类型
    private int limit;//上限
    /**
     * calculationType is kept as free text, and value as an int; nothing in this class links the
     * two or checks either one.
     */
    private String calculationType;
    private int value;

    public AffinityRulesBean() {

    }

    public String getCalculationType() {
        return calculationType;
    }

    public long getDateline() {
        return dateline;
    }

    public String getDesc() {
        return desc;
    }

    public String getEventSubtype() {
        return eventSubtype;
    }

    public int getEventTypeId() {
        return eventTypeId;
    }

    public int getId() {
        return id;
    }

    public int getLimit() {
        return limit;
    }

    public int getValue() {
        return value;
    }

    public void setCalculationType(String calculationType) {
        this.calculationType = calculationType;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEventSubtype(String eventSubtype) {
        this.eventSubtype = eventSubtype;
    }

    public void setEventTypeId(int eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * The parameters follow field declaration order; a String for desc, eventSubtype or
     * calculationType cannot be swapped with an int parameter without a compile error.
     */
    public AffinityRulesBean(int id, String desc, long dateline, int eventTypeId, String eventSubtype, int limit, String calculationType, int value) {
        this.id = id;
        this.desc = desc;
        this.dateline = dateline;
        this.eventTypeId = eventTypeId;
        this.eventSubtype = eventSubtype;
        this.limit = limit;
        this.calculationType = calculationType;
        this.value = value;
    }
}
