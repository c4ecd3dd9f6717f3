/*
 * The channels the app was packaged for, read by init from the packaged settings (manifest
 * meta-data): CHANNEL, and GAME_CHANNEL_ID / AD_CHANNEL_ID (the channel when absent), plus the
 * channel's flags, country, group and A/B marks that the statistics report.
 */
package app.util3;

import android.app.Application;

import com.common.common.LocalConfig;

public class ChannelInfo {
    private static final ChannelInfo INSTANCE = new ChannelInfo();
    private String channel = "";
    private String gameChannelId = "";
    private String adChannelId = "";

    public static ChannelInfo getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        channel = ChannelCache.getInstance().getChannel();
        gameChannelId = LocalConfig.getString("GAME_CHANNEL_ID", channel);
        adChannelId = LocalConfig.getString("AD_CHANNEL_ID", channel);
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelId() {
        return channel;
    }

    public String getGameChannelId() {
        return gameChannelId;
    }

    public String getAdChannelId() {
        return adChannelId;
    }

    public String getChannelFlag() {
        return LocalConfig.getString("CHANNEL_FLAG", "");
    }

    public String getChannel2Flag() {
        return LocalConfig.getString("CHANNEL2_FLAG", "");
    }

    public String getChannelCountry() {
        return LocalConfig.getString("CHANNEL_COUNTRY", "");
    }

    public String getChannelGroup() {
        return LocalConfig.getString("CHANNEL_GROUP", "");
    }

    public String getChannelAzb() {
        return LocalConfig.getString("CHANNEL_AZB", "");
    }

    public String getChannelAb() {
        return LocalConfig.getString("CHANNEL_AB", "");
    }
}
