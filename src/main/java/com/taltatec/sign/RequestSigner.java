/*
 * Adds appId, a millisecond timestamp and an MD5 signature to a request URL. buildSignedUrl
 * gathers these together with the URL's own query parameters and rebuilds the URL from them. It
 * then adds the path without its leading v2 segment, plus any JSON body, to the signed set only.
 * The set is sorted by key, joined as key=value pairs, followed by the app secret and hashed. The
 * timestamp makes every call produce a different signature.
 */
package com.taltatec.sign;

import android.net.Uri;
import android.text.TextUtils;

import com.taltatec.SdkManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RequestSigner {
    /**
     * File.separator is "/" on Android, so this matches a leading "/v2" in a URL path.
     */
    private static final String versionPrefix = File.separator + "v2";

    /**
     * Returns the lowercase hex of the MD5 of the string's default-charset bytes, so 16 digest
     * bytes give 32 characters; returns null only if hashing throws.
     */
    private static String md5Hex(String param) {
        char[] chars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            // 计算MD5值
            byte[] bytes = param.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            bytes = messageDigest.digest();
            // 将MD5值转为字符串
            char[] md5 = new char[bytes.length * 2];
            int byte0;
            int k = 0;
            for (int i = 0; i < bytes.length; i++) {
                byte0 = bytes[i];
                // byte0 is sign-extended, but the 0xf masks keep a single nibble each, so byte
                // 0xAB yields 'a' and then 'b'.
                md5[k++] = chars[byte0 >>> 4 & 0xf];
                md5[k++] = chars[byte0 & 0xf];

            }

            return new String(md5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String stripVersionPrefix(Uri uri) {
        String path = uri.getPath();
        List<String> segments = uri.getPathSegments();
        // "/v2/user/info" becomes "/user/info". A path whose first segment is not exactly v2 is
        // returned unchanged, and a null path stays null.
        if (segments != null && segments.size() > 0 && "v2".equals(segments.get(0))) {
            int index = path.indexOf(versionPrefix);
            path = path.substring(index + versionPrefix.length());
        }
        return path;
    }

    private static String buildSignedUrl(Uri parsedUrl, String jsonData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", SdkManager.getInstance().getAppName());
        params.put("timestamp", System.currentTimeMillis() + "");

        // 添加原url上的params
        Set<String> queryNames = parsedUrl.getQueryParameterNames();
        // Original query values replace the built-in appId or timestamp when they share a name;
        // for a repeated name, only its first value is kept.
        if (queryNames != null) {
            Iterator<String> iterator = queryNames.iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    String name = iterator.next();
                    params.put(name, parsedUrl.getQueryParameter(name));
                }
            }
        }

        //带上url params的 新url
        Uri newParsedUrl = buildUriWithParams(parsedUrl, params);

        // path and jsonData are added after the URL has been rebuilt, so they are signed but never
        // appear in the returned URL.
        String path = stripVersionPrefix(newParsedUrl);
        if (!TextUtils.isEmpty(path)) {
            params.put("path", urlEncode(path));
        }

        if (!TextUtils.isEmpty(jsonData)) {
            params.put("jsonData", urlEncode(jsonData));
        }

        //按字母a-z排序
        List<Map.Entry<String, String>> paramsSorted = sortedEntries(params);

        // Values are joined unencoded except path and jsonData, for example
        // appId=A&page=2&path=%2Fuser%2Finfo&timestamp=T, and the secret follows directly with no
        // separator.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < paramsSorted.size(); i++) {
            String joinSymbol = i == 0 ? "" : "&";
            Map.Entry<String, String> entry = paramsSorted.get(i);
            sb.append(joinSymbol + entry.getKey() + "=" + entry.getValue());
        }
        sb.append(SdkManager.getInstance().getAppSecret());
        String sign = md5Hex(sb.toString());

        // The rebuilt query always holds appId and timestamp, so joining the signature with "&"
        // always produces a valid query.
        return newParsedUrl.toString() + "&sign=" + sign;
    }

    public static String signUrl(String url) {
        return signUrlWithJson(url, null);
    }

    /**
     * jsonData may be null or empty, in which case it takes no part in the signature.
     */
    public static String signUrlWithJson(String url, String jsonData) {
        Uri parsedUrl = Uri.parse(url);
        return buildSignedUrl(parsedUrl, jsonData);
    }

    //sort
    private static List<Map.Entry<String, String>> sortedEntries(HashMap<String, String> params) {
        // String.compareTo orders by UTF-16 code unit, so uppercase keys sort before lowercase
        // ones; keys are unique because they come from a map.
        List<Map.Entry<String, String>> list = new ArrayList<>(params.entrySet());
        //升序排序
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> o1,
                               Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        return list;
    }

    /**
     * Returns "" for null or empty input. Otherwise URLEncoder encodes '/' as %2F and a space as
     * '+'.
     */
    private static String urlEncode(String path) {
        String newPath = path;
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        try {
            String nameUTF8 = new String(newPath.getBytes(), StandardCharsets.UTF_8);
            newPath = URLEncoder.encode(nameUTF8, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return newPath;
    }

    /**
     * Rebuilds the URL from scheme, authority and path only, so the old query and any fragment are
     * dropped. The pairs follow HashMap iteration order, not the sorted order used for signing,
     * and Uri.encode percent-encodes each key and value.
     */
    private static Uri buildUriWithParams(Uri parsedUrl, HashMap<String, String> params) {
        StringBuffer sb = new StringBuffer();
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        boolean first = true;
        while (it.hasNext()) {
            String joinSymbol = first ? "" : "&";
            if (first) {
                first = false;
            }
            Map.Entry<String, String> entry = it.next();
            sb.append(joinSymbol + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue()));
        }

        String schemeStr = parsedUrl.getScheme();
        String authorityStr = parsedUrl.getAuthority();
        String pathStr = parsedUrl.getPath();
        return Uri.parse(schemeStr + "://" + authorityStr + pathStr + "?" + sb);
    }

}
