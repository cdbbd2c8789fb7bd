/*
 * Builds the same code-gated page display on an X5WebView, and its setup installs an SSL-error
 * client. As in the other view, a page calls the local_obj bridge. When the last loaded URL
 * matches the H5 pattern, the server's answer to the page's code decides the outcome, and any
 * other URL is shown at once. The difference lies in the loading and result handling. The view
 * skips loading a URL it already holds, and each result makes exactly one of the page or the error
 * image visible.
 */
package com.alsania.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rendalio.ui.R;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.alsania.net.ApiRequests;
import com.alsania.resource.ResourceManager;
import com.alsania.utils.AppLog;
import com.alsania.utils.Utils;
import com.alsania.view.X5WebView;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Same gated display as SJWebView, built on X5WebView, and it installs its own SslProceedWebViewClient.
 * Here a result hides whichever of the page or error image is not chosen.
 */
public class SJX5WebView extends RelativeLayout {
    private Context context;
    private X5WebView webView;
    private ImageView errorView;
    /**
     * Typed as View, so the layout may use any kind of view as the loading indicator.
     */
    private View progressBar;
    /**
     * The last URL given to loadUrl; the bridge reads it, and loadUrl compares against it.
     */
    private String url;

    public SJX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SJX5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public SJX5WebView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public WebView.HitTestResult getHitTestResult() {
        return webView.getHitTestResult();
    }

    public String getUrl() {
        if (webView != null) {
            return webView.getUrl();
        } else {
            return "";
        }
    }

    @SuppressLint("JavascriptInterface")
    public void addJsInterface(Object object, String name) {
        if (webView != null) {
            webView.addJavascriptInterface(object, name);
        }
    }

    public boolean canGoBack() {
        // Returns false while the web view is hidden, so back presses during a check or after a
        // failure do not navigate.
        if (webView != null && webView.getVisibility() == VISIBLE) {
            return webView.canGoBack();
        }
        return false;
    }

    public void destroy() {
        if (webView != null) {
            webView.destroy();
        }
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * 加载url，与当前地址相同时不重新加载
     * @param url
     */
    public void loadUrl(String url) {
        // Because a repeated URL is not loaded again, the page does not call showSource again for
        // it and the check is not repeated.
        if (!url.equals(this.url)) {
            this.url = url;
            webView.loadUrl(url);
        }
    }

    @Override
    public void removeAllViews() {
        if (webView != null) {
            // Removes the web view's children and then this layout's.
            webView.removeAllViews();
        }
        super.removeAllViews();
    }

    @Override
    public void setBackgroundColor(int color) {
        // The colour goes to the inner X5WebView, not to this layout.
        webView.setBackgroundColor(color);
    }

    public void setDownloadListener(DownloadListener listener) {
        if (webView != null) {
            webView.setDownloadListener(listener);
        }
    }

    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public void setWebViewClient(WebViewClient client) {
        // A client set here replaces the SslProceedWebViewClient installed in initSettings, so its
        // SSL-error handling then no longer applies.
        if (webView != null) {
            webView.setWebViewClient(client);
        }
    }

    public void onResume() {
        webView.onResume();
    }

    final class JsBridge {
        @JavascriptInterface
        public void showSource(String source) {
            // Example: with the pattern "a.*", a stored URL of "abc" goes to the server check, and
            // a URL that does not match shows the page at once.
            if (isH5Url(url)){
                checkCode(source);
            } else {
                showWebView();
            }
        }
    }

    private void checkCode(String appIdUrlSign) {
        AppLog.logInfo("SJX5WebView","appIdUrlSign is " + appIdUrlSign);
        RequestParams params = new RequestParams();
        HashMap<Object, Object> map = new HashMap<>();
        // The encrypted session and the page's code travel as query values, and the reply arrives
        // later in handleSignResult.
        map.put("activity", Utils.getEncryptedSession(getContext()));
        map.put("code", appIdUrlSign);
        String url = ApiRequests.getInstance().buildUrl2("v2/code/check/result", map);
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_STR_TYPE);
        BaseHttpRequest mHttpRequest = new BaseHttpRequest(url, params, responseParser, getContext());
        mHttpRequest.sendGet(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                handleSignResult((String) result);
            }
        });
    }

    private boolean isH5Url(String url){
        String urlPattern = ResourceManager.getH5UrlPattern();
        if (!TextUtils.isEmpty(urlPattern)){
            // The pattern is compiled on every call, and it must match the whole URL.
            return Pattern.matches(urlPattern,url);
        }
        return false;
    }


    /**
     * Success requires status.statuscode of 0 and data.success true. If data is missing, the
     * resulting exception shows the error image and hides the progress bar.
     */
    private void handleSignResult(String result) {
        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jsStatus = jsonObject.optJSONObject("status");
            if (jsStatus != null) {
                // A missing statuscode reads as 0 and so passes this test.
                int statuscode = jsStatus.optInt("statuscode");
                //服务器返回码
                if (statuscode == 0) {
                    // Example: {"status":{"statuscode":0},"data":{"success":true}} shows the page,
                    // and {"status":{"statuscode":2}} shows the error image.
                    jsonObject = jsonObject.optJSONObject("data");
                    success = jsonObject.optBoolean("success");
                }
            }
            AppLog.logInfo("SJX5WebView","url is " + url);
            AppLog.logInfo("SJX5WebView","result is " + success);
            // The hash codes identify which view instances receive the result.
            AppLog.logInfo("SJX5WebView","mWebView is " + webView.hashCode());
            AppLog.logInfo("SJX5WebView","mErrorView is " + errorView.hashCode());
            if (success) {
                webView.setVisibility(VISIBLE);
                // Both branches set the two views explicitly, so a page shown by an earlier result
                // is hidden again after a later failure.
                errorView.setVisibility(GONE);
            } else {
                errorView.setVisibility(VISIBLE);
                webView.setVisibility(GONE);
            }
            progressBar.setVisibility(GONE);
        } catch (Exception e) {
            errorView.setVisibility(VISIBLE);
            webView.setVisibility(GONE);
            progressBar.setVisibility(GONE);
        }
        AppLog.logInfo("SJWebView", result+success);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The views are attached directly to this layout, so the lookups below resolve inside it.
        inflater.inflate(R.layout.layout_sj_x5_webview, this, true);

        webView = (X5WebView) findViewById(R.id.sj_webview);
        errorView = (ImageView) findViewById(R.id.sj_error_view);
        progressBar = findViewById(R.id.js_webview_progress_bar);
        initSettings();
    }

    private void initSettings() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        // Pinch zoom is allowed, but no on-screen zoom buttons are drawn.
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Registering the bridge here means every page loaded in this view can reach showSource
        // through local_obj.
        webView.addJavascriptInterface(new JsBridge(), "local_obj");
        // With multiple windows off, requests from a page to open a new window are not handled as
        // separate windows.
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setTextZoom(100);

        // Installed last; any later setWebViewClient call replaces it.
        webView.setWebViewClient(new SslProceedWebViewClient());
    }

    private void showWebView() {
        // The change is posted to this view's UI thread because the call comes from the JavaScript
        // bridge.
        post(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
