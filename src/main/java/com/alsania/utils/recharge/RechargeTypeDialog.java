/*
 * Shows a bottom sheet, held as one shared instance, where the user picks Alipay, WeChat or the
 * web recharge channel for a list of products and then starts payment with PayManager. show stores
 * the products, amount and coins, creates a new PayManager and inflates the layout. initViews sets
 * the labels and listeners and selects Alipay first. Each channel click moves the arrow marker and
 * picks productId again from the first product of that type; the pay button passes the type,
 * product id and amount to PayManager.pay.
 */
package com.alsania.utils.recharge;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.domain.ProductInfo;
import com.alsania.ui.show.AudioShowActivity;
import com.u.utils.DisplayUtils;
import com.alsania.view.DialogHelper;

import java.text.DecimalFormat;
import java.util.List;

public class RechargeTypeDialog implements View.OnClickListener {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile RechargeTypeDialog instance;
    /**
     * These values equal PayManager.ALIPAY, WXPAY and UNIONPAY (116, 131 and 121), so selectedType
     * can be passed to PayManager.pay directly.
     */
    private static int ALIPAY_TYPE = 116;
    private static int WXPAY_TYPE = 131;
    private static int UNIONPAY_TYPE = 121;
    private int selectedType;
    private List<ProductInfo> products;
    private int amount;
    private int coins;
    private DialogHelper dialog;
    private ImageView alipayArrow;
    private ImageView wxpayArrow;
    private ImageView unionPayArrow;
    private PayManager payManager;
    /**
     * Keeps its previous value when no product matches the selected type.
     */
    private int productId;

    public static RechargeTypeDialog getInstance() {
        if (instance == null) {
            synchronized (RechargeTypeDialog.class) {
                if (instance == null) {
                    instance = new RechargeTypeDialog();
                }
            }
        }
        return instance;
    }

    // Picks the product that belongs to the selected pay type
    private void selectProductId() {
        // The first product with a matching type wins; products must be non-null, and when nothing
        // matches, productId is left unchanged.
        for (int i = 0; i < products.size(); i++) {
            ProductInfo info = products.get(i);
            if (info.getType() == selectedType) {
                productId = info.getProductId();
                break;
            }
        }
    }

    private void initViews(View view) {
        ImageView backBtn = view.findViewById(R.id.iv_back);
        TextView coinTv = view.findViewById(R.id.tv_title_gold);
        RelativeLayout alipayLayout = view.findViewById(R.id.rl_alipay);
        alipayArrow = view.findViewById(R.id.iv_alipay_arrow);
        RelativeLayout wxpayLayout = view.findViewById(R.id.rl_wxpay);
        wxpayArrow = view.findViewById(R.id.iv_wxpay_arrow);
        RelativeLayout unionPayLayout = view.findViewById(R.id.rl_unionPay);
        unionPayArrow = view.findViewById(R.id.iv_unionPay_arrow);
        TextView moneyTv = view.findViewById(R.id.tv_money);
        TextView payBtn = view.findViewById(R.id.tv_pay);
        coinTv.setText(coins + "蜜钻");
        // The ".00" pattern always prints two decimals, so an amount of 6 shows as "¥ 6.00".
        moneyTv.setText("¥ " + new DecimalFormat(".00").format(amount));

        backBtn.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wxpayLayout.setOnClickListener(this);
        unionPayLayout.setOnClickListener(this);
        payBtn.setOnClickListener(this);
        // Selects Alipay without touching the arrows, so their first visibility comes from the
        // layout.
        selectedType = ALIPAY_TYPE;
        selectProductId();
    }

    public void show(AudioShowActivity activity, List<ProductInfo> products, int amount, int coins) {
        // A call while the sheet is visible is ignored and keeps the earlier products and amount.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        this.products = products;
        this.amount = amount;
        this.coins = coins;
        payManager = new PayManager(activity);
        dialog = new DialogHelper();
        View view = View.inflate(activity, R.layout.dialog_recharge_type, null);
        initViews(view);
        dialog.showDialog(activity, view, 1.0F, Gravity.BOTTOM,
                LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(250.0F), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (dialog != null) {
                    dialog.dismissIfShowing();
                }
                break;
            case R.id.rl_alipay:
                // Tapping the channel already selected does nothing; the other taps move both the
                // selection and the arrow together.
                if (selectedType == ALIPAY_TYPE) {
                    break;
                }
                selectedType = ALIPAY_TYPE;
                selectProductId();
                alipayArrow.setVisibility(View.VISIBLE);
                wxpayArrow.setVisibility(View.GONE);
                unionPayArrow.setVisibility(View.GONE);
                break;
            case R.id.rl_wxpay:
                if (selectedType == WXPAY_TYPE) {
                    break;
                }
                selectedType = WXPAY_TYPE;
                selectProductId();
                alipayArrow.setVisibility(View.GONE);
                wxpayArrow.setVisibility(View.VISIBLE);
                unionPayArrow.setVisibility(View.GONE);
                break;
            case R.id.rl_unionPay:
                if (selectedType == UNIONPAY_TYPE) {
                    break;
                }
                selectedType = UNIONPAY_TYPE;
                selectProductId();
                alipayArrow.setVisibility(View.GONE);
                wxpayArrow.setVisibility(View.GONE);
                unionPayArrow.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_pay:
                // The int amount becomes the order fee, and pay sends no room id.
                payManager.pay(selectedType, productId, amount);
                break;
        }
    }
}
