package com.galvavik.core.api;

/**
 * 刷新后处理.
 *
 * @param <T> 可刷新对象.
 */
public interface RefreshablePostProcessor<T extends Refreshable> {

    /**
     * 处理刷新的对象.
     *
     * @param object 得到的对象.
     */
    void process(T object);
}
