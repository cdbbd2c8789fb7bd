/*
 * Shows one level page (wealth or anchor) in a web view. newInstance packs the tab type and a
 * WealthInfo into the arguments, and onCreate unpacks them along with the host activity and the
 * application context. initView builds the page URL from the info fields, adds the encrypted
 * session, the app version and ContextStack parameters, then installs the client and the download
 * listener before loading. LevelWebViewClient handles an exit link and a clear-history link, loads
 * http(s) links in the same view, and passes other schemes to the system.
 */
package com.alsania.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.rendalio.ui.R;
import com.taltatec.pagecontext.ContextStack;
import com.alsania.domain.WealthInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.view.webview.SJWebView;
import com.alsania.view.webview.SslProceedWebViewClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;

public class UserLevelFragment extends BaseFragment {
    private BaseActivity activity;
    private SJWebView webView;
    private Context context;

    private WealthInfo wealthInfo;
    private int tabType;
    private String url;

    /**
     * tabType 0 selects the rich-level page in initView, and any other value selects the anchor
     * page.
     */
    public static UserLevelFragment newInstance(int tabType, WealthInfo wealthInfo) {
        UserLevelFragment fragment = new UserLevelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tabType);
        bundle.putSerializable("info", wealthInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Any download the page starts is handed to whatever app handles ACTION_VIEW for its URL;
     * errors are only printed.
     */
    private class DownloadStarter implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.fragment_user_level, null);
    }

    @Override
    protected void initView() {
        webView = (SJWebView) findViewById(R.id.level_webview);
        // The rich page is sent the grade minus one, so grade 5 sends level=4; the anchor branch
        // sends the grade unchanged.
        if (tabType == 0) {
            url = UserInfoManager.getWebBaseUrl(context)
                    + "/level/rich?level=" + (wealthInfo.getGrade() - 1)
                    + "&score_down=" + wealthInfo.getScore()
                    + "&score_up=" + wealthInfo.getScore_up()
                    + "&short_score=" + wealthInfo.getShort_score();
        } else {
            // startLve is the last "_" segment of the image URL with its final four characters
            // dropped, so "a_b_12.png" gives "12"; the segment needs at least four characters.
            String[] split = wealthInfo.getImage_url().split("_");
            String start = split[split.length - 1].substring(0, split[split.length - 1].length() - 4);
            url = UserInfoManager.getWebBaseUrl(context)
                    + "/level/anchor?level=" + wealthInfo.getGrade()
                    + "&score_down=" + wealthInfo.getScore()
                    + "&score_up=" + wealthInfo.getScore_up()
                    + "&short_score=" + wealthInfo.getShort_score()
                    + "&startLve=" + start;
        }
        String act = "activity=";
        // Both URLs built above already contain "?", so in practice the parameter is joined with
        // "&".
        if (url.contains("?")) {
            act = "&" + act;
        } else {
            act = "?" + act;
        }
        url += act + Utils.getEncryptedSession(context) + "&version=" + AppUtils.getAppVersionName();
        // ContextStack adds its own parameters after the session and version.
        url = ContextStack.appendParams(url);
        LevelWebViewClient levelWebViewClient = new LevelWebViewClient();
        webView.setWebViewClient(levelWebViewClient);
        DownloadStarter downloadStarter = new DownloadStarter();
        webView.setDownloadListener(downloadStarter);
        webView.loadUrl(url);
    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used to build the URL, and the activity is kept so the web
        // client can finish it.
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        // Arguments are expected to come from newInstance, which sets both "tag" and "info".
        tabType = getArguments().getInt("tag");
        wealthInfo = (WealthInfo) getArguments().getSerializable("info");
    }

    public class LevelWebViewClient extends SslProceedWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Finishes the whole host activity, not just this fragment.
            if(url.equalsIgnoreCase("yujia://webview/exit")) {
                activity.finish();
                return true;
            }
            // A contains test, so the marker triggers a history clear wherever it appears in the
            // URL.
            if(url.contains("showself://clearhistory")) {
                view.clearHistory();
                return true;
            }
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
                return false;
            }
            // Other schemes go to the system; if nothing handles them the exception is ignored,
            // and true still keeps the web view from loading them.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            handler.cancel();

        }
    }
}
