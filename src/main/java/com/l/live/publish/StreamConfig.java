/*
 * Mutable, field-only layout record; callers set the fields directly.
 */
package com.l.live.publish;

/**
 * One stream's place in a mixed picture: the picture's size and the stream's edges in it, in pixels.
 */
public class StreamConfig {
    public int width;
    public int height;
    public int topMargin;
    public int leftMargin;
    public int bottomMargin;
    public int rightMargin;
}
