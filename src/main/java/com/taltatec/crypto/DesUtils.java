package com.taltatec.crypto;

/**
 * DES 加解密工具
 */
public class DesUtils {
    public static String decrypt(String password, String password2) throws Exception {
        DesCipher desCipher = new DesCipher(password2);
        return desCipher.decryptToString(password);
    }

    public static String encrypt(String param, String password) throws Exception {
        DesCipher desCipher = new DesCipher(password);
        return desCipher.encryptToHex(param);
    }
}
