/*
 * Gathers device and SDK identity values into a lazily created singleton: fixed platform, SDK and
 * protocol codes, the OS release, and the IMEI, IMSI and token captured once at construction. The
 * token is read from SdkManager when the instance is built, so SdkManager must be initialized
 * first or the token stays null for the instance's lifetime. Version name and MAC address are
 * instead fetched from SdkManager on each call. The static helpers read a MAC address and the
 * app's PackageInfo for SdkConfig.
 */
package com.taltatec;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.net.SocketException;

public class DeviceInfo{
    private static DeviceInfo instance;
    public static DeviceInfo getInstance(){
        if(null == instance){
            instance = new DeviceInfo();
        }
        return instance;
    }
    /**
     * Field initializers below run before this body, so token already holds SdkManager's value
     * when it is used as the IMEI fallback; any failure reading telephony is swallowed.
     */
    private DeviceInfo(){
        try {
            TelephonyManager tm = (TelephonyManager) SdkManager.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            imsi = tm.getSubscriberId();
        } catch (Exception e) {
        }
        // IMEI falls back to the token, which may itself be null; IMSI falls back to an empty
        // string, so getImsi never returns null.
        if (TextUtils.isEmpty(imei)) {
            imei = token;
        }
        if (TextUtils.isEmpty(imsi)) {
            imsi = "";
        }
    }

    private int platform = 2;
    private String osVersion = Build.VERSION.RELEASE;
    private String sdkVersion = "1.5.0";
    private int protocolVersion = 5;
    private String extra = "";
    private String token = SdkManager.getInstance().getToken();
    private String imei;
    private String imsi;

    public String getVersionName(){
        return SdkManager.getInstance().getVersionName();
    }
    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getToken(){
      return token;
    }
    public String getImei() {
        return imei;
    }
    public String getImsi() {
        return imsi;
    }
    public String getMacAddress(){
        return SdkManager.getInstance().getMacAddress();
    }
    public String getExtra() {
        return extra;
    }
    public String getOsVersion() {
        return osVersion;
    }
    public int getPlatform() {
        return platform;
    }
    public int getProtocolVersion() {
        return protocolVersion;
    }
    /**
     * Tries interface "eth1" first and "wlan0" second; if neither exists or a SocketException
     * occurs, a fixed fallback string is returned.
     */
    public static String readMacAddress(Context context) {
        StringBuffer buffer = new StringBuffer();
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            if(networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }

            if(networkInterface == null) {
                return "02:00:00:00:00:02";
            }

            byte[] hardwareAddress = networkInterface.getHardwareAddress();
            int length = hardwareAddress.length;

            // Each byte becomes two uppercase hex digits plus a colon, with negative bytes printed
            // unsigned, so bytes {0x0A, -1} give "0A:FF:", and removing the trailing colon below
            // yields "0A:FF".
            for(int index = 0; index < length; ++index) {
                buffer.append(String.format("%02X:", Byte.valueOf(hardwareAddress[index])));
            }

            if(buffer.length() > 0) {
                buffer.deleteCharAt(buffer.length() - 1);
            }
        } catch (SocketException e) {
            e.printStackTrace();
            return "02:00:00:00:00:02";
        }

        return buffer.toString();
    }
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
