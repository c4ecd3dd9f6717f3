/*
 * AES for the back end's answers and stored data: Base64 text, the key's UTF-8 bytes, CBC with
 * the given IV or ECB when the IV is null, PKCS5 padding. decrypt answers null when the text
 * does not decrypt.
 */
package app.util3;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance(iv == null ? "AES/ECB/PKCS5Padding" : "AES/CBC/PKCS5Padding");
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        if (iv == null) {
            cipher.init(mode, keySpec);
        } else {
            cipher.init(mode, keySpec, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        }
        return cipher;
    }

    public static String decrypt(String data, String key, String iv) {
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger2.warn("COM-Crypto", "decrypt failed: " + e);
            return null;
        }
    }

    public static String encrypt(String data, String key, String iv) {
        try {
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(sealed, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger2.warn("COM-Crypto", "encrypt failed: " + e);
            return null;
        }
    }
}
