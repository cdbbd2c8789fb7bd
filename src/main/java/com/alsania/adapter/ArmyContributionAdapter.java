/*
 * Feeds a ListView with a contribution ranking. The first row packs the first three entries into
 * one podium layout, and each later row shows one further entry. getCount and getItemViewType set
 * that shape, and getView inflates or recycles one of two layouts per row and binds it. The shared
 * click listener opens CardActivity for a podium entry by reading the current list at click time.
 * Avatars load asynchronously through ImageLoader and are rounded by ArmyImageListener. No rows
 * appear until setItems supplies a list.
 */
package com.alsania.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.show.bean.ArmyContributionBean;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;

public class ArmyContributionAdapter extends BaseAdapter {
    /**
     * Null until setItems is called. Every row is derived from this one list, which is read by
     * index each time a row binds.
     */
    private ArrayList<ArmyContributionBean> items = null;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * One instance serves all three podium slots and tells them apart by the clicked view's id, so
     * each slot's LinearLayout must keep its distinct id.
     */
    ArmyClickListener clickListener = new ArmyClickListener();

    public ArmyContributionAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance(context);
    }

    /**
     * Keeps the caller's list reference and triggers a rebind of the visible rows, so later
     * changes to that list show up on the next redraw.
     */
    public void setItems(ArrayList<ArmyContributionBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Row 0 holds entries 0 to 2, and each row n ≥ 1 holds entry n + 2. A list of 10 gives 10 - 2
     * = 8 rows, with row 7 showing index 9, and a list of 4 gives 2 rows, with row 1 showing index
     * 3. Any list of three or fewer, even an empty one, yields the single podium row, whose slots
     * are cleared when their entries are absent. A null list yields no rows.
     */
    @Override
    public int getCount() {
        if (items != null) {
            if (items.size() > 3) {
                return items.size() - 2;
            } else {
                return 1;
            }
        } else {
            return 0;
        }

    }

    /**
     * Indexes the raw list directly, without the two-entry offset that getView applies to later
     * rows.
     */
    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        } else {
            return null;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 0 is the podium row and type 1 is every later row. Because getViewTypeCount returns 2,
     * ListView hands a recycled convertView only to a row of the same type, which is what lets
     * getView cast the tag to the matching holder.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TopThreeViewHolder holder = null;
        RemainingViewHolder remainViewHolder = null;
        int itemType = getItemViewType(position);

        // A fresh view is inflated for the row's type, and its child views are cached in a holder
        // stored as the tag, so recycled views skip the findViewById lookups.
        if (convertView == null) {
            if (itemType == 0) {
                holder = new TopThreeViewHolder();
                // Inflating against parent with attachToRoot false keeps the layout's own
                // LayoutParams and leaves attaching the view to the ListView.
                convertView = LayoutInflater.from(context).inflate(R.layout.army_contribution_item_topthree, parent, false);
                holder.firstName = (TextView) convertView.findViewById(R.id.tv_name_ranked_first);
                holder.secondName = (TextView) convertView.findViewById(R.id.tv_name_ranked_second);
                holder.thirdName = (TextView) convertView.findViewById(R.id.tv_name_ranked_thrid);
                holder.firstScore = (TextView) convertView.findViewById(R.id.tv_num_ranked_first);
                holder.secondScore = (TextView) convertView.findViewById(R.id.tv_num_ranked_second);
                holder.thirdScore = (TextView) convertView.findViewById(R.id.tv_num_ranked_thrid);
                holder.firstAvatar = (ImageView) convertView.findViewById(R.id.iv_ranked_first);
                holder.secondAvatar = (ImageView) convertView.findViewById(R.id.iv_ranked_second);
                holder.thirdAvatar = (ImageView) convertView.findViewById(R.id.iv_ranked_thrid);
                holder.firstLayout = (LinearLayout) convertView.findViewById(R.id.ll_ranked_first);
                holder.secondLayout = (LinearLayout) convertView.findViewById(R.id.ll_ranked_second);
                holder.thirdLayout = (LinearLayout) convertView.findViewById(R.id.ll_ranked_thrid);
                convertView.setTag(holder);
            } else if (itemType == 1) {
                remainViewHolder = new RemainingViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.army_contribution_item_remaining, parent, false);
                remainViewHolder.rankText = (TextView) convertView.findViewById(R.id.tv_army_contribution_rank);
                remainViewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_army_contribution_avatar);
                remainViewHolder.normalImage = (ImageView) convertView.findViewById(R.id.iv_army_contribution_nomarlImage);
                remainViewHolder.nicknameText = (TextView) convertView.findViewById(R.id.tv_army_contribution_nickname);
                remainViewHolder.totalText = (TextView) convertView.findViewById(R.id.tv_army_contribution_total);
                convertView.setTag(remainViewHolder);
            }
        } else {
            // Reuse path: the tag set at inflation already holds the right holder type, because
            // recycling happens per view type.
            if (itemType == 0) {
                holder = (TopThreeViewHolder) convertView.getTag();
            } else if (itemType == 1) {
                remainViewHolder = (RemainingViewHolder) convertView.getTag();
            }
        }

        if (itemType == 0) {
            // Each slot is filled only if its entry exists and is non-null. A missing entry clears
            // that slot's text and avatar and removes its click listener.
            if (items != null) {
                if (items.size() > 0 && items.get(0) != null) {
                    holder.firstName.setText(items.get(0).getNickName());
                    // Concatenating with "" hands setText a String, so a numeric total is shown as
                    // text rather than taken as a resource id.
                    holder.firstScore.setText("" + items.get(0).getTotalContribution());
                    // Each avatar load gets its own listener bound to that slot's ImageView, so
                    // the rounded bitmap lands in the right slot.
                    imageLoader.displayImage(items.get(0).getAvatar(), holder.firstAvatar, new ArmyImageListener(holder.firstAvatar));
                    holder.firstLayout.setOnClickListener(clickListener);
                } else {
                    holder.firstName.setText("");
                    holder.firstScore.setText("");
                    holder.firstAvatar.setImageDrawable(null);
                    holder.firstLayout.setOnClickListener(null);
                }
                if (items.size() > 1 && items.get(1) != null) {
                    holder.secondName.setText(items.get(1).getNickName());
                    holder.secondScore.setText("" + items.get(1).getTotalContribution());
                    imageLoader.displayImage(items.get(1).getAvatar(), holder.secondAvatar, new ArmyImageListener(holder.secondAvatar));
                    holder.secondLayout.setOnClickListener(clickListener);
                } else {
                    holder.secondName.setText("");
                    holder.secondScore.setText("");
                    holder.secondAvatar.setImageDrawable(null);
                    holder.secondLayout.setOnClickListener(null);
                }
                if (items.size() > 2 && items.get(2) != null) {
                    holder.thirdName.setText(items.get(2).getNickName());
                    holder.thirdScore.setText("" + items.get(2).getTotalContribution());
                    imageLoader.displayImage(items.get(2).getAvatar(), holder.thirdAvatar, new ArmyImageListener(holder.thirdAvatar));
                    holder.thirdLayout.setOnClickListener(clickListener);
                } else {
                    holder.thirdName.setText("");
                    holder.thirdScore.setText("");
                    holder.thirdAvatar.setImageDrawable(null);
                    holder.thirdLayout.setOnClickListener(null);
                }
            }
        } else if (itemType == 1) {
            // 前三名显示在第一行，其余条目从下标 2 之后开始
            if (items.get(position + 2) != null) {
                // The rank text comes from the entry's own rank field, not from the row position.
                remainViewHolder.rankText.setText(items.get(position + 2).getRank() + "");
                remainViewHolder.totalText.setText(items.get(position + 2).getTotalContribution() + "");
                remainViewHolder.nicknameText.setText(items.get(position + 2).getNickName());
                imageLoader.displayImage(items.get(position + 2).getAvatar(), remainViewHolder.avatarImage, new ArmyImageListener(remainViewHolder.avatarImage));
                // This image loads without an ArmyImageListener, so it is not passed through the
                // rounding applied to the avatar.
                imageLoader.displayImage(items.get(position + 2).getNormalImage(), remainViewHolder.normalImage);
            }
        }

        return convertView;
    }

    class RemainingViewHolder {
        TextView rankText;
        ImageView avatarImage;
        ImageView normalImage;
        TextView nicknameText;
        TextView totalText;
    }

    /**
     * Caches the name, score, avatar and clickable container of each of the three podium slots, so
     * a recycled podium row can be rebound without lookups.
     */
    class TopThreeViewHolder {
        TextView firstName;
        TextView secondName;
        TextView thirdName;
        TextView firstScore;
        TextView secondScore;
        TextView thirdScore;
        ImageView firstAvatar;
        ImageView secondAvatar;
        ImageView thirdAvatar;
        LinearLayout firstLayout;
        LinearLayout secondLayout;
        LinearLayout thirdLayout;
    }

    /**
     * Image callback that writes each delivered bitmap into one ImageView after passing it through
     * Utils.toRoundedBitmap.
     */
    public class ArmyImageListener implements ImageLoader.ImageListener {

        private ImageView imageView;

        public ArmyImageListener(ImageView view) {
            this.imageView = view;
        }

        public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
            imageView.setImageBitmap(Utils.toRoundedBitmap(response.getBitmap(), 0));
        }

        /**
         * A failed load leaves the view showing whatever image it already had.
         */
        public void onErrorResponse(VolleyError arg0) {

        }

    }

    /**
     * Maps each podium container's id to list index 0, 1 or 2 and opens CardActivity with that
     * entry's uid as the "id" extra. The list is read at click time, so it reflects the last
     * setItems call. Clicks on any other id fall through the switch and do nothing.
     */
    public class ArmyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_ranked_first:
                    Intent firstIntent = new Intent(context,
                            CardActivity.class);
                    firstIntent.putExtra("id", items.get(0).getUid());
                    context.startActivity(firstIntent);
                    break;
                case R.id.ll_ranked_second:
                    Intent secondIntent = new Intent(context,
                            CardActivity.class);
                    secondIntent.putExtra("id", items.get(1).getUid());
                    context.startActivity(secondIntent);
                    break;
                case R.id.ll_ranked_thrid:
                    Intent thridIntent = new Intent(context,
                            CardActivity.class);
                    thridIntent.putExtra("id", items.get(2).getUid());
                    context.startActivity(thridIntent);
                    break;
            }
        }
    }
}
