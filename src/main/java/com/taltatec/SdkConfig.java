/*
 * Holds SDK settings with public defaults and refreshes three derived values: MAC address,
 * network-error text and version name. Each getter re-reads its value only when SdkManager has an
 * Application; otherwise, or when the read throws, it returns the last stored value, which starts
 * as its default.
 */
package com.taltatec;

import com.taltatec.crypto.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class SdkConfig {
    public String appId = "12345678";
    public String appSecret = "123456";
    public String appName = "showself";
    public String channel = "";
    public String uid = "";
    public String userId;
    public String token;
    public  Map<String,Object> params = new HashMap<>();
    public boolean debug = false;
    private String macAddress;
    private String versionName = "";
    private String netErrorText = "网络异常，请检查网络连接状态后再试！";
    /**
     * The pair is stored only when StringUtils2.isEmpty reports the key as not empty; params is
     * the same map that SdkManager.init installs as RequestHelper.commonParams.
     */
    public SdkConfig(String key,String value){
        if(!StringUtils2.isEmpty(key)){
            params.put(key, value);
        }
    }
    public String getMacAddress(){
        try{
            if(null == SdkManager.getInstance().getApplication()){
                return macAddress;
            }
            // Re-read on every call rather than cached once.
            macAddress = DeviceInfo.readMacAddress(SdkManager.getInstance().getApplication().getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
        }
        return macAddress;
    }
    public String getNetErrorText(){
        try{
            if(null == SdkManager.getInstance().getApplication()){
                return netErrorText;
            }
            // Replaces the built-in Chinese default with the app's string resource once an
            // Application exists.
            netErrorText = SdkManager.getInstance().getApplication().getString(R.string.show_self_sdk_dialog_text_net_wrong);
        }catch (Exception e){
            e.printStackTrace();
        }
        return netErrorText;
    }
    public String getVersionName(){
        try{
            if(null == SdkManager.getInstance().getApplication()){
                return versionName;
            }
            // If getPackageInfo returns null, the NullPointerException is caught and the previous
            // versionName is kept.
            versionName = DeviceInfo.getPackageInfo(SdkManager.getInstance().getApplication().getApplicationContext()).versionName;
        }catch (Exception e){
            e.printStackTrace();
        }
        return versionName;
    }
}
