/*
 * Reads the channel the app was packaged for (manifest meta-data CHANNEL).
 */
package channel;

import com.common.common.LocalConfig;

public class ChannelReader {

    public static String readChannel() {
        return LocalConfig.getString("CHANNEL", "");
    }
}
