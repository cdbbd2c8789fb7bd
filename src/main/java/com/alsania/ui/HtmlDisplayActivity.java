/*
 * Shows a web page inside an X5 WebView and bridges it to the app. init builds the page URL from
 * intent extras and appends the encrypted session and app version. HtmlWebViewClient intercepts
 * custom-scheme and payment links and turns them into in-app actions or external intents. The
 * chrome client answers the page's file inputs through a bottom dialog: gallery or camera, each
 * behind a permission request, with the result coming back in onActivityResult. The shared fields
 * dialog, filePathCallback, fileCallback and cameraUri tie these steps together, and an optional
 * long-press handler downloads an image on a background thread and saves it to external storage.
 */
package com.alsania.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.rendalio.ui.R;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.ResponseParser;
import com.q.permission.PermissionCallback;
import com.q.permission.PermissionManager;
import com.q.permission.SettingsDialog;
import com.alsania.domain.ShareData;
import com.alsania.ui.callback.ActivityShareCallback;
import com.alsania.ui.share.util.ShareManager;
import com.alsania.ui.show.AudioShowLauncher;
import com.alsania.utils.AppNavigator;
import com.alsania.utils.BooleanCallback;
import com.u.utils.DisplayUtils;
import com.alsania.utils.SchemeRouter;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.RechargeController;
import com.alsania.utils.recharge.RechargeHelper;
import com.alsania.view.webview.SJWebView;
import com.alsania.view.webview.SslProceedWebViewClient;
import com.taltatec.web.url.util.UrlProcessor;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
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
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * onCreate sets the layout and then calls init, which is the only place webView, webContainer and
 * titleView are assigned. onResume, onPause and onDestroy use webView without a null check, so
 * init has to finish before those callbacks run.
 */
