/*
 * Lists nearby users in a pull-to-refresh list, fetched in pages of 40 around the location read at
 * creation and limited by a gender filter. A header refresh resets paging and requests from index
 * 0, and scrolling to the last row while the list is moving requests the next page. Replies reach
 * handleResult through the handler; it appends the users, advances startIndex by the number
 * received, and sets hasMore when a full page arrived. A refresh asked for while a request is in
 * flight is deferred and reissued when that reply lands. The host's right navigation button opens
 * a bottom dialog to choose female, male or all, and each choice clears the list and refreshes.
 */
package com.alsania.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alsania.adapter.NearbyGridAdapter;
import com.rendalio.ui.R;
import com.alsania.domain.NearByUser;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.StorActivity;
import com.alsania.utils.AppLocation;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.LoadingMoreView;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearByFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {

    private ListView listView;
    private PullToRefreshView refreshView;
    private LoadingMoreView footerLoader;
    private View footerView;
    private NearbyGridAdapter adapter;
    private BaseActivity activity;
    private Context context;
    private List<NearByUser> users = new ArrayList<NearByUser>();
    /**
     * Last scroll state reported by the list; onScroll fetches only while this is not idle, so
     * calls made during layout don't start a load.
     */
    private int scrollState;
    /**
     * Cleared when a page comes back short or without a user list; requestUsers does nothing while
     * it is false.
     */
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Set when a refresh arrives during a load; handleResult then drops that reply and requests
     * again from index 0.
     */
    private boolean refreshPending = false;
    private int genderFilter = 3;// 1=男，2=女，3=全部
    private int startIndex = 0;// 读取数据起始编号
    private int pageSize = 40;// 一次读取数据最大数
    private double longitude;
    private double latitude;
    private Button rightButton;

    /**
     * The field is nulled in onDestroy, so messages delivered after that are dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            handleResult(msg.what, msg.obj, msg.arg1);
        }
    };

    /**
     * Nulls the handler and empties the list before the superclass runs, so late replies find no
     * handler.
     */
    @Override
    public void onDestroy() {
        handler = null;
        if (users != null) {
            users.clear();
            users = null;
        }
        super.onDestroy();
    }

    private void showLocationAlert() {
        Utils.createCustomDialog(activity, getString(R.string.prompt), getString(R.string.nearby_alert2), null, 0, getString(R.string.positive),
                getResources().getColor(R.color.custom_dialog_positive), null, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        // Location is read once here; every later request reuses these coordinates.
        AppLocation.update(activity);
        longitude = AppLocation.longitude;
        latitude = AppLocation.latitude;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refresh_layout, null, false);
        listView = (ListView) view.findViewById(R.id.lv_store_content);
        refreshView = (PullToRefreshView) view.findViewById(R.id.refresh_activity);
        refreshView.setOnHeaderRefreshListener(this);
        // The adapter shares the users list, so changes show after notifyDataSetChanged.
        adapter = new NearbyGridAdapter(activity, users);
        footerLoader = new LoadingMoreView(activity);
        footerView = footerLoader.createView();
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                NearByFragment.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 40 rows plus the footer give totalItemCount 41; with firstVisibleItem
                // 30 and 11 visible, 30+11-1 equals 41-1, so the footer is on screen and the next
                // page is requested.
                if (scrollState != SCROLL_STATE_IDLE) {
                    if ((firstVisibleItem + visibleItemCount
                            - 1) == (totalItemCount - 1)) {
                        if (hasMore) {
                            requestUsers();
                            footerLoader.setFooterState(1);
                        }
                    }
                }
            }
        });

        // The button lives in the activity's layout; onResume makes it visible again after other
        // screens hide it.
        rightButton = ((Button) activity.findViewById(R.id.btn_nav_right));
        rightButton.setText(R.string.select_gender_all);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        // Both coordinates at zero count as no location: the alert is shown and no list is loaded.
        // Otherwise a refresh starts after 200 ms through the handler.
        if (AppLocation.latitude == 0 && AppLocation.longitude == 0) {
            showLocationAlert();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.startHeaderRefresh();
                }
            }, 200);
        }
        return view;
    }

    /**
     * Sends request 10056 with the filter, start index, page size and coordinates; the loading
     * flag keeps a second request from going out.
     */
    private void requestUsers() {
        if (hasMore && !loading) {
            loading = true;
            HashMap<Object, Object> bundle = new HashMap<Object, Object>();
            bundle.put("type", genderFilter);
            bundle.put("startIndex", startIndex);
            bundle.put("recordNum", pageSize);
            bundle.put("longitude", longitude);
            bundle.put("latitude", latitude);

            RequestTask2 requestTask = new RequestTask2(10056, bundle);
            activity.addTask(requestTask, context, handler);
        }
    }

    private void finishRefresh() {
        refreshView.finishHeaderRefresh();
        // 8640000 ms is 2.4 hours; the store prompt shows on the first refresh ever (saved date 0)
        // or once that long has passed, and the date is then saved.
        if (System.currentTimeMillis() - AppPreferences.getNearByDate() > 8640000L
                || AppPreferences.getNearByDate() == 0) {
            showStoreDialog();
            AppPreferences.saveNearByDate();
        }
        // Footer state 0 marks more pages to load, 2 marks the end.
        if (hasMore) {
            footerLoader.setFooterState(0);
        } else {
            footerLoader.setFooterState(2);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A positive answer opens the store activity.
     */
    private void showStoreDialog() {
        Utils.createCustomDialog(activity, null, getString(R.string.nearby_alert), getString(R.string.negative),
                getResources().getColor(R.color.custom_dialog_negative), getString(R.string.positive),
                getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            Intent intent = new Intent(context.getApplicationContext(), StorActivity.class);
                            startActivity(intent);
                        }
                    }
                }, true);
    }

    /**
     * Paging resets before the in-flight check, so a deferred request also starts from index 0.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        startIndex = 0;
        hasMore = true;
        footerLoader.setFooterState(0);
        if (loading) {
            refreshPending = true;
            return;
        }
        requestUsers();
    }

    /**
     * Each dialog button carries the dialog helper in its tag so onClick can dismiss it.
     */
    public void showFilterDialog() {
        DialogHelper mHelper = new DialogHelper();
        View mRootView = LayoutInflater.from(context).inflate(R.layout.nearbyusers_dialog, null);
        Button femaleBtn = (Button) mRootView.findViewById(R.id.btn_one);
        Button maleBtn = (Button) mRootView.findViewById(R.id.btn_two);
        Button allBtn = (Button) mRootView.findViewById(R.id.btn_three);
        Button cancel = (Button) mRootView.findViewById(R.id.btn_cancel);
        mHelper.setCanceledOnTouchOutside(true);
        mHelper.showSimpleDialog(activity, mRootView, 1.0f, Gravity.BOTTOM);
        femaleBtn.setTag(mHelper);
        maleBtn.setTag(mHelper);
        allBtn.setTag(mHelper);
        cancel.setTag(mHelper);
        femaleBtn.setOnClickListener(this);
        maleBtn.setOnClickListener(this);
        allBtn.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    public void handleResult(Object... params) {
        // Loading clears before the attached check, so the fragment can request again after
        // reattaching.
        loading = false;
        if (!isAdded()) {
            return;
        }
        // The deferred path returns before finishRefresh, so the header keeps spinning until the
        // reissued reply arrives.
        if (refreshPending) {
            refreshPending = false;
            requestUsers();
            return;
        }
        final HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result != null) {
            Integer statusCode = (Integer) result.get(ApiEndpoints.statusCodeKey);
            String message = (String) result.get(ApiEndpoints.messageKey);
            if (statusCode == 0) {
                // Example: a first page of 40 leaves startIndex 40 and hasMore true; a next page
                // of 12 gives startIndex 52 and hasMore false.
                if (startIndex == 0) {
                    users.clear();
                }
                List<NearByUser> localUsers = (List<NearByUser>) result.get("users");
                if (localUsers != null) {
                    users.addAll(localUsers);
                    int len = localUsers.size();
                    if (len < pageSize) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    startIndex += localUsers.size();
                } else {
                    hasMore = false;
                }
            } else {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
        // Runs on success, on an error status and on a null map, so the header always stops here.
        finishRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        rightButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the dialog buttons carry a helper; the navigation button has none and only opens
        // the dialog.
        DialogHelper helper = null;
        if (v.getTag() != null && v.getTag() instanceof DialogHelper) {
            helper = (DialogHelper) v.getTag();
        }
        switch (v.getId()) {
            case R.id.btn_one:

                // The first dialog button filters to 2, which the field's comment marks as female.
                genderFilter = 2;
                users.clear();
                adapter.notifyDataSetChanged();
                rightButton.setText(R.string.select_gender_girl);
                helper.dismissIfShowing();
                refreshView.startHeaderRefresh();
                break;
            case R.id.btn_two:
                genderFilter = 1;
                users.clear();
                adapter.notifyDataSetChanged();
                rightButton.setText(R.string.select_gender_boy);
                helper.dismissIfShowing();
                refreshView.startHeaderRefresh();
                break;
            case R.id.btn_three:
                genderFilter = 3;
                users.clear();
                adapter.notifyDataSetChanged();
                rightButton.setText(R.string.select_gender_all);
                helper.dismissIfShowing();
                refreshView.startHeaderRefresh();
                break;
            case R.id.btn_cancel:
                helper.dismissIfShowing();
                break;
            case R.id.btn_nav_right:
                showFilterDialog();
                break;
        }
    }
}
