/*
 * Lays out gifts as rows of four slots, one ListView row per group of four consecutive gifts.
 * getCount and setGifts work out the row count from the list size. getView fills row n from gifts
 * 4n to 4n+3 and hides the slots past the end of the list. Each filled slot opens showGiftDialog,
 * a dialog that only displays the gift's image, name, price and value lines.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.GiftInfo;
import com.alsania.view.DialogHelper;

import java.util.ArrayList;

public class GiftAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GiftInfo> gifts;
	private ImageLoader imageLoader;

	/**
	 * getCount recomputes this on every call, so the value setGifts stores is replaced before the
	 * list uses it.
	 */
	private int rowCount;

	public GiftAdapter(Context context, ArrayList<GiftInfo> gifts) {
		this.context = context;
		LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance(context);
		this.gifts = gifts;
	}

	@Override
	public int getCount() {
		// A null list is replaced by an empty one so later calls find a list; this call still
		// returns 0.
		if (null == gifts) {
			gifts = new ArrayList<GiftInfo>();
			return 0;
		}
		if (gifts != null) {
			// Fewer than four gifts still yields one row. From four on, a partial last row is
			// counted too; for example, 7 gifts give 2 rows.
			if (gifts.size() < 4) {
				// An empty list also lands here and gives one row, in which getView hides all four
				// slots.
				rowCount = 1;
			} else {
				rowCount = ((gifts.size() + 3) / 4);
			}
		}
		return rowCount;
	}

	@Override
	public GiftInfo getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GiftViewHolder giftViewHolder = null;
		if (null == convertView) {
			giftViewHolder = new GiftViewHolder();
			LayoutInflater mInflater = LayoutInflater.from(context);
			// Inflated against the parent without attaching it, so the ListView supplies the row's
			// layout params.
			convertView = mInflater.inflate(R.layout.person_gift_item, parent, false);

			LinearLayout gift_bg = (LinearLayout) convertView.findViewById(R.id.pserson_gift_bg);
			giftViewHolder.layout1 = (RelativeLayout) convertView.findViewById(R.id.rank_itme_layout1);
			giftViewHolder.image1 = (ImageView) convertView.findViewById(R.id.rank_itme_image1);
			giftViewHolder.num1 = (TextView) convertView.findViewById(R.id.rank_itme_num1);

			giftViewHolder.layout2 = (RelativeLayout) convertView.findViewById(R.id.rank_itme_layout2);
			giftViewHolder.image2 = (ImageView) convertView.findViewById(R.id.rank_itme_image2);
			giftViewHolder.num2 = (TextView) convertView.findViewById(R.id.rank_itme_num2);

			giftViewHolder.layout3 = (RelativeLayout) convertView.findViewById(R.id.rank_itme_layout3);
			giftViewHolder.image3 = (ImageView) convertView.findViewById(R.id.rank_itme_image3);
			giftViewHolder.num3 = (TextView) convertView.findViewById(R.id.rank_itme_num3);

			giftViewHolder.layout4 = (RelativeLayout) convertView.findViewById(R.id.rank_itme_layout4);
			giftViewHolder.image4 = (ImageView) convertView.findViewById(R.id.rank_itme_image4);
			giftViewHolder.num4 = (TextView) convertView.findViewById(R.id.rank_itme_num4);

			convertView.setTag(giftViewHolder);
		} else {
			giftViewHolder = (GiftViewHolder) convertView.getTag();
		}

		// i starts at this row's first gift and moves up by one per slot. For example, row 1 of
		// seven gifts uses indices 4, 5 and 6, and its fourth slot is hidden because index 7 is
		// past the end.
		int i = position * 4;
		GiftInfo gift;
		if (i < gifts.size()) {
			gift = gifts.get(i);
			// Each filled slot is made visible again, since a recycled row may have hidden it.
			giftViewHolder.layout1.setVisibility(View.VISIBLE);
			imageLoader.displayImage(gift.getImage(), giftViewHolder.image1);
			if (gift.getConsumerNum() == 0) {
				// The use count is shown followed by 次; a count of zero shows 0次.
				giftViewHolder.num1.setText("0次");
			} else {
				giftViewHolder.num1.setText(gift.getConsumerNum() + "次");
			}
			// A new GiftClickListener on each bind ties the slot to the gift it shows now, not one
			// from an earlier use of the row.
			giftViewHolder.layout1.setOnClickListener(new GiftClickListener(gift));
		} else {
			giftViewHolder.layout1.setVisibility(View.GONE);
		}

		i++;
		if (i < gifts.size()) {
			gift = gifts.get(i);
			giftViewHolder.layout2.setVisibility(View.VISIBLE);
			imageLoader.displayImage(gift.getImage(), giftViewHolder.image2);
			if (gift.getConsumerNum() == 0) {
				giftViewHolder.num2.setText("0次");
			} else {
				giftViewHolder.num2.setText(gift.getConsumerNum() + "次");
			}
			giftViewHolder.layout2.setOnClickListener(new GiftClickListener(gift));
		} else {
			giftViewHolder.layout2.setVisibility(View.GONE);
		}

		i++;
		if (i < gifts.size()) {
			gift = gifts.get(i);
			giftViewHolder.layout3.setVisibility(View.VISIBLE);
			imageLoader.displayImage(gift.getImage(), giftViewHolder.image3);
			if (gift.getConsumerNum() == 0) {
				giftViewHolder.num3.setText("0次");
			} else {
				giftViewHolder.num3.setText(gift.getConsumerNum() + "次");
			}
			giftViewHolder.layout3.setOnClickListener(new GiftClickListener(gift));
		} else {
			giftViewHolder.layout3.setVisibility(View.GONE);
		}

		i++;
		if (i < gifts.size()) {
			gift = gifts.get(i);
			giftViewHolder.layout4.setVisibility(View.VISIBLE);
			imageLoader.displayImage(gift.getImage(), giftViewHolder.image4);
			if (gift.getConsumerNum() == 0) {
				giftViewHolder.num4.setText("0次");
			} else {
				giftViewHolder.num4.setText(gift.getConsumerNum() + "次");
			}
			giftViewHolder.layout4.setOnClickListener(new GiftClickListener(gift));
		} else {
			giftViewHolder.layout4.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private class GiftClickListener implements View.OnClickListener {
		private GiftInfo gift;

		public GiftClickListener(GiftInfo gift) {
			this.gift = gift;
		}

		@Override
		public void onClick(View arg0) {
			showGiftDialog(gift);
		}
	}

	/**
	 * Builds show_prop_dialog and hides its gold, renewal and buy controls, so the dialog only
	 * displays. It writes three description lines: the price, the beauty_add string with the
	 * beauty value, and the wealth value. The close icon cancels through the same DialogHelper
	 * that showed the dialog.
	 */
	public void showGiftDialog(GiftInfo gift) {
		final DialogHelper dialogHelper = new DialogHelper();
		View view = View.inflate(context, R.layout.show_prop_dialog, null);
		ImageView iv_show_prop_pic = (ImageView) view.findViewById(R.id.iv_show_prop_pic);
		imageLoader.displayImage(gift.getImage(), iv_show_prop_pic);
		TextView tv_show_prop_name = (TextView) view.findViewById(R.id.tv_content);
		tv_show_prop_name.setText(gift.getName());
		TextView tv_show_prop_gold = (TextView) view.findViewById(R.id.tv_show_prop_gold);
		TextView tv_show_prop_renewals = (TextView) view.findViewById(R.id.tv_show_prop_renewals);
		tv_show_prop_gold.setVisibility(View.GONE);
		tv_show_prop_renewals.setVisibility(View.GONE);
		TextView show_prop_descrView = (TextView) view.findViewById(R.id.show_prop_descr);
		show_prop_descrView.setText("价格" + gift.getMoney() + "\n" + context.getString(R.string.beauty_add)
				+ gift.getBeautyValue() + "\n蜜金:" + gift.getWealthValue());
		show_prop_descrView.setGravity(Gravity.CENTER_HORIZONTAL);
		Button bt_buy = (Button) view.findViewById(R.id.bt_buy);
		bt_buy.setVisibility(View.GONE);

		view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogHelper.cancelIfShowing();
			}
		});
		dialogHelper.showDialogWithAnimation(context, view, 1.0F, Gravity.CENTER, R.style.anim_sclae_inout_style);
	}

	public void setGifts(ArrayList<GiftInfo> gifts) {
		this.gifts = gifts;
		if (null != gifts) {
			// Uses the same formula as getCount except that an empty list gives 0 here. Because it
			// does not call notifyDataSetChanged, the list redraws only when something else
			// refreshes it.
			if (gifts.size() > 0 && gifts.size() < 4) {
				rowCount = 1;
			} else {
				rowCount = ((gifts.size() + 3) / 4);
			}
		}
	}

	private class GiftViewHolder {
		RelativeLayout layout1;
		ImageView image1;
		TextView num1;
		RelativeLayout layout2;
		ImageView image2;
		TextView num2;
		RelativeLayout layout3;
		ImageView image3;
		TextView num3;
		RelativeLayout layout4;
		ImageView image4;
		TextView num4;
	}

}
