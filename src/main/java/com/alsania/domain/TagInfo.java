/*
 * Mutable tag entry with an id, a name and a selection flag.
 */
package com.alsania.domain;

public class TagInfo {
    public int id;
    public String name;
    public boolean isSelected;
}
