/*
 * Shows a ranked list of armies, one row per ArmyListBean with rank, badge, name, icon and honor
 * value. The constructor and updateArmies copy the caller's list into the adapter's own list, so
 * later edits to the caller's list are not seen until updateArmies runs again. getView binds each
 * row through a cached holder. Tapping a row first passes a login check, then sends a tracking
 * event and opens TeamPersonActivity for that army.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.rendalio.ui.R;
import com.alsania.show.bean.ArmyListBean;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.view.ArmyBadgeView;
import com.renmezo.ImageLoader2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ArmyListAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * The adapter's own copy of the rows. The constructor and updateArmies replace it as a whole;
	 * nothing edits single entries.
	 */
	private CopyOnWriteArrayList<ArmyListBean> armies = new CopyOnWriteArrayList<ArmyListBean>();
	private AssetManager assets;
	/**
	 * Loaded once from the app assets here and reused for every rank label, so no row has to load
	 * it again.
	 */
	private Typeface typeface;
	/**
	 * Passed through unchanged as the "type" parameter of the click tracking event.
	 */
	private int rankType;
	public ArmyListAdapter(Activity context,List<ArmyListBean> data, int rankType) {
		this.activity = context;
		this.rankType=rankType;
		armies.clear();
		armies.addAll(data);
		assets = context.getAssets();
		typeface = Typeface.createFromAsset(assets, "fonts/OSWALDBOLD.TTF");
	}
	
	/**
	 * Clears the list, refills it and then redraws. An empty list leaves the view with no rows.
	 */
	public void updateArmies(List<ArmyListBean> list){
		armies.clear();
		armies.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return armies.size();
	}

	@Override
	public Object getItem(int position) {
		return armies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArmyHolder armyHolder;
		View view = null;
		// A new row finds its child views once and stores them in its tag. A recycled row reads
		// them back from the tag and skips the lookups.
		if(convertView==null) {
			armyHolder=new ArmyHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.item_army_listview, parent, false);
			armyHolder.nameView = (TextView) view.findViewById(R.id.textView_item_army_listview_armyname_army);
			armyHolder.badgeView = (ArmyBadgeView) view.findViewById(R.id.layout_army_badge_army);
			armyHolder.contributionView = (TextView) view.findViewById(R.id.textView_item_army_listview_contribution_army);
			armyHolder.iconView = (ImageView) view.findViewById(R.id.imageView_item_army_listview);
			armyHolder.rankView= (TextView) view.findViewById(R.id.textView_item_army_listview_left);
			view.setTag(armyHolder);
		}else {
			armyHolder=(ArmyHolder) convertView.getTag();
			view=convertView;
		}
		final ArmyListBean army = armies.get(position);
		armyHolder.rankView.setTypeface(typeface);
		// Concatenating with an empty string turns the rank into text, so rank 3 shows as "3".
		armyHolder.rankView.setText(""+ army.getRank());
		armyHolder.rankView.setTextColor(Color.parseColor("#c1c1c1"));
		armyHolder.badgeView.setBadge(army.getArmyLevel(), army.getLevelNumShow(), army.getBadgeUrl());
		//军团名
		armyHolder.nameView.setText(army.getArmyName());
		//军团头像图片
		ImageLoader2.loadImageCropped(activity, army.getArmyIconUrl(), armyHolder.iconView);
		//军团荣耀值
		armyHolder.contributionView.setText("荣耀值:"+army.getConValue());
		//设置点击监听
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new listener is set on every bind, so a recycled row always opens the army now
				// at its position. When the login helper returns true it has started the login
				// flow, so the tap stops here and nothing is tracked or opened.
				if (LoginListDialogActivity.startLoginListIfReady(activity)) {//如果未登录先登陆
					return;
				}
				// The tracking event is sent before navigation and is tagged with rankType and the
				// army id.
				Tracker tracker = Tracker.getInstance();
				TrackEventBuilder builder = TrackEventBuilder.create();
				builder.withCategory("Ranking");
				builder.withPage("ArmyRankList");
				builder.withAction("User");
				builder.withEventType(EventType.Click);
				builder.addParam("type", rankType);
				builder.addParam("Armyid", army.getId());
				tracker.track(builder.build());
				//点击跳转到军团详情页
				Intent intent = new Intent(activity, TeamPersonActivity.class);
				// TeamPersonActivity receives the army id under the "jid" extra and the army name
				// under "name".
				intent.putExtra("jid", army.getId());
				  intent.putExtra("name",army.getArmyName());
				activity.startActivity(intent);
			}
		});
		return view;
	}
	/**
	 * Child views of one row, kept in the row's tag so that recycled rows skip findViewById.
	 */
	class ArmyHolder {
		private ImageView iconView;
		private TextView contributionView;
		private ArmyBadgeView badgeView;
		private TextView nameView;
		private TextView rankView;
	}
}
