package com.alsania.utils;

/**
 * Broadcast actions of the request layer.
 */
public class ActionConstants {

	/**
	 * A notification sync succeeded, so unread counts may have changed: the same action the
	 * screens use to refresh their unread message counts (ThemeColors.ACTION_REFRESH_MESSAGE).
	 */
	public static final String ACTION_NOTIFICATIONS_SYNCED = ThemeColors.ACTION_REFRESH_MESSAGE;
}
