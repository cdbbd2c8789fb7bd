/*
 * Shows gift packs as rows with the pack image and count, and opens a detail dialog when an image
 * is tapped. One shared click listener reads the pack from the tag that getView sets on each
 * image, sends a tracking event and calls showGiftDialog. A single footer loading view is built in
 * the constructor. While footerEnabled is true, getView returns that footer for the last position
 * in place of its pack, and setFooterProgress passes state changes to it. Only one DialogHelper is
 * kept, and a new one replaces any dialog still showing.
 */
package com.alsania.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.rendalio.ui.R;
import com.alsania.show.bean.ShowGiftPack;
import com.alsania.ui.BaseActivity;
import com.u.utils.DisplayUtils;
import com.alsania.view.DialogHelper;
import com.alsania.view.LoadingMoreView;

import java.util.ArrayList;

public class GiftPackAdapter extends BaseAdapter {
	private BaseActivity activity;
	/**
	 * Application context, used for the inflater, the image loader and dp conversion. Dialogs use
	 * the activity instead.
	 */
	private Context context;
	private ArrayList<ShowGiftPack> packs;
	private LoadingMoreView footerLoader;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DialogHelper dialog;
	/**
	 * Holder of the row bound most recently. It is shared across getView calls rather than kept
	 * per row.
	 */
	private GiftPackHolder currentHolder;
	private GiftPackClickListener clickListener = new GiftPackClickListener();
	private int screenWidth;
	private boolean footerEnabled = false;
	private View footerView;

	public GiftPackAdapter(BaseActivity activity, ArrayList<ShowGiftPack> packs) {
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.packs = packs;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(context);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels, used only so the footer spans the full width.
		screenWidth = dm.widthPixels;
		footerLoader = new LoadingMoreView(this.activity);
		footerView = footerLoader.createView();
		footerView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, AbsListView.LayoutParams.WRAP_CONTENT));
	}

	public boolean getFooterEnabled() {
		return footerEnabled;
	}

	/**
	 * Does nothing when there is no footer loader. Otherwise the status value is passed on as
	 * given.
	 */
	public void setFooterProgress(int status) {
		if (footerLoader != null) {
			footerLoader.setFooterState(status);
		}
	}

	/**
	 * Only changes the flag. The list shows the change the next time it redraws.
	 */
	public void setFooterEnabled(boolean footerEnabled) {
		this.footerEnabled = footerEnabled;
	}

	class GiftPackHolder {
		ImageView picView;
		TextView numView;
	}

	/**
	 * Dismisses any dialog still on screen first so that two never stack. It then fills a fresh
	 * layout with the pack's image, name, price, star value and diamond amount.
	 */
	public void showGiftDialog(final ShowGiftPack pack) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismissIfShowing();
		}
		dialog = new DialogHelper();
		View view = View.inflate(activity, R.layout.dialog_giftpacket_gift,
				null);
		ImageView iv_gift_packet = (ImageView) view
				.findViewById(R.id.iv_gift_packet);
		imageLoader.displayImage(pack.pic_url, iv_gift_packet);
		TextView tv_gift_name = (TextView) view.findViewById(R.id.tv_gift_name);
		TextView tv_gift_price_num = (TextView) view
				.findViewById(R.id.tv_gift_price_num);
		TextView tv_gift_star_value_num = (TextView) view
				.findViewById(R.id.tv_gift_star_value_num);
		TextView tv_jewel_num = (TextView) view
				.findViewById(R.id.tv_jewel_num);
		tv_gift_name.setText(pack.name + "");
		tv_gift_price_num.setText("  " + pack.price);
		tv_gift_star_value_num.setText("+" + pack.add_value);
		tv_jewel_num.setText("+" + pack.gift_diamond);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismissIfShowing();
				}
			}
		});
		// Shown centered, 219 dp wide converted to pixels for this screen, with wrap-content
		// height and the dialog style.
		dialog.showDialogWithStyle(
				activity,
				view,
				1f,
				Gravity.CENTER,
				DisplayUtils.dp2pxForContext(context, 219), ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog);
	}

	public class GiftPackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag is the pack that getView set on the image. A view with no pack tag is
			// ignored, so no event is sent for it.
			ShowGiftPack tag = (ShowGiftPack) v.getTag();
			if (null != tag) {
				Tracker tracker = Tracker
						.getInstance();
				TrackEventBuilder builder = TrackEventBuilder.create();
				builder.withCategory("TreasureBox");
				builder.withPage("GiftPage");
				builder.withAction("GiftList");
				builder.withEventType(EventType.Click);
				tracker.track(builder.build());
				showGiftDialog(tag);
			}
		}
	}

	@Override
	public int getCount() {
		if (packs != null) {
			return packs.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (packs != null) {
			return packs.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 启用底部加载时，最后一项显示加载视图
		if (footerEnabled && position == packs.size() - 1) {
			// For example, with 10 packs and the footer on, position 9 returns the footer and pack
			// 9 is not drawn.
			return footerView;
		}
		// The footer is not a row built here and carries no GiftPackHolder. When it comes back as
		// convertView, a fresh row is inflated instead of reusing it.
		if (convertView == null || (convertView != null && convertView == footerView)) {
			currentHolder = new GiftPackHolder();
			convertView = inflater.inflate(R.layout.item_gift_packet, null);
			currentHolder.picView = (ImageView) convertView.findViewById(R.id.iv_gift_packet_pic);
			currentHolder.numView = (TextView) convertView.findViewById(R.id.tv_gift_packet_num);
			convertView.setTag(currentHolder);
		} else {
			currentHolder = (GiftPackHolder) convertView.getTag();
		}
		ShowGiftPack pack = packs.get(position);
		// Reset to visible because a recycled row may have been hidden earlier for a null pack.
		convertView.setVisibility(View.VISIBLE);
		// A null pack keeps its slot but is drawn invisible, so the items after it do not shift.
		if (pack != null) {
			imageLoader.displayImage(pack.pic_url, currentHolder.picView);
			currentHolder.numView.setText("" + pack.num+"个");
			currentHolder.numView.setBackgroundResource(R.drawable.icon_giftpacket_gift_num);
			// GiftPackClickListener reads this tag to know which pack was tapped.
			currentHolder.picView.setTag(pack);
			currentHolder.picView.setOnClickListener(clickListener);
		} else {
			convertView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
