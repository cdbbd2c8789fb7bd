/*
 * Feeds a BGABanner whose pages are web views. For each poster model, a loads the poster's banner
 * page with session, room id and app version appended as query parameters, then installs
 * PosterWebViewClient. That client runs a page script after every load and intercepts all
 * navigation. The click-poster link plays the URL last stored by setPosterData and records a
 * tracking event. Other showself links go to SchemeRouter, and everything else loads in the same
 * view.
 */
package com.alsania.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alsania.domain.ShowPosterInfo;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppLog;
import com.alsania.utils.SchemeRouter;
import com.alsania.utils.Utils;
import com.alsania.view.webview.SJX5WebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class PosterBannerAdapter implements BGABanner.b_2<SJX5WebView, ShowPosterInfo> {

    private final AudioShowActivity activity;
    private String url;
    /**
     * Stored as zero-based and reported as one-based in the tracking event.
     */
    private int position;

    public PosterBannerAdapter(AudioShowActivity activity) {
        this.activity = activity;
    }

    /**
     * 加载地址
     */
    private void loadPosterUrl(SJX5WebView webView, String url) {
        String roomIdParam = "&roomid=" + activity.getRoomId();
        String loadUrl;
        // An existing query string means the extra parameters are joined with &; otherwise ? opens
        // the query. Example: "p.html" becomes "p.html?activity=…&roomid=…&version=…".
        if (url.contains("?")) {
            loadUrl = url + "&activity=" + Utils.getEncryptedSession(activity) + roomIdParam + "&version=" + com.blankj.utilcode.util.AppUtils.getAppVersionName();
        } else {
            loadUrl = url + "?activity=" + Utils.getEncryptedSession(activity) + roomIdParam + "&version=" + com.blankj.utilcode.util.AppUtils.getAppVersionName();
        }
        webView.loadUrl(loadUrl);
        // The client is set on every load, so each banner page gets its own PosterWebViewClient.
        webView.setWebViewClient(new PosterWebViewClient());
    }


    @Override
    public void a(BGABanner banner, SJX5WebView itemView, ShowPosterInfo model, int position) {
        // A fully transparent background lets whatever is behind the banner show through the page.
        itemView.setBackgroundColor(0x00000000);
        loadPosterUrl(itemView, model.getRef_banner_html());
        AppLog.logInfo("PosterBannerAdapter", model.getTitle());
    }

    /**
     * Must be called before the poster is tapped; with an empty url, the click link does nothing.
     */
    public void setPosterData(String url, int position) {
        this.url = url;
        this.position = position;
    }

    public class PosterWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(final WebView webView, String url) {
            AppLog.logInfo("SJX5WebView", "onPageFinished    " + url);
            //延时执行脚本
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Passes the inner HTML of the AppIdUrlSign element, or an empty string when
                    // that element is absent, to showSource on the page's local_obj object. The
                    // script runs 500 ms after the load finishes.
                    String javascript = "javascript:window.local_obj.showSource(document.getElementById('AppIdUrlSign')?document.getElementById('AppIdUrlSign').innerHTML:'');";
                    webView.loadUrl(javascript);
                }
            }, 500);

            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String Url) {
            // Only an exact match of the click link triggers playback and tracking.
            if (!TextUtils.isEmpty(Url) && Url.equals("showself://clickPoster")) {
                if (!TextUtils.isEmpty(url)) {
                    Tracker tracker = Tracker.getInstance();
                    TrackEventBuilder builder = TrackEventBuilder.create();
                    builder.withCategory("Banner");
                    builder.withPage("RoomHome");
                    builder.withAction("ExPoster");
                    builder.withEventType(EventType.Click);
                    builder.addParam("url", url);
                    builder.addParam("PosterNum", position + 1);
                    tracker.track(builder.build());
                    activity.playPosterUrl(url);
                }
            } else if (Url.startsWith("showself")) {
                SchemeRouter.handleScheme(activity, Url);
            } else {
                webView.loadUrl(Url);
            }
            // Every branch returns true, so the web view never navigates on its own; each link is
            // handled here.
            return true;
        }
    }
}
