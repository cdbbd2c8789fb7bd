package com.alsania.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.domain.ProductInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.provider.servicecenter.ServiceCenterManager;
import com.alsania.service.RequestTask2;
import com.alsania.utils.SchemeRouter;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.PayEvent;
import com.alsania.utils.recharge.PayManager;
import com.alsania.view.webview.SJWebView;
import com.alsania.view.webview.SslProceedWebViewClient;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URLDecoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class HtmlProductsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout container;
    private SJWebView webView;
    private String url, title;
    private TextView titleView, rightTitleView;
    private Button backButton;
    private boolean clearHistoryFlag, needReload, productPage;
    /**
     * Null until a 1008 reply carries a "convert" array, and reset to null before each refetch.
     * The convert button does nothing while it is null.
     */
    private JSONArray convertArray;
    /**
     * Blocks overlapping 1008 requests; refresh clears it whenever any task reply arrives.
     */
    private boolean requesting;
    /**
     * money and diamond come from the 1008 reply and are passed to ConvertActivity. type comes
     * from the intent, where 1 selects the idCheckData parameter in appendCheckParams.
     */
    private int money, diamond, type;
    /**
     * Set while parsing an appPay link and sent with the charge tracking event when the payment
     * succeeds.
     */
    private int productId = 0;

    private PayManager payHelper;

    @Override
    public void finish() {
        // Every exit path, including the back button and goBackPage, reports RESULT_OK to the
        // caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void init() {
        Tracker instance = Tracker.getInstance();
        TrackEventBuilder trackEventBuilder = TrackEventBuilder.create();
        trackEventBuilder.withCategory("Bank");
        trackEventBuilder.withPage("ChargeHome");
        trackEventBuilder.withAction("ProductList");
        trackEventBuilder.withEventType(EventType.View);
        instance.track(trackEventBuilder.build());

        Intent intent = this.getIntent();
        title = intent.getStringExtra("title");
        // A decode failure leaves the title as received; the error is only printed.
        try {
            title = URLDecoder.decode(title, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        url = intent.getStringExtra("url");
        type = intent.getIntExtra("type", 0);
        productPage = getIntent().getBooleanExtra("product_page", false);

        // Must run after url and type are read, since it rewrites url using both.
        appendCheckParams();
        titleView = (TextView) this.findViewById(R.id.tv_nav_title);
        container = (LinearLayout) this.findViewById(R.id.setting_help_html);
        backButton = (Button) this.findViewById(R.id.btn_nav_left);
        rightTitleView = (TextView) this.findViewById(R.id.tv_nav_right);

        payHelper = new PayManager(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        webView = new SJWebView(this);

        ProductWebViewClient webViewClient = new ProductWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(downloadListener);
        webView.addJsInterface(new JsBridge(this), "elbedex");
        // Remote debugging of web contents is turned on only on API 19+ builds flagged debuggable.
        if (Build.VERSION.SDK_INT >= 19
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setWebChromeClient(chromeClient);
        webView.loadUrl(url);

        container = (LinearLayout) this.findViewById(R.id.setting_help_html);

        container.addView(webView);
        titleView.setText(title);
        titleView.setSelected(true);
        backButton.setOnClickListener(this);

        // Only product pages show the convert button and start the 1008 fetch.
        if (productPage) {
            rightTitleView.setVisibility(View.VISIBLE);
            rightTitleView.setText(R.string.convert_money);
            rightTitleView.setOnClickListener(this);
            requestConvertInfo();
        }
    }

    /**
     * 添加检测信息
     */
    private void appendCheckParams() {
        if (url != null && !url.startsWith("http:") && !url.startsWith("https:")) {
            try {
                url = Utils.decodeBase64(url);
            } catch (Exception e) {
                url = "";
            }
        }

        String split;
        if (type == 1) {
            split = url.contains("?") ? "&idCheckData=" : "?idCheckData=";
        } else {
            split = url.contains("?") ? "&activity=" : "?activity=";
        }
        url += split + Utils.getEncryptedSession(this);
    }

    private void requestConvertInfo() {
        if (requesting) {
            return;
        }
        // The request asks for the first 20 IAP records for android. The reply comes back through
        // refresh with id 1008, which resets requesting.
        requesting = true;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("type", "IAP");
        params.put("startindex", 0);
        params.put("recordnum", 20);
        params.put("subcategory", "android");
        RequestTask2 task = new RequestTask2(1008, params);
        addTask(task, this);
    }

    /**
     * Swaps the web view for a full-screen custom view in the same parent and back again, keeping
     * the callback so hiding can notify the engine.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {

        private View customView = null;
        private IX5WebChromeClient.CustomViewCallback customViewCallback = null;

        @Override
        public void onHideCustomView() {
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                // The custom view sits where the web view was removed, so the web view is put back
                // into that same parent.
                ViewGroup customViewContainer = (ViewGroup) customView.getParent();
                customViewContainer.removeView(customView);
                customViewContainer.addView(webView);
                customView = null;
            }
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // If a custom view is already showing, a new show request only closes the old one and
            // returns without showing the new view.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
                return;
            }
            ViewGroup customViewContainer = (ViewGroup) webView.getParent();
            customViewContainer.removeView(webView);
            customViewContainer.addView(view);
            customView = view;
            customViewCallback = callback;
        }
    };

    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            // Downloads go to the system as an ACTION_VIEW intent. If no app can handle it, the
            // exception is printed and ignored.
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the ConvertActivity launch in onClick. On any result code the
        // conversion data is dropped, fetched again, and the page reloads to show the new balance.
        if (requestCode == 2) {
            convertArray = null;
            requestConvertInfo();
            webView.loadUrl(url);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_nav_left) {
            // Once history is locked by clearhistory, back always leaves. Otherwise it steps back
            // in the page until there is no history left.
            if (clearHistoryFlag) {
                HtmlProductsActivity.this.finish();
            } else if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                HtmlProductsActivity.this.finish();
            }

        } else if (id == R.id.tv_nav_right) {
            if (convertArray != null && !TextUtils.isEmpty(convertArray.toString())) {
                // Launches ConvertActivity with the balances from the last 1008 reply and the
                // conversion array as a JSON string, under request code 2.
                Intent intent = new Intent(this, ConvertActivity.class);
                intent.putExtra("money", money);
                intent.putExtra("jewel", diamond);
                intent.putExtra("jsonArray", convertArray.toString());
                startActivityForResult(intent, 2);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.htmldisplay);
        StatusBarUtils.setTransparentMarginTop(this, findViewById(R.id.view_immersive_title_bar));
        StatusBarUtils.setLightStatusBar(this);
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        // Child views are removed and the engine destroyed before nulling the field. The null lets
        // onEvent ignore a PayEvent that arrives late.
        webView.removeAllViews();
        container.removeAllViews();
        webView.destroy();
        webView = null;

        EventBus.getDefault().unregister(this);

        super.onDestroy();
        // All cookies are removed on every close, so the next page load has no cookies left from
        // this one.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayEvent event) {
        // Only a successful payment with a live web view counts. It logs the charge with the last
        // parsed productId, refetches balances and reloads the page.
        if (event.getType() == PayEvent.PayEventType.PAY_SUCCESS && webView != null) {
            Tracker instance = Tracker.getInstance();
            TrackEventBuilder trackEventBuilder = TrackEventBuilder.create();
            trackEventBuilder.withCategory("Bank");
            trackEventBuilder.withPage("ChargeHome");
            trackEventBuilder.withAction("Charge");
            trackEventBuilder.withEventType(EventType.Click);
            trackEventBuilder.addParam("productId", productId);
            instance.track(trackEventBuilder.build());
            convertArray = null;
            requestConvertInfo();
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After clearhistory the back key skips web history and goes to the default handling.
        if (!clearHistoryFlag && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        try {
            // onPause and onResume are called by reflection; if the call fails, the exception is
            // printed and the lifecycle step still goes on.
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    @Override
    public void refresh(Object... params) {
        // Any task reply hides the progress dialog and releases the request guard before the reply
        // is examined.
        Utils.hideProgressDialog(null);
        requesting = false;
        int action = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> hashMap = (HashMap<String, Object>) params[1];
        if (hashMap != null) {
            switch (action) {
                case 1008:
                    int result = (Integer) hashMap.get(ApiEndpoints.statusCodeKey);
                    String message = (String) hashMap.get(ApiEndpoints.messageKey);
                    if (ApiEndpoints.successCode == result) {
                        // On success money and diamond are read as Integer. convertArray is
                        // replaced only when the reply has a "convert" entry, otherwise it keeps
                        // its previous value.
                        money = (Integer) hashMap.get("money");
                        diamond = (Integer) hashMap.get("diamond");
                        Object object = hashMap.get("convert");
                        if (object != null) {
                            convertArray = (JSONArray) object;
                        }
                    } else {
                        Utils.showAppToastMessage(message);
                    }
                    break;
            }
        }
    }

    public class JsBridge {
        private Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void startQQ(String qq) {
            // The argument is not read; the call always opens customer service through
            // ServiceCenterManager.
            ServiceCenterManager.getInstance().showCustomerUser(HtmlProductsActivity.this);
        }

        @JavascriptInterface
        public void startTel(String phoneNumber) {
            // A null or blank number is ignored. A valid one is trimmed into a tel: URI and opened
            // with ACTION_DIAL, which fills in the dialer rather than placing the call.
            if (null == phoneNumber || phoneNumber.trim().length() <= 0) {
                return;
            }
            if (isSimReady()) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.trim()));
                HtmlProductsActivity.this.startActivity(intent);
            } else {
                Utils.showToastMessage(context, "SIM卡不可用");
            }
        }

        private boolean isSimReady() {
            // Any exception reading the SIM state counts as not ready.
            boolean isReady = false;
            try {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                isReady = TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isReady;
        }
    }

    public class ProductWebViewClient extends SslProceedWebViewClient {

        public ProductWebViewClient(Context context) {
            super();
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // A one-shot flag: the first history update after it is set wipes the back stack and
            // resets it.
            if (needReload) {
                needReload = false;
                webView.clearHistory();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // On any SSL error the load is cancelled, which overrides the parent class for this
            // page.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView webView, String pageUrl) {
            super.onPageFinished(webView, pageUrl);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String pageUrl) {
            try {
                if (pageUrl.contains("showself://goBackPage")) {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        HtmlProductsActivity.this.finish();
                    }
                } else if (pageUrl.contains("showself://clearhistory")) {
                    clearHistoryFlag = true;
                } else if (pageUrl.contains("showself://appPay")) {
                    String sstr = pageUrl.substring("showself://".length());
                    String[] array = sstr.split("/");
                    if (array.length > 1) {
                        sstr = new String(Base64.decode(array[1], Base64.DEFAULT));
                        JSONObject jsonObject = new JSONObject(sstr);
                        int type = jsonObject.optInt("type");
                        int spend = jsonObject.optInt("spend");
                        JSONArray productArray = jsonObject.optJSONArray("productIdObj");
                        productId = 0;
                        // The first product whose type matches the requested type sets productId.
                        // If none matches, or the array is missing, productId stays 0.
                        if (productArray != null && productArray.length() > 0) {
                            int count = productArray.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject json = productArray.getJSONObject(i);
                                ProductInfo p = ProductInfo.parseData(json.toString());
                                if (p.getType() == type) {
                                    productId = p.getProductId();
                                    break;
                                }
                            }
                        }
                        payHelper.pay(type, productId, spend);
                    }
                } else if (pageUrl.startsWith("showself")) {
                    Intent intent = null;
                    try {
                        // A routing failure is printed and leaves intent null, so nothing is
                        // launched.
                        intent = SchemeRouter.buildIntentFromScheme(pageUrl, HtmlProductsActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (intent != null) {
                        SchemeRouter.startIntent(HtmlProductsActivity.this, intent);
                    }
                } else if (pageUrl.startsWith("http") || pageUrl.startsWith("https")) {
                    webview.loadUrl(pageUrl);
                } else {
                    // Any other scheme goes to the system as ACTION_VIEW. If no app handles it,
                    // the thrown exception is caught by the outer handler.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl));
                    HtmlProductsActivity.this.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

}
