/*
 * Shows a list of dance partners, each row with avatar, name, an age-and-gender badge, zodiac,
 * intimacy and relation text, and opens a card screen when an avatar is tapped. getView inflates a
 * row once and then reuses it through a ViewHolder kept in the row's tag. setPartners swaps the
 * list and asks the list view to redraw. A partner's fuid travels from getView to the single
 * shared click listener as a keyed tag on the avatar view.
 */
package com.alsania.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.DancerPartner;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;

import java.util.List;

public class DancerPartnerAdapter extends BaseAdapter {

    private Context context;
    private List<DancerPartner> partners;
    private ImageLoader imageLoader;

    public DancerPartnerAdapter(Context context, List<DancerPartner> partners) {
        this.context = context;
        this.partners = partners;
        imageLoader = ImageLoader.getInstance(context);
    }

    public void setPartners(List<DancerPartner> partners) {
        this.partners = partners;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be built before data arrives.
        return partners == null ? 0 : partners.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Rows are inflated only when the list view has none to recycle. A recycled row gets its
        // holder back from the tag, which avoids repeated findViewById calls.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.friend_all_dp_list_item, null);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.ageGender = (TextView) convertView.findViewById(R.id.tv_age_gender);
            viewHolder.zodiac = (TextView) convertView.findViewById(R.id.tv_xingzuo);
            viewHolder.intimate = (TextView) convertView.findViewById(R.id.tv_intimate);
            viewHolder.relation = (TextView) convertView.findViewById(R.id.tv_relation);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DancerPartner partner = partners.get(position);
        imageLoader.displayImage(partner.getAvatar(), viewHolder.avatar);
        // The tag is keyed by the avatar's id so the shared listener can tell which partner was
        // tapped. It is reset on every bind, so recycled rows carry the current partner.
        viewHolder.avatar.setTag(R.id.iv_avatar, partner.getFuid());
        viewHolder.avatar.setOnClickListener(clickListener);
        viewHolder.name.setText(partner.getNickname());
        // Gender 1 gets the male symbol and background; every other value gets the female ones.
        // Age and zodiac are both derived from the same birthday by Utils.
        if(partner.getGender() == 1) {
            viewHolder.ageGender.setText(Utils.getAge(partner.getBirthday()) + " ♂");
            viewHolder.ageGender.setBackgroundResource(R.drawable.male_age_bg);
        } else {
            viewHolder.ageGender.setText(Utils.getAge(partner.getBirthday()) + " ♀");
            viewHolder.ageGender.setBackgroundResource(R.drawable.female_age_bg);
        }
        viewHolder.zodiac.setText(Utils.getConstellation(partner.getBirthday()));
        // The intimacy value is appended directly after the localized label, with no separator
        // added here.
        viewHolder.intimate.setText(convertView.getResources().getString(R.string.intimacy) + partner.getIntimate());
        viewHolder.relation.setText(partner.getCategory_desc());

        return convertView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no tag the id sent is 0. Otherwise the tag is unboxed as an int, so it must
            // hold an Integer.
            int fuid = v.getTag(R.id.iv_avatar) == null ? 0 : (int) v.getTag(R.id.iv_avatar);
            Intent intent = new Intent(context, CardActivity.class);
            // The card screen receives the partner id under the extra key "id".
            intent.putExtra("id", fuid);
            context.startActivity(intent);
        }
    };

    private class ViewHolder{
        ImageView avatar;
        TextView ageGender;
        TextView zodiac;
        TextView intimate;
        TextView relation;
        TextView name;
    }

}
