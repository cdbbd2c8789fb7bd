/*
 * Defines a getter and setter contract for a log event record that carries device identifiers,
 * location, user and room ids, tokens, request details and app and system versions. Every property
 * is a plain get/set pair with no behaviour, so any ordering or validation is left to
 * implementations. Extending Serializable makes each implementation Java-serializable by type.
 */
package com.galvavik.core.domain;

import java.io.Serializable;

/**
 * Implementing classes inherit the Serializable marker, so their instance fields must themselves
 * be serializable or transient, or Java serialization fails with NotSerializableException.
 */
public interface LogEventDataInterface extends Serializable {

    /**
     * Two separate MAC address properties, rawmacaddr and macaddr, are declared; nothing in this
     * contract derives one from the other.
     */
    public String getRawmacaddr();

    public Integer getTerminal();

    public void setTerminal(Integer terminal);

    public void setRawmacaddr(String rawmacaddr);

    public String getMacaddr();

    public void setMacaddr(String macaddr);

    public String getDeviceToken();

    public void setDeviceToken(String deviceToken);

    /**
     * Longitude and latitude are strings, so no numeric parsing or range check is implied at this
     * level.
     */
    public String getLongitude();

    public void setLongitude(String longitude);

    public String getLatitude();

    public void setLatitude(String latitude);

    public Integer getRoomid();

    public void setRoomid(Integer roomid);

    public Integer getUid();

    public void setUid(Integer uid);

    /**
     * Declared as Integer rather than int, so a caller may see null when the value was never set.
     */
    public Integer getDateline();

    public void setDateline(Integer dateline);

    public String getAccessToken();

    public void setAccessToken(String accessToken);

    public String getIpaddr();

    public void setIpaddr(String ipaddr);

    public String getAction();

    public void setAction(String action);

    public String getUseragent();

    public void setUseragent(String useragent);

    public String getChannelid();

    public void setChannelid(String channelid);

    public String getAppver();

    public void setAppver(String appver);

    public String getSysver();

    public void setSysver(String sysver);

    public String getImei();

    public void setImei(String imei);

    public String getImsi();

    public void setImsi(String imsi);

    public String getIdfa();

    public void setIdfa(String idfa);

	public String getIdfv();

	public void setIdfv(String idfv);

	public String getBaiduUserid();

	public void setBaiduUserid(String baiduUserid);

	public String getBaiduChannelid();

	public void setBaiduChannelid(String baiduChannelid);

	public String getAndroidAppver();

	public void setAndroidAppver(String androidAppver);
}
