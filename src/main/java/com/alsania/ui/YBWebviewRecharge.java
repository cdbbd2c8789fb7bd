package com.alsania.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.o.log.ErrorLogger;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.PayEvent;
import com.alsania.view.webview.SJWebView;
import com.alsania.view.webview.SslProceedWebViewClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;

public class YBWebviewRecharge extends Activity{

	private String url;
	private String title;
	private SJWebView webView;
	/**
	 * Only the btn_nav_left id opens the exit dialog; any other view id is ignored.
	 */
	View.OnClickListener navLeftClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_nav_left) {
				showExitConfirmDialog();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yb_webview_recharge);
		
		// A missing "url" or "title" extra arrives as null and is passed on as is.
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		TextView tv_nav_title = findViewById(R.id.tv_nav_title);
		Button btn_nav_left = findViewById(R.id.btn_nav_left);
		tv_nav_title.setText(title);
		btn_nav_left.setOnClickListener(navLeftClickListener);
		webView = findViewById(R.id.yb_webview_recharge);
		loadWebPage(url);
	}
	
	/*
	 * 加载网页
	 */
	private void loadWebPage(String url) {
		webView.setWebViewClient(new SslProceedWebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				showLoadErrorDialog();
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
        		ErrorLogger.logEvent(0, "h5 ssl error", view.getUrl(), "HTML_YBWebviewRecharge");
        		sslErrorHandler.cancel();//证书校验失败时取消加载
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// contains() matches the host string anywhere in the URL, query included. On a
				// match, PayEvent tells listeners the payment flow returned, and the screen
				// closes.
				if(url.contains("www.streamapp.example")){
					EventBus.getDefault().post(new PayEvent());
					finish();
				}else if(url.startsWith("upwrp://")){
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					// If no app can handle the scheme, the failure is only logged and the page
					// stays where it is.
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						ErrorLogger.logEvent(0, "h5 pay app not found", url, "HTML_YBWebviewRecharge");
					}
				}else {
					view.loadUrl(url);
				}
				// Returning true for every URL means the WebView never navigates by itself; the
				// else branch loads the page explicitly.
				return true;
			}
		});
		webView.loadUrl(url);
	}
	
	private void showExitConfirmDialog() {
		Utils.createCustomDialog(this, null, getString(R.string.yb_webview_title),
				getString(R.string.yb_webview_yes), getResources().getColor(R.color.custom_dialog_negative),
				getString(R.string.yb_webview_no), getResources().getColor(R.color.custom_dialog_positive),
				new BooleanCallback() {

					@Override
					public void onResult(boolean negative) {
						// The activity finishes only when the callback reports negative == false.
						if(!negative){
							finish();
						}
					}
				}, true);
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on ACTION_DOWN is consumed to show the confirmation instead of finishing. Other
        // keys fall through to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                	showExitConfirmDialog();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

	private void showLoadErrorDialog() {
		Utils.createCustomDialog(this, null, getString(R.string.yb_load_error_message),
				null, 0, getString(R.string.positive),
				getResources().getColor(R.color.custom_dialog_positive),
				new BooleanCallback() {
					
					@Override
					public void onResult(boolean negative) {
						// This dialog finishes the activity only when the callback reports
						// negative == true.
						if(negative){
							finish();
						}
					}
				}, true);
	}
}
