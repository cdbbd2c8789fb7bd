/*
 * Lists song requests with the song name, the requester, a colored status word and the request
 * time as HH:mm. setSongs stores the list and caches its size in count, which getCount returns. It
 * does not call notifyDataSetChanged, so the caller must refresh the list view itself.
 */
package com.alsania.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.domain.SelectSongInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SelectSongAdapter extends BaseAdapter {
	/**
	 * Stays 0 until setSongs is called, so a fresh adapter shows no rows and never touches the
	 * null list.
	 */
	private int count = 0;
	private Context context;
	private ArrayList<SelectSongInfo> songs;

	public SelectSongAdapter(Context context) {
		this.context = context;

	}

	/**
	 * Expects seconds since the epoch as a decimal string, multiplied by 1000 for Date; "90" gives
	 * 90 000 ms, formatted in the device's default time zone, and non-numeric text throws
	 * NumberFormatException.
	 */
	public String formatTime(String time){
		String str = "";
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		str = formatter.format(new Date(Long.parseLong(time)*1000L));
		
		return str;
	}
	
	public void setSongs(ArrayList<SelectSongInfo> songs) {
		this.songs = songs;
		// Only the size at this moment is kept, so items added to the same list afterwards are not
		// counted until setSongs runs again.
		count = songs.size();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int i) {
		return i;

	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.checksong_item_layout, parent, false);
			holder.state = (TextView) convertView
					.findViewById(R.id.tv_agree_song);
			holder.songName = (TextView) convertView
					.findViewById(R.id.tv_song_name);
			holder.fans = (TextView) convertView
					.findViewById(R.id.tv_nick_clicksong);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_agree_song_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// State 2 shows 同意, 3 shows 拒绝 and 1 shows 排队中, each with its own color; any other state
		// leaves the recycled row's previous text and color.
		SelectSongInfo songInfo = songs.get(position);
		//设置歌名
		holder.songName.setText(songInfo.getSongName());
		//设置选择歌曲的粉丝
		holder.fans.setText(songInfo.getSongfans());
		//设置状态
		if(songInfo.getState() ==2){
			holder.state.setTextColor(Color.parseColor("#498f23"));
			holder.state.setText("同意");
		}else if (songInfo.getState() ==3){
			holder.state.setTextColor(context.getResources().getColor(R.color.RedColor));
			holder.state.setText("拒绝");
		}else if (songInfo.getState() ==1){
			holder.state.setTextColor(Color.parseColor("#1e84ec"));
			holder.state.setText("排队中");
		}
		//设置选歌时间
		holder.time.setText(formatTime(songInfo.getSongTime()));
		return convertView;
	}

	/**
	 * Caches the four text views of one row, so recycled rows skip the findViewById lookups.
	 */
	public class ViewHolder {
		TextView songName;
		TextView fans;
		TextView state;
		TextView time;
	}

}
