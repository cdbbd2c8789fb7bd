/*
 * Keeps the photo image and like text of one item so binding code can set them without repeated
 * lookups.
 */
package com.alsania.adapter.ContributionHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendalio.ui.R;

public class PhotoViewHolder extends RecyclerView.ViewHolder {
    public ImageView photo;
    public TextView like;

    public PhotoViewHolder(View itemView) {
        super(itemView);
        photo = (ImageView) itemView.findViewById(R.id.iv_my_photo);
        like = (TextView) itemView.findViewById(R.id.tv_photo_like);
    }


}
