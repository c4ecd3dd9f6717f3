/*
 * Stand-in for the app's native library (loaded by UserAppEnv.initStaticLibrary, called through
 * UserAppEnv.getAppEnv().jniCall). No native library exists here, so this is plain Java:
 *  - jniCall("1", ..): the signature-check call; acknowledged with "1".
 *  - jniCall("3", data): encodes a request payload for the back end as Base64 (UTF-8, no wrap);
 *    the back-end stand-in decodes it the same way.
 * Any other code answers "".
 */
package com.common.common;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

public class NativeAppEnv {
    private static final NativeAppEnv instance = new NativeAppEnv();

    public static NativeAppEnv getInstance() {
        return instance;
    }

    public void load(Context context) {
        Log.d("COM-NativeAppEnv", "static library ready (Java stand-in)");
    }

    public String jniCall(String code, String data) {
        if ("1".equals(code)) {
            return "1";
        }
        if ("3".equals(code) && data != null) {
            return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }
        return "";
    }
}
