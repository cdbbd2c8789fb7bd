/*
 * Shows an update prompt as a full-screen dialog whose content is a web page, and turns that
 * page's special link navigations into close or download actions. showUpdateDialog reads the
 * server JSON, builds the page address, configures the WebView and shows the dialog. The WebView
 * callbacks then share the loadFailed flag: error callbacks set it, and it is checked when loading
 * finishes so a broken page is dropped. A download link starts a storage-permission request, after
 * which the package is fetched by a background service or, for forced updates, by a dedicated
 * screen. The single shared instance holds the current activity, dialog and update settings
 * between these calls.
 */
package com.alsania.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.rendalio.ui.R;
import com.q.permission.PermissionCallback;
import com.q.permission.PermissionManager;
import com.q.permission.SettingsDialog;
import com.alsania.event.NewsHandleEvent;
import com.alsania.service.UpdateService;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.activity.UpdateAppActivity;
import com.alsania.utils.Utils;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UpdateDialogManager {
    /**
     * Created lazily by getInstance; each showUpdateDialog call overwrites the fields below, so
     * they always describe the most recent prompt.
     */
    private static UpdateDialogManager instance;
    private Activity activity;
    private Dialog dialog;
    private String downloadUrl;
    private boolean forceUpdate;
    /**
     * Reset by configureWebView before each load and set by any error callback; onPageFinished
     * dismisses the dialog when it is true.
     */
    private boolean loadFailed;
    private PermissionManager permissionRequester;
    private boolean downloadRequested;

    private Dialog createDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        return dialog;
    }

    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            // On older versions error pages are detected by their title
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // A title containing any of these status codes or error phrases counts as a failed
                // load, so onPageFinished will then close the dialog.
                if (s.contains("404") || s.contains("500") || s.contains("403") || s.contains("Error")
                        || s.contains("找不到网页") || s.contains("网页无法打开")) {
                    loadFailed = true;
                }
            }
        }
    };

    /**
     * Returns the one shared manager, creating it on first use; the second null check inside the
     * lock stops two threads that both saw null from each creating one.
     */
    public static UpdateDialogManager getInstance() {
        if (instance == null) {
            synchronized (UpdateDialogManager.class) {
                if (instance == null) {
                    instance = new UpdateDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Picks the separator by whether a query already exists. For example, 'page?x=1' becomes
     * 'page?x=1&activity=<session>&terminal=2', while 'page' becomes
     * 'page?activity=<session>&terminal=2'. Empty or null input returns an empty string.
     */
    private String appendActivityParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String str = "";
        if (url.contains("?")) {
            str = "&";
        } else {
            str = "?";
        }
        url += str + "activity=" + Utils.getEncryptedSession(activity) + "&terminal=2";
        return url;
    }

    /**
     * Must run before loadUrl: it clears any loadFailed value left from an earlier page and
     * installs the clients that detect errors and intercept the dialog's action links.
     */
    private void configureWebView(WebView webView) {
        loadFailed = false;
        webView.setWebViewClient(new UpdateWebViewClient(activity));
        webView.setDownloadListener(new ViewIntentDownloadListener());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(0);
        }
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Uses the PermissionManager passed to showUpdateDialog and creates one only if none was
     * given; nothing is downloaded until every requested permission is granted.
     */
    private void startUpdateDownload() {
        if (permissionRequester == null)
            permissionRequester = new PermissionManager(activity);
        permissionRequester.requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {
                    @Override
                    public void onAllGranted() {
                        // An optional update is fetched in the background by UpdateService, which
                        // gets the app name and download URL as extras, and a toast is shown; a
                        // forced update opens UpdateAppActivity instead.
                        if (!forceUpdate) {
                            Intent updateIntent = new Intent(activity, UpdateService.class);
                            updateIntent.putExtra("Key_App_Name", activity.getResources().getString(com.taltatec.R.string.app_name));
                            updateIntent.putExtra("Key_Down_Url", downloadUrl);
                            activity.startService(updateIntent);
                            Utils.showAppToastRes(R.string.download_update_package_prompt);
                        } else {
                            UpdateAppActivity.start(activity, downloadUrl, false);
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        // On refusal a dialog about the denied permission is shown and no download
                        // starts.
                        SettingsDialog sd = new SettingsDialog(activity);
                        sd.showPermissionDeniedDialog(permission);
                    }
                });

    }

    /**
     * Any download started by the page is handed to whatever app handles a view intent for that
     * URL; if starting it throws, the exception is only logged.
     */
    private class ViewIntentDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class UpdateWebViewClient extends WebViewClient {
        public UpdateWebViewClient(Activity activity) {
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // Closing here, once loading ends, covers every failure path: main-frame errors, HTTP
            // 404, 500 or 403, and error titles on older systems.
            if (loadFailed) {
                dialog.dismiss();
            }
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            // Only a failure of the page itself counts; errors in sub-resources such as images
            // leave the dialog open.
            if (webResourceRequest.isForMainFrame()) {
                loadFailed = true;
            }
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int code = webResourceResponse.getStatusCode();
                if (404 == code || 500 == code || 403 == code) {
                    loadFailed = true;
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load instead of proceeding.
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // The page drives the dialog through these two custom addresses; returning true keeps
            // the WebView from trying to load them.
            if (url.equals("showself://closedialog")) {
                dialog.dismiss();
                return true;
            } else if (url.equals("showself://download")) {
                downloadRequested = true;
                // The dialog closes first, which also fires the dismiss listener's event, and only
                // then does the permission request and download begin.
                dialog.dismiss();
                startUpdateDownload();
                return true;
            } else {
                return super.shouldOverrideUrlLoading(webView, url);
            }
        }
    }

    public boolean isShowing() {
        if (dialog == null)
            return false;
        return dialog.isShowing();
    }

    public void showUpdateDialog(Activity activity, JSONObject data, PermissionManager pm) {
        // Does nothing without data, while a forced update has paused notifications, or while a
        // prompt is already on screen, so only one update dialog exists at a time.
        if (data == null || ShowSelfApp.notificationsPaused) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        permissionRequester = pm;
        this.activity = activity;
        String framePicUrl = data.optString("framePicUrl");
        String base64Pkg = data.optString("base64Package");
        // optString yields an empty string for a missing key, so without a frame URL the address
        // becomes '?base64Package=' followed by the package value.
        if (framePicUrl != null && framePicUrl.contains("?")) {
            framePicUrl += "&";
        } else {
            framePicUrl += "?";
        }
        framePicUrl += "base64Package=" + base64Pkg;
        downloadUrl = data.optString("downloadUrl");
        forceUpdate = data.optBoolean("forceUpdate");
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_update_notification, null);
        dialog = createDialog(activity, dialogView);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.anim_sclae_inout_style);
        WebView webView = dialogView.findViewById(R.id.wv_notification);
        webView.getView().setBackgroundColor(Color.TRANSPARENT);
        configureWebView(webView);
        framePicUrl = appendActivityParams(framePicUrl);
        webView.loadUrl(framePicUrl);
        // A forced update cannot be dismissed by the back key or an outside tap, and the shared
        // pause flag makes later showUpdateDialog calls return early.
        if (forceUpdate) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            ShowSelfApp.notificationsPaused = true;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No dimming and a match-parent layout let the transparent web page fill the whole screen;
        // on Lollipop and later it is drawn behind the status bar as well.
        window.setDimAmount(0);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Every dismissal, whatever caused it, posts a NewsHandleEvent on the default EventBus.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().post(new NewsHandleEvent());
            }
        });
        dialog.show();
    }
}
