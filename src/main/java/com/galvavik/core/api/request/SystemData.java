/*
 * Holds client and device metadata sent with a request, bound by Jackson where @JsonProperty maps
 * snake_case JSON keys onto camelCase fields, while the other fields keep their own names. Nearly
 * all members are plain accessors over nullable boxed or String fields, so any key absent from the
 * input stays null. Two derived getters pick one version string out of several per-product fields,
 * steered by productPrefixForAppVer, which must be set before they are called for the choice to
 * apply.
 */
package com.galvavik.core.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * SystemData
 *
 */
public class SystemData implements Serializable {

    /**
     * Boxed so that an absent value stays null instead of defaulting to 0; the same holds for
     * every Integer, Long and Double field here.
     */
    private Integer action;

    /**
     * Android version strings, one per product; getUsedAndroidAppVer returns exactly one of these
     * five.
     */
    @JsonProperty("android_appver")
    private String androidAppver;

    @JsonProperty("android_haixiu_appver")
    private String androidHaixiuAppver;

    @JsonProperty("android_lehai_appver")
    private String androidLehaiAppver;

    @JsonProperty("android_elbedex_appver")
    private String androidElbedexAppver;

    @JsonProperty("android_yujia_appver")
    private String androidYujiaAppver;

    @JsonProperty("app_show")
    private Integer appShow;

    /**
     * Default version string, returned by getUsedAppVer when no product prefix is set, the prefix
     * is "xiuse", or the prefix matches none of the listed products.
     */
    private String appver;

    @JsonProperty("baidu_channelid")
    private String baiduChannelid;

    @JsonProperty("baidu_userid")
    private String baiduUserid;

    private String channelid;

    private String devicetoken;

    private Long fuid;

    /**
     * Base and live version strings for the "haixiu" prefix; getUsedAppVer prefers the live one
     * when it is non-empty.
     */
    @JsonProperty("haixiu_appver")
    private String haixiuAppver;

    @JsonProperty("haixiulive_appver")
    private String haixiuliveAppver;

    private String idfa;

    private String idfv;

    private String imei;

    private String imsi;

    @JsonProperty("is_h5")
    private Integer isH5;

    private String lang;

    private Double latitude;

    /**
     * Base and live version pair for the "lehai" prefix, chosen by the same live-first rule.
     */
    @JsonProperty("lehai_appver")
    private String lehaiAppver;

    @JsonProperty("lehailive_appver")
    private String lehailiveAppver;

    private Double longitude;

    private String macaddr;

    /**
     * Base version for the "elbedex" prefix; its live counterpart is the mifengliveAppver field
     * below, not a field named after elbedex.
     */
    @JsonProperty("elbedex_appver")
    private String elbedexAppver;

    @JsonProperty("mifenglive_appver")
    private String mifengliveAppver;

    /**
     * Selects which product's version fields the getUsed methods return; matching uses equals, so
     * case must match exactly.
     */
    private String productPrefixForAppVer;
    private String rawmacaddr;

    private String sessionid;

    private Integer skeyver;

    private String sysver;

    private Integer terminal;

    private String timezone;

    /**
     * Bound from the JSON key "web_aget" exactly as spelled, so input under any other spelling
     * leaves this null.
     */
    @JsonProperty("web_aget")
    private String webAgent;

    @JsonProperty("web_did")
    private String webDeviceId;

    @JsonProperty("web_ip")
    private String webIp;

    @JsonProperty("web_appver")
    private String web_appver;

    /**
     * Base and live version pair for the "yujia" prefix, chosen by the same live-first rule.
     */
    @JsonProperty("yujia_appver")
    private String yujiaAppver;

    @JsonProperty("yujialive_appver")
    private String yujialiveAppver;


    /**
     * Getters return fields as stored, with no defaults applied.
     */
    public Integer getAction() {
        return action;
    }

    public String getAndroidAppver() {
        return androidAppver;
    }

    public String getAndroidHaixiuAppver() {
        return androidHaixiuAppver;
    }

    public String getAndroidLehaiAppver() {
        return androidLehaiAppver;
    }

