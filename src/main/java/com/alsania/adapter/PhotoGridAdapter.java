/*
 * Supplies the layout id, holder creation and per-item binding for square photo cells on top of
 * BaseRecyclerAdapter. The cell size is fixed once from the screen width and applied to each
 * holder's root layout. A tap on an item's like badge is forwarded to the ItemViewListener.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.rendalio.ui.R;
import com.alsania.adapter.ContributionHolders.PhotoViewHolder;
import com.alsania.domain.PhotoInfo;
import com.u.utils.DisplayUtils;
import com.alsania.utils.ItemViewListener;
import com.renmezo.ImageLoader2;

import java.util.List;

public class PhotoGridAdapter extends BaseRecyclerAdapter<PhotoInfo, PhotoViewHolder> {
    private ItemViewListener clickListener;
    /**
     * Side of each square cell in pixels. For example, a 1080 px screen where 6 dp is 18 px gives
     * (1080 - 108) / 3 = 324.
     */
    private int itemSize;

    public PhotoGridAdapter(Context context, List<PhotoInfo> list, ItemViewListener listener) {
        super(context, list);
        this.clickListener = listener;
        // Three columns per row, each with 3 dp of margin on both sides, so six margins are taken
        // from the width before dividing by three. ScreenUtils.getScreenWidth() is used as the total width here.
        this.itemSize = (ScreenUtils.getScreenWidth() - DisplayUtils.dp2px(6.0F) * 6) / 3;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_my_photo;
    }

    @Override
    protected PhotoViewHolder createViewHolder(View view) {
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_my_photo);
        // Width and height are both itemSize, giving a square cell with 3 dp around it on every
        // side.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
        layoutParams.setMargins(DisplayUtils.dp2px(3.0F), DisplayUtils.dp2px(3.0F),
                DisplayUtils.dp2px(3.0F), DisplayUtils.dp2px(3.0F));
        layout.setLayoutParams(layoutParams);
        return new PhotoViewHolder(view);
    }

    @Override
    protected void bindItem(PhotoViewHolder holder, final PhotoInfo data, final int position) {
        // Items with uid -100 are drawn as the upload placeholder with the like badge hidden.
        // Other items load their url as a rounded image with a 10 dp radius.
        if (data.getUid() == -100) {
            holder.photo.setImageResource(R.drawable.icon_default_upload_photo);
            holder.like.setVisibility(View.GONE);
        } else {
            ImageLoader2.loadRoundedImage(this.context, data.getUrl(), DisplayUtils.dp2px(10.0F), holder.photo);
            holder.like.setVisibility(View.VISIBLE);
        }
        // Count and background are set for every item, placeholders included. An actionid of 0
        // picks the unlike icon; any other value picks the like icon.
        holder.like.setText(data.getPraiseNum() + "");
        if (data.getActionid() == 0) {
            holder.like.setBackgroundResource(R.drawable.icon_photo_unlike);
        } else {
            holder.like.setBackgroundResource(R.drawable.icon_photo_like);
        }
        // Recreated per bind so it carries this item and position; it passes the like view, not
        // the whole cell.
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, data, position);
            }
        });
    }
}
