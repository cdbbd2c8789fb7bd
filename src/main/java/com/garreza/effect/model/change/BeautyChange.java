/*
 * Immutable value carrying one beauty effect's new strength, identified by category and effect
 * name, for whatever code applies it.
 */
package com.garreza.effect.model.change;

/**
 * One beauty effect's new strength: the effect's category and name, and its value from 0 to 1.
 */
public class BeautyChange {
    public final String category;
    public final String effect;
    public final double value;

    public BeautyChange(String category, String effect, double value) {
        this.category = category;
        this.effect = effect;
        this.value = value;
    }
}
