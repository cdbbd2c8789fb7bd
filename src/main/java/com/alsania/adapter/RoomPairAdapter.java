/*
 * Shows a tab's rooms two to a row. setRooms stores the list and fixes the row count; getView then
 * takes each row's rooms from getPairRooms, which also stamps every room with the tab id and its
 * list index. On tab 10, rows are built here as PK pairs: two avatars, names and levels, with
 * either video-PK grade and streak images or a text win-streak badge, and each half logs a click
 * event before opening its room. Any other tab hands its one or two rooms to a RoomThemeItem.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.ui.show.AudioShowLauncher;
import com.u.utils.DisplayUtils;
import com.alsania.utils.ImageUtils;
import com.alsania.view.PkLeftImageView;
import com.alsania.view.PkRightImageView;
import com.alsania.view.RoomThemeItem;
import com.renmezo.ImageLoader2;

import java.util.ArrayList;

public class RoomPairAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, read the screen width, load images and open rooms.
	 */
	private Activity activity;
	/**
	 * Held by reference from setRooms; rows read it on every bind.
	 */
	private ArrayList<AttentionRoomInfo> rooms;
	/**
	 * Row count, which stays 0 until setRooms runs, so the list asks for no rows before a room
	 * list exists.
	 */
	private int itemCount = 0;
	private int itemWidth = 0;
	/**
	 * A value of 10 selects the PK layout and the rounded-down row count.
	 */
	int tabId;
	public RoomPairAdapter(Activity act,int tabId){
		this.activity = act;
		this.tabId=tabId;
		// Half the screen width after two 10dp margins, used as the height of each PK half.
		// Example: 1080px at 3 pixels per dp gives (1080 - 2*30)/2 = 510.
		itemWidth = (activity.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dp2px(10.0f)*2)/2;
	}
	/**
	 * Row p covers list indexes 2p and 2p+1 and skips any past the end, so with 7 rooms row 3
	 * holds index 6 alone. indexOf returns the first equal room, which is the one at anchorn
	 * unless an equal room sits earlier in the list.
	 */
	private ArrayList<AttentionRoomInfo> getPairRooms(int position, ArrayList<AttentionRoomInfo> sr){
		
		ArrayList<AttentionRoomInfo> result = new ArrayList<AttentionRoomInfo>();		
		int minIndex = position * 2;
		for (int i = 0; i < 2; i++) {// 每行显示2个对象
			int anchorn = minIndex + i;
			if(sr.size()>anchorn){
				AttentionRoomInfo roomInfo=sr.get(anchorn);
				roomInfo.setTabName(tabId);
				roomInfo.setCal_rank(sr.indexOf(roomInfo));
				result.add(roomInfo);
			}				
		}
		
		return result;
	}
	
	/**
	 * The row count is rooms/2 rounded up, or rounded down on the PK tab, where a last room
	 * without a pair is not shown. Example: 7 rooms give 4 rows. A null or empty list gives 0.
	 */
	public void setRooms(ArrayList<AttentionRoomInfo> sr){
		this.rooms = sr;
		if(sr!=null && sr.size() !=0){
			if(sr.size()%2==0 || tabId==10){
				itemCount = sr.size()/2;
			}else{
				itemCount = (sr.size()/2) + 1;
			}			
		}else{
			itemCount = 0;
		}
	}
	

	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed row number, not a room.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = null;
		// In PK mode each row reads both get(0) and get(1), so setRooms leaves out a last room
		// that has no pair.
		if(tabId ==10){
			PkViewHolder holder;
			if(convertView == null){
				holder = new PkViewHolder();
				// Passing the parent with attach set to false lets layout params resolve against
				// the list, while the adapter still returns the row unattached.
				convertView=LayoutInflater.from(activity).inflate(R.layout.layout_room_pk,parent,false);
				holder.leftPkImage=(PkLeftImageView)convertView.findViewById(R.id.left_pk_image);
				holder.rightPkImage=(PkRightImageView)convertView.findViewById(R.id.right_pk_image);
				holder.pkBackground=(RelativeLayout) convertView.findViewById(R.id.rl_pk_bg);
				holder.leftPkContainer=(RelativeLayout)convertView.findViewById(R.id.rl_left_pk);
				holder.rightPkContainer=(RelativeLayout)convertView.findViewById(R.id.rl_right_pk);
				holder.leftNickname=(TextView) convertView.findViewById(R.id.tv_left_nickname);
				holder.rightNickname=(TextView) convertView.findViewById(R.id.tv_right_nickname);
				holder.leftLevel=(ImageView) convertView.findViewById(R.id.iv_left_level);
				holder.rightLevel=(ImageView)convertView.findViewById(R.id.iv_right_level);
				holder.leftWinStreakContainer=(RelativeLayout)convertView.findViewById(R.id.rl_pk_left_win_times);
				holder.leftWinTimes=(TextView)convertView.findViewById(R.id.tv_left_pk_win_times);
				holder.rightWinStreakContainer=(RelativeLayout)convertView.findViewById(R.id.rl_pk_right_win_times);
				holder.rightWinTimes=(TextView)convertView.findViewById(R.id.tv_right_pk_win_times);
				holder.leftChunhuangLevel=(ImageView)convertView.findViewById(R.id.iv_left_chunhuang_pk_level);
				holder.leftChunhuangWinTimes=(ImageView)convertView.findViewById(R.id.iv_left_chunhuang_pk_win_times);
				holder.rightChunhuangWinTimes=(ImageView)convertView.findViewById(R.id.iv_right_chunhuang_pk_win_times);
				holder.rightChunhuangLevel=(ImageView)convertView.findViewById(R.id.iv_right_chunhuang_pk_level);
				// The heights are set only on creation; recycled rows keep them.
				ViewGroup.LayoutParams leftPkContainerParams=holder.leftPkContainer.getLayoutParams();
				leftPkContainerParams.height=itemWidth;
				holder.leftPkContainer.setLayoutParams(leftPkContainerParams);
				ViewGroup.LayoutParams rightPkContainerParams=holder.rightPkContainer.getLayoutParams();
				rightPkContainerParams.height=itemWidth;
				holder.rightPkContainer.setLayoutParams(rightPkContainerParams);
				convertView.setTag(holder);
			}else{
				holder=(PkViewHolder) convertView.getTag();
			}
			result=convertView;
			// Final so the listeners below can capture it; each bind builds a new pair list and
			// new listeners, replacing those of the row's previous position.
			final ArrayList<AttentionRoomInfo> pairRooms =getPairRooms(position, this.rooms);
			ImageLoader2.loadImage(activity, pairRooms.get(0).getBig_avatar(), holder.leftPkImage);
			ImageLoader2.loadImage(activity, pairRooms.get(1).getBig_avatar(), holder.rightPkImage);
			holder.leftNickname.setText(pairRooms.get(0).getNick_name());
			holder.rightNickname.setText(pairRooms.get(1).getNick_name());
			ImageUtils.display(activity,pairRooms.get(0).level_url, holder.leftLevel);
			ImageUtils.display(activity,pairRooms.get(1).level_url, holder.rightLevel);
			// The left room's isVideoPk decides the style for both halves.
			if(pairRooms.get(0).getIsVideoPk()==1){
				//纯黄对战
                holder.pkBackground.setBackgroundResource(R.drawable.icon_chunhuang);
                ImageUtils.display(activity, pairRooms.get(0).getPkGradeImage(), holder.leftChunhuangLevel);
                ImageUtils.display(activity, pairRooms.get(1).getPkGradeImage(), holder.rightChunhuangLevel);
                ImageUtils.display(activity,
                        ResourceManager.getChunhuangPKWinningStreakUrl(pairRooms.get(0).getWinTimes()),holder.leftChunhuangWinTimes);
                ImageUtils.display(activity,
                        ResourceManager.getChunhuangPKWinningStreakUrl(pairRooms.get(1).getWinTimes()),holder.rightChunhuangWinTimes);
                // Each branch sets the visibility of every badge view, because a recycled row may
                // last have shown the other style.
                holder.leftChunhuangLevel.setVisibility(View.VISIBLE);
                holder.rightChunhuangLevel.setVisibility(View.VISIBLE);
                holder.leftChunhuangWinTimes.setVisibility(View.VISIBLE);
                holder.rightChunhuangWinTimes.setVisibility(View.VISIBLE);
				holder.leftWinStreakContainer.setVisibility(View.GONE);
				holder.rightWinStreakContainer.setVisibility(View.GONE);
            }else{
                // not video Pk
                holder.pkBackground.setBackgroundResource(R.drawable.icon_room_pk_line);
                // pkType 1 shows text streaks; the left room's type decides for both halves.
                int pkType= pairRooms.get(0).getPkType();
				if(pkType==1) {
                    // Example: 1200 wins shows "999+连胜", 5 shows "5连胜", and 0 hides the container.
                    holder.leftWinTimes.setText(
                            pairRooms.get(0).getWinTimes() > 999 ? "999+连胜"
                                    : pairRooms.get(0).getWinTimes() + "连胜");
                    holder.leftWinStreakContainer.setVisibility(
                            pairRooms.get(0).getWinTimes() > 0 ? View.VISIBLE
                                    : View.GONE);
                    holder.rightWinTimes.setText(
                            pairRooms.get(1).getWinTimes() > 999 ? "999+连胜"
                                    : pairRooms.get(1).getWinTimes() + "连胜");
                    holder.rightWinStreakContainer.setVisibility(
                            pairRooms.get(1).getWinTimes() > 0 ? View.VISIBLE
                                    :View.GONE);
				}
				else{
					// Other PK types show no streak on either side.
					holder.leftWinStreakContainer.setVisibility(View.GONE);
					holder.rightWinStreakContainer.setVisibility(View.GONE);
				}
                // The video-PK grade and streak images are hidden in this style.
                holder.leftChunhuangLevel.setVisibility(View.GONE);
                holder.rightChunhuangLevel.setVisibility(View.GONE);
                holder.leftChunhuangWinTimes.setVisibility(View.GONE);
                holder.rightChunhuangWinTimes.setVisibility(View.GONE);
            }
	        // Logs a Navigation/Tabs/Room click with the room's rank, tab name and id, then opens
	        // the room with its id and big avatar.
	        holder.leftPkContainer.setOnClickListener(new View.OnClickListener() {
				@Override
	            public void onClick(View v) {
	            	Tracker tracker = Tracker.getInstance();
	    	       	TrackEventBuilder trackEventBuilder = TrackEventBuilder.create();
	    			trackEventBuilder.withCategory("Navigation");
	    			trackEventBuilder.withPage("Tabs");
	    			trackEventBuilder.withAction("Room");
	    			trackEventBuilder.withEventType(EventType.Click);
	    			// Adding 1 turns the zero-based list index into a one-based rank.
	    			trackEventBuilder.addParam("cal_rank", pairRooms.get(0).cal_rank+1);
	    			trackEventBuilder.addParam("tabName", pairRooms.get(0).tabName);
	    			trackEventBuilder.addParam("roomId", pairRooms.get(0).getRoomid());
	    			tracker.track(trackEventBuilder.build());


	            	 // The room opens after the event is tracked, using the same room captured at
	            	 // bind time.
	            	 AudioShowLauncher.openRoomSimple(activity, pairRooms.get(0).getRoomid(), pairRooms.get(0).getBig_avatar());
	            }
	        });
	        // Same as the left half, for the second room of the pair.
	        holder.rightPkContainer.setOnClickListener(new View.OnClickListener() {
				@Override
	            public void onClick(View v) {
	            	Tracker tracker = Tracker.getInstance();
	    	       	TrackEventBuilder trackEventBuilder = TrackEventBuilder.create();
	    			trackEventBuilder.withCategory("Navigation");
	    			trackEventBuilder.withPage("Tabs");
	    			trackEventBuilder.withAction("Room");
	    			trackEventBuilder.withEventType(EventType.Click);
	    			trackEventBuilder.addParam("cal_rank", pairRooms.get(1).cal_rank+1);
	    			trackEventBuilder.addParam("tabName", pairRooms.get(1).tabName);
	    			trackEventBuilder.addParam("roomId", pairRooms.get(1).getRoomid());
	    			tracker.track(trackEventBuilder.build());
	            	
	     		   AudioShowLauncher.openRoomSimple(activity, pairRooms.get(1).getRoomid(), pairRooms.get(1).getBig_avatar());
	            }
	        });
		}
		else {
			RoomThemeItem item = null;
			if (convertView == null) {
				item = (RoomThemeItem) LayoutInflater.from(activity).inflate(R.layout.room_list_adapter_anchor, parent, false);
			} else {
				// tabId is fixed in the constructor and only one view type is reported, so a
				// recycled view here always comes from this same branch.
				item = (RoomThemeItem) convertView;
			}
			// The row item receives the tab id before its rooms are bound.
			item.setTagId(tabId);
			// The last row of an odd-sized list passes one room.
			item.bindRooms(getPairRooms(position, this.rooms), true, false);
			result = item;
		}
		return result;
	}
	/**
	 * Cached child views of a PK row, stored as the row's tag.
	 */
	public class PkViewHolder{
		public PkLeftImageView leftPkImage;
		public PkRightImageView rightPkImage;
		public ImageView leftLevel;
		public ImageView rightLevel;
		public RelativeLayout pkBackground;
	    public RelativeLayout leftPkContainer;
	    public RelativeLayout rightPkContainer;
	    public RelativeLayout leftWinStreakContainer;
	    public RelativeLayout rightWinStreakContainer;
	    public TextView leftNickname;
	    public TextView rightNickname;
	    public TextView leftWinTimes;
	    public TextView rightWinTimes;
	    public ImageView leftChunhuangLevel;//纯黄级别图片
		public ImageView leftChunhuangWinTimes;//纯黄连胜
		public ImageView rightChunhuangLevel;//纯黄级别图片
		public ImageView rightChunhuangWinTimes;//纯黄连胜
	}
}
