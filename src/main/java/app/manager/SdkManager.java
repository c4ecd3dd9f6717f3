/*
 * Holds one lazily created manager that owns an AppInitCore and passes init, game start,
 * window-focus and release calls straight through to it, without enforcing any call order.
 */
package app.manager;

import app.init.AppInitCore;
import app.init.InitRegistrar;

/**
 * 初始化、SDK管理类
 */
public class SdkManager {
    private volatile static SdkManager instance;
    private AppInitCore delegate;

    private SdkManager() {
        this.delegate = new AppInitCore();
    }

    public static SdkManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check stops two racing threads from each constructing
        // one.
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    public void release() {
        this.delegate.destroy();
    }

    public void init(InitRegistrar registrar) {
        this.delegate.init(registrar);
    }

    public void start() {
        this.delegate.startGameInit();
    }

    public void notifyWindowFocusChanged() {
        this.delegate.notifyWindowFocusChanged();
    }
}
