/*
 * Shows PropShallBean entries two to a list row, each cell with a rounded avatar, an optional
 * nickname and a pair of action texts. setProps replaces the list and refreshes, and getView maps
 * row n to entries 2n and 2n+1, filling each present half and hiding an absent one. Both action
 * texts in every cell carry the same caller-supplied click listener and have the cell's bean as
 * their tag, so the listener can find the entry from the clicked view. The mode fixed at
 * construction decides whether those actions are visible.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;

import java.util.List;

public class PropAdapter2 extends BaseAdapter {
	private Activity activity;
	private List<PropShallBean> propList;
	private View.OnClickListener clickListener;

	private ImageLoader imageLoader;
	/**
	 * Set only in the constructor; 1 shows the enter and cancel texts, and any other value hides
	 * them.
	 */
	private int mode;

	public PropAdapter2(Activity activity, int mode, View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		this.activity = activity;
		this.mode = mode;
		imageLoader = ImageLoader.getInstance(activity
				.getApplicationContext());

	}

	public void setProps(List<PropShallBean> propList) {
		this.propList = propList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rows are half the entry count, rounded up, so 7 entries give 4 rows. A null list gives
		// 0, so getView is not asked to read it.
		if (propList != null) {
			return propList.size() % 2 == 0 ? propList.size() / 2 : propList
					.size() / 2 + 1;

		} else {
			return 0;
		}
	}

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
		PropViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new PropViewHolder();
			convertView = View.inflate(activity.getApplicationContext(),
					R.layout.card_show_manage_list_item, null);
			viewHolder.rowLeft = (RelativeLayout) convertView
					.findViewById(R.id.rl_motoring1);
			viewHolder.iconLeft = (ImageView) convertView
					.findViewById(R.id.iv_card_motoring_icon1);
			viewHolder.userTagLeft = (ImageView) convertView
					.findViewById(R.id.tv_isuser_motoring1);
			viewHolder.nameLeft = (TextView) convertView
					.findViewById(R.id.rv_card_motoring_name1);
			viewHolder.enterLeft = (TextView) convertView
					.findViewById(R.id.user_card_motoring_use1);
			viewHolder.cancelLeft = (TextView) convertView
					.findViewById(R.id.user_card_motoring_cancleuser1);

			viewHolder.rowRight = (RelativeLayout) convertView
					.findViewById(R.id.rl_motoring2);
			viewHolder.iconRight = (ImageView) convertView
					.findViewById(R.id.iv_card_motoring_icon2);
			viewHolder.userTagRight = (ImageView) convertView
					.findViewById(R.id.tv_isuser_motoring2);
			viewHolder.nameRight = (TextView) convertView
					.findViewById(R.id.rv_card_motoring_name2);
			viewHolder.enterRight = (TextView) convertView
					.findViewById(R.id.user_card_motoring_use2);
			viewHolder.cancelRight = (TextView) convertView
					.findViewById(R.id.user_card_motoring_cancleuser2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PropViewHolder) convertView.getTag();
		}
		// Entries 2n and 2n+1 go to row n, so with 7 entries row 3 gets index 6 on the left and
		// index 7, which is out of range, on the right.
		int leftIndex = position * 2;
		int rightIndex = leftIndex + 1;
		if (leftIndex < propList.size()) {
			viewHolder.rowLeft.setVisibility(View.VISIBLE);
			PropShallBean propLeft = propList.get(leftIndex);
			
			// The label and user tag are set on every bind because a recycled row may arrive with
			// any earlier state.
			viewHolder.enterLeft.setText("进入房间");
			viewHolder.userTagLeft.setVisibility(View.VISIBLE);

			imageLoader.displayImage(propLeft.getAvatar(), viewHolder.iconLeft,
					new AvatarImageListener(viewHolder.iconLeft));
			
			// A null or empty nickname hides the name view instead of showing blank text.
			if(!TextUtils.isEmpty(propLeft.getNickname())){
				viewHolder.nameLeft.setVisibility(View.VISIBLE);
				viewHolder.nameLeft.setText(propLeft.getNickname());
			}else{
				viewHolder.nameLeft.setVisibility(View.GONE);
			}
			// The listener and tag are reset on each bind, so a recycled cell reports the entry it
			// now shows.
			viewHolder.enterLeft.setOnClickListener(clickListener);
			viewHolder.enterLeft.setTag(propLeft);
			viewHolder.cancelLeft.setOnClickListener(clickListener);
			viewHolder.cancelLeft.setTag(propLeft);
			
			if(this.mode == 1){
				viewHolder.enterLeft.setVisibility(View.VISIBLE);
				viewHolder.cancelLeft.setVisibility(View.VISIBLE);
			}else{
				viewHolder.enterLeft.setVisibility(View.GONE);
				viewHolder.cancelLeft.setVisibility(View.GONE);
			}
				
		} else {
			// INVISIBLE hides the cell but keeps its space in the row layout, unlike GONE.
			viewHolder.rowLeft.setVisibility(View.INVISIBLE);
		}
		if (rightIndex < propList.size()) {
			viewHolder.rowRight.setVisibility(View.VISIBLE);
			PropShallBean propRight = propList.get(rightIndex);
			
			viewHolder.enterRight.setText("进入房间");
			viewHolder.userTagRight.setVisibility(View.VISIBLE);

			imageLoader.displayImage(propRight.getAvatar(),
					viewHolder.iconRight,
					new AvatarImageListener(viewHolder.iconRight));
			if(!TextUtils.isEmpty(propRight.getNickname())){
				viewHolder.nameRight.setVisibility(View.VISIBLE);
				viewHolder.nameRight.setText(propRight.getNickname());
			}else{
				viewHolder.nameRight.setVisibility(View.GONE);
			}
			viewHolder.enterRight.setOnClickListener(clickListener);
			viewHolder.enterRight.setTag(propRight);
			viewHolder.cancelRight.setOnClickListener(clickListener);
			viewHolder.cancelRight.setTag(propRight);
			
			if(this.mode == 1){
				viewHolder.enterRight.setVisibility(View.VISIBLE);
				viewHolder.cancelRight.setVisibility(View.VISIBLE);
			}else{
				viewHolder.enterRight.setVisibility(View.GONE);
				viewHolder.cancelRight.setVisibility(View.GONE);
			}
		} else {
			// This is the right cell past the end of an odd-length list, hidden but still taking
			// its space.
			viewHolder.rowRight.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class PropViewHolder {
		RelativeLayout rowLeft;
		ImageView iconLeft;
		ImageView userTagLeft;
		TextView nameLeft;
		TextView enterLeft;
		TextView cancelLeft;

		RelativeLayout rowRight;
		ImageView iconRight;
		ImageView userTagRight;
		TextView nameRight;
		TextView enterRight;
		TextView cancelRight;
	}

	/**
	 * Rounds the loaded avatar with Utils.toRoundedBitmap before showing it, and a failed load
	 * leaves the view unchanged.
	 */
	private class AvatarImageListener implements ImageLoader.ImageListener {
		private ImageView imageView;

		public AvatarImageListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
			Bitmap bm = response.getBitmap();
			imageView.setImageBitmap(Utils.toRoundedBitmap(bm, 0));
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {

		}
	}
}
