// Stand-in for the JCE security provider that the taltatec SDK registers before it creates its
// DES ciphers (a repackaged crypto library that no registry serves). It offers no algorithms of
// its own: Cipher.getInstance("DES") is then served by the platform's providers.
package com.crypto.jce.provider;

import java.security.Provider;

public class CipherProvider extends Provider {

    public CipherProvider() {
        super("CipherProvider", 1.0, "stand-in provider without algorithms of its own");
    }
}
