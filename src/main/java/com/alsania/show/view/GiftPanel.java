/*
 * Builds the clothes shop view once from the room_prop_panel layout and refills it each time
 * setPropData is called. It shows a row of equal-width tab labels, one per map key, and a pager
 * whose adapter gets the selected tab's list and this panel. The selected tab is remembered across
 * reloads, so a refresh keeps the user on the same category when that category still exists.
 * Purchases leave only through the handler given at construction; the panel keeps no record of
 * what was bought.
 */
package com.alsania.show.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.q.m.adapter.PropPagerAdapter;
import com.rendalio.ui.R;
import com.alsania.show.bean.ShowProp;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The treasure box's clothes shop: one tab per category, clothes in pages of eight. A tapped
 * piece shows its details; a confirmed purchase goes to the presenter's handler as
 * AudioShowPresenter.MSG_BUY_CLOTH.
 */
public class GiftPanel {

    private final Activity activity;
    private final Handler handler;
    private final View rootView;
    private final LinearLayout tabLayout;
    private final ViewPager pager;
    private final TextView emptyText;
    /**
     * Never null: it starts empty and setPropData replaces a null argument with an empty map, so
     * selectTab can call get without a check.
     */
    private LinkedHashMap<String, ArrayList<ShowProp>> propData = new LinkedHashMap<>();
    /**
     * Key of the selected tab as text; null only when there are no tabs.
     */
    private String currentTab;

    public GiftPanel(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        // Inflated with a null parent, so the caller must add getView() to a container itself.
        rootView = LayoutInflater.from(activity).inflate(R.layout.room_prop_panel, null);
        tabLayout = (LinearLayout) rootView.findViewById(R.id.ll_prop_tabs);
        pager = (ViewPager) rootView.findViewById(R.id.vp_prop_pages);
        emptyText = (TextView) rootView.findViewById(R.id.tv_prop_empty);
        emptyText.setText(R.string.room_prop_empty);
    }

    public View getView() {
        return rootView;
    }

    /** data: category name to the clothes of that category, in display order. */
    public void setPropData(LinkedHashMap data) {
        // The map is taken as given, and its keys are turned into label text with String.valueOf.
        propData = data == null ? new LinkedHashMap<String, ArrayList<ShowProp>>() : data;
        // Old labels are dropped first so that repeated calls do not pile up tabs.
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
            // Width 0 with weight 1 splits the row evenly; for example, three tabs each get a
            // third.
            tabLayout.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // Keeps the previous tab when the new data still has it. Otherwise it falls back to the
        // first key in insertion order, or to null for an empty map.
        if (currentTab == null || !propData.containsKey(currentTab)) {
            currentTab = propData.isEmpty() ? null : String.valueOf(propData.keySet().iterator().next());
        }
        selectTab(currentTab);
    }

    private void selectTab(String tab) {
        currentTab = tab;
        // A null tab and a key without a list both end in an empty list, which shows the empty
        // text and an empty pager.
        ArrayList<ShowProp> props = tab == null ? null : propData.get(tab);
        if (props == null) {
            props = new ArrayList<>();
        }
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View child = tabLayout.getChildAt(i);
            // Selection is matched by label text, so the highlighted label is the one whose text
            // equals the tab key.
            child.setSelected(((TextView) child).getText().toString().equals(tab));
        }
        emptyText.setVisibility(props.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter is built on every switch from the chosen list, and this panel is handed to
        // it along with the list.
        pager.setAdapter(new PropPagerAdapter(activity, props, this));
    }

    public void showPropDetailDialog(final ShowProp prop) {
        // Does nothing for a null piece or while the activity is finishing, so no dialog is opened
        // on a closing screen.
        if (prop == null || activity.isFinishing()) {
            return;
        }
        // The confirm text is formatted with the price first and then the name; a non-empty
        // description is put on its own line above it.
        String message = activity.getString(R.string.room_prop_buy_confirm, prop.price, prop.name);
        if (!TextUtils.isEmpty(prop.descr)) {
            message = prop.descr + "\n" + message;
        }
        new AlertDialog.Builder(activity)
                .setTitle(prop.name)
                .setMessage(message)
                .setNegativeButton(R.string.negative, null)
                .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The chosen ShowProp rides as the message object; the purchase itself
                        // happens wherever the handler processes MSG_BUY_CLOTH.
                        handler.obtainMessage(AudioShowPresenter.MSG_BUY_CLOTH, prop).sendToTarget();
                    }
                })
                .show();
    }
}
