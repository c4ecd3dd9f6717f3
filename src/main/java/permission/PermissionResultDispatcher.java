/*
 * Records every permission result the game screen receives in the log, whatever part asked.
 */
package permission;

import java.util.Arrays;

import app.util3.Logger2;

public class PermissionResultDispatcher {
    public static void dispatch(int requestCode, String[] permissions, int[] grantResults) {
        Logger2.d("COM-Permission", "result " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }
}
