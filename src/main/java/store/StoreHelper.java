/*
 * Opens this app's page in whichever app store the device has.
 */
package store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class StoreHelper {
    public static void open(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
