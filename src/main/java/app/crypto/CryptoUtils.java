/*
 * Encrypts and decrypts text with AES-CBC under one 16-byte key. key() makes that key from
 * SecureRandom on first use, stores it as Base64 in the private "crypto" preferences, and keeps it
 * in memory after that. encrypt puts a fresh random IV in front of the cipher text and
 * Base64-encodes both; decrypt splits the first 16 bytes back off as the IV.
 */
package app.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import cn.valririo.www.app.ManagerApp;

/**
 * Encrypts stored passwords with AES under a key made once per install and kept on the device.
 */
public class CryptoUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static byte[] key;

    /**
     * Synchronized so that two first calls cannot each make and store a different key, which would
     * leave text from the first one undecryptable.
     */
    private static synchronized byte[] key() {
        if (key == null) {
            SharedPreferences prefs = ManagerApp.getContext().getSharedPreferences("crypto", Context.MODE_PRIVATE);
            String stored = prefs.getString("key", null);
            if (stored == null) {
                byte[] fresh = new byte[16];
                new SecureRandom().nextBytes(fresh);
                stored = Base64.encodeToString(fresh, Base64.NO_WRAP);
                // commit() writes synchronously, so the key is saved before any text encrypted
                // with it can be stored.
                prefs.edit().putString("key", stored).commit();
            }
            key = Base64.decode(stored, Base64.NO_WRAP);
        }
        return key;
    }

    /** Base64 of the IV and the cipher text; null when the text is null or encryption fails. */
    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            // A new IV on each call makes equal passwords encrypt to different texts.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** Throws IllegalStateException when the text was not made by encrypt. */
    public static String decrypt(String text) throws java.io.IOException {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(), "AES"), new IvParameterSpec(in, 0, 16));
            // Example: a 20-byte text pads to 32 bytes, giving 48 input bytes, so the cipher
            // decrypts bytes 16 to 47.
            return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException("not an encrypted text", e);
        }
    }
}
