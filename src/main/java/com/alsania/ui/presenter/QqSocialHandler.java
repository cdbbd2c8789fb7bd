/*
 * Connects the app's LoginPresenter contract to the Tencent QQ SDK, for QQ login and for sharing
 * to QQ chat or Qzone. One QqListener receives every SDK callback for both login and share. It
 * decides which one it is serving only from which callback field is set, and it logs login
 * outcomes to Tracker. A login starts with login(), and the host activity must pass its result to
 * onActivityResult so the SDK can report through that listener. Sharing needs setType first and a
 * context that is an Activity, because the share and login calls cast it.
 */
package com.alsania.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.rendalio.ui.R;
import com.alsania.ui.callback.LoginCallback;
import com.alsania.ui.callback.ShareCallback;
import com.alsania.ui.model.LoginInfo;
import com.alsania.ui.model.ShareContent;
import com.alsania.ui.share.util.ImageCompressor;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

public class QqSocialHandler implements LoginPresenter {
    /**
     * Created once per handler from the application context; every login, share and result call
     * below goes through this instance.
     */
    private Tencent tencent;
    private Context context;
    /**
     * A single listener serves both login and share; because it checks shareListener first, a
     * handler holding a share callback reports every completion as a share success.
     */
    private QqListener listener = new QqListener();
    private LoginCallback loginListener;
    private ShareCallback shareListener;
    /**
     * Optional tracking value; when empty, tracking events are sent without the LoginType param.
     */
    private String loginType;

    class QqListener implements IUiListener {

        @Override
        public void onCancel() {
            // Cancel notifies both callbacks when both are set, but the tracking event is logged
            // only on the login side.
            if (loginListener != null) {
                if (TextUtils.isEmpty(loginType)) {
                    Tracker tracker = Tracker.getInstance();
                    TrackEventBuilder builder = TrackEventBuilder.create();
                    builder.withCategory("Login");
                    builder.withPage("LoginPage");
                    builder.withAction("LoginButton");
                    builder.withEventType(EventType.Cancel);
                    builder.addParam("type", "QQ");
                    tracker.track(builder.build());
                } else {
                    Tracker tracker = Tracker.getInstance();
                    TrackEventBuilder builder = TrackEventBuilder.create();
                    builder.withCategory("Login");
                    builder.withPage("LoginPage");
                    builder.withAction("LoginButton");
                    builder.withEventType(EventType.Cancel);
                    builder.addParam("type", "QQ");
                    builder.addParam("LoginType", loginType);
                    tracker.track(builder.build());
                }
                loginListener.onCancel();
            }
            if (shareListener != null) {
                shareListener.onCancel();
            }
        }

        @Override
        public void onComplete(Object response) {
            if (shareListener != null) {
                shareListener.onSuccess();
                return;
            }
            response.toString();
            // The result is read as a JSONObject; missing keys give "" and 0 through optString and
            // optLong rather than throwing.
            JSONObject object = (JSONObject) response;
            String userId = object.optString("openid");
            String accessToken = object.optString("access_token");
            long expiresIn = object.optLong("expires_in");
            // expires_in is in seconds: 7776000 gives now + 7,776,000,000 ms. A missing or zero
            // value gives exactly now, which fails the > check below and leads to the failure
            // toast.
            long accessTokenExpires = System.currentTimeMillis() + expiresIn * 1000L;

            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(userId)
                    && accessTokenExpires > (System.currentTimeMillis())) {
                LoginInfo loginInfo = new LoginInfo();
                // 2 is the login type this handler sets; the Weibo handler sets 1.
                loginInfo.setLoginType(2);
                loginInfo.setAccount(userId);
                loginInfo.setToken(accessToken);
                loginInfo.setExpireTime(accessTokenExpires);
                if (loginListener != null) {
                    if (TextUtils.isEmpty(loginType)) {
                        Tracker tracker = Tracker.getInstance();
                        TrackEventBuilder builder = TrackEventBuilder.create();
                        builder.withCategory("Login");
                        builder.withPage("LoginPage");
                        builder.withAction("LoginButton");
                        builder.withEventType(EventType.Success);
                        builder.addParam("type", "QQ");
                        tracker.track(builder.build());
                    } else {
                        Tracker tracker = Tracker.getInstance();
                        TrackEventBuilder builder = TrackEventBuilder.create();
                        builder.withCategory("Login");
                        builder.withPage("LoginPage");
                        builder.withAction("LoginButton");
                        builder.withEventType(EventType.Success);
                        builder.addParam("type", "QQ");
                        builder.addParam("LoginType", loginType);
                        tracker.track(builder.build());
                    }
                    loginListener.onSuccess(loginInfo);
                }
            } else {
                // The failure toast shows only while a login callback is set, and no callback
                // method is called on this path.
                if (loginListener != null) {
                    Toast.makeText(context.getApplicationContext(), R.string.author_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (loginListener != null) {
                if (TextUtils.isEmpty(loginType)) {
                    Tracker tracker = Tracker.getInstance();
                    TrackEventBuilder builder = TrackEventBuilder.create();
                    builder.withCategory("Login");
                    builder.withPage("LoginPage");
                    builder.withAction("LoginButton");
                    builder.withEventType(EventType.Failed);
                    builder.addParam("type", "QQ");
                    tracker.track(builder.build());
                } else {
                    Tracker tracker = Tracker.getInstance();
                    TrackEventBuilder builder = TrackEventBuilder.create();
                    builder.withCategory("Login");
                    builder.withPage("LoginPage");
                    builder.withAction("LoginButton");
                    builder.withEventType(EventType.Failed);
                    builder.addParam("type", "QQ");
                    builder.addParam("LoginType", loginType);
                    tracker.track(builder.build());
                }
                // Only the SDK's error message text reaches the login callback; the share callback
                // gets a bare onError.
                loginListener.onError(uiError.errorMessage);
            }
            if (shareListener != null) {
                shareListener.onError();
            }
        }
    }

    /**
     * Without loginType, all tracking events from this handler omit the LoginType param.
     */
    public QqSocialHandler(Context mContext) {
        context = mContext;
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                mContext.getApplicationContext());
    }

