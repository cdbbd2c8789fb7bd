/*
 * A string-keyed HashMap usable as ResultData; the copy constructor needs a non-null map.
 */
package com.galvavik.core.api.result;

import java.util.HashMap;
import java.util.Map;

public class MapResultData extends HashMap<String, Object> implements ResultData {
    private static final long serialVersionUID = -636454740939958895L;

    public MapResultData() {
    }

    public MapResultData(Map<String, Object> map) {
        this.putAll(map);
    }
}
