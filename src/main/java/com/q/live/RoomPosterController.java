/*
 * Shows a web page either inline, in a sliding panel over a mask, or in a bottom dialog, and
 * routes the page's showself links to payment, recharge and in-app screens. loadPoster builds the
 * page URL and the height, then picks the surface. Both surfaces share webClient, while only the
 * dialog also exposes PosterJsBridge to page scripts. refresh, pause, hideAll and destroy act on
 * whichever surface is live. The payment and redeem helpers are created lazily by the first link
 * that needs them and are released in destroy.
 */
package com.q.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.rendalio.ui.R;
import com.taltatec.pagecontext.ContextStack;
import com.alsania.domain.ProductInfo;
import com.alsania.provider.servicecenter.ServiceCenterManager;
import com.alsania.ui.show.AudioShowActivity;
import com.u.utils.DisplayUtils;
import com.alsania.utils.SchemeRouter;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.PayManager;
import com.alsania.utils.recharge.RechargeController;
import com.alsania.utils.recharge.RechargeHelper;
import com.alsania.utils.recharge.RechargeTypeDialog;
import com.alsania.view.DialogHelper;
import com.alsania.view.X5WebView;
import com.alsania.view.webview.SJX5WebView;
import com.alsania.view.webview.SslProceedWebViewClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 房间弹窗页
 */
public class RoomPosterController {
    private AudioShowActivity activity;
    //房间弹窗布局
    private RelativeLayout posterContainer;
    // 房间弹窗页webview
    private X5WebView posterWebView;
    //弹窗遮罩层
    private RelativeLayout maskLayout;

    /**
     * Inflated afresh by every showDialog call, so dialogView, webView and closeButton always
     * belong to the latest dialog.
     */
    private View dialogView;
    private DialogHelper dialog;
    private SJX5WebView webView;
    private ImageView closeButton;
    /**
     * Both helpers are created by webClient on first use; pause and destroy skip them while they
     * are null.
     */
    private RechargeController rechargeHelper;//充值帮助类
    private PayManager chargeHelper; //充值帮助类
    /**
     * Height in px used by both the inline panel and the dialog; loadPoster sets it before either
     * one is shown.
     */
    private int dialogHeight;
    /**
     * Full page URL including the session, room and version parameters; refresh does nothing while
     * it is empty.
     */
    private String pageUrl;//页面地址

    public RoomPosterController(AudioShowActivity activity, RelativeLayout posterContainer, RelativeLayout maskLayout) {
        this.activity = activity;
        this.posterContainer = posterContainer;
        this.maskLayout = maskLayout;
        // The inline web view comes from posterContainer's existing layout, unlike the dialog's,
        // which is inflated for each showing.
        posterWebView = (X5WebView) posterContainer.findViewById(R.id.wv_show_poster_show);
    }

    private void initDialog() {
        dialogView = View.inflate(activity, R.layout.room_half_poster, null);
        webView = (SJX5WebView) dialogView.findViewById(R.id.wv_show_poster_show);
        webView.setBackgroundColor(Color.TRANSPARENT);
        closeButton = (ImageView) dialogView.findViewById(R.id.iv_show_poster_close);
        closeButton.setOnClickListener(this::onCloseClicked);
        // Page scripts reach PosterJsBridge under this interface name; only the dialog's web view
        // gets it.
        webView.addJsInterface(new PosterJsBridge(activity), "elbedex");
        // webClient is a field initializer, so it is already set when any method runs, even though
        // it is declared further down.
        webView.setWebViewClient(webClient);
    }

    private void onCloseClicked(View view) {
        // dialog is non-null here because the button exists only after showDialog has created it.
        dialog.dismissIfShowing();
    }

    private void showInline() {
        // Needs initInline to have run first so the height and webClient are in place; loadPoster
        // calls both in that order.
        posterWebView.loadUrl(pageUrl);
        setPosterVisible(true);
    }

    private void showDialog() {
        // The DialogHelper is kept across showings while its content view is rebuilt each time.
        if (dialog == null) {
            dialog = new DialogHelper();
        }
        initDialog();
        webView.loadUrl(pageUrl);
        // Full width, dialogHeight tall, anchored to the bottom with the transparent dialog style.
        dialog.showDialogWithStyle(activity, dialogView, 1.0F, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, dialogHeight, 0, R.style.dialog_transparent);
    }

