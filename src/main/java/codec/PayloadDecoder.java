package codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The portal's payload encoding: Base64 of the UTF-8 text XORed with the key, repeated.
 */
public final class PayloadDecoder {

    public static String decode(String key, String data) {
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= keyBytes[i % keyBytes.length];
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
