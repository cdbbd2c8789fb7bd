/*
 * Shows a recharge screen with the user's balance, a grid of products and two payment options.
 * Each resume queues task 10008 through the hosting BaseActivity. The reply comes back through the
 * Handler into handleResult, which refreshes the balance, refills the product list behind the grid
 * adapter and restores the selection. Tapping a grid item marks one product selected, and the two
 * payment views set payType to 116 or 131. The recharge button calls submitRecharge, which looks
 * up the selected product's id for that pay type and hands it to PayManager. baseActivity and
 * mContext, set in onCreate, are used by the inflater, adapter, toasts and request.
 */
package com.alsania.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import chat.entity.NotificationNumber;

import com.alsania.adapter.RechargeAdapter2;
import com.rendalio.ui.R;
import com.alsania.domain.ProductsInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.provider.servicecenter.ServiceCenterManager;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.PayManager;
import com.alsania.view.ImmersiveStatusBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RechargeFragment extends BaseFragment {

    private Button navLeftButton;
    private TextView notificationNum;
    private TextView titleText;
    private TextView myMoneyText;
    private GridView productGrid;
    private TextView alipayText, wechatText;
    private ImageView serviceIcon;
    private TextView rechargeButton;
    private TextView foreignCurrencyText;
    /**
     * Balance from the last successful 10008 reply, shown after the my_money label; stays 0 until
     * such a reply arrives.
     */
    private int money = 0;
    /**
     * The same list object passed to RechargeAdapter2 in initView; handleResult clears and refills
     * it in place rather than assigning a new list, then calls notifyDataSetChanged.
     */
    private List<ProductsInfo> products = new ArrayList<>();
    private RechargeAdapter2 adapter;
    private BaseActivity baseActivity;
    private Context mContext;
    /**
     * Receives the results of tasks queued by requestProducts: msg.what carries the task type and
     * msg.obj the result map, which handleResult reads as args[0] and args[1]; msg.arg1 is passed
     * as a third argument that handleResult does not read.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // onDestroy sets this field to null, so a message delivered after destruction is
            // dropped instead of touching the fragment's views.
            if (handler == null) {
                return;
            }

            int what = msg.what;
            handleResult(what, msg.obj, msg.arg1);
        }
    };
    private ImmersiveStatusBar statusBar;
    /**
     * 116 when the tv_alipay view was last chosen, 131 for tv_wechat; initView starts it at 131.
     * submitRecharge uses it both to pick a branch and to look up the product id.
     */
    private int payType;
    private PayManager paymentHelper;
    /**
     * True until the first successful product reply; tells updateSelection whether to pick the
     * default product or keep the user's earlier choice.
     */
    private boolean firstLoad = true;
    /**
     * Set by a grid tap or by the first updateSelection; submitRecharge refuses to pay while it is
     * null.
     */
    private ProductsInfo selectedProduct;
    /**
     * One listener serves the nav button, both payment views, the service icon, the recharge
     * button and the foreign-currency text, and is also handed to the adapter.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Returns early when Utils.isFastClick reports a fast click, so such a tap triggers
            // none of the actions below.
            if (Utils.isFastClick()) {
                return;
            }

            int itemId;
            // A tagged view is dispatched by its Integer tag instead of its id; for example a view
            // tagged with R.id.tv_recharge acts like the recharge button. A tag of any other type
            // fails the cast.
            Object tag = view.getTag();
            if (tag == null) {
                itemId = view.getId();
            } else {
                itemId = (Integer) tag;
            }

            switch (itemId) {
                case R.id.btn_nav_left:
                    baseActivity.finish();
                    break;
                case R.id.tv_foreign_currency:
                // The underlined foreign-currency text and the service icon both open the same
                // customer service screen.
                case R.id.iv_recharge_service: {
                    ServiceCenterManager.getInstance().showCustomerUser(baseActivity);
                }
                break;
                case R.id.tv_recharge: {
                    submitRecharge();
                }
                break;
                case R.id.tv_alipay: {
                    // The two payment views are kept mutually exclusive: selecting one clears the
                    // other, so the highlighted view always matches payType.
                    payType = 116;
                    alipayText.setSelected(true);
                    wechatText.setSelected(false);

                }
                break;
                case R.id.tv_wechat: {
                    payType = 131;
                    wechatText.setSelected(true);
                    alipayText.setSelected(false);
                }
                break;
            }
        }
    };

    @Override
    protected void initView() {
        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        titleText = (TextView) findViewById(R.id.tv_nav_title);
        notificationNum = (TextView) findViewById(R.id.tv_notification_num);
        myMoneyText = (TextView) findViewById(R.id.tv_product_my_money);
        productGrid = (GridView) findViewById(R.id.gv_commodity);
        alipayText = (TextView) findViewById(R.id.tv_alipay);
        wechatText = (TextView) findViewById(R.id.tv_wechat);
        serviceIcon = (ImageView) findViewById(R.id.iv_recharge_service);
        rechargeButton = (TextView) findViewById(R.id.tv_recharge);
        foreignCurrencyText = (TextView) findViewById(R.id.tv_foreign_currency);
        // Sets the underline flag on the view's own Paint; anti-aliasing is then turned on for
        // that same Paint.
        foreignCurrencyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线！
        foreignCurrencyText.getPaint().setAntiAlias(true);

        adapter = new RechargeAdapter2(mContext, products, clickListener);
        productGrid.setAdapter(adapter);

        // The default payment code must agree with the default highlighted view, so both are set
        // to the tv_wechat option here.
        titleText.setText("充值");
        payType = 131;
        wechatText.setSelected(true);

        navLeftButton.setOnClickListener(clickListener);
        alipayText.setOnClickListener(clickListener);
        wechatText.setOnClickListener(clickListener);
        serviceIcon.setOnClickListener(clickListener);
        rechargeButton.setOnClickListener(clickListener);
        foreignCurrencyText.setOnClickListener(clickListener);

        productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tapped product is marked selected; every other product in the list is
                // cleared, so at most one cell shows as selected after the refresh.
                selectedProduct = products.get(position);
                for (int i = 0; i < products.size(); i++) {
                    if (i == position) {
                        products.get(i).isSelected = true;
                    } else {
                        products.get(i).isSelected = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        statusBar = (ImmersiveStatusBar) findViewById(R.id.status_bar);
        applyStatusBar();
    }

    @Override
    protected View createContentView() {
        // Inflated with no parent and the application context kept in mContext.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return inflater.inflate(R.layout.fragment_recharge, null);
    }

    @Override
    public void onDataLoaded() {
        // A null total hides the badge; any non-null string, even "0", is shown as is.
        String numStr = NotificationNumber.getShareNotificationNum().getTotalNum();
        if (numStr == null) {
            notificationNum.setVisibility(View.GONE);
        } else {
            notificationNum.setVisibility(View.VISIBLE);
            notificationNum.setText(numStr);
        }
    }

    /**
     * 收到的消息
     *
     * @param args args[0]=taskType，args[1]=返回的map
     */
    public void handleResult(Object... args) {
        // The progress dialog is hidden before any checks, so it closes even when the map is null
        // or the task type is not handled.
        Utils.hideProgressDialog(null);
        int taskType = (Integer) args[0];
        HashMap<Object, Object> hashMap = (HashMap<Object, Object>) args[1];
        if (hashMap != null) {
            // Status and message are read with keys defined in ApiEndpoints; a status equal to
            // ApiEndpoints.successCode counts as success.
            int result = (Integer) hashMap.get(ApiEndpoints.statusCodeKey);
            String message = (String) hashMap.get(ApiEndpoints.messageKey);
            switch (taskType) {
                case 10008:
                    if (ApiEndpoints.successCode == result) {
                        money = (int) hashMap.get("money");
                        myMoneyText.setText(getString(R.string.my_money) + " " + money);
                        products.clear();
                        // The reply's product_list replaces the previous contents entirely, so
                        // products removed on the server disappear from the grid.
                        products.addAll((List<ProductsInfo>) hashMap.get("product_list"));
                        // On the first success firstLoad is true, so the product worth 100 gold
                        // becomes the default; later replies keep the choice by gold value, then
                        // firstLoad is cleared.
                        updateSelection(firstLoad);
                        firstLoad = false;
                        adapter.notifyDataSetChanged();
                    } else {
                        Utils.showToastMessage(mContext, message);
                    }
                    break;
            }
        }
    }

    public void applyStatusBar() {
        if (statusBar != null) {
            StatusBarUtils.setLightStatusBarColor(this.getActivity(), statusBar, R.color.WhiteColor, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity and application context are captured before super.onCreate, so they are
        // available to anything later in the lifecycle that uses them.
        baseActivity = (BaseActivity) getActivity();
        mContext = baseActivity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    private void initPayment() {
        // Built once on first payment and reused for later ones.
        if (paymentHelper == null) {
            paymentHelper = new PayManager(baseActivity);
        }
    }

    /**
     * Returns the productId of the first RechargeType in the selected product whose type equals
     * payType, or -1 if nothing is selected, the product has no types or none matches. For
     * example, types [116→7, 131→9] with payType 131 gives 9.
     */
    private int findProductId(int payType) {
        if (selectedProduct != null && selectedProduct.products != null && selectedProduct.products.size() > 0) {
            List<ProductsInfo.RechargeType> types = selectedProduct.products;
            for (int i = 0; i < types.size(); i++) {
                if (payType == types.get(i).type) {
                    return types.get(i).productId;
                }
            }
        }
        return -1;
    }

    private void submitRecharge() {
        if (selectedProduct == null) {
            Utils.showToastCenter(getResources().getString(R.string.unselect_product));
        } else {
            // The two branches differ only in the code passed to findProductId and pay, and in the
            // toast shown when the product lacks that pay type.
            if (payType == 116) {
                int productId = findProductId(116);
                if (productId != -1) {
                    initPayment();
                    // The product's gold value is passed along with the pay type and product id.
                    paymentHelper.pay(116, productId, selectedProduct.gold);
                } else {
                    Utils.showToastCenter(getResources().getString(R.string.unsupport_alipay));
                }
            } else if (payType == 131) {
                int productId = findProductId(131);
                if (productId != -1) {
                    initPayment();
                    paymentHelper.pay(131, productId, selectedProduct.gold);
                } else {
                    Utils.showToastCenter(getResources().getString(R.string.unsupport_wechat));
                }
            } else {
                // Reached only if payType holds neither code; initView and the click handler set
                // only 116 or 131.
                Utils.showToastCenter(getResources().getString(R.string.unselect_pay_type));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Nulling the handler makes any reply still in flight be ignored by handleMessage.
        handler = null;
        selectedProduct = null;
        if (products != null) {
            products.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The products and balance are requested on every resume, so returning to the screen
        // refreshes both.
        requestProducts();
    }

    private void requestProducts() {
        HashMap<Object, Object> params_app_login = new HashMap<Object, Object>();
        params_app_login.put("subcategory", "android");// 表示是安卓接入
        // 10008 is the task type that handleResult matches when the reply arrives.
        RequestTask2 para = new RequestTask2(10008, params_app_login);
        baseActivity.addTask(para, mContext, handler);
    }

    /**
     * When initSelection is true, every product with gold 100 is marked selected and the last such
     * product becomes selectedProduct. If none has 100, nothing is marked and selectedProduct
     * keeps its old value. Otherwise products are matched by gold value: if the user chose the
     * 500-gold item, the refreshed item with gold 500 is marked. selectedProduct itself keeps
     * pointing at the earlier object.
     */
    private void updateSelection(boolean initSelection) {
        if (initSelection) {
            for (int i = 0; i < products.size(); i++) {
                if (products.get(i).gold == 100) {
                    products.get(i).isSelected = true;
                    selectedProduct = products.get(i);
                } else {
                    products.get(i).isSelected = false;
                }
            }
        } else {
            for (int i = 0; i < products.size(); i++) {
                if (selectedProduct != null && products.get(i).gold == selectedProduct.gold) {
                    products.get(i).isSelected = true;
                } else {
                    products.get(i).isSelected = false;
                }
            }
        }
    }
}
