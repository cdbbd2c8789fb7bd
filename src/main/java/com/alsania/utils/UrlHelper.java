/*
 * Produces final request URLs: buildGetUrl and buildPostUrl return the url unchanged, ignoring the
 * body, and only buildRequestUrl appends anything.
 */
package com.alsania.utils;

import android.text.TextUtils;

/**
 * Final form of request URLs. The URLs that ApiRequests builds already carry the fixed query
 * parameters (key version, platform, access token, version), and request bodies travel in the
 * request itself, so GET and POST URLs are used as built; only buildRequestUrl adds parameters,
 * when they are given as a query string ("a=1&b=2").
 */
public class UrlHelper {

	public static String buildGetUrl(String url) {
		return url;
	}

	public static String buildPostUrl(String url, String body) {
		return url;
	}

	/**
	 * Adds query parameters to url, after "?" or, when url has a query already, after "&". A body
	 * in JSON (starting with "{" or "[") is not a query and leaves url as it is.
	 */
	public static String buildRequestUrl(String url, String params) {
		if (url == null || TextUtils.isEmpty(params)) {
			return url;
		}
		String trimmed = params.trim();
		if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
			return url;
		}
		if (trimmed.startsWith("?") || trimmed.startsWith("&")) {
			trimmed = trimmed.substring(1);
		}
		return url + (url.contains("?") ? "&" : "?") + trimmed;
	}
}
