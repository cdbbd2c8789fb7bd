/*
 * Encrypts and decrypts text with DES under a key built from a password, and carries the
 * ciphertext as lowercase hex. The constructor builds one key and initialises an encrypting Cipher
 * and a decrypting Cipher with it, and both are kept for the object's life. encryptHex passes the
 * string bytes through encryptBytes and then toHex. decryptHex undoes that with hexToBytes and
 * then decryptBytes.
 */
package com.app.crypto;

import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class DesCipher {
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;

    public DesCipher(String arg_password) throws Exception {

        Security.addProvider(new com.crypto.jce.provider.CipherProvider());
        // The password bytes use the platform default charset, and decryptHex decodes its result
        // with the same charset.
        Key key = makeKey(arg_password.getBytes());

        encryptCipher = Cipher.getInstance("DES");
        encryptCipher.init(Cipher.ENCRYPT_MODE, key);

        decryptCipher = Cipher.getInstance("DES");
        decryptCipher.init(Cipher.DECRYPT_MODE, key);
    }

    // Uses the first 8 bytes of the password as the DES key, zero-padded
    private Key makeKey(byte[] arg_keyValue) throws Exception {
        int size = 8;
        byte[] keyValue_eight = new byte[size];
        // For the password "abc", slots 0 to 2 are filled and slots 3 to 7 stay zero; bytes from
        // index 8 onward never reach the key.
        for (int i = 0; i < arg_keyValue.length; i++) {
            if (i < size)
                keyValue_eight[i] = arg_keyValue[i];
            else
                break;
        }

        return new SecretKeySpec(keyValue_eight, "DES");
    }

    public String toHex(byte[] arg_bytes) throws Exception {
        int len = arg_bytes.length;
        StringBuffer str = new StringBuffer(len * 2);
        for (int i = 0; i < len; ++i) {
            int value = arg_bytes[i];
            // Maps a signed byte into 0..255, so -1 becomes 255 and prints as "ff".
            while (value < 0)
                value += 256;

            // Pads single digits so that every byte takes exactly two characters, so 10 gives
            // "0a"; hexToBytes depends on this fixed width.
            if (value < 0x10)
                str.append("0");
            str.append(Integer.toString(value, 16));
        }
        return str.toString();
    }

    public String decryptHex(String arg_String) throws Exception {
        return new String(decryptBytes(hexToBytes(arg_String)));
    }

    public byte[] decryptBytes(byte[] arg_bytes) throws Exception {
        return this.decryptCipher.doFinal(arg_bytes);
    }

    public String encryptHex(String arg_String) throws Exception {
        return toHex(encryptBytes(arg_String.getBytes()));
    }

    public byte[] encryptBytes(byte[] arg_bytes) throws Exception {
        return this.encryptCipher.doFinal(arg_bytes);
    }

    public byte[] hexToBytes(String arg_hexString) throws Exception {
        byte[] temp_bytes = arg_hexString.getBytes();
        int len = temp_bytes.length;
        byte[] result_bytes = new byte[len / 2];
        int value;
        // Reads two characters per byte, so the input length must be even; the pair "ff" parses to
        // 255 and the cast stores -1.
        for (int i = 0; i < len; i += 2) {
            String str = new String(temp_bytes, i, 2);
            value = Integer.parseInt(str, 16);
            result_bytes[i / 2] = (byte) value;
        }
        return result_bytes;
    }
}
