// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves.
// The listener of a sign-in.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage message);
}
