/*
 * Four access levels, with a lenient parser that turns text into a level.
 */
package com.galvavik.core.api.request;

/**
 * scope type
 *
 */
public enum Scope {
    /**
     * 公开
     */
    Public,
    /**
     * 中等
     */
    Medium,
    /**
     * 高等
     */
    High,
    /**
     * 最高等
     */
    Highest;

    /**
     * 根据字符串获取对象
     */
    public static Scope of(String type) {
        // Matching ignores case, so "HIGH" gives High.
        if (Public.name().equalsIgnoreCase(type)) {
            return Public;
        }
        if (Medium.name().equalsIgnoreCase(type)) {
            return Medium;
        }
        if (High.name().equalsIgnoreCase(type)) {
            return High;
        }
        if (Highest.name().equalsIgnoreCase(type)) {
            return Highest;
        }
        // Null, empty or unrecognised text falls back to Public rather than failing.
        return Public;
    }
}
