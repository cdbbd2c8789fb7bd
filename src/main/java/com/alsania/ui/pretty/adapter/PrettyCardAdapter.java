/*
 * Shows cards in a two-column grid by giving each list row two cards, so row n shows items 2n and
 * 2n+1 of the bean list. Card sizes are computed once in the constructor from the screen width and
 * shared by every row. getCount rounds the item count up to whole rows, and getView fills each
 * half of a row or hides it when it lies past the end of the list. The use and give buttons carry
 * their bean as a tag and share one click listener, which reads the bean from the clicked view.
 */
package com.alsania.ui.pretty.adapter;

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
import com.alsania.domain.PrettyBean;
import com.u.utils.DisplayUtils;

import java.util.List;

public class PrettyCardAdapter extends BaseAdapter {
    /**
     * Shared by the use and give buttons of every card. It tells cards apart through the view's
     * tag.
     */
    private View.OnClickListener listener;
    private Activity context;
    private List<PrettyBean> prettyList;
    /**
     * Only the value 1 shows the use and give buttons. Any other value hides them.
     */
    private int useMode;
    private int screenWidth;
    /**
     * Created once and set on every row's left card, so all left cards share one size and margin
     * set. The right-side params work the same way.
     */
    private LinearLayout.LayoutParams leftLayoutParams;
    private LinearLayout.LayoutParams rightLayoutParams;
    private ImageLoader imageLoader;

    /**
     * @param useMode  为1时显示操作按钮
     */
    public PrettyCardAdapter(Activity context, int useMode, View.OnClickListener listener) {
        this.listener = listener;
        this.context = context;
        this.useMode = useMode;
        this.screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();
        leftLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rightLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Two cards share the screen width minus 18dp of spacing. On a 1080px screen at 3x
        // density, 18dp is 54px, so width = (1080 - 54) / 2 = 513px.
        leftLayoutParams.width = (screenWidth - DisplayUtils.dp2pxForContext(context, 18))
                / 2;

        // Keeps a 172:153 width-to-height ratio using integer math: 513 * 153 / 172 = 456px.
        // Multiplying before dividing keeps the precision.
        leftLayoutParams.height = leftLayoutParams.width * 153/172;
        // The left card gets a 4dp right margin and the right card a 4dp left margin, which leaves
        // 8dp between them. Each card also gets 3dp above it.
        leftLayoutParams.setMargins(0, DisplayUtils.dp2pxForContext(context, 3),
                DisplayUtils.dp2pxForContext(context, 4), 0);
        rightLayoutParams.width = leftLayoutParams.width;
        rightLayoutParams.height = leftLayoutParams.height;
        rightLayoutParams.setMargins(DisplayUtils.dp2pxForContext(context, 4),
                DisplayUtils.dp2pxForContext(context, 3), 0,
                0);
        imageLoader=ImageLoader.getInstance(context);

    }

