/*
 * Data for one face-beauty row; only the level can change.
 */
package com.model;

/**
 * A face-beauty control of the beauty panel: its label, its level as seek-bar units from 0 to 100 (made from
 * the 0 to 1 strength it is built with), and its icons when on and off.
 */
public class BeautyFaceItem {
    private final String label;
    private int value;
    private final int onRes;
    private final int offRes;

    public BeautyFaceItem(String label, double strength, int onRes, int offRes) {
        this.label = label;
        // Scales and rounds to the nearest unit: 0.456 gives 45.6, which rounds to 46.
        this.value = (int) Math.round(strength * 100);
        this.onRes = onRes;
        this.offRes = offRes;
    }

    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }

    /**
     * Takes seek-bar units directly, with no range check.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public int getOnRes() {
        return onRes;
    }

    public int getOffRes() {
        return offRes;
    }
}
