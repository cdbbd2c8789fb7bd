/*
 * Shows a web page from the url extra in a system WebView with zoom and JavaScript enabled. init
 * applies version-dependent settings and loads the page. It also wires ShowWebPageClient, which
 * shows a progress dialog per page and routes links, chromeClient for fullscreen views, and
 * ShowWebJsBridge for page scripts under "elbedex". Unlike the session-based screen, the url is
 * used exactly as given. Pause and resume are passed to the view by reflection, back steps through
 * page history first, and onDestroy destroys the view and clears all cookies.
 */
package com.alsania.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendalio.ui.R;
import com.o.log.ErrorLogger;
import com.alsania.utils.SchemeRouter;
import com.alsania.utils.Utils;

import java.lang.reflect.Method;
import java.util.List;

public class ShowWebviewActivity extends BaseActivity implements View.OnClickListener{
	private WebView webView;
	private LinearLayout container;
	private String url;
	private String title;
	private TextView titleView;
	private Button goBack;
	
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
	public void init() {
		title = getIntent().getStringExtra("title");
		// The url extra is loaded exactly as given, with no decoding or added parameters.
		url = getIntent().getStringExtra("url");
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setText(title);
		titleView.setSelected(true);
		webView= new WebView(this);
		ShowWebPageClient pageClient = new ShowWebPageClient(this);
		webView.setWebViewClient(pageClient);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Mixed content is allowed in compatibility mode from Lollipop on, and Safe Browsing is
		// turned off from Oreo on, since neither setting exists earlier.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			webView.getSettings().setSafeBrowsingEnabled(false);
		}
		webView.setWebChromeClient(chromeClient);
		// The view fills its container in both directions.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		// JavaScript is enabled and the bridge added before loadUrl, so the first page can already
		// call it.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new ShowWebJsBridge(this), "elbedex");
		webView.loadUrl(url);
		container = (LinearLayout) findViewById(R.id.setting_help_html);
		container.addView(webView);
		goBack = (Button) findViewById(R.id.btn_nav_left);
		goBack.setOnClickListener(this);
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
	 * Ties a progress dialog to page loads and decides how each navigated link is handled.
	 */
	public class ShowWebPageClient extends WebViewClient {
		private Context context;

		public ShowWebPageClient(Context context) {
			super();
			this.context = context;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Utils.hideProgressDialog(context);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Every page start, including redirects and in-page navigations, shows the dialog, and
			// every finish hides it.
			Utils.showDefaultProgressDialog(context);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// The SSL error is logged with the current page URL and the load is cancelled.
			ErrorLogger.logEvent(0,"h5 ssl error",view.getUrl(),"HTML_ShowWebViewActivity");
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
			// showself links become intents through SchemeRouter; a failed or null intent is still
			// consumed.
			if (url.startsWith("showself")) {
				Intent intent = null;
				try {
					intent = SchemeRouter.buildIntentFromScheme(url, ShowWebviewActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (intent != null) {
					SchemeRouter.startIntent(ShowWebviewActivity.this, intent);
				}
				return true;
			} else if (url.startsWith("http:") || url.startsWith("https:")) {
				// http and https links are loaded into this same view.
				view.loadUrl(url);
				return false;
			} else {
				// Other schemes are handed to the system; a missing handler is only logged.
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

	public class ShowWebJsBridge {
		private Context context;

		public ShowWebJsBridge(Context context) {
			this.context = context;
		}

		/**
		 * Scans every installed package for either of two package names, ignoring case, and stops
		 * at the first match; a null list gives false.
		 */
		private boolean isQqInstalled() {
			boolean installstate = false;
			List<PackageInfo> packages = context.getPackageManager()
					.getInstalledPackages(0);
			if (packages == null) {
				return installstate;
			}
			for (int i = 0; i < packages.size(); i++) {
				String packageName = packages.get(i).packageName;
				if (packageName.equalsIgnoreCase("com.tencent.qqlite")
						|| packageName.equalsIgnoreCase("com.tencent.mobileqq")) {
					installstate = true;
					break;
				} else {
					installstate = false;
				}
			}
			return installstate;
		}
		
		/**
		 * True only when telephony reports SIM_STATE_READY; an exception counts as not ready.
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
			// The uin from the page is joined into a chat URI; it is opened with ACTION_VIEW only
			// if a matching package is installed, otherwise a toast is shown.
			String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin="+uin;
			if (isQqInstalled()) {
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse(qqUrl));
				startActivity(i);
			} else {
				Toast.makeText(context, "您还没有安装QQ，请先安装QQ客户端",
						Toast.LENGTH_SHORT).show();
			}
		}

		@JavascriptInterface
		public void startTel(String num) {
			// Blank numbers are ignored; a ready SIM opens the dialer with the trimmed number,
			// otherwise a toast is shown.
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
	 * Swaps the web view for a page's fullscreen view inside the same parent and back again on
	 * hide.
	 */
	private WebChromeClient chromeClient = new WebChromeClient(){// 处理网页的全屏自定义视图
        private View customView = null;
        private CustomViewCallback customViewCallback = null;
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show while a callback is held tells the page the view is hidden and skips
            // the swap.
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
            // Hiding when nothing is shown does nothing.
            if (customView == null) {
                return;
            } else if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            // The custom view's current parent receives the web view back.
            ViewGroup parent = (ViewGroup) customView.getParent();
            parent.removeView(customView);
            parent.addView(webView);
            customView = null;
        }
	};
	 @Override
	    protected void onPause() {
	        try {
	            // The view's onPause is called by reflection; failures are only logged.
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
		
		// Back steps through page history before leaving the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Views are detached and the web view destroyed and cleared before super, then the system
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
