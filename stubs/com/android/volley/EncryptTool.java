/* Stand-in for the modified Volley's EncryptTool (no registry serves it): AES/ECB with PKCS#7
 * padding (PKCS5Padding in the JDK), UTF-8 key bytes, Base64 text out. */
package com.android.volley;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptTool {

    public static String encryptDataWithAES_ECB_PKCS7Padding(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
