/*
 * Concatenates request parts into one string to be signed, with the parameters in a fixed order,
 * so the sender and the verifier build the same text.
 */
package com.galvavik.core.api.security;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the text that a request signature covers.
 */
public class RequestUtil {

    public enum SignType {
        MD5,
        SHA1WITHRSA
    }

    /**
     * appId, the path, the query parameters ordered by name as "name=value" joined with "&", then
     * the body; a null part is left out. Example: ("a1", "/styles", {b=2, a=1}, null) gives
     * "a1/stylesa=1&b=2".
     */
    public String buildOrderedParamStr(String appId, String path, Map<String, String> params, String body) {
        StringBuilder sb = new StringBuilder();
        if (appId != null) {
            sb.append(appId);
        }
        if (path != null) {
            sb.append(path);
        }
        if (params != null && !params.isEmpty()) {
            boolean first = true;
            // The TreeMap copy sorts keys in String order, which is case-sensitive ("B" comes
            // before "a"); a null key makes the copy throw NullPointerException.
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
                if (!first) {
                    sb.append('&');
                }
                first = false;
                // Keys and values are joined as they are, without URL encoding; a null value
                // appears as "null".
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        if (body != null) {
            sb.append(body);
        }
        return sb.toString();
    }
}
