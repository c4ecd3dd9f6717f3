/*
 * Holds per-app-key SDK settings: mode, strict flag, time zone, network mask, encryption,
 * tracking-debug and active flags, plus the flush interval and cache limit read from per-key
 * preferences. getOrCreate caches one config per application context and token under a lock, and
 * turns the context into the application context first so every Context of one app shares the same
 * entries. NDAnalyticsSDK reads the mode and shouldThrowOnError to choose its send path and error
 * handling.
 */
package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Future;

import javax.net.ssl.SSLSocketFactory;

/**
 * 配置类
 */
public class NDConfig {

	private static final SharedPreferencesLoader prefsLoader = new SharedPreferencesLoader();
	private static final String prefsName = sdkutil.StringCodec.decode("gifnoc.scitsitatsdn.tsebodew.moc");
	/**
	 * Keyed by application context, then by app key; guarded by synchronizing on the map.
	 */
	private static final Map<Context, Map<String, NDConfig>> instances = new HashMap<>();
	private final StatisticInitializer storage;
	private final datastore.FlushIntervalStore flushIntervalStore;
	private final datastore.MaxCacheSizeStore maxCacheSizeStore;
	public final Context appContext;

	public final String appKey;

	/**
	 * Volatile, so a mode set on one thread is seen by senders on other threads without locking.
	 */
	private volatile ModeEnum mode = ModeEnum.NORMAL;
	private volatile boolean dataCollectionEnabled = true;
	private volatile boolean strictMode;
	private volatile boolean trackingDebug = false;
	private boolean dataEncrypted = false;
	// 3G, 4G, 5G and WIFI bits
	private int networkMask = 30;
	private TimeZone timeZone;
	private final String serverUrl;
	private SSLSocketFactory sslSocketFactory;
	private boolean sdkActive = true;
	private NDConfig(Context context, String appKey, String customServerUrl) {
		this.appContext = context.getApplicationContext();
		// Preferences are named by the shared name plus "_" and the app key, so each key keeps its
		// own flush interval and cache limit.
		Future<SharedPreferences> storedPrefs = prefsLoader.getPrefs(this.appContext, prefsName + "_" + appKey);
		this.storage = StatisticInitializer.create(this.appContext);
		this.appKey = appKey;

		// A null or empty custom URL falls back to the built-in server URL.
		if (TextUtils.isEmpty(customServerUrl)) {
			this.serverUrl = "https://www.test.com.cn/";
		} else {
			this.serverUrl = customServerUrl;
		}
		// FlushIntervalStore is given 1000 * 60 = 60000 and MaxCacheSizeStore is given 20.
		this.flushIntervalStore = new datastore.FlushIntervalStore(storedPrefs, 1000 * 60);
		this.maxCacheSizeStore = new datastore.MaxCacheSizeStore(storedPrefs, 20);
	}

	public static NDConfig getNullableInstance(Context context, String appKey) {
		try {
			return getOrCreate(context, appKey, "https://www.test.com.cn/");
		} catch (IllegalArgumentException e) {

			return null;
		}
	}

	/**
	 * customServerUrl is used only when this context and token pair is first created; later
	 * calls return the cached config with its first URL.
	 */
	public static NDConfig getOrCreate(Context context, String token, String customServerUrl) {
		context = context.getApplicationContext();
		synchronized (instances) {
			Map<String, NDConfig> instancesForContext = instances.get(context);
			if (instancesForContext == null) {
				instancesForContext = new HashMap<>();
				instances.put(context, instancesForContext);
			}

			NDConfig instance = instancesForContext.get(token);
			if (instance == null) {
				instance = new NDConfig(context, token, customServerUrl);
				instancesForContext.put(token, instance);
			}
			return instance;
		}
	}

	/**
	 * 获取默认配置，appKey 为 000000
	 */
	public static NDConfig getDefaultInstance(Context context) {
		try {
			return getOrCreate(context, "000000", "https://www.test.com.cn/");
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public boolean isDebugOnly() {
		return ModeEnum.DEBUG_ONLY.equals(mode);
	}

	public boolean isDebugMode() {
		return ModeEnum.DEBUG.equals(mode);
	}

	public boolean isNormalMode() {
		return ModeEnum.NORMAL.equals(mode);
	}

	public boolean isDataCollectionEnabled() {
		return dataCollectionEnabled;
	}

	public boolean isDataEncrypted() {
		return dataEncrypted;
	}


	public ModeEnum getMode() {
		return mode;
	}

	public int getFlushInterval() {
		return flushIntervalStore.get();
	}

	/**
	 * Server URL, or the default one when none was given.
	 */
	public String getServerUrl() {
		return serverUrl;
	}

	public synchronized SSLSocketFactory getSslSocketFactory() {
		return sslSocketFactory;
	}

	public int getMaxCacheSize() {
		return maxCacheSizeStore.get();
	}

	public void deactivate() {
		sdkActive = false;
	}

	public boolean isActive() {
		return sdkActive;
	}

	/**
	 * 加密
	 */
	public void setDataEncrypted(boolean enabled) {
		dataEncrypted = enabled;
	}

	/**
	 * 是否允许数据网络类型
	 */
	public synchronized boolean isNetworkAllowed(String type) {
		// "4G" gives 0x04 & 30 = 4, so it is allowed; "2G" gives 0x01 & 30 = 0, so it is refused.
		// "NULL" or an unknown name gives 0xFF, which passes whenever any mask bit is set.
		return (networkNameToBit(type) & networkMask) != 0;
	}

	private int networkNameToBit(String type) {
		if ("NULL".equals(type)) {
			return 0xFF;
		} else if ("WIFI".equals(type)) {
			return 0x08;
		} else if ("2G".equals(type)) {
			return 0x01;
		} else if ("3G".equals(type)) {
			return 0x02;
		} else if ("4G".equals(type)) {
			return 0x04;
		} else if ("5G".equals(type)) {
			return 0x10;
		} else {
			return 0xFF;
		}
	}

	/**
	 * Sets the mode.
	 */
	public void setMode(ModeEnum mode) {
		this.mode = mode;
	}

	public enum ModeEnum {
		NORMAL,
		DEBUG,
		DEBUG_ONLY,
	}

	public void setDataCollectionEnabled(boolean enabled) {
		dataCollectionEnabled = enabled;
	}

	/**
	 * Falls back to the device default on every call, so setting null makes it follow the current
	 * default again.
	 */
	public synchronized TimeZone getTimeZone() {
		if(timeZone == null) {
			return TimeZone.getDefault();
		}
		return timeZone;
	}

	public synchronized void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public void activate() {
		sdkActive = true;
	}

	public void setTrackingDebug(boolean debug) {
		this.trackingDebug = debug;
	}

	public boolean isTrackingDebug() {
		return this.trackingDebug;
	}

	/**
	 * Strict mode on its own never throws; it takes effect only in DEBUG or DEBUG_ONLY mode.
	 */
	public boolean shouldThrowOnError() {
		return strictMode && (isDebugMode() || isDebugOnly());
	}
}
