/*
 * All three methods only null the login info cached on the ApiRequests instance. reset and refresh
 * are other names for that same single step.
 */
package com.alsania.utils;

import com.alsania.net.ApiRequests;

/**
 * The user data the request layer keeps in memory (the login info ApiRequests caches). It is
 * dropped whenever the stored data changes (a login, a switch of account, a changed setting), so
 * that the next request reads the stored values again.
 */
public class DataCacheUtils {

	public static void clearCache() {
		ApiRequests.getInstance().loginInfo = null;
	}

	/** 登录后重置 */
	public static void reset() {
		clearCache();
	}

	/** 保存的用户信息变化后刷新 */
	public static void refresh() {
		clearCache();
	}
}
