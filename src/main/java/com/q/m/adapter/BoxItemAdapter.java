/*
 * Fills a chest grid cell with the text and icon of the BoxItemBean appearance that matches its
 * displayState. It prefers a local icon file and falls back to loading the icon by URL.
 */
package com.q.m.adapter;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendalio.ui.R;
import com.alsania.show.bean.box.BoxBean;
import com.alsania.show.bean.box.BoxItemBean;

import java.util.List;

public  class BoxItemAdapter extends BaseQuickAdapter<BoxItemBean, BaseViewHolder> {

    private ImageLoader imageLoader;

    public BoxItemAdapter(int layoutResId, List<BoxItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BoxItemBean item) {
        // The context is read lazily here rather than in the constructor.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getContext());
        }
        ImageView imageView = (ImageView) helper.getView(R.id.iv_chest_item);
        TextView textView = (TextView) helper.getView(R.id.tv_chest_item);

        int displayState = item.displayState;
        // Display states 1 and 2 map to appearance indexes 0 and 1; other states leave the cell
        // empty, so a recycled cell does not keep its old content.
        int index = displayState - 1;
        textView.setText(null);
        imageView.setImageDrawable(null);
        if (displayState == 1 || displayState == 2) {
            // Guards the lookup: for displayState 2 the list needs at least two entries, and entry
            // 1 must itself carry state 2, otherwise the cell stays blank.
            if (item.appearances.size() > index) {
                BoxBean bean = item.appearances.get(index);
                if (bean.state == displayState) {
                    textView.setText(bean.text);
                    if (!TextUtils.isEmpty(bean.iconPath)) {
                        // BitmapFactory.decodeFile returns null for a path it cannot decode, which
                        // leaves the image empty.
                        imageView.setImageBitmap(BitmapFactory.decodeFile(bean.iconPath));
                    } else {
                        imageLoader.displayImage(bean.icon, imageView);
                    }
                }
            }
        }
    }
}
