/*
 * Lets the user exchange jewels or gold ingots for money. The exchange options arrive as two JSON
 * arrays in intent extras, along with the current balances and the wealth grade. onCreate flattens
 * each array into parallel arrays of label, c_id, money and amount. The segment control sets
 * payType, clears the choice, reopens the option dialog and redraws the balances. Picking an
 * option stores its c_id and amount. submitExchange checks the amount against the balance and
 * queues request 20011, and refresh then applies the returned balances.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.utils.Utils;
import com.alsania.view.EnCustomSegmentView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class NewConvertActivity extends BaseActivity implements View.OnClickListener {

    // tool bar
    private EnCustomSegmentView segmentView;

    /**
     * 1 selects the jewel arrays and balance, 2 the goldingot ones; every branch in the class keys
     * on these two values.
     */
    private int payType = 1;        // default jewel

    // 选择哪一个
    private TextView diamondAmountView;
    private TextView coinAmountView;

    // 选择了
    private int selectedJewel;
    /**
     * A value of 0 means nothing is picked, and submitExchange rejects that.
     */
    private int selectedGoldingot;

    // 我的资产
    private TextView moneyView;
    private TextView balanceView;
    private int money;
    private int jewelCount;
    private int goldingotCount;
    /**
     * Passed as the grade query parameter of the goldingot rule page.
     */
    private int wealthGrade;

    private EnCustomSegmentView.SegmentSelectListener segmentListener = new EnCustomSegmentView.SegmentSelectListener() {
        @Override
        public void onSegmentSelected(int which) {
            switch (which) {
                case 0:
                    // Tapping the segment that is already active does nothing, so the current
                    // choice survives.
                    if (payType != 1) {
                        payType = 1;
                        resetAmounts();
                        showSelectorDialog();
                        refreshMoneyViews();
                    }
                    break;
                case 1:
                    if (payType != 2) {
                        payType = 2;
                        resetAmounts();
                        showSelectorDialog();
                        refreshMoneyViews();
                    }
                    break;
            }
        }
    };

    /**
     * Clears both amounts, so a choice made under the other currency fails the zero check in
     * submitExchange.
     */
    private void resetAmounts() {
        diamondAmountView.setText("");
        coinAmountView.setText("");
        selectedJewel = 0;
        selectedGoldingot = 0;
    }

    // bottom bar
    private TextView exchangeLabel;
    private TextView ruleView;

    // 对话框数据
    private String[] jewelLabels;
    /**
     * Parallel to jewelLabels: index i describes the i-th entry of the "jsonArray" extra.
     */
    private int[] jewelCIds;
    private int[] jewelMoneys;
    private int[] jewelDiamonds;

    private String[] goldingotLabels;
    private int[] goldingotCIds;
    private int[] goldingotAmounts;
    private int[] goldingotMoneys;

    // 选择项目对应
    private int selectedCId;

    /**
     * Only the active currency is checked. For example, with jewelCount 50, picking an option
     * worth 100 diamonds shows the lack-of-jewel toast and sends nothing. A valid choice sends its
     * c_id as request 20011.
     */
    private void submitExchange() {
        // check
        if (payType == 1) {
            if (selectedJewel == 0) {
                Utils.showToastMessage(NewConvertActivity.this, getResources().getString(R.string.exchange_coin_reminder_number));
                return;
            } else if (selectedJewel > jewelCount) {
                Utils.showToastMessage(NewConvertActivity.this, getResources().getString(R.string.exchange_lack_jewel));
                return;
            }
        } else {
            if (selectedGoldingot == 0) {
                Utils.showToastMessage(NewConvertActivity.this, getResources().getString(R.string.exchange_coin_reminder_number));
                return;
            } else if (selectedGoldingot > goldingotCount) {
                Utils.showToastMessage(NewConvertActivity.this, getResources().getString(R.string.exchange_lack_goldingot));
                return;
            }
        }

        // request
        Utils.showDefaultProgressDialog(NewConvertActivity.this);
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("c_id", selectedCId);
        // Tag 20011 is how refresh recognises this response.
        addTask(new RequestTask2(20011, params), NewConvertActivity.this);
    }

    /**
     * Money is always redrawn; the icon, balance and label follow payType, and the rule link only
     * appears for goldingot.
     */
    private void refreshMoneyViews() {
        moneyView.setText(getString(R.string.my_money) + " " + money);
        if (payType == 1) {
            Drawable drawable = getResources().getDrawable(R.drawable.jewel_icon);
            // setCompoundDrawables draws a drawable at its own bounds, so they must be set or the
            // icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            balanceView.setCompoundDrawables(drawable, null, null, null);
            balanceView.setText(getString(R.string.my_jewel) + " " + jewelCount);
            exchangeLabel.setText(getString(R.string.exchange_number_jewel));
            ruleView.setVisibility(View.GONE);
        } else if (payType == 2) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_goldingot);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            balanceView.setCompoundDrawables(drawable, null, null, null);
            balanceView.setText(getString(R.string.my_goldingot) + " " + goldingotCount);
            exchangeLabel.setText(getString(R.string.exchange_number_goldingot));
            ruleView.setVisibility(View.VISIBLE);
            // The listener is set again on each redraw and opens the rule page for the current
            // wealthGrade.
            ruleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            getApplicationContext(),
                            HtmlDisplayActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.goldingot_rule_title));
                    intent.putExtra("url", "https://www.streamapp.example/help/ingotapp.html?grade=" + wealthGrade);
                    startActivity(intent);
                }
            });
        }
    }

    private void showSelectorDialog() {
        if (payType == 1) {
            showJewelSelector();
        } else if (payType == 2) {
            showGoldingotSelector();
        }
    }

    /**
     * The tapped position indexes all the parallel arrays. Picking the second row, for example,
     * uses jewelCIds[1], shows jewelDiamonds[1] as the amount and jewelMoneys[1] as the money
     * received.
     */
    private void showJewelSelector() {
        new AlertDialog.Builder(this)
                .setItems(jewelLabels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedCId = jewelCIds[which];
                        diamondAmountView.setText("" + jewelDiamonds[which]);
                        selectedJewel = jewelDiamonds[which];
                        coinAmountView.setText("" + jewelMoneys[which]);
                    }
                }).show();
    }

    private void showGoldingotSelector() {
        new AlertDialog.Builder(this)
                .setItems(goldingotLabels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedCId = goldingotCIds[which];
                        // The view named for diamonds is reused to show the goldingot amount.
                        diamondAmountView.setText("" + goldingotAmounts[which]);
                        selectedGoldingot = goldingotAmounts[which];
                        coinAmountView.setText("" + goldingotMoneys[which]);
                    }
                }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convert_layout2);

        Intent intent = getIntent();

        // 加载动态对话框数据
        try {
            // A missing extra makes the JSONArray constructor throw, which leaves every array
            // null. If both arrays are empty the arrays also stay null, and opening a selector
            // would then fail.
            JSONArray jewel = new JSONArray(intent.getStringExtra("jsonArray"));
            JSONArray goldingot = new JSONArray(intent.getStringExtra("jsonArray_goldingot"));

            // If only one array is empty, its arrays get length 0 and its selector opens with no
            // items.
            if (jewel.length() > 0 || goldingot.length() > 0) {
                jewelLabels = new String[jewel.length()];
                jewelCIds = new int[jewel.length()];
                jewelMoneys = new int[jewel.length()];
                jewelDiamonds = new int[jewel.length()];
                goldingotLabels = new String[goldingot.length()];
                goldingotCIds = new int[goldingot.length()];
                goldingotMoneys = new int[goldingot.length()];
                goldingotAmounts = new int[goldingot.length()];

                for (int i = 0; i < jewel.length(); i++) {
                    JSONObject obj = jewel.optJSONObject(i);
                    // Each label joins the amount, a linking string, the money value and the coin
                    // name.
                    jewelLabels[i] = obj.optString("diamond") +
                            getResources().getString(R.string.exchange_xiuzuan_toxiubi2) +
                            obj.optString("money") +
                            getResources().getString(R.string.showself_coin);
                    jewelCIds[i] = obj.optInt("c_id");
                    jewelMoneys[i] = obj.optInt("money");
                    jewelDiamonds[i] = obj.optInt("diamond");
                }
                for (int i = 0; i < goldingot.length(); i++) {
                    JSONObject obj = goldingot.optJSONObject(i);
                    goldingotLabels[i] = obj.optString("goldingot") +
                            getResources().getString(R.string.exchange_yuanbao_toxiubi2) +
                            obj.optString("money") +
                            getResources().getString(R.string.showself_coin);
                    goldingotCIds[i] = obj.optInt("c_id");
                    goldingotMoneys[i] = obj.optInt("money");
                    goldingotAmounts[i] = obj.optInt("goldingot");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The balances default to 0, so without these extras every choice fails the balance check.
        money = intent.getIntExtra("money", 0);
        goldingotCount = intent.getIntExtra("goldingot", 0);
        jewelCount = intent.getIntExtra("jewel", 0);
        wealthGrade = intent.getIntExtra("wealthgrade", 0);

        // Runs after the option arrays are filled, because init opens a selector at once.
        init();
    }

    @Override
    public void init() {
        String[] labels = {getString(R.string.exchange_xiuzuan_toxiubi),
                getString(R.string.exchange_yuanbao_toxiubi)};
        segmentView = (EnCustomSegmentView) findViewById(R.id.cs_activity_list_top_segment);
        // Starts on index 0, matching the default payType of 1.
        segmentView.setItems(labels, segmentListener, 0);

        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        findViewById(R.id.bt_selecter).setOnClickListener(this);
        findViewById(R.id.bt_action).setOnClickListener(this);

        // choose money info
        diamondAmountView = (TextView) findViewById(R.id.tv_show_jewel1);
        coinAmountView = (TextView) findViewById(R.id.tv_show_jewel2);

        moneyView = (TextView) findViewById(R.id.tv_product_my_money);
        balanceView = (TextView) findViewById(R.id.tv_product_my_jewel);
        exchangeLabel = (TextView) findViewById(R.id.exchange);
        ruleView = (TextView) findViewById(R.id.textView_rule);

        // The option dialog opens as soon as the screen is shown.
        showSelectorDialog();
        refreshMoneyViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                onBackPressed();
                break;
            case R.id.bt_selecter:
                showSelectorDialog();
                break;
            case R.id.bt_action:
                submitExchange();
                break;
        }
    }

    @Override
    public void refresh(Object... params) {
        // params[0] is the request tag and params[1] the parsed map. The server's message is shown
        // as a toast whether the exchange succeeded or not.
        Utils.hideProgressDialog(null);
        ServiceRequestManager.unregisterActivity(this);
        Integer tag = (Integer) params[0];
        HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
        if (result != null) {
            if (tag == 20011) {
                int code = (int) result.get(ApiEndpoints.statusCodeKey);
                String message = (String) result.get(ApiEndpoints.messageKey);
                if (ApiEndpoints.successCode == code) {
                    // On success the server returns the new money total, and only the balance of
                    // the currency spent under the current payType is read back.
                    money = (int) result.get("money");
                    if (payType == 1) {
                        jewelCount = (int) result.get("diamonds");
                    } else if (payType == 2) {
                        goldingotCount = (int) result.get("goldingot");
                    }
                    refreshMoneyViews();
                }
                Utils.showToastMessage(NewConvertActivity.this, message);
            }
        }
    }
}
