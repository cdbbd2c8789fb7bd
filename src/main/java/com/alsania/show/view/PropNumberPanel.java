/*
 * Uses the same tab-and-pager structure as the clothes shop. setPropData rebuilds equal-width tab
 * labels from the map keys, and selectTab hands the chosen list, with this panel, to a new
 * BeautifulNumPagerAdapter. confirmBuy opens a yes/no dialog and posts the purchase only on the
 * positive button. The confirmation appears only while the given DialogHelper is showing, so the
 * panel depends on that outer dialog being open.
 */
package com.alsania.show.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.q.m.adapter.BeautifulNumPagerAdapter;
import com.rendalio.ui.R;
import com.alsania.show.bean.ShowProp;
import com.alsania.view.DialogHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The treasure box's pretty-number shop: one tab per number group, numbers in pages of six. A
 * confirmed purchase goes to the presenter's handler as AudioShowPresenter.MSG_BUY_BEAUTY_NUMBER.
 */
public class PropNumberPanel {

    private final Activity activity;
    /**
     * The dialog the panel lives in; confirmBuy checks that it is showing before opening a
     * confirmation.
     */
    private final DialogHelper dialog;
    private final Handler handler;
    private final View rootView;
    private final LinearLayout tabLayout;
    private final ViewPager pager;
    private final TextView emptyText;
    /**
     * Never null, because null data is replaced by an empty map.
     */
    private LinkedHashMap<String, ArrayList<ShowProp>> propData = new LinkedHashMap<>();
    /**
     * Label text of the selected tab, or null when there are no tabs.
     */
    private String currentTab;

    public PropNumberPanel(Activity activity, DialogHelper dialog, Handler handler) {
        this.activity = activity;
        this.dialog = dialog;
        this.handler = handler;
        // Inflated without a parent; the caller places getView() itself.
        rootView = LayoutInflater.from(activity).inflate(R.layout.room_prop_panel, null);
        tabLayout = (LinearLayout) rootView.findViewById(R.id.ll_prop_tabs);
        pager = (ViewPager) rootView.findViewById(R.id.vp_prop_pages);
        emptyText = (TextView) rootView.findViewById(R.id.tv_prop_empty);
        emptyText.setText(R.string.room_prop_empty);
    }

    public View getView() {
        return rootView;
    }

    /** data: tab name to the numbers of that tab, in display order. */
    public void setPropData(LinkedHashMap data) {
        // Keys become label text through String.valueOf.
        propData = data == null ? new LinkedHashMap<String, ArrayList<ShowProp>>() : data;
        // Clears the old labels so repeated loads do not duplicate tabs.
        tabLayout.removeAllViews();
        for (Object key : propData.keySet()) {
            final String tab = String.valueOf(key);
            TextView tabView = new TextView(activity);
            tabView.setText(tab);
            tabView.setGravity(Gravity.CENTER);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
            // Zero width and weight 1 share the row evenly; for example, four tabs get a quarter
            // each.
            tabLayout.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // The tab shown before a reload stays selected when it is still there.
        if (currentTab == null || !propData.containsKey(currentTab)) {
            // When there is no previous tab or it is missing, the first key in insertion order is
            // chosen; an empty map gives null.
            currentTab = propData.isEmpty() ? null : String.valueOf(propData.keySet().iterator().next());
        }
        selectTab(currentTab);
    }

    private void selectTab(String tab) {
        currentTab = tab;
        // A null tab and a missing list both become an empty list, which shows the empty text.
        ArrayList<ShowProp> props = tab == null ? null : propData.get(tab);
        if (props == null) {
            props = new ArrayList<>();
        }
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View child = tabLayout.getChildAt(i);
            // The highlight goes to the label whose text equals the tab key.
            child.setSelected(((TextView) child).getText().toString().equals(tab));
        }
        emptyText.setVisibility(props.isEmpty() ? View.VISIBLE : View.GONE);
        // A fresh adapter is built on each switch from the chosen list and this panel.
        pager.setAdapter(new BeautifulNumPagerAdapter(activity, props, this));
    }

    public void confirmBuy(final ShowProp prop) {
        // Returns silently for a null number, a finishing activity, or an outer dialog that is
        // missing or closed.
        if (prop == null || activity.isFinishing() || dialog == null || !dialog.isShowing()) {
            return;
        }
        // Shows a message only, formatted with the price first and then the name; there is no
        // title and no description.
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.room_prop_buy_confirm, prop.price, prop.name))
                .setNegativeButton(R.string.negative, null)
                .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The ShowProp is the message object, and the handler carries out the
                        // purchase under MSG_BUY_BEAUTY_NUMBER.
                        handler.obtainMessage(AudioShowPresenter.MSG_BUY_BEAUTY_NUMBER, prop).sendToTarget();
                    }
                })
                .show();
    }
}
