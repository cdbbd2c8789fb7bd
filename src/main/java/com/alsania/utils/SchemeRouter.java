/*
 * Maps a link string to an Intent and can start it. buildIntentFromScheme is the one parser: the
 * other builders and openers call it, then add one extra ("share" or "type") or a task flag, and
 * every start goes through startIntent. A null intent passes through to startIntent, which then
 * does nothing, so handleScheme and open stay quiet on links they do not know.
 */
package com.alsania.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alsania.ui.CardActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.YBDepositPayActivity;
import com.alsania.ui.show.AudioShowActivity;

import java.util.List;

/**
 * Turns the links that pages, posters, pushes and messages carry into screens. Web links open in
 * HtmlDisplayActivity. App links have the form showself://host/first/...?key=value: every query
 * value except the int room or user id is passed on as a string extra and the first path part as the "action" extra, and the
 * host picks the screen (room, user card, recharge). A link the app does not know gives null.
 */
public class SchemeRouter {

	public static final String SCHEME = "showself";

	public static Intent buildIntentFromScheme(String url, Context context) {
		if (TextUtils.isEmpty(url) || context == null) {
			return null;
		}
		// The trimmed text is parsed, but a web link's "url" extra keeps the string as given.
		Uri uri = Uri.parse(url.trim());
		String scheme = uri.getScheme();
		// Web links return here, so their query values are not copied into extras.
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			Intent intent = new Intent(context, HtmlDisplayActivity.class);
			intent.putExtra("url", url);
			return intent;
		}
		if (!SCHEME.equalsIgnoreCase(scheme) || uri.getHost() == null) {
			return null;
		}
		String host = uri.getHost();
		List<String> segments = uri.getPathSegments();
		String first = segments.isEmpty() ? null : segments.get(0);
		Intent intent = new Intent();
		if ("room".equals(host) || "roomh".equals(host)) {
			int roomId = toInt(first != null ? first : uri.getQueryParameter("roomid"));
			if (roomId == 0) {
				return null;
			}
			intent.setClass(context, AudioShowActivity.class);
			intent.putExtra("pushOrpull", false);
			intent.putExtra("roomid", roomId);
		} else if ("usercard".equals(host) || "user".equals(host)) {
			int userId = toInt(first != null ? first : uri.getQueryParameter("id"));
			if (userId == 0) {
				return null;
			}
			intent.setClass(context, CardActivity.class);
			intent.putExtra("id", userId);
		} else if ("recharge".equals(host) || "getgold".equals(host)) {
			intent.setClass(context, YBDepositPayActivity.class);
		} else {
			return null;
		}
		if (first != null) {
			intent.putExtra("action", first);
		}
		for (String key : uri.getQueryParameterNames()) {
			if (intent.getIntExtra(key, 0) != 0) {
				continue;
			}
			intent.putExtra(key, uri.getQueryParameter(key));
		}
		return intent;
	}

	/**
	 * Same as buildIntentFromScheme; the "share" extra tells the opened page whether it may offer
	 * sharing.
	 */
	public static Intent buildIntentWithShare(String url, Context context, boolean share) {
		// Put after the query is copied, so it replaces any "share" query value.
		Intent intent = buildIntentFromScheme(url, context);
		if (intent != null) {
			intent.putExtra("share", share);
		}
		return intent;
	}

	public static Intent parseIntent(String url, Context context) {
		return buildIntentFromScheme(url, context);
	}

	/**
	 * Starts the intent; outside an activity it gets a new task. A null intent does nothing.
	 */
	public static void startIntent(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// A failed start, such as no matching activity, is only printed.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void dispatchIntent(Context context, Intent intent, boolean newTask) {
		if (intent != null && newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		startIntent(context, intent);
	}

	public static void handleScheme(Context context, String url) {
		startIntent(context, buildIntentFromScheme(url, context));
	}

	/**
	 * Opens the link; type tells the opened screen where it was opened from (the "type" extra).
	 */
	public static void open(Context context, String url, int type) {
		// Put after the query values, so it replaces a "type" key carried by the link.
		Intent intent = buildIntentFromScheme(url, context);
		if (intent != null) {
			intent.putExtra("type", type);
		}
		startIntent(context, intent);
	}

	/**
	 * Null, empty or non-numeric text, or a number out of int range, gives 0, which callers treat
	 * as no id; "12a" gives 0.
	 */
	private static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return 0;
		}
	}
}
