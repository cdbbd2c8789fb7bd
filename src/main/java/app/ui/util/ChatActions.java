/*
 * Shared constants: the external-storage root with a trailing separator, and a notification action
 * string.
 */
package app.ui.util;

import java.io.File;

public class ChatActions
{
	public static final String rootDir = CommonUtils.getExternalStoragePath() + File.separator;
	
	public static String notificationAction = "com.alsania.ui.notification_num_action";
}
