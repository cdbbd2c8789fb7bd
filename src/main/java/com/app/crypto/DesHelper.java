/*
 * Static shortcuts that build a fresh DesCipher from the password on every call, so no cipher
 * state is shared between calls.
 */
package com.app.crypto;

public class DesHelper {
    public static String decrypt(String txt, String pass) throws Exception {
        return new DesCipher(pass).decryptHex(txt);
    }

    public static String encrypt(String txt, String pass) throws Exception {
        return new DesCipher(pass).encryptHex(txt);
    }
}
