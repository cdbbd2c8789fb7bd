/*
 * Shows Reward items as cells with a gift image, an optional value label and a dark overlay that
 * disappears once the reward's isClicked flag is set. refreshRewards keeps every clicked reward at
 * its old index, fills the other slots in random order from the new rewards, and then refreshes
 * the view.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.domain.Reward;
import com.alsania.utils.AppLog;

import java.util.ArrayList;
import java.util.Random;

public class RewardAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<Reward> rewards;

    public RewardAdapter(ArrayList<Reward> rewards, Context context) {
        // A null or empty list is refused here, so the adapter always starts with at least one
        // reward.
        if (rewards == null || rewards.isEmpty()) {
            throw new IllegalArgumentException("the data of Adapter can't be Empty !");
        }
        inflater = LayoutInflater.from(context);
        this.rewards = rewards;
    }


    @Override
    public int getCount() {
        return rewards.size();
    }

    @Override
    public Reward getItem(int i) {
        return rewards.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Let k be the number of unclicked slots. Those slots take the first k entries of newRewards
     * followed by the old unclicked rewards, in shuffled order, and clicked rewards are then put
     * back at their own indexes. Example: four rewards with only index 1 clicked and new rewards
     * N0..N2 give k=3; a shuffle such as [2,0,1] yields [N2,N0,N1], and inserting R1 at 1 gives
     * [N2,R1,N0,N1].
     */
    public void refreshRewards(ArrayList<Reward> newRewards) {
        ArrayList<Reward> remallRewardlist = new ArrayList<Reward>(9);
        ArrayList<Reward> allRewardlist = new ArrayList<Reward>();
        ArrayList<Integer> getlist = new ArrayList<Integer>();
        ArrayList<Integer> notgetlist = new ArrayList<Integer>();
        for (int i = 0; i < rewards.size(); i++) {
            if (rewards.get(i).isClicked) {
                getlist.add(i);
            } else {
                notgetlist.add(i);
            }
        }
        allRewardlist.addAll(newRewards);
        for (int j = 0; j < notgetlist.size(); j++) {
            allRewardlist.add(rewards.get(notgetlist.get(j)));
        }
        ArrayList<Integer> otherlist = new ArrayList<Integer>();
        Random rand = new Random();
        // Draws random indexes in [0,k) and retries on repeats until each appears exactly once,
        // which gives a random permutation.
        for (int i = 0; i < notgetlist.size(); ) {
            int a = rand.nextInt(notgetlist.size());
            if (otherlist.contains(a)) {
                continue;
            }
            i++;
            otherlist.add(a);
        }
        for (int i = 0; i < otherlist.size(); i++) {
            remallRewardlist.add(allRewardlist.get(otherlist.get(i)));
        }
        // Indexes in getlist ascend, so each insert lands at its old index because all slots
        // before it are already filled.
        for (int i = 0; i < getlist.size(); i++) {
            remallRewardlist.add(getlist.get(i),
                    rewards.get(getlist.get(i)));
        }
        rewards = remallRewardlist;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RewardViewHolder holder = null;
        if (convertView == null) {
            holder = new RewardViewHolder();
            convertView = inflater.inflate(R.layout.reward_item, null, false);
            ImageView ivFront = (ImageView) convertView.findViewById(R.id.iv_front);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rlv_gift_bottom_contain);
            holder.giftImage = (ImageView) holder.container.findViewById(R.id.iv_gift);
            holder.valueText = (TextView) holder.container.findViewById(R.id.tv_value);
            holder.blackOverlay = (ImageView) holder.container.findViewById(R.id.iv_black);
            convertView.setTag(holder);
        } else {
            holder = (RewardViewHolder) convertView.getTag();
        }

        Reward item = getItem(position);
        // Both this log line and setImageBitmap read item.bitmap, so every reward must carry a
        // bitmap before it is shown.
        AppLog.logDebug("Bitmap", "w " + item.bitmap.getWidth() + "; h " + item.bitmap.getHeight());
        if (item.isClicked) {
            // INVISIBLE keeps the overlay's space in the layout, unlike GONE.
            holder.blackOverlay.setVisibility(View.INVISIBLE);
        } else {
            holder.blackOverlay.setVisibility(View.VISIBLE);
        }
        // A value of 5 shows as 5 followed by getType(); zero or less hides the label.
        if (item.vlaue > 0) {
            holder.valueText.setVisibility(View.VISIBLE);
            holder.valueText.setText("" + item.vlaue + item.getType());
        } else {
            holder.valueText.setVisibility(View.GONE);
        }
        holder.giftImage.setImageBitmap(item.bitmap);
        return convertView;
    }

    private class RewardViewHolder {
        public RelativeLayout container;
        public ImageView giftImage;
        public TextView valueText;
        public ImageView blackOverlay;
    }
}
