/*
 * Static entry point that keeps one SocialLoginFactory session for the current third-party login
 * or share. Each start method shows a progress dialog, replaces the session, attaches the listener
 * and starts the flow. onActivityResult and onNewIntent forward results to that same session, so
 * those results must arrive before another start or a reset replaces it. startShare also maps
 * platform type codes, checks that the app is installed and converts ShareData into ShareContent.
 */
package com.alsania.ui.share.util;

import android.content.Context;
import android.content.Intent;

import com.rendalio.ui.R;
import com.alsania.domain.ShareData;
import com.alsania.ui.callback.LoginCallback;
import com.alsania.ui.callback.ShareCallback;
import com.alsania.ui.presenter.SocialLoginFactory;
import com.alsania.utils.Utils;

public class ShareManager {
    // 当前社交登录/分享会话
    private static SocialLoginFactory currentSession;

    /**
     * 重置当前会话
     */
    public static void reset() {
        // After this, onActivityResult and onNewIntent do nothing until a new login or share
        // begins.
        currentSession = null;
    }

    /**
     * 不携带URL的第三方登录
     *
     * @param type     社交平台类型（WeChat/QQ等）
     * @param context  上下文
     * @param listener 登录回调监听器（需实现LoginCallback接口）
     */
    public static void shareWithoutUrl(int type, Context context, LoginCallback listener) {
        // Nothing in this method hides the dialog again.
        Utils.showDefaultProgressDialog(context);
        if (currentSession != null) {
            currentSession = null;
        }
        currentSession = new SocialLoginFactory(type, context);
        currentSession.setLoginListener(listener);
        currentSession.login(); // 触发第三方登录流程
    }

    /**
     * 携带URL的第三方登录
     *
     * @param type     社交平台类型
     * @param context  上下文
     * @param listener 登录回调监听器
     * @param url      携带的参数
     */
    public static void shareWithUrl(int type, Context context, LoginCallback listener, String url) {
        Utils.showDefaultProgressDialog(context);
        if (currentSession != null) {
            currentSession = null;
        }
        // Same as the login without a URL, except that the extra string goes to the session
        // constructor.
        currentSession = new SocialLoginFactory(type, context, url);
        currentSession.setLoginListener(listener);
        currentSession.login(); // 触发第三方登录流程
    }

    /**
     * 处理第三方登录的Activity回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        携带数据
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive after reset, or before any session exists, are dropped.
        if (currentSession != null) {
            currentSession.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 处理第三方登录的Intent回调
     *
     * @param intent 回调Intent
     */
    public static void onNewIntent(Intent intent) {
        if (currentSession != null) {
            currentSession.handleNewIntent(intent);
        }
    }

    /**
     * 发起分享：类型 1、11 为QQ，2、22 为微信，3 为微博
     */
    public static void startShare(int type, int scene, Context context, ShareData data, ShareCallback listener) {
        Utils.showDefaultProgressDialog(context);
        if(currentSession != null){
            currentSession = null;
        }
        // Types 11 and 22 create the same platform as 1 and 2, but setType below receives the
        // original value. Unmatched types, including 222, leave the session null and end at the
        // null check.
        switch (type) {
            case 1:
            case 11:
                currentSession = new SocialLoginFactory(1, context);
                // When the app is missing, the dialog is hidden and a toast shown, and the new
                // session stays current.
                if (!currentSession.isInstalled()) {
                    Utils.hideProgressDialog(context);
                    Utils.showAppToastMessage(context.getResources().getString(R.string.no_install_qq));
                    return;
                }
                break;
            case 2:
            case 22:
                currentSession = new SocialLoginFactory(2, context);
                if (!currentSession.isInstalled()) {
                    Utils.hideProgressDialog(context);
                    Utils.showAppToastMessage(context.getResources().getString(R.string.no_install_wx_tip));
                    return;
                }
                break;
            case 3:
                currentSession = new SocialLoginFactory(3, context);
                if (!currentSession.isInstalled()) {
                    Utils.hideProgressDialog(context);
                    Utils.showAppToastMessage(context.getResources().getString(R.string.no_install_weibo));
                    return;
                }
                break;
        }
        // A null data object also ends here, but after a matched type the session just created
        // stays current.
        if (data == null || currentSession == null) {
            Utils.hideProgressDialog(context);
            return;
        }
        // Passes the raw type, for example 22, so the session can tell the variants apart.
        currentSession.setType(type);
        // url becomes the summary, content the description and image the network image URL. The
        // local image path is never set here, so image sharing through this path relies on the
        // network image.
        com.alsania.ui.model.ShareContent content = new com.alsania.ui.model.ShareContent();
        content.setTitle(data.title);
        content.setDescription(data.content);
        content.setSummary(data.url);
        content.setImageUrl(data.image);
        currentSession.setShareListener(listener);
        // scene is forwarded unchanged as the second share argument.
        currentSession.share(content, scene);
    }
}