    public String getAndroidElbedexAppver() {
        return androidElbedexAppver;
    }

    public String getAndroidYujiaAppver() {
        return androidYujiaAppver;
    }

    public Integer getAppShow() {
        return appShow;
    }

    public String getAppver() {
        return appver;
    }

    public String getBaiduChannelid() {
        return baiduChannelid;
    }

    public String getBaiduUserid() {
        return baiduUserid;
    }

    public String getChannelid() {
        return channelid;
    }

    public String getDevicetoken() {
        return devicetoken;
    }

    public Long getFuid() {
        return fuid;
    }

    public String getHaixiuAppver() {
        return haixiuAppver;
    }

    public String getHaixiuliveAppver() {
        return haixiuliveAppver;
    }

    public String getIdfa() {
        return idfa;
    }

    public String getIdfv() {
        return idfv;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public Integer getIsH5() {
        return isH5;
    }

    public String getLang() {
        return lang;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getLehaiAppver() {
        return lehaiAppver;
    }

    public String getLehailiveAppver() {
        return lehailiveAppver;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getMacaddr() {
        return macaddr;
    }

    public String getElbedexAppver() {
        return elbedexAppver;
    }

    public String getMifengliveAppver() {
        return mifengliveAppver;
    }

    public String getProductPrefixForAppVer() {
        return productPrefixForAppVer;
    }

    public String getRawmacaddr() {
        return rawmacaddr;
    }

    public String getSessionid() {
        return sessionid;
    }

    public Integer getSkeyver() {
        return skeyver;
    }

    public String getSysver() {
        return sysver;
    }

    public Integer getTerminal() {
        return terminal;
    }

    public String getTimezone() {
        return timezone;
    }

    /**
     * Chooses the Android version field by product prefix, with no fallback between fields: for
     * prefix "yujia" it returns androidYujiaAppver even when that is null and androidAppver is
     * set.
     */
    public String getUsedAndroidAppVer() {
        // The null check comes first, so the later equals calls never run on a null prefix.
        if (productPrefixForAppVer == null || productPrefixForAppVer.equals("xiuse")) {
            return androidAppver;
        }
        if (productPrefixForAppVer.equals("lehai")) {
            return androidLehaiAppver;
        }
        if (productPrefixForAppVer.equals("haixiu")) {
            return androidHaixiuAppver;
        }
        if (productPrefixForAppVer.equals("yujia")) {
            return androidYujiaAppver;
        }
        if (productPrefixForAppVer.equals("elbedex")) {
            return androidElbedexAppver;
        }
        // Any other prefix, including a different case such as "Lehai", falls back to
        // androidAppver.
        return androidAppver;
    }

    /**
     * For a recognised prefix, returns the live version when it is non-null and non-empty, else
     * the base version; for example, prefix "lehai" with lehailiveAppver "" and lehaiAppver "3.1"
     * gives "3.1", while lehailiveAppver "4.0" gives "4.0". The default appver is never a fallback
     * for a recognised prefix, so when both of its fields are null the result is null.
     */
    public String getUsedAppVer() {
        if (productPrefixForAppVer == null || productPrefixForAppVer.equals("xiuse")) {
            return appver;
        }
        if (productPrefixForAppVer.equals("lehai")) {
            // Null is tested before equals, and an empty string counts as missing just like null.
            if (lehailiveAppver == null || lehailiveAppver.equals("")) {
                return lehaiAppver;
            }
            return lehailiveAppver;
        }
        if (productPrefixForAppVer.equals("haixiu")) {
            if (haixiuliveAppver == null || haixiuliveAppver.equals("")) {
                return haixiuAppver;
            }
            return haixiuliveAppver;
        }
        if (productPrefixForAppVer.equals("yujia")) {
            if (yujialiveAppver == null || yujialiveAppver.equals("")) {
                return yujiaAppver;
            }
            return yujialiveAppver;
        }
        if (productPrefixForAppVer.equals("elbedex")) {
            // The "elbedex" branch pairs with mifengliveAppver as its live field.
            if (mifengliveAppver == null || mifengliveAppver.equals("")) {
                return elbedexAppver;
            }
            return mifengliveAppver;
        }
        // Unrecognised prefixes return appver, mirroring the Android getter's fallback.
        return appver;
    }

    public String getWebAgent() {
        return webAgent;
    }

    public String getWebDeviceId() {
        return webDeviceId;
    }

    public String getWebIp() {
        return webIp;
    }

    public String getWeb_appver() {
        return web_appver;
    }

    public String getYujiaAppver() {
        return yujiaAppver;
    }

    public String getYujialiveAppver() {
        return yujialiveAppver;
    }

    /**
     * Setters assign without checks, so passing null clears a field, unlike HashRequest, which
     * ignores nulls.
     */
    public void setAction(Integer action) {
        this.action = action;
    }

    public void setAndroidAppver(String androidAppver) {
        this.androidAppver = androidAppver;
    }

    public void setAndroidHaixiuAppver(String androidHaixiuAppver) {
        this.androidHaixiuAppver = androidHaixiuAppver;
    }

    public void setAndroidLehaiAppver(String androidLehaiAppver) {
        this.androidLehaiAppver = androidLehaiAppver;
    }

    public void setAndroidElbedexAppver(String androidElbedexAppver) {
        this.androidElbedexAppver = androidElbedexAppver;
    }

    public void setAndroidYujiaAppver(String androidYujiaAppver) {
        this.androidYujiaAppver = androidYujiaAppver;
    }

    public void setAppShow(Integer appShow) {
        this.appShow = appShow;
    }

    public void setAppver(String appver) {
        this.appver = appver;
    }

    public void setBaiduChannelid(String baiduChannelid) {
        this.baiduChannelid = baiduChannelid;
    }

    public void setBaiduUserid(String baiduUserid) {
        this.baiduUserid = baiduUserid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setDevicetoken(String devicetoken) {
        this.devicetoken = devicetoken;
    }

    public void setFuid(Long fuid) {
        this.fuid = fuid;
    }

    public void setHaixiuAppver(String haixiuAppver) {
        this.haixiuAppver = haixiuAppver;
    }

    public void setHaixiuliveAppver(String haixiuliveAppver) {
        this.haixiuliveAppver = haixiuliveAppver;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setIdfv(String idfv) {
        this.idfv = idfv;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setIsH5(Integer isH5) {
        this.isH5 = isH5;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLehaiAppver(String lehaiAppver) {
        this.lehaiAppver = lehaiAppver;
    }

    public void setLehailiveAppver(String lehailiveAppver) {
        this.lehailiveAppver = lehailiveAppver;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMacaddr(String macaddr) {
        this.macaddr = macaddr;
    }

    public void setElbedexAppver(String elbedexAppver) {
        this.elbedexAppver = elbedexAppver;
    }

    public void setMifengliveAppver(String mifengliveAppver) {
        this.mifengliveAppver = mifengliveAppver;
    }

    /**
     * Set this before calling getUsedAppVer or getUsedAndroidAppVer; until then the prefix is null
     * and both return the default fields.
     */
    public void setProductPrefixForAppVer(String productPrefixForAppVer) {
        this.productPrefixForAppVer = productPrefixForAppVer;
    }

    public void setRawmacaddr(String rawmacaddr) {
        this.rawmacaddr = rawmacaddr;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setSkeyver(Integer skeyver) {
        this.skeyver = skeyver;
    }

    public void setSysver(String sysver) {
        this.sysver = sysver;
    }

    public void setTerminal(Integer terminal) {
        this.terminal = terminal;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setWebAgent(String webAgent) {
        this.webAgent = webAgent;
    }

    public void setWebDeviceId(String webDeviceId) {
        this.webDeviceId = webDeviceId;
    }

    public void setWebIp(String webIp) {
        this.webIp = webIp;
    }

    public void setWeb_appver(String web_appver) {
        this.web_appver = web_appver;
    }

    public void setYujiaAppver(String yujiaAppver) {
        this.yujiaAppver = yujiaAppver;
    }

    public void setYujialiveAppver(String yujialiveAppver) {
        this.yujialiveAppver = yujialiveAppver;
    }
}
