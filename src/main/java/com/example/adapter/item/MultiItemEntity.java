/*
 * Lets an item report the int type code it belongs to.
 */
package com.example.adapter.item;

public interface MultiItemEntity {
    int getItemType();
}
