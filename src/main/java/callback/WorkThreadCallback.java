/*
 * What the work manager hands back to the app: its log lines and the thread reports it uploads.
 */
package callback;

import java.util.HashMap;

public interface WorkThreadCallback {
    void printLog(String tag, String msg);

    void upload(HashMap<String, Object> info);
}
