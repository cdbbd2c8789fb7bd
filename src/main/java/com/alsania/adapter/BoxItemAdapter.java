/*
 * Binds each box entry to an icon-and-label grid cell. The entry's displayState, 1 or 2, picks the
 * appearance record at index state minus one. That record supplies the text and either a local
 * icon file or an icon loaded through ImageLoader2.
 */
package com.alsania.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendalio.ui.R;
import com.alsania.show.bean.box.BoxBean;
import com.alsania.show.bean.box.BoxItemBean;
import com.renmezo.ImageLoader2;

import java.util.List;

/**
 * 宝盒列表适配器
 */
public class BoxItemAdapter extends BaseQuickAdapter<BoxItemBean, BaseViewHolder> {
	private Context x;
	
	public BoxItemAdapter(Context context, int layoutResId, List data) {
		super(layoutResId, data);
		this.x = context;
	}
	
	@Override
	protected void convert(BaseViewHolder helper, BoxItemBean boxItemBean) {
		ImageView iconView = (ImageView) helper.getView(R.id.iv_function_icon);
		TextView textView = (TextView) helper.getView(R.id.tv_function_name);
		int state = boxItemBean.displayState;
		int positon = state - 1;
		// Both views are cleared first because cells are recycled. A cell stays blank when the
		// state is not 1 or 2, when the appearance list is too short, or when the picked record's
		// own state differs.
		textView.setText(null);
		iconView.setImageDrawable(null);
		// Example: displayState 2 with two appearances reads index 1. With only one appearance the
		// size check fails and nothing is drawn.
		if ((state == 1 || state == 2) && boxItemBean.appearances.size() > positon) {
			BoxBean boxBean = boxItemBean.appearances.get(positon);
			if (boxBean.state == state) {
				textView.setText(boxBean.text);
				// A non-empty local path is decoded on the spot; otherwise the icon reference goes
				// to ImageLoader2.
				if (!TextUtils.isEmpty(boxBean.iconPath)) {
					iconView.setImageBitmap(BitmapFactory.decodeFile(boxBean.iconPath));
				} else {
					ImageLoader2.loadImageDefault(x, boxBean.icon, iconView);
				}
			}
		}
	}
}
