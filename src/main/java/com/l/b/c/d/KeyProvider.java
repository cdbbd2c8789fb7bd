/*
 * Supplies the key string that Module takes as its config type.
 */
package com.l.b.c.d;

public interface KeyProvider {
    /**
     * 返回模块配置参数
     *
     * @return
     */
    String getKey();
}
