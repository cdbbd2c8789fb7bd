/*
 * Lists the members of a protection team. Each row has a rounded avatar and grade icon, name, room
 * id, a contributions block shown only when it is non-zero, a live-or-resting badge, and a divider
 * between rows. setMembers swaps the list and triggers a redraw. getView reuses inflated rows
 * through a ViewHolder kept in the row tag. Both images load through BitmapImageListener, which
 * rounds each bitmap before it is set.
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

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.show.bean.TeamProtectMemberBean;
import com.alsania.utils.Utils;

import java.util.ArrayList;

public class TeamProtectMembersAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<TeamProtectMemberBean> members;
    private LayoutInflater inflater;

    public TeamProtectMembersAdapter(Context context, ArrayList<TeamProtectMemberBean> members){
        this.members = members;
        this.context = context;
        // The inflater is fetched once from the system service and reused for every new row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list and redraws; the count follows the new list's size.
     */
    public void setMembers(ArrayList<TeamProtectMemberBean> members){
        this.members = members;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the member, so callers get an Integer index back.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Rows are inflated without a parent and only when none can be recycled. Reused rows
            // take their holder from the tag.
            convertView = inflater.inflate(R.layout.team_protect_members_item, null);
            holder.head = (ImageView) convertView.findViewById(R.id.iv_team_protect_anchor_head);
            holder.live = (ImageView) convertView.findViewById(R.id.iv_team_protect_anchor_live);
            holder.grade = (ImageView) convertView.findViewById(R.id.iv_team_protect_grade);
            holder.name = (TextView) convertView.findViewById(R.id.tv_team_protect_anchor_name);
            holder.contributions = (TextView) convertView.findViewById(R.id.tv_team_protect_rank_contributions);
            holder.roomId = (TextView) convertView.findViewById(R.id.tv_team_protect_anchor_room_id);
            holder.contributionsLayout = (RelativeLayout) convertView.findViewById(R.id.rl_team_protect_rank_contributions);
            holder.divider = (ImageView) convertView.findViewById(R.id.iv_divide_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TeamProtectMemberBean item = members.get(position);

        holder.name.setText(item.getNickName());
        // The numeric room id becomes text by concatenation with an empty string.
        holder.roomId.setText(item.getRoomId() + "");

        // The loader instance is looked up on every bind. Avatar and grade each get their own
        // listener so that each result lands on the right view.
        ImageLoader.getInstance(context).displayImage(item.getAvatar(), holder.head, new BitmapImageListener(holder.head));
        ImageLoader.getInstance(context).displayImage(item.getGrade(), holder.grade, new BitmapImageListener(holder.grade));
        // A contribution of 0 hides the whole contributions block; any other value shows it with
        // the number. Both branches set visibility because recycled rows keep their earlier state.
        if (item.getContributions() == 0) {
            holder.contributionsLayout.setVisibility(View.GONE);
        } else {
            holder.contributionsLayout.setVisibility(View.VISIBLE);
            holder.contributions.setText(item.getContributions() + "");
        }

        // Live status 1 gets the live icon and any other value the resting icon, set as the view's
        // background.
        if (item.getLiveStatus() == 1) {
            holder.live.setBackgroundResource(R.drawable.icon_team_protect_live);
        } else {
            holder.live.setBackgroundResource(R.drawable.icon_team_protect_rest);
        }

        // The divider is hidden only under the final row. With three members, position 2 has none
        // while positions 0 and 1 keep it.
        if (position == members.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    
    class ViewHolder {
        ImageView head;
        ImageView live;
        TextView name;
        TextView contributions;
        TextView roomId;
        ImageView grade;
        RelativeLayout contributionsLayout;
        ImageView divider;
    }

    /**
     * Receives a loaded image and sets it on the given view in rounded form.
     */
    public class BitmapImageListener implements ImageLoader.ImageListener {
        private ImageView image;

        public BitmapImageListener(ImageView image) {
            this.image = image;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // The bitmap is rounded by Utils.toRoundedBitmap with 0 as its second argument.
            image.setImageBitmap(Utils.toRoundedBitmap(response.getBitmap(),0));
        }

        @Override
        public void onErrorResponse(VolleyError error) { }
    }
}
