/*
 * Shows one full-screen, non-cancelable dialog that hosts a web page, adds query parameters to its
 * URL and controls when a close button appears. show builds the dialog and stores the activity,
 * views and timer in shared fields, so each call replaces the previous state. Dismissal detaches
 * the WebView, clears the dialog field and then calls the caller's DismissListener. Links with the
 * showself prefix are routed to in-app screens and close the dialog, other links load in place,
 * and both kinds are reported through H5NoticeManager.
 */
package com.app.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.event.NewsNoticeInfo;
import com.u.utils.DisplayUtils;
import com.alsania.utils.SchemeRouter;
import com.alsania.utils.Utils;
import com.alsania.utils.UserInfoManager;
import com.alsania.view.hall.HallEventMessage;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class H5NoticeDialog {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile H5NoticeDialog instance;

    /**
     * Non-null only from show until dismissal; isShowing and dismiss depend on onDialogDismissed
     * nulling it.
     */
    private Dialog dialog;
    /**
     * The latest activity passed to show; the web client, the download handler and appendParams
     * all read it.
     */
    private Activity activity;
    private ImageView closeButton;
    private TextView countDownText;
    /**
     * Kept so that a new show can cancel a timer still running from the previous one.
     */
    private CloseCountdownTimer countDownTimer;

    private Dialog createDialog(Context context, View view){
        Dialog noticeDialog = new Dialog(context, R.style.MyLoadDialog);
        noticeDialog.setContentView(view);
        return noticeDialog;
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static H5NoticeDialog getInstance() {
        if (instance == null) {
            synchronized (H5NoticeDialog.class) {
                if (instance == null) {
                    instance = new H5NoticeDialog();
                }
            }
        }
        return instance;
    }

    /**
     * Both overrides only forward to the base class, so progress and titles get default handling.
     */
    private WebChromeClient chromeClient = new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
        }
    } ;

    public class H5WebViewClient extends WebViewClient{

        private Context context;
        public  H5WebViewClient(Activity activity){
            this.context = activity;
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.startsWith("showself")) {
                    SchemeRouter.open(context, url,1);
                    dialog.dismiss();

                    if(url.contains("closedialog")){
                        H5NoticeManager.reportPopupExit(2);
                    }else{
                        H5NoticeManager.reportPopupClick(url, 0, 0);
                    }

                    return true;
                } else {
                    view.loadUrl(url);
                    H5NoticeManager.reportPopupClick(url, 0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

    /**
     * Hands any download the page starts to the system as an ACTION_VIEW intent on the current
     * activity; if nothing can handle it, the exception is only printed.
     */
    private class DownloadStarter implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Installs the intercepting client and download handler, enables JavaScript and DOM storage,
     * fits the page to the view width and allows zoom.
     */
    private void configWebView(WebView webView){
        webView.setWebViewClient(new H5WebViewClient(activity));
        webView.setDownloadListener(new DownloadStarter());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // The mixed content setting is applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(0);
        }

        webView.setWebChromeClient(chromeClient);
    }

    private String appendParams(String strUrl){
        if(TextUtils.isEmpty(strUrl)){
            return "";
        }

        // 添加参数
        String param1 = "activity=";
        String param2 = "version=";
        String version = com.blankj.utilcode.util.AppUtils.getAppVersionName();
        param2 = param2 + version;

        if(strUrl.contains("?")) {
            strUrl = strUrl + "&" + param1;
        }else{
            strUrl = strUrl + "?" + param1;
        }

        strUrl=strUrl+ Utils.getActivityParam(activity);
        strUrl = strUrl + "&" + param2;

        return strUrl;
    }

    /**
     * Close-button path, reported as exit code 1 after the dialog is dismissed.
     */
    private void onCloseClicked(View view){
        dialog.dismiss();
        H5NoticeManager.reportPopupExit(1);
    }

    /**
     * Runs on every dismissal, whatever the cause; clearing dialog makes isShowing false and
     * dismiss a no-op until the next show.
     */
    private void onDialogDismissed(RelativeLayout relativeLayout, WebView webView, DismissListener dismissListener, DialogInterface dialogInterface){
        relativeLayout.removeView(webView);
        webView.removeAllViews();
        dialog = null;
        if(dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * False when no dialog has been shown yet or the last one was dismissed.
     */
    public boolean isShowing(){
        if(dialog == null){
            return false;
        }

        return dialog.isShowing();
    }

    /**
     * A null info does nothing and never calls the listener. Must run on the UI thread, since it
     * inflates views and shows a dialog.
     */
    public void show(Activity activity, NewsNoticeInfo newsNoticeInfo, DismissListener dismissListener){
        if(newsNoticeInfo == null){
            return;
        }

        boolean isCloseable = newsNoticeInfo.isCloseable();
        String url = newsNoticeInfo.getH5url();
        int countDownTime = newsNoticeInfo.getCountDownTime();

        this.activity = activity;

        View noticeDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_h5_activity, null);
        dialog = createDialog(activity, noticeDialogView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.anim_sclae_inout_style);
        lp.width = DisplayUtils.getDisplayWidth();
        lp.height = DisplayUtils.getDisplayHeight();
        // Back presses and outside touches cannot close it, so only the close button, a showself
        // link or dismiss() can.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        RelativeLayout relativeLayout = noticeDialogView.findViewById(R.id.h5_common_dialog_root_view);
        WebView webView = noticeDialogView.findViewById(R.id.h5_common_dialog_webView);
        closeButton = noticeDialogView.findViewById(R.id.h5_common_dialog_iv_close);
        countDownText = noticeDialogView.findViewById(R.id.h5_common_dialog_tv_count_down);
        // 设置背景色透明
        webView.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams webViewLayoutParam = (RelativeLayout.LayoutParams)webView.getLayoutParams();
        webViewLayoutParam.width = DisplayUtils.getDisplayWidth();
        webViewLayoutParam.height = DisplayUtils.getDisplayHeight();
        webView.setLayoutParams(webViewLayoutParam);
        RelativeLayout.LayoutParams textLil = (RelativeLayout.LayoutParams) countDownText.getLayoutParams();
        // Text and button share one spot near the top right; e.g. on a 720x1280 screen both sit
        // 332 px from the top and 132 px from the right, so the countdown holds the button's place
        // until the button appears.
        textLil.topMargin = (int) (Utils.getScreenHeight() * 0.259375f);
        textLil.rightMargin = (int) (Utils.getScreenWidth() * 0.18333334f);
        countDownText.setLayoutParams(textLil);
        RelativeLayout.LayoutParams imLil = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        imLil.topMargin = (int) (Utils.getScreenHeight() * 0.259375f);
        imLil.rightMargin = (int) (Utils.getScreenWidth() * 0.18333334f);
        closeButton.setLayoutParams(imLil);

        configWebView(webView);
        url = appendParams(url);
        NewsNoticeInfo.ExtraInfo extraInfo = newsNoticeInfo.getExtraInfo();
        // showId is added only when the extra info's large field is exactly "1". appendParams
        // leaves a "?" in any non-empty URL, so this normally adds "&showId=..."; an empty URL
        // becomes "?showId=...".
        if (extraInfo != null && !TextUtils.isEmpty(extraInfo.getLarge()) && extraInfo.getLarge().equals("1")) {
            String param3 = "showId=";
            param3 = param3 + UserInfoManager.getUserInfo(activity).getShowid();

            if(url.contains("?")) {
                url = url + "&" + param3;
            }else{
                url = url + "?" + param3;
            }
        }
        webView.loadUrl(url);
        // Captures this show's layout, WebView and listener, so a later show cannot change what
        // this dismissal cleans up.
        dialog.setOnDismissListener(dialogInterface -> {
            onDialogDismissed(relativeLayout, webView, dismissListener, dialogInterface);
        });
        closeButton.setOnClickListener(view -> {
            onCloseClicked(view);
        });

        // Closeable with a positive countdown shows the timer text first and the button when it
        // ends; closeable with zero or less shows the button at once; not closeable shows neither.
        if (isCloseable) {
            if (countDownTime > 0) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // Seconds become milliseconds, ticking once per second; e.g. 5 gives a 5000 ms
                // timer.
                countDownTimer = new CloseCountdownTimer(countDownTime * 1000L, 1000);
                countDownTimer.start();
                closeButton.setVisibility(View.GONE);
                countDownText.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.VISIBLE);
                countDownText.setVisibility(View.GONE);
            }
        } else {
            closeButton.setVisibility(View.GONE);
            countDownText.setVisibility(View.GONE);
        }

        // Posted on the default EventBus just before the dialog appears, carrying Boolean.FALSE
        // under that category string.
        org.greenrobot.eventbus.EventBus.getDefault().post(new HallEventMessage("CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER", Boolean.FALSE));
        dialog.show();
    }

    /**
     * Goes through the dismiss listener, which does the cleanup; does nothing when no dialog is
     * open.
     */
    public void dismiss(){
        if(dialog == null){
            return;
        }
        dialog.dismiss();
    }

    /**
     * An inner class, so it can swap the shared countDownText and closeButton fields; it acts on
     * whichever views the latest show assigned.
     */
    class CloseCountdownTimer extends CountDownTimer {
        CloseCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Hides the text and shows the close button; the null checks skip the swap if either
            // view field is unset.
            if (null == countDownText || null == closeButton) {
                return;
            }

            countDownText.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }


        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long mm) {
            // Whole seconds remaining plus one, so a partial second still counts; e.g. 4999 ms
            // shows "5s" and 999 ms shows "1s".
            int m = Integer.parseInt(String.valueOf(mm)) / 1000 + 1;
            if (null != countDownText) {
                countDownText.setText(m + "s");
            }
            if (m == 0) {
                if (null == closeButton || null == countDownText) {
                    return;
                }

                countDownText.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called once per dialog, after its WebView has been detached and the dialog field cleared.
     */
    public interface DismissListener{
        void onDismiss();
    }
}
