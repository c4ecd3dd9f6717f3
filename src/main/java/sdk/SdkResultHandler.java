/*
 * Hands activity results to the parts that started an activity for a result: the store's rating
 * page (request 119) records when the user came back.
 */
package sdk;

import android.content.Intent;

import app.util3.MarketUtils;

public class SdkResultHandler {
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        MarketUtils.onActivityResult(requestCode, resultCode, data);
    }
}
