/*
 * Static one-shot wrappers that build a new DesCipher from the password on every call; the hex
 * that encrypt returns is what decrypt accepts.
 */
package com.taltatec.crypto;

/**
 * DES 加解密工具
 */
public class DesUtils {
    public static String decrypt(String hexString, String password) throws Exception {
        DesCipher desCipher = new DesCipher(password);
        return desCipher.decryptToString(hexString);
    }

    public static String encrypt(String param, String password) throws Exception {
        DesCipher desCipher = new DesCipher(password);
        return desCipher.encryptToHex(param);
    }
}
