/*
 * Shows store vehicles in a ListView three per row and drives the buy flow for them. getView maps
 * each row position to three bean indexes and gives each visible cell an ItemClickListener, which
 * opens showPropDialog with the bean's picture, prices, duration and description. Confirming there
 * calls requestBuy, which queues request 200042 on the hosting BaseActivity with this adapter's
 * handler. The result comes back through handleMessage into onRequestResult, which clears the
 * requesting flag and hides the progress dialog. It then either offers a recharge dialog or
 * broadcasts a store refresh and shows the server message. The activity must be a BaseActivity,
 * since the constructor and requestBuy both cast it.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.provider.FoxMessageDao;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.StoreVehicleBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.VIPActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.BooleanCallback;
import com.u.utils.DisplayUtils;
import com.alsania.utils.ImageLoadListener;
import com.alsania.utils.MessageSpans;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.RechargeHelper;
import com.alsania.view.DialogHelper;

import java.util.HashMap;
import java.util.List;

public class StoreVehicleAdapter extends BaseAdapter {
    /**
     * This is the caller's list, not a copy, and getView reads it by index, so changes to it show
     * up on the next bind.
     */
    private List<StoreVehicleBean> beans;
    Activity activity;
    private ImageLoader imageLoader;
    /**
     * One third of the display width in pixels, for example 1080 / 3 = 360. It is applied to each
     * cell's width when a row is first inflated.
     */
    private int itemWidth;
    /**
     * True from requestBuy until onRequestResult runs, so a second buy while a request is pending
     * is ignored.
     */
    private boolean requesting;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so
     * results arrive on that thread. msg.what, msg.obj and msg.arg1 are forwarded as result[0],
     * result[1] and result[2].
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            int what = msg.what;
            onRequestResult(what, msg.obj, msg.arg1);
        }
    };

    public StoreVehicleAdapter(Activity activity, List<StoreVehicleBean> beans) {
        this.activity = activity;
        this.beans = beans;
        imageLoader = ImageLoader.getInstance(activity);
        // getWidth is in pixels, and integer division drops the remainder, so the three cells may
        // fall a pixel or two short of the full width.
        Display display = ((BaseActivity) this.activity).getWindowManager()
                .getDefaultDisplay();
        itemWidth = display.getWidth() / 3;
        FoxMessageDao.getInstance();
    }

    /**
     * 请求购买座驾
     */
    final void requestBuy(StoreVehicleBean bean) {
        // requesting is reset only in onRequestResult, so each buy waits for the previous
        // request's result message.
        if (!requesting) {
            requesting = true;
            // info is dereferenced without a check, so a login must be stored before this runs.
            LoginResultInfo info = AppPreferences.loadLoginInfo(activity);
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            map.put("admin_pid", bean.getAdmin_pid());
            map.put("uid", info.getUserId());
            map.put("fuid", info.getUserId());
            if (!"".equals(bean.getRemain())) {
                map.put("admin_pid", bean.getAdmin_pid());
            } else {
                map.put("admin_pid", bean.getAdmin_pid());
            }
            // 200042 is the request id that onRequestResult matches. The handler is passed along
            // with the task to receive its result.
            RequestTask2 requestTask = new RequestTask2(
                    200042, map);
            ((BaseActivity) activity).addTask(requestTask, activity, handler);
            // The progress dialog opened here is hidden at the start of onRequestResult.
            Utils.showDefaultProgressDialog(activity);
        }
    }

    /**
     * Shows a two-button dialog in which the positive label picks the confirm action. If the label
     * equals the get_money_free string, the recharge screen opens; any other label starts
     * VIPActivity. Cancel does nothing.
     */
    private void showConfirmDialog(String message, final String positiveText, final String negativeText) {
        Utils.createCustomDialog(activity, null, message, negativeText, activity.getResources().getColor(R.color.custom_dialog_negative)
                , positiveText, activity.getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {
                    @Override
                    public void onResult(boolean confirm) {
                        if (confirm) {
                            if (activity.getString(R.string.get_money_free).equals(positiveText)) {
                                RechargeHelper.openRecharge(activity);
                            } else {
                                activity.startActivity(new Intent(activity, VIPActivity.class));
                            }
                        }
                    }
                }, true);
    }

    /**
     * Builds and shows the detail dialog for one vehicle. The DialogHelper is captured by the
     * listeners so that both buy-confirm and close can dismiss it.
     */
    public void showPropDialog(final StoreVehicleBean bean) {
        final DialogHelper helper = new DialogHelper();
        View view = View.inflate(activity, R.layout.show_store_prop_dialog, null);
        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_show_prop_pic);
        imageLoader.displayImage(bean.getPic_url(), iv_pic, new ImageLoadListener(iv_pic, activity));
        TextView tv_name = (TextView) view.findViewById(R.id.tv_content);
        tv_name.setText(bean.getName());
        TextView tv_gold = (TextView) view.findViewById(R.id.tv_show_prop_gold);
        TextView tv_renewals = (TextView) view.findViewById(R.id.tv_show_prop_renewals);
        TextView tv_descr = (TextView) view.findViewById(R.id.show_prop_descr);
        ListView lv_descr = (ListView) view.findViewById(R.id.vip_show_prop_descr);
        tv_descr.setVisibility(View.VISIBLE);
        lv_descr.setVisibility(View.GONE);
        tv_descr.setText(bean.getDescr());
        // An empty or null description collapses the scroll area to height 0. Otherwise it gets a
        // fixed 130dp converted to pixels, for example 390 px at density 3.
        if (TextUtils.isEmpty(bean.getDescr())) {
            view.findViewById(R.id.sv_show_prop).getLayoutParams().height = 0;
        } else {
            ((ScrollView) view.findViewById(R.id.sv_show_prop)).getLayoutParams().height = DisplayUtils.dp2pxForContext(activity, 130f);
        }
        // 购买/续费按钮
        Button bt_buy = (Button) view.findViewById(R.id.bt_buy);
        // A non-empty remain gives the button the first label and an empty one the second. A null
        // remain also takes the first branch, since "".equals(null) is false.
        if (!"".equals(bean.getRemain())) {
            bt_buy.setText("续费");

        } else {
            bt_buy.setText("购买");
        }
        tv_renewals.setText(bean.getRenew_price() + "蜜钻");
        tv_gold.setText(bean.getPrice() + "蜜钻");
        TextView tv_duration = (TextView) view.findViewById(R.id.tv_show_prop_duration);
        // Three-colour text: grey label, purple duration number, grey day unit.
        tv_duration.setText(MessageSpans.createTriColorText("有效期: ",
                Color.parseColor("#616161"), bean.getDuration() + "",
                Color.parseColor("#af41cf"), "天",
                Color.parseColor("#616161")));
        bt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDoubleClick guards this tap and again both dialog answers, dropping rapid
                // repeats.
                if (Utils.isDoubleClick())
                    return;
                Utils.createCustomDialog(activity, null, activity.getString(R.string.buy_prop_prompt),
                        activity.getString(R.string.negative), activity.getResources().getColor(R.color.custom_dialog_negative),
                        activity.getString(R.string.positive), activity.getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {

                            @Override
                            public void onResult(boolean confirm) {
                                if (confirm) {
                                    if (Utils.isDoubleClick())
                                        return;
                                    // requestBuy runs before the detail dialog is dismissed. If a
                                    // request is already pending it does nothing, but the dialog
                                    // still closes.
                                    requestBuy(bean);
                                    helper.cancelIfShowing();
                                } else {
                                    if (Utils.isDoubleClick())
                                        return;
                                    helper.cancelIfShowing();
                                }

                            }
                        }, true);
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.cancelIfShowing();
            }
        });
        // The dialog is shown centred, 226dp wide by 276dp high, with the scale in/out animation
        // style.
        helper.showDialog(activity, view, 1f, Gravity.CENTER,
                DisplayUtils.dp2pxForContext(activity, 226f),
                DisplayUtils.dp2pxForContext(activity, 276f),
                R.style.anim_sclae_inout_style);
    }

    /**
     * Expects result[0] to be the request id as an Integer and result[1] a HashMap holding the
     * status code and message keys; a missing or non-Integer status fails the unboxing. The flag
     * and progress dialog are reset first, so they clear whatever the outcome.
     */
    public void onRequestResult(Object... result) {
        requesting = false;
        Utils.hideProgressDialog(activity);
        int requestId = (Integer) result[0];
        HashMap<Object, Object> map = (HashMap<Object, Object>) result[1];
        int statusCode = (Integer) map.get(ApiEndpoints.statusCodeKey);
        String message = (String) map.get(ApiEndpoints.messageKey);
        // A status of -300 on the buy request opens the confirm dialog with the get_money_free
        // label, which routes the confirm to the recharge screen.
        if (requestId == 200042 && statusCode == -300) {
            showConfirmDialog(message, activity.getString(R.string.get_money_free), activity.getString(R.string.negative));
            return;
        }
        // Any other status on the buy request broadcasts the store refresh action and toasts the
        // server message. Other request ids are ignored.
        if (requestId == 200042) {
            activity.sendBroadcast(new Intent("com.alsania.refresh.stor"));
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public int getCount() {
        // beans.size() / 3 is integer division, done before Math.ceil, and then one row is added.
        // For example, 7 beans give 2 + 1 = 3 rows covering indexes 0 to 8. 6 beans also give 3
        // rows, with every cell of the last row hidden. A null list gives 0 rows.
        return (int) (beans == null ? 0 : Math.ceil(beans.size() / 3) + 1);
    }

    @Override
    public Object getItem(int position) {
        // Returns the row position rather than a bean, since each row holds up to three beans.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        View view;
        // A new row is inflated only when ListView has none to reuse. The holder is stored as the
        // view tag, so reused rows skip the lookups and width setup.
        if (convertView == null) {
            holder = new ItemViewHolder();
            view = View.inflate(activity, R.layout.store_vehicle_list_item,
                    null);
            LinearLayout store_bg = (LinearLayout) view
                    .findViewById(R.id.store_bg);
            holder.itemLayout1 = (RelativeLayout) view
                    .findViewById(R.id.rl_store_item_layout1);
            holder.image1 = (ImageView) view
                    .findViewById(R.id.iv_store_image1);
            holder.nameView1 = (TextView) view
                    .findViewById(R.id.tv_store_nane_money1);
            holder.priceView1 = (TextView) view
                    .findViewById(R.id.tv_store_nane_money_text1);
            holder.durationView1 = (TextView) view
                    .findViewById(R.id.tv_store_duration1);
            holder.itemLayout2 = (RelativeLayout) view
                    .findViewById(R.id.rl_store_item_layout2);
            holder.image2 = (ImageView) view
                    .findViewById(R.id.iv_store_image2);
            holder.nameView2 = (TextView) view
                    .findViewById(R.id.tv_store_nane_money2);
            holder.priceView2 = (TextView) view
                    .findViewById(R.id.tv_store_nane_money_text2);
            holder.durationView2 = (TextView) view
                    .findViewById(R.id.tv_store_duration2);
            holder.itemLayout3 = (RelativeLayout) view
                    .findViewById(R.id.rl_store_item_layout3);
            holder.image3 = (ImageView) view
                    .findViewById(R.id.iv_store_image3);
            holder.nameView3 = (TextView) view
                    .findViewById(R.id.tv_store_nane_money3);
            holder.priceView3 = (TextView) view
                    .findViewById(R.id.tv_store_nane_money_text3);
            holder.durationView3 = (TextView) view
                    .findViewById(R.id.tv_store_duration3);

            // Fixing each cell to a third of the screen keeps the three columns equal whatever the
            // image sizes.
            holder.itemLayout1.getLayoutParams().width = itemWidth;
            holder.itemLayout2.getLayoutParams().width = itemWidth;
            holder.itemLayout3.getLayoutParams().width = itemWidth;
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemViewHolder) view.getTag();
        }
        // The row position maps to the first of three consecutive bean indexes; row 2, for
        // example, shows beans 6, 7 and 8.
        int index = position * 3;
        // Each cell is either fully rebound or hidden with GONE, so a recycled row never shows a
        // stale bean past the end of the list.
        if (index < beans.size()) {
            StoreVehicleBean bean = beans.get(index);
            imageLoader.displayImage(bean.getPic_url(), holder.image1);
            holder.priceView1.setText(bean.getPrice() + "");
            holder.nameView1.setText(bean.getName());
            holder.durationView1.setText(bean.getDuration() + "天");
            // A fresh listener replaces the old one on each bind, so a recycled cell opens the
            // dialog for its current bean.
            holder.itemLayout1.setOnClickListener(new ItemClickListener(bean));
            holder.itemLayout1.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayout1.setVisibility(View.GONE);
        }
        if (index + 1 < beans.size()) {
            StoreVehicleBean bean = beans.get(index + 1);
            imageLoader.displayImage(bean.getPic_url(), holder.image2);
            holder.priceView2.setText(bean.getPrice() + "");
            holder.nameView2.setText(bean.getName());
            holder.durationView2.setText(bean.getDuration() + "天");
            holder.itemLayout2.setOnClickListener(new ItemClickListener(bean));
            holder.itemLayout2.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayout2.setVisibility(View.GONE);
        }
        if (index + 2 < beans.size()) {
            StoreVehicleBean bean = beans.get(index + 2);
            imageLoader.displayImage(bean.getPic_url(), holder.image3);
            holder.priceView3.setText(bean.getPrice() + "");
            holder.nameView3.setText(bean.getName());
            holder.durationView3.setText(bean.getDuration() + "天");
            holder.itemLayout3.setOnClickListener(new ItemClickListener(bean));
            holder.itemLayout3.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayout3.setVisibility(View.GONE);
        }
        return view;
    }


    /**
     * Caches the views of one row's three cells, with suffixes 1, 2 and 3 matching bean index
     * offsets 0, 1 and 2.
     */
    private class ItemViewHolder {
        RelativeLayout itemLayout1;
        ImageView image1;
        TextView nameView1;
        TextView priceView1;
        TextView durationView1;
        RelativeLayout itemLayout2;
        ImageView image2;
        TextView nameView2;
        TextView priceView2;
        TextView durationView2;
        RelativeLayout itemLayout3;
        ImageView image3;
        TextView nameView3;
        TextView priceView3;
        TextView durationView3;
    }

    /**
     * Captures the bean at bind time so a tap opens showPropDialog for that exact item.
     */
    private class ItemClickListener implements View.OnClickListener {
        private StoreVehicleBean bean;

        public ItemClickListener(StoreVehicleBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            showPropDialog(bean);
        }
    }
}
