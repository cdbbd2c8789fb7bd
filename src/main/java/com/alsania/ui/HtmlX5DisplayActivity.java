/*
 * Shows a web page in an X5 web view under a title bar, with optional sharing and saving of
 * pressed images. onCreate inflates the layout and then calls init, which reads the intent extras,
 * decodes the title and URL, appends the session, version and context parameters, builds the web
 * view and attaches its clients. HtmlWebViewClient intercepts navigations: custom scheme URLs
 * close the screen, clear history, open recharge, start the live-room flow (permission check, HTTP
 * request, launch) or are handed to other apps. The chrome client sends file-chooser requests to a
 * system image picker, whose result comes back through onActivityResult under request code 1.
 * Image saving downloads on a worker thread and posts its toasts back through runOnUiThread.
 */
package com.alsania.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendalio.ui.R;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.q.permission.PermissionCallback;
import com.q.permission.PermissionManager;
import com.q.permission.SettingsDialog;
import com.alsania.domain.ShareData;
import com.alsania.ui.callback.ActivityShareCallback;
import com.alsania.ui.share.util.ShareManager;
import com.alsania.ui.show.AudioShowLauncher;
import com.alsania.utils.BooleanCallback;
import com.u.utils.DisplayUtils;
import com.alsania.utils.SchemeRouter;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.RechargeController;
import com.alsania.utils.recharge.RechargeHelper;
import com.alsania.view.webview.SslProceedWebViewClient;
import com.alsania.view.webview.SJX5WebView;
import com.taltatec.pagecontext.ContextStack;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The web view is created in init rather than in the layout, so onPause, onResume, onDestroy and
 * onKeyDown rely on init having run in onCreate.
 */
