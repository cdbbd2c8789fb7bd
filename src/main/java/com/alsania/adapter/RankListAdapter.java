/*
 * Drives a two-level ranking list. Each group is a RankListInfos: its getInfo() entry fills the
 * group row, and its sub-list fills the child rows beneath it. The constructor and updateData copy
 * the groups into the adapter's own list and set subtype, which controls the group arrow and is
 * sent with tracking. Both row kinds reuse cached holders, animate a live badge for qualifying
 * entries, and size wealth-level icons through RankAvatarListener. Both open CardActivity from the
 * avatar after the login and privacy gates pass, and only child taps record a tracking event.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.domain.RankListInfo;
import com.alsania.domain.RankListInfos;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.ui.CardActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.u.utils.DisplayUtils;
import com.alsania.utils.PrivacyUtils;
import com.alsania.utils.Utils;
import com.renmezo.ImageLoader2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *
 * 排行榜二级适配器
 *
 */
public class RankListAdapter extends BaseExpandableListAdapter {
	private Activity activity;
	/**
	 * Clearing and refilling this list copies the element references, so later changes to the
	 * caller's list do not reach the adapter.
	 */
	private CopyOnWriteArrayList<RankListInfos> rankList = new CopyOnWriteArrayList<RankListInfos>();

	ImageLoader imageLoader;
	LayoutInflater inflater;
	/**
	 * Sent unchanged as the rankTypeId parameter of child-tap tracking events.
	 */
	private int rankTypeId = 0;
	/**
	 * A value of 1 shows the expand arrow on group rows. The value is also sent with child-tap
	 * events.
	 */
	private int subtype;

	private AssetManager assets;
    /**
     * Loaded once from the app's assets in the constructor and applied to each group's rank
     * number.
     */
    private Typeface typeface;
	
	public RankListAdapter (Activity activity, ArrayList<RankListInfos> rankList, int id, int subtype){
		super();
		this.activity = activity;
		this.rankList.clear();
		this.rankList.addAll(rankList);
		inflater = (LayoutInflater) this.activity .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.rankTypeId = id;
		this.subtype = subtype;
		imageLoader = ImageLoader.getInstance(activity);
		assets = activity.getAssets();
		typeface = Typeface.createFromAsset(assets, "fonts/OSWALDBOLD.TTF");
	}

