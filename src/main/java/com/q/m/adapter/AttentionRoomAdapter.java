/*
 * Binds each AttentionRoomInfo into a square two-column grid cell. The constructor works out the
 * cell side from the screen width and loads the digit font from assets, both once. convert then
 * reuses them on every bind. For each cell it sets the size, the rounded avatar, the bottom strip,
 * an optional corner-mark tag, the member count and the level icon.
 */
package com.q.m.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendalio.ui.R;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.AttentionRoomInfo;
import com.u.utils.DisplayUtils;
import com.alsania.utils.ImageUtils;
import com.renmezo.ImageLoader2;

import java.text.DecimalFormat;
import java.util.List;

public class AttentionRoomAdapter extends BaseQuickAdapter<AttentionRoomInfo, BaseViewHolder> {
    private int itemWidth;
    private Typeface typeface;
    private AssetManager assets;
    private Context x;
    public AttentionRoomAdapter(int layoutResId, List<AttentionRoomInfo> data, Context context) {
        super(layoutResId, data);
        this.x=context;
        DisplayMetrics displayMetrics =x.getResources().getDisplayMetrics();
        // Screen width minus five 5dp gaps, halved for two columns; if 5dp maps to 15px on a
        // 1080px screen, (1080 - 75) / 2 = 502px.
        itemWidth=(displayMetrics.widthPixels-DisplayUtils.dp2px((float) 5)*5)/2;
        assets = x.getAssets();
        // Loading the font here rather than in convert avoids reading the asset on every bind, so
        // a missing font file shows up when the adapter is built.
        typeface = Typeface.createFromAsset(assets, "fonts/OSWALDREGULAR.TTF");
    }

    @SuppressLint("ResourceType")
    @Override
    protected void convert(BaseViewHolder helper, AttentionRoomInfo item) {
        RelativeLayout rl_search_recommend=(RelativeLayout) helper.getView(R.id.rl_search_recommend);
        // Fresh square params on each bind, so every cell is forced to itemWidth x itemWidth
        // whatever the layout declares, with 2.5dp on each side.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(itemWidth,itemWidth);
        params.setMargins(DisplayUtils.dp2px((float) 2.5),DisplayUtils.dp2px((float) 2.5),DisplayUtils.dp2px((float) 2.5),DisplayUtils.dp2px((float) 2.5));
        rl_search_recommend.setLayoutParams(params);
        ImageView roomAvdat = (ImageView) helper.getView(R.id.iv_room_list_anchor_avatar);
        ImageView iv_room_list_anchor_tag=(ImageView) helper.getView(R.id.iv_room_list_anchor_tag);
        TextView memberNum = (TextView) helper.getView(R.id.iv_room_list_anchor_member_num);
        ImageView grade = (ImageView) helper.getView(R.id.iv_room_list_anchor_grade);
        TextView nickname = (TextView) helper.getView(R.id.iv_room_list_anchor_nickname);
      ImageView bottomBg=   (ImageView) helper.getView(R.id.iv_bottom_bg);
        memberNum.setTypeface(typeface);
        ImageUtils.displayWithSize(x,R.drawable.hall_showroom_list_text_bg,DisplayUtils.dp2px((float) 10),bottomBg);
        // The same default drawable is passed for both fallback images, and the corner radius
        // matches the 10dp used for the bottom strip.
        com.renmezo.ImageLoader.loadRoundedImageSized(x,item.getBig_avatar(),DisplayUtils.dp2px((float) 10),R.drawable.defalt_big_image
             ,R.drawable.defalt_big_image ,roomAvdat);
        String cornerMarkUrl = ResourceManager.getCornerMarkUrl(item.getCornerMarkId());
        // The tag is shown when the room has a corner mark and hidden otherwise.
        if(!TextUtils.isEmpty(cornerMarkUrl)){
            // The tag side is 180/750 of the screen width, e.g. 1080 * 180 / 750 = 259px; it is
            // written into the view's existing layout params.
            int dimensionPixelSize = (x.getResources().getDisplayMetrics().widthPixels*180)/750;
            iv_room_list_anchor_tag.getLayoutParams().width=dimensionPixelSize;
            iv_room_list_anchor_tag.getLayoutParams().height=dimensionPixelSize;
            ImageUtils.display(x,cornerMarkUrl,iv_room_list_anchor_tag);
            iv_room_list_anchor_tag.setVisibility(View.VISIBLE);
        }else{
            // Hiding it explicitly matters because cells are recycled and would otherwise keep the
            // previous room's tag.
            iv_room_list_anchor_tag.setVisibility(View.GONE);
        }
        // Status 3 shows the replay label in place of a member count.
        if (item.live_status == 3) {
            memberNum.setText("回放");
        } else if (item.member_num >= 10000) {
            // Counts from 10000 up are shown in units of 10000 with one decimal, e.g. 12345
            // becomes 1.2345 and is shown as "1.2万".
            DecimalFormat df = new DecimalFormat(".0");
            String itemNum = df.format(item.member_num / 10000.0f);
            memberNum.setText(itemNum + "万");
        } else {
            // Counts below 10000 are shown as plain integers.
            memberNum.setText(item.member_num + "");
        }
        ImageUtils.display(x,item.level_url,grade);
        nickname.setText(item.nick_name);
    }
}
