/*
 * Lays out a gift list as rows of four cells, one list item per row, with row backgrounds forming
 * a top, middle and bottom frame. Row r shows gifts r*4 to r*4+3 from the shared list, and cells
 * past the list's end are hidden. The text shown depends on displayMode: mode 0 shows beauty
 * value, price and a VIP badge, while mode 1 shows price and a service time description. A tap on
 * a visible cell calls GiftActivity.onGiftClicked with the gift's absolute index and the gift, so
 * the adapter must be built with a GiftActivity as its context.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.GiftInfo;
import com.alsania.provider.FoxMessageDao;
import com.alsania.ui.GiftActivity;

import java.util.List;

public class GiftGridAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied: changes the caller makes to this list show on the next
	 * redraw, and getCount reads its size from here.
	 */
	private List<GiftInfo> gifts;

	private LayoutInflater inflater;
	ImageLoader imageLoader;
	private GiftActivity activity;
	/**
	 * Read in getView: 0 or 1 selects the text layout. setDisplayMode does not refresh, so rows
	 * already drawn keep the old mode until they are bound again.
	 */
	private int displayMode = 0;
	private FoxMessageDao provider;
	/**
	 * A quarter of the display width in pixels; a 1080 px wide display gives 270 px per cell.
	 */
	int itemWidth;

	/**
	 * Stores the given list itself and redraws. Passing null makes getCount return 0.
	 */
	public void updateGifts(List<GiftInfo> gifts) {
		this.gifts = gifts;
		this.notifyDataSetChanged();
	}

	public GiftGridAdapter(List<GiftInfo> gifts, Context context) {
		this.gifts = gifts;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(context);
		// A context that is not a GiftActivity fails this cast with a ClassCastException.
		this.activity = (GiftActivity) context;
		itemWidth = activity.getWindowManager().getDefaultDisplay().getWidth() / 4;
		provider = FoxMessageDao.getInstance();
	}

	public void setDisplayMode(int mode) {
		displayMode = mode;
	}

	@Override
	public int getCount() {
		// A null or empty list gives no rows at all, not even the top frame row.
		if (gifts == null || gifts.size() <= 0)
			return 0;
		// The count always includes one row past the last gift's row. For example, 8 gifts give
		// 8/4+1 = 3 rows (rows 0 and 1 full, row 2 empty). 9 gifts give 9/4+2 = 4 rows (row 2
		// holds gift 8, row 3 is empty).
		if (gifts.size() % 4 == 0) {
			return (gifts.size() / 4) + 1;
		} else {
			return (gifts.size() / 4) + 2;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index, not a GiftInfo, because a row holds up to four gifts.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder holder = null;
		if (convertView == null) {
			holder = new GiftViewHolder();
			convertView = inflater.inflate(R.layout.gift_list_item1, null);
			holder.container = (LinearLayout) convertView.findViewById(R.id.gift_list_item);
			holder.itemLayout1 = (RelativeLayout) convertView.findViewById(R.id.rl_gift_item_layout1);
			holder.giftImage1 = (ImageView) convertView.findViewById(R.id.iv_gift_image1);
			holder.vipImage1 = (ImageView) convertView.findViewById(R.id.iv_vip_image1);
			holder.nameText1 = (TextView) convertView.findViewById(R.id.tv_gift_nane_money1);
			holder.beautyText1 = (TextView) convertView.findViewById(R.id.tv_gift_beautyvalue1);
			holder.moneyText1 = (TextView) convertView.findViewById(R.id.tv_gift_moneyvalue1);

			holder.itemLayout2 = (RelativeLayout) convertView.findViewById(R.id.rl_gift_item_layout2);
			holder.giftImage2 = (ImageView) convertView.findViewById(R.id.iv_gift_image2);
			holder.vipImage2 = (ImageView) convertView.findViewById(R.id.iv_vip_image2);
			holder.nameText2 = (TextView) convertView.findViewById(R.id.tv_gift_nane_money2);
			holder.beautyText2 = (TextView) convertView.findViewById(R.id.tv_gift_beautyvalue2);
			holder.moneyText2 = (TextView) convertView.findViewById(R.id.tv_gift_moneyvalue2);

			holder.itemLayout3 = (RelativeLayout) convertView.findViewById(R.id.rl_gift_item_layout3);
			holder.giftImage3 = (ImageView) convertView.findViewById(R.id.iv_gift_image3);
			holder.vipImage3 = (ImageView) convertView.findViewById(R.id.iv_vip_image3);
			holder.nameText3 = (TextView) convertView.findViewById(R.id.tv_gift_nane_money3);
			holder.beautyText3 = (TextView) convertView.findViewById(R.id.tv_gift_beautyvalue3);
			holder.moneyText3 = (TextView) convertView.findViewById(R.id.tv_gift_moneyvalue3);

			holder.itemLayout4 = (RelativeLayout) convertView.findViewById(R.id.rl_gift_item_layout4);
			holder.giftImage4 = (ImageView) convertView.findViewById(R.id.iv_gift_image4);
			holder.vipImage4 = (ImageView) convertView.findViewById(R.id.iv_vip_image4);
			holder.nameText4 = (TextView) convertView.findViewById(R.id.tv_gift_nane_money4);
			holder.beautyText4 = (TextView) convertView.findViewById(R.id.tv_gift_beautyvalue4);
			holder.moneyText4 = (TextView) convertView.findViewById(R.id.tv_gift_moneyvalue4);

			// Set only when a row is inflated, since every recycled row keeps the same cell width.
			holder.itemLayout1.getLayoutParams().width = itemWidth;
			holder.itemLayout2.getLayoutParams().width = itemWidth;
			holder.itemLayout3.getLayoutParams().width = itemWidth;
			holder.itemLayout4.getLayoutParams().width = itemWidth;

			convertView.setTag(holder);
		} else {
			holder = (GiftViewHolder) convertView.getTag();
		}
		// Index of this row's first gift; the second to fourth cells use pos+1 to pos+3.
		int pos = position * 4;
		// Row 0 gets the top frame and the row at size/4+1 gets the bottom. With 9 gifts that is
		// row 3, the trailing empty row.
		if (position == 0)
			holder.container.setBackgroundResource(R.drawable.store_vip_top);
		else if (position == (gifts.size() / 4 + 1))
			holder.container.setBackgroundResource(R.drawable.store_vip_bottom);
		else
			holder.container.setBackgroundResource(R.drawable.store_vip_middle);
		// Each cell checks its own index against the size. A partial last row therefore shows only
		// its filled cells, and a recycled row hides cells it showed before.
		if (pos < gifts.size()) {
			GiftInfo info = gifts.get(pos);
			imageLoader.displayImage(info.getImage(), holder.giftImage1);
			if (displayMode == 0) {
				holder.nameText1.setText(info.getName());
				holder.beautyText1.setText(convertView.getResources().getString(R.string.beauty_add)
						+ info.getBeautyValue());
				holder.moneyText1.setVisibility(View.VISIBLE);
				holder.moneyText1.setText("" + info.getMoney());
				// A VIP level of 0 means no badge. Otherwise the badge URL for that level comes
				// from FoxMessageDao, and the badge is hidden again when a recycled cell shows a
				// gift without one.
				if (info.getVip_level() != 0) {
					holder.vipImage1.setVisibility(View.VISIBLE);
					imageLoader.displayImage(provider.getVipInfo(info.getVip_level(), 0),
							holder.vipImage1);
				} else {
					holder.vipImage1.setVisibility(View.GONE);
				}
			}
			else if (displayMode == 1) {
				// Mode 1 never shows the VIP badge. It puts the price in the beauty line and the
				// service time from desc1 in the money line.
				holder.vipImage1.setVisibility(View.GONE);
				holder.nameText1.setText(info.getName());
				holder.beautyText1.setText(" " + info.getMoney());
				holder.moneyText1.setVisibility(View.VISIBLE);
				holder.moneyText1.setText(convertView.getResources().getString(R.string.service_time_add)
						+ info.getDesc1());
			}
			holder.itemLayout1.setVisibility(View.VISIBLE);
			// A fresh listener on each bind ties the cell to its current gift and absolute index.
			holder.itemLayout1.setOnClickListener(new GiftClickListener(pos, info));
		} else {
			holder.itemLayout1.setVisibility(View.GONE);
		}
		// Second cell, bound the same way at index pos+1.
		if (pos + 1 < gifts.size()) {
			GiftInfo info = gifts.get(pos + 1);
			imageLoader.displayImage(info.getImage(), holder.giftImage2);
			if (displayMode == 0) {
				holder.nameText2.setText(info.getName());
				holder.beautyText2.setText(convertView.getResources().getString(R.string.beauty_add)
						+ info.getBeautyValue());
				holder.moneyText2.setVisibility(View.VISIBLE);
				holder.moneyText2.setText("" + info.getMoney());
				if (info.getVip_level() != 0) {
					holder.vipImage2.setVisibility(View.VISIBLE);
					imageLoader.displayImage(provider.getVipInfo(info.getVip_level(), 0),
							holder.vipImage2);
				} else {
					holder.vipImage2.setVisibility(View.GONE);
				}
			}
			else if (displayMode == 1) {
				holder.vipImage2.setVisibility(View.GONE);
				holder.nameText2.setText(info.getName());
				holder.beautyText2.setText(" " + info.getMoney());
				holder.moneyText2.setText(convertView.getResources().getString(R.string.service_time_add)
						+ info.getDesc1());
				holder.moneyText2.setVisibility(View.VISIBLE);
			}
			holder.itemLayout2.setVisibility(View.VISIBLE);
			holder.itemLayout2.setOnClickListener(new GiftClickListener(pos + 1, info));
		} else {
			holder.itemLayout2.setVisibility(View.GONE);
		}
		// Third cell, bound the same way at index pos+2.
		if (pos + 2 < gifts.size()) {
			GiftInfo info = gifts.get(pos + 2);
			imageLoader.displayImage(info.getImage(), holder.giftImage3);
			if (displayMode == 0) {
				holder.nameText3.setText(info.getName());
				holder.beautyText3.setText(convertView.getResources().getString(R.string.beauty_add)
						+ info.getBeautyValue());
				holder.moneyText3.setVisibility(View.VISIBLE);
				holder.moneyText3.setText("" + info.getMoney());
				if (info.getVip_level() != 0) {
					holder.vipImage3.setVisibility(View.VISIBLE);
					imageLoader.displayImage(provider.getVipInfo(info.getVip_level(), 0),
							holder.vipImage3);
				} else {
					holder.vipImage3.setVisibility(View.GONE);
				}
			}
			else if (displayMode == 1) {
				holder.vipImage3.setVisibility(View.GONE);
				holder.nameText3.setText(info.getName());
				holder.beautyText3.setText(" " + info.getMoney());
				holder.moneyText3.setVisibility(View.VISIBLE);
				holder.moneyText3.setText(convertView.getResources().getString(R.string.service_time_add)
						+ info.getDesc1());
			}
			holder.itemLayout3.setVisibility(View.VISIBLE);
			holder.itemLayout3.setOnClickListener(new GiftClickListener(pos + 2, info));
		} else {
			holder.itemLayout3.setVisibility(View.GONE);
		}
		// Fourth cell, bound the same way at index pos+3.
		if (pos + 3 < gifts.size()) {
			GiftInfo info = gifts.get(pos + 3);
			imageLoader.displayImage(info.getImage(), holder.giftImage4);
			if (displayMode == 0) {
				holder.nameText4.setText(info.getName());
				holder.beautyText4.setText(convertView.getResources().getString(R.string.beauty_add)
						+ info.getBeautyValue());
				holder.moneyText4.setVisibility(View.VISIBLE);
				holder.moneyText4.setText("" + info.getMoney());
				if (info.getVip_level() != 0) {
					holder.vipImage4.setVisibility(View.VISIBLE);
					imageLoader.displayImage(provider.getVipInfo(info.getVip_level(), 0),
							holder.vipImage4);
				} else {
					holder.vipImage4.setVisibility(View.GONE);
				}
			}
			else if (displayMode == 1) {
				holder.vipImage4.setVisibility(View.GONE);
				holder.nameText4.setText(info.getName());
				holder.beautyText4.setText(" " + info.getMoney());
				holder.moneyText4.setVisibility(View.VISIBLE);
				holder.moneyText4.setText(convertView.getResources().getString(R.string.service_time_add)
						+ info.getDesc1());
			}
			holder.itemLayout4.setVisibility(View.VISIBLE);
			holder.itemLayout4.setOnClickListener(new GiftClickListener(pos + 3, info));
		} else {
			holder.itemLayout4.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the row container plus six views for each of the four cells, looked up once per
	 * inflated row.
	 */
	private class GiftViewHolder {
		LinearLayout container;

		RelativeLayout itemLayout1;
		ImageView giftImage1;
		ImageView vipImage1;
		TextView nameText1;
		TextView beautyText1;
		TextView moneyText1;

		RelativeLayout itemLayout2;
		ImageView giftImage2;
		ImageView vipImage2;
		TextView nameText2;
		TextView beautyText2;
		TextView moneyText2;

		RelativeLayout itemLayout3;
		ImageView giftImage3;
		ImageView vipImage3;
		TextView nameText3;
		TextView beautyText3;
		TextView moneyText3;

		RelativeLayout itemLayout4;
		ImageView giftImage4;
		ImageView vipImage4;
		TextView nameText4;
		TextView beautyText4;
		TextView moneyText4;
	}

	/**
	 * Captures the index and gift at bind time, and onClick reports exactly those values to the
	 * activity.
	 */
	private class GiftClickListener implements View.OnClickListener {
		private int position;
		private GiftInfo gift;

		public GiftClickListener(int position, GiftInfo gift) {
			this.position = position;
			this.gift = gift;
		}

		@Override
		public void onClick(View v) {
			activity.onGiftClicked(position, gift);
		}
	}
}
