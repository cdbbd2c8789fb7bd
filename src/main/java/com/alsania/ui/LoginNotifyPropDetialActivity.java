/*
 * Shows one prop's details and a list of people holding it, both loaded by a single tagged
 * request. onCreate reads admin_pid from the intent, builds the views in init, then starts a
 * header refresh. The pull-to-refresh listener resets startIndex and calls loadPropUsers, which
 * queues a RequestTask2 with tag 10086 unless a request is already in flight. The reply reaches
 * refresh, which clears the loading flag and drops replies with other tags. On a nonzero status it
 * shows the server message; otherwise it stores propInfo and propPersons, and bindPropInfo fills
 * the header and redraws the list. The buy buttons and the dialog callback read propInfo later, so
 * it is state shared across these handlers.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.PropInfo;
import com.alsania.domain.PropPerson;
import com.alsania.net.ApiEndpoints;
import com.alsania.provider.FoxMessageDao;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.HashMap;
import java.util.List;

/**
 * 道具详情
 *
 */
public class LoginNotifyPropDetialActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    private RelativeLayout detailLayout;
    private ImageView propImage;
    private ImageView vipImage;
    private TextView propNameText;
    private TextView propSellText;
    private TextView attentionText;
    private ListView usersList;

    private PullToRefreshView refreshView;
    /**
     * Decides the footer state in bindPropInfo: state 2 while more records are expected, state 0
     * otherwise. refresh recomputes it from each reply.
     */
    private boolean hasMore = true;
    /**
     * adminPid comes from the "admin_pid" extra. startIndex and recordNum are sent as start_index
     * and record_num on every load.
     */
    private int adminPid, startIndex, recordNum;
    /**
     * Set by loadPropUsers and cleared at the top of refresh, so only one request is queued at a
     * time and any reply, even a failed one, allows the next load.
     */
    private boolean loading = false;

    private PropInfo propInfo;
    private List<PropPerson> propPersons;

    private View footerView;
    private LoadingMoreView footerHelper;

    @Override
    public void init() {

        // Must be assigned here because onCreate calls startHeaderRefresh right after init.
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
        refreshView.setOnHeaderRefreshListener(this);
        TextView title_tv = (TextView) findViewById(R.id.tv_nav_title);
        title_tv.setText(R.string.product_info);

        Button backBtn = (Button) findViewById(R.id.btn_nav_left);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        detailLayout = (RelativeLayout) findViewById(R.id.rl_prop_detial);
        propImage = (ImageView) findViewById(R.id.iv_prop_image);
        vipImage = (ImageView) findViewById(R.id.iv_prop_vip);
        propNameText = (TextView) findViewById(R.id.tv_prop_name);
        propSellText = (TextView) findViewById(R.id.tv_prop_sell);
        attentionText = (TextView) findViewById(R.id.tv_attention_users);
        usersList = (ListView) findViewById(R.id.lv_prop_users);
        // The footer shows the loading-more state, which bindPropInfo switches after each reply.
        footerHelper = new LoadingMoreView(this);
        footerView = footerHelper.createView();
        usersList.addFooterView(footerView);
        usersList.setAdapter(usersAdapter);
        propNameText.setTextColor(getResources().getColor(R.color.ccapl_black));
        propSellText.setTextColor(getResources().getColor(R.color.ccapl_black));
        attentionText.setTextColor(getResources().getColor(R.color.ccapl_black));


    }

    /**
     * Assigned in onCreate after init. Its readers, getView and bindPropInfo, only run once data
     * has arrived.
     */
    ImageLoader imageLoader; // 图片加载器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prop_detial_login_notify);

        // Falls back to 0 when the extra is missing, and that 0 is then sent as admin_pid.
        adminPid = getIntent().getIntExtra("admin_pid", 0);
        UserInfoManager.loadLoginInfo(getApplicationContext());
        init();
        imageLoader = ImageLoader.getInstance(getApplicationContext());
        // Fires onHeaderRefresh, which performs the first load.
        refreshView.startHeaderRefresh();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the activity reloads from the first record, so stock counts changed
        // elsewhere show up.
        refreshView.startHeaderRefresh();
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
        // Cleared before the tag and status checks, so an early return cannot leave further loads
        // blocked.
        loading = false;
        ServiceRequestManager.unregisterActivity(this);
        refreshView.finishHeaderRefresh();

        // params[0] is the request tag and params[1] the parsed result map.
        Integer tag = (Integer) params[0];
        HashMap<String, Object> resultMap = (HashMap<String, Object>) params[1];
        int statusCode = (Integer) resultMap.get(ApiEndpoints.statusCodeKey);
        String message = (String) resultMap.get(ApiEndpoints.messageKey);

        // Only the tag used by loadPropUsers is handled here.
        if (tag != 10086) {
            return;
        }

        if (statusCode != 0) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            return;
        }

        propInfo = (PropInfo) resultMap.get("prop");

        propPersons = (List<PropPerson>) resultMap.get("persons");

        // Example: with recordNum 20, a reply of 20 persons keeps hasMore true, 15 persons sets it
        // false, and a null list sets it false.
        if (propPersons != null && propPersons.size() >= recordNum) {
            hasMore = true;
        } else {
            hasMore = false;
        }

        // The list is redrawn inside bindPropInfo, so a reply without "prop" stores new persons
        // but does not show them.
        if (propInfo != null) {
            bindPropInfo();
        }

    }

    /**
     * Row count follows propPersons: null gives 0 rows. Each row shows a person's avatar, name and
     * remaining amount, plus a buy button.
     */
    private BaseAdapter usersAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return propPersons == null ? 0 : propPersons.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserViewHolder holder;
            View view;

            // Inflates a row only when there is none to recycle, and keeps its child views in a
            // holder stored as the view tag.
            if (convertView == null) {
                holder = new UserViewHolder();
                view = View.inflate(getApplicationContext(), R.layout.prop_login_list_item, null);
                holder.avatarImage = (ImageView) view.findViewById(R.id.iv_prop_image);
                holder.nameText = (TextView) view.findViewById(R.id.tv_prop_name);
                holder.sellText = (TextView) view.findViewById(R.id.tv_prop_sell);
                holder.buyButton = (Button) view.findViewById(R.id.btn_buy);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (UserViewHolder) view.getTag();
            }

            final PropPerson propPerson = propPersons.get(position);
            imageLoader.displayImage(propPerson.getAvatar(), holder.avatarImage);
            // A new listener is attached on every bind, so a recycled row opens the card of the
            // person now shown, passing fuid as "id".
            holder.avatarImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), CardActivity.class);
                    intent.putExtra("id", propPerson.getFuid());
                    startActivity(intent);
                }
            });
            holder.nameText.setText(propPerson.getUsername());

            // Joins the label with the person's valid count and unit, for example label + 3 +
            // unit.
            holder.sellText.setText(getString(R.string.product_info_remain) + propPerson.getValid() + propPerson.getUnit());
            holder.buyButton.setOnClickListener(new BuyClickListener(propPerson.getFuid()));
            return view;
        }

        class UserViewHolder {
            ImageView avatarImage;
            TextView nameText;
            TextView sellText;
            Button buyButton;
        }
    };

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header refresh always restarts at the first record.
        startIndex = 0;
        loadPropUsers();
    }

    /**
     * 加载使用道具的用户列表
     */
    private void loadPropUsers() {
        if (!loading) {
            loading = true;
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("admin_pid", adminPid);
            params.put("start_index", startIndex);
            params.put("record_num", recordNum);

            // Passing this makes the reply come back through refresh.
            addTask(new RequestTask2(10086, params), this);
        }
    }

    /**
     * The buy button acts only when the viewer owns none of the prop; it then offers the no-prop
     * dialog.
     */
    private class BuyClickListener implements View.OnClickListener {
        public BuyClickListener(final int fuid) {

        }

        @Override
        public void onClick(View v) {
            if (propInfo.getOwn_num() <= 0) {
                showNoPropDialog();
            }
        }

    }

    /**
     * Opens the store page for the current propInfo, passed as "prop", whatever value isOk has.
     */
    private BooleanCallback noPropCallback = new BooleanCallback() {

        @Override
        public void onResult(boolean isOk) {
            Intent intent = new Intent(getApplicationContext(), StorePropDetialActivity.class);
            intent.putExtra("prop", propInfo);
            startActivity(intent);
        }
    };

    private void showNoPropDialog() {
        // The dialog has a message and a single positive button. Its result goes to
        // noPropCallback.
        Utils.createCustomDialog(this, null, getString(R.string.product_info_none), null, 0,
                getString(R.string.positive), getResources().getColor(R.color.custom_dialog_positive), noPropCallback, true);
    }

    private void bindPropInfo() {

        imageLoader.displayImage(propInfo.getImage(), propImage);
        propNameText.setText(propInfo.getName());
        // Shows the viewer's own count, for example label + 0 + unit when none is owned.
        propSellText.setText(getString(R.string.product_info_remain) + propInfo.getOwn_num() + getString(R.string.unit_a));
        detailLayout.setVisibility(View.VISIBLE);
        attentionText.setVisibility(View.VISIBLE);
        // The VIP badge loads only for a nonzero level; with level 0, vipImage is left untouched.
        if (propInfo.getVip_level() != 0) {
            imageLoader.displayImage(FoxMessageDao.getInstance().getVipInfo(propInfo.getVip_level(), 0), vipImage);
        }
        // Redraws the user rows from the propPersons stored in refresh.
        usersAdapter.notifyDataSetChanged();
        if (hasMore) {
            footerHelper.setFooterState(2);
        } else {
            footerHelper.setFooterState(0);
        }
    }
}
