/*
 * Shows a web page in an SJWebView built from intent extras and adds a session parameter to its
 * URL. init URL-decodes the title and Base64-decodes any url that is not plain http or https. It
 * then appends activity=session and isnew=1, and wires three helpers: ServiceCenterLinkClient for
 * link routing, chromeClient for fullscreen views, and ServiceCenterJsBridge for page scripts
 * under "elbedex". The lifecycle methods pass pause and resume on to the web view by reflection.
 * The back key steps back through page history first, and onDestroy tears the view down and then
 * clears every cookie.
 */
package com.alsania.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendalio.ui.R;
import com.alsania.provider.servicecenter.ServiceCenterManager;
import com.alsania.utils.SchemeRouter;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.webview.SJWebView;
import com.alsania.view.webview.SslProceedWebViewClient;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;

public class ServiceCenterActivity extends BaseActivity implements View.OnClickListener{
	private SJWebView webView;
	private LinearLayout container;
	private String url;
	private String title;
	private TextView titleView;
	private Button backButton;
	
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
	public void init() {
		title = getIntent().getStringExtra("title");
		try {
			if (title != null) {
				// The title extra is URL-decoded as UTF-8; if decoding throws, the raw extra is
				// kept.
				title = URLDecoder.decode(title,"UTF-8");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		url = getIntent().getStringExtra("url");
		// Any url not starting with http: or https: is treated as Base64; a decode failure leaves
		// an empty URL, which still gets the session suffix.
		if (url != null && !url.startsWith("http:") && !url.startsWith("https:")) {
			try {
				url = Utils.decodeBase64(url);
			} catch (Exception e) {
				url = "";
			}
		}
		String urlstr = url == null ? "" : url;
		if(urlstr.contains("?")){
			urlstr+="&activity=";
		}else{
			urlstr+="?activity=";
		}
		url = urlstr + Utils.getEncryptedSession(this)+"&isnew=1";
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setText(title);
		titleView.setSelected(true);
		// The web view is created in code, starts loading, and only then goes into the layout
		// container.
		webView= new SJWebView(this);
		ServiceCenterLinkClient pageClient = new ServiceCenterLinkClient(this);
		webView.setWebViewClient(pageClient);
		webView.setWebChromeClient(chromeClient);
		
		webView.addJsInterface(new ServiceCenterJsBridge(this), "elbedex");
		webView.loadUrl(url);
		container = (LinearLayout) findViewById(R.id.setting_help_html);
		container.addView(webView);
		backButton = (Button) findViewById(R.id.btn_nav_left);
		backButton.setOnClickListener(this);
		StatusBarUtils.setTransparentMarginTop(this, null);
		// The spacer view under the status bar is sized to the status bar height and given the
		// navigation bar drawable.
		View immersiveTitleBar = findViewById(R.id.view_immersive_title_bar);
		immersiveTitleBar.getLayoutParams().height = StatusBarUtils.getStatusBarHeight();
		StatusBarUtils.setLightStatusBarDrawable(this, immersiveTitleBar,
				getResources().getDrawable(R.drawable.navigationbar_bg), true);
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_nav_left:
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void refresh(Object... params) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.htmldisplay);
		init();
	}
	

	/**
	 * Decides how each link the page navigates to is handled; returning true consumes the link.
	 */
	public class ServiceCenterLinkClient extends SslProceedWebViewClient {

		public ServiceCenterLinkClient(Context context) {
			super();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any SSL error cancels the load, so a page with a bad certificate is not shown.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The exit URL, compared ignoring case, closes the activity.
			if(url.equalsIgnoreCase("yujia://webview/exit")){//退出
                finish();
                return true;
            }
			// Links containing startPerform are consumed with no action.
			if (url.contains("yujia://startPerform")) {
				return true;
			}
			// showself links become intents through SchemeRouter; if building fails or yields
			// null, the link is still consumed and nothing opens.
			if (url.startsWith("showself")) {
				Intent intent = null;
				try {
					intent = SchemeRouter.buildIntentFromScheme(url, ServiceCenterActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (intent != null) {
					SchemeRouter.startIntent(ServiceCenterActivity.this, intent);
				}
				return true;
			} else if (url.startsWith("http:") || url.startsWith("https:")) {
				// http and https links are loaded into the same view.
				view.loadUrl(url);
				return false;
			} else {
				// Any other scheme goes to the system as ACTION_VIEW; if no app handles it, the
				// exception is only logged.
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
	}

	/**
	 * Methods marked JavascriptInterface can be called from the page's script through the
	 * "elbedex" object.
	 */
	public class ServiceCenterJsBridge {
		private Context context;
		public ServiceCenterJsBridge(Context context) {
			this.context = context;
		}
        
		/**
		 * Returns true only when telephony reports SIM_STATE_READY; any exception counts as not
		 * ready.
		 */
		private boolean isSimReady() {
			boolean simready = false;
			try {
				TelephonyManager mgr = (TelephonyManager) getSystemService(
						Context.TELEPHONY_SERVICE);
				if (TelephonyManager.SIM_STATE_READY
						== mgr.getSimState()) {
					simready = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return simready;
		}

		@JavascriptInterface
		public void startQQ(String uin) {
			// The uin argument is not used; the call is handed to ServiceCenterManager with this
			// activity.
			ServiceCenterManager.getInstance().showCustomerUser(ServiceCenterActivity.this);
		}
		

		@JavascriptInterface
		public void startTel(String num) {
			// Blank numbers are ignored; with a ready SIM, ACTION_DIAL only opens the dialer with
			// the trimmed number and places no call.
			if(num == null || num.trim().length() <= 0) {
				return;
			}
			if(isSimReady()) {
				Intent i = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + num.trim()));
				startActivity(i);
			}
			else {
				Toast.makeText(context, "SIM卡不可用", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fullscreen video and similar views swap places with the web view inside the same parent and
	 * swap back on hide.
	 */
	private WebChromeClient chromeClient = new WebChromeClient(){// 处理网页的全屏自定义视图
        private View customView = null;
        private IX5WebChromeClient.CustomViewCallback customViewCallback = null;
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // A repeat show call while a callback is held tells the page the view is hidden and
            // returns without swapping anything.
            if (customViewCallback != null) {
                //压制多次调用ChromeClient中onShowCustomView（）方法回调
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
                return;
            }
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            parent.addView(view);
            customView = view;
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            // If nothing is shown there is nothing to restore.
            if (customView == null) {
                return;
            } else if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            ViewGroup parent = (ViewGroup) customView.getParent();
            parent.removeView(customView);
            parent.addView(webView);
            customView = null;
        }
	};
	 @Override
	    protected void onPause() {
	        try {
	            // onPause is looked up by reflection; any failure is logged and the activity still
	            // pauses.
	            Method onPause = webView.getClass().getMethod("onPause");
	            onPause.invoke(webView, (Object[]) null);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        super.onPause();
	    }

	    @Override
	    protected void onResume() {
	        try {
	            webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        super.onResume();
	    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back first steps through the page history and leaves the activity only when there is
		// none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The view is detached and destroyed before the reference is cleared; afterwards the X5
		// cookie store is emptied.
		webView.removeAllViews();
		container.removeAllViews();
		webView.destroy();
		webView = null;
		super.onDestroy();
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager.getInstance().removeAllCookie();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
