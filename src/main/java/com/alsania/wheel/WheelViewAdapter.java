package com.alsania.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/*
 * 定义WheelView的Adapter接口
 */
public interface WheelViewAdapter {

    /**
     * 返回由给定索引描述的数据项。
     * @param index 返回数据项的索引
     * @param cachedView 将被重用的View，也可以传入一个null的View。
     * @param parent 父控件。
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     *返回WheelView的项目总数目。
     */
    int getItemsCount();

    /**
     * 返回空item.
     * @param cachedView 将被重用的View，也可以传入一个null的View。
     * @param parent 父控件。
     */
    View getEmptyItem(View cachedView, ViewGroup parent);


    /**
     *注册Observer。
     * @param observer 注册的observer
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消observer的注册。
     * @param observer 将要unregistered的observer
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
