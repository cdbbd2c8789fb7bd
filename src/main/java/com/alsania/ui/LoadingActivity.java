/*
 * Runs the startup screen. It walks the user through the agreement and permission prompts, fetches
 * the server configuration from up to three portal addresses in turn, logs in with the stored
 * credentials, syncs resources, and then opens the supervision hall, the home screen or the login
 * page. Control passes along asynchronous callbacks rather than return values. onCreate leads to
 * init, init to requestServerConfig, and handleServerConfig to loadLoginInfoAndLogin. Login
 * results arrive in refresh, and a successful login continues through checkResourceVersion and
 * requestWhiteUserStatus to navigateToHome. The credential fields are filled when the login type
 * is read and are read again in navigateToHome, so they must be set before it runs.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import chat.service.SJChatService;

import com.blankj.utilcode.util.ServiceUtils;
import com.rendalio.ui.R;
import com.app.image.save.ImageSaver;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.q.permission.PermissionCallback;
import com.q.permission.PermissionManager;
import com.alsania.room.resource.PreLoadManager;
import com.alsania.domain.GetNotifMediumParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.UserAccountInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.net.RemoteConfig;
import com.alsania.resource.DefaultResourceProvider;
import com.alsania.resource.ResourceManager;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.LoadingAdBean;
import com.alsania.show.utils.download.service.DownloadService;
import com.alsania.ui.juvenile.helper.SupervisionConfig;
import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.DataCacheUtils;
import com.alsania.utils.DeviceSecurity;
import com.u.utils.DisplayUtils;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.PrivacyUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.UrlFileNames;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.taltatec.SdkConfig;
import com.taltatec.SdkManager;
import com.taltatec.request.HttpHelper;
import com.taltatec.network.ApiObserver;
import com.taltatec.network.BaseResponse;

import app.chat.ChatManager;
import app.message2.ChatConnection;
import app.message2.MessageScheduler;
import app.ui.util.CommonUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Overrides the init and refresh hooks of BaseActivity; refresh is where the results of tasks
 * queued with addTask come back.
 */
public class LoadingActivity extends BaseActivity {

	private LoginSettings userManager;
	private PermissionManager permissionHelper;
	/**
	 * Read from LoginSettings: 0 is account plus password, 1 to 3, 5 and 8 are token logins, 4 is
	 * visitor, and any other value leads to the login page. navigateToHome also uses it to choose
	 * between saving the password or the token.
	 */
	private int loginType;
	private String account;
	private String password;
	private String accessToken;
	private String expireTime;
	/**
	 * roomId comes from the launching intent and, when nonzero, sends the user straight to that
	 * room. downRoomId is taken from the login reply's "downroom" entry and is used only when
	 * roomId is 0.
	 */
	private int roomId, downRoomId;
	private String customUrl = "";
    private String firstServerUrl = RemoteConfig.primaryPortalUrl;
    private String secondServerUrl = RemoteConfig.secondaryPortalUrl;
    private String thirdServerUrl = RemoteConfig.fallbackPortalUrl;
    /**
     * Index into serverUrls of the portal currently being asked; handleServerConfig raises it
     * after each failed reply.
     */
    private int retryCount = 0; // 第几次重试
    /**
     * Portals are tried in this order: first, second, then fallback. The array is built from the
     * three fields above when the activity object is created.
     */
    private String[] serverUrls = new String[]{firstServerUrl, secondServerUrl, thirdServerUrl};

	/**
	 * 请求白名单用户状态
	 */
	private void requestWhiteUserStatus() {
        HashMap<String, Object> params = new HashMap<>();
        // The request carries no parameters. On code 0, the reply's success flag is written into
        // the saved login info so later screens can read it.
        HttpHelper.getRequestWithCallback("/v2/homepage/isGovernmentWhiteUser", params, this)
                .subscribe(new ApiObserver() {
                    @Override
                    public void onResult(int code, String msg, BaseResponse data) {
                        if (code == 0) {
                            boolean isWhite = data.getBoolean("success");
                            LoginResultInfo info = AppPreferences.loadLoginInfo(LoadingActivity.this);
                            info.setWhiteUser(isWhite);
                            AppPreferences.saveLoginInfo(ShowSelfApp.getInstance(), info);
                        }
                        // Runs whatever the code, so a failed check still reaches the home screen
                        // with the previously saved white-user flag.
                        navigateToHome();
                    }
                });
    }

