/*
 * Receives WeChat SDK callbacks for login authorization and sharing. onCreate shows a progress
 * dialog, builds an IWXAPI and passes the launching intent to it. The SDK then calls onResp, which
 * routes the result to the login or share callback held by the WeChatShare singleton and finishes
 * the activity. Later intents delivered to the same instance go through onNewIntent the same way.
 * finish is overridden so the progress dialog is hidden on each path that calls finish.
 */
package com.rendalio.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.ui.callback.LoginCallback;
import com.alsania.ui.callback.ShareCallback;
import com.alsania.ui.model.LoginInfo;
import com.alsania.ui.presenter.WeChatShare;
import com.alsania.utils.AppLog;
import com.alsania.utils.Utils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	// response type of an auth request
	private static final int RESP_TYPE_AUTH = 1;
	// response type of a share request
	private static final int RESP_TYPE_SHARE = 2;

	/**
	 * Created in onCreate and reused by onNewIntent for later intents.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.logInfo("wxentryactivity", "onCreate");
		if (getIntent() == null) {
			finish();
			return;
		}
		// Shown before the SDK handles the intent; the overridden finish hides it again.
		Utils.showDefaultProgressDialog(this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// An intent that is not a WeChat response is not handed to onResp: nothing to handle.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes getIntent return the newest one.
		setIntent(intent);
		// A WeChat response in the new intent reaches onResp, which finishes the activity.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {/*nop*/}

	@Override
	public void onResp(BaseResp baseResp) {
		// The activity finishes after each response, whatever its outcome.
		handleAuthResponse(baseResp);
		finish();
	}

	@Override
	public void finish() {
		// The dialog is hidden before the activity closes, including the early return in onCreate
		// where it was never shown.
		Utils.hideProgressDialog(this);
		super.finish();
	}

	/**
	 * 授权及分享回调处理
	 */
	private void handleAuthResponse(BaseResp baseResp) {
		// Either callback may be null; a response whose callback is missing is then dropped, with
		// no tracking event.
		WeChatShare weChatShare = WeChatShare.getInstance(this);
		final LoginCallback loginCallback = weChatShare.getStatusListener();
		final ShareCallback shareCallback = weChatShare.getCallback();
		// errCode picks success, user cancel or, for any other value, failure. getType then
		// selects auth (1) or share (2); other types trigger nothing.
		switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if (baseResp.getType() == RESP_TYPE_AUTH) {
					// The cast relies on a type 1 response being a SendAuth.Resp. The
					// authorization code reaches the login callback through LoginInfo's avatar
					// field, with login type 5.
					String code = ((SendAuth.Resp) baseResp).code;
					LoginInfo loginInfo = new LoginInfo();
					loginInfo.setLoginType(5);
					loginInfo.setAvatar(code);
					// Tracking happens only when a login callback exists, and before that callback
					// runs.
					if (loginCallback != null) {
						// With an empty WeChat state the event carries only type=WeChat; otherwise
						// LoginType adds the state. The cancel and failure branches repeat this
						// pattern.
						if (TextUtils.isEmpty(WeChatShare.getInstance(this).getWxState())){
							Tracker tracker = Tracker.getInstance();
							TrackEventBuilder builder = TrackEventBuilder.create();
							builder.withCategory("Login");
							builder.withPage("LoginPage");
							builder.withAction("LoginButton");
							builder.withEventType(EventType.Success);
							builder.addParam("type", "WeChat");
							tracker.track(builder.build());
						}else {
							Tracker tracker = Tracker.getInstance();
							TrackEventBuilder builder = TrackEventBuilder.create();
							builder.withCategory("Login");
							builder.withPage("LoginPage");
							builder.withAction("LoginButton");
							builder.withEventType(EventType.Success);
							builder.addParam("type", "WeChat");
							builder.addParam("LoginType", WeChatShare.getInstance(this).getWxState());
							tracker.track(builder.build());
						}
						loginCallback.onSuccess(loginInfo);
					}
				} else if (baseResp.getType() == RESP_TYPE_SHARE && shareCallback != null) {
					shareCallback.onSuccess();
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				// A cancelled authorization is tracked with EventType.Cancel before onCancel runs.
				if (baseResp.getType() == RESP_TYPE_AUTH && loginCallback != null) {
					if (TextUtils.isEmpty(WeChatShare.getInstance(this).getWxState())){
						Tracker tracker = Tracker.getInstance();
						TrackEventBuilder builder = TrackEventBuilder.create();
						builder.withCategory("Login");
						builder.withPage("LoginPage");
						builder.withAction("LoginButton");
						builder.withEventType(EventType.Cancel);
						builder.addParam("type", "WeChat");
						tracker.track(builder.build());
					}else {
						Tracker tracker = Tracker.getInstance();
						TrackEventBuilder builder = TrackEventBuilder.create();
						builder.withCategory("Login");
						builder.withPage("LoginPage");
						builder.withAction("LoginButton");
						builder.withEventType(EventType.Cancel);
						builder.addParam("type", "WeChat");
						builder.addParam("LoginType", WeChatShare.getInstance(this).getWxState());
						tracker.track(builder.build());
					}
					loginCallback.onCancel();
				} else if (baseResp.getType() == RESP_TYPE_SHARE && shareCallback != null) {
					shareCallback.onCancel();
				}
				break;
			default:
				//授权失败
				if (baseResp.getType() == RESP_TYPE_AUTH && loginCallback != null) {
					// Failed authorizations are tracked with EventType.Failed.
					if (TextUtils.isEmpty(WeChatShare.getInstance(this).getWxState())){
						Tracker tracker = Tracker.getInstance();
						TrackEventBuilder builder = TrackEventBuilder.create();
						builder.withCategory("Login");
						builder.withPage("LoginPage");
						builder.withAction("LoginButton");
						builder.withEventType(EventType.Failed);
						builder.addParam("type", "WeChat");
						tracker.track(builder.build());
					}else {
						Tracker tracker = Tracker.getInstance();
						TrackEventBuilder builder = TrackEventBuilder.create();
						builder.withCategory("Login");
						builder.withPage("LoginPage");
						builder.withAction("LoginButton");
						builder.withEventType(EventType.Failed);
						builder.addParam("type", "WeChat");
						builder.addParam("LoginType", WeChatShare.getInstance(this).getWxState());
						tracker.track(builder.build());
					}
					// The callback gets a fixed message; the SDK's errCode is not passed on.
					loginCallback.onError("授权失败");
				} else if (baseResp.getType() == RESP_TYPE_SHARE && shareCallback != null) {
					// Share failures call onError with no details.
					shareCallback.onError();
				}
				break;
		}
	}

}
