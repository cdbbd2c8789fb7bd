/*
 * A WebView from the com.tencent.smtt.sdk library that hides both scrollbars. From each
 * constructor it applies one set of settings: JavaScript and DOM storage on, zoom controls off and
 * text zoom fixed at 100, mixed content in compatibility mode on API 21 and up, and downloads
 * handed to other apps.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

	public X5WebView(Context arg0, AttributeSet arg1) {
		super(arg0, arg1);
		init();
	}

	private void init() {
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		configure();
	}

	/**
     * 配置WebView
     */
    public void configure(){
    	WebSettings settings = getSettings();
		//设置webview支持Javascript
		settings.setJavaScriptEnabled(true);
		//关闭缩放组件
		settings.setBuiltInZoomControls(false);//手势
		//开启DomStorage缓存
		settings.setDomStorageEnabled(true);
		// Pins text scaling at 100 percent so page text keeps its authored size.
		settings.setTextZoom(100);
		//支持同时显示http与https类型的图片
		if (Build.VERSION.SDK_INT >= 21) {
			// This setter exists only from API 21, hence the version guard.
			settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// Downloads are not handled in the page; the URL is passed to whatever app handles
		// ACTION_VIEW, and dropped if none exists.
		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
				try {
					// Only the URL is used; the other download details passed to the callback are
					// ignored.
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					getContext().startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    }

	public X5WebView(Context arg0, AttributeSet arg1, int arg2) {
		super(arg0, arg1, arg2);
		// Applies the same scrollbar and settings setup as the two-argument constructor.
		init();
	}

}
