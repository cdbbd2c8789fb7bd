/*
 * Text-only adapter contract giving the item by index, the item count and a maximum length.
 */
package com.alsania.wheel;

public interface WheelAdapter {
    String getItem(int index);
    int getItemsCount();
    int getMaximumLength();
}
