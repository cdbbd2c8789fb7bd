/*
 * Serializable holder for the red-packet settings a user chooses: packet and share limits, timing
 * values in seconds, display durations and related amounts. Every value, counts and seconds
 * included, is kept as a String, so any parsing or range check falls to whoever reads it. The
 * class only stores and returns values, and no setter inspects its input.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * 用户设置的抢红包参数
 * 
 */
public class RedPacketSetBean implements Serializable {

    /**
     * Fixed at 1. Streams written under a different value fail to deserialize with
     * InvalidClassException, while compatible edits such as adding a field still load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * max_packet and min_packet are set independently, so any ordering between the two bounds is
     * for the caller to keep.
     */
    private String max_packet;

    private String min_packet;

    /**
     * Stored as one String whatever its content; splitting it is left to readers.
     */
    private String red_packet_mount_list;

    private String red_packet_algorithm;

    /**
     * Like the packet bounds, these share limits and the customer share limits below are separate
     * strings with no relation enforced between them.
     */
    private String max_share;

    private String min_share;

    private String open_seconds;

    private String invalid_seconds;

    private String display_seconds;

    private String athletic_track_display_seconds;

    private String max_cust_share;

    private String min_cust_share;

    private String margin_cust_share;

    private String system_share;

    private String public_chat_display_seconds;

    private String min_althletic_track_packet;

    /**
     * currentMoney and red_packet_copies sit alongside the settings and are serialized with them.
     */
    private String currentMoney;

    private String red_packet_copies;

    public String getRed_packet_copies() {
        return red_packet_copies;
    }

    public void setRed_packet_copies(String red_packet_copies) {
        this.red_packet_copies = red_packet_copies;
    }

    /**
     * @return the currentMoney
     */
    public String getCurrentMoney() {
        return currentMoney;
    }

    /**
     * @param currentMoney the currentMoney to set
     */
    public void setCurrentMoney(String currentMoney) {
        this.currentMoney = currentMoney;
    }

    public String getSystem_share() {
        return system_share;
    }

    /**
     * @return the serialversionuid
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getMin_althletic_track_packet() {
        return min_althletic_track_packet;
    }

    public void setMin_althletic_track_packet(String min_althletic_track_packet) {
        this.min_althletic_track_packet = min_althletic_track_packet;
    }

    public String getPublic_chat_display_seconds() {
        return public_chat_display_seconds;
    }

    public void setPublic_chat_display_seconds(String public_chat_display_seconds) {
        this.public_chat_display_seconds = public_chat_display_seconds;
    }

    public void setSystem_share(String system_share) {
        this.system_share = system_share;
    }

    public String getMargin_cust_share() {
        return margin_cust_share;
    }

    public void setMargin_cust_share(String margin_cust_share) {
        this.margin_cust_share = margin_cust_share;
    }

    public String getMax_packet() {
        return max_packet;
    }

    public void setMax_packet(String max_packet) {
        this.max_packet = max_packet;
    }

    public String getMin_packet() {
        return min_packet;
    }

    public void setMin_packet(String min_packet) {
        this.min_packet = min_packet;
    }

    public String getRed_packet_mount_list() {
        return red_packet_mount_list;
    }

    public void setRed_packet_mount_list(String red_packet_mount_list) {
        this.red_packet_mount_list = red_packet_mount_list;
    }

    public String getRed_packet_algorithm() {
        return red_packet_algorithm;
    }

    public void setRed_packet_algorithm(String red_packet_algorithm) {
        this.red_packet_algorithm = red_packet_algorithm;
    }

    public String getMax_share() {
        return max_share;
    }

    public void setMax_share(String max_share) {
        this.max_share = max_share;
    }

    public String getMin_share() {
        return min_share;
    }

    public void setMin_share(String min_share) {
        this.min_share = min_share;
    }

    public String getOpen_seconds() {
        return open_seconds;
    }

    public void setOpen_seconds(String open_seconds) {
        this.open_seconds = open_seconds;
    }

    public String getInvalid_seconds() {
        return invalid_seconds;
    }

    public void setInvalid_seconds(String invalid_seconds) {
        this.invalid_seconds = invalid_seconds;
    }

    public String getDisplay_seconds() {
        return display_seconds;
    }

    public void setDisplay_seconds(String display_seconds) {
        this.display_seconds = display_seconds;
    }

    public String getAthletic_track_display_seconds() {
        return athletic_track_display_seconds;
    }

    public void setAthletic_track_display_seconds(String athletic_track_display_seconds) {
        this.athletic_track_display_seconds = athletic_track_display_seconds;
    }

    public String getMax_cust_share() {
        return max_cust_share;
    }

    public void setMax_cust_share(String max_cust_share) {
        this.max_cust_share = max_cust_share;
    }

    public String getMin_cust_share() {
        return min_cust_share;
    }

    public void setMin_cust_share(String min_cust_share) {
        this.min_cust_share = min_cust_share;
    }
}
