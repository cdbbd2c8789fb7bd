/*
 * Declares two operations: setting a float strength and allocating a ByteBuffer of a given size.
 */
package com.l.b.c.d;

import java.nio.ByteBuffer;

public interface FrameSource {
    void setStrength(float strength);

    ByteBuffer allocateBuffer(int size);
}
