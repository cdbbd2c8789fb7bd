/*
 * Builds a ranking block from one JSONObject. The object itself becomes the head entry and its
 * "subRankDataList" array becomes the sub-list, both through RankListInfo.objToRankListInfo. Null
 * input returns null. Any exception while parsing, such as a bad uid in the head or in any
 * sub-entry, is printed and also makes the method return null.
 */
package com.alsania.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主播排名信息bean
 *
 */
public class RankListInfos {
	/**
	 * Both fields start non-null, so the getters return an empty entry and an empty list when
	 * parsing leaves them unset; for example, a missing "subRankDataList" keeps the empty list.
	 */
	private RankListInfo info = new RankListInfo();
	private ArrayList<RankListInfo> subList = new ArrayList<>();

	public static RankListInfos parseJson(JSONObject object) {
		if (object != null) {
			try {
				RankListInfos rankListInfos = new RankListInfos();
				RankListInfo info = RankListInfo.objToRankListInfo(object);
				if (info != null) {
					rankListInfos.setInfo(info);
				}
				JSONArray roomJsonArray = object.optJSONArray("subRankDataList");
				if (roomJsonArray != null) {
					ArrayList<RankListInfo> listInfos = new ArrayList<>();
					for (int i = 0; i < roomJsonArray.length(); i++) {
						// Null or non-object elements come back null from optJSONObject and are
						// skipped. One element with a bad uid throws and discards the whole
						// result.
						RankListInfo infoRankListInfo = RankListInfo.objToRankListInfo(roomJsonArray.optJSONObject(i));
						if (infoRankListInfo != null) {
							listInfos.add(infoRankListInfo);
						}
					}
					rankListInfos.setSubList(listInfos);
				}
				return rankListInfos;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	public RankListInfo getInfo() {
		return info;
	}

	public ArrayList<RankListInfo> getSubList() {
		return subList;
	}

	public void setInfo(RankListInfo info) {
		this.info = info;
	}

	public void setSubList(ArrayList<RankListInfo> subList) {
		this.subList = subList;
	}


}
