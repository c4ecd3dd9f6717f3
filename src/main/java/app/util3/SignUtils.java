/*
 * Checks that the installed app is signed with the certificate the app was packaged for: the
 * SHA-256 of its signing certificate must equal the packaged setting APP_SIGNATURE (hex).
 */
package app.util3;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

import com.common.common.LocalConfig;

public class SignUtils {
    private static final String TAG = "COM-SignUtils";

    public static boolean checkSignature(Context context) {
        String expected = LocalConfig.getString("APP_SIGNATURE", "");
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null && signatures.length > 0 && !expected.isEmpty()) {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02x", b));
                }
                if (expected.equalsIgnoreCase(hex.toString())) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger2.warn(TAG, "signature not readable: " + e.getMessage());
        }
        Logger2.warn(TAG, "signature check failed");
        return false;
    }
}
