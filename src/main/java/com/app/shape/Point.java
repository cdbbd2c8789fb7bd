/*
 * Holds a mutable integer x/y pair and externalizes it as exactly two bytes, x then y.
 * ShapeData.parse does not use this path and fills the fields from four-byte ints.
 */
package com.app.shape;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class Point implements Externalizable {
    public int x;
    public int y;

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        x = in.readByte();
        y = in.readByte();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // writeByte keeps only the low 8 bits and readByte sign-extends, so x = 200 is written as
        // 0xC8 and comes back as -56.
        out.writeByte(x);
        out.writeByte(y);
    }
}
