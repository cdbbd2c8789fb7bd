package com.media.iso;

import java.nio.ByteBuffer;

/**
 * Implements some helpful methods that write specific ISO data types to a
 * given buffer.
 */
public final class BoxWriter {

    /**
     * Writes a number as a 32 bit fixed point value with 30 fractional bits.
     * 
     * @param bb
     *            the buffer to which the 4 bytes will be written.
     * @param f
     *            the number to be written.
     */
    public static void writeFixed2_30(ByteBuffer bb, double f) {
        // The cast truncates toward zero and clamps outside the int range, so the usable range is
        // about -2 to just under 2. For example, 1.0 becomes 0x40000000.
        int d = (int) (f * (1024 * 1024 * 1024));
        // The sign extension from >> does no harm, because the byte cast keeps only the low 8
        // bits.
        bb.put((byte) ((d & 0xFF000000) >> 24));
        bb.put((byte) ((d & 0x00FF0000) >> 16));
        bb.put((byte) ((d & 0x0000FF00) >> 8));
        bb.put((byte) ((d & 0x000000FF)));
    }

    /**
     * Writes a number as a 32 bit fixed point value with 16 fractional bits.
     * 
     * @param bb
     *            the buffer to which the 4 bytes will be written.
     * @param f
     *            the number to be written.
     */
    public static void writeFixed16_16(ByteBuffer bb, double f) {
        // For example, 1.5 becomes 98304 and is written as 00 01 80 00.
        int d = (int) (f * (256. * 256.));
        bb.put((byte) ((d & 0xFF000000) >> 24));
        bb.put((byte) ((d & 0x00FF0000) >> 16));
        bb.put((byte) ((d & 0x0000FF00) >> 8));
        bb.put((byte) ((d & 0x000000FF)));
    }

    /**
     * Writes a number as a 16 bit fixed point value with 8 fractional bits.
     * 
     * @param bb
     *            the buffer to which the 2 bytes will be written.
     * @param f
     *            the number to be written.
     */
    public static void writeFixed8_8(ByteBuffer bb, double f) {
        // Only the low 16 bits of d are written. For example, 1.5 becomes 384 and is written as 01
        // 80.
        int d = (int) (f * 256);
        bb.put((byte) ((d & 0xFF00) >> 8));
        bb.put((byte) ((d & 0x00FF)));
    }


    public static void writeLanguage(ByteBuffer bb, String language) {
        // getBytes uses the platform default charset, so the check counts bytes, not characters.
        if (language.getBytes().length != 3) {
            throw new IllegalArgumentException("\"" + language + "\" language string isn't exactly 3 characters long!");
        }
        int bits = 0;
        for (int i = 0; i < 3; i++) {
            // This is the inverse of readLanguage: "eng" packs to 5<<10 | 14<<5 | 7 = 0x15C7.
            bits += ((language.getBytes()[i]) - 0x60) << ((2 - i) * 5);
        }
        writeUInt16(bb, bits);
    }

	public static void writeUInt16(ByteBuffer bb, int v) {
        // Values above 0xFFFF wrap. For example, 0x12345 writes 23 45.
        v = v & 0xffff;
        writeUInt8(bb, v >> 8);
        writeUInt8(bb, v & 0xFF);
	}


	/**
	 * Writes the low 24 bits of the value, big endian.
	 * 
	 */
	public static void writeUInt24(ByteBuffer bb, int v) {
        v = v & 0xffffff;
        writeUInt16(bb, v >> 8);
        // writeUInt8 masks its argument, so only the low byte of v is written here.
        writeUInt8(bb, v);
	}
	
	/**
	 * Writes the low 32 bits of the value.
	 * 
	 */
	public static void writeUInt32(ByteBuffer bb, long v) {
        // The int cast keeps the low 32 bits, so any value up to 2^32-1 from readUInt32 is written
        // back unchanged.
        bb.putInt((int) v);
	}
	
	/** 
	 * Writes the value as 8 bytes.
	 * 
	 */
	public static void writeUInt64(ByteBuffer bb, long v) {
        bb.putLong(v);
	}
	
	public static void writeUInt8(ByteBuffer bb, int v) {
        bb.put((byte) (v & 0xff));
	}

    public static void writeString(ByteBuffer bb, String s) {
        // A zero byte follows the encoded text, so one byte more than the encoding is written.
        bb.put(Latin1Codec.encode(s));
        writeUInt8(bb, 0);
    }
}
