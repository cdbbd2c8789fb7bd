package com.media.iso;

/**
 * Builds a one line hex String for an externally supplied byte array.
 *
 */
public class HexEncoder {
    private static final char[] HEX_DIGITS;

    static {
        HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    }

    /**
     * Converts byte array to hex encoded string.
     *
     * @param data data to be converted
     * @return a hex dump in an Hex <code>String</code>
     */
    public static String toHex(byte[] data) {
        // A group size of 0, or any negative size, disables dashes.
        return toGroupedHex(data, 0);
    }

    /**
     * Converts byte array to hex encoded string - optionally inserting a dash
     * every so many bytes.
     *
     * @param data      data to be converted
     * @param groupSize Number of bytes between dashes. 0 for no grouping
     * @return a hex dump in an Hex <code>String</code>
     */
    public static String toGroupedHex(byte[] data, int groupSize) {
        int length = data.length;
        // Two chars per byte plus dashes. For example, 5 bytes with groupSize 2 gives 10 + 2 = 12
        // chars, "AABB-CCDD-EE".
        char[] out = new char[(length << 1) + (groupSize > 0 && length > 0 ? (length - 1) / groupSize : 0)];

        // two characters form the hex value.
        int j = 0;
        for (int i = 0; i < length; i++) {
            // A dash goes before each group start except the first, so the output never begins
            // with a dash.
            if ((groupSize > 0 && i % groupSize == 0) && j > 0) {
                out[j++] = '-';
            }
            // Masking before the unsigned shift removes the sign extension of negative bytes and
            // keeps the index within 0..15. For example, byte -1 prints "FF".
            out[j++] = HEX_DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = HEX_DIGITS[0x0F & data[i]];
        }
        return new String(out);
    }
}
