/*
 * Shows a list of PropShallBean cards two per row, in one of two layouts chosen by layoutType.
 * setBeans supplies the list and triggers a redraw. getCount works out the row count, and getView
 * fills the left card from index i*2 and the right card from i*2+1. Layout 1 makes rows taller and
 * shows a cancel control on each card; any other value uses shorter rows without that control.
 * Every cancel control uses the one listener passed to the constructor, and each card's bean is
 * attached as that control's tag.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.show.bean.PropShallBean;
import com.u.utils.DisplayUtils;
import com.alsania.utils.LoginSettings;

import java.util.List;

public class VipCardAdapter extends BaseAdapter{
	private Activity activity;
	private List<PropShallBean> beans;
	/**
	 * Only the value 1 is checked; every other value takes the path without the cancel control.
	 */
	private int layoutType; //1.可取消，2.不可取消
	private ImageLoader imageLoader;
	private View.OnClickListener clickListener;

	public VipCardAdapter(Activity activity, int layoutType, View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		this.activity = activity;
		this.layoutType = layoutType;
		LoginSettings.getInstance();
		activity.getWindowManager().getDefaultDisplay().getWidth();
		imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
	}

	/**
	 * beans stays null until this is called, and getCount reports zero rows until then.
	 */
	public void setBeans(List<PropShallBean> beans) {
		this.beans = beans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rounds up: 5 beans give 3 rows and 4 give 2. When the count is odd, the last row holds
		// only a left card.
		if (beans != null) {
			// 每行两张卡片
			int num = beans.size() % 2;
			if (num == 0) {
				return beans.size() / 2;
			} else {
				return beans.size() / 2 + 1;
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		View view;
		CardViewHolder holder;
		if (convertView == null) {
			holder = new CardViewHolder();
			view = View.inflate(activity.getApplicationContext(), R.layout.card_show_vip_list_item, null);
			holder.rowLayout1 = (RelativeLayout) view.findViewById(R.id.rl_motoring1);
			holder.icon1 = (ImageView) view.findViewById(R.id.iv_card_motoring_icon1);
			holder.name1 = (TextView) view.findViewById(R.id.rv_card_motoring_name1);
			holder.effective1 = (TextView) view.findViewById(R.id.rv_card_motoring_effective1);
			// 取消使用
			holder.cancelUser1 = (TextView) view.findViewById(R.id.user_card_motoring_cancleuser1);
			holder.rowLayout2 = (RelativeLayout) view.findViewById(R.id.rl_motoring2);
			holder.icon2 = (ImageView) view.findViewById(R.id.iv_card_motoring_icon2);
			holder.name2 = (TextView) view.findViewById(R.id.rv_card_motoring_name2);
			holder.effective2 = (TextView) view.findViewById(R.id.rv_card_motoring_effective2);
			// 取消使用
			holder.cancelUser2 = (TextView) view.findViewById(R.id.user_card_motoring_cancleuser2);
			// Row heights depend on layoutType and are set only at inflate time: 155 dp with the
			// cancel control and 115 dp without it, converted to pixels for this activity.
			if (layoutType == 1) {
				holder.rowLayout1.getLayoutParams().height = DisplayUtils.dp2pxForContext(activity, 155.0F);
				holder.rowLayout2.getLayoutParams().height = DisplayUtils.dp2pxForContext(activity, 155.0F);
			} else {
				holder.rowLayout1.getLayoutParams().height = DisplayUtils.dp2pxForContext(activity, 115.0F);
				holder.rowLayout2.getLayoutParams().height = DisplayUtils.dp2pxForContext(activity, 115.0F);
			}
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (CardViewHolder) view.getTag();
		}

		// Index of the left card; row 2 shows beans 4 and 5.
		int index = i * 2;
		if (index < beans.size()) {
			holder.rowLayout1.setVisibility(View.VISIBLE);
			PropShallBean bean = beans.get(index);
			imageLoader.displayImage(bean.getV_url(), holder.icon1);
			if (!TextUtils.isEmpty(bean.getName())) {
				holder.name1.setVisibility(View.VISIBLE);
				holder.name1.setText(bean.getName());
			} else {
				holder.name1.setVisibility(View.GONE);
			}
			// The validity line appears only when the remaining day count is positive. The number
			// and the day unit get separate font colors.
			if (bean.getLeft() > 0) {
				holder.effective1.setVisibility(View.VISIBLE);
				holder.effective1.setText(Html.fromHtml("有效期：" + "<font color = \"#af41cf\">" + bean.getLeft() + "<font color = \"#616161\">" + "天"));
			} else {
				holder.effective1.setVisibility(View.GONE);
			}
			// Sets the shared listener on the control and stores the bean as its tag, so a tap
			// carries the card it came from. Both are rewritten on every bind because rows are
			// recycled.
			holder.cancelUser1.setOnClickListener(clickListener);
			holder.cancelUser1.setTag(bean);

			if (layoutType == 1) {
				holder.cancelUser1.setVisibility(View.VISIBLE);
			} else {
				holder.cancelUser1.setVisibility(View.GONE);
			}
		} else {
			holder.rowLayout1.setVisibility(View.GONE);
		}

		// A missing right card is made INVISIBLE rather than GONE, so its slot keeps its space in
		// the row. With 5 beans, row 2 checks index 5 against size 5 and ends up in this case.
		if (index + 1 < beans.size()) {
			holder.rowLayout2.setVisibility(View.VISIBLE);
			PropShallBean bean = beans.get(index + 1);
			imageLoader.displayImage(bean.getV_url(), holder.icon2);
			if (!TextUtils.isEmpty(bean.getName())) {
				holder.name2.setVisibility(View.VISIBLE);
				holder.name2.setText(bean.getName());
			} else {
				holder.name2.setVisibility(View.GONE);
			}
			if (bean.getLeft() > 0) {
				holder.effective2.setVisibility(View.VISIBLE);
				holder.effective2.setText(Html.fromHtml("有效期：" + "<font color = \"#af41cf\">" + bean.getLeft() + "<font color = \"#616161\">" + "天"));
			} else {
				holder.effective2.setVisibility(View.GONE);
			}
			holder.cancelUser2.setOnClickListener(clickListener);
			holder.cancelUser2.setTag(bean);

			if (layoutType == 1) {
				holder.cancelUser2.setVisibility(View.VISIBLE);
			} else {
				holder.cancelUser2.setVisibility(View.GONE);
			}
		} else {
			holder.rowLayout2.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	/**
	 * Child views for the two card slots of one row, cached as the row's tag.
	 */
	private class CardViewHolder {
		RelativeLayout rowLayout1;
		ImageView icon1;
		TextView name1;
		TextView effective1;
		//取消使用
		TextView cancelUser1;
		RelativeLayout rowLayout2;
		ImageView icon2;
		TextView name2;
		TextView effective2;
		//取消使用
		TextView cancelUser2;
	}
}
