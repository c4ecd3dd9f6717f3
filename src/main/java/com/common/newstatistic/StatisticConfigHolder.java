package com.common.newstatistic;

import android.content.Context;

import com.common.common.LocalConfig;
import com.common.newstatistic.utils.RemoteService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util3.Logger2;

/**
 * Joins the app's statistics settings to the SDK: the providers for send interval, calibrated
 * time, package size and common properties, and the RemoteService that uploads. start() creates the
 * SDK instance for the default config; events recorded before that wait and go in on start.
 */
public class StatisticConfigHolder {

    public interface IntervalProvider {
        int getInterval();
    }

    public interface TimeProvider {
        long getTime();
    }

    public interface PackageSizeProvider {
        int getMaxSize();
    }

    public interface CommonPropsProvider {
        JSONObject buildCommonProps();
    }

    private static final StatisticConfigHolder INSTANCE = new StatisticConfigHolder();

    private IntervalProvider intervalProvider;
    private TimeProvider timeProvider;
    private PackageSizeProvider packageSizeProvider;
    private CommonPropsProvider commonPropsProvider;
    private RemoteService remoteService;
    private NDConfig config;
    private NDAnalyticsSDK sdk;
    private final List<Runnable> waiting = new ArrayList<>();

    public static StatisticConfigHolder getInstance() {
        return INSTANCE;
    }

    public void setIntervalProvider(IntervalProvider provider) {
        intervalProvider = provider;
    }

    public void setTimeProvider(TimeProvider provider) {
        timeProvider = provider;
    }

    public void setPackageSizeProvider(PackageSizeProvider provider) {
        packageSizeProvider = provider;
    }

    public synchronized void init(Context context, boolean supportEU, CommonPropsProvider propsProvider, RemoteService service) {
        this.commonPropsProvider = propsProvider;
        this.remoteService = service;
    }

    /** Creates the SDK instance (once) and records the events that waited for it. */
    public void start(Context ctx) {
        List<Runnable> queued;
        synchronized (this) {
            if (sdk != null || remoteService == null) {
                return;
            }
            config = NDConfig.getDefaultInstance(ctx);
            // APM events have a sender of their own only while tracking debug is on.
            config.setTrackingDebug(LocalConfig.getBoolean("NDS_TRACKING_DEBUG", false));
            sdk = NDAnalyticsSDK.getInstance(config, remoteService, new NDAnalyticsSDK.SendPolicy() {
                @Override
                public int getSendInterval() {
                    return intervalProvider == null ? config.getFlushInterval() : intervalProvider.getInterval();
                }

                @Override
                public int getMaxEventCount() {
                    return config.getMaxCacheSize();
                }
            });
            queued = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable record : queued) {
            record.run();
        }
    }

    /** The server-calibrated time, or 0 while there is none. */
    public long getCalibrationTime() {
        return timeProvider == null ? 0 : timeProvider.getTime();
    }

    public int getMaxPackageSize() {
        return packageSizeProvider == null ? 30 : packageSizeProvider.getMaxSize();
    }

    /** The common properties that go with every upload. */
    public JSONObject getExtraProperties() {
        return commonPropsProvider == null ? null : commonPropsProvider.buildCommonProps();
    }

    public void recordEvent(final String name, final JSONObject props, final Date time) {
        whenStarted(() -> sdk.trackEventWithTime(name, props, time, false));
    }

    public void recordAds(final String name, final JSONObject props, final Date time) {
        whenStarted(() -> sdk.trackEventWithType("ADS", name, props, false, time));
    }

    /** A performance (APM) event; without tracking debug it goes with the normal events. */
    public void recordApm(final String name, final JSONObject props) {
        whenStarted(() -> sdk.trackEventWithType(config.isTrackingDebug() ? "APM" : "NDS",
                name, props, false, null));
    }

    public void flushEvents() {
        whenStarted(() -> sdk.flushDefault());
    }

    public void flushAds() {
        whenStarted(() -> sdk.flushAds());
    }

    public void flush() {
        flushEvents();
        flushAds();
    }

    /** The app-open event is recorded: it is sent at once rather than with the next batch. */
    public void markAppOpenReported() {
        Logger2.debug("NDStatistic.ConfigHolder", "app open reported, flushing events");
        flushEvents();
    }

    private void whenStarted(Runnable action) {
        synchronized (this) {
            if (sdk == null) {
                waiting.add(action);
                return;
            }
        }
        action.run();
    }
}