	/**
	 * Replaces all groups and the subtype together before redrawing, so arrows and tracking use
	 * the new subtype.
	 */
	public void updateData(List<RankListInfos> data,int subtype){
		this.rankList.clear();
		this.rankList.addAll(data);
		this.subtype = subtype;
		notifyDataSetChanged();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return rankList.get(groupPosition).getSubList().get(childPosition);
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		// New rows inflate starrank_second_layout and store a holder in the tag. Recycled rows
		// reuse that holder, so each visible property is set again below.
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.starrank_second_layout, null);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_img);
			holder.rankingView = (TextView) convertView.findViewById(R.id.iv_anchor_rank_ranking);
			holder.giftView = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_gift);
			holder.nameView = (TextView) convertView.findViewById(R.id.iv_anchor_rank_name);
			holder.levView = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_lev);
			holder.valueView = (TextView) convertView.findViewById(R.id.iv_anchor_rank_value);
			RelativeLayout rl_child = convertView.findViewById(R.id.rl_child);
			holder.liveStatusView = convertView.findViewById(R.id.svga_child_livestatus);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		final RankListInfo info = rankList.get(groupPosition).getSubList().get(childPosition);
        // "living.svga" plays only when the role type is 1 and the live status is 1. Every other
        // case hides the view and stops any animation that a recycled row was still playing.
        if (info.getRole_type() == 1) {
			if (info.getLiveStatus() == 1) {
				holder.liveStatusView.setVisibility(View.VISIBLE);
				ImageLoader2.loadSvgaItem(activity, "living.svga", holder.liveStatusView);
			} else {
				holder.liveStatusView.setVisibility(View.GONE);
				ImageLoader2.stopSvgaIfPlaying(holder.liveStatusView);
			}
		} else {
			holder.liveStatusView.setVisibility(View.GONE);
			ImageLoader2.stopSvgaIfPlaying(holder.liveStatusView);
		}

        // Only the first two children get a medal background. A row at position 2 or later has
        // its background cleared.
        if (childPosition == 0) {
        	holder.rankingView.setBackgroundResource(R.drawable.icon_ranking_second_medal);
        } else if (childPosition == 1) {
        	holder.rankingView.setBackgroundResource(R.drawable.icon_ranking_third_medal);
        } else {
        	holder.rankingView.setBackgroundResource(0);
        }
        
        imageLoader.displayImage(info.getGift_image(), holder.giftView);
    	holder.rankingView.setTextColor(Color.parseColor("#f4647a"));
        ImageLoader2.loadImageCropped(activity, info.getAvatar(), holder.avatarView);
        holder.valueView.setText(info.getRank_value()+"");
		// If Utils.getWealthLevel recognizes the credit URL (any result other than -1), the icon
		// comes from Utils.getWealthImageUrl and RankAvatarListener resizes the view to the
		// bitmap. Otherwise the raw URL is loaded into the view at its existing size.
		if (Utils.getWealthLevel(info.getCredit_url()) != -1) {
			imageLoader.displayImage(Utils.getWealthImageUrl(info.getCredit_url()), holder.levView, new RankAvatarListener(holder.levView));
		} else {
			imageLoader.displayImage(info.getCredit_url(), holder.levView);
		}

        holder.nameView.setText(info.getUsername());
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // If LoginListDialogActivity.startLoginListIfReady returns true, the tap ends with
                // no event and no card.
                if (LoginListDialogActivity.startLoginListIfReady(activity)) {
                    return;
                }
                // Without privacy consent, the notice dialog is shown and the tap ends. The
                // callback ignores the answer, so opening the card takes another tap.
                if (!PrivacyUtils.isPrivacyAgreed()) {
                    PrivacyUtils.showPrivacyNoticeDialog(activity, new PrivacyUtils.AgreeCallback() {
                        @Override
                        public void onAgreed(boolean isAgreed) {
                        }
                    });
                    return;
                }
                // Tracks the tap with the adapter's rankTypeId and subtype and the entry's room
                // id.
                Tracker tracker = Tracker.getInstance();
                TrackEventBuilder eventBuilder = TrackEventBuilder.create();
                eventBuilder.withCategory("Ranking");
                eventBuilder.withPage("RankingList");
                eventBuilder.withAction("Room");
                eventBuilder.withEventType(EventType.Click);
                eventBuilder.addParam("rankTypeId", rankTypeId);
                eventBuilder.addParam("subtype", subtype);
                eventBuilder.addParam("roomId", info.getRoomid());
                tracker.track(eventBuilder.build());
				// The uid goes into a Bundle as an int under "id", the same way getGroupView opens
				// the card.
				Intent intent = new Intent();
				intent.setClass(activity, CardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", info.getUid());
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ChildViewHolder {
		ImageView avatarView;	// 头像
		TextView rankingView;	// 排名
		ImageView giftView;		// 礼物图标
		TextView nameView;		// 昵称
		ImageView levView;		// 等级图标
		TextView valueView;		// 礼物值
        SVGAImageView liveStatusView;// 直播状态
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// A null sub-list counts as zero children.
		return rankList.get(groupPosition).getSubList() == null ? 0: rankList.get(groupPosition).getSubList().size();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return rankList.get(groupPosition);
	}
	
	@Override
	public int getGroupCount() {
		return rankList.size();
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		GroupViewHolder holder;
		// Group rows inflate starrank_stair_layout and reuse their tag holder the same way child
		// rows do.
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.starrank_stair_layout, null);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_img);
			holder.liveStatusView = convertView.findViewById(R.id.svga_anchor_livestatus);
			holder.rankNumView = (TextView) convertView.findViewById(R.id.iv_anchor_rank_ranking_num);
			holder.giftView = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_gift);
			holder.nameView = (TextView) convertView.findViewById(R.id.iv_anchor_rank_name);
			holder.levView = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_lev);
			holder.valueView = (TextView) convertView.findViewById(R.id.iv_anchor_rank_value);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_arrow);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
        holder.rankNumView.setTypeface(typeface);
        // Group numbering starts at 4, so group 0 shows 4 and group 5 shows 9. The integer sum is
        // computed before the string is appended.
        holder.rankNumView.setText(groupPosition+4+"");
    	holder.rankNumView.setTextColor(Color.parseColor("#c1c1c1"));
        // The arrow shows only for subtype 1. Its up or down drawable is still set for every row,
        // so a recycled view matches the current expand state.
        if (subtype == 1) {
        	holder.arrowView.setVisibility(View.VISIBLE);
        } else {
        	holder.arrowView.setVisibility(View.GONE);
        }
        if (isExpanded) {
			holder.arrowView.setBackgroundResource(R.drawable.icon_ranking_list_up_arrow);
		} else {
			holder.arrowView.setBackgroundResource(R.drawable.icon_ranking_list_down_arrow);
		}
        // The group row reads the group's own info entry, not its sub-list.
        final RankListInfo info = rankList.get(groupPosition).getInfo();
		if (info.getRole_type() == 1) {
			if (info.getLiveStatus() == 1) {
				holder.liveStatusView.setVisibility(View.VISIBLE);
				ImageLoader2.loadSvgaItem(activity, "living.svga", holder.liveStatusView);
			} else {
				holder.liveStatusView.setVisibility(View.GONE);
				ImageLoader2.stopSvgaIfPlaying(holder.liveStatusView);
			}
		} else {
			holder.liveStatusView.setVisibility(View.GONE);
			ImageLoader2.stopSvgaIfPlaying(holder.liveStatusView);
		}
		ImageLoader2.loadImageCropped(activity, info.getAvatar(), holder.avatarView);
		imageLoader.displayImage(info.getGift_image(), holder.giftView);
		if (Utils.getWealthLevel(info.getCredit_url()) != -1) {
			imageLoader.displayImage(Utils.getWealthImageUrl(info.getCredit_url()), holder.levView, new RankAvatarListener(holder.levView));
		} else {
			imageLoader.displayImage(info.getCredit_url(), holder.levView);
        }
        holder.nameView.setText(info.getUsername());
        holder.valueView.setText(info.getRank_value()+"");
        // Applies the same login and privacy gates as child rows but opens the card without
        // tracking an event.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                if (LoginListDialogActivity.startLoginListIfReady(activity)) {
                    return;
                }
                if (!PrivacyUtils.isPrivacyAgreed()) {
                    PrivacyUtils.showPrivacyNoticeDialog(activity, new PrivacyUtils.AgreeCallback() {
                        @Override
                        public void onAgreed(boolean isAgreed) {
                        }
                    });
                    return;
                }
				Intent intent = new Intent();
				intent.setClass(activity, CardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", info.getUid());
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * 一级排名控件缓存
	 */
	private class GroupViewHolder {
        TextView rankNumView;   //排名数字
		ImageView avatarView;    //头像
		SVGAImageView liveStatusView;	//直播状态
        ImageView giftView;     //礼物图标
        TextView nameView;      //昵称
        ImageView levView;      //等级图标
        TextView valueView;     //贡献值
        ImageView arrowView;    //箭头
	}
	

	/**
	 * Gives a wealth-level icon a fixed height of 15 and a width that keeps the bitmap's aspect
	 * ratio.
	 */
	private class RankAvatarListener implements ImageLoader.ImageListener {
		private ImageView imageView;
		private LinearLayout.LayoutParams layoutParams;

		public RankAvatarListener(ImageView imageView) {
			this.imageView = imageView;
			// The cast requires the icon's parent to be a LinearLayout. This same params object is
			// edited and reapplied on each response.
			layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			// A null response or bitmap leaves the view untouched, and errors are ignored.
			if (response != null && response.getBitmap() != null) {
				layoutParams.height = DisplayUtils.dp2pxForContext(activity, 15);
				// The scaled width uses integer math before conversion. A 60x20 bitmap gives 45,
				// and a 50x20 bitmap gives 750 / 20 = 37, dropping the fraction.
				layoutParams.width = DisplayUtils.dp2pxForContext(activity, 15 * response.getBitmap().getWidth() / response.getBitmap().getHeight());
				imageView.setLayoutParams(layoutParams);
				imageView.setImageBitmap(response.getBitmap());
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {

		}
	}

	@Override
	public boolean hasStableIds() {
		// The ids reported are the positions returned by getGroupId and getChildId.
		return true;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row reports itself as selectable; avatar taps go to the avatar's own
		// listener.
		return true;
	}

}
