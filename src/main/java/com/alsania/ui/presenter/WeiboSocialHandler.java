/*
 * Connects the app's LoginPresenter contract to the Sina Weibo SDK, for login and for sharing a
 * text-and-image message. The constructor registers the app with WbSdk and builds an SsoHandler
 * from the Activity context. login() authorizes with a new WeiboAuthListener, which saves the
 * token and reports to the login callback. share() builds a WbShareHandler per share.
 * onActivityResult passes results to the SSO handler and to any share handler, and share outcomes
 * come back through this class's WbShareCallback methods.
 */
package com.alsania.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.ui.callback.LoginCallback;
import com.alsania.ui.callback.ShareCallback;
import com.alsania.ui.model.LoginInfo;
import com.alsania.ui.model.ShareContent;
import com.alsania.ui.share.util.BitmapLoader;
import com.alsania.ui.share.util.ImageCompressor;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WeiboSocialHandler implements LoginPresenter,WbShareCallback {
	private Context context;
	private AuthInfo authInfo;
	private SsoHandler ssoHandler;
	private LoginCallback loginListener;
	private ShareCallback shareListener;
	/**
	 * Created per share and cleared by login(); while set, onActivityResult also passes results to
	 * it, and it reports share outcomes to the WbShareCallback methods below.
	 */
	private WbShareHandler shareHandler;
	private String loginType;

	/**
	 * A new instance is passed on each login. Cancel and failure log a tracking event and notify
	 * only while a login callback is set.
	 */
	private class WeiboAuthListener implements WbAuthListener {

		@Override
		public void cancel() {
			if (loginListener != null) {
				if (TextUtils.isEmpty(loginType)) {
					Tracker tracker = Tracker.getInstance();
					TrackEventBuilder builder = TrackEventBuilder.create();
					builder.withCategory("Login");
					builder.withPage("LoginPage");
					builder.withAction("LoginButton");
					builder.withEventType(EventType.Cancel);
					builder.addParam("type", "Weibo");
					tracker.track(builder.build());
				} else {
					Tracker tracker = Tracker.getInstance();
					TrackEventBuilder builder = TrackEventBuilder.create();
					builder.withCategory("Login");
					builder.withPage("LoginPage");
					builder.withAction("LoginButton");
					builder.withEventType(EventType.Cancel);
					builder.addParam("type", "Weibo");
					builder.addParam("LoginType", loginType);
					tracker.track(builder.build());
				}
				loginListener.onCancel();
			}
		}

		@Override
		public void onFailure(WbConnectErrorMessage message) {
			if (loginListener != null) {
				if (TextUtils.isEmpty(loginType)) {
					Tracker tracker = Tracker.getInstance();
					TrackEventBuilder builder = TrackEventBuilder.create();
					builder.withCategory("Login");
					builder.withPage("LoginPage");
					builder.withAction("LoginButton");
					builder.withEventType(EventType.Failed);
					builder.addParam("type", "Weibo");
					tracker.track(builder.build());
				} else {
					Tracker tracker = Tracker.getInstance();
					TrackEventBuilder builder = TrackEventBuilder.create();
					builder.withCategory("Login");
					builder.withPage("LoginPage");
					builder.withAction("LoginButton");
					builder.withEventType(EventType.Failed);
					builder.addParam("type", "Weibo");
					builder.addParam("LoginType", loginType);
					tracker.track(builder.build());
				}
				loginListener.onError(message.getErrorMessage());
			}
		}

		@Override
		public void onSuccess(final Oauth2AccessToken accessToken) {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// An invalid session stops here, with no callback and no tracking event.
					if (accessToken.isSessionValid()) {
						// The token is saved through AccessTokenKeeper before any callback, even
						// when no login callback is set.
						AccessTokenKeeper.writeAccessToken(context, accessToken);
						LoginInfo loginInfo = new LoginInfo();
						// 1 is the login type this handler sets; the QQ handler sets 2.
						loginInfo.setLoginType(1);
						loginInfo.setUid(accessToken.getUid());
						loginInfo.setToken(accessToken.getToken());
						loginInfo.setExpireTime(accessToken.getExpiresTime());
						if (loginListener != null) {
							if (TextUtils.isEmpty(loginType)) {
								Tracker tracker = Tracker.getInstance();
								TrackEventBuilder builder = TrackEventBuilder.create();
								builder.withCategory("Login");
								builder.withPage("LoginPage");
								builder.withAction("LoginButton");
								builder.withEventType(EventType.Success);
								builder.addParam("type", "Weibo");
								tracker.track(builder.build());
							} else {
								Tracker tracker = Tracker.getInstance();
								TrackEventBuilder builder = TrackEventBuilder.create();
								builder.withCategory("Login");
								builder.withPage("LoginPage");
								builder.withAction("LoginButton");
								builder.withEventType(EventType.Success);
								builder.addParam("type", "Weibo");
								builder.addParam("LoginType", loginType);
								tracker.track(builder.build());
							}
							loginListener.onSuccess(loginInfo);
						}
					}
				}
			});
		}

	};

	/**
	 * context must be an Activity, because the SsoHandler is built from it by a cast; loginType is
	 * added to every tracking event.
	 */
	public WeiboSocialHandler(Context mContext, String loginType) {
		this.loginType = loginType;
		context = mContext;
		authInfo = new AuthInfo(context,
				"YOUR_WEIBO_APP_KEY", "http://www.redirect.example",
				"email,direct_messages_read,direct_messages_write," + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog");
		WbSdk.install(context,authInfo);
		ssoHandler = new SsoHandler((Activity) context);

	}

	private Bitmap loadBitmap(String imageUrl) {

		// The bitmap is loaded on whatever thread calls this; shareToWeibo calls it only from its
		// background thread.
		return BitmapLoader.loadBitmap(context, imageUrl);
	}

	/**
	 * A remote URL wins and is loaded into a Bitmap; otherwise the local path is compressed to a
	 * temporary file. With neither, an empty ImageObject is returned.
	 */
	private ImageObject buildImageObject(ShareContent content) {
		ImageObject imageObject = new ImageObject();
		String imageUrl = content.getImageUrl();
		String imageLocalUrl = content.getUrl();
		if (!TextUtils.isEmpty(imageUrl)) {
			imageObject.setImageObject(loadBitmap(imageUrl));
		} else if (!TextUtils.isEmpty(imageLocalUrl)) {
			imageObject.imagePath = ImageCompressor.compressToTempPath(imageLocalUrl);
		}
		return imageObject;
	}

	private TextObject buildTextObject(ShareContent content) {
		TextObject textObject = new TextObject();
		String summary = content.getSummary();
		// A missing summary becomes "", so with title "Hi" and no summary the text is "Hi" and the
		// action URL is "".
		if (TextUtils.isEmpty(summary)) {
			summary = "";
		}
		textObject.text = content.getTitle() + summary;
		textObject.title = content.getTitle();
		textObject.actionUrl = summary;
		return textObject;
	}

	private void shareToWeibo(final ShareContent content, final int flag) {
		// The handler is kept in the field so onActivityResult can later give it the share result.
		shareHandler = new WbShareHandler((Activity) context);
		shareHandler.registerApp();    
		final WeiboMultiMessage message = new WeiboMultiMessage();
		if (TextUtils.isEmpty(content.getImageUrl())) {
			// Flag 100002 shares the image alone; any other flag adds the text object as well.
			if (100002 != flag) {
				message.textObject= buildTextObject(content);
			}
			message.imageObject = buildImageObject(content);
			shareHandler.shareMessage(message, false);
		} else {
			// a remote image has to be loaded, so build the message off the calling thread
			new Thread() {
				public void run() {
					super.run();
					if (100002 != flag) {
						message.textObject = buildTextObject(content);
					}
					message.imageObject = buildImageObject(content);
					shareHandler.shareMessage(message, false);
				}
			}.start();
		}
	}
	/**
	 * Same setup as the other constructor, but with no loginType, so tracking events omit that
	 * param.
	 */
	public WeiboSocialHandler(Context mContext) {
		context = mContext;
		authInfo = new AuthInfo(context,
				"YOUR_WEIBO_APP_KEY", "http://www.redirect.example",
				"email,direct_messages_read,direct_messages_write," + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog");
		WbSdk.install(context,authInfo);

		ssoHandler = new SsoHandler((Activity) context);

	}
	@Override
	public void handleIntent(android.content.Intent data) {
		//no need
	}

	@Override
	public void setLoginCallback(LoginCallback listener) {
		this.loginListener = listener;
	}

	@Override
	public void setShareCallback(ShareCallback shareListener) {
		this.shareListener = shareListener;
	}

	@Override
	public boolean isAvailable() {
		// Only checks whether the Weibo app is installed; share() does not check this before
		// sending.
		return WbSdk.isWbInstall(context);
	}

	@Override
	public void share(ShareContent content, int flag) {
		// Only type 3 shares; the default 0 or any other value sends nothing and fires no
		// callback.
		if (type == 3) {
			shareToWeibo(content, flag);
		}
	}

	@Override
	public void login() {
		// Clearing the share handler keeps a later activity result from also being passed to an
		// old share.
		shareHandler = null;
		ssoHandler.authorize(new WeiboAuthListener());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both handlers receive the same result when both exist; ssoHandler is set in both
		// constructors.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (shareHandler != null) {
			shareHandler.doResultIntent(data, this);
		}
	}

	private int type;

	@Override
	public void setType(int type) {
		this.type = type;
	}


	/**
	 * Share outcomes reach only the share callback; unlike login outcomes, they are not logged to
	 * Tracker.
	 */
	@Override
	public void onWbShareCancel() {
		if (shareListener != null) {
			shareListener.onCancel();
		}
	}

	@Override
	public void onWbShareFail() {
		if (shareListener != null) {
			shareListener.onError();
		}
	}

	@Override
	public void onWbShareSuccess() {
		if (shareListener != null) {
			shareListener.onSuccess();
		}
	}

}
