/*
 * Plain holder for one theme section: id, title, icon, title colour, ranking, a recommend flag, an
 * AttentionRoomInfo list and two int list-position values.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

public class ShowRoomThemeInfo {
	public int isRecommendAnchor;
	public String theme_icon;
	public int theme_id;
	public String theme_title;
	public String title_color;
	public ArrayList<AttentionRoomInfo> roominfolist;
	public int theme_ranking;
	public int minListViewPosition;
	public int listViewItemCount;
}