    public QqSocialHandler(Context mContext, String loginType) {
        this.loginType = loginType;
        context = mContext;
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                mContext.getApplicationContext());
    }

    @Override
    public void setLoginCallback(LoginCallback listener) {
        this.loginListener = listener;
    }

    @Override
    public void setShareCallback(ShareCallback shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Chooses the share target in share(): 1 goes to QQ and 11 to Qzone; the default 0 or any
     * other value sends nothing.
     */
    private int type;

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean isAvailable() {
        // Any exception from the SDK check counts as QQ not installed.
        try {
            return tencent.isQQInstalled(context);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void share(ShareContent content, int flag) {
        // Shows a toast and sends nothing when QQ is missing; no share callback fires in that
        // case.
        if (!tencent.isQQInstalled(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.no_install_qq),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (type == 1) {
            shareToQQ(content, flag);
        } else if (type == 11) {
            shareToQzone(content, flag);
        }
    }

    /**
     * content.getUrl() is used as the local image path, getSummary() as the link target and
     * getContent() as the app name sent with every request.
     */
    private void shareToQQ(ShareContent content, int flag) {
        Bundle params = new Bundle();
        String imageUrl = content.getImageUrl();
        String imageLocalUrl = content.getUrl();
        // Flag 100002 sends only a local image with req_type 5; it needs a local path and stops
        // with a toast, and no callback, when there is none.
        if (100002 == flag) {
            params.putInt("req_type", 5);
            if (TextUtils.isEmpty(imageLocalUrl)) {
                Toast.makeText(context.getApplicationContext(),
                        R.string.share_image_put_localurl, Toast.LENGTH_SHORT).show();
                return;
            }
            imageLocalUrl = ImageCompressor.compressToTempPath(imageLocalUrl);
            params.putString("imageLocalUrl", imageLocalUrl);
        } else {
            // Any other flag sends a link card with req_type 1; a remote image URL wins over the
            // local path, and with neither the card goes out without an image.
            params.putInt("req_type", 1);
            params.putString("title", content.getTitle());
            params.putString("summary", content.getDescription());
            params.putString("targetUrl", content.getSummary());
            if (!TextUtils.isEmpty(imageUrl)) {
                params.putString("imageUrl", imageUrl);
            } else if (!TextUtils.isEmpty(imageLocalUrl)) {
                imageLocalUrl = ImageCompressor.compressToTempPath(imageLocalUrl);
                params.putString("imageLocalUrl", imageLocalUrl);
            }
        }
        params.putString("appName", content.getContent());
        tencent.shareToQQ((Activity) context, params, listener);
    }

    private void shareToQzone(ShareContent content, int flag) {
        Bundle params = new Bundle();
        // Starts from the content's image list, or an empty one, then appends one image: the
        // remote URL if set, otherwise the compressed local path. This runs before the flag is
        // checked, so it also happens for flags that send no images.
        ArrayList<String> arrayList = content.getImageList();
        if (arrayList == null) {
            arrayList = new ArrayList<String>();
        }
        if (!TextUtils.isEmpty(content.getImageUrl())) {
            arrayList.add(content.getImageUrl());
        } else if (!TextUtils.isEmpty(content.getUrl())) {
            arrayList.add(ImageCompressor.compressToTempPath(content.getUrl()));
        }
        // 100002 publishes the images with req_type 3, and 100003 shares a link card with the
        // images and no req_type.
        if (100002 == flag) {
            params.putInt("req_type", 3);
            params.putStringArrayList("imageUrl", arrayList);
            tencent.publishToQzone((Activity) context, params, listener);
        } else if (100003 == flag) {
            params.putString("title", content.getTitle());
            params.putString("summary", content.getDescription());
            params.putString("targetUrl", content.getSummary());
            params.putStringArrayList("imageUrl", arrayList);
            tencent.shareToQzone((Activity) context, params, listener);
        } else if (100001 == flag) {
            params.putInt("req_type", 3);
            params.putString("summary", content.getDescription());
            tencent.publishToQzone((Activity) context, params, listener);
        }
    }

    @Override
    public void login() {
        // Logging out first drops any session the SDK still holds, so each login asks for a fresh
        // authorization.
        tencent.logout(context);
        String scope = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,add_t,add_pic_t,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";
        tencent.login((Activity) context, scope, listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes are ignored: every result goes to the SDK, which then
        // reports through the shared listener.
        tencent.handleLoginData(data, listener);
    }

    /**
     * Nothing to do here, because QQ results arrive through onActivityResult.
     */
    @Override
    public void handleIntent(Intent data) {
        //no need
    }
}
