/*
 * Contract for a playback channel: lifecycle calls, play state and an availability check, plus
 * priority, enablement, muting, looping and a BooleanCallback for results.
 */
package app.callback;

public interface ChannelController {

    /**
     * 对象准备。
     */
    void load();

    /**
     * 对象暂停。
     */
    void pause();

    /**
     * 对象释放。
     */
    void release();

    /**
     * 对象重置。
     */
    void reset();

    /**
     * Returns the controller so that mute and loop settings can be chained.
     */
    ChannelController setMuted(boolean mute);

    /**
     * 播放状态
     */
    boolean isPlaying();

    /**
     * 播放
     */
    void play();

    /**
     * 播放渠道可用性检查
     */
    boolean isActive();

    void report(String eventType, String message);

    /**
     * 播放顺序
     */
    void setPriority(int priority);

    /**
     * 播放激活状态
     */
    void setEnabled(boolean enabled);

    /**
     * 绑定回调
     */
    void setCallback(BooleanCallback callback);

    /**
     * 重复播放
     */
    ChannelController setLoop(boolean loop);

    /** The user center was closed. */
    void onUserCenterClosed();

}
