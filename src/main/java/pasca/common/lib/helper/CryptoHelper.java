/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding, under a key made from a passphrase
 * with SHA-256. Each output is a fresh 16-byte random IV followed by the cipher text,
 * Base64-encoded without line breaks; decrypt splits that layout apart again.
 */
package pasca.common.lib.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-256/CBC with a random IV before the cipher text, Base64; the key is the SHA-256 of the passphrase. */
public class CryptoHelper {
    private final SecretKeySpec key;

    public CryptoHelper(String passphrase) {
        try {
            // A null passphrase becomes the text "null" through String.valueOf; the 32 bytes of
            // SHA-256 make an AES-256 key.
            byte[] k = MessageDigest.getInstance("SHA-256").digest(String.valueOf(passphrase).getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(k, "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String plain) {
        if (plain == null) return null;
        try {
            byte[] iv = new byte[16];
            // A new IV on each call, so the same text encrypts to a different result each time.
            new SecureRandom().nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] enc = c.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // A 5-byte text, for example, pads to one 16-byte block, giving 32 bytes before
            // Base64.
            byte[] out = new byte[16 + enc.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(enc, 0, out, 16, enc.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String decrypt(String encoded) {
        if (encoded == null) return null;
        try {
            byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 bytes are the IV and the rest is the cipher text. Input shorter than 16
            // bytes, or made under another key, fails and is rethrown as IllegalStateException.
            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
            return new String(c.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
