/*
 * Makes a link in room text clickable. A tap opens a user card in the given AudioShowActivity or
 * is routed through SchemeRouter.
 */
package com.alsania.utils;

import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alsania.ui.show.AudioShowActivity;

public class UrlClickSpan extends ClickableSpan implements View.OnClickListener {
	private String url;
	private int position;
	private AudioShowActivity activity;
	public UrlClickSpan(AudioShowActivity audioShowActivity, String url) {
		this.activity = audioShowActivity;
		this.url = url;
	}

	@Override
	public void onClick(View widget) {
		if (position > 0) {//跳转用户名片
			activity.liveShowView.showUserCard(position, null);
		} else if (url.startsWith("showself://user/")) {
			int userId = parseUserId(url);
			if (userId > 0) {
				activity.liveShowView.showUserCard(position, userId);
			}
		} else {
			try {
				Intent intent = SchemeRouter.buildIntentFromScheme(url, activity);
				if (intent != null) {
					if (intent != null && intent.getComponent() != null &&
							AudioShowActivity.class.getName().equals(intent.getComponent().getClassName()) ) {
						// A link that would open AudioShowActivity again is ignored while the
						// current activity is audio-only.
						if (activity.isAudioOnly) {
							return;
						}
					}
					SchemeRouter.startIntent(activity, intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}

	/**
	 * Parse errors are caught, so any malformed link yields 0.
	 */
	private int parseUserId(String url) {
		try {
			if (!TextUtils.isEmpty(url) && url.startsWith("showself")) {
				String query = url.substring("showself://".length());
				String[] parts = query.split("/");
				if (parts != null && parts.length > 1) {
					if ("user".endsWith(parts[0])) {
						return Integer.parseInt(parts[1]);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

}
