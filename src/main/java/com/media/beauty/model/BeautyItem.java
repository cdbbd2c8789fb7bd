/*
 * Data for one filter row; only value can change after construction.
 */
package com.media.beauty.model;

/**
 * A filter of the beauty panel: its effect name, its icons when selected and not, its label, its type and
 * its strength from 0 to 1.
 */
public class BeautyItem {
    private final String name;
    /**
     * Drawable resource ids; the filter adapter shows selectedRes for the chosen row.
     */
    private final int selectedRes;
    private final int unselectedRes;
    private final String label;
    private final int type;
    /**
     * The only field with a setter, so the strength can be updated in place on a shared item.
     */
    private float value;

    public BeautyItem(String name, int selectedRes, int unselectedRes, String label, int type, float value) {
        this.name = name;
        this.selectedRes = selectedRes;
        this.unselectedRes = unselectedRes;
        this.label = label;
        this.type = type;
        this.value = value;
    }

    /**
     * Matched against BeautyValues.filterName by BeautyFilterAdapter.selectCurrent.
     */
    public String getName() {
        return name;
    }

    public int getSelectedRes() {
        return selectedRes;
    }

    public int getUnselectedRes() {
        return unselectedRes;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