    /**
     * Keeps the given list itself, so later changes to it appear only after another
     * notifyDataSetChanged. A null list gives no rows.
     */
    public void setPrettyList(List<PrettyBean> prettyList) {
        this.prettyList = prettyList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count is the item count divided by two, rounded up. Four items give 2 rows, and
        // five give 3, with only a left card in the last row.
        int count = 0;
        if (prettyList != null) {
            int size = prettyList.size();
            if (size % 2 == 0) {
                count = size / 2;
            } else {
                count = size / 2 + 1;
            }
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row position, not a bean. Code that needs the bean reads it from the button
        // tags.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row inflates the two-card layout, caches its views in a holder and applies the
        // shared size params once. A recycled row reuses the holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context.getApplicationContext(),
                    R.layout.card_show_luck_num_list_item, null);
            holder.leftDeadline = (RelativeLayout) convertView
                    .findViewById(R.id.rl_motoring1);
            holder.leftDeadLineText = (TextView) convertView
                    .findViewById(R.id.rv_card_motoring_effective1);
            holder.leftUseText = (TextView) convertView
                    .findViewById(R.id.user_card_motoring_use1);
            holder.leftGiveText = (TextView) convertView
                    .findViewById(R.id.user_card_motoring_cancleuser1);
            holder.leftPrice = (TextView) convertView
                    .findViewById(R.id.tv_pretty_price1);
            holder.leftIcon = (ImageView) convertView
                    .findViewById(R.id.iv_card_motoring_icon1);
            holder.leftUseImage=(ImageView)convertView.findViewById(R.id.iv_left_pretty_use_state);

            holder.rightDeadline = (RelativeLayout) convertView
                    .findViewById(R.id.rl_motoring2);
            holder.rightDeadLineText = (TextView) convertView
                    .findViewById(R.id.rv_card_motoring_effective2);
            holder.rightUseText = (TextView) convertView
                    .findViewById(R.id.user_card_motoring_use2);
            holder.rightGiveText = (TextView) convertView
                    .findViewById(R.id.user_card_motoring_cancleuser2);
            holder.rightPrice = (TextView) convertView
                    .findViewById(R.id.tv_pretty_price2);
            holder.rightIcon = (ImageView) convertView
                    .findViewById(R.id.iv_card_motoring_icon2);
            holder.rightUseImage=(ImageView)convertView.findViewById(R.id.iv_right_pretty_use_state);
            holder.leftDeadline.setLayoutParams(leftLayoutParams);
            holder.rightDeadline.setLayoutParams(rightLayoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Index of the left card's bean. Row 2 with 5 items gives index 4, so the left card shows
        // item 4 and the right card (index 5) is hidden.
        int index = position * 2;


        // Each branch below sets text, colour and visibility both ways, because a recycled row
        // still holds the previous bean's state.
        if (index < prettyList.size()) {
            holder.leftDeadline.setVisibility(View.VISIBLE);

            PrettyBean prettyBeanLeft = prettyList.get(index);
            imageLoader.displayImage(prettyBeanLeft.getIcon(),holder.leftIcon); // 设置图片
            holder.leftPrice.setText("蜜钻：" + prettyBeanLeft.getPrice());
            // Status 1 shows the cancel label in gray with the in-use image. Any other status
            // shows the use label in opaque white without the image.
            if(prettyBeanLeft.getStatus()==1){
                holder.leftUseText.setText("取消使用");
                holder.leftUseText.setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
                holder.leftUseText.setTextColor(context.getResources().getColor(R.color.bottom_tab_gray));
                holder.leftUseImage.setVisibility(View.VISIBLE);
            }else{
                holder.leftUseText.setText("使用");
                holder.leftUseText.setTextColor(0Xffffffff);
                holder.leftUseText.setBackgroundResource(R.drawable.user_card_motoring_use);
                holder.leftUseImage.setVisibility(View.GONE);
            }

            // A deadline of zero or more shows as a day count such as " 7天". A negative deadline
            // hides the text.
            if (prettyBeanLeft.getDeadline() >= 0) {
                holder.leftDeadLineText.setVisibility(View.VISIBLE);
                holder.leftDeadLineText.setText(" "
                        + prettyBeanLeft.getDeadline() + "天");
            } else {
                holder.leftDeadLineText.setVisibility(View.GONE);
            }
            // The bean is stored on both buttons so the shared listener can tell which card was
            // clicked. This also happens when useMode hides the buttons.
            holder.leftUseText.setOnClickListener(listener);
            holder.leftUseText.setTag(prettyBeanLeft);
            holder.leftGiveText.setOnClickListener(listener);
            holder.leftGiveText.setTag(prettyBeanLeft);
            if (useMode == 1) {
                holder.leftUseText.setVisibility(View.VISIBLE);
                holder.leftGiveText.setVisibility(View.VISIBLE);
            } else {
                holder.leftUseText.setVisibility(View.GONE);
                holder.leftGiveText.setVisibility(View.GONE);
            }
        } else {
            holder.leftDeadline.setVisibility(View.GONE);
        }

        // The right card appears only when the list has an item at index + 1, so the last row of
        // an odd-sized list hides it.
        if (index + 1 < prettyList.size()) {
            holder.rightDeadline.setVisibility(View.VISIBLE);
            PrettyBean prettyBeanRight = prettyList.get(index + 1);
            imageLoader.displayImage(prettyBeanRight.getIcon(),holder.rightIcon); // 设置图片
            holder.rightPrice.setText("蜜钻：" + prettyBeanRight.getPrice());
            if(prettyBeanRight.getStatus()==1){
                holder.rightUseText.setText("取消使用");
                holder.rightUseText.setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
                holder.rightUseText.setTextColor(context.getResources().getColor(R.color.bottom_tab_gray));
                holder.rightUseImage.setVisibility(View.VISIBLE);
            }else{
                holder.rightUseText.setTextColor(0Xffffffff);
                holder.rightUseText.setText("使用");
                holder.rightUseText.setBackgroundResource(R.drawable.user_card_motoring_use);
                holder.rightUseImage.setVisibility(View.GONE);
            }
            if (prettyBeanRight.getDeadline() >= 0) {
                holder.rightDeadLineText.setVisibility(View.VISIBLE);
                holder.rightDeadLineText.setText(" "
                        + prettyBeanRight.getDeadline() + "天");
            } else {
                holder.rightDeadLineText.setVisibility(View.GONE);
            }
            holder.rightUseText.setOnClickListener(listener);
            holder.rightUseText.setTag(prettyBeanRight);
            holder.rightGiveText.setOnClickListener(listener);
            holder.rightGiveText.setTag(prettyBeanRight);
            if (useMode == 1) {
                holder.rightUseText.setVisibility(View.VISIBLE);
                holder.rightGiveText.setVisibility(View.VISIBLE);
            } else {
                holder.rightUseText.setVisibility(View.GONE);
                holder.rightGiveText.setVisibility(View.GONE);
            }
        } else {
            holder.rightDeadline.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds one row's views so binding skips findViewById. leftDeadline and rightDeadline are the
     * whole card containers whose size and visibility getView sets.
     */
    private class ViewHolder {
        RelativeLayout leftDeadline;
        TextView leftDeadLineText;
        TextView leftUseText;
        TextView leftGiveText;
        TextView leftPrice;
        ImageView leftIcon;

        RelativeLayout rightDeadline;
        TextView rightDeadLineText;
        TextView rightUseText;
        TextView rightGiveText;
        TextView rightPrice;
        ImageView rightIcon;

        ImageView leftUseImage;
        ImageView rightUseImage;

    }
}
