/*
 * Handles X5 web view events, where page start and finish only defer to the default behaviour. A
 * certificate error is reported through ErrorLogger with the page URL and then the load is
 * cancelled.
 */
package com.alsania.view.webview;

import android.graphics.Bitmap;

import com.o.log.ErrorLogger;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class SslProceedWebViewClient extends WebViewClient {


    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        final String description = "h5 ssl error";
        // The event is logged with severity 0 and a fixed component name.
        int severity = 0;
        String component = "HTML_HtmlDisplayActivity";
        ErrorLogger.logEvent(severity, description, webView.getUrl(), component);
        // Cancelling stops the load of the resource that failed the certificate check instead of
        // continuing.
        sslErrorHandler.cancel();
    }

}
