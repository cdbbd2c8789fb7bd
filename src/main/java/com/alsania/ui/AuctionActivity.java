/*
 * Shows one gift auction: it loads the current highest bid, its bidder and the allowed price
 * increments from the server, and lets the user place a bid with one of those increments. Requests
 * go out through addTask, with type 10093 for the auction state and 10094 for a bid, and both
 * answers come back through refresh. Refresh fills the header views and arms the price wheel and
 * buy button. The fields cost and addRate carry the loaded price and the chosen increment from
 * that response into submitBid, and an accepted bid reloads the state by restarting the header
 * refresh.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.RechargeHelper;
import com.alsania.view.PullToRefreshView;
import com.alsania.wheel.ArrayWheelAdapter;
import com.alsania.wheel.OnWheelChangedListener;
import com.alsania.wheel.WheelView;

import java.util.HashMap;

/**
 * Also acts as the refresh listener of its pull-to-refresh view, so each pull reloads the auction
 * state.
 */
public class AuctionActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    private PullToRefreshView refreshView;
    private ListView auctionList;
    private View headerView;
    private ImageView giftImage;
    private TextView priceText;
    private TextView leftTimeText;
    private ImageView avatarView;
    private WheelView priceWheel;
    private Button buyButton;
    private String giftImageUrl;
    /**
     * Set while a bid request is outstanding and cleared at the start of every refresh call,
     * whatever the response, so submitBid sends at most one bid until the next reply arrives.
     */
    private boolean requesting;
    ImageLoader imageLoader;

    private int ownerId;
    private int giftId;
    /**
     * Stays 0 until an auction-info response arrives; the avatar click handler treats 0 as no
     * bidder to open.
     */
    private int auctioneerId;// 出价最多id
    private int cost;// 当前最高出价
    /**
     * Set from the first rate entry when the wheel is filled and from the selected entry on each
     * wheel change; sent as addrate with a bid.
     */
    private int addRate;// 加价比例

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auction);
        imageLoader = ImageLoader.getInstance(getApplicationContext());
        // Missing extras fall back to 0 for the owner and 9999 for the gift; both values are sent
        // with every request.
        ownerId = this.getIntent().getIntExtra("fuid", 0);
        giftId = this.getIntent().getIntExtra("gid", 9999);
        giftImageUrl = this.getIntent().getStringExtra("gift_image");
        init();
        // This class loads auction data only from onHeaderRefresh, so the first load goes through
        // the same path as a manual pull.
        refreshView.startHeaderRefresh();
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.auction);
        ((Button) findViewById(R.id.btn_nav_left)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
        refreshView.setOnHeaderRefreshListener(this);
        auctionList = (ListView) findViewById(R.id.lv_auction);
        headerView = View.inflate(getApplicationContext(), R.layout.auction_header, null);
        giftImage = (ImageView) headerView.findViewById(R.id.iv_gift_image);
        priceText = (TextView) headerView.findViewById(R.id.tv_gift_price);
        leftTimeText = (TextView) headerView.findViewById(R.id.tv_left_time);
        avatarView = (ImageView) headerView.findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (auctioneerId != 0) {
                    Intent cardIntent = new Intent(getApplicationContext(), CardActivity.class);
                    cardIntent.putExtra("id", auctioneerId);
                    startActivity(cardIntent);
                }
            }
        });
        priceWheel = (WheelView) findViewById(R.id.wv_price);
        buyButton = (Button) findViewById(R.id.btn_buy);
        // The header carries all auction details and the list gets no adapter, so the list shows
        // just this header; adding the header before setAdapter is required on older platform
        // versions.
        auctionList.addHeaderView(headerView);
        auctionList.setAdapter(null);
        // The gift image comes from the intent URL and is shown before any server response.
        imageLoader.displayImage(giftImageUrl, giftImage);
    }

    /**
     * Sends the loaded highest price and the chosen increment as a bid. It is reachable only
     * through the buy button, whose handler is set after a successful auction-info response, so
     * cost and addRate are filled by then.
     */
    private void submitBid() {
        if (!requesting) {
            requesting = true;
            HashMap<Object, Object> parameters = new HashMap<Object, Object>();
            parameters.put("fuid", ownerId);
            parameters.put("gid", giftId);
            parameters.put("money", cost);
            parameters.put("addrate", addRate);
            RequestTask2 rt = new RequestTask2(10094, parameters);
            addTask(rt, this);
        }
    }

    /**
     * 金币不足对话框
     */
    private void showFreeMoneyDialog(String content) {
        // The positive button opens recharge; a negative answer arrives as false and does nothing
        // here.
        Utils.createCustomDialog(this, getString(R.string.send_gift_alert), content, getString(R.string.negative),
                getResources().getColor(R.color.custom_dialog_negative),
                getString(R.string.get_money_free),
                getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {

                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            RechargeHelper.openRecharge(AuctionActivity.this);
                        }
                    }
                }, true);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        requestAuctionInfo();
    }

    /**
     * Asks for the state of this owner's gift auction; it has no requesting guard, so a pull
     * during a pending bid still sends a request.
     */
    private void requestAuctionInfo() {
        HashMap<Object, Object> parameters = new HashMap<Object, Object>();
        parameters.put("fuid", ownerId);
        parameters.put("gid", giftId);
        RequestTask2 rt = new RequestTask2(10093, parameters);
        addTask(rt, this);
    }

    private void showFinishDialog(String content) {
        // The dialog has no title and a single positive button, and every result finishes the
        // screen, so the user leaves after reading the message.
        Utils.createCustomDialog(this, null, content, null, 0, getString(R.string.positive),
                getResources().getColor(R.color.custom_dialog_positive),
                new BooleanCallback() {

                    @Override
                    public void onResult(boolean result) {
                        finish();
                    }
                }, true);
    }

    @Override
    public void refresh(Object... params) {
        // Cleared first so that a failed or null response also unlocks the next bid, and the
        // header spinner stops in every case.
        requesting = false;
        this.refreshView.finishHeaderRefresh();
        // params[0] is the request type and params[1] the parsed response map; a null map skips
        // all handling below.
        int msgType = (Integer) params[0];
        HashMap<String, Object> respones = (HashMap<String, Object>) params[1];
        if (respones != null) {
            int statusCode = (Integer) respones.get(ApiEndpoints.statusCodeKey);
            String descriptions = (String) respones.get(ApiEndpoints.messageKey);

            switch (msgType) {
                case 10093:
                    if (statusCode == 0) {
                        imageLoader.displayImage((String) respones.get("auctor_avatar"), avatarView);
                        // cost, auctor and duration must arrive as Integer, Integer and Long, or
                        // these casts throw.
                        cost = (Integer) respones.get("cost");
                        auctioneerId = (Integer) respones.get("auctor");
                        priceText.setText(cost + getString(R.string.pay_money));
                        long seconds = (Long) respones.get("duration");
                        leftTimeText.setText(Utils.getLimitMinuteText(seconds));
                        final String[] rateValues = (String[]) respones.get("rate");
                        String[] displayRateValues = new String[rateValues.length];
                        for (int i = 0; i < displayRateValues.length; i++) {
                            // With rate entries "10" and "50", the wheel shows "+ 10  " and "+ 50
                            // ", each followed by the pay_money text, while rateValues keeps the
                            // raw strings for parsing.
                            displayRateValues[i] = "+ " + rateValues[i] + "  " + getString(R.string.pay_money);
                        }
                        priceWheel.setVisibleItems(5);
                        priceWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, displayRateValues));
                        priceWheel.addChangingListener(new OnWheelChangedListener() {

                            @Override
                            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                                // Maps the selected wheel index back to its raw rate string; a
                                // non-numeric entry would throw NumberFormatException here.
                                addRate = Integer.parseInt(rateValues[newValue]);
                            }
                        });
                        // Setting addRate directly keeps it matching the visible item even if
                        // setCurrentItem raises no change event.
                        priceWheel.setCurrentItem(0);
                        addRate = Integer.parseInt(rateValues[0]);
                        // The wheel bounds are read once per response. A down press on refreshView
                        // whose y lies strictly inside them is handed to the wheel and consumed;
                        // every other event returns false and takes the normal path.
                        final int top = priceWheel.getTop();
                        final int bottom = priceWheel.getBottom();
                        refreshView.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    int y = (int) event.getY();
                                    if (y > top && y < bottom) {
                                        priceWheel.dispatchTouchEvent(event);
                                        return true;
                                    }
                                }
                                return false;
                            }
                        });
                        // The buy handler is armed only here, after a successful auction-info
                        // response.
                        buyButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                submitBid();
                            }
                        });
                    } else if (statusCode == -1200 || statusCode == -1300) {
                        showFinishDialog(descriptions);
                    } else {
                        Utils.showToastMessage(getApplicationContext(), descriptions);
                    }
                    break;
                case 10094:
                    // A successful bid reloads the auction state so the new highest price and
                    // bidder appear.
                    if (statusCode == 0) {
                        refreshView.startHeaderRefresh();
                        Utils.showToastMessage(getApplicationContext(), descriptions);
                    } else if (statusCode == -1400) {
                        Utils.showToastMessage(getApplicationContext(), descriptions);
                    } else if (statusCode == -1500) {
                        Utils.showToastMessage(getApplicationContext(), descriptions);
                        refreshView.startHeaderRefresh();
                    } else if (statusCode == -1600) {
                        Utils.showToastMessage(getApplicationContext(), descriptions);
                        refreshView.startHeaderRefresh();
                    } else if (statusCode == -300) {
                        showFreeMoneyDialog(descriptions);
                    }
                    break;
            }
        }
    }
}
