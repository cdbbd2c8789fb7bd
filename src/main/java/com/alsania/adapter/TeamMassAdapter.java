/*
 * Shows a ranked list of team gathering notices. Each row has a rounded avatar, a one-based rank,
 * a formatted time and an HTML sentence naming the host and room, and a tap opens that room.
 * getView reuses inflated rows through a ViewHolder kept in the row tag. Avatars are drawn through
 * BitmapImageListener, which rounds the loaded bitmap before setting it. The last row swaps which
 * of two foreground icons is visible.
 */
package com.alsania.adapter;

import android.content.Context;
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
import com.alsania.show.bean.TeamMassListBean;
import com.alsania.ui.show.AudioShowLauncher;
import com.alsania.utils.DateUtils;
import com.alsania.utils.Utils;

import java.util.List;

public class TeamMassAdapter extends BaseAdapter {
    private Context context;
    private List<TeamMassListBean> teamMassList;
    ImageLoader imageLoader;

    public TeamMassAdapter(Context context, List<TeamMassListBean> teamMassList){
        this.context = context;
        this.teamMassList = teamMassList;
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        if(teamMassList != null && teamMassList.size() > 0) {
            return teamMassList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself, unlike the index returned by getItemId.
        return teamMassList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A row is inflated only when there is none to recycle; a reused row gets its holder back
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.team_mass_item, parent, false);

            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_team_mass_icon);
            viewHolder.rank = (TextView) convertView.findViewById(R.id.tv_team_mass_rank);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_team_mass_time);
            viewHolder.text = (TextView) convertView.findViewById(R.id.tv_team_mass_text);
            viewHolder.foregroundIcon1 = (ImageView) convertView.findViewById(R.id.team_mass_fg1);
            viewHolder.foregroundIcon2 = (ImageView) convertView.findViewById(R.id.team_mass_fg2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TeamMassListBean item = teamMassList.get(position);

        // The rank is one-based: position 0 shows "1".
        viewHolder.rank.setText(position + 1 + "");
        viewHolder.time.setText(DateUtils.formatMonthDayTime(item.getMassData()));
        // The host's nickname and room id appear in pink between two localized fragments, for
        // example "…<font color=\"#e53b77\">Name(1234)</font>…". Html.fromHtml turns this into
        // styled text.
        String str =  context.getResources().getString(R.string.army_assemble_at)
                +"<font color=\"#e53b77\">"+item.getNickName()+"("+item.getRoomID()+")</font>"
                + context.getResources().getString(R.string.army_assemble_room);
        viewHolder.text.setText(Html.fromHtml(str));

        imageLoader.displayImage(item.getAvatar(), viewHolder.icon, new BitmapImageListener(viewHolder.icon));
        // The last row shows the second foreground icon, and every other row shows the first. Both
        // branches set both views, because a recycled row keeps whatever visibility it had before.
        if (position == teamMassList.size() - 1) {
            viewHolder.foregroundIcon1.setVisibility(View.GONE);
            viewHolder.foregroundIcon2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.foregroundIcon1.setVisibility(View.VISIBLE);
            viewHolder.foregroundIcon2.setVisibility(View.GONE);
        }

        // A new listener is created on each bind and captures this row's item, so a recycled row
        // opens the room it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioShowLauncher.openRoomSimple(context,item.getRoomID(),"");
            }
        });

        return convertView;
    }

    
    private class ViewHolder {
        ImageView icon;
        TextView rank;
        TextView time;
        TextView text;
        ImageView foregroundIcon1;
        ImageView foregroundIcon2;
    }

    /**
     * Receives the loaded avatar and sets it on the given view in rounded form.
     */
    public class BitmapImageListener implements ImageLoader.ImageListener {
        private ImageView image;

        public BitmapImageListener(ImageView image) {
            this.image = image;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // The bitmap is rounded by Utils.toRoundedBitmap with 0 as its second argument before
            // being set.
            image.setImageBitmap(Utils.toRoundedBitmap(response.getBitmap(),0));
        }

        @Override
        public void onErrorResponse(VolleyError error) { }
    }
}
