/*
 * Lists SearchArmyBean search results in a ListView BaseAdapter. The list stays null until
 * setArmies supplies one and refreshes the view. getView then inflates or reuses a row, fills the
 * name, level badge and icon, toggles between the fg1 and fg2 images for the last row, and makes
 * the whole row open TeamPersonActivity for that army. Icons pass through ArmyIconListener, which
 * rounds the bitmap before showing it.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.show.bean.SearchArmyBean;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;

import java.util.List;

public class ArmyAdapter extends BaseAdapter {

    private Context context;
    private List<SearchArmyBean> armyList;
    ImageLoader imageLoader;


    /**
     * Only the context is stored, and the activity argument is not kept. The ImageLoader instance
     * is fetched once and shared by all rows.
     */
    public ArmyAdapter(Context context, Activity activity) {
        this.context = context;
        AppPreferences.loadLoginInfo(context);
        imageLoader = ImageLoader.getInstance(context);
    }

    /**
     * 设置数据
     */
    public void setArmies(List<SearchArmyBean> armies) {
        // Keeps the caller's list reference and has the attached list view rebuild its rows; a
        // null or empty list gives no rows.
        this.armyList = armies;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks for no rows until setArmies has
        // supplied data.
        if (armyList != null && armyList.size() > 0) {
            return armyList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return armyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated with its child views cached in the tag, while a recycled
        // convertView brings back its holder. Every field below must therefore be set again on
        // each call.
        final ArmyViewHolder viewHolder;
        View v = null;
        if (convertView == null) {
            viewHolder = new ArmyViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.search_army_item, parent, false);
            viewHolder.iconView = (ImageView) v.findViewById(R.id.iv_team_group_icon);
            viewHolder.fg1View = (ImageView) v.findViewById(R.id.iv_search_army_fg1);
            viewHolder.fg2View = (ImageView) v.findViewById(R.id.iv_search_army_fg2);
            viewHolder.levelBadge = (ArmyBadgeView) v.findViewById(R.id.layout_team_group_level);
            viewHolder.nameView = (TextView) v.findViewById(R.id.tv_team_group_nickName);
            v.setTag(viewHolder);
        } else {
            v = convertView;
            viewHolder = (ArmyViewHolder) v.getTag();
        }
        final SearchArmyBean army = armyList.get(position);
        // The name is built as HTML: the army name, the army_guard string, then the show id inside
        // a coloured font tag within parentheses. Html.fromHtml turns the tag into a coloured
        // span, so name A with id 123 shows A, the guard text and (123), with only 123 coloured.
        String armyName = army.getArmyName() + context.getResources().getString(R.string.army_guard) + "(<font color=\"#e53b77\">" + army.getShowArmyGroupId() + "</font>)";
        viewHolder.nameView.setText(Html.fromHtml(armyName));
        viewHolder.levelBadge.setBadge(army.getLevel(), army.getLevelNumShow(), army.getAppLevelBgImage());
        imageLoader.displayImage(army.getArmyIcon(),
                viewHolder.iconView, new ArmyIconListener(viewHolder.iconView));

        // Only the last position shows fg2 and hides fg1, and every other row does the reverse.
        // Both views are set on every call because recycled rows keep their old visibility.
        if (position == (armyList.size() - 1)) {
            viewHolder.fg1View.setVisibility(View.GONE);
            viewHolder.fg2View.setVisibility(View.VISIBLE);
        } else {
            viewHolder.fg1View.setVisibility(View.VISIBLE);
            viewHolder.fg2View.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on each bind and captures this position's army. A
        // recycled row therefore opens the team it now shows, with the army id as "jid" and its
        // name as "name".
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TeamPersonActivity.class);
                intent.putExtra("jid", army.getId());
                intent.putExtra("name", army.getArmyName());
                context.startActivity(intent);
            }
        });
        return v;
    }

    private class ArmyViewHolder {
        ImageView iconView;
        ImageView fg1View;
        ImageView fg2View;
        ArmyBadgeView levelBadge;
        TextView nameView;
    }

    public class ArmyIconListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public ArmyIconListener(ImageView imageView) {
            this.imageView = imageView;
        }

        /**
         * Shows a rounded copy of the returned bitmap made by Utils.toRoundedBitmap; an error
         * response leaves the view as it was.
         */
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
