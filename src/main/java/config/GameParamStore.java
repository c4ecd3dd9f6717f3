/* Extra event parameters that the game gives per ad slot; an ad revenue event carries them. */
package config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameParamStore {
    private static final GameParamStore instance = new GameParamStore();
    private final Map<String, Map<String, Object>> params = new ConcurrentHashMap<>();

    public static GameParamStore getInstance() {
        return instance;
    }

    public Map<String, Object> getGameValueParam(String adzCode) {
        Map<String, Object> values = adzCode == null ? null : params.get(adzCode);
        return values == null ? new HashMap<>() : values;
    }
}
