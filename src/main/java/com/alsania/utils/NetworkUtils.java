package com.alsania.utils;

import com.taltatec.crypto.NetworkUtil;

/**
 * The app's network checks; getNetworkType (ConnectivityManager.TYPE_*, -1 without a network) is
 * NetworkUtil's.
 */
public class NetworkUtils extends NetworkUtil {
}
