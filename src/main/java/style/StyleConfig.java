package style;

import com.common.common.LocalConfig;

/** The app's UI style, a local switch (manifest meta-data "styleType"); empty when not set. */
public class StyleConfig {
    private static final StyleConfig instance = new StyleConfig();

    public static StyleConfig getInstance() {
        return instance;
    }

    public String getStyleType() {
        return LocalConfig.getString("styleType", "");
    }
}
