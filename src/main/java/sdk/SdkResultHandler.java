/*
 * Hands activity results to the SDK parts that started an activity for a result.
 */
package sdk;

import android.content.Intent;

import app.util3.Logger2;

public class SdkResultHandler {
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.d("COM-SdkResultHandler", "onActivityResult " + requestCode + "," + resultCode);
    }
}
