package gamelog;

import android.util.Log;

import com.common.common.AppContextHolder;

import java.io.File;

/**
 * The game's log archives: the one for a log id is files/gameLog/&lt;id&gt;.zip, the path the feedback
 * form names in its "logfile" field.
 */
public class GameLogUtils {

    /** Deletes the local archive of an uploaded log. */
    public static void deleteLog(String logfileId) {
        File file = new File(AppContextHolder.getContext().getFilesDir(), "gameLog/" + logfileId + ".zip");
        Log.d("GameLogUtils", "deleteLog " + file.getName() + ": " + file.delete());
    }
}