    /**
     * Keeps one splash ad image in the cache directory, named after its URL. Nothing happens when
     * that file already has content. Otherwise a download starts, the file recorded for the
     * previous ad is deleted, and the new name is recorded so the next ad can remove this one.
     */
    private void cacheLoadingAd(String adImgUrl) {
        if (TextUtils.isEmpty(adImgUrl)) return;
        File file = new File(getCacheDir(), UrlFileNames.getFileName(adImgUrl));

        if (!file.exists() || file.length() <= 0) {
            ImageSaver imageLoader = new ImageSaver();
            imageLoader.cacheImage(adImgUrl);

            String pastAdPath = AppPreferences.getAdPath(this);
            if (!TextUtils.isEmpty(pastAdPath)) {
                File pastAdFile = new File(getCacheDir(), pastAdPath);
                if (pastAdFile.exists()) {
                    pastAdFile.delete(); // 删除不需要用到的缓存广告
                }
            }
            AppPreferences.saveAdPath(this, UrlFileNames.getFileName(adImgUrl));
        }
    }

	/**
	 * Does nothing once the activity is finishing. The dialog's only button closes the activity,
	 * which ends the startup flow.
	 */
	private void showErrorDialog(String content) {
		if (isFinishing()) {
			return;
		}
		Utils.createCustomDialog(this, getString(R.string.dialog_title_notice),
				content, null, 0, getString(R.string.positive), getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {
					@Override
					public void onResult(boolean confirm) {
						finish();
					}
				}, false);
	}

