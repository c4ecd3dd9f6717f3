/*
 * What the game reports it is showing (video, game, mode and level names), read by the ad-revenue
 * and ANR reports; "" until the game reports them.
 */
package statistics;

public class VideoNameSource {
    private static final VideoNameSource instance = new VideoNameSource();
    private volatile String videoName = "";
    private volatile String gameName = "";
    private volatile String modeName = "";
    private volatile String modeLevel = "";

    public static VideoNameSource getInstance() {
        return instance;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getGameName() {
        return gameName;
    }

    public String getModeName() {
        return modeName;
    }

    public String getModeLevel() {
        return modeLevel;
    }
}
