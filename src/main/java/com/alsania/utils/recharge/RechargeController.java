/*
 * Redeems a sale key for the logged-in user in a room. When the server answers with an offer
 * instead of a success, it shows a bottom payment dialog whose Alipay and WeChat buttons start
 * payment through a PayManager that is created on first use. redeemSaleKey queues request 200056
 * through the activity, and the answer returns through handler to handleResult. handleResult
 * stores the cost and the two product ids that the dialog's clicks use later. onPause drops
 * pending messages, and onDestroy also releases the PayManager.
 */
package com.alsania.utils.recharge;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.ui.BaseActivity;
import com.u.utils.DisplayUtils;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.PayDialogBuilder;

import java.util.HashMap;

import org.json.JSONObject;

public class RechargeController implements View.OnClickListener {
    private double cost;
    private DialogHelper dialog;
    private int userId;
    private BaseActivity activity;
    private int roomId;
    private int weixinProductId;
    private int alipayProductId;
    private PayManager payManager;
    /**
     * Blocks a second redeem until handleResult runs; it is cleared there first, even when the
     * activity is no longer valid.
     */
    private boolean requesting;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (RechargeController.this.handler == null) {
                return;
            }
            // msg.what is the request code and msg.obj is the response map, matching the order
            // handleResult reads them in.
            handleResult(msg.what, msg.obj, msg.arg1);
        }
    };

    /**
     * The user id is read once here, so a later change of login does not reach this controller.
     */
    public RechargeController(BaseActivity activity, int roomId) {
        this.activity = activity;
        LoginResultInfo info = UserInfoManager.loadLoginInfo(activity);
        userId = info.getUserId();
        this.roomId = roomId;
    }

    private void ensurePayManager() {
        if (payManager == null) {
            payManager = new PayManager(activity);
        }
    }

    private void handleResult(Object... result) {
        requesting = false;
        // When the context is invalid, the method returns before unregisterActivity and before the
        // response is read.
        if (!Utils.isContextValid(activity)) {
            return;
        }
        ServiceRequestManager.unregisterActivity(activity);
        HashMap<Object, Object> resposemap = (HashMap<Object, Object>) result[1];
        if (resposemap == null) {
            return;
        }
        int returnCode = (int) resposemap.get(ApiEndpoints.statusCodeKey);
        String message = (String) resposemap.get(ApiEndpoints.messageKey);
        int code = (int) result[0];
        if (code == 200056) {
            if (returnCode == 0) {
                if (resposemap.containsKey("data")) {
                    JSONObject data = (JSONObject) resposemap.get("data");
                    if (data != null) {
                        boolean success = data.optBoolean("success");
                        String text = data.optString("text");
                        // optDouble returns NaN for a missing cost, and NaN > 0.0 is false, so no
                        // dialog appears; for example, a cost of 6.0 shows the dialog priced
                        // "6.0元".
                        cost = data.optDouble("cost");
                        weixinProductId = data.optInt("weixinProductId");
                        alipayProductId = data.optInt("alipayProductId");
                        int coinAmount = data.optInt("coinAmount");
                        boolean showCoinAmount = data.optBoolean("showCoinAmount");
                        // A successful redeem only shows the server message; the dialog is shown
                        // only when redeeming failed and a positive cost came back.
                        if (success) {
                            Utils.showAppToastMessage(message);
                        } else if (cost > 0.0) {
                            showRechargeDialog(text, coinAmount, showCoinAmount);
                        }
                    }
                }
            } else {
                Utils.showAppToastMessage(message);
            }
        }
    }

    /**
     * Closes the offer dialog before paying; PayManager's own paying flag still turns away a
     * repeat while an order is pending.
     */
    private void pay(int type, int productId) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissIfShowing();
        }
        ensurePayManager();
        payManager.payByType(type, productId, cost, roomId);
    }

    /**
     * Ignored while a request is pending and for a null or empty key, which TextUtils.isEmpty
     * treats alike.
     */
    public void redeemSaleKey(String saleKey) {
        if (requesting) return;
        if (TextUtils.isEmpty(saleKey)) {
            return;
        }
        requesting = true;
        HashMap<Object, Object> params = new HashMap<>();
        params.put("uid", userId);
        params.put("roomId", roomId);
        params.put("saleKey", saleKey);
        RequestTask2 task = new RequestTask2(200056, params);
        activity.addTask(task, activity, handler);
    }

    /**
     * Drops pending messages first through onPause, then nulls the PayManager's handlers through
     * release.
     */
    public void onDestroy() {
        onPause();
        if (payManager != null) {
            payManager.release();
        }
    }

    public void onPause() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (payManager != null) {
            payManager.pauseHandlers();
        }
    }

    /**
     * One DialogHelper is reused, and a call while it is showing does nothing. The third argument
     * receives showCoinAmount from handleResult, and the sheet is 251 dp tall.
     */
    public void showRechargeDialog(String saleDes, int bounripeCoinNum, boolean isBindPhone) {
        if (dialog == null) {
            dialog = new DialogHelper();
        }
        if (dialog.isShowing()) return;
        PayDialogBuilder builder =
            new PayDialogBuilder(this, activity, saleDes, cost + "元", bounripeCoinNum + "蜜钻", isBindPhone);

        dialog.showDialogWithStyle(activity, builder.createView(), 1.0F, Gravity.BOTTOM, LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp2px(251.0F), 0, R.style.dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close and pay buttons come from the dialog view, and showRechargeDialog creates
            // the dialog before that view, so dialog is set when they are clicked.
            case R.id.iv_close:
                dialog.dismissIfShowing();
                break;
            case R.id.ll_alipay:
                pay(PayManager.ALIPAY, alipayProductId);
                break;
            case R.id.ll_wechatpay:
                pay(PayManager.WXPAY, weixinProductId);
                break;
        }
    }
}