public class HtmlX5DisplayActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private String title;
    private SJX5WebView webView;
    private String url;
    /**
     * Holds the URL after any Base64 decoding but before the session, version and context
     * parameters are added; buildShareData compares the current page URL against it.
     */
    private String originalUrl;
    private TextView shareView;
    private boolean showShare;
    private LinearLayout webViewContainer;
    private Button backButton;
    private boolean supportPicDownload;//是否支持下载图片
    /**
     * Read from the "type" extra, defaulting to 0; the value 2 makes init append the session under
     * the "activity" parameter, and any other value appends it under "idCheckData".
     */
    private int type;
    /**
     * When true, app-scheme URLs that resolve to an Intent are swallowed instead of started;
     * recharge URLs are still redeemed.
     */
    private boolean pushOrPull;

    /**
     * When true, the back key goes straight to the superclass instead of stepping back through the
     * web history.
     */
    private boolean disableBackNav;
    private ImageView errorImageView;

   /**
    * Pending multi-file callback from onShowFileChooser; it must be answered once with a result or
    * null and then cleared, which handleFileChooserResult does.
    */
   private ValueCallback<Uri[]> filePathCallback;

   /**
    * Pending single-Uri callback from openFileChooser; onActivityResult answers it only when no
    * multi-file callback is pending.
    */
   private ValueCallback<Uri> uploadCallback;

    /**
     * Created lazily by checkPermissionsThenStart; requestLiveRoom dereferences it, so that method
     * is only reachable after the check has run.
     */
    private PermissionManager permissionHelper;

    /**
     * Created on the first recharge scheme URL and reused for later ones.
     */
    private RechargeController rechargeHelper;

   /**
    * Swaps the web view with full-screen custom views and forwards file-chooser requests from the
    * page to a system picker using request code 1.
    */
   private WebChromeClient chromeClient = new WebChromeClient(){
       // Both fields are non-null while a custom view is on screen and are reset when it is
       // hidden.
       private View currentCustomView = null;
       private IX5WebChromeClient.CustomViewCallback customViewCallback = null;

       @Override
       public void onHideCustomView() {
           // Acts only while a custom view is showing: it notifies the callback, then puts the web
           // view back into the slot the custom view occupied.
           if(currentCustomView != null) {
               if (customViewCallback != null) {
                   customViewCallback.onCustomViewHidden();
                   customViewCallback = null;
               }
               // onShowCustomView added the custom view to the web view's former parent, so that
               // parent is the container to restore the web view into.
               ViewGroup viewGroup = (ViewGroup) currentCustomView.getParent();
               viewGroup.removeView(currentCustomView);
               viewGroup.addView(webView);
               currentCustomView = null;
           }
       }

       //用自定义视图替换网页视图（如全屏视频）
       @Override
       public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
           // If a callback is still held, this call only reports that view as hidden and drops the
           // callback; the newly offered view is not shown.
           if(this.customViewCallback != null) {
               customViewCallback.onCustomViewHidden();
               customViewCallback = null;
           } else {
               // Otherwise the web view is detached and the custom view takes its place in the
               // same parent.
               ViewGroup viewGroup = (ViewGroup) webView.getParent();
               viewGroup.removeView(webView);
               viewGroup.addView(view);
               currentCustomView = view;
               customViewCallback = callback;
           }
       }
       @Override
       public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
           // The callback is kept on the activity because the picker's answer arrives later in
           // onActivityResult; returning true tells the web view the app will answer it.
           HtmlX5DisplayActivity.this.filePathCallback = filePathCallback;
           Intent i = new Intent(Intent.ACTION_GET_CONTENT);
           i.addCategory(Intent.CATEGORY_OPENABLE);
           i.setType("image/*");
           startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
           return true;
       }

       @Override
       public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captrue) {
           HtmlX5DisplayActivity.this.uploadCallback = uploadFile;
           Intent i = new Intent(Intent.ACTION_GET_CONTENT);
           i.addCategory(Intent.CATEGORY_OPENABLE);
           i.setType("image/*");
           startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
       }
   };

    @TargetApi(19)
    @Override
    public void init() {
        StatusBarUtils.setTransparentMarginTop(this, null);
        // With noTitleBar the whole title bar is hidden; otherwise, where translucent status bars
        // are supported, the spacer above the title is sized to the status bar height and given
        // the navigation bar drawable.
        boolean noTitleBar = getIntent().getBooleanExtra("noTitleBar", false);
        if (noTitleBar) {
            StatusBarUtils.setLightStatusBar(this);
            findViewById(R.id.btn_title_relative).setVisibility(View.GONE);
        } else {
            if (StatusBarUtils.supportsTranslucentStatusBar()) {
                View view_immersive_title_bar = findViewById(R.id.view_immersive_title_bar);
                view_immersive_title_bar.getLayoutParams().height = StatusBarUtils.getStatusBarHeight();
                StatusBarUtils.setLightStatusBarDrawable(this, view_immersive_title_bar, getResources().getDrawable(R.drawable.navigationbar_bg), true);
            }
        }
        // The light status bar style is applied in both branches.
        StatusBarUtils.setLightStatusBar(this);
        title = getIntent().getStringExtra("title");
        try {
            // The title extra may be percent-encoded; for example "Hello%20World" becomes "Hello
            // World", and an empty title is left as it is.
            if (!TextUtils.isEmpty(title)) {
                title = URLDecoder.decode(title, "UTF-8");
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        url = getIntent().getStringExtra("url");
        supportPicDownload = getIntent().getBooleanExtra("supportPicDownload", false);
        type = getIntent().getIntExtra("type", 0);

        // A URL that does not start with http: or https: is treated as Base64 and decoded; if
        // decoding throws, the URL becomes the empty string.
        if (url != null && !url.startsWith("http:") && !url.startsWith("https:")) {
            try {
                url = Utils.decodeBase64(url);
            } catch (Exception e) {
                url = "";
            }
        }
        String tag;
        // The separator depends on whether a query already exists: for "page" with type 2 the
        // result is "page?activity=<session>&version=<name>", and for "page?a=1" with type 0 it is
        // "page?a=1&idCheckData=<session>&version=<name>".
        if (type == 2){
            if (url.contains("?")){
                tag = "&activity=";
            }else {
                tag = "?activity=";
            }
        }else {
            if (url.contains("?")) {
                tag = "&idCheckData=";
            } else {
                tag = "?idCheckData=";
            }
        }
        // Captured before the session and version are appended, so sharing can hand out the URL
        // without the session value.
        originalUrl = url;
        url = url + tag + Utils.getEncryptedSession(this) + "&version=" + com.blankj.utilcode.util.AppUtils.getAppVersionName();
        //加入上下文参数
        url = ContextStack.appendParams(url);

        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(title);
        titleView.setSelected(true);
        showShare = getIntent().getBooleanExtra("showShare", false);
        pushOrPull = getIntent().getBooleanExtra("pushOrPull", false);


        shareView = (TextView) findViewById(R.id.tv_nav_right);
        // The share icon is resized to 19dp square with a 24dp right margin; tapping it reaches
        // onClick, which opens the share dialog.
        if (showShare) {
            shareView.setVisibility(View.VISIBLE);
            shareView.setBackgroundResource(R.drawable.html_share_icon);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareView.getLayoutParams();
            params.width = DisplayUtils.dp2px(19f);
            params.height = DisplayUtils.dp2px(19f);
            params.rightMargin = DisplayUtils.dp2px(24f);
            shareView.setOnClickListener(this);
        }
        // Hardware acceleration is set on the window before the web view is created.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        errorImageView = new ImageView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        errorImageView.setLayoutParams(params);
        errorImageView.setImageResource(R.drawable.webview_error_view);
        errorImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The web view is built in code with its clients attached before loading, and it is only
        // then added to the layout container.
        webView = new SJX5WebView(this);
        HtmlWebViewClient client = new HtmlWebViewClient();
        webView.setWebViewClient(client);

        DownloadListener downloadListener = new ExternalDownloadListener();
        webView.setDownloadListener(downloadListener);

        webView.setWebChromeClient(chromeClient);
        webView.loadUrl(url);

        webViewContainer = (LinearLayout) findViewById(R.id.setting_help_html);
        webViewContainer.addView(webView);
        backButton = (Button) findViewById(R.id.btn_nav_left);
        backButton.setOnClickListener(this);

        if (supportPicDownload) {
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    // The hit test reports what lies under the press; only a plain image or an
                    // image inside a link opens the save dialog, and returning true consumes the
                    // long press, while other targets fall back to default handling.
                    final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                    if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                            || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        Utils.createCustomDialog(HtmlX5DisplayActivity.this, "提示", "保存图片到本地", getString(R.string.dialog_button_cancel), getResources().getColor(R.color.custom_dialog_negative), getString(R.string.dialog_button_confirm),
                                getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {


                                    @Override
                                    public void onResult(boolean result) {
                                        if (result) {
                                            // The image URL is stored in a field because
                                            // saveBitmap derives the file name from it; the
                                            // download runs on a new thread because network I/O is
                                            // not allowed on the main thread.
                                            downloadUrl = hitTestResult.getExtra();
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    downloadImage(downloadUrl);
                                                }
                                            }).start();
                                        }
                                    }
                                }, true);
                        return true;
                    }
                    return false;
                }
            });
        }

    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 1 with a pending multi-file callback are handled here.
        if (requestCode != 1 || filePathCallback == null) {
            return;
        }
        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                // Picked items from a multi-select are collected from ClipData, but a non-null
                // data string replaces them with a single-element array; a cancelled or empty
                // result leaves null.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++){
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null) {
                    results = new Uri[]{ Uri.parse(dataString) };
                }
            }
        }
        // The callback is always answered and then cleared, so the next chooser request can
        // install a fresh one.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
        return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ShareManager sees every activity result, whatever the request code.
        ShareManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (null == this.uploadCallback && null == filePathCallback)
                return;
            // Result for the single-Uri path: null when the picker was cancelled or returned no
            // data.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // A pending multi-file callback takes precedence over the single-Uri one.
            if (filePathCallback != null)
                handleFileChooserResult(requestCode, resultCode, data);
            else if (this.uploadCallback != null) {
                this.uploadCallback.onReceiveValue(result);
                this.uploadCallback = null;
            }

        }
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onClick(View v) {
        // The title bar buttons and the share dialog icons all use this activity as their
        // listener; each share icon passes its own flag to shareToPlatform.
        switch (v.getId()) {
            case R.id.tv_nav_right:
                showShareDialog();
                break;
            case R.id.btn_nav_left:
                // The title bar back button closes the screen directly, without stepping back
                // through the web history as the back key does.
                finish();
                break;
            case R.id.iv_share_wx_space:
                shareToPlatform(22);
                break;
            case R.id.iv_share_wx_friend:
                shareToPlatform(2);
                break;
            case R.id.iv_share_qzone:
                shareToPlatform(11);
                break;
            case R.id.iv_share_qq:
                shareToPlatform(1);
                break;
            case R.id.iv_share_sina:
                shareToPlatform(3);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up its views.
        setContentView(R.layout.htmldisplay);
        init();
    }

    @Override
    protected void onDestroy() {
        // The web view is detached and destroyed before super.onDestroy, and afterwards every
        // cookie in the android.webkit CookieManager is removed.
        webView.removeAllViews();
        webViewContainer.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
        CookieSyncManager.createInstance(this.getApplicationContext());
        CookieManager.getInstance().removeAllCookie();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (disableBackNav) {
            return super.onKeyDown(keyCode, event);
        }

        // The back key steps back through the web history while there is one and consumes the
        // event; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Incoming intents are passed to ShareManager as well.
        ShareManager.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        // onPause is looked up by reflection on the web view's runtime class and invoked with no
        // arguments; any failure is only logged, and super.onPause still runs.
        try {
            webView.getClass()
                    .getMethod("onPause")
                    .invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to PermissionManager once it exists, which drives the callbacks
        // set up in checkPermissionsThenStart.
        if (permissionHelper != null && permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
           webView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Title is used both as share title and content; the current page URL loses its query, so
     * "page?a=1" becomes "page", while a '?' at index 0 is not stripped.
     */
    private ShareData buildShareData() {
        ShareData shareData = new ShareData();
        shareData.title = title;
        shareData.content = title;
        String shareUrl = webView.getUrl();
        if (shareUrl.indexOf("?") > 0) {
            shareUrl = shareUrl.substring(0, shareUrl.indexOf("?"));
        }
        if (shareUrl.equals(originalUrl)) {
            shareData.url = originalUrl;
        } else {
            shareData.url = shareUrl;
        }
        // A fixed icon image is used for every share.
        shareData.image = "https://pics.site.example/icons/logo120.png";
        return shareData;
    }

    private void shareToPlatform(int flag) {
        // The flag selects the share target chosen in onClick, and the result callback is bound to
        // this activity.
        ShareManager.startShare(flag, 100003, this, buildShareData(), new ActivityShareCallback(this));
    }

    private void showShareDialog() {
        // Builds a bottom sheet dialog that fills the width, wraps its height, sits at the bottom
        // and closes on an outside touch; its icons route back to onClick.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.share_dialog, null);
        ImageView iv_share_wx_space = (ImageView) contentView.findViewById(R.id.iv_share_wx_space);//微信空间
        ImageView iv_share_wx_friend = (ImageView) contentView.findViewById(R.id.iv_share_wx_friend);//微信好友
        ImageView iv_share_qzone = (ImageView) contentView.findViewById(R.id.iv_share_qzone);//qq空间
        ImageView iv_share_qq = (ImageView) contentView.findViewById(R.id.iv_share_qq);//qq好友
        ImageView iv_share_sina = (ImageView) contentView.findViewById(R.id.iv_share_sina);//新浪微博
        iv_share_wx_space.setOnClickListener(this);
        iv_share_wx_friend.setOnClickListener(this);
        iv_share_qzone.setOnClickListener(this);
        iv_share_qq.setOnClickListener(this);
        iv_share_sina.setOnClickListener(this);

        dialog.setContentView(contentView);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.animationStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();


    }

    /**
     * Extends SslProceedWebViewClient; the page start and finish hooks only delegate to it.
     */
    public class HtmlWebViewClient extends SslProceedWebViewClient {

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
        }

        /**
         * Checks run in a fixed order and the first match wins; the gold and recharge URLs also
         * match the generic app-scheme prefix, so their specific checks must come first.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // The exit URL must match exactly, ignoring case, and it closes this screen.
            if (url.equalsIgnoreCase("yujia://webview/exit")) {
                finish();
                return true;
            }
            // The clear-history marker may appear anywhere in the URL; only the navigating view's
            // history is cleared.
            if (url.contains("showself://clearhistory")) {
                view.clearHistory();
                return true;
            }

            // Starting a performance first requests camera and microphone permissions, then
            // fetches the room.
            if (url.contains("yujia://startPerform")) {
                checkPermissionsThenStart();
                return true;
            }


            if (url.startsWith("showself://getgold")) {
                RechargeHelper.openRecharge(HtmlX5DisplayActivity.this);
                return true;
            }

            // Other app-scheme URLs are turned into an Intent by SchemeRouter. Recharge ones are
            // not started; their "action" extra is passed to redeemSaleKey. The rest start unless
            // pushOrPull is set. A null intent or an exception also returns true, so the web view
            // never loads these URLs.
            if (url.startsWith("showself")) {
                try {
                    Intent intent = SchemeRouter.buildIntentFromScheme(url, HtmlX5DisplayActivity.this);
                    if (intent != null) {
                        if (url.startsWith("showself://recharge/")) {
                            if (rechargeHelper == null) {
                                rechargeHelper = new RechargeController(HtmlX5DisplayActivity.this, 0);
                            }
                            rechargeHelper.redeemSaleKey(intent.getStringExtra("action"));
                        } else {
                            if (pushOrPull) {
                                return true;
                            }
                            SchemeRouter.startIntent(HtmlX5DisplayActivity.this, intent);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            // These URLs are reloaded with a fixed Referer header, and true is returned because
            // the load was issued here.
            if (url.contains("checkmweb")) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", "http://www.site.example");
                view.loadUrl(url, extraHeaders);
                return true;
            }

            // Payment URLs with this prefix go to the system through ACTION_VIEW; if no app can
            // take them, a toast says the app is not installed.
            if (url.startsWith("weixin://wap/pay?")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    Utils.showToastRes(getApplicationContext(), R.string.no_install_wx_tip);
                }
                return true;
            }


            // The intent URI is parsed, and its component and selector are cleared with the
            // BROWSABLE category added, so it can only resolve through browsable intent filters
            // and not name a component directly.
            if (isPlatformPayUrl(url)) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            // Ordinary web links stay in this web view.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
                return false;
            }

            // Any other scheme is offered to the system as ACTION_VIEW; failures are ignored, and
            // true keeps the web view from loading it.
            try {
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            } catch (Exception e) {

            }

            return true;
        }

    }


    /**
     * Downloads are not saved in-app: the download URL is opened through ACTION_VIEW, and the
     * other parameters are ignored.
     */
    private class ExternalDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                HtmlX5DisplayActivity.this.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void openLiveRoom(int room_id, String params) {
        // The screen finishes after launching the room, so going back does not return to this
        // page.
        AudioShowLauncher.pullRoom(this, room_id, params);
        this.finish();
    }

    /**
     * 请求开播房间信息，成功后进入直播间
     */
    private void requestLiveRoom() {
        // Camera and microphone are checked again before the request; a toast names the missing
        // one and the flow stops.
        if (!permissionHelper.hasCamera()) {
            Utils.showAppToastRes(R.string.camera_permission_lack_prompt);
            return;
        }
        if (!permissionHelper.hasMicrophone()) {
            Utils.showAppToastRes(R.string.record_permission_lack_prompt);
            return;
        }
        // Sends action 20 with the logged-in user's id as "fuid" in a multipart text request and
        // expects a JSON object back.
        RequestParams params = new RequestParams();
        params.putInt("action", 20);
        params.putInt("fuid", AppPreferences.loadLoginInfo(this).getUserId());
        String reqUrl = BaseHttpRequest.resolveUrl("serv_interact_shall.php", 0);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(reqUrl, params, parser, this);
        request.sendMultipartText(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                final JSONObject jsonobj = (JSONObject) result;
                // A null result is ignored; statuscode 0 opens the room from data.roomid and
                // data.param_quality, and any other code shows the server's message.
                if (jsonobj != null) {
                    int statuscode = jsonobj.optInt("statuscode");
                    if (statuscode == 0) {
                        openLiveRoom(jsonobj.optJSONObject("data").optInt("roomid"), jsonobj.optJSONObject("data").optString("param_quality"));
                    } else {
                        Utils.showToastMessage(HtmlX5DisplayActivity.this, jsonobj.optString("message"));
                    }
                }
            }
        });
    }

    private void checkPermissionsThenStart() {
        // The PermissionManager is reused across attempts; all granted leads to requestLiveRoom,
        // and a denial opens a settings dialog naming the denied permission.
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(this);
        }
        permissionHelper.requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, new PermissionCallback() {
            @Override
            public void onAllGranted() {
                requestLiveRoom();
            }

            @Override
            public void onDenied(String deniedPermission) {
                new SettingsDialog(HtmlX5DisplayActivity.this).showPermissionDeniedDialog(deniedPermission);
            }
        });
    }

    /**
     * 检测是否是官方支付地址
     */
    public boolean isPlatformPayUrl(String url) {
        // The exact substring always matches; above API 23 the two pieces may also appear apart,
        // so "platformapi%2FstartApp" matches on API 24 but not on API 23.
        if (url.contains("platformapi/startApp")) {
            return true;
        }
        return Build.VERSION.SDK_INT > 23 && url.contains("platformapi") && url.contains("startApp");

    }


    /**
     * Runs on the worker thread started from the long-press dialog. A positive content length
     * sizes the read buffer; a bitmap that cannot be decoded is skipped silently, and any
     * exception, including a non-HTTP URL failing the cast, shows a failure toast on the UI
     * thread.
     */
    public void downloadImage(String urlStr) {
        try {
            URL url = new URL(urlStr);
            URLConnection urlConnection = url.openConnection();
            HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
            int file_size = httpURLConnection.getContentLength();
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            BufferedInputStream in = file_size > 0 ? new BufferedInputStream(inputStream, file_size) : new BufferedInputStream(inputStream);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            inputStream.close();
            if (bitmap != null) {
                saveBitmap(bitmap);
            }
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(HtmlX5DisplayActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Written on the UI thread before the download thread starts, and read by saveBitmap to name
     * the file.
     */
    String downloadUrl;

    private void saveBitmap(Bitmap bitmap) {
        // Saves into an "elbedex" directory at the external storage root, creating it when
        // missing.
        File elbedexDir = new File(Environment.getExternalStorageDirectory(), "elbedex");
        if (!elbedexDir.exists()) {
            elbedexDir.mkdir();
        }
        // The file name is the last path segment, so ".../img/a.png?x=1" gives "a.png?x=1"; a file
        // with the same name is overwritten.
        String[] parts = downloadUrl.split("/");
        String fileName = parts[parts.length - 1];
        File file = new File(elbedexDir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Always written as JPEG at quality 100, whatever the name's extension says.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            scanSavedFile(file);
        } catch (IOException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(HtmlX5DisplayActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        }
    }


    private void scanSavedFile(final File file) {
        // The media scan broadcast lets gallery apps see the new file; it runs on the UI thread
        // together with the success toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                sendBroadcast(intent);
                Toast.makeText(HtmlX5DisplayActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
