/*
 * Shows a prop store as a ListView whose rows each hold up to three props side by side, each a
 * third of the screen wide. Tapping a prop opens a detail dialog. Its buy button goes through
 * BuyClickListener and BuyConfirmListener, which call back into buyProp or showConfirmDialog.
 * buyProp queues request 10085 on the hosting BaseActivity with this adapter's handler. The reply
 * arrives in handleResult, which clears the in-flight flag and hides the progress dialog. On
 * status -300 it prompts for recharge; on any other status it broadcasts a store refresh and
 * toasts the server message.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PropInfo;
import com.alsania.fragment.StoreShowFragment;
import com.alsania.net.ApiEndpoints;
import com.alsania.provider.FoxMessageDao;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.BooleanCallback;
import com.u.utils.DisplayUtils;
import com.alsania.utils.MessageSpans;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.RechargeHelper;
import com.alsania.view.DialogHelper;

import java.util.HashMap;
import java.util.List;

public class PropStoreAdapter extends BaseAdapter {

    /**
     * Id of the prop marked as in use; 0 means none. A prop whose admin_pid equals it gets the
     * in-use badge.
     */
    private int usingPropId;
    /**
     * Set by buyProp and cleared by handleResult, so only one purchase request is in flight at a
     * time.
     */
    private boolean requesting;

    /**
     * Views of the three cells in one row; the suffixes 1 to 3 are the column.
     */
    private class StoreViewHolder {
        RelativeLayout itemLayout1, itemLayout2, itemLayout3;
        ImageView image1, vipIcon1, usingIcon1;
        ImageView image2, vipIcon2, usingIcon2;
        ImageView image3, vipIcon3, usingIcon3;
        TextView nameText1, priceText1, durationText1;
        TextView nameText2, priceText2, durationText2;
        TextView nameText3, priceText3, durationText3;
    }

    /**
     * Receives the request reply. message.what is the request id and message.obj the result map,
     * which handleResult reads as args[0] and args[1].
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (handler == null)
                return;
            handleResult(message.what, message.obj, message.arg1);
        }
    };

    Activity activity;
    private List<PropInfo> props;
    private ImageLoader imageLoader;
    private int itemWidth;
    private StoreShowFragment fragment;
    private FoxMessageDao propProvider;

    public PropStoreAdapter(Activity activity, List<PropInfo> props, StoreShowFragment fragment) {
        this.activity = activity;
        this.props = props;
        this.imageLoader = ImageLoader.getInstance(activity);
        this.fragment = fragment;
        // Integer division of the screen width by 3; for example 1080 px gives 360 px per cell.
        // The cast makes construction fail with ClassCastException unless the activity is a
        // BaseActivity.
        itemWidth = (((BaseActivity)activity).getWindowManager().getDefaultDisplay().getWidth())/3;
        propProvider = FoxMessageDao.getInstance();
    }

    // 每行显示三个道具
    @Override
    public int getCount() {
        // props.size()/3 is integer division, so Math.ceil has nothing to round and the +1 adds a
        // row. For example, 7 props give 3 rows (cells 7 and 8 hidden), and 6 props also give 3
        // rows (all cells of the last row hidden). A null list gives 0 rows.
        double count = props == null ? 0 : Math.ceil(props.size()/3)+1;
        return (int) count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a PropInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        StoreViewHolder holder;
        if (convertView == null) {
            holder = new StoreViewHolder();
            // Inflated without a parent; the cell sizes are then set directly on each layout's
            // params.
            convertView = View.inflate(activity, R.layout.hongren_store_list_item, null);
            // 初始化itemlayout
            holder.itemLayout1 = (RelativeLayout) convertView.findViewById(R.id.rl_store_item_layout1);
            holder.image1 = (ImageView) convertView.findViewById(R.id.iv_store_image1);
            holder.vipIcon1 = (ImageView) convertView.findViewById(R.id.iv_store_vip1);
            holder.usingIcon1 = (ImageView) convertView.findViewById(R.id.iv_is_using1);
            holder.nameText1 = (TextView) convertView.findViewById(R.id.tv_store_nane_money1);
            holder.priceText1 = (TextView) convertView.findViewById(R.id.tv_store_nane_money_text1);
            holder.durationText1 = (TextView) convertView.findViewById(R.id.tv_store_duration1);

            holder.itemLayout2 = (RelativeLayout) convertView.findViewById(R.id.rl_store_item_layout2);
            holder.image2 = (ImageView) convertView.findViewById(R.id.iv_store_image2);
            holder.vipIcon2 = (ImageView) convertView.findViewById(R.id.iv_store_vip2);
            holder.usingIcon2 = (ImageView) convertView.findViewById(R.id.iv_is_using2);
            holder.nameText2 = (TextView) convertView.findViewById(R.id.tv_store_nane_money2);
            holder.priceText2 = (TextView) convertView.findViewById(R.id.tv_store_nane_money_text2);
            holder.durationText2 = (TextView) convertView.findViewById(R.id.tv_store_duration2);

            holder.itemLayout3 = (RelativeLayout) convertView.findViewById(R.id.rl_store_item_layout3);
            holder.image3 = (ImageView) convertView.findViewById(R.id.iv_store_image3);
            holder.vipIcon3 = (ImageView) convertView.findViewById(R.id.iv_store_vip3);
            holder.usingIcon3 = (ImageView) convertView.findViewById(R.id.iv_is_using3);
            holder.nameText3 = (TextView) convertView.findViewById(R.id.tv_store_nane_money3);
            holder.priceText3 = (TextView) convertView.findViewById(R.id.tv_store_nane_money_text3);
            holder.durationText3 = (TextView) convertView.findViewById(R.id.tv_store_duration3);
            // 设置layout的宽
            holder.itemLayout1.getLayoutParams().width = itemWidth;
            //设置第一个layout的高
            holder.itemLayout1.getLayoutParams().height= DisplayUtils.dp2pxForContext(activity,130f);
            // Only the first cell gets the fixed 130dp height. The other two cells have only their
            // width set.
            holder.itemLayout2.getLayoutParams().width = itemWidth;
            holder.itemLayout3.getLayoutParams().width = itemWidth;
            convertView.setTag(holder);
        } else {
            holder = (StoreViewHolder) convertView.getTag();
        }
        // Row n covers prop indices 3n, 3n+1 and 3n+2; for example, row 2 shows props 6, 7 and 8.
        // A cell whose index is past the end is hidden.
        int index = position * 3;
        if (index < props.size()) {
            PropInfo propInfo = props.get(index);
            imageLoader.displayImage(propInfo.getImage(), holder.image1);
            holder.priceText1.setText(propInfo.getSpend() + "");
            holder.nameText1.setText(propInfo.getName());
            holder.durationText1.setText(propInfo.getDuration() + "天");
            // Level 0 means no VIP badge. Any other level shows the badge image from
            // propProvider.getVipInfo(level, 0).
            if (propInfo.getVip_level() != 0) {
                holder.vipIcon1.setVisibility(View.VISIBLE);
                imageLoader.displayImage(propProvider.getVipInfo(propInfo.getVip_level(), 0), holder.vipIcon1);
            } else {
                holder.vipIcon1.setVisibility(View.GONE);
            }
            if (usingPropId!=0 && usingPropId == propInfo.getAdmin_pid()) {
                holder.usingIcon1.setBackgroundResource(R.drawable.prop_using);
                holder.usingIcon1.setVisibility(View.VISIBLE);
            } else {
                holder.usingIcon1.setVisibility(View.GONE);
            }
            // A fresh listener on each bind, so a recycled cell opens the prop it now shows.
            holder.itemLayout1.setOnClickListener(new PropClickListener(propInfo));
            holder.itemLayout1.setVisibility(View.VISIBLE);
        } else {
            // GONE also keeps a hidden cell from receiving clicks through its old listener.
            holder.itemLayout1.setVisibility(View.GONE);
        }

        // The second and third columns repeat the first column's binding at offsets 1 and 2.
        int index2 = index + 1;
        if (index2 < props.size()) {
            PropInfo propInfo2 = props.get(index2);
            imageLoader.displayImage(propInfo2.getImage(), holder.image2);
            holder.priceText2.setText(propInfo2.getSpend() + "");
            holder.nameText2.setText(propInfo2.getName());
            holder.durationText2.setText(propInfo2.getDuration() + "天");
            if (propInfo2.getVip_level() != 0) {
                holder.vipIcon2.setVisibility(View.VISIBLE);
                imageLoader.displayImage(propProvider.getVipInfo(propInfo2.getVip_level(), 0), holder.vipIcon2);
            } else {
                holder.vipIcon2.setVisibility(View.GONE);
            }
            if (usingPropId != 0 && usingPropId == propInfo2.getAdmin_pid()) {
                holder.usingIcon2.setBackgroundResource(R.drawable.prop_using);
                holder.usingIcon2.setVisibility(View.VISIBLE);
            } else {
                holder.usingIcon2.setVisibility(View.GONE);
            }
            holder.itemLayout2.setOnClickListener(new PropClickListener(propInfo2));
            holder.itemLayout2.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayout2.setVisibility(View.GONE);
        }

        int index3 = index + 2;
        if (index3 < props.size()) {
            PropInfo propInfo3 = props.get(index3);
            imageLoader.displayImage(propInfo3.getImage(), holder.image3);
            holder.priceText3.setText(propInfo3.getSpend() + "");
            holder.nameText3.setText(propInfo3.getName());
            holder.durationText3.setText(propInfo3.getDuration() + "天");
            if (propInfo3.getVip_level() != 0) {
                holder.vipIcon3.setVisibility(View.VISIBLE);
                imageLoader.displayImage(propProvider.getVipInfo(propInfo3.getVip_level(), 0), holder.vipIcon3);
            } else {
                holder.vipIcon3.setVisibility(View.GONE);
            }
            if (usingPropId!=0 && usingPropId == propInfo3.getAdmin_pid()) {
                holder.usingIcon3.setBackgroundResource(R.drawable.prop_using);
                holder.usingIcon3.setVisibility(View.VISIBLE);
            } else {
                holder.usingIcon3.setVisibility(View.GONE);
            }
            holder.itemLayout3.setOnClickListener(new PropClickListener(propInfo3));
            holder.itemLayout3.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayout3.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the prop captured at bind time and opens its detail dialog.
     */
    private class PropClickListener implements View.OnClickListener {

        private PropInfo propInfo;

        public PropClickListener(PropInfo propInfo) {
            this.propInfo = propInfo;
        }

        @Override
        public void onClick(View view) {
            showPropDetail(propInfo);
        }
    }

    /* 点击道具时弹出道具详情框 */
    public void showPropDetail(PropInfo propInfo) {
        // A new helper for each opening. It is handed to BuyClickListener, so the confirmation
        // closes exactly this dialog.
        final DialogHelper dialog = new DialogHelper();
        View view = View.inflate(activity, R.layout.show_store_prop_dialog, null);
       ImageView imageView = (ImageView) view.findViewById(R.id.iv_show_prop_pic);
        //设置图片宽高均为59dp
        imageView.getLayoutParams().width=imageView.getLayoutParams().height= DisplayUtils.dp2pxForContext(activity,59f);
        //为了使图片填充整个imageView
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.displayImage(propInfo.getImage(), imageView);
        TextView nameText = (TextView) view.findViewById(R.id.tv_content);
        nameText.setText(propInfo.getName());
        TextView priceText = (TextView) view.findViewById(R.id.tv_show_prop_gold);
        TextView renewText = (TextView) view.findViewById(R.id.tv_show_prop_renewals);
        TextView descrTv=(TextView)view.findViewById(R.id.show_prop_descr);
        descrTv.setVisibility(View.VISIBLE);
        // The VIP product list is hidden; this dialog shows only the text description.
        ListView listView=(ListView)view.findViewById(R.id.vip_show_prop_descr);
        listView.setVisibility(View.GONE);

        descrTv.setText(propInfo.getDescr());
        priceText.setText(propInfo.getSpend()+"蜜钻");
        renewText.setText(propInfo.getRenew_price()+"蜜钻");

        TextView durationText = (TextView) view.findViewById(R.id.tv_show_prop_duration);
        // Three-colour text: the grey label, the duration in the accent colour, then the grey day
        // unit.
        durationText.setText(MessageSpans.createTriColorText("有效期: ",
                Color.parseColor("#616161"),
                ""+propInfo.getDuration(), Color.parseColor("#af41cf"),
                "天", Color.parseColor("#616161")));

        ScrollView scorllView = (ScrollView) view.findViewById(R.id.sv_show_prop);
        // An empty or null description collapses the description area to zero height.
        if (TextUtils.isEmpty(propInfo.getDescr())){
            scorllView.getLayoutParams().height = 0;
        }
        //点击购买
        Button buyButton = (Button) view.findViewById(R.id.bt_buy);
        buyButton.setOnClickListener(new BuyClickListener(this,propInfo,dialog));
        View close = view.findViewById(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancelIfShowing();
            }
        });
         // Centered dialog, 226dp wide, with the height wrapping its content.
         dialog.showDialog(activity, view, 1.0f, Gravity.CENTER,
                 DisplayUtils.dp2pxForContext(activity,226f), ViewGroup.LayoutParams.WRAP_CONTENT, R.style.anim_sclae_inout_style);
    }

    /**
     * What the positive button does depends on positiveText. If it equals the get_money_free
     * string, it opens recharge; any other text switches the fragment to page 1.
     * BuyConfirmListener passes buy_vip, and handleResult passes get_money_free. The negative
     * button does nothing further.
     */
    final void showConfirmDialog(String text, final String positiveText, final String negativeText) {
        Utils.createCustomDialog(activity, null,
                text, negativeText,
                activity.getResources().getColor(R.color.custom_dialog_negative),
                positiveText, activity.getResources().getColor(R.color.custom_dialog_positive),
                new BooleanCallback() {
                    @Override
                    public void onResult(boolean confirm) {
                        if (confirm) {
                            //直充
                            if (activity.getString(R.string.get_money_free).equals(positiveText)) {
                                RechargeHelper.openRecharge(activity);
                            } else {
                                fragment.selectPage(1);
                            }
                        }
                    }
                }, true);
    }

    final void buyProp(PropInfo propInfo) {
        // Drops the call while a request is pending, so a repeated confirm cannot send a second
        // purchase.
        if (requesting) {
            return;
        }
        requesting = true;
        LoginResultInfo shop = AppPreferences.loadLoginInfo(activity);
        HashMap<Object, Object> param = new HashMap<Object, Object>();
        // Both uid and fuid are the logged-in user's id. used is always 1.
        param.put("admin_pid", propInfo.getAdmin_pid());
        param.put("uid", shop.getUserId());
        param.put("fuid", shop.getUserId());
        param.put("used", 1);
        // The same request id 10085 is the one handleResult checks.
        RequestTask2 task = new RequestTask2(10085, param);
        ((BaseActivity)activity).addTask(task, activity, handler);
        // The progress dialog stays up until handleResult hides it.
        Utils.showDefaultProgressDialog(activity);

    }
    /**
     * 处理网络请求结果
     *
     * @param args
     *            消息内容
     */
    public void handleResult(Object... args) {
        // Done first for every reply, whatever its method or status, so a new purchase is possible
        // again.
        requesting = false;
        Utils.hideProgressDialog(activity);
        int method = (Integer) args[0];
        HashMap<?, ?> map = (HashMap<?, ?>) args[1];
        // The status entry must be present, because unboxing a null Integer throws
        // NullPointerException.
        int status = (Integer) map.get(ApiEndpoints.statusCodeKey);
        String msg = (String) map.get(ApiEndpoints.messageKey);
        if (method == 10085) {// 使用道具
            // Status -300 shows the recharge prompt with the server message and skips the refresh
            // broadcast.
            if (status == -300) {// 弹窗提示去充值
                showConfirmDialog(msg, activity.getString(R.string.get_money_free),
                        activity.getString(R.string.negative));
                return;
            }
            // Every other status, success or not, broadcasts the store refresh and toasts the
            // server message.
            activity.sendBroadcast(new Intent("com.alsania.refresh.stor"));
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

}
