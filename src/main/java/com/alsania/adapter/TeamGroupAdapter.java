/*
 * Binds guard-team entries (TeamGroupBean) to ListView rows. Each row shows an icon, a two-colour
 * name and id, the member count, a level badge, the commander's name and a join label. Data
 * arrives only through setTeams, which also refreshes the list; until then the count is 0. Every
 * join label carries its bean as a tag and shares one listener supplied by the caller, while
 * tapping the row opens TeamPersonActivity for that team.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.show.bean.TeamGroupBean;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.MessageSpans;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;

import java.util.List;

public class TeamGroupAdapter extends BaseAdapter {

	private List<TeamGroupBean> teams;
	private Context context;
	ImageLoader imageLoader;

	/**
	 * Shared by every row's join label; the clicked view's tag holds that row's TeamGroupBean.
	 */
	private View.OnClickListener joinListener;

	public TeamGroupAdapter(Context context, Activity activity,
			View.OnClickListener joinListener) {
		this.context = context;
		AppPreferences.getInstance(context);
		this.joinListener = joinListener;
		imageLoader = ImageLoader.getInstance(context);
	}

	/**
	 * 设置守护团数据
	 * 
	 * @param teams
	 */
	public void setTeams(List<TeamGroupBean> teams) {
		this.teams = teams;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null and empty both give 0, so getView and getItem run only after setTeams supplies
		// entries.
		if (teams != null && teams.size() > 0) {
			return teams.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return teams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeamViewHolder teamViewHolder = null;
		if (convertView == null) {
			teamViewHolder = new TeamViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.team_group_item, parent, false);
			teamViewHolder.icon = (ImageView) convertView
					.findViewById(R.id.iv_team_group_icon);
			ImageView badgeIcon = (ImageView) convertView
					.findViewById(R.id.iv_team_bade_icon);
			teamViewHolder.levelBadge = (ArmyBadgeView) convertView
					.findViewById(R.id.layout_team_group_level);
			teamViewHolder.nicknameText = (TextView) convertView
					.findViewById(R.id.tv_team_group_nickName);
			teamViewHolder.numberText = (TextView) convertView
					.findViewById(R.id.tv_team_group_number);
			teamViewHolder.nameText = (TextView) convertView
					.findViewById(R.id.tv_team_group_name);
			teamViewHolder.joinText = (TextView) convertView
					.findViewById(R.id.tv_team_group_join);
			convertView.setTag(teamViewHolder);
		} else {
			teamViewHolder = (TeamViewHolder) convertView.getTag();
		}

		final TeamGroupBean teamGroupbean = teams.get(position);
		// The army name plus the army_guard string is drawn in #616161 and the parenthesised
		// showId in #e22f5a through MessageSpans.createDualColorText; for example, showId 1001
		// shows as (1001).
		String nickName = teamGroupbean.getArmyName()
				+ context.getResources().getString(R.string.army_guard);
		String showId = "(" + teamGroupbean.getShowId() + ")";
		SpannableString nickText = MessageSpans.createDualColorText(nickName, Color.parseColor("#616161"), showId, Color.parseColor("#e22f5a"));
		teamViewHolder.nicknameText.setText(nickText);
		// Shown as the total members over the contained-person value, for example 12/50.
		teamViewHolder.numberText.setText(teamGroupbean.getTotalMember()
				+ "/" + teamGroupbean.getContainPerson());
		
		teamViewHolder.levelBadge.setBadge(teamGroupbean.getArmyLevel(),
				teamGroupbean.getLevelNumShow(),
				teamGroupbean.getAppLevelBgImage());
		teamViewHolder.nameText.setText(context.getResources().getString(
				R.string.army_team_commander) + teamGroupbean.getNickName());	
		imageLoader.displayImage(teamGroupbean.getArmyIconUrl(),
				teamViewHolder.icon, new TeamAvatarImageListener(
						teamViewHolder.icon));
		teamViewHolder.joinText.setText(context.getResources().getString(
				R.string.join));
		// 加入守护团
		teamViewHolder.joinText.setTag(teamGroupbean);
		// The tag is set again on every bind, so a recycled label passes the listener this row's
		// bean rather than an earlier one.
		teamViewHolder.joinText.setOnClickListener(joinListener);
		// 跳转到守护团详细介绍页
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						TeamPersonActivity.class);
				// The team's id goes to TeamPersonActivity under the extra key jid.
				intent.putExtra("jid", teamGroupbean.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public class TeamAvatarImageListener implements ImageLoader.ImageListener {
		private ImageView imageView;

		public TeamAvatarImageListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			// Each delivered icon is rounded through Utils.toRoundedBitmap with 0 as its second
			// argument, the same way the chat adapter's avatar listener does it.
			imageView.setImageBitmap(Utils.toRoundedBitmap(
					response.getBitmap(), 0));
		}

	}

	private class TeamViewHolder {
		/**
		 * 展示守护团图标
		 */
		ImageView icon;
		/**
		 * 展示守护团昵称、Id、
		 */
		TextView nicknameText;
		/**
		 * 展示守护团人数。
		 */
		TextView numberText;
		/**
		 * 展示守护团级别
		 */
		ArmyBadgeView levelBadge;
		/**
		 * 展示守护团长姓名
		 */
		TextView nameText;
		/**
		 * 展示加入守护团
		 */
		TextView joinText;

	}

}