    private void setPosterVisible(boolean visible) {
        if (visible) {
            // The isShown checks make each direction a no-op when the panel is already in that
            // state, so the enter or exit animation plays only on a real change.
            if (!posterContainer.isShown()) {
                Animation rightInAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim
                        .bottom_enter);
                posterContainer.setAnimation(rightInAnim);
                posterContainer.startAnimation(rightInAnim);
                posterContainer.setVisibility(View.VISIBLE);
                maskLayout.setVisibility(View.VISIBLE);
            }
        } else if (posterContainer.isShown()) {
            Animation rightOutAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim
                    .bottom_exit);
            posterContainer.setAnimation(rightOutAnim);
            posterContainer.startAnimation(rightOutAnim);
            // Blanking stops the hidden page from running on; pageUrl is kept.
            posterWebView.loadUrl("about:blank");
            posterContainer.setVisibility(View.GONE);
            maskLayout.setVisibility(View.GONE);
            activity.isAudioMode = false;
        }
    }

    public void hideAll() {
        // Closes whichever surface is up and does nothing when neither is.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissIfShowing();
        }
        setPosterVisible(false);
    }

    public void initInline() {
        // Reads dialogHeight, so it must follow loadPoster's height calculation; a tap on the mask
        // hides the panel.
        posterContainer.getLayoutParams().height = dialogHeight;
        posterWebView.setWebViewClient(webClient);
        posterWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        posterWebView.setBackgroundColor(Color.TRANSPARENT);
        maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPosterVisible(false);
            }
        });
    }

    public boolean isShowing() {
        // Only the inline panel counts, and isShown is also false when an ancestor is hidden; an
        // open dialog does not make this true.
        return posterContainer.isShown();
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissIfShowing();
        }
        if (rechargeHelper != null) {
            rechargeHelper.onDestroy();
        }
        if (chargeHelper != null) {
            chargeHelper.release();
        }
        // With dialog nulled, a later loadPoster in dialog mode builds a new DialogHelper.
        webView = null;
        dialog = null;
    }

    public void pause() {
        // Pausing closes the dialog outright, while an inline panel stays visible.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissIfShowing();
        }
        if (rechargeHelper != null) {
            rechargeHelper.onPause();
        }
        if (chargeHelper != null) {
            chargeHelper.pauseHandlers();
        }
    }

    public void refresh() {
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        // The dialog takes precedence when it is showing; otherwise the inline panel reloads only
        // while it is on screen.
        if (dialog != null && dialog.isShowing() && webView != null) {
            webView.loadUrl(pageUrl);
        } else if (posterContainer.isShown()) {
            posterWebView.loadUrl(pageUrl);
        }
    }

    /**
     * 加载悬浮窗
     *
     * @param posterUrl 地址
     * @param marginTop 有边距
     * @param center    带WebView边距(实际高度计算)
     * @param inline    是否内联
     */
    public void loadPoster(String posterUrl, boolean marginTop, boolean center, boolean inline) {
        // For example, posterUrl "page" becomes
        // "page?activity=<session>&roomid=<id>&version=<name>" before ContextStack.appendParams
        // adds its own parameters. A URL that already has '?' gets "&activity=" instead.
        String roomId = "&roomid=" + activity.getRoomId();
        String version = "&version=" + com.blankj.utilcode.util.AppUtils.getAppVersionName();
        String url = posterUrl + (posterUrl.contains("?") ? "&activity=" : "?activity=") + Utils
                .getEncryptedSession(activity);
        url = url + roomId + version;
        pageUrl = ContextStack.appendParams(url);
        // With center, the base is Utils.getRemainingHeight() for a 4:3 player or
        // Utils.getBottomOffset() otherwise, less the nav bar when visible and a further 17dp when
        // marginTop; for example, 1200 - 126 - 51 = 1023 at 3x. Without center it is 56% of the
        // real screen height, so 2000 gives 1120.
        if (center) {
            int result = activity.isPlayer43Ratio() ? Utils.getRemainingHeight() : Utils.getBottomOffset();
            if (marginTop) {
                this.dialogHeight = result - (com.blankj.utilcode.util.BarUtils.isNavBarVisible(activity) ? com.blankj.utilcode.util.BarUtils.getNavBarHeight() : 0) - DisplayUtils.dp2px(17);
            } else {
                this.dialogHeight = result - (com.blankj.utilcode.util.BarUtils.isNavBarVisible(activity) ? com.blankj.utilcode.util.BarUtils.getNavBarHeight() : 0);
            }
        } else {
            this.dialogHeight = Utils.getScreenRealHeight() * 56 / 100;
        }
        // Height is settled before either branch because both size their surface from
        // dialogHeight.
        if (inline) {
            initInline();
            showInline();
        } else {
            showDialog();
        }
    }

    /**
     * 处理页面上的跳转
     */
    private WebViewClient webClient = new SslProceedWebViewClient() {
        // Every path returns true, including after a caught exception, so the WebView never
        // navigates on its own; ordinary URLs are loaded into the same view by hand.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // The prefix is 11 characters long. When the URL starts with it, substring(11)
                // leaves "appPay/<payload>", and result[1] is the Base64 payload, decoded with
                // default flags into JSON.
                if (url.contains("showself://appPay")) {
                    int spend = 0,//cost
                            productId = 0, type = 0;
                    String tempUrl = url.substring(11);
                    String[] result = tempUrl.split("/");
                    if (result.length > 1) {
                        byte[] decodedByte = Base64.decode(result[1], 0);
                        String decodedString = new String(decodedByte);
                        JSONObject jObject = new JSONObject(decodedString);
                        type = jObject.optInt("type");
                        spend = jObject.optInt("spend");
                        int price = jObject.optInt("price");
                        // Entries that ProductInfo.parseData returns null for are skipped; a
                        // missing or empty array leaves the list empty.
                        JSONArray productJArray = jObject.optJSONArray("productIdObj");
                        List<ProductInfo> list = new ArrayList<>();
                        if (productJArray != null && productJArray.length() > 0) {
                            for (int i = 0, count = productJArray.length(); i < count; i++) {
                                JSONObject proObject = productJArray.getJSONObject(i);
                                ProductInfo info = ProductInfo.parseData(proObject.toString());
                                if (info != null) {
                                    list.add(info);
                                }
                            }
                        }
                        // type 0 lets the user choose a method in RechargeTypeDialog. Any other
                        // type pays directly with the first product whose type matches, or with
                        // productId 0 when none does.
                        if (type == 0) {
                            RechargeTypeDialog.getInstance().show(activity, list, spend, price);
                        } else {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getType() == type) {
                                    productId = list.get(i).getProductId();
                                    break;
                                }
                            }
                            if (chargeHelper == null) {
                                chargeHelper = new PayManager(activity);
                            }

                            // A click event carrying the room id, the type as Channel and spend as
                            // Price is tracked before the payment starts.
                            Tracker tracker = Tracker.getInstance();
                            TrackEventBuilder builder = TrackEventBuilder.create();
                            builder.withCategory("TreasureBox");
                            builder.withPage("TreasureBoxPage");
                            builder.withAction("Charge");
                            builder.withEventType(EventType.Click);
                            builder.addParam("roomId", activity.getRoomId());
                            builder.addParam("Channel", type);
                            builder.addParam("Price", spend);
                            tracker.track(builder.build());

                            chargeHelper.pay(type, productId, spend);
                        }
                    }
                    return true;
                } else if (url.contains("showself://closedialog")) {
                    hideAll();
                } else if (url.startsWith("showself://getgold")) {
                    hideAll();
                    RechargeHelper.openRecharge(activity);
                } else if (url.startsWith("showself")) {
                    Intent intent = null;
                    try {
                        intent = SchemeRouter.buildIntentFromScheme(url, activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (intent != null) {
                        if (url.startsWith("showself://recharge/")) {//兑换码如果是充值方式，走充值流程
                            if (rechargeHelper == null) {
                                rechargeHelper = new RechargeController(activity, activity.getRoomId());
                            }
                            // The redeem flow receives the intent's "action" extra; the
                            // RechargeController is created once and reused.
                            rechargeHelper.redeemSaleKey(intent.getStringExtra("action"));
                        } else {
                            SchemeRouter.startIntent(activity, intent);
                        }
                    }
                    hideAll();
                    return true;
                } else {
                    // Non-scheme URLs are loaded in the same view, then fall through to return
                    // true.
                    view.loadUrl(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };

    public class PosterJsBridge {
        private Context context;

        public PosterJsBridge(Context context) {
            this.context = context;
        }

        /**
         * Any exception from the telephony service, such as a null service, yields false.
         */
        private boolean isSimReady() {
            boolean hasIccCard = false;
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context
                        .TELEPHONY_SERVICE);
                int simState = telephonyManager.getSimState();
                hasIccCard = TelephonyManager.SIM_STATE_READY == simState;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return hasIccCard;
        }

        @JavascriptInterface
        public void startQQ(String qq) {
            ServiceCenterManager.getInstance().showCustomerUser(activity);
        }

        @JavascriptInterface
        public void startTel(String tel) {
            // Null or blank numbers are ignored. ACTION_DIAL only opens the dialer prefilled with
            // the trimmed number, so no call permission is needed.
            if (tel != null && tel.trim().length() > 0) {
                if (isSimReady()) {
                    Intent intent =
                            new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel.trim()));
                    activity.startActivity(intent);
                } else {
                    Utils.showToastMessage(context, "SIM卡不可用");
                }
            }
        }
    }
}
