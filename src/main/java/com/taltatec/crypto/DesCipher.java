/*
 * Encrypts and decrypts with DES using a key taken from a password, producing and consuming
 * lowercase hex text. The constructor registers a JCE provider, derives the key once and
 * initialises one cipher per direction. encryptToHex turns text into default-charset bytes,
 * encrypts them and hex-encodes the result, and decryptToString reverses those steps, so both
 * sides need the same password and charset.
 */
package com.taltatec.crypto;

import com.crypto.jce.provider.CipherProvider;

import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class DesCipher {
    private Cipher encryptCipher = null;

    private Cipher decryptCipher = null;

    public DesCipher(String password) throws Exception {
        // Security.addProvider ignores a provider whose name is already installed, so repeated
        // construction leaves a single copy.
        Security.addProvider(new CipherProvider());

        Key key = buildKey(password.getBytes());

        encryptCipher = Cipher.getInstance("DES");
        encryptCipher.init(Cipher.ENCRYPT_MODE, key);

        decryptCipher = Cipher.getInstance("DES");
        decryptCipher.init(Cipher.DECRYPT_MODE, key);
    }

    /**
     * Copies at most the first 8 password bytes: a 3-byte password fills indices 0 to 2 and leaves
     * the rest zero, and bytes past the eighth are ignored.
     */
    private Key buildKey(byte[] password) throws Exception {
        byte[] keyBytes = new byte[8];
        for (int i = 0; (i < password.length) && (i < keyBytes.length); i++) {
            keyBytes[i] = password[i];
        }
        return new SecretKeySpec(keyBytes, "DES");
    }

    public String toHex(byte[] data) throws Exception {
        int length = data.length;
        StringBuffer hex = new StringBuffer(length * 2);
        for (int idx = 0; idx < length; idx++) {
            // Bytes are signed, so -1 becomes 255 and prints as "ff". Values below 16 get a
            // leading zero, so 10 prints as "0a".
            int value = data[idx];
            while (value < 0) {
                value += 256;
            }

            if (value < 16) {
                hex.append("0");
            }

            hex.append(Integer.toString(value, 16));
        }

        return hex.toString();
    }

    public String decryptToString(String hexString) throws Exception {
        byte[] bytes = hexToBytes(hexString);
        byte[] decode = decryptBytes(bytes);
        return (new String(decode));
    }

    public byte[] decryptBytes(byte[] data) throws Exception {
        // doFinal returns the cipher to its initialised state, so the same instance serves
        // repeated calls.
        return decryptCipher.doFinal(data);
    }

    public String encryptToHex(String text) throws Exception {
        byte[] src = text.getBytes();
        byte[] enc = encryptBytes(src);
        return (toHex(enc));
    }

    public byte[] encryptBytes(byte[] data) throws Exception {
        return encryptCipher.doFinal(data);
    }

    public byte[] hexToBytes(String hexString) throws Exception {
        byte[] hexChars = hexString.getBytes();
        int i = hexChars.length;
        // Two characters make one byte, so "ff" gives (byte) 255, which is -1. An odd-length
        // string makes the last read run past the end and throw IndexOutOfBoundsException.
        byte[] result = new byte[i / 2];
        for (int j = 0; j < i; j += 2) {
            String str = new String(hexChars, j, 2);
            result[(j / 2)] = ((byte) Integer.parseInt(str, 16));
        }
        return result;
    }

}
