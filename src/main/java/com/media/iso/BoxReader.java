package com.media.iso;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class BoxReader {

    /**
     * ISO-8859-1 maps each byte to one char, so any four bytes decode. Every Java platform must
     * support this charset.
     */
    public static String readFourCc(ByteBuffer byteBuffer) {
        byte[] fourCC = new byte[4];
        byteBuffer.get(fourCC);

        try {
            return new String(fourCC, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads a 32 bit signed value and divides it by 2^30.
     * 
     * @param byteBuffer
     *            input data source
     * @return the quotient of the next 32 bits interpreted as signed divided
     *         by 2^30
     */
    public static double readFixed2_30(ByteBuffer byteBuffer) {
        byte[] fixed2_30 = new byte[4];
        byteBuffer.get(fixed2_30);

        // Big-endian assembly. Each mask drops the sign bits of the promoted byte. For example,
        // bytes 40 00 00 00 give 2^30, which reads as 1.0.
        int result = 0;
        result |= (fixed2_30[0] << 24) & 0xFF000000;
        result |= (fixed2_30[1] << 16) & 0x00FF0000;
        result |= (fixed2_30[2] << 8) & 0x0000FF00;
        result |= fixed2_30[3] & 0x000000FF;
        return (result) / (1024 * 1024 * 1024.);
    }

    /**
     * Reads a 32 bit signed value and divides it by 2^16.
     * 
     * @param byteBuffer
     *            input data source
     * @return the quotient of the next 32 bits interpreted as signed divided
     *         by 2^16
     */
    public static double readFixed16_16(ByteBuffer byteBuffer) {
        byte[] foo = new byte[4];
        byteBuffer.get(foo);

        int result = 0;
        // Same big-endian assembly as readFixed2_30. For example, 00 01 80 00 gives 98304 / 65536
        // = 1.5.
        result |= (foo[0] << 24) & 0xFF000000;
        result |= (foo[1] << 16) & 0x00FF0000;
        result |= (foo[2] << 8) & 0x0000FF00;
        result |= foo[3] & 0x000000FF;
        return (result) / (256. * 256.);
    }

    /**
     * Reads a 16 bit signed value and divides it by 2^8.
     * 
     * @param byteBuffer
     *            input data source
     * @return the quotient of the next 16 bits interpreted as signed divided
     *         by 2^8
     */

    public static float readFixed8_8(ByteBuffer byteBuffer) {
        byte[] foo = new byte[2];
        byteBuffer.get(foo);

        // The short keeps the sign, so 01 80 reads as 1.5 and FF 00 reads as -1.0.
        short result = 0;
        result |= (foo[0] << 8) & 0xFF00;
        result |= foo[1] & 0x00FF;
        return (result) / 256f;
    }

    /**
     * Reads an ISO 639-2/T language code packed into 16 bits.
     * 
     * @param byteBuffer
     *            input data source
     * @return the three character language code
     */
    public static String readLanguage(ByteBuffer byteBuffer) {
        int bits;
        bits = readUInt16(byteBuffer);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            // Three 5-bit letters, each offset by 0x60. For example, 0x15C7 gives 5, 14 and 7,
            // which is "eng". The top bit is ignored.
            result.append((char) (((bits >> (2 - i) * 5) & 0x1F) + 0x60));
        }
        return result.toString();
    }

    /**
     * Reads <code>length</code> bytes and decodes them as a Latin-1 string.
     *
     * @param byteBuffer input data source
     * @param length number of bytes to read
     * @return the decoded string
     */
    public static String readString(ByteBuffer byteBuffer, int length) {
        byte[] data = new byte[length];
        byteBuffer.get(data);
        return Latin1Codec.decode(data);
    }

    public static int readUInt16(ByteBuffer byteBuffer) {
        int bits = 0;
        bits += unsignedByte(byteBuffer.get()) << 8;
        bits += unsignedByte(byteBuffer.get());
        return bits;
    }

    public static int readUInt24(ByteBuffer byteBuffer) {
        int bits = 0;
        // The high 16 bits come first because the format is big-endian.
        bits += readUInt16(byteBuffer) << 8;
        bits += unsignedByte(byteBuffer.get());
        return bits;
    }

    public static long readUInt32(ByteBuffer byteBuffer) {
        // getInt is signed, so adding 2^32 restores the unsigned value: -1 becomes 4294967295.
        long foo = byteBuffer.getInt();
        if (foo < 0) {
            foo += 1L << 32;
        }
        return foo;
    }

    public static long readUInt64(ByteBuffer byteBuffer) {
        long a = readUInt32(byteBuffer);

        // If the high word is 2^31 or more, the value exceeds Long.MAX_VALUE, and the shift turns
        // negative.
        long result = a << 32;
        if (result < 0) {
            throw new RuntimeException("I don't know how to deal with UInt64! long is not sufficient and I don't want to use BigInt");
        }
        // This cannot overflow, because the high part is at most (2^31-1)·2^32 and the low part is
        // below 2^32.
        result += readUInt32(byteBuffer);
        return result;
    }

    // Convert signed byte to unsigned byte.
    public static int unsignedByte(byte v) {
        // Adding 256 to a negative byte gives its unsigned value, so -1 becomes 255.
        int foo = v;
        if (foo < 0) {
            foo += 256;
        }
        return foo;
    }

    public static int readUInt8(ByteBuffer bb) {
        return unsignedByte(bb.get());
    }
}
