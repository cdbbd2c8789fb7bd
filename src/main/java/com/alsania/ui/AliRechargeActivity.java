/*
 * Lists recharge products and pays for a chosen one through the Alipay SDK. onCreate reads title,
 * type (default 116) and category (default 1), builds the list and queues request 10075, and
 * refresh fills the adapter from the recharge_list it returns. The shared clickListener serves
 * both the back button and the adapter's item views, whose tag carries a RechargeValue. A tap
 * stores the product id, and startAlipay posts an order request. The order string it returns goes
 * to the SDK on a worker thread, and the outcome comes back through payHandler.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.rendalio.ui.R;
import com.alsania.adapter.RechargeAdapter;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.alsania.domain.RechargeValue;
import com.alsania.net.ApiEndpoints;
import com.alsania.net.PhotoHolder;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.utils.PayResult2;
import com.alsania.utils.Utils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliRechargeActivity extends BaseActivity {
    /**
     * Item views reach this listener through the adapter built in init. The tv_local_city_num case
     * expects the view's tag to hold a RechargeValue.
     */
    View.OnClickListener clickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.tv_local_city_num:
                    RechargeValue info = (RechargeValue) v.getTag();
                    productId = info.getProduct_id();
                    startAlipay();
                    break;
            }
        }
    };

    private int category;
    private boolean paying;

    private List<RechargeValue> rechargeList;
    private RechargeAdapter rechargeAdapter;
    /**
     * The item click writes this just before calling startAlipay, so each order uses the product
     * tapped last.
     */
    private int productId;
    private String title;
    private int type;
    private ListView addressListView;
    /**
     * This handler is created during field initialization on the UI thread, so its messages run on
     * that thread's looper. The pay threads post here instead of touching views themselves.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                Object obj = msg.obj;
                // Only what 0 is handled. The result map is wrapped in PayResult2, and only status
                // "9000" closes the screen; any other status toasts pay_failed. Any exception
                // thrown here is printed and dropped.
                if (msg.what == 0) {
                    PayResult2 payResult = new PayResult2((Map<String, String>) obj);
                    if ("9000".equals(payResult.getResultStatus())) {
                        AliRechargeActivity.this.finish();
                    } else {
                        Utils.showToastRes(AliRechargeActivity.this, R.string.pay_failed);
                    }
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The reply comes back through refresh under id 10075.
     */
    private void loadRechargeList() {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("type", type);
        map.put("category", category);
        RequestTask2 task = new RequestTask2(10075, map);
        addTask(task, this);
    }

    /**
     * The progress dialog opened here is hidden in the callback whatever the outcome. The request
     * carries type, the tapped productId and a fixed channelId.
     */
    private void startAlipay() {
        Utils.showDefaultProgressDialog(this);
        RequestParams requestParams = new RequestParams();
        requestParams.putInt("type", type);
        requestParams.putInt("productId", productId);
        requestParams.putString("channelId", "miliao");
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_STR_TYPE);
        BaseHttpRequest request = new BaseHttpRequest("", requestParams, responseParser, this);
        request.sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object obj) {
                paying = false;
                Utils.hideProgressDialog(AliRechargeActivity.this);
                // PhotoHolder.parseWxPayOrder turns the reply string into a map whose status key
                // gates the rest. Within a successful status, ret 0 means retmsg holds the order
                // string for the SDK; any other ret, or a missing one, shows retmsg as the error.
                HashMap<Object, Object> params = PhotoHolder.parseWxPayOrder((String) obj);
                int statusCode = (Integer) params.get(ApiEndpoints.statusCodeKey);
                if (statusCode == ApiEndpoints.successCode) {
                    Integer ret = (Integer) params.get("ret");
                    String retmsg = (String) params.get("retmsg");
                    if (ret != null && ret == 0) {
                        final String payInfo = retmsg;
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(AliRechargeActivity.this);
                                Map<String,String> result = alipay.payV2(payInfo, true);
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = result;
                                payHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        Utils.showToastMessage(AliRechargeActivity.this, retmsg);
                    }
                } else {
                    Utils.showToastRes(AliRechargeActivity.this, R.string.pay_failed);
                }
            }
        });
    }

    @Override
    public void init() {
        TextView titleView = (TextView) findViewById(R.id.tv_nav_title);
        Button leftButton = (Button) findViewById(R.id.btn_nav_left);
        titleView.setText(title);
        addressListView = (ListView) findViewById(R.id.lv_live_address_content);
        leftButton.setOnClickListener(clickListener);
        // The same listener handles back and item taps, so the switch on view id in clickListener
        // has to cover both.
        rechargeAdapter = new RechargeAdapter(this, clickListener);
        addressListView.setAdapter(rechargeAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_list);
        title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", 116);
        category = getIntent().getIntExtra("category", 1);
        init();
        loadRechargeList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refresh(Object... params) {
        Utils.hideProgressDialog(this);
        int id = (Integer) params[0];
        HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
        if (result != null) {
            int status = (Integer) result.get(ApiEndpoints.statusCodeKey);
            String desc = (String) result.get(ApiEndpoints.messageKey);
            switch (id) {
                case 10075:
                    if (status == ApiEndpoints.successCode) {
                        rechargeList = (List<RechargeValue>) result.get("recharge_list");
                        // A null or empty list leaves the adapter with whatever it already held.
                        if (rechargeList != null && rechargeList.size() > 0) {
                            rechargeAdapter.setRechargeValues(rechargeList);
                        }
                    } else {
                        Utils.showToastMessage(this, desc);
                    }
                    break;
                // For id 10076, ret 0 means retmsg is a URL-encoded order string. It is decoded on
                // a worker thread and passed to PayTask.pay, and the String that call returns is
                // posted to payHandler as what 0.
                case 10076:
                    if (status == ApiEndpoints.successCode) {
                        Integer ret = (Integer) result.get("ret");
                        final String retmsg = (String) result.get("retmsg");
                        if (ret != null && ret == 0) {
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    String encodePayInfo = URLDecoder.decode(retmsg);
                                    PayTask alipay = new PayTask(AliRechargeActivity.this);
                                    String result = alipay.pay(encodePayInfo, true);
                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.obj = result;
                                    payHandler.sendMessage(msg);
                                }
                            };
                            new Thread(payRunnable).start();
                        } else {
                            Utils.showToastMessage(this, retmsg);
                        }
                    } else {
                        Utils.showToastMessage(this, desc);
                    }
                    break;
            }
        }
        ServiceRequestManager.unregisterActivity(this);
    }
}
