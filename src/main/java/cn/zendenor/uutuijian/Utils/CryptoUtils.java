/*
 * Encrypts and decrypts strings exchanged with the server. encrypt goes from text to UTF-8 bytes,
 * through AES, to Base64; decrypt runs the same steps backwards. Each call builds its own Cipher,
 * so no cipher state is shared between calls or threads.
 */
package cn.zendenor.uutuijian.Utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a fixed 16-byte key, text as UTF-8, cipher text as URL-safe Base64
 * without padding, so it can go into a URL query as it is. The server uses the same scheme.
 */
public final class CryptoUtils {

    private static final byte[] KEY = "uutuijian-aes-16".getBytes(StandardCharsets.UTF_8);
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /** Returns "" for null input or on failure. */
    public static String encrypt(String plain) {
        if (plain == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Output length follows the padded block count: a 16-byte plain text pads to 32 bytes,
            // which gives 43 Base64 characters.
            return Base64.getUrlEncoder().withoutPadding().encodeToString(out);
        } catch (Exception e) {
            return "";
        }
    }

    /** Returns "" for null or undecodable input. */
    public static String decrypt(String encrypted) {
        if (encrypted == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // A Base64 error, a length that is not a multiple of 16 or bad padding all land in the
            // catch and return "".
            byte[] out = cipher.doFinal(Base64.getUrlDecoder().decode(encrypted));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
