package com.dranedex.idaax;

/**
 * Stand-in: the settings' remote config address is kept encrypted in the code and its key is not
 * part of this project, so this decrypts nothing. It always refuses, and the request that needs
 * the address is never sent.
 */
public final class CipherUtils {

    public static String decrypt(String data, byte[] key) {
        throw new UnsupportedOperationException("the remote config key is not available");
    }
}
