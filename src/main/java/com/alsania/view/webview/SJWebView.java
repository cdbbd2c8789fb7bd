/*
 * Hosts a WebView in an inflated layout and shows the page only once a check allows it. A page
 * calls the injected bridge with a code. If the last URL passed to loadUrl matches the H5 pattern
 * from ResourceManager, the code is sent to the server with a GET request and the JSON reply
 * decides whether the page or the error image is shown. Any other URL is shown at once. The
 * remaining public methods pass calls through to the inner WebView, and most of them do nothing
 * when it is absent.
 */
package com.alsania.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SJWebView extends RelativeLayout {
    private Context context;
    /**
     * The web view, error image and progress bar come from the layout inflated in initViews, so
     * every method here relies on the constructor having run it first.
     */
    private WebView webView;
    private ImageView errorView;
    private ProgressBar progressBar;
    /**
     * Holds the last argument to loadUrl, which the bridge reads to decide whether the check is
     * needed; it is not the address the view is currently showing.
     */
    private String url;

    public SJWebView(Context context,AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        initViews();
    }

    public SJWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public SJWebView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public WebView.HitTestResult getHitTestResult(){
        return webView.getHitTestResult();
    }

    /**
     * Returns an empty string rather than null when there is no inner view.
     */
    public String getUrl() {
        if (webView != null){
            return webView.getUrl();
        } else {
            return "";
        }
    }

    @SuppressLint ("JavascriptInterface")
    public void addJsInterface(Object object, String name) {
        if (webView != null) {
            webView.addJavascriptInterface(object, name);
        }
    }

    public boolean canGoBack() {
        // Reports false while the web view is not visible, for example while it waits on the
        // check, so a host's back handling does not walk hidden history.
        if (webView != null && webView.getVisibility() == VISIBLE) {
            return webView.canGoBack();
        }
        return false;
    }

    public void clearHistory() {
        webView.clearHistory();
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
     * Public, but initViews already calls it; calling it again registers a second JsBridge under
     * the same name and replaces the download listener.
     */
    public void initSettings() {
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page show HTTP images but not run HTTP scripts.
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page contents is turned on only when the app is built
            // debuggable.
            boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            WebView.setWebContentsDebuggingEnabled(debuggable);
        }
        // Pages reach the bridge as local_obj, so a page calls local_obj.showSource(code) to start
        // the check.
        webView.addJavascriptInterface(new JsBridge(), "local_obj");
        // A text zoom of 100 keeps page text at the page's own size, whatever the system font
        // scale is.
        webView.getSettings().setTextZoom(100);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s, String s1, String s2, long l) {
                // Downloads are handed to whatever app handles ACTION_VIEW for the URL. If no
                // activity matches, the download is dropped.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void removeAllViews() {
        if (webView != null) {
            webView.removeAllViews();
        }
        super.removeAllViews();
    }

    public void loadUrl(String url) {
        // The URL is stored before loading so that a showSource call from the new page tests this
        // address.
        this.url = url;
        webView.loadUrl(url);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The colour goes to the inner web view, not to this layout.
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
        if (webView != null) {
            webView.setWebViewClient(client);
        }
    }

    public void onResume(){
        webView.onResume();
    }

    final class JsBridge {
        @JavascriptInterface
        public void showSource(String source) {
            // Example: with the pattern "a.*", a stored URL of "abc" triggers the server check,
            // while with the pattern "b" it does not, because the whole URL must match.
            if (isH5Url(url)){
                checkCode(source);
            } else {
                showWebView();
            }
        }
    }

    /**
     * The code from the page is sent together with the encrypted session, and the reply is handled
     * asynchronously in handleSignResult.
     */
    private void checkCode(String appIdUrlSign) {
        AppLog.logInfo("SJWebView","appIdUrlSign is " + appIdUrlSign);
        RequestParams params = new RequestParams();
        HashMap<Object, Object> map = new HashMap<>();
        map.put("activity", Utils.getEncryptedSession(getContext()));
        map.put("code", appIdUrlSign);
        // buildUrl2 puts both map entries into the request URL for the relative path, and params
        // stays empty.
        String url = ApiRequests.getInstance().buildUrl2("v2/code/check/result", map);
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_STR_TYPE);
        BaseHttpRequest mHttpRequest = new BaseHttpRequest(url, params, responseParser, getContext());
        mHttpRequest.sendGet(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                // The JSON string parser makes the result a String, which handleSignResult parses
                // again as an object.
                handleSignResult((String) result);
            }
        });
    }

    private boolean isH5Url(String url){
        String urlPattern = ResourceManager.getH5UrlPattern();
        if (!TextUtils.isEmpty(urlPattern)){
            // Pattern.matches compiles the pattern on each call and needs a full-string match, not
            // a match anywhere in the URL.
            return Pattern.matches(urlPattern,url);
        }
        // An empty or missing pattern means no URL is gated, so the page is shown without a check.
        return false;
    }

    /**
     * The page is shown only when status.statuscode is 0 and data.success is true. A missing data
     * object or an unreadable reply shows the error image and hides the progress bar.
     */
    private void handleSignResult(String result) {
        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jsStatus = jsonObject.optJSONObject("status");
            if (jsStatus != null) {
                // optInt returns 0 when statuscode is missing, so a status object without it
                // counts as a success code.
                int statuscode = jsStatus.optInt("statuscode");
                //服务器返回码
                if (statuscode == 0) {
                    // Example: {"status":{"statuscode":0},"data":{"success":true}} sets success
                    // true, while a statuscode of 1 leaves success false without reading data.
                    jsonObject = jsonObject.optJSONObject("data");
                    success = jsonObject.optBoolean("success");
                }
            }
            if (success) {
                webView.setVisibility(VISIBLE);
            } else {
                // On failure the web view's visibility is left as it is, and only the error image
                // is made visible.
                errorView.setVisibility(VISIBLE);
            }
            progressBar.setVisibility(GONE);
        } catch (Exception e) {
            errorView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        }
        AppLog.logInfo("SJWebView", "sign result is " + success);
    }

    private void initViews(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated views to this layout, which is what lets the
        // findViewById calls below find them.
        inflater.inflate(R.layout.layout_sj_webview, this, true);

        webView = (WebView) findViewById(R.id.sj_webview);
        errorView = (ImageView) findViewById(R.id.sj_error_view);
        progressBar = (ProgressBar) findViewById(R.id.js_webview_progress_bar);

        Handler handler = new Handler();
        // The settings need webView to be set, so this call must come after the lookups above.
        initSettings();
    }

    private void showWebView() {
        // The change is queued onto this view's UI thread because the bridge calls it from
        // JavaScript.
        post(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
