/*
 * Each contains call reads the filter parameter afresh, with no cached copy.
 */
package statistics;

import android.text.TextUtils;

import com.common.common.LauncherStats;

/** Event ids that are not reported: the online parameter "nds_event_filter", a comma-separated list. */
public class EventFilter {
    private static final EventFilter INSTANCE = new EventFilter();

    public static EventFilter getInstance() {
        return INSTANCE;
    }

    public boolean contains(String eventId) {
        String list = LauncherStats.getOnlineConfigParams("nds_event_filter");
        if (TextUtils.isEmpty(list) || eventId == null) {
            return false;
        }
        // Entries are trimmed before an exact, case-sensitive compare, so the list "a, b" filters
        // "b"; an empty list or a null id gives false.
        for (String id : list.split(",")) {
            if (eventId.equals(id.trim())) {
                return true;
            }
        }
        return false;
    }
}
