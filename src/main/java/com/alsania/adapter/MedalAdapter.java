/*
 * Shows medals in a two-column list. Row p binds the medals at indices 2p and 2p+1 into the left
 * and right halves of card_show_medal_list_item, and a MedalHolder kept as the row's tag caches
 * the child views. setMedals replaces the list and the mode together, then refreshes the list.
 * Mode 1 shows a use button and a remaining-time field per medal, and passes taps on an obtained
 * medal's button to the caller's listener with the medal as tag. Mode 2 shows only a status badge
 * and sizes each half to a fifth of the screen height.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.show.bean.AnchorMedal;

import java.util.List;

public class MedalAdapter extends BaseAdapter {

	private Activity activity;
	private List<AnchorMedal> medals;
	/**
	 * A value of 1 gives the button-and-time layout and 2 gives the badge-only layout; any other
	 * value binds just the description, the icon and a cleared button listener.
	 */
	private int mode;
	private View.OnClickListener clickListener;
	private final int screenWidth;
	/**
	 * Built once from the screen width in the constructor and applied to every inflated row. The
	 * left half is 6 px narrower than half the screen and the right half is exactly half, so a
	 * 1080 px wide display gives 534 and 540 px.
	 */
	private final LinearLayout.LayoutParams leftParams, rightParams;
	private final ImageLoader imageLoader;

	public MedalAdapter(Activity activity, int mode,
			View.OnClickListener clickListener) {
		this.activity = activity;
		this.mode = mode;
		this.clickListener = clickListener;
		this.screenWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
		leftParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rightParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		leftParams.width = screenWidth / 2 - 6;
		rightParams.width = screenWidth / 2;
	}

	/**
	 * The mode changes together with the list, so the single refresh rebinds every row under the
	 * new mode.
	 */
	public void setMedals(List<AnchorMedal> medals, int mode) {
		this.mode = mode;
		this.medals = medals;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rounds up so an odd last medal still gets its own row: 7 medals give 3+1 = 4 rows. A
		// null list reports no rows, so getView is not asked to read it.
		if (medals != null) {
			if (medals.size() % 2 == 0) {
				return medals.size() / 2;
			} else {
				return medals.size() / 2 + 1;
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// A row holds two medals, so the position index stands in for the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		MedalHolder holder = null;
		// Child views are looked up and the half widths applied only when a row is inflated; a
		// recycled row already carries both through its tag and params.
		if (convertView == null) {
			holder = new MedalHolder();
			view = View.inflate(activity.getApplicationContext(),
					R.layout.card_show_medal_list_item, null);
			holder.layout1 = (RelativeLayout) view.findViewById(R.id.rl_motoring1);
			holder.iconImage1 = (ImageView) view.findViewById(R.id.iv_card_motoring_icon1);
			TextView effectiveText = (TextView) view.findViewById(R.id.rv_card_motoring_effective1);
			holder.useText1 = (TextView) view.findViewById(R.id.user_card_motoring_use1);
			holder.descText1 = (TextView) view.findViewById(R.id.tv_medal_gift_desc1);
			holder.adornText1 = (TextView) view.findViewById(R.id.iv_medal_adorn1);			
			holder.timeText1 = (TextView) view.findViewById(R.id.tv_medal_gift_time1);
			holder.timeLayout1 = (RelativeLayout) view.findViewById(R.id.rl_medal_time1);

			holder.layout2 = (RelativeLayout) view.findViewById(R.id.rl_motoring2);
			holder.iconImage2 = (ImageView) view.findViewById(R.id.iv_card_motoring_icon2);
			holder.iconImage2 = (ImageView) view.findViewById(R.id.iv_card_motoring_icon2);
			holder.useText2 = (TextView) view.findViewById(R.id.user_card_motoring_use2);
			holder.descText2 = (TextView) view.findViewById(R.id.tv_medal_gift_desc2);
			holder.adornText2 = (TextView) view.findViewById(R.id.iv_medal_adorn2);
			holder.timeText2 = (TextView) view.findViewById(R.id.tv_medal_gift_time2);
			holder.timeLayout2 = (RelativeLayout) view.findViewById(R.id.rl_medal_time2);			
			holder.layout1.setLayoutParams(leftParams);
			holder.layout2.setLayoutParams(rightParams);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (MedalHolder) view.getTag();
		}
		
		// For any row below getCount, 2p is below the list size, so the left half always binds a
		// medal.
		if (position * 2 < medals.size()) {
			holder.layout1.setVisibility(View.VISIBLE);
			AnchorMedal item = medals.get(position * 2);
			holder.descText1.setText(item.getDesc());
			// In mode 1, status 1 with indate above 0 shows indate as the time, plus either the
			// cancel-adorn button and the 佩戴中 badge (isShow 1) or the adorn button with the badge
			// hidden (isShow 0). Status 1 with indate 0 or less is shown as expired, and status 0
			// as not obtained; both use grey styling and hide the badge and the time area.
			if (mode == 1) {
				// These are made visible again first because the expired and not-obtained branches
				// hide them, and a recycled row may still be in that state.
				holder.timeLayout1.setVisibility(View.VISIBLE);
				holder.useText1.setVisibility(View.VISIBLE);
				if (item.getStatus() == 1) {
					if (item.getIndate() > 0) {
						if (item.getIsShow() == 1) {
							holder.useText1.setText(activity.getString(R.string.medal_cancel_adorn));
							holder.useText1.setTextColor(activity.getResources().getColor(R.color.medal_adorn));
							holder.useText1.setBackgroundResource(R.drawable.dotted_line_red);
							// The indate number is shown as plain text, e.g. 15 becomes "15".
							holder.timeText1.setText(""+item.getIndate());
							holder.timeText1.setTextColor(activity.getResources().getColor(R.color.medal_have_time));
							holder.adornText1.setVisibility(View.VISIBLE);
							holder.adornText1.setBackgroundResource(R.drawable.privilege_medal_adorn_icon);
							holder.adornText1.setText("佩戴中");
						} else if (item.getIsShow() == 0) {
							holder.useText1.setText(activity.getString(R.string.medal_adorn));
							holder.useText1.setTextColor(activity.getResources().getColor(R.color.color_purple_af));
							holder.useText1.setBackgroundResource(R.drawable.dotted_line_orange);
							holder.timeText1.setText(""+item.getIndate());
							holder.timeText1.setTextColor(activity.getResources().getColor(R.color.medal_have_time));
							holder.adornText1.setVisibility(View.INVISIBLE);
						}
					} else {
						holder.adornText1.setVisibility(View.INVISIBLE);
						holder.useText1.setText(activity.getString(R.string.medal_have_expired));
						holder.useText1.setTextColor(activity.getResources().getColor(R.color.no_medal));
						holder.useText1.setBackgroundResource(R.drawable.dotted_line_gray);
						holder.timeLayout1.setVisibility(View.INVISIBLE);
					}
				} else if (item.getStatus() == 0) {
					holder.useText1.setText(activity.getString(R.string.medal_not_get));
					holder.timeLayout1.setVisibility(View.INVISIBLE);
					holder.useText1.setTextColor(activity.getResources().getColor(R.color.no_medal));
					holder.useText1.setBackgroundResource(R.drawable.dotted_line_gray);
					holder.adornText1.setVisibility(View.INVISIBLE);
				}	
			} else if (mode == 2) {
				// The height is a fifth of the display height, e.g. 400 px on a screen 2000 px
				// tall.
				ViewGroup.LayoutParams layoutParams = holder.layout1.getLayoutParams(); 
				layoutParams.height = activity.getResources().getDisplayMetrics().heightPixels/5; 
				holder.layout1.setLayoutParams(layoutParams); 
				// Mode 2 removes the button and the time area and always shows the badge. The
				// badge has four states: 佩戴中 when worn, 已获得 when obtained but not worn, 已过期 when
				// indate has run out, and 未获得 when not obtained.
				holder.useText1.setVisibility(View.GONE);
				holder.timeLayout1.setVisibility(View.GONE);
				holder.adornText1.setVisibility(View.VISIBLE);
				if (item.getStatus() == 1) {
					if (item.getIndate() > 0) {
						if (item.getIsShow() == 1) {
							holder.adornText1.setBackgroundResource(R.drawable.privilege_medal_adorn_icon);
							holder.adornText1.setText("佩戴中");
						} else if (item.getIsShow() == 0) {
							holder.adornText1.setBackgroundResource(R.drawable.privilege_medal_adorn_haved_icon);
							holder.adornText1.setText("已获得");
						}
					} else {
						holder.adornText1.setBackgroundResource(R.drawable.privilege_medal_adorn_over_icon);
						holder.adornText1.setText("已过期");
					}
				} else if (item.getStatus() == 0) {
					holder.adornText1.setBackgroundResource(R.drawable.privilege_medal_adorn_no_have_icon);
					holder.adornText1.setText("未获得");
					holder.timeLayout1.setVisibility(View.GONE);
				}
			}
			// The icon loads in every mode, whatever the medal's status.
			imageLoader.displayImage(item.getMedalUrl(), holder.iconImage1);
			// The click listener and tag are set only for obtained medals in mode 1. Otherwise
			// they are cleared, so a recycled view does not keep the listener and tag from the
			// earlier binding.
			if (mode == 1 && item.getStatus() == 1) {
				holder.useText1.setOnClickListener(clickListener);
				holder.useText1.setTag(item);
			} else {
				holder.useText1.setOnClickListener(null);
				holder.useText1.setTag(null);
			}
		}
		// On the last row of an odd list there is no second medal: row 3 of 7 medals would need
		// index 7. Then the else branch sets the right half to GONE, so a recycled row does not
		// keep showing its previous medal.
		if (position * 2 + 1 < medals.size()) {
			holder.layout2.setVisibility(View.VISIBLE);
			AnchorMedal item = medals.get(position * 2 + 1);
			holder.descText2.setText(item.getDesc());
			// Follows the same mode 1 status rules as the left half, applied to the right half's
			// views.
			if (mode == 1) {
				holder.useText2.setVisibility(View.VISIBLE);
				holder.timeLayout2.setVisibility(View.VISIBLE);
				if (item.getStatus() == 1) {
					if (item.getIndate() > 0) {
						if (item.getIsShow() == 1) {
							holder.useText2.setText(activity.getString(R.string.medal_cancel_adorn));
							holder.useText2.setTextColor(activity.getResources().getColor(R.color.medal_adorn));
							holder.useText2.setBackgroundResource(R.drawable.dotted_line_red);
							holder.timeText2.setText(""+item.getIndate());
							holder.timeText2.setTextColor(activity.getResources().getColor(R.color.medal_have_time));
							holder.adornText2.setVisibility(View.VISIBLE);
							holder.adornText2.setBackgroundResource(R.drawable.privilege_medal_adorn_icon);
							holder.adornText2.setText("佩戴中");
						} else if (item.getIsShow() == 0) {
							holder.useText2.setText(activity.getString(R.string.medal_adorn));
							holder.useText2.setTextColor(activity.getResources().getColor(R.color.color_purple_af));
							holder.useText2.setBackgroundResource(R.drawable.dotted_line_orange);
							holder.timeText2.setText(""+item.getIndate());
							holder.timeText2.setTextColor(activity.getResources().getColor(R.color.medal_have_time));
							holder.adornText2.setVisibility(View.INVISIBLE);
						}
					} else {
						holder.adornText2.setVisibility(View.INVISIBLE);
						holder.useText2.setText(activity.getString(R.string.medal_have_expired));
						holder.useText2.setTextColor(activity.getResources().getColor(R.color.no_medal));
						holder.useText2.setBackgroundResource(R.drawable.dotted_line_gray);
						holder.timeLayout2.setVisibility(View.INVISIBLE);
					}
				} else if (item.getStatus() == 0) {
					holder.useText2.setText(activity.getString(R.string.medal_not_get));
					holder.timeLayout2.setVisibility(View.INVISIBLE);
					holder.useText2.setTextColor(activity.getResources().getColor(R.color.no_medal));
					holder.useText2.setBackgroundResource(R.drawable.dotted_line_gray);
					holder.adornText2.setVisibility(View.INVISIBLE);
				}	
			} else if (mode == 2) {
				ViewGroup.LayoutParams layoutParams = holder.layout2.getLayoutParams(); 
				layoutParams.height = activity.getResources().getDisplayMetrics().heightPixels/5; 
				holder.layout2.setLayoutParams(layoutParams); 
				holder.useText2.setVisibility(View.GONE);
				holder.timeLayout2.setVisibility(View.GONE);
				holder.adornText2.setVisibility(View.VISIBLE);
				if (item.getStatus() == 1) {
					if (item.getIndate() > 0) {
						if (item.getIsShow() == 1) {
							holder.adornText2.setBackgroundResource(R.drawable.privilege_medal_adorn_icon);
							holder.adornText2.setText("佩戴中");
						} else if (item.getIsShow() == 0) {
							holder.adornText2.setBackgroundResource(R.drawable.privilege_medal_adorn_haved_icon);
							holder.adornText2.setText("已获得");
						}
					} else {
						holder.adornText2.setBackgroundResource(R.drawable.privilege_medal_adorn_over_icon);
						holder.adornText2.setText("已过期");
					}
				} else if (item.getStatus() == 0) {
					holder.adornText2.setBackgroundResource(R.drawable.privilege_medal_adorn_no_have_icon);
					holder.adornText2.setText("未获得");
					holder.timeLayout2.setVisibility(View.GONE);
				}
			}
			imageLoader.displayImage(item.getMedalUrl(), holder.iconImage2);
			// Follows the same listener and tag rule as the left half.
			if (mode == 1 && item.getStatus() == 1) {
				holder.useText2.setOnClickListener(clickListener);
				holder.useText2.setTag(item);
			} else {
				holder.useText2.setOnClickListener(null);
				holder.useText2.setTag(null);
			}
		} else {
			holder.layout2.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Holds the child views of one row, with suffix 1 for the left half and 2 for the right, so
	 * getView does not search the view tree on every bind.
	 */
	private class MedalHolder {
		RelativeLayout layout1;
		ImageView iconImage1;
		TextView useText1;
		TextView descText1;
		TextView adornText1;
		TextView timeText1;
		RelativeLayout timeLayout1;
		RelativeLayout layout2;
		ImageView iconImage2;
		TextView useText2;
		TextView descText2;
		TextView adornText2;
		TextView timeText2;
		RelativeLayout timeLayout2;
	}

}
