/*
 * Lists display regions and turns text into a constant by case-insensitive lookup, with Unknown as
 * the fallback.
 */
package com.galvavik.themeservice.domain;

import java.util.HashMap;
import java.util.Map;

public enum RegionType {
    PublicMessage,
    PrivateMessage,
    BigTrack,
    SmallTrack,
    Animation,
    FlyingMessage,
    FlipIn,
    FlyingSuperMessage,
    ArAnimation,
    Unknown;
    
    /**
     * Initialized after all constants exist, so values() inside buildMap sees every constant.
     */
    private static Map<String, RegionType> regionTypes = buildMap();
    
    private static Map<String, RegionType> buildMap() {
        Map<String, RegionType> result = new HashMap<String, RegionType>();
        for (RegionType type : values()) {
            result.put(type.name().toUpperCase(), type);
        }
        return result;
    }
    
    /**
     * Matching ignores case, so "bigtrack" gives BigTrack; null or an unmatched name gives Unknown
     * instead of throwing.
     */
    public static RegionType of(String value) {
        if (value == null)
            return Unknown;
        
        RegionType regionType = regionTypes.get(value.toUpperCase());
        return regionType == null ? Unknown : regionType;
    }
}
