/*
 * Two update modes, parsed from text by of.
 */
package com.galvavik.core.api.request;

/**
 * UpdateStrategy
 *
 */
public enum UpdateStrategy {
    /**
     * 合并更新
     */
    Merge,
    /**
     * 重写更新
     */
    Overwrite;

    /**
     * 根据字符串获取枚举对象
     */
    public static UpdateStrategy of(String type) {
        if (Merge.name().equalsIgnoreCase(type)) {
            return Merge;
        }
        if (Overwrite.name().equalsIgnoreCase(type)) {
            return Overwrite;
        }
        // Unlike Scope.of, unknown or null text yields null, so callers must check the result.
        return null;
    }
}
