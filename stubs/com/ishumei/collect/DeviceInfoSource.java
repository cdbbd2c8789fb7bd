/*
 * Stand-in for the Shumei SDK's collector interface (com.ishumei.collect.DeviceInfoSource), which no
 * registry serves: a source of device values keyed by name.
 */
package com.ishumei.collect;

import java.util.Map;

public interface DeviceInfoSource {
    Map<String, Object> collectInfo(int token);
}
