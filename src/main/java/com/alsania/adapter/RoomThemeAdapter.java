/*
 * Flattens themed room groups into one list. layoutThemes must run first: it gives each theme a
 * start position and a row count, which is a title row plus its rooms two per row, except that the
 * first theme takes one recommend cell. When recommendData is non-empty and a theme's id equals
 * pkThemeId, it also reserves one hall row right after that theme. getItemViewType,
 * getThemeAtPosition and getAnchorsForPosition then map any position back to its theme and rooms,
 * and getView builds one of four row kinds.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rendalio.ui.R;
import com.alsania.show.bean.AttentionRoomInfo;
import com.alsania.show.bean.ShowRoomThemeInfo;
import com.alsania.view.NewRoomThemeRecommendItem;
import com.alsania.view.RoomThemeItem;
import com.alsania.view.RoomThemeTitleItem;
import com.alsania.view.hall.HallItemFactory;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;

public class RoomThemeAdapter extends BaseAdapter {

	private Activity activity;
	private LinkedList<ShowRoomThemeInfo> anchorsAt;
	private int itemCount = 0;
	/**
	 * Position of the hall row, or -1 when there is none.
	 */
	private int pkPosition=-1;
	private int pkThemeId=-1;
	private JSONArray recommendData;

    private HallItemFactory itemFactory;

	public RoomThemeAdapter(Activity activity) {
		this.activity = activity;
        this.itemFactory = new HallItemFactory();
	}

	/**
	 * Returns no rooms for a theme's first row or for a position outside the theme. Example: a
	 * theme starting at 5 with 5 rooms spans positions 5..8; position 7 is indexInTheme 2 and
	 * takes rooms 2 and 3, while position 8 takes room 4 alone.
	 */
	private ArrayList<AttentionRoomInfo> getAnchorsForPosition(int position, ShowRoomThemeInfo themeInfo) {

		ArrayList<AttentionRoomInfo> result = new ArrayList<>();
		int indexInTheme = position - themeInfo.minListViewPosition;
		if (position > themeInfo.minListViewPosition && position < themeInfo.minListViewPosition + themeInfo.listViewItemCount) {
			int minIndex = (indexInTheme - 1) * 2;
			if (themeInfo.minListViewPosition == 0) {
				if ((indexInTheme - 1) == 0) {
					minIndex = 0;
				} else {
					minIndex = (indexInTheme - 2) * 2 + 2;
				}
			}
			for (int i = 0; i < 2; i++) {// 每行显示2个对象
				int anchorn = minIndex + i;
				if (themeInfo.roominfolist.size() > anchorn) {
					AttentionRoomInfo roomInfo=themeInfo.roominfolist.get(anchorn);
					roomInfo.setCategory(themeInfo.theme_title);
                    roomInfo.setTabName(themeInfo.theme_id);
					// Stamps the room with the theme title, the theme id and its index in the
					// theme, using the index of the first equal room.
					roomInfo.setCal_rank(themeInfo.roominfolist.indexOf(roomInfo));

					result.add(roomInfo);
				}
			}
		}
		return result;
	}

	/**
	 * 根据位置获取theme
	 */
	private ShowRoomThemeInfo getThemeAtPosition(int position) {
		ShowRoomThemeInfo theme = null;
		// Linear scan. The hall row lies in no theme's range, so it gets null, and only view type
		// 3, which ignores the theme, reaches that case.
		for (ShowRoomThemeInfo info : this.anchorsAt) {
			if (position >= info.minListViewPosition && position < (info.minListViewPosition + info.listViewItemCount)) {
				theme = info;
				break;
			}
		}
		return theme;
	}

	/**
	 * 布局
	 */
	public void layoutThemes(LinkedList<ShowRoomThemeInfo> anchorsAt) {
		this.anchorsAt = anchorsAt;
		this.itemCount = 0;
		int top = 0;
		int i=0;
		for (ShowRoomThemeInfo info : anchorsAt) {
			// A theme with a null or empty room list takes a single row.
			if (info.roominfolist == null) {
				info.listViewItemCount = 1;
				info.minListViewPosition = top;
				top += info.listViewItemCount;
				this.itemCount = top;
				// i counts every theme, empty ones included, so only the very first theme can
				// become the recommend cell.
				i++;
				continue;
			}
			if (info.roominfolist.size() == 0) {
				info.listViewItemCount = 1;
				info.minListViewPosition = top;
				top += info.listViewItemCount;
				this.itemCount = top;
				i++;
				continue;
			}
			int numRows = 0;
			int size = info.roominfolist.size();// 房间个数
            if(recommendData!=null&&recommendData.length()>0&&pkThemeId!=-1) {
                if(pkThemeId==info.theme_id){
                    if (i == 0) {
                        numRows = 1;
                        info.isRecommendAnchor = 1;
                    } else {
                        // Rows are rooms/2 rounded up plus one title row, so 5 rooms give 3 + 1 =
                        // 4.
                        numRows = (size / 2) + (size % 2 == 0 ? 0 : 1);
                        numRows += 1;
                        info.isRecommendAnchor = -1;
                    }
                    info.listViewItemCount = numRows;//行数
                    info.minListViewPosition = top ;
                    top += numRows;
                    // 推荐区占用主题后面的一行
                    this.pkPosition=top;
                    top++;
                    this.itemCount=top;
                }else {
                    if (i == 0) {
                        numRows = 1;
                        info.isRecommendAnchor = 1;
                    } else {
                        numRows = (size / 2) + (size % 2 == 0 ? 0 : 1);
                        numRows += 1;
                        info.isRecommendAnchor = -1;
                    }
                    info.listViewItemCount = numRows;//行数
                    info.minListViewPosition = top;
                    top += numRows;
                    itemCount = top;
                }
            }else {
                if (i == 0) {
                    numRows = 1;
                    info.isRecommendAnchor = 1;
                } else {
                    numRows = (size / 2) + (size % 2 == 0 ? 0 : 1);
                    numRows += 1;
                    info.isRecommendAnchor = -1;
                }
                this.pkPosition=-1;
                info.listViewItemCount = numRows;//行数
                info.minListViewPosition = top;
                top += numRows;
                itemCount = top;
            }
            i++;
		}
	}

	@Override
	public int getCount() {
		return this.itemCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the four kinds 0 to 3 returned by getItemViewType; the list requires each type
		// to be below this count.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// pkPosition>0 keeps position 0 from ever being the hall row.
		if(pkPosition>0&&position==pkPosition){
			return 3;
		}
		for (ShowRoomThemeInfo info : this.anchorsAt) {
			// Position 0 belongs to the first theme, so it is the recommend cell when that theme
			// got isRecommendAnchor 1 and its title otherwise.
			if(position == 0){
				if(info.isRecommendAnchor == 1)
					return 2;//把cell放到最上面(需求)
			}
			if (position == info.minListViewPosition) {
				return 0; // title
			}
		}
		return 1; // anchor row
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = this.getItemViewType(position);
		View v = null;
		ShowRoomThemeInfo themeInfo = this.getThemeAtPosition(position);
		if (viewType == 0) { // title
			RoomThemeTitleItem item = null;
			if (convertView == null) {
				v = item = (RoomThemeTitleItem) LayoutInflater.from(activity).inflate(R.layout.room_list_adapter_title,
						parent, false);
			} else {
				v = item = (RoomThemeTitleItem) convertView;
			}
			item.setInfoValue(this.getThemeAtPosition(position));
		} else if (viewType == 1) {
			RoomThemeItem item = null;
			if (convertView == null) {
                v = item = (RoomThemeItem) LayoutInflater.from(activity).inflate(R.layout.room_list_adapter_anchor, parent, false);
			} else {
				v = item = (RoomThemeItem) convertView;
			}
			item.bindRooms(getAnchorsForPosition(position, themeInfo),true,true);
		} else if (viewType == 2) {
			NewRoomThemeRecommendItem itemRecommend = null;//推荐主播
			if (convertView == null) {
				v = itemRecommend = (NewRoomThemeRecommendItem) LayoutInflater.from(activity).inflate(
						R.layout.room_list_adapter_recommendanchor, parent, false);
			} else {
				v = itemRecommend = (NewRoomThemeRecommendItem) convertView;
			}
			// Stamps every room with the theme title, id and index before the whole list goes to
			// the recommend cell.
			if(themeInfo.roominfolist != null && themeInfo.roominfolist.size()>0) {
				for (int i = 0; i < themeInfo.roominfolist.size(); i++) {
					themeInfo.roominfolist.get(i).setCategory(themeInfo.theme_title);
                    themeInfo.roominfolist.get(i).setTabName(themeInfo.theme_id);
					themeInfo.roominfolist.get(i).setCal_rank(i);
				}
			}
			itemRecommend.bindRooms(themeInfo.roominfolist, themeInfo);
		}else if(viewType ==3){
            if(convertView == null){
                v=itemFactory.createView(activity, parent, 63, 10,recommendData);
            }else{
                // A recycled hall row is replaced whenever the factory reports that it must be
                // rebuilt.
                if(itemFactory.needsRecreate()){
                    v=itemFactory.createView(activity, parent, 63, 10,recommendData);
                }else{
                    v=convertView;
                }
            }
        }
		return v;
	}


}
