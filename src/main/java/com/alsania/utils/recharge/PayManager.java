/*
 * Starts an in-app purchase through one of four channels chosen by a numeric pay type: Alipay,
 * WeChat Pay, a web recharge page and Lakala. Each channel first asks the server to create an
 * order, then passes the returned data to the channel SDK or opens a web activity. The paying flag
 * turns away further payByType calls while an order request is pending, and the server's answer
 * clears it. Alipay's blocking SDK call runs on a worker thread and reports back through
 * payHandler, which posts a PayEvent on success or shows a toast and records a tracking event
 * otherwise. Web recharge results come back through requestHandler to handleRequestResult;
 * pauseHandlers drops queued messages, and release also nulls both handlers.
 */
package com.alsania.utils.recharge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PayResult;
import com.alsania.net.ApiEndpoints;
import com.alsania.net.PhotoHolder;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.YBWebviewRecharge;
import com.alsania.utils.LklWebViewActivity;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PayManager {
    /**
     * Pay type codes accepted by payByType and sent to the server as the "type" parameter; Lakala
     * uses the literal 136 in both places.
     */
    public final static int WXPAY = 131;
    public final static int ALIPAY = 116;
    public final static int UNIONPAY = 121;
    private IWXAPI wxApi;
    private PayReq payReq;
    /**
     * The WeChat order response fills these fields, and sendWxPayRequest copies them into payReq.
     */
    String appId = "";
    String partnerId = "";
    String nonceStr = "";
    String timeStamp = "";
    String prepayId = "";
    String sign;
    private BaseActivity activity;
    private static final int SDK_PAY_FLAG = 0;
    /**
     * Set when an order request starts and cleared when its answer arrives, or at once when WeChat
     * is not installed.
     */
    private boolean paying;
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // release() sets this field to null, so a message delivered after that is ignored.
            if (payHandler == null) {
                return;
            }
            try {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        // msg.obj holds the result map that payV2 returned on the worker thread.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        final String resultInfo = payResult.getResult();
                        final String resultStatus = payResult.getResultStatus();
                        // Status "9000" is the only one that posts a success event; "8000" does
                        // nothing, and every other status shows a toast.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            EventBus.getDefault().post(new PayEvent());
                        } else {
                            if (TextUtils.equals(resultStatus, "8000")) {
                                // status 8000 is left without any action
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                Utils.showAppToastMessage("取消支付");
                                Tracker tracker = Tracker.getInstance();
                                TrackEventBuilder builder = TrackEventBuilder.create();
                                builder.withCategory("Bank");
                                builder.withPage("ChargeHome");
                                builder.withAction("CancelCharge");
                                builder.withEventType(EventType.Click);
                                // The cancel branch and the failure branch record the same
                                // tracking event, with action CancelCharge.
                                tracker.track(builder.build());
                            } else {
                                Utils.showAppToastRes(R.string.pay_failed);
                                Tracker tracker = Tracker.getInstance();
                                TrackEventBuilder builder = TrackEventBuilder.create();
                                builder.withCategory("Bank");
                                builder.withPage("ChargeHome");
                                builder.withAction("CancelCharge");
                                builder.withEventType(EventType.Click);
                                tracker.track(builder.build());
                            }
                        }
                    }
                    break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public PayManager(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Precondition: payWechat has already created payReq and wxApi, and the order response has set
     * the fields copied here.
     */
    private void sendWxPayRequest() {
        payReq.appId = appId;
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = nonceStr;
        payReq.timeStamp = timeStamp;
        payReq.sign = sign;
        launchWxPay();
    }

    /**
     * This id creates the WeChat API, registers the app and becomes payReq.appId, so all three use
     * the same value.
     */
    private String wx_app_id = "YOUR_WECHAT_APP_ID";

    private void launchWxPay() {
        wxApi.registerApp(wx_app_id);
        wxApi.sendReq(payReq);
    }

    /**
     * Flow: the server creates an Alipay order, its retmsg goes to the Alipay SDK on a worker
     * thread, and the SDK result comes back to payHandler.
     */
    private void payAlipay(int productId, double cost, int roomId) {
        paying = true;
        Utils.showDefaultProgressDialog(activity);
        RequestParams params = new RequestParams();
        LoginResultInfo loginInfo = UserInfoManager.loadLoginInfo(activity);
        // A roomId of 0 means the request carries no roomId parameter.
        if (roomId != 0) {
            params.putInt("roomId", roomId);
        }
        params.putInt("fuid", loginInfo.getUserId());
        params.putInt("type", ALIPAY);
        params.putString("payType", "AlipayApp");
        params.putInt("productId", productId);
        params.putObject("fee", cost);
        params.putInt("channelId", 10003);
        String url = BaseHttpRequest.resolveUrl(ApiEndpoints.ypayOrderPath, 1);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_STR_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                // paying is cleared as soon as the server answers, before the Alipay SDK has
                // finished, so a new order can be started while the SDK is still open.
                paying = false;
                Utils.hideProgressDialog(activity);
                String jsonString = (String) response;
                HashMap<Object, Object> map = PhotoHolder.parseWechatPayResponse(jsonString);
                int statusCode = (int) map.get(ApiEndpoints.statusCodeKey);
                if (statusCode == ApiEndpoints.successCode) {
                    Integer ret = (Integer)map.get("ret");
                    final String retmsg = (String)map.get("retmsg");
                    // A ret of 0 means the order was created, and retmsg is then the order string
                    // for the SDK; otherwise retmsg is shown as the error text.
                    if (ret != null && ret == 0) {
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(activity);
                                // payV2 blocks until the user leaves the Alipay flow, which is why
                                // it runs on its own thread; the true argument asks the SDK to
                                // show its loading indicator.
                                Map<String, String> result = alipay.payV2(retmsg, true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                // The result is dropped if release() has already set payHandler to null.
                                Handler handler = payHandler;
                                if (handler != null) {
                                    handler.sendMessage(msg);
                                }
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        Utils.showAppToastMessage(retmsg);
                    }
                } else {
                    Utils.showAppToastRes(R.string.pay_failed);
                }
            }
        });
    }

    /**
     * 拉卡拉支付
     *
     * */
    private void payLakala(int productId, double cost, int roomId) {
        // Same order flow as Alipay, but the answer holds a page address that is opened in
        // LklWebViewActivity instead of an SDK call.
        paying = true;
        Utils.showDefaultProgressDialog(activity);
        RequestParams params = new RequestParams();
        if (roomId != 0) {
            params.putInt("roomId", roomId);
        }
        LoginResultInfo loginInfo = UserInfoManager.loadLoginInfo(activity);
        params.putInt("fuid", loginInfo.getUserId());
        params.putInt("type", 136);
        params.putString("payType", "Lakala");
        params.putInt("productId", productId);
        params.putObject("fee", cost);
        params.putInt("channelId", 10003);
        // This path is given as a literal, not taken from ApiEndpoints as the other order calls
        // do.
        String url = BaseHttpRequest.resolveUrl("v2/ypay/order/lakala", 1);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_STR_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                paying = false;
                Utils.hideProgressDialog(activity);
                String jsonString = (String) response;
                HashMap<Object, Object> map = PhotoHolder.parsePaymentResponse(jsonString);
                int statusCode = (int) map.get(ApiEndpoints.statusCodeKey);
                String message = (String) map.get(ApiEndpoints.messageKey);
                if (statusCode == ApiEndpoints.successCode) {
                    String lakalaResponse = (String)map.get("lakalaResponse");
                    String payOrderNO = (String) map.get("payOrderNo");
                    // An empty or missing lakalaResponse is treated as a failed order even when
                    // the status code reports success.
                    if (TextUtils.isEmpty(lakalaResponse)) {
                        Utils.showAppToastRes(R.string.pay_failed);
                    } else {
                        Intent intent = new Intent(activity, LklWebViewActivity.class);
                        intent.putExtra("url", lakalaResponse);
                        // Request code 5 lets the activity recognise the Lakala page's result in
                        // its own onActivityResult.
                        activity.startActivityForResult(intent, 5);
                    }
                } else {
                    Utils.showAppToastMessage(message);
                }
            }
        });
    }

    /**
     * Removes pending messages and then nulls both handlers; their null checks make any message
     * still in flight a no-op.
     */
    public void release() {
        if (payHandler != null) {
            payHandler.removeCallbacksAndMessages(null);
            payHandler = null;
        }

        if (requestHandler != null) {
            requestHandler.removeCallbacksAndMessages(null);
            requestHandler = null;
        }
    }

    /**
     * Keeps both handlers, so a message posted after this call is still handled.
     */
    public void pauseHandlers() {
        if (payHandler != null) {
            payHandler.removeCallbacksAndMessages(null);
        }

        if (requestHandler != null) {
            requestHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Always passes roomId 0, so the order carries no room.
     */
    public void pay(int paytype, int productId, double cost) {
        payByType(paytype, productId, cost, 0);
    }

    /**
     * An unknown paytype does nothing and leaves paying unchanged. For example, 121 goes to
     * payWebRecharge and 136 goes to payLakala.
     */
    public void payByType(int paytype, int productId, double cost, int roomId) {
        if (paying) {
            Utils.showAppToastRes(R.string.paying_wait);
            return;
        }
        if (paytype == ALIPAY) {
            payAlipay(productId, cost, roomId);
        } else if (paytype == WXPAY) {
            payWechat(productId, cost, roomId);
        } else if (paytype == UNIONPAY) {
            payWebRecharge(productId);
        } else if (paytype == 136) {
            payLakala(productId, cost, roomId);
        }
    }

    /**
     * paying is set before the install check so a second tap is blocked at once; the not-installed
     * branch clears it again.
     */
    private void payWechat(int productId, double cost, int roomId) {
        paying = true;
        payReq = new PayReq();
        wxApi = WXAPIFactory.createWXAPI(activity, wx_app_id);
        wxApi.registerApp(wx_app_id);
        boolean installWx = wxApi.isWXAppInstalled();
        if (!installWx) {
            paying = false;
            Utils.showAppToastMessage(activity.getResources().getString(R.string.no_install_wx_tip));
            return;
        }
        Utils.showDefaultProgressDialog(activity);
        LoginResultInfo loginInfo = UserInfoManager.loadLoginInfo(activity);
        RequestParams params = new RequestParams();
        if (roomId != 0) {
            params.putInt("roomId", roomId);
        }
        params.putInt("fuid", loginInfo.getUserId());
        params.putInt("type", WXPAY);
        params.putString("payType", "WexinApp");
        params.putInt("productId", productId);
        params.putObject("fee", cost);
        params.putInt("channelId", 10003);
        String url = BaseHttpRequest.resolveUrl(ApiEndpoints.ypayOrderPath, 1);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_STR_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                paying = false;
                Utils.hideProgressDialog(activity);
                String jsonString = (String) response;
                HashMap<Object, Object> map = PhotoHolder.parseWechatPayResponse(jsonString);
                int statusCode = (int) map.get(ApiEndpoints.statusCodeKey);
                if (statusCode == ApiEndpoints.successCode) {
                    // The app id is taken from the local constant and the rest from the server
                    // response; sendWxPayRequest then sets packageValue again.
                    appId = wx_app_id;
                    partnerId = (String) map.get("mch_id");
                    prepayId = (String) map.get("prepay_id");
                    payReq.packageValue = "Sign=WXPay";
                    nonceStr = (String) map.get("nonce_str");
                    timeStamp = (String) map.get("timeStamp");
                    sign = (String) map.get("sign");
                    sendWxPayRequest();
                } else {
                    Utils.showAppToastRes(R.string.pay_failed);
                }
            }
        });
    }

    /**
     * Sends request 10076 through the activity's task queue with requestHandler as the reply
     * target; handleRequestResult hides the dialog and clears paying.
     */
    private void payWebRecharge(int productId) {
        HashMap<Object, Object> params = new HashMap<>();
        LoginResultInfo loginInfo = UserInfoManager.loadLoginInfo(activity);
        int userId = loginInfo.getUserId();
        params.put("fuid", userId);
        params.put("type", UNIONPAY);
        params.put("category", 1);
        params.put("product_id", productId);
        params.put("roomid", 0);
        RequestTask2 task = new RequestTask2(10076, params);
        activity.addTask(task, activity, requestHandler);
        paying = true;
        Utils.showDefaultProgressDialog(activity);
    }

    /**
     * Passes msg.what as the request code, msg.obj as the response map and msg.arg1 as a third
     * value.
     */
    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (requestHandler != null) {
                handleRequestResult(msg.what, msg.obj, msg.arg1);
            }
        }
    };

    /**
     * result[0] is the request code and result[1] is the response map. The progress dialog is
     * hidden for every result, whatever the code.
     */
    public void handleRequestResult(Object... result) {
        Utils.hideProgressDialog(activity);
        int code = (int) result[0];
        HashMap<Object, Object> resposemap = (HashMap<Object, Object>) result[1];
        // A null response map returns here; paying is cleared first for a 10076 request.
        if (resposemap == null) {
            if (code == 10076) {
                paying = false;
            }
            return;
        }
        int returnCode = (int) resposemap.get(ApiEndpoints.statusCodeKey);
        String message = (String) resposemap.get(ApiEndpoints.messageKey);
        // Only request 10076 is handled. On success, retmsg is the page address opened in
        // YBWebviewRecharge with the title "充值".
        if (code == 10076) {
            paying = false;
            if (returnCode == ApiEndpoints.successCode) {
                Integer ret = (Integer)resposemap.get("ret");
                String retmsg = (String)resposemap.get("retmsg");
                Intent intent = new Intent(activity, YBWebviewRecharge.class);
                intent.putExtra("url", retmsg);
                intent.putExtra("title", "充值");
                activity.startActivity(intent);
            } else {
                Utils.showAppToastMessage(message);
            }
        }
    }
}
