/*
 * Lists GiftPersonInfo records one per row in relation_lv_gift_item, using the list given at
 * construction. getCount and getItem read that list directly by position. Each row shows a rank
 * number for the first three positions, then the avatar loaded through ImageLoader, the name, the
 * age with a gender symbol, the constellation worked out from the birthday, the intro, and the
 * beauty value after the beauty_add label.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.GiftPersonInfo;
import com.alsania.utils.Utils;

import java.util.List;

public class RelationGiftAdapter extends BaseAdapter {

    private List<GiftPersonInfo> gifts;
    private Context context;
    ImageLoader imageLoader;
    LayoutInflater inflater;

    public RelationGiftAdapter(Context context, List<GiftPersonInfo> gifts) {
        this.context = context;
        this.gifts = gifts;
        imageLoader = ImageLoader.getInstance(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list from the constructor must not be null, since its size is read directly.
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        GiftHolder holder;
        View view;
        // Child views are looked up once per inflated row; recycled rows reuse them through the
        // tag.
        if(convertView == null) {
            holder = new GiftHolder();
            view = inflater.inflate(R.layout.relation_lv_gift_item, null);
            holder.rankText = (TextView) view.findViewById(R.id.tv_relation_gift_top);
            holder.avatar = (ImageView) view.findViewById(R.id.iv_relation_gift_avatar);
            holder.nickname = (TextView) view.findViewById(R.id.tv_relation_gift_nickname);
            holder.genderAge = (TextView) view.findViewById(R.id.tv_relation_gift_gender_age);
            holder.star = (TextView) view.findViewById(R.id.tv_relation_gift_star);
            holder.intro = (TextView) view.findViewById(R.id.tv_relation_gift_shuoshuo);
            holder.time = (TextView) view.findViewById(R.id.tv_relation_gift_time);
            holder.image = (TextView) view.findViewById(R.id.tv_relation_gift_image);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GiftHolder) view.getTag();
        }
        // Made visible first because positions past the third hide it, and a recycled row may come
        // from such a position.
        holder.rankText.setVisibility(View.VISIBLE);
        // The rank shown is the position plus one for the top three rows. Later rows use
        // INVISIBLE, so the rank's space stays and the other fields keep their alignment.
        switch (pos) {
            case 0:
                holder.rankText.setText("1");
                break;
            case 1:
                holder.rankText.setText("2");
                break;
            case 2:
                holder.rankText.setText("3");
                break;
            default:
                holder.rankText.setVisibility(View.INVISIBLE);
                break;
        }
        imageLoader.displayImage(gifts.get(pos).getAvatar(), holder.avatar);
        holder.nickname.setText(gifts.get(pos).getUserName());
        // Gender 1 gets the male background and ♂; every other value gets the female background
        // and ♀. The age comes from Utils.getAge on the birthday, e.g. "24♂".
        if (gifts.get(pos).getGender() == 1) {
            holder.genderAge.setBackgroundResource(R.drawable.male_age_bg);
            holder.genderAge.setText(Utils.getAge(gifts.get(pos).getBirthday()) + "♂");
        } else {
            holder.genderAge.setBackgroundResource(R.drawable.female_age_bg);
            holder.genderAge.setText(Utils.getAge(gifts.get(pos).getBirthday()) + "♀");
        }

        // This background is set for every row, whatever the gender.
        holder.star.setBackgroundResource(R.drawable.female_star_bg);
        holder.star.setText("" + Utils.getConstellation(gifts.get(pos).getBirthday()));

        holder.intro.setText(gifts.get(pos).getIntro());
        // The label string is joined directly to the beauty value, e.g. label plus 120.
        holder.time.setText(context.getString(R.string.beauty_add)+gifts.get(pos).getBeautyValue());
        // Hidden on every row, so the view never shows content.
        holder.image.setVisibility(View.INVISIBLE);
        return view;
    }

    /**
     * Holds the child views of one row, found once at inflation.
     */
    private class GiftHolder {
        TextView rankText;
        ImageView avatar;
        TextView nickname;
        TextView genderAge;
        TextView star;
        TextView intro;
        TextView time;
        TextView image;
    }

}
