/*
 * Answers permission questions from the stored login info (AppPreferences) and the server limits
 * (ResourceManager), reading both afresh on each call. isInPkTime converts both window ends and
 * the current local time to seconds since midnight and compares those numbers.
 */
package com.alsania.utils;

import android.text.TextUtils;

import com.alsania.domain.LoginResultInfo;
import com.alsania.resource.ResourceManager;

import java.util.Calendar;

/**
 * What the logged-in user may do right now, from the stored login info and the server's
 * constants.
 */
public class UserPermissions {

	/**
	 * True when a user is logged in whose account has no bound phone (mobile status 1 means
	 * bound); such a user is sent to bind a phone before chatting or sending gifts.
	 */
	public static boolean isMobileUnbound() {
		LoginResultInfo info = AppPreferences.getLoginInfo();
		// A stored info with user id 0 counts as logged out, so the result is false then.
		return info != null && info.getUserId() != 0 && info.getMobilestatus() != 1;
	}

	/**
	 * Whether the contribution (fan) list is shown: always on the user's own card, otherwise once
	 * the amount spent reaches the server's "room.rank.show.spend.money".
	 */
	public static boolean canAccessFanList(int userId, int money) {
		LoginResultInfo info = AppPreferences.getLoginInfo();
		// The nonzero check keeps a logged-out info, whose id is 0, from matching a card whose id
		// is 0.
		if (info != null && info.getUserId() != 0 && info.getUserId() == userId) {
			return true;
		}
		return money >= ResourceManager.getFanListMoneyLimit();
	}

	/**
	 * Whether now lies within the daily limited-time PK window set by the server
	 * ("pk.government.start.time" to "pk.government.end.time", as H:mm or H:mm:ss). A window whose
	 * end is before its start runs past midnight. False when either time is missing or malformed.
	 */
	public static boolean isInPkTime() {
		int start = secondOfDay(ResourceManager.getLimitPkStartTime());
		int end = secondOfDay(ResourceManager.getLimitPKEndTime());
		if (start < 0 || end < 0) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		int current = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
		// Start is inclusive and end exclusive, and equal times make an empty window. With 22:00
		// to 2:00, start 79200 exceeds end 7200, so 23:30 (84600) and 1:00 (3600) are inside and
		// 12:00 is not.
		if (start <= end) {
			return current >= start && current < end;
		}
		return current >= start || current < end;
	}

	private static int secondOfDay(String time) {
		if (TextUtils.isEmpty(time)) {
			return -1;
		}
		String[] parts = time.trim().split(":");
		if (parts.length < 2 || parts.length > 3) {
			return -1;
		}
		try {
			// "9:30" gives 34200 and "9:30:15" gives 34215; "9" and "9:30:15:1" give -1.
			int seconds = Integer.parseInt(parts[0].trim()) * 3600 + Integer.parseInt(parts[1].trim()) * 60;
			if (parts.length == 3) {
				seconds += Integer.parseInt(parts[2].trim());
			}
			return seconds;
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
