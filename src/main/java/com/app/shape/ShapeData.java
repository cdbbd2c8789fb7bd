package com.app.shape;

import android.graphics.Rect;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class ShapeData implements Externalizable {

    public boolean valid = true;
    public Rect bounds = new Rect();
    public ArrayList<Point> points;
    public ArrayList<Point> altPoints;
    public int[] values;

    /**
     * Each count byte holds two entries per point, so it must be a positive even number; 0 and 3
     * are rejected, 4 means two points.
     */
    private static void checkDivCount(byte divCount)
            throws DivCountException {
        String message = "Div count should be aliquot 2 and more then 0, but was: " + divCount;
        if (divCount == 0)
            throw new DivCountException(message);
        // A negative byte with its low bit clear, such as -2, passes this check and is read as an
        // unsigned count.
        if ((divCount & 0x1) != 0)
            throw new DivCountException(message);
    }

    /**
     * Layout in native byte order: four header bytes, seven ints (28 bytes), then the points, the
     * alternate points and the values as ints. Truncated data ends in BufferUnderflowException.
     */
    public static ShapeData parse(byte[] data)
            throws DivCountException, InvalidHeaderException, BufferUnderflowException {

        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());

        // @formatter:off
        ShapeData result = new ShapeData();
        // Assigns valid and tests it in one step, so a zero first byte aborts before anything else
        // is read.
        if ((result.valid = buffer.get() != 0) == false)
            throw new InvalidHeaderException();
        byte x = buffer.get();
        checkDivCount(x);
        byte y = buffer.get();
        checkDivCount(y);
        // valueCount is a signed byte; it is read as unsigned so a value above 127 is still
        // counted correctly.
        byte valueCount = buffer.get();
        result.values = new int[valueCount & 0xFF];
        // two unused ints, written as 0
        buffer.getInt();
        buffer.getInt();
        // Bounds are read left, right, top, bottom, which is not Rect's field order; toBytes
        // writes them the same way.
        result.bounds.left = buffer.getInt();
        result.bounds.right = buffer.getInt();
        result.bounds.top = buffer.getInt();
        result.bounds.bottom = buffer.getInt();
        // unused int, written as 0
        buffer.getInt();
        // The header counts entries, so halving gives points: x = 6 reads three points.
        result.points = new ArrayList<>((x & 0xFF) / 2);
        readPoints((x & 0xFF) / 2, buffer, result.points);
        result.altPoints = new ArrayList<>((y & 0xFF) / 2);
        readPoints((y & 0xFF) / 2, buffer, result.altPoints);
        // @formatter:on

        for (int i = 0; i < result.values.length; i++) {
            result.values[i] = buffer.getInt();
        }
        return result;
    }

    private static void readPoints(int limit, ByteBuffer buffer, ArrayList<Point> points) {
        for (int i = 0; i < limit; i++) {
            Point p = new Point();
            p.x = buffer.getInt();
            p.y = buffer.getInt();
            points.add(p);
        }
    }

    /**
     * Size is 32 header bytes plus 8 per point and 4 per value; two points, one alt point and one
     * value give 32 + 16 + 8 + 4 = 60.
     */
    public byte[] toBytes() {
        int r = 32 + points.size() * 2 * 4 + altPoints.size() * 2 * 4 + values.length * 4;
        ByteBuffer buffer = ByteBuffer.allocate(r).order(ByteOrder.nativeOrder());

        buffer.put((byte) 1);
        // Counts are cast to byte, so more than 127 points or 255 values wrap and no longer match
        // the body.
        buffer.put(((byte) ((points.size() * 2))));
        buffer.put(((byte) ((altPoints.size() * 2))));
        buffer.put(((byte) ((values.length))));
        buffer.putInt(0);
        buffer.putInt(0);
        // Substitutes an empty Rect so a null bounds is written as four zeros.
        if (bounds == null) bounds = new Rect();
        buffer.putInt(bounds.left);
        buffer.putInt(bounds.right);
        buffer.putInt(bounds.top);
        buffer.putInt(bounds.bottom);
        buffer.putInt(0);
        for (Point point : points) {
            buffer.putInt(point.x);
            buffer.putInt(point.y);
        }
        for (Point point : altPoints) {
            buffer.putInt(point.x);
            buffer.putInt(point.y);
        }

        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Expects the length prefix written by writeExternal. readFully waits for all requested
        // bytes.
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        // A header or count error fails deserialization.
        try {
            ShapeData parsed = parse(bytes);
            valid = parsed.valid;
            points = parsed.points;
            altPoints = parsed.altPoints;
            bounds = parsed.bounds;
            values = parsed.values;
        } catch (DivCountException | InvalidHeaderException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        byte[] data = toBytes();
        out.writeInt(data.length);
        out.write(data);
    }
}
