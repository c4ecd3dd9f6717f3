/*
 * Reads the channel the app was packaged for (manifest meta-data CHANNEL).
 */
package channel;

import config.ConfigReader;

public class ChannelReader {

    public static String readChannel() {
        return ConfigReader.getValue("CHANNEL", "");
    }
}
