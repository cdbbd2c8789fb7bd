/*
 * Closed set of kinds a TrackEvent can carry; a null kind writes no type.
 */
package com.alsania.tracking;

/**
 * What the user did for a tracked event. TrackEvent.toJson writes the constant's name, so
 * renaming one changes the recorded text.
 */
public enum EventType {
    Click,
    View,
    Success,
    Failed,
    Cancel,
    FlipUp,
    FlipDown,
    Exit,
}
