/*
 * Shows a user's medals two to a list row, so the ListView sees half as many rows as there are
 * medals, rounded up. The constructor fixes shared layout params that split the screen width
 * between the left and right cells, and setMedals swaps both the list and the display mode before
 * refreshing. getView fills each half on its own. Mode 1 shows an action text and the remaining
 * time for each medal and wires the caller's click listener onto owned medals, while mode 2 shows
 * only a status badge in taller cells. Medal state is read from getStatus, getIndate and
 * getIsShow.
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
import com.alsania.show.bean.UserMedal;
import com.alsania.utils.LoginSettings;

import java.util.List;

public class MedalAdapter2 extends BaseAdapter {
	private Activity activity;
	private LinearLayout.LayoutParams rightParams;
	private LinearLayout.LayoutParams leftParams;
	private List<UserMedal> medals;
	private View.OnClickListener clickListener;
	private final ImageLoader imageLoader;
	private final int screenWidth;
	/**
	 * 1 or 2 selects the layout variant in getView. With any other value, a cell gets only its
	 * description and icon, and its listener and tag are cleared.
	 */
	private int mode;

	public MedalAdapter2(Activity activity, int mode,
			View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		this.activity = activity;
		this.mode = mode;

		LoginSettings.getInstance();
		// The screen width is read once here, so both cell widths stay fixed for the life of the
		// adapter.
		screenWidth = this.activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
		// These two params objects are shared by every inflated row, so any later change to one,
		// such as the height set in mode 2, reaches that cell on all rows.
		leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The left cell gets half the width minus 6 pixels and the right cell the full half; a
		// 1080 px screen gives 534 and 540.
		leftParams.width = screenWidth / 2 - 6;
		rightParams.width = screenWidth / 2;

	}

	/**
	 * The mode can change here along with the data, and notifyDataSetChanged makes every visible
	 * row rebind under the new mode.
	 */
	public void setMedals(List<UserMedal> medals, int mode) {
		this.mode = mode;
		this.medals = medals;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Two medals go in each row, rounded up: 5 medals give 2 full rows plus one row with only
		// a left cell, so 3 rows, while 4 give 2. A null list gives 0, which also keeps getView
		// from reading a null list.
		if (medals != null) {
			return medals.size() % 2 == 0 ? medals.size() / 2
					: medals.size() / 2 + 1;

		} else {
			return 0;
		}
	}

	/**
	 * Returns the row position itself rather than a medal. The medal for a tapped action is found
	 * in the tag set on its action text.
	 */
	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MedalViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new MedalViewHolder();
			// The row is inflated without a parent, so the XML root's layout params are not
			// applied. The shared params set at the end of this block give each cell its width.
			convertView = View.inflate(activity.getApplicationContext(),
					R.layout.card_show_medal_list_item, null);
			viewHolder.rowLeft = (RelativeLayout) convertView
					.findViewById(R.id.rl_motoring1);
			viewHolder.iconLeft = (ImageView) convertView
					.findViewById(R.id.iv_card_motoring_icon1);

			viewHolder.useTextLeft = (TextView) convertView
					.findViewById(R.id.user_card_motoring_use1);
			viewHolder.descLeft = (TextView) convertView
					.findViewById(R.id.tv_medal_gift_desc1);
			viewHolder.adornLeft = (TextView) convertView
					.findViewById(R.id.iv_medal_adorn1);
			viewHolder.timeLeft = (TextView) convertView
					.findViewById(R.id.tv_medal_gift_time1);
			viewHolder.timeLayoutLeft = (RelativeLayout) convertView
					.findViewById(R.id.rl_medal_time1);

			viewHolder.rowRight = (RelativeLayout) convertView
					.findViewById(R.id.rl_motoring2);
			viewHolder.iconRight = (ImageView) convertView
					.findViewById(R.id.iv_card_motoring_icon2);
			viewHolder.iconRight = (ImageView) convertView
					.findViewById(R.id.iv_card_motoring_icon2);
			viewHolder.useTextRight = (TextView) convertView
					.findViewById(R.id.user_card_motoring_use2);
			viewHolder.descRight = (TextView) convertView
					.findViewById(R.id.tv_medal_gift_desc2);
			viewHolder.adornRight = (TextView) convertView
					.findViewById(R.id.iv_medal_adorn2);
			viewHolder.timeRight = (TextView) convertView
					.findViewById(R.id.tv_medal_gift_time2);
			viewHolder.timeLayoutRight = (RelativeLayout) convertView
					.findViewById(R.id.rl_medal_time2);
			viewHolder.rowLeft.setLayoutParams(leftParams);
			viewHolder.rowRight.setLayoutParams(rightParams);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MedalViewHolder) convertView.getTag();
		}
		// Row n covers medals 2n and 2n+1, so row 2 maps to indexes 4 and 5. Because getCount
		// rounds up, the left index is always in range and only the right one can run past the
		// end.
		int leftIndex = position * 2;
		int rightIndex = leftIndex + 1;
		if (leftIndex < medals.size()) {
			viewHolder.rowLeft.setVisibility(View.VISIBLE);
			UserMedal medalLeft = medals.get(leftIndex);
			viewHolder.descLeft.setText(medalLeft.getDesc());
			// In mode 1 the time area and action text are shown. For owned medals (status 1), a
			// positive indate means still valid, and isShow then picks the worn style (cancel
			// text, red frame, badge shown) or the unworn style (wear text, orange frame, badge
			// hidden). An indate of zero or below is treated as expired, with a grey frame and the
			// time area hidden. Status 0 shows the not-obtained text in grey.
			if (mode == 1) {
				viewHolder.timeLayoutLeft.setVisibility(View.VISIBLE);
				viewHolder.useTextLeft.setVisibility(View.VISIBLE);
				if (medalLeft.getStatus() == 1) {
					if (medalLeft.getIndate() > 0) {
						if (medalLeft.getIsShow() == 1) {// 佩戴中
							viewHolder.useTextLeft
									.setText(activity
											.getString(R.string.medal_cancel_adorn));
							viewHolder.useTextLeft.setTextColor(activity
									.getResources().getColor(
											R.color.medal_adorn));
							viewHolder.useTextLeft
									.setBackgroundResource(R.drawable.dotted_line_red);
							// Concatenation turns the indate number into text, so setText shows
							// the digits instead of treating the int as a resource id.
							viewHolder.timeLeft.setText("" + medalLeft.getIndate());
							viewHolder.timeLeft.setTextColor(activity
									.getResources().getColor(
											R.color.medal_have_time));

							viewHolder.adornLeft.setVisibility(View.VISIBLE);
							viewHolder.adornLeft
									.setBackgroundResource(R.drawable.privilege_medal_adorn_icon);
							viewHolder.adornLeft.setText("佩戴中");
						} else if (medalLeft.getIsShow() == 0) {// 未佩戴
							viewHolder.useTextLeft
									.setText(activity
											.getString(R.string.medal_adorn));
							viewHolder.useTextLeft
									.setTextColor(activity
											.getResources()
											.getColor(R.color.color_purple_af));
							viewHolder.useTextLeft
									.setBackgroundResource(R.drawable.dotted_line_orange);
							viewHolder.timeLeft.setText("" + medalLeft.getIndate());
							viewHolder.timeLeft.setTextColor(activity
									.getResources().getColor(
											R.color.medal_have_time));
							viewHolder.adornLeft.setVisibility(View.INVISIBLE);
						}

					} else {// 已过期
						viewHolder.adornLeft.setVisibility(View.INVISIBLE);
						viewHolder.useTextLeft
								.setText(activity
										.getString(R.string.medal_have_expired));
						viewHolder.useTextLeft.setTextColor(activity
								.getResources().getColor(R.color.no_medal));
						viewHolder.useTextLeft
								.setBackgroundResource(R.drawable.dotted_line_gray);
						viewHolder.timeLayoutLeft.setVisibility(View.INVISIBLE);
					}

				} else if (medalLeft.getStatus() == 0) {// 未获得
					viewHolder.useTextLeft
							.setText(activity.getString(R.string.medal_not_get));
					viewHolder.timeLayoutLeft.setVisibility(View.INVISIBLE);
					viewHolder.useTextLeft.setTextColor(activity
							.getResources().getColor(R.color.no_medal));
					viewHolder.useTextLeft
							.setBackgroundResource(R.drawable.dotted_line_gray);
					viewHolder.adornLeft.setVisibility(View.INVISIBLE);
				}

			} else if (mode == 2) {
				// In mode 2 each left cell is set to a fifth of the screen height, so 1920 px
				// gives 384. This params object is the shared leftParams, so the height applies to
				// every row's left cell. The action text and time area are hidden, and only the
				// badge text and background show the status.
				ViewGroup.LayoutParams params = viewHolder.rowLeft
						.getLayoutParams();

				params.height = activity.getResources().getDisplayMetrics().heightPixels / 5;
				viewHolder.rowLeft.setLayoutParams(params);

				viewHolder.useTextLeft.setVisibility(View.GONE);
				viewHolder.timeLayoutLeft.setVisibility(View.GONE);
				viewHolder.adornLeft.setVisibility(View.VISIBLE);

				if (medalLeft.getStatus() == 1) {
					if (medalLeft.getIndate() > 0) {
						if (medalLeft.getIsShow() == 1) {// 佩戴中

							viewHolder.adornLeft
									.setBackgroundResource(R.drawable.privilege_medal_adorn_icon);
							viewHolder.adornLeft.setText("佩戴中");
						} else if (medalLeft.getIsShow() == 0) {// 未佩戴
							viewHolder.adornLeft
									.setBackgroundResource(R.drawable.privilege_medal_adorn_haved_icon);
							viewHolder.adornLeft.setText("已获得");
						}

					} else {// 已过期

						viewHolder.adornLeft
								.setBackgroundResource(R.drawable.privilege_medal_adorn_over_icon);
						viewHolder.adornLeft.setText("已过期");
					}

				} else if (medalLeft.getStatus() == 0) {// 未获得
					viewHolder.adornLeft
							.setBackgroundResource(R.drawable.privilege_medal_adorn_no_have_icon);
					viewHolder.adornLeft.setText("未获得");
					viewHolder.timeLayoutLeft.setVisibility(View.GONE);
				}

			}

			// The icon is requested on every bind, whatever the mode, so a recycled cell is
			// pointed at the current medal's image.
			imageLoader.displayImage(medalLeft.getMedalUrl(),
					viewHolder.iconLeft);
			// Only owned medals in mode 1 get a click listener. The tag carries the medal to the
			// listener, which reads it from the view. Otherwise both are cleared so a recycled
			// view keeps neither.
			if(mode == 1 && medalLeft.getStatus() == 1){
				viewHolder.useTextLeft.setOnClickListener(clickListener);
				viewHolder.useTextLeft.setTag(medalLeft);
			} else {
				viewHolder.useTextLeft.setOnClickListener(null);
				viewHolder.useTextLeft.setTag(null);
			}
			
		}
		// The right half repeats the left-half rules with the right-side views.
		if (rightIndex < medals.size()) {

			viewHolder.rowRight.setVisibility(View.VISIBLE);

			UserMedal medalRight = medals.get(rightIndex);
			viewHolder.descRight.setText(medalRight.getDesc());
			if (mode == 1) {
				viewHolder.useTextRight.setVisibility(View.VISIBLE);
				viewHolder.timeLayoutRight.setVisibility(View.VISIBLE);
				if (medalRight.getStatus() == 1) {
					if (medalRight.getIndate() > 0) {
						if (medalRight.getIsShow() == 1) {// 佩戴中
							viewHolder.useTextRight
									.setText(activity
											.getString(R.string.medal_cancel_adorn));
							viewHolder.useTextRight.setTextColor(activity
									.getResources().getColor(
											R.color.medal_adorn));
							viewHolder.useTextRight
									.setBackgroundResource(R.drawable.dotted_line_red);
							viewHolder.timeRight.setText("" + medalRight.getIndate());
							viewHolder.timeRight.setTextColor(activity
									.getResources().getColor(
											R.color.medal_have_time));

							viewHolder.adornRight.setVisibility(View.VISIBLE);
							viewHolder.adornRight
									.setBackgroundResource(R.drawable.privilege_medal_adorn_icon);
							viewHolder.adornRight.setText("佩戴中");
						} else if (medalRight.getIsShow() == 0) {// 未佩戴
							viewHolder.useTextRight
									.setText(activity
											.getString(R.string.medal_adorn));
							viewHolder.useTextRight
									.setTextColor(activity
											.getResources()
											.getColor(R.color.color_purple_af));
							viewHolder.useTextRight
									.setBackgroundResource(R.drawable.dotted_line_orange);
							viewHolder.timeRight
									.setText("" + medalRight.getIndate());
							viewHolder.timeRight.setTextColor(activity
									.getResources().getColor(
											R.color.medal_have_time));

							viewHolder.adornRight.setVisibility(View.INVISIBLE);
						}

					} else {// 已过期
						viewHolder.adornRight.setVisibility(View.INVISIBLE);
						viewHolder.useTextRight
								.setText(activity
										.getString(R.string.medal_have_expired));
						viewHolder.useTextRight.setTextColor(activity
								.getResources().getColor(R.color.no_medal));
						viewHolder.useTextRight
								.setBackgroundResource(R.drawable.dotted_line_gray);

						viewHolder.timeLayoutRight
								.setVisibility(View.INVISIBLE);
					}

				} else if (medalRight.getStatus() == 0) {// 未获得
					viewHolder.useTextRight
							.setText(activity.getString(R.string.medal_not_get));
					viewHolder.timeLayoutRight.setVisibility(View.INVISIBLE);
					viewHolder.useTextRight.setTextColor(activity
							.getResources().getColor(R.color.no_medal));
					viewHolder.useTextRight
							.setBackgroundResource(R.drawable.dotted_line_gray);
					viewHolder.adornRight.setVisibility(View.INVISIBLE);
				}

			} else if (mode == 2) {

				ViewGroup.LayoutParams params = viewHolder.rowRight
						.getLayoutParams();

				params.height = activity.getResources().getDisplayMetrics().heightPixels / 5;
				viewHolder.rowRight.setLayoutParams(params);

				viewHolder.useTextRight.setVisibility(View.GONE);
				viewHolder.timeLayoutRight.setVisibility(View.GONE);
				viewHolder.adornRight.setVisibility(View.VISIBLE);

				if (medalRight.getStatus() == 1) {
					if (medalRight.getIndate() > 0) {
						if (medalRight.getIsShow() == 1) {// 佩戴中

							viewHolder.adornRight
									.setBackgroundResource(R.drawable.privilege_medal_adorn_icon);
							viewHolder.adornRight.setText("佩戴中");
						} else if (medalRight.getIsShow() == 0) {// 未佩戴
							viewHolder.adornRight
									.setBackgroundResource(R.drawable.privilege_medal_adorn_haved_icon);
							viewHolder.adornRight.setText("已获得");
						}

					} else {// 已过期

						viewHolder.adornRight
								.setBackgroundResource(R.drawable.privilege_medal_adorn_over_icon);
						viewHolder.adornRight.setText("已过期");
					}

				} else if (medalRight.getStatus() == 0) {// 未获得
					viewHolder.adornRight
							.setBackgroundResource(R.drawable.privilege_medal_adorn_no_have_icon);
					viewHolder.adornRight.setText("未获得");
					viewHolder.timeLayoutRight.setVisibility(View.GONE);
				}

			}

			imageLoader.displayImage(medalRight.getMedalUrl(),
					viewHolder.iconRight);
			// The same rule as for the left cell applies: the listener and tag are set only for
			// owned medals in mode 1 and cleared otherwise.
			if(mode == 1 && medalRight.getStatus() == 1){
				viewHolder.useTextRight.setOnClickListener(clickListener);
				viewHolder.useTextRight.setTag(medalRight);
			} else {
				viewHolder.useTextRight.setOnClickListener(null);
				viewHolder.useTextRight.setTag(null);
			}

		} else {
			// Past the end of an odd-length list the right cell is removed with GONE, while the
			// left cell keeps its fixed width from leftParams.
			viewHolder.rowRight.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches one row's child views, one set for each half, so recycled rows skip findViewById.
	 */
	private class MedalViewHolder {
		RelativeLayout rowLeft;
		ImageView iconLeft;
		TextView useTextLeft;
		TextView descLeft;
		TextView adornLeft;
		TextView timeLeft;
		RelativeLayout timeLayoutLeft;
		RelativeLayout rowRight;
		ImageView iconRight;
		TextView useTextRight;
		TextView descRight;
		TextView adornRight;
		TextView timeRight;
		RelativeLayout timeLayoutRight;
	}
}
