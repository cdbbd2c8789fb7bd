/*
 * Collects request parameters as strings for the builders' params argument. required rejects a
 * null value with an APIException naming the key, and optional silently skips nulls. A later call
 * with the same key replaces the earlier value.
 */
package com.galvavik.core.api.client;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ParamsBuilder {

    Map<String, String> params = new HashMap<String, String>();

    public static ParamsBuilder custom() {
        return new ParamsBuilder();
    }

    public Map<String, String> build() {
        return params;
    }

    public ParamsBuilder optional(String k, Object v) throws APIException {
        if (v != null) {
            required(k, v);
        }
        return this;
    }

    public ParamsBuilder required(String k, Object v) throws APIException {
        if (v == null) {
            throw new APIException("missing parameter " + k);
        } else {
            if (v instanceof Date) {
                // Dates are sent as epoch milliseconds; for example, a Date at 1500 ms becomes
                // "1500".
                params.put(k, "" + ((Date) v).getTime());
            } else {
                params.put(k, v.toString());
            }
        }
        return this;
    }
}
