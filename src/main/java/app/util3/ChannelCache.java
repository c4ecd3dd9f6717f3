/*
 * Lazily creates a single shared holder that caches the channel string from ChannelReader. A null
 * or empty value triggers a fresh read on the next call.
 */
package app.util3;

import android.text.TextUtils;

import channel.ChannelReader;

/**
 * 渠道缓存
 */
public class ChannelCache {

    /**
     * volatile is needed so the double-checked locking never shows another thread a partly built
     * instance.
     */
    private volatile static ChannelCache instance = null;
    private String channel;

    private ChannelCache() {
    }

    public static ChannelCache getInstance() {
        if (instance == null) {
            synchronized (ChannelCache.class) {
                if (instance == null) {
                    instance = new ChannelCache();
                }
            }
        }
        return instance;
    }

    public String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            channel = ChannelReader.readChannel();
        }
        return channel;
    }

}
