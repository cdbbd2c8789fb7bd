/*
 * Picks one LoginPresenter by platform number and forwards login, share, result and callback calls
 * to it. Type 1 gives a new QQ handler, 2 the WeChatShare instance from getInstance, 3 a new Weibo
 * handler and 6 a OneKeyLoginPresenter. Any other number leaves the handler null, and
 * handleNewIntent is the only forwarding method that checks for null.
 */
package com.alsania.ui.presenter;

import android.content.Context;
import android.content.Intent;

import com.alsania.ui.callback.LoginCallback;
import com.alsania.ui.callback.ShareCallback;
import com.alsania.ui.model.ShareContent;

public class SocialLoginFactory {
    private LoginPresenter handler;

    public SocialLoginFactory(int type, Context context) {
        if (type == 1) {
            handler = new QqSocialHandler(context);
        } else if (type == 2) {
            handler = WeChatShare.getInstance(context);
        } else if (type == 3) {
            handler = new WeiboSocialHandler(context);
        } else if (type == 6) {
            handler = new OneKeyLoginPresenter(context);
        }
    }

    /**
     * loginType goes to each handler's constructor, except WeChatShare, which receives it through
     * setWxState after getInstance.
     */
    public SocialLoginFactory(int type, Context context, String loginType) {
        if (type == 1) {
            handler = new QqSocialHandler(context, loginType);
        } else if (type == 2) {
            handler = WeChatShare.getInstance(context);
            ((WeChatShare) handler).setWxState(loginType);
        } else if (type == 3) {
            handler = new WeiboSocialHandler(context, loginType);
        } else if (type == 6) {
            handler = new OneKeyLoginPresenter(context, loginType);
        }
    }

    public boolean isInstalled() {
        return handler.isAvailable();
    }

    public void login() {
        handler.login();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        handler.onActivityResult(requestCode, resultCode, data);
    }

    public void handleNewIntent(Intent data) {
        if (handler != null) {
            handler.handleIntent(data);
        }
    }

    public void setLoginListener(LoginCallback listener) {
        handler.setLoginCallback(listener);
    }

    public void setShareListener(ShareCallback shareListener) {
        handler.setShareCallback(shareListener);
    }

    /**
     * For the QQ and Weibo handlers this type is what share() checks, so it must be set before
     * sharing or nothing is sent.
     */
    public void setType(int type) {
        handler.setType(type);
    }

    public void share(ShareContent content, int flag) {
        // A null content is dropped without calling the handler, so no share callback fires.
        if (content != null) {
            handler.share(content, flag);
        }
    }

}
