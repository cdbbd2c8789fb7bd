/*
 * Click callbacks for list items, passing the view, the item and its position.
 */
package com.alsania.utils;

import android.view.View;

public interface ItemViewListener<T> {
    void onItemClick(View view, T t, int index);
    void onItemChildClick(View view, T t, int index, int viewType);
}
