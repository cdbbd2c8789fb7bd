/*
 * Stand-in for the camera-capture SDK's size alignment (com.l.c.align.SizeAligner), which no registry serves. The camera is a device
 * that this project does not rebuild: this plain stand-in lets the calling code run.
 */
package com.l.c.align;

public class SizeAligner {
    /** The smallest multiple of 16 not below the value, as video encoders want. */
    public static int roundUp16(int value) {
        return (value + 15) & ~15;
    }
}
