/*
 * Shows an anchor ranking list in a ListView. The rows shown start at rank 4. Entries are copied
 * into a CopyOnWriteArrayList by the constructor and by updateData. getView binds each row with a
 * cached view holder: avatar, level icon, nickname, rank value and a live-status animation.
 * Tapping a row runs in a fixed order. First the login check and then the privacy-agreement check
 * can each end the click. Otherwise the click records a tracking event with the rank type, subtype
 * and room id, then opens CardActivity with the entry's uid.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PKListBean;
import com.alsania.tracking.EventType;
import com.alsania.tracking.Tracker;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.ui.CardActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.PrivacyUtils;
import com.renmezo.ImageLoader2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnchorRankAdapter2 extends BaseAdapter {

    LayoutInflater inflater;
    ImageLoader imageLoader;
    /**
     * addAll copies the elements in, so later changes to the caller's list do not reach this
     * adapter until updateData is called again.
     */
    private CopyOnWriteArrayList<PKListBean> rankList = new CopyOnWriteArrayList<PKListBean>();
    private Activity activity;
    /**
     * rankTypeId and subtype are not used for display; they are only sent as parameters of the
     * click tracking event.
     */
    private int rankTypeId = 0;
    private int subtype = 0;
    private AssetManager assets;
    private Typeface typeface;


    public AnchorRankAdapter2(Activity activity,List<PKListBean> pkListDatalist, int rankTypeId, int subtype) {
        this.activity=activity;
        this.rankTypeId = rankTypeId;
        this.subtype = subtype;
        rankList.clear();
        rankList.addAll(pkListDatalist);
        imageLoader = ImageLoader.getInstance(activity);
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LoginResultInfo result = AppPreferences.loadLoginInfo(activity);
        int myuid = result.getUserId();
        assets = activity.getAssets();
        // The font is loaded once per adapter and reused for every row, instead of being read from
        // assets on each bind.
        typeface = Typeface.createFromAsset(assets, "fonts/OSWALDBOLD.TTF");
    }

    /**
     * Replaces the whole contents, then notifyDataSetChanged makes the ListView query getCount and
     * getView again.
     */
    public void updateData(List<PKListBean> pkListDatalist) {
        this.rankList.clear();
        this.rankList.addAll(pkListDatalist);
        this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return rankList.size();
    }

    @Override
    public Object getItem(int position) {
        return rankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across updateData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder holder=null;
        // A row is inflated and its children looked up only when no recycled view is offered.
        // Recycled rows reuse the holder stored in their tag.
        if (convertView == null) {
            holder = new RankViewHolder();
            convertView = inflater.inflate(R.layout.anchorrankadapter_layout, parent, false);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_img);
            holder.rankNumText = (TextView) convertView.findViewById(R.id.iv_anchor_rank_ranking_num);
            holder.nameText = (TextView) convertView.findViewById(R.id.iv_anchor_rank_name);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_lev);
            holder.liveStatusView = (SVGAImageView) convertView.findViewById(R.id.svga_anchor_livestatus);
            holder.roomInfoText = (TextView) convertView.findViewById(R.id.iv_anchor_room_info);
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }
        // Declared final so the click listener created below captures the entry bound in this
        // call.
        final PKListBean pkListData = rankList.get(position);

        holder.rankNumText.setTypeface(this.typeface);
        holder.rankNumText.setTextColor(Color.parseColor("#c1c1c1"));
        // Integer addition runs before the string concatenation. Position 0 shows "4" and position
        // 6 shows "10", not "64".
        holder.rankNumText.setText(position + 4 + "");
        ImageLoader2.loadImageCropped(activity,pkListData.avatar,holder.avatarImage);
        imageLoader.displayImage(pkListData.gradeIcon, holder.levelIcon);
        holder.nameText.setText(pkListData.nickname);
        holder.roomInfoText.setVisibility(View.VISIBLE);
        holder.roomInfoText.setText("战力值:" + pkListData.rankValue);
        // Only liveStatus 1 shows the animation. Any other value hides it and stops playback, so a
        // recycled row that showed a live entry does not keep animating.
        if (pkListData.liveStatus == 1) {//直播
            holder.liveStatusView.setVisibility(View.VISIBLE);
            ImageLoader2.loadSvgaItem(activity,"living.svga",holder.liveStatusView);
        } else {//非直播
            holder.liveStatusView.setVisibility(View.GONE);
            ImageLoader2.stopSvgaIfPlaying(holder.liveStatusView);
        }

        // A new listener is set on every bind and replaces the one left on a recycled row, so a
        // click always targets the entry now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //判断是否登录
                if (LoginListDialogActivity.startLoginListIfReady(activity)) {
                    return;
                }

                // 判断是否同意隐私协议
                if (!PrivacyUtils.isPrivacyAgreed()) {
                    PrivacyUtils.showPrivacyNoticeDialog(activity, new PrivacyUtils.AgreeCallback() {
                        @Override
                        public void onResult(boolean isAgree) {
                        }
                    });
                    return;
                }

                Tracker tracker = Tracker.getInstance();
                TrackEventBuilder eventBuilder = TrackEventBuilder.create();
                eventBuilder.withCategory("Ranking");
                eventBuilder.withPage("RankingList");
                eventBuilder.withAction("Room");
                eventBuilder.withEventType(EventType.Click);
                eventBuilder.addParam("rankTypeId",rankTypeId);
                eventBuilder.addParam("subtype",subtype);
                eventBuilder.addParam("roomId",pkListData.roomid);

                tracker.track(eventBuilder.build());

                // CardActivity receives the entry's uid under the key "id".
                Intent intent = new Intent();
                intent.setClass(activity, CardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", pkListData.uid);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the six child views looked up once per inflated row.
     */
    private class RankViewHolder {
        ImageView avatarImage;
        TextView rankNumText;
        TextView nameText;
        ImageView levelIcon;
        SVGAImageView liveStatusView;
        TextView roomInfoText;
    }
}
