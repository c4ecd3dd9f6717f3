/*
 * Stand-in for the app's native library (loaded by UserAppEnv.initStaticLibrary, called through
 * UserAppEnv.getAppEnv().jniCall). No native library exists here, so this is plain Java:
 *  - jniCall("1", ..): the signature-check call; acknowledged with "1".
 *  - jniCall("3", data): the request payload goes on as it is; Encoder.encode then gives it the
 *    ENCODE_DATA form that the back-end stand-in reads.
 * Any other code answers "".
 */
package com.common.common;

import android.content.Context;
import android.util.Log;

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
            return data;
        }
        return "";
    }
}
