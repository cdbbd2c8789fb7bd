/*
 * Builds the core device map returned by collectInfo: fixed header entries, then network, phone
 * and installed-package entries that the caller can switch off, then a SIM entry. The map keys are
 * strings decoded once by StringDecoder in the static initializer and shared by every call. Bit 0
 * of the token decides whether the network, phone and package values pass through AndroidUtil.md5
 * or are stored raw. An exception anywhere stops filling and returns the entries gathered so far.
 */
package com.ishumei.collect;

import com.ishumei.device.InstalledAppInfo;
import com.ishumei.device.NetworkInfo2;
import com.ishumei.device.TelephonyInfo;
import com.ishumei.util.AndroidUtil;
import com.ishumei.util.StringDecoder;
import com.ishumei.smantifraud.SmAntiFraud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceInfoCollector implements DeviceInfoSource {
    /**
     * Each key is decoded once in the static block. If a decode throws, that key and every key
     * after it stay null, and because HashMap accepts a null key, those entries would overwrite
     * one another in a single slot.
     */
    private static String algorithmKey;
    private static String typeKey;
    private static String versionKey;
    private static String sdkKey;
    private static String deviceKey;
    private static String timeKey;
    private static String platformKey;
    private static String osKey;
    private static String cpuKey;
    private static String batteryKey;
    private static String networkKey;
    private static String phoneKey;
    private static String tagKey;
    private static String systemKey;
    private static String appListKey;
    private static String simKey;
    private static String appIdKey;

    static {
        try {
            algorithmKey = StringDecoder.decode("8f8d96899e9c86");
            typeKey = StringDecoder.decode("8d8b868f9a");
            versionKey = StringDecoder.decode("8b9e8d989a8ba08c9b94");
            // sdkKey and tagKey are decoded from the same encoded text, so they hold equal
            // strings.
            sdkKey = StringDecoder.decode("9e9d8b929e9c");
            deviceKey = StringDecoder.decode("9e878f908c9a9b");
            timeKey = StringDecoder.decode("9e96919990");
            platformKey = StringDecoder.decode("908c");
            osKey = StringDecoder.decode("96929a96");
            cpuKey = StringDecoder.decode("96929a96ce");
            batteryKey = StringDecoder.decode("96929a96cd");
            networkKey = StringDecoder.decode("9e9b969b");
            phoneKey = StringDecoder.decode("8c91");
            tagKey = StringDecoder.decode("9e9d8b929e9c");
            systemKey = StringDecoder.decode("8c92969b");
            appListKey = StringDecoder.decode("919a8b");
            simKey = StringDecoder.decode("9d90908b");
            appIdKey = StringDecoder.decode("9e8f8fb69b");
        } catch (Exception ignored) {

        }
    }

    private static DeviceInfoCollector instance = null;

    /**
     * Double-checked lazy creation. The outer check skips the lock once the instance exists, and
     * the inner check keeps two threads that both saw null from each building an instance.
     */
    public static DeviceInfoCollector getInstance() {
        if (instance == null) {
            synchronized (DeviceInfoCollector.class) {
                if (instance == null) {
                    instance = new DeviceInfoCollector();
                }
            }
        }
        return instance;
    }

    @Override
    public Map<String, Object> collectInfo(int token) { // MD5:1  NONE:0
        // A new map is built on every call, so callers never share one result.
        Map<String, Object> result = new HashMap<>();
        try {
            // The not-collect set is compared with the same decoded key strings used below. A null
            // set becomes empty so that contains() cannot throw.
            Set<String> option = SmAntiFraud.option.getNotCollect();
            if (option == null) {
                option = Collections.emptySet();
            }
            result.put(typeKey, "core");
            // Only the lowest bit is read. Token 3 gives 3 & 1 = 1 and selects "md5"; token 2
            // gives 0 and selects "none".
            result.put(algorithmKey, ((token & 1) == 1 ? "md5" : "none"));
            result.put(platformKey, "android");
            result.put(appIdKey,SmAntiFraud.option.getAppId());
            // The type, algorithm, platform, app id and system entries are written on every
            // successful call and are not subject to the not-collect set.
            result.put(systemKey, SystemInfo2.getInstance().getId());

            if ((token & 1) == 1) {
                if(!option.contains(networkKey)) {
                    result.put(networkKey, AndroidUtil.md5(NetworkInfo2.getInstance().getNetworkId()));
                }

                // The phone value needs both conditions: the key must not be opted out, and the
                // READ_PHONE_STATE permission must be granted. Otherwise the key is left out
                // entirely.
                if (!option.contains(phoneKey)&& AndroidUtil.hasPermission("android.permission.READ_PHONE_STATE")) {
                    result.put(phoneKey, AndroidUtil.md5(TelephonyInfo.getInstance().getValue(StringDecoder.decode("8d90d18c9a8d969e939190"))));
                }
                if(!option.contains(appListKey)) {
                    List<String> packages = InstalledAppInfo.getInstance().getPackages();
                    if (packages != null) {
                        // The hashed list is sized to the package count. It holds one md5 per
                        // package, in the same order as the source list.
                        List list = new ArrayList(packages.size());
                        for (String packageInfo : packages) {
                            list.add(AndroidUtil.md5(packageInfo));
                        }
                        result.put(appListKey, list);
                    }else{
                        // A null package list is stored as the string "null" rather than omitted,
                        // so readers see the key whenever it was not opted out.
                        result.put(appListKey, "null");
                    }
                }
            } else {
                if(!option.contains(networkKey)) {
                    result.put(networkKey, NetworkInfo2.getInstance().getNetworkId());
                }

                if (!option.contains(phoneKey) && AndroidUtil.hasPermission("android.permission.READ_PHONE_STATE")) {
                    result.put(phoneKey, TelephonyInfo.getInstance().getValue(StringDecoder.decode("8d90d18c9a8d969e939190")));
                }

                if(!option.contains(appListKey)) {
                    List<String> packages = InstalledAppInfo.getInstance().getPackages();
                    if (packages != null) {
                        // In this branch the package list object is stored directly, without
                        // hashing or copying.
                        result.put(appListKey, packages);
                    }else{
                        result.put(appListKey,"null");
                    }
                }
            }
            // The SIM id is written after both branches. It is never hashed and ignores the
            // not-collect set.
            result.put(simKey, NetworkInfo2.getInstance().getSimId());
        } catch (Exception ignored) {
        }
        return result;
    }
}
