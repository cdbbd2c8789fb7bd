/*
 * Adds nothing to LoginResultInfo. It is the type GiftPrefs.getLoginInfo returns to
 * SJChatMenuView, which reads getUserId from it.
 */
package chat.entity;

import com.alsania.domain.LoginResultInfo;

/**
 * The logged-in user's data as the chat module loads it: the same "login_info" preferences and
 * fields as the app's LoginResultInfo.
 */
public class SjChatLoginResultInfo extends LoginResultInfo {

	private static final long serialVersionUID = 1L;
}
