/*
 * Decodes the key, builds an RSA private key from it and signs the UTF-8 bytes of the text with
 * SHA1withRSA.
 */
package com.galvavik.core.api.security;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/**
 * Signs with an RSA private key (PKCS#8, Base64) using SHA1withRSA; the signature is returned in
 * Base64.
 */
public class SHA1WithRSAUtil {

    public String sign(String toBeSigned, String privateKey) {
        try {
            // The MIME decoder skips line breaks, so a key wrapped over several lines is read as
            // one.
            byte[] keyBytes = Base64.getMimeDecoder().decode(privateKey);
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key);
            signature.update(toBeSigned.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            // Any failure, from a bad key to a missing algorithm, surfaces as
            // IllegalStateException with the cause attached.
            throw new IllegalStateException("could not sign the request", e);
        }
    }
}
