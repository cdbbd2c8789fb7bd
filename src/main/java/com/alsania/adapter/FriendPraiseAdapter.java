/*
 * Binds a list of FriendInfo records to list rows showing an avatar, a name, a gender-colored age
 * badge, a constellation, an intro, the time since the last action and a praise count. getView
 * inflates a row only when no recycled view is given, caching its child views in a
 * FriendViewHolder kept as the row's tag, and then refills every field from the record at that
 * position.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.FriendInfo;
import com.alsania.utils.Utils;

import java.util.List;

public class FriendPraiseAdapter extends BaseAdapter {

	private List<FriendInfo> friends;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	
	/**
	 * The list is kept by reference, so later changes to it show up once the list view is told to
	 * refresh.
	 */
	public FriendPraiseAdapter(Context context, List<FriendInfo> friends) {
		this.friends = friends;
		this.imageLoader = ImageLoader.getInstance(context);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}	
	
	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder;
		if (convertView == null) {
			holder = new FriendViewHolder();
			// With a null parent, the layout_* attributes on the row's root are not applied.
			convertView = inflater.inflate(R.layout.relation_lv_prase_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_relation_prase_avatar);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_relation_prase_nickname);
			holder.genderAge = (TextView) convertView.findViewById(R.id.tv_relation_prase_gender_age);
			holder.intro = (TextView) convertView.findViewById(R.id.tv_relation_prase_shuoshuo);
			holder.praiseCount = (TextView) convertView.findViewById(R.id.tv_num);
			holder.age = (TextView) convertView.findViewById(R.id.tv_relation_prase_age);
			holder.lastActive = (TextView) convertView.findViewById(R.id.tv_relation_prase_time);
			// Set once at creation; nothing in getView hides it, so recycled rows keep it visible.
			holder.praiseCount.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder) convertView.getTag();

		}
		
		FriendInfo friend = friends.get(position);
		imageLoader.displayImage(friend.getAvatar(), holder.avatar);
		holder.nickname.setText(friend.getUsername());
		
		// Gender 1 gets the male badge; any other value, including an unset one, gets the female
		// badge.
		if (friend.getGender() == 1) {
			holder.genderAge.setBackgroundResource(R.drawable.male_age_bg);
			holder.genderAge.setText(Utils.getAge(friend.getBirthday()) + "♂");
		} else {
			holder.genderAge.setBackgroundResource(R.drawable.female_age_bg);
			holder.genderAge.setText(Utils.getAge(friend.getBirthday()) + "♀");
		}
		
		// The view stored as age shows the constellation; prefixing "" turns the result into a
		// String so setText receives text.
		holder.age.setText("" + Utils.getConstellation(friend.getBirthday()));
		holder.intro.setText(friend.getIntro());
		holder.lastActive.setText(Utils.formatTimeAgo(friend.getActionDay()));
		holder.praiseCount.setText("赞"+friend.getTotalpraisenum()+"次");
		return convertView;
	}

	private class FriendViewHolder {
		ImageView avatar; // 头像
		TextView nickname;// 昵称
		TextView genderAge;// 性别和年龄
		TextView intro;//简介
		TextView age;// 年龄
		TextView lastActive;// 最后活跃时间
		TextView praiseCount;// 赞了多少次
	}

}