	/**
	 * Sends a GET with no parameters to one portal URL; the reply goes to handleServerConfig,
	 * which decides whether to try the next portal.
	 */
	private void requestServerConfig(String url){
		RequestParams params = new RequestParams();
		// The result is handed to handleServerConfig, which treats any result other than a valid
		// JSONObject as a failure and tries the next portal.
		ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
		BaseHttpRequest request = new BaseHttpRequest(url, params, responseParser, this);
		request.sendGet(new RequestCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {
				handleServerConfig(result);
			}
		});
	}

	/**
	 * Queues the visitor-status check (only when LoginSettings is not activated) and the
	 * notification request, then picks the login call for the stored type. The first two requests
	 * are not awaited; their results arrive on their own.
	 */
	private void loadLoginInfoAndLogin() {

		if (!LoginSettings.getInstance().isActivated()){
			requestVisitorStatus();
		}

		requestNotifMedium();

		// A zero delay still defers the switch to a later turn of the main thread's message loop,
		// so the isFinishing guard is needed in case the activity closed meanwhile.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}

				userManager = LoginSettings.getInstance();
				loginType = userManager.getLoginType();
				HashMap<Object, Object> tempMap = userManager
						.getAccountsByType(loginType);

				// Each branch copies the stored credentials into fields, because navigateToHome
				// later saves them into the account list.
				switch (loginType) {
				case 0: // 账号+密码登录
					account = (String) tempMap.get("account");
					password = (String) tempMap.get("password");

					loginWithPassword();
					break;

				case 1:
				case 2:
				case 3:
					account = (String) tempMap.get("account");
					accessToken = (String) tempMap.get("accesstoken");
					expireTime = (String) tempMap.get("expiretime");

					loginWithToken();
					break;

				case 4: // 访客状态登录
					requestVisitorLogin();
					break;
				// These types store no expiry, so "0" is used to pass the numeric check in
				// loginWithToken.
				case 5:
				case 8:
					account = (String) tempMap.get("account");
					accessToken = (String) tempMap.get("accesstoken");
					expireTime = "0";
					String tokenLog = "LoadingActivity == account:"
							+ account + " === accesstoken:" + accessToken;
					loginWithToken();
					break;
				// Any other type opens the login page with status 0 and an empty message.
				default:
					navigateToLoginPage();
					break;
				}
			}
		}, 0);
	}

	/**
	 * 展示 web 页面
	 */
	private void openWebPage(String url){
		// Opens the in-app web screen with a fixed title and display type 2; the agreement
		// dialog's two links use it.
		Intent intent = new Intent(this, HtmlDisplayActivity.class);
		intent.putExtra("title", "条款");
		intent.putExtra("currentType", 2);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/** 账号+密码登录 */
	private void loginWithPassword() {
		// Without both stored values, no request is sent and the user goes to the login page
		// instead.
		if (account == null || password == null) {
			navigateToLoginPage();
			return;
		}

		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("account", account);
		params.put("password", password);
		params.put("roomid", roomId);
		// The request number 10000 is also the case in refresh that handles this reply.
		addTask(new RequestTask2(10000, params), this);
	}

	/** 访客状态登录 */
	private void requestVisitorLogin() {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		// No credentials are sent. The 20015 case of refresh handles the reply and stores login
		// type 4 on success.
		addTask(new RequestTask2(20015, params), this);
	}

	private void loginWithToken() {
		// expireTime must parse as a number because it is sent as a long. Types 5 and 8 set it to
		// "0" beforehand.
		if (loginType == -1 || account == null || accessToken == null
				|| ! Utils.isNumeric(expireTime)) {
			navigateToLoginPage();
			return;
		}

		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("roomid", roomId);
		params.put("type", loginType);
		params.put("account", account);
		params.put("accesstoken", accessToken);
		params.put("expiretime", Long.parseLong(expireTime));

		// The reply is handled by the 1003 case of refresh.
		addTask(new RequestTask2(1003, params), this);
	}

	/**
	 * A null map is ignored. A success status stores "web_address" when present, and any other
	 * status shows the server message in a dialog whose button does nothing further.
	 */
	private void handleNotifMedium(HashMap<Object, Object> hashMap){
		if (hashMap!=null){
			int status = (Integer) hashMap.get(ApiEndpoints.statusCodeKey);
			String msg = (String) hashMap.get(ApiEndpoints.messageKey);
			if (status == ApiEndpoints.successCode){
				if (hashMap.get("web_address")!=null){
					AppPreferences.saveWebAddress((String) hashMap.get("web_address"), this);
				}
			}else {
				Utils.createCustomDialog(this, null, msg, null, 0, getString(R.string.positive), getResources().getColor(R.color.custom_dialog_positive), null, true);
			}
		}
	}


	/**
	 * The permission list is empty, and both callbacks call init, so startup continues whether or
	 * not anything is granted.
	 */
	private void requestPermissions(){
		// Created once and reused so that onRequestPermissionsResult forwards results to the same
		// manager.
		if (permissionHelper == null){
			permissionHelper = new PermissionManager(this);
		}
		permissionHelper.requestPermissions(new String[]{},new PermissionCallback() {
			@Override
			public void onAllGranted() {
				init();
			}
			@Override
			public void onDenied(String permission) {
				init();
			}
		});
	}

	/**
	 * 访客状态检查
	 */
	private void requestVisitorStatus() {
		// The reply arrives in the 10055 case of refresh, which only sets the activated flag;
		// nothing waits on it.
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		addTask(new RequestTask2(10055, params), LoadingActivity.this);
	}

	/**
	 * Builds a non-cancelable 275 by 327 dp centered dialog explaining permissions. Its only
	 * button records that the dialog was shown, then requests permissions, so the explanation
	 * appears only until it is acknowledged once.
	 */
	private void showPermissionDialog(){
		final DialogHelper dialogHelper = new DialogHelper();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_show_permissions, null);
		TextView tvPermissionsDescription = view.findViewById(R.id.tv_permissions_description);
		tvPermissionsDescription.setText(String.format(getString(R.string.permissions_description),
                getString(com.taltatec.R.string.app_name)));
		TextView tvKnow = view.findViewById(R.id.tv_know);
		tvKnow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogHelper.dismiss();
				AppPreferences.saveMsgShowPermissions(true);
				requestPermissions();
			}
		});
		dialogHelper.setCancelable(false);
		dialogHelper.show(this,view,1f, Gravity.CENTER, DisplayUtils.dpToPx(275.0F), DisplayUtils.dpToPx(327.0F), 0, R.style.dialog);
	}

	/**
	 * 显示权限弹窗
	 */
	private void showPermissionDialogIfNeeded(){
		if (!AppPreferences.isMsgShowPermissions()) {
			showPermissionDialog();
		}else {
			requestPermissions();
		}
	}

	/**
	 * 展示用户首次使用协议
	 */
	private void showAgreementDialog(){
        // Builds the agreement text with two clickable, colored, non-underlined links that open
        // the user agreement and privacy policy pages.
        String string = getString(R.string.rule_content_url_note);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(string);
        ClickableSpan userClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Ignores rapid repeated taps so the page is not opened twice.
                if (Utils.isDoubleClick()) return;

                openWebPage("https://pics.vidcast.example/mobile/demo/userAgreement.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan agreementClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (Utils.isDoubleClick()) return;

                openWebPage("https://pics.vidcast.example/mobile/demo/privacyPolicy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // 两个链接的位置按固定偏移计算
        int userStart = string.indexOf("阅读完整的") + 5;
        // userStart is the first character after the five-character marker. The second link starts
        // a fixed 9 characters later, and the first link ends one character before it. The second
        // link ends where the closing phrase begins, so these ranges hold only while the resource
        // text keeps this wording.
        int agreementStart = userStart + 9;
        int agreementEnd = string.indexOf("了解详细内容");
        int userEnd = agreementStart - 1;

        spannableString.setSpan(userClickableSpan, userStart, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(agreementClickableSpan, agreementStart, agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Separate span objects are needed because attaching one span instance to a second range
		// moves it rather than copying it.
		ForegroundColorSpan uColor = new ForegroundColorSpan(Color.parseColor("#c26afc"));
		ForegroundColorSpan aColor = new ForegroundColorSpan(Color.parseColor("#c26afc"));

		spannableString.setSpan(uColor, userStart, userEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(aColor, agreementStart, agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        com.app.helper.DialogHelper.showUserAgreementDialog(LoadingActivity.this,
                getString(R.string.agreement_rule), spannableString, new BooleanCallback() {
                    @Override
                    public void onResult(boolean confirm) {
                        // Accepting records both agreements and clears the rule flag, so onCreate
                        // skips this dialog on later launches, then moves to the permission step.
                        // Declining calls exit.
                        if (confirm) {
                            AppPreferences.setUserAgreementAccepted(true);
                            AppPreferences.setPrivacyPolicyAccepted(true);
                            AppPreferences.setMsgShowRule(false);
                            showPermissionDialogIfNeeded();
                        } else {
                            exit();
                        }
                    }
                });
	}

	/**
	 * Final step after a successful login. It resets chat, sets up chat services for non-visitor
	 * users and saves the account, then opens the supervision hall or the home screen and
	 * finishes.
	 */
	private void navigateToHome() {

		// A connection holding a cached configuration is disconnected, and its scheduled messages
		// are cancelled, before the new session is configured.
		if (ChatConnection.getInstance().isCachedConfig()) {
			ChatConnection.getInstance().disconnect();
			MessageScheduler.getInstance(getApplicationContext()).cancelAll();
		}
		// Visitor mode is enabled only when the resource constant equals 1.
		LoginSettings.getInstance().setVisitorEnable(ResourceManager.getConstantsInt("login.visitor.enable") == 1);
		if (! LoginSettings.isVisitorLogin()) {
			ChatConnection.getInstance().setContext(getApplicationContext());
			// The last argument is a prefix plus the current time in milliseconds, giving a
			// different value on each launch.
			ChatManager.getInstance().configure(ResourceManager.getServiceCenterMinUid(),
					ResourceManager.getServiceCenterMaxUid(),
					Utils.getShowspacePrefix() + System.currentTimeMillis());
			ChatManager.getInstance().setUserInfo(ResourceManager.getVideoMaxDuration(),
					ResourceManager.getServiceCenterAvatar(),
					ResourceManager.getServiceCenterNickname(),
					ResourceManager.getEmojiJsonUrl());
			startService(new Intent(getApplicationContext(), SJChatService.class));
            // Preloading starts only when resources enable it and PreLoadManager's limit is not
            // reached.
            if (ResourceManager.getPreLoadEnable()&& !PreLoadManager.isOverLimit()) {
                startService(new Intent(this, DownloadService.class));
            }

			LoginResultInfo info = AppPreferences.loadLoginInfo(this);
			UserAccountInfo tempInfo = new UserAccountInfo();
			tempInfo.setUid(info.getUserId());
			tempInfo.setAvatar(info.getAvatar());
			tempInfo.setUserName(info.getUserName());
			tempInfo.setShowId(info.getShowid());
			tempInfo.setLevelUrl(ResourceManager.getWealthUrl(info.getCredit_level()));
			tempInfo.setLoginType(loginType);
			// Type 8 re-reads the account from settings at this point instead of using the field
			// set during login.
			if (loginType == 8) {
				account = (String) LoginSettings.getInstance().getAccountsByType(loginType).get("account");
			}
			tempInfo.setAccount(account);
			// Only password logins keep the password; every other type keeps the token and expiry
			// instead.
			if(loginType == 0){
				tempInfo.setPassword(password);
			}else {
				tempInfo.setAccesstoken(accessToken);
				tempInfo.setExpiretime(expireTime);
			}
			// An account with uid 0 is not added to the saved account list.
			if(tempInfo.getUid()!=0){
				AppPreferences.addAccount(this, tempInfo);
			}
		} else if (ServiceUtils.isServiceRunning(SJChatService.class)) {
    		stopService(new Intent(getApplicationContext(), SJChatService.class));
    	}

		LoginResultInfo loginResultInfo = AppPreferences.loadLoginInfo(this);
		DataCacheUtils.reset();
		// When supervision is enabled both globally and in the saved login info, it takes priority
		// over everything below, including a requested room.
		if (SupervisionConfig.isEnabled() && AppPreferences.loadLoginInfo(this).getSpvswitch() == 1) {
			startActivity(new Intent(this, JuvenileHallActivity.class));
			finish();
			return;
		}
		// With no room requested, the home screen gets customUrl, the room from the login reply
		// and, if the saved info has an ad image, its sized URL, link and interval; the image is
		// cached first.
		if (roomId == 0) {
			Bundle args = new Bundle();
			if (loginResultInfo.mLoadingAdBean!=null && !TextUtils.isEmpty(loginResultInfo.mLoadingAdBean.image)) {
				String url = Utils.addImageSizeSuffix(loginResultInfo.mLoadingAdBean.image);
				cacheLoadingAd(url);
				args.putString("ad_display_url", url);
				args.putString("ad_hyper_link", loginResultInfo.mLoadingAdBean.ref_html);
				args.putInt("time_count", loginResultInfo.mLoadingAdBean.interv);
			}
			HomeActivity.startHome(this, customUrl, downRoomId, args);
		} else {
			// A requested room skips both the ad and the custom URL.
			HomeActivity.startHome(this, null, roomId, null);
		}

		finish();
	}

	private void navigateToLoginPage() {
		// Plain route to the login page, carrying no error status.
		openLoginPage(0, "");
	}

	/**
	 * Passes the room id and the server's status and message to the login list, then closes this
	 * screen so back navigation does not return here.
	 */
	private void openLoginPage(int status, String msg) {
		Intent intent = new Intent(this, LoginListActivity.class);
		intent.putExtra("roomid", roomId);
		intent.putExtra("errorCode", status);
		intent.putExtra("errorMsg", msg);
		startActivity(intent);
		finish();
	}
	public void requestNotifMedium() {
        // Posts an empty multipart request; GetNotifMediumParser turns the reply into the map that
        // handleNotifMedium reads.
        RequestParams params = new RequestParams();
        String actionUrl = BaseHttpRequest.resolveUrl("serv_get_notif_medium.php", 0);
        GetNotifMediumParser responseParser = new GetNotifMediumParser();
        BaseHttpRequest httpRequest = new BaseHttpRequest(actionUrl, params, responseParser, this);
        httpRequest.sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {
                HashMap<Object, Object> mResultHashMap = (HashMap<Object, Object>) result;
                handleNotifMedium(mResultHashMap);
            }
        });
    }

	/**
	 * Compares the local resource version with the server's and downloads data when they differ.
	 * Every path ends in requestWhiteUserStatus: directly when the remote version is -1 or equal,
	 * otherwise once getRsData reports back.
	 */
	public void checkResourceVersion() {
		final DefaultResourceProvider resourceProvider = ResourceManager.getProvider();
		final int localVersion = resourceProvider.refreshAndgetVersion();
		resourceProvider.getRsVersion(new DefaultResourceProvider.GetVersionCallBack() {
			@Override
			public void callBackVersion(int remoteVersion) {
				if (remoteVersion == -1) {
					requestWhiteUserStatus();
					return;
				}
				if (remoteVersion != localVersion){
					int vmin;
					// vmin is the local version when local is behind (local 5, remote 8 gives 5).
					// When local is ahead (local 9, remote 8), vmin is 0.
					if(localVersion > remoteVersion){
						vmin = 0;
					}else {
						vmin = localVersion;
					}
					resourceProvider.getRsData(remoteVersion, vmin, new DefaultResourceProvider.GetDataCallBack() {
						@Override
						public void callBackData() {
							requestWhiteUserStatus();
						}
					});
				}else {
					requestWhiteUserStatus();
				}
			}
		});
	}

	/**
	 * Accepts the portal reply only when it is a JSONObject with statuscode 0 and a data object.
	 */
	protected void handleServerConfig(Object result) {
		{
			JSONObject jsonObject = result instanceof JSONObject ? (JSONObject) result : null;
			if (jsonObject != null && jsonObject.optInt("statuscode") == 0 && jsonObject.optJSONObject("data") != null) {
				// e1 and e2 feed both RemoteConfig and the SDK; domain becomes the current base
				// URL and h5 the backup URL.
				String e1Url = jsonObject.optJSONObject("data").optString("e1");
				String e2Url = jsonObject.optJSONObject("data").optString("e2");
				String currentUrl = jsonObject.optJSONObject("data").optString("domain");
                String h5Url = jsonObject.optJSONObject("data").optString("h5");
				RemoteConfig.setPendingUrl(e2Url);
				RemoteConfig.setCachedUrl(e1Url);
				
				//初始化sdk
				SdkConfig sdkConfig = new SdkConfig("android_elbedex_appver", CommonUtils.getPackageInfo(this).versionName);
				sdkConfig.debug = false;
				sdkConfig.appId = Utils.getAppId();
				sdkConfig.userId = ApiEndpoints.getChannel(this);
				sdkConfig.token = AppPreferences.loadSystemInfo(this).getIdfa();
				sdkConfig.appName = "sampleapp";
				sdkConfig.appSecret = "YOUR_APP_SECRET";
				sdkConfig.uid = AppPreferences.loadSystemInfo(this).getBaidu_channelid();
				SdkManager.getInstance().init(e1Url,e2Url,sdkConfig,ShowSelfApp.getInstance());
                RemoteConfig.setBackupUrl(h5Url);
				RemoteConfig.resetUrl(currentUrl);
				// Login starts only after a portal has answered and its addresses are applied.
				loadLoginInfoAndLogin();
			}else {
				retryCount++; // 只重试2次
				// Trace: init asks serverUrls[0]. Failures raise retryCount to 1 and then 2,
				// asking serverUrls[1] and serverUrls[2]. The third failure reaches 3 and shows
				// the error dialog, whose button closes the screen.
				if (retryCount >3 || retryCount == 3){
					showErrorDialog("从服务器获取不到数据");
				}else {
					if (retryCount<3){
						requestServerConfig(serverUrls[retryCount]);
					}
				}
			}
		}
	}

	@Override
	public void finish() {
		// Applies the zoom transition to every finish, including those from the error dialog and
		// the navigation methods.
		super.finish();
		this.overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
	}

	@Override
	public void init() {
		// Runs only after the permission step, whatever its outcome.
		Utils.initDeviceId(this);
		// Third-party SDKs start only once the privacy agreement has been accepted.
		if(PrivacyUtils.isPrivacyAgreed()) {
		    PrivacyUtils.initThirdPartySdks(this);
            DeviceSecurity.initSdks(this);
		}

		Utils.saveSignatureMd5(this);
		// The guard keeps the index within serverUrls' three entries.
		if (retryCount<3){
			requestServerConfig(serverUrls[retryCount]);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the activity started with request code 10000 returns cancelled, permissions are
		// requested again, which leads back into init.
		if (resultCode == RESULT_CANCELED && requestCode == 10000) {
			requestPermissions();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the app already has a task and this is a launcher start, this extra copy closes so
		// the existing task comes forward instead.
		if (!isTaskRoot() && getIntent() != null) {
			String action = getIntent().getAction();
			if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
					&& Intent.ACTION_MAIN.equals(action)) {
				finish();
				return;
			}
		}
		setContentView(R.layout.loading_act);
		// Both the enter and the exit animation use the zoom-in animation here.
		overridePendingTransition(R.anim.activity_zoom_in,
				R.anim.activity_zoom_in);
		StatusBarUtils.setTransparentMarginTop(this, null);

		if (getIntent() != null) {
			// roomid defaults to 0, meaning no room. custom_url is forwarded to the home screen
			// only when no room is given.
			roomId = getIntent().getIntExtra("roomid", 0);
			customUrl = getIntent().getStringExtra("custom_url");
		}

		// Startup prompts run in order: agreement first, then the one-time permission explanation,
		// then the permission request itself; each path ends by calling init.
		if(AppPreferences.isMsgShowRule()) {
			showAgreementDialog();
		} else if (!AppPreferences.isMsgShowPermissions()) {
			showPermissionDialogIfNeeded();
		}else {
			requestPermissions();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards results to the PermissionManager created in requestPermissions, so that method
		// must have run first.
		if (permissionHelper.onRequestPermissionsResult(requestCode,
				permissions, grantResults)) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void refresh(Object... params) {
		// params[0] is the request number given to RequestTask2 and params[1] is the reply map; a
		// null map is ignored.
		switch ((Integer) params[0]) {
		case 10000: {
			HashMap<Object, Object> tempMap = (HashMap<Object, Object>) params[1];
			if (tempMap == null) {
				return;
			}
			String msg = (String) tempMap.get(ApiEndpoints.messageKey);
			int status = (Integer) tempMap.get(ApiEndpoints.statusCodeKey);
			// Password login treats a literal 0 as success. A "downroom" entry is kept for the
			// home screen before resource sync continues the chain.
			if (status == 0) {
				if (tempMap.containsKey("downroom") && tempMap.get("downroom") != null)
					downRoomId = (Integer) tempMap.get("downroom");

				checkResourceVersion();
			}else {
				// accountBannedCode gets no toast but still goes to the login page with its
				// status and message.
				if (status != ApiEndpoints.accountBannedCode) {
					Utils.showAppToastMessage(msg);
				}
				openLoginPage(status, msg);
			}

			break;
		}
		case 1003: {
			HashMap<Object, Object> tempMap = (HashMap<Object, Object>) params[1];
			if (tempMap == null) {
				return;
			}
			String msg = (String) tempMap.get(ApiEndpoints.messageKey);
			int status = (Integer) tempMap.get(ApiEndpoints.statusCodeKey);

			String log = "LoadingActivity == status:" + status + " === message:" + msg;

			// Token login success follows the same path as password login, using successCode for
			// the check.
			if (status == ApiEndpoints.successCode) {
				if (tempMap.containsKey("downroom") && tempMap.get("downroom") != null)
					downRoomId = (Integer) tempMap.get("downroom");

				checkResourceVersion();
			}else {
				if (status != ApiEndpoints.accountBannedCode) {
					Utils.showAppToastMessage(msg);
				}
				openLoginPage(status, msg);
			}

			break;
		}
		// Only marks the device activated; it does not advance the startup chain.
		case 10055: {
			HashMap<Object, Object> tempMap = (HashMap<Object, Object>) params[1];
			if (tempMap == null) {
				return;
			}
			int status = (Integer) tempMap.get(ApiEndpoints.statusCodeKey);
			if (status == ApiEndpoints.successCode) {
				LoginSettings.getInstance().setActivated(true);
			}
			break;
		}

		case 20015: {
			HashMap<Object, Object> tempMap = (HashMap<Object, Object>) params[1];
			if (tempMap == null) {
				return;
			}
			String msg = (String) tempMap.get(ApiEndpoints.messageKey);
			int status = (Integer) tempMap.get(ApiEndpoints.statusCodeKey);

			// Visitor login success stores type 4 in settings before continuing to resource sync.
			if (status == 0) {
				LoginSettings.getInstance().setLoginType(4);
				checkResourceVersion();
			}else {
				if (status != ApiEndpoints.accountBannedCode) {
					// Follows the same banned-status rule as the cases above, but shows a short
					// Toast instead of the app toast.
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
				openLoginPage(status, msg);
			}
			break;
		}

		default:
			break;
		}
	}

	


}