public class HtmlDisplayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created lazily by whichever permission request runs first and then reused.
     * onRequestPermissionsResult forwards results to it, so PermissionCallback methods fire only
     * once it exists.
     */
    private PermissionManager permissionHelper;
    private RechargeController rechargeHelper;

    /**
     * No-op: this screen ignores refresh requests from the base class.
     */
    @Override
    public void refresh(Object... params) {
    }

    private TextView navRightView;
    private TextView titleView;
    private Button navLeftButton;
    private LinearLayout webContainer;
    private SJWebView webView;
    private ImageView errorView;
    private String title;
    private String url;
    /**
     * Read from the "roomid" extra, defaulting to 0, and passed to enterRoom once camera and
     * microphone are both granted.
     */
    private int roomId;
    /**
     * Read from the "type" extra. The value 2 makes init append the session as an "activity"
     * parameter; any other value uses "idCheckData".
     */
    private int type;
    private boolean historyCleared;
    private boolean showShare;
    /**
     * When true, generic showself links are still resolved into intents but not started; recharge
     * links are handled either way.
     */
    private boolean pushOrPull;
    /**
     * init overwrites this with the "otherQuery" extra, which can be null. init therefore appends
     * it only when it is non-null.
     */
    private String otherQuery = "";
    private LinearLayout avatarDialogLayout;
    /**
     * Holds the most recently built file chooser dialog. Its dismiss listener answers any pending
     * filePathCallback with null, so dismissing it also cancels the page's file request.
     */
    private Dialog dialog;
    /**
     * From the "supportPicDownload" extra; when true, init installs the long-press image save
     * handler.
     */
    private boolean picDownloadEnabled;
    /**
     * Recomputed in onActivityResult for request codes 15 and 111 before handleFileChooserResult
     * runs. It becomes the result when no result intent arrives.
     */
    private Uri cameraUri;

    /**
     * Single-Uri callback from the older openFileChooser path. It is answered only in the request
     * code 1 branch of onActivityResult.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Multi-Uri callback from onShowFileChooser. Every path that answers it sets it back to null
     * afterwards. Whichever of handleFileChooserResult or the dialog dismiss listener runs second
     * therefore finds it null and does not answer again.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * The page URL from init before the session, version and otherQuery parameters are added;
     * buildShareData compares the current page against it.
     */
    private String baseUrl;
    /**
     * Handles fullscreen content by swapping the custom view and webView inside the same parent.
     * It also sends both file-chooser entry points to showFileChooserDialog.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {

        // Non-null exactly while a fullscreen view has replaced webView in its parent.
        private View customView = null;
        private IX5WebChromeClient.CustomViewCallback customViewCallback = null;

        @Override
        public void onHideCustomView() {
            // Only acts when a custom view is showing. It tells the held callback the view is
            // hidden, then puts webView back where the custom view was.
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                ViewGroup parent = (ViewGroup) customView.getParent();
                // addView without an index appends, so webView ends up as the parent's last child
                // rather than in its former position.
                parent.removeView(customView);
                parent.addView(webView);
                customView = null;
            }
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            // A request that arrives while a callback is already held is not displayed. The held
            // callback is told its view is hidden and cleared, and the method returns before
            // swapping anything.
            if (this.customViewCallback != null) {
                this.customViewCallback.onCustomViewHidden();
                this.customViewCallback = null;
                return;
            }
            // webView comes out of its parent and the page-supplied view takes its place;
            // onHideCustomView reverses this.
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            parent.addView(view);
            customView = view;
            this.customViewCallback = customViewCallback;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            // Stores the callback after the superclass call, then opens the same gallery/camera
            // dialog used by onShowFileChooser.
            super.openFileChooser(valueCallback, acceptType, capture);
            fileCallback = valueCallback;
            showFileChooserDialog();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView this activity will answer the callback later, from
            // onActivityResult or the dialog dismiss listener.
            HtmlDisplayActivity.this.filePathCallback = filePathCallback;
            showFileChooserDialog();
            return true;
        }

    };

    /**
     * Opens a chooser for any openable image with request code 1. onActivityResult hands the
     * picked URI to whichever file callback is pending.
     */
    private void openImagePicker() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
    }

    /**
     * Checks the camera first and then the microphone, showing the toast for the first one
     * missing. Only when both are held does it enter the room, which also finishes this activity.
     */
    private void checkPerformPermissions() {
        if (!permissionHelper.hasCamera()) {
            Utils.showAppToastRes(R.string.camera_permission_lack_prompt);
        } else if (!permissionHelper.hasMicrophone()) {
            Utils.showAppToastRes(R.string.record_permission_lack_prompt);
        } else {
            enterRoom(roomId);
        }
    }

    /**
     * Title doubles as the share content and the image is a fixed icon. The URL is the current
     * page with its query string stripped.
     */
    private ShareData buildShareData() {
        ShareData shareData = new ShareData();
        shareData.title = shareData.content = title;
        String htmlUrl = webView.getUrl();
        if (htmlUrl.indexOf("?") > 0) {
            htmlUrl = htmlUrl.substring(0, htmlUrl.indexOf("?"));
        }
        shareData.url = htmlUrl.equals(baseUrl) ? baseUrl : htmlUrl;
        shareData.image = "https://pics.liveapp.example/icons/logo120.png";

        return shareData;
    }

    /**
     * Deletes any earlier temp file so the camera writes a fresh capture to the fixed path
     * myPhoto/temp. onActivityResult (code 15) rebuilds cameraUri from that same path.
     */
    private void launchCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File mPicFileDir = new File(Utils.getStorageRootPath() + "/myPhoto");
        if (!mPicFileDir.exists()) {
            mPicFileDir.mkdirs();
        }
        File out = new File(Utils.getStorageRootPath() + "/myPhoto/" + "temp");
        if (out.exists()) {
            out.delete();
        }

        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", out);
        } else {
            uri = Uri.fromFile(out);
        }
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(openCameraIntent, 15);
    }

    /**
     * With RESULT_OK and no intent, the result is cameraUri. With an intent, every ClipData item
     * is collected, but a non-null data string then replaces that array with its single URI. Any
     * other result code sends null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (filePathCallback == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                results = new Uri[]{cameraUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is answered and cleared before the dialog is dismissed, so the dismiss
        // listener finds it null and does not answer a second time.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Called from the download thread, so the broadcast and the success toast are posted to the UI
     * thread. The media scan broadcast makes the saved file visible to gallery apps.
     */
    private void notifyMediaScanner(File imgFile) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(imgFile));
                sendBroadcast(intent);
                Toast.makeText(HtmlDisplayActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Used by the dialog's camera button. On denial the toast is shown and the dialog dismissed,
     * which through its dismiss listener answers the page's pending file request with null.
     */
    private void requestCameraAndStoragePermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(this);
        }
        permissionHelper.requestPermissions(new String[] {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, }, new PermissionCallback() {
            @Override
            public void onAllGranted() {
                launchCamera();
            }

            @Override
            public void onDenied(String deniedPermission) {
                Utils.showAppToastMessage("缺少权限！");
                dialog.dismiss();
            }
        });
    }

    /**
     * Requested for a startPerform link. Granting re-checks both permissions in
     * checkPerformPermissions before entering the room; denial opens a settings dialog for the
     * denied permission.
     */
    private void requestCameraAndAudioPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(this);
        }
        permissionHelper.requestPermissions(
                new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO },
                new PermissionCallback() {
                    @Override
                    public void onAllGranted() {
                        checkPerformPermissions();
                    }

                    @Override
                    public void onDenied(String deniedPermission) {
                        new SettingsDialog(HtmlDisplayActivity.this).showPermissionDeniedDialog(deniedPermission);
                    }
                });
    }

    /**
     * Guards the dialog's gallery button: granting opens the image picker. Denial only shows a
     * toast and leaves the dialog and the pending callback open until it is dismissed.
     */
    private void requestPhoneStatePermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(this);
        }
        permissionHelper.requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE },
                new PermissionCallback() {
                    @Override
                    public void onAllGranted() {
                        openImagePicker();
                    }

                    @Override
                    public void onDenied(String deniedPermission) {
                        Utils.showAppToastMessage("缺少读取手机相册权限！");
                    }
                });
    }

    private void saveBitmapToGallery(Bitmap bitmap) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "elbedex");
        if (!appDir.exists()) {
            // mkdir creates only this one directory level under the external storage root.
            appDir.mkdir();
        }
        String[] strs = imageUrl.split("/");
        String fileName = strs[strs.length - 1] ;
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Always written as JPEG at quality 100, whatever the extension taken from the URL.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            notifyMediaScanner(file);
        } catch (IOException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(HtmlDisplayActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * The platform code comes from the tapped icon in onClick. buildShareData runs at tap time, so
     * the share reflects the page shown at that moment.
     */
    private void shareToPlatform(int platformType) {
        ShareManager.startShare(platformType, 100003, this, buildShareData(), new ActivityShareCallback(this));
    }


    /**
     * Builds a new dialog each time and replaces the field. Its buttons route through onClick:
     * btn_one to the gallery permission, btn_two to the camera permission, and btn_cancel to
     * dismiss.
     */
    private void showFileChooserDialog() {
        dialog = new Dialog(this, R.style.dialog);
        // Dismissing by any route (cancel, outside touch, back, or after a result) answers an
        // unanswered filePathCallback with null, so the page is never left waiting.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        });
        View view = LayoutInflater.from(this).inflate(R.layout.card_dialog2, null);
        TextView one = (TextView) view.findViewById(R.id.btn_one);
        TextView two = (TextView) view.findViewById(R.id.btn_two);
        TextView cancel = (TextView) view.findViewById(R.id.btn_cancel);
        avatarDialogLayout = (LinearLayout) view.findViewById(R.id.ll_avatar_dialog);
        avatarDialogLayout.setVisibility(View.VISIBLE);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.animationStyle);
        dialog.setCanceledOnTouchOutside(true);
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        cancel.setOnClickListener(this);
        dialog.show();
    }
    /**
     * The dialog is local and not kept in a field. Each icon's click goes to onClick, which maps
     * it to a platform code for shareToPlatform.
     */
    private void showShareDialog() {
        Dialog shareDialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.share_dialog, null);
        ImageView wxSpace = (ImageView) view.findViewById(R.id.iv_share_wx_space);
        ImageView wxFriend = (ImageView) view.findViewById(R.id.iv_share_wx_friend);
        ImageView qzone = (ImageView) view.findViewById(R.id.iv_share_qzone);
        ImageView qq = (ImageView) view.findViewById(R.id.iv_share_qq);
        ImageView sina = (ImageView) view.findViewById(R.id.iv_share_sina);
        wxSpace.setOnClickListener(this);
        wxFriend.setOnClickListener(this);
        qzone.setOnClickListener(this);
        qq.setOnClickListener(this);
        sina.setOnClickListener(this);
        shareDialog.setContentView(view);
        shareDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        shareDialog.getWindow().setWindowAnimations(R.style.animationStyle);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }

    /**
     * Only the first argument, the download URL, is used. It is handed to an ACTION_VIEW intent so
     * another app handles the download, and any failure, such as no handler, is logged.
     */
    private class HtmlDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
            try {
                Uri uri = Uri.parse(s);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * pullRoom receives null as its third argument, and the activity finishes so the web page does
     * not stay behind the room.
     */
    protected void enterRoom(int roomId) {
        AudioShowLauncher.pullRoom(this, roomId, null);
        finish();
    }

    /**
     * True when some installed activity resolves a VIEW intent for the alipays scheme URI.
     */
    public boolean isAlipayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    //判断用于调用支付宝支付
    public boolean isAlipayScheme(String url) {
        if (url.contains("platformapi/startApp")) {
            return true;
        }
        if (Build.VERSION.SDK_INT > 23 && url.contains("platformapi") && url.contains("startApp")) {
            return true;
        }
        return false;
    }

    /**
     * Routes navigations by URL pattern and cancels pages that raise SSL errors.
     */
    public class HtmlWebViewClient extends SslProceedWebViewClient {

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Cancels the load on any SSL error instead of the superclass's handling.
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.equalsIgnoreCase("yujia://webview/exit")) {
                finish();
                return true;
            } else if (url.contains("showself://clearhistory")) {
                historyCleared = true;
                view.clearHistory();
                return true;
            } else if (url.contains("yujia://startPerform")) {
                requestCameraAndAudioPermission();
                return true;
            } else if (url.contains("elbedex://startPerform")) {
                requestCameraAndAudioPermission();
                return true;
            } else if (url.startsWith("showself://getgold")) {
                RechargeHelper.openRecharge(HtmlDisplayActivity.this);
                return true;
            } else if (url.startsWith("showself")) {
                try {
                    Intent intent = SchemeRouter.buildIntentFromScheme(url, HtmlDisplayActivity.this);
                    if (intent != null) {
                        if (url.startsWith("showself://recharge/")) {
                            if (rechargeHelper == null) {
                                rechargeHelper = new RechargeController(HtmlDisplayActivity.this, 0);
                            }
                            rechargeHelper.redeemSaleKey(intent.getStringExtra("action"));
                        } else if (!pushOrPull) {
                            SchemeRouter.startIntent(HtmlDisplayActivity.this, intent);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            } else if (url.contains("checkmweb")) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", "http://www.liveapp.example");
                view.loadUrl(url, extraHeaders);
                return true;

            } else if (url.startsWith("weixin://wap/pay?")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    Utils.showToastRes(getApplicationContext(), R.string.no_install_wx_tip);
                }
                return true;
            } else if (isAlipayScheme(url)) {
                try {
                    // Parses an intent: URI, then clears the component and selector and adds
                    // BROWSABLE. The system then resolves the intent rather than the URL choosing
                    // a specific component.
                    Intent intent = Intent.parseUri(url,
                            Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                /** 处理支付宝支付 **/
                return true;
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                if (url.contains("alipays://platformapi/startapp")) {
                    if (isAlipayInstalled(HtmlDisplayActivity.this)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                    return true;
                } else {
                    view.loadUrl(url);}
                    return false;
            } else if (url.contains("alipays://platformapi/startapp")) {
                if (isAlipayInstalled(HtmlDisplayActivity.this)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                return true;

            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
    }

    /**
     * Reads the extras, builds the final URL, configures the title bar, then creates the WebView
     * and loads the URL. The clients are attached before loadUrl so the first navigation already
     * goes through them.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void init() {
        StatusBarUtils.setTransparentMarginTop(this, null);
        // With "noTitleBar" the title bar is hidden. Otherwise, on devices with a translucent
        // status bar, the tint view is sized to the status bar height.
        if (getIntent().getBooleanExtra("noTitleBar", false)) {
            StatusBarUtils.setLightStatusBar(this);
            findViewById(R.id.btn_title_relative).setVisibility(View.GONE);
        } else if (StatusBarUtils.supportsTranslucentStatusBar()) {
            View tintTitleView = findViewById(R.id.view_immersive_title_bar);
            ViewGroup.LayoutParams params = tintTitleView.getLayoutParams();
            params.height = StatusBarUtils.getStatusBarHeight();
            StatusBarUtils.setLightStatusBarDrawable(this, tintTitleView, getResources().getDrawable(R.drawable.navigationbar_bg), true);
        }
        StatusBarUtils.setLightStatusBar(this);
        title = getIntent().getStringExtra("title");
        try {
            if (!TextUtils.isEmpty(title)) {
                // The title extra arrives URL-encoded, e.g. "a%20b" becomes "a b".
                title = URLDecoder.decode(title, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url = getIntent().getStringExtra("url");
        roomId = getIntent().getIntExtra("roomid", 0);
        picDownloadEnabled = getIntent().getBooleanExtra("supportPicDownload", false);

        type = getIntent().getIntExtra("type", 0);
        otherQuery = getIntent().getStringExtra("otherQuery");
        // A URL without an http(s) prefix is treated as Base64 and decoded; if decoding throws,
        // the URL becomes empty.
        if (url != null && !url.startsWith("http:") && !url.startsWith("https:")) {
            try {
                url = Utils.decodeBase64(url);
            } catch (Exception e) {
                url = "";
            }
        }
        String joiner;
        if (type == 2) {
            joiner = url.contains("?") ? "&activity=" : "?activity=";
        } else {
            joiner = url.contains("?") ? "&idCheckData=" : "?idCheckData=";
        }
        // Captured before any parameters are added, so buildShareData can compare against the bare
        // page URL.
        baseUrl = url;
        url = UrlProcessor.process(url + joiner + Utils.getEncryptedSession(this) + "&version=" + AppUtils.getAppVersionName());
        // otherQuery is appended verbatim after UrlProcessor has run, so the extra has to carry
        // its own separator.
        url += otherQuery != null ? otherQuery : "";
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(title);
        titleView.setSelected(true);
        showShare = getIntent().getBooleanExtra("showShare", false);
        pushOrPull = getIntent().getBooleanExtra("pushOrPull", false);
        navRightView = (TextView) findViewById(R.id.tv_nav_right);
        // The share icon is sized to 19dp with a 24dp right margin; tapping it opens the share
        // dialog through onClick.
        if (showShare) {
            navRightView.setVisibility(View.VISIBLE);
            navRightView.setBackgroundResource(R.drawable.html_share_icon);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) navRightView.getLayoutParams();
            params.width = DisplayUtils.dp2px(19.0f);
            params.height = DisplayUtils.dp2px(19.0f);
            params.rightMargin = DisplayUtils.dp2px(24.0f);
            navRightView.setOnClickListener(this);
        }
        // Window-level hardware acceleration for the WebView's rendering.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        errorView = new ImageView(this);
        errorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errorView.setImageResource(R.drawable.webview_error_view);
        errorView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        webView = new SJWebView(this);
        HtmlWebViewClient webviewClient = new HtmlWebViewClient();
        webView.setWebViewClient(webviewClient);
        HtmlDownloadListener downLoadListener = new HtmlDownloadListener();
        webView.setDownloadListener(downLoadListener);
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(url);

        webContainer = (LinearLayout) findViewById(R.id.setting_help_html);
        webContainer.addView(webView);
        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        navLeftButton.setOnClickListener(this);

        // Only a long press on an image or an image link is consumed. After confirmation, the URL
        // is stored in imageUrl and downloaded on a new thread, because network access is not
        // allowed on the main thread.
        if (picDownloadEnabled) {
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final WebView.HitTestResult result = webView.getHitTestResult();
                    if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        Utils.createCustomDialog(HtmlDisplayActivity.this, "提示", "保存图片到本地", getString(R.string.dialog_button_cancel), getResources().getColor(R.color.custom_dialog_negative), getString(R.string.dialog_button_confirm), getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {
                            @Override
                            public void onResult(boolean b) {
                                if (b) {
                                    imageUrl = result.getExtra();
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            downloadImage(imageUrl);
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

    /**
     * Written on the main thread by the long-press handler. It is read by the download thread and
     * again by saveBitmapToGallery to derive the file name.
     */
    String imageUrl;

    /**
     * Runs off the main thread. The cast means a non-HTTP URL throws ClassCastException, which
     * ends in the failure toast. When decoding yields null, for content that is not an image,
     * nothing is saved and no toast appears.
     */
    public void downloadImage(String url) {
        try {
            URL picUrl = new URL(url);
            URLConnection conn = picUrl.openConnection();
            // getContentLength connects implicitly if needed. A positive length sizes the stream
            // buffer; -1 falls back to the default buffer.
            int contentLength = ((HttpURLConnection) conn).getContentLength();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = contentLength > 0 ? new BufferedInputStream(is, contentLength) : new BufferedInputStream(is);
            Bitmap bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
            if (bitmap != null) saveBitmapToGallery(bitmap);
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(HtmlDisplayActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Share results are forwarded first. Code 1 is the gallery picker, code 15 the camera and code
     * 111 the crop temp file. A cancelled result dismisses the dialog, whose listener answers the
     * pending file request with null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        ShareManager.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // Nothing is pending, so the picked image is discarded.
            if (fileCallback == null && this.filePathCallback == null) return;
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            // The multi-Uri callback takes precedence; the older single-Uri callback receives only
            // intent.getData().
            if (this.filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        }

        // cameraUri is rebuilt from the same temp path launchCamera used. handleFileChooserResult
        // falls back to it when the result intent is null.
        if (resultCode == Activity.RESULT_OK && requestCode == 15) {
            File temp = AppNavigator.getTempFile(this, Utils.getStorageRootPath() + "/myPhoto/" + "temp", -1);
            if (Build.VERSION.SDK_INT >= 24) {
                cameraUri = FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", temp);
            } else {
                cameraUri = Uri.fromFile(temp);
            }

            if (filePathCallback == null) {
                return;
            }
            Uri uri = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            }
        }

        // The crop branch passes a null intent on purpose, so the page always receives cameraUri
        // pointing at croptemp.
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            try {
                String path = Environment.getExternalStorageDirectory() + "/myPhoto/croptemp";
                File temp = AppNavigator.getTempFile(this, path, -1);
                if (Build.VERSION.SDK_INT >= 24) {
                    cameraUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", temp);
                } else {
                    cameraUri = Uri.fromFile(temp);
                }
                if (filePathCallback == null) {
                    return;
                }
                Uri uri = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                if (filePathCallback != null) {
                    handleFileChooserResult(requestCode, resultCode, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * btn_two hides the avatar layout before asking for camera and storage permissions. The share
     * icons map to platform codes passed to shareToPlatform.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            case R.id.btn_nav_left:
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
            case R.id.btn_one:
                requestPhoneStatePermission();
                break;
            case R.id.btn_two:
                if (avatarDialogLayout != null) {
                    avatarDialogLayout.setVisibility(View.INVISIBLE);
                }
                requestCameraAndStoragePermission();
                break;
            case R.id.tv_nav_right:
                showShareDialog();
                break;
        }
    }

    /**
     * The layout must be set before init because init looks up views by id. The keyboard helper is
     * applied before the WebView is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.htmldisplay);

        KeyboardUtils.fixAndroidBug5497(this);
        init();
    }

    /**
     * The WebView is detached from its container and destroyed before super.onDestroy. All cookies
     * are then cleared, so the session does not carry over to the next page instance.
     */
    @Override
    protected void onDestroy() {
        webView.removeAllViews();
        webContainer.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();

        // createInstance comes before CookieManager.getInstance so the X5 cookie store is
        // initialised.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * Back walks the page history until historyCleared is set; after that, or when there is no
     * history, the default back handling finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!historyCleared && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An intent aimed at this class with extras is forwarded to HtmlX5DisplayActivity and nothing
     * else runs. Otherwise a "url" query parameter from the data URI is fetched with GET, and when
     * the request finishes the current url field is reloaded.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ShareManager.onNewIntent(intent);
        if (webView != null) {
            if (intent.getComponent().getClassName().equals(HtmlDisplayActivity.class.getCanonicalName())) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    Intent x5Intent = new Intent(this, HtmlX5DisplayActivity.class);
                    x5Intent.putExtras(extras);
                    startActivity(x5Intent);
                    return;
                }
            }
            Uri uri = intent.getData();
            if (uri != null) {
                String s = uri.getQueryParameter("url");
                new BaseHttpRequest(s, null, new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE), this).sendGet(new RequestCallback() {
                    @Override
                    public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object result) {
                        webView.loadUrl(url);
                    }
                });
            }
        }
    }

    /**
     * Looks up a public onPause on the WebView's runtime class by reflection and invokes it; any
     * failure is logged and super.onPause still runs.
     */
    @Override
    protected void onPause() {
        try {
            Method onPause = webView.getClass().getMethod("onPause");
            onPause.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Forwarding lets permissionHelper dispatch to the PermissionCallback registered by the
     * request methods; its boolean result is not used.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            if (permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            }
        }
    }

    /**
     * Resumes the WebView after the activity resumes, pairing with the reflective onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
