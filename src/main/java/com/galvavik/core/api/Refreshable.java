package com.galvavik.core.api;

import java.util.Date;

/**
 * 可刷新的组件。
 *
 */
public interface Refreshable {

    /**
     * 刷新组件。
     */
    void refresh();

    /**
     * 获取最后一次更新的时间。
     */
    Date getLatestUpdated();
}
