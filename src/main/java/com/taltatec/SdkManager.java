/*
 * Holds the process-wide SDK state: the SdkConfig, the Application and an SdkHost callback. init
 * stores the config and also writes global statics (RequestHelper.commonParams and both UrlConfig
 * URLs), so it must run before requests or DeviceInfo are used. Until then every config-backed
 * getter returns null, except getNetErrorText, which returns an empty string. The host supplies
 * the Application lazily, the login token and the release hook.
 */
package com.taltatec;

import android.app.Application;

import com.taltatec.crypto.UserSession;
import com.taltatec.request.RequestHelper;

public class SdkManager {
    private static SdkManager instance;
    private SdkManager(){

    }
    public static SdkManager getInstance(){
        if(null == instance){
            instance = new SdkManager();
        }
        return instance;
    }
    private Application application;
    private SdkConfig config;
    public  boolean debug = false;
    public String getAppId(){
        if(null == config){
            return null;
        }
        return config.appId;
    }
    public String getUid(){
        if(null == config){
            return null;
        }
        return config.uid;
    }
    public String getChannel(){
        if(null == config){
            return null;
        }
        return config.channel;
    }
    public String getUserId() {
        if (null == config) {
            return null;
        }
        return config.userId;
    }
    /**
     * An Application passed to init takes precedence; otherwise it is pulled from the host once
     * and cached, so a host set later still fills it on the first call.
     */
    public Application getApplication(){
        if(null == application && null != host){
            application = host.getHostApplication();
        }
        return application;
    }
    public String getServerInfo(){
        if(null != host){
            return host.getLoginToken();
        }
        return null;
    }
    public String getToken(){
        if(null == config){
            return null;
        }
        return config.token;
    }
    public String getMacAddress(){
        if(null == config){
            return null;
        }
        return config.getMacAddress();
    }

    public String getNetErrorText() {
        if (null == config) {
            return "";
        }
        return config.getNetErrorText();
    }

    public String getAppName(){
        if(null == config){
            return null;
        }
        return config.appName;
    }
    public String getAppSecret(){
        if(null == config){
            return null;
        }
        return config.appSecret;
    }
    public String getVersionName(){
        if(null == config){
            return null;
        }
        return config.getVersionName();
    }
    /**
     * 初始化SDK
     */
    public void init(String infUrl,String csUrl, SdkConfig config, Application application){
        // config must be non-null because config.debug is read below; calling init again
        // overwrites the config, the Application and the static URLs.
        this.application = application;
        this.config = config;
        this.debug = config.debug;
        RequestHelper.commonParams = config.params;
        UrlConfig.infUrl = infUrl;
        UrlConfig.csUrl = csUrl;
    }

    /**
     * 上报事件
     */
    public void reportEvent(String content) {
        ReportPayload payload = new ReportPayload();
        payload.setContent(content);

        UserSession.saveCurrentUser(payload);
    }

    /**
     * 释放SDK
     */
    public void release() {
        // 清空资源
        if(null != host){
            // Release only notifies the host; the config and Application stay set, so the getters
            // keep returning the old values afterwards.
            host.onRelease();
        }
    }
    public interface SdkHost{
        public void onRelease();
        public Application getHostApplication();
        public String getLoginToken();
    }
    public SdkHost host;
    public void setHost(SdkHost host) {
        this.host = host;
    }
}
