/*
 * Parses a login response through PhotoHolder.parseLoginResponse. On status 0 with a session id,
 * it applies the returned login settings to the shared SystemInfo and saves both SystemInfo and
 * the login info through UserInfoManager. parseResponseToHashMap forwards mResponse and the stored
 * context to handLoginResult. handLoginResult also keeps the parsed LoginResultInfo in the public
 * loginInfo field for callers to read after parsing.
 */
package com.alsania.domain;

import android.content.Context;

import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.net.PhotoHolder;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.UserInfoManager;

import java.util.HashMap;

public class GetWXLoginParser extends ResponseParser {
    private Context mContext;
    /**
     * Assigned on every status-0 result, even when no session id is present and nothing is saved.
     */
    public LoginResultInfo loginInfo;
    public GetWXLoginParser(Context context) {
       super(HTTP_PARSER_HASH_MAP_TYPE);
        this.mContext = context;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        String response= mResponse;
        if(response!=null){
            return handLoginResult(response, mContext);
        }
        return null;
    }

    /**
     * Returns the map from PhotoHolder.parseLoginResponse, or null. loginInfo is set only on status 0.
     */
    public HashMap<Object, Object> handLoginResult(String response, Context context) {
        HashMap<Object, Object> map = null;
        if (response != null) {
            map = PhotoHolder.parseLoginResponse(response, context);
            if (map != null) {
                int statuscode = (Integer) (map.get(ApiEndpoints.statusCodeKey));
                if (statuscode == 0) {
                    String openid = (String) map.get("open_id");
                    String access_token =  (String) map.get("refresh_token");
                    // The session-expired flag is cleared on any status 0, before the session id
                    // is checked.
                    ShowSelfApp.setSessionExpired(false);
                    loginInfo = (LoginResultInfo) map.get("loginresult");
                    SystemInfo mSystem = SystemInfo.getShareSystem();
                    if (loginInfo.getSessionId() != null) {
                        // open_id becomes the account string, and the refresh_token value is
                        // stored as the access token further down.
                        loginInfo.setAccountString(openid);
                        // Timeouts of 15 seconds or less are raised to 15: 10 becomes 15, while 30
                        // stays 30.
                        if (loginInfo.getClient_timeout() > 15) {
                            mSystem.setDefaultTimeOutSeconds(loginInfo.getClient_timeout());
                        } else {
                            mSystem.setDefaultTimeOutSeconds(15);
                        }
                        // Retry counts below 1 become 1: 0 gives 1, while 3 stays 3.
                        if (loginInfo.getClient_retry_times() >= 1) {
                            mSystem.setRepeatRequestCount(loginInfo.getClient_retry_times());
                        } else {
                            mSystem.setRepeatRequestCount(1);
                        }
                        // The key and its version are copied only as a pair. A null key or a
                        // version of 0 leaves the values already in SystemInfo unchanged.
                        if (loginInfo.getSkey() != null &&
                                loginInfo.getSkyVersion() > 0) {
                            mSystem.setsKeyString(loginInfo.getSkey());
                            mSystem.setsKeyVersion(loginInfo.getSkyVersion());
                        }
                        // Login type and token are set before saving, so the saved copy holds
                        // them.
                        loginInfo.setLoginType(5);
                        loginInfo.setAccessToken(access_token);
                        UserInfoManager.saveSystemInfo(context, mSystem);
                        UserInfoManager.saveLoginInfo(context, loginInfo);
                    }
                }
            }
        }
        return map;
    }
}
