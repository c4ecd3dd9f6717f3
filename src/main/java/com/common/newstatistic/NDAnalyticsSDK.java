/*
 * Collects analytics events for one app key and hands them to one of three StatisticManager
 * senders. getInstance keeps one instance per application context and app key. It builds an
 * anonymous subclass whose senders use the given RemoteService and SendPolicy, and the first
 * instance for a context also starts NDQuitSafelyService. Each track method checks the stored
 * enabled flag, wraps its arguments in a TrackEvent, may stamp a caller-given time, and passes the
 * event to dispatchEvent, which validates it, builds the JSON envelope, merges properties, adds a
 * timer duration and routes it by source. The general and referrer stores are static and shared by
 * every app key, while super properties and the enabled flag live in preferences kept per app key.
 */
package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.util.DateUtils;
import app.util3.Logger2;

import com.common.newstatistic.utils.RemoteService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class NDAnalyticsSDK {

	/**
	 * Set by the first constructed instance and then shared by all, so generalStore and
	 * referrerStore point at the same preferences for every app key.
	 */
	private static Future<SharedPreferences> prefsFuture;
	private static datastore.GeneralStore generalStore;
	private static datastore.ReferrerStore referrerStore;
	private static final SharedPreferencesLoader prefsLoader = new SharedPreferencesLoader();
	private static final String prefsName = sdkutil.StringCodec.decode("scitsitatsdn.tsebodew.moc");

	/**
	 * Keyed first by application context, then by app key; guarded by synchronizing on the map
	 * itself in getInstance and forEachInstance.
	 */
	private static final Map<Context, Map<String, NDAnalyticsSDK>> instances = new HashMap<>();
	private NDConfig config;
	private PropertiesProvider propertiesProvider;
	private deviceinfo.DeviceInfoProvider deviceInfoProvider;

	private final StatisticManager defaultSender;
	private final StatisticManager adsSender;
	private final StatisticManager apmSender;
	/**
	 * Maps an event name to its EventTimer; dispatchEvent removes the entry when an event with
	 * that name is tracked, so each timer is used at most once.
	 */
	private final Map<String, EventTimer> timers;

	private final datastore.SuperPropertiesStore superPropertiesStore;
	private final datastore.EnabledFlagStore enabledFlagStore;
	private final boolean initialized;

	public NDAnalyticsSDK(final NDConfig config) {
		initialized = true;
		this.config = config;
		if (prefsFuture == null) {
			prefsFuture = prefsLoader.getPrefs(config.appContext, prefsName);
			generalStore = new datastore.GeneralStore(prefsFuture);
			referrerStore = new datastore.ReferrerStore(prefsFuture);
		}
		// These preferences are named by the shared name plus "_" and the app key, so super
		// properties and the enabled flag are kept apart for each key.
		Future<SharedPreferences> keyPrefs = prefsLoader.getPrefs(config.appContext, prefsName + "_" + config.appKey);
		this.superPropertiesStore = new datastore.SuperPropertiesStore(keyPrefs);
		this.enabledFlagStore = new datastore.EnabledFlagStore(keyPrefs);
		this.deviceInfoProvider = deviceinfo.DeviceInfoProvider.getInstance(config.appContext);

		// The sender factories are overridable and are called here in the constructor; getInstance
		// overrides them to inject its RemoteService and SendPolicy.
		this.defaultSender = createDefaultSender(config.appContext);
		this.adsSender = createAdsSender(config.appContext);
		this.apmSender = createApmSender(config.appContext);

		timers = new HashMap<>();

		// DEBUG and DEBUG_ONLY modes switch global logging on; nothing here ever switches it off.
		if (!config.isNormalMode()) {
			setLogEnabled(true);
		}
		if (Logger2.DEBUG) {
			Logger2.info("NDStatistic.NDAnalyticsSDK",
					String.format(Locale.CHINA, "New Data SDK Initialized with Version : %s, Launch Mode: %s", "2.4.3.7",
							config.getMode().name()));
		}
	}

	/**
	 * Returns null for a null config. A repeated context and appKey pair returns the cached
	 * instance, so the remoteService and sendPolicy passed on later calls are ignored.
	 */
	public static NDAnalyticsSDK getInstance(final NDConfig config, final RemoteService remoteService,
											 final SendPolicy sendPolicy) {
		if (config == null) {
			Logger2.warn("NDStatistic.NDAnalyticsSDK", "Cannot initial SDK instance with null config instance.");
			return null;
		}
		synchronized (instances) {
			Map<String, NDAnalyticsSDK> instanceMap = instances.get(config.appContext);
			if (instanceMap == null) {
				instanceMap = new HashMap<>();
				instances.put(config.appContext, instanceMap);
				// Runs only when the first instance for a distinct application context is created.
				NDQuitSafelyService.getInstance(config.appContext).start();
			}
			NDAnalyticsSDK instance = instanceMap.get(config.appKey);
			if (instance == null) {
				instance = new NDAnalyticsSDK(config) {
					@Override
					public StatisticManager createAdsSender(Context context) {
						return new StatisticManager(context, "ads") {
							@Override
							public RemoteService createRemoteService() {
								return remoteService;
							}

							@Override
							public int getSendInterval(String table) {
								// The send policy supplies both the send interval and the max
								// event count for every table of this sender.
								return sendPolicy.getSendInterval();
							}

							@Override
							public int getMaxEventCount(String table) {
								return sendPolicy.getMaxEventCount();
							}
						};
					}

					@Override
					public StatisticManager createDefaultSender(Context context) {
						return new StatisticManager(context) {
							@Override
							public RemoteService createRemoteService() {
								return remoteService;
							}

							@Override
							public int getSendInterval(String table) {
								return sendPolicy.getSendInterval();
							}

							@Override
							public int getMaxEventCount(String table) {
								return sendPolicy.getMaxEventCount();
							}
						};
					}

					@Override
					public StatisticManager createApmSender(Context context) {
						// When tracking debug is off, the subclass builds no APM sender and
						// apmSender stays null.
						if (config.isTrackingDebug()) {
							return new StatisticManager(context, "apm", "apm") {
								@Override
								public RemoteService createRemoteService() {
									return remoteService;
								}

								@Override
								public int getSendInterval(String table) {
									return sendPolicy.getSendInterval();
								}

								@Override
								public int getMaxEventCount(String table) {
									return sendPolicy.getMaxEventCount();
								}
							};
						} else {
							return null;
						}
					}
				};
				instanceMap.put(config.appKey, instance);
			}

			return instance;
		}
	}

	public static void setLogEnabled(boolean flag) {
		Logger2.setEnabled(flag);
	}

	/**
	 * Visits every instance of every context while holding the instances lock, so getInstance on
	 * other threads waits until the visitor is done.
	 */
	public static void forEachInstance(InstanceVisitor visitor) {
		synchronized (instances) {
			for (Map<String, NDAnalyticsSDK> instanceMap : instances.values()) {
				for (NDAnalyticsSDK instance : instanceMap.values()) {
					visitor.visit(instance);
				}
			}
		}
	}

	public JSONObject getSuperProperties() {
		synchronized (superPropertiesStore) {
			return superPropertiesStore.get();
		}
	}


	public String getAppKey() {
		return this.config.appKey;
	}

	/**
	 * eventType becomes the event source, so "ADS" or "APM" routes to those senders and any other
	 * value routes to the default sender.
	 */
	public void trackEventWithType(String eventType, String eventName, JSONObject properties, boolean immediately,
								   Date date) {
		if(isOptedOut()) {
			return;
		}
		EventData eventData = new TrackEvent(eventType, eventName, properties);
		// deferred is the inverse of immediately: outside the debug modes, immediately=true makes
		// dispatchEvent call sendDataNow, and false makes it call saveData.
		eventData.deferred = !immediately;
		applyEventTime(eventData, date);
		dispatchEvent(eventData);
	}

	/**
	 * Sends whatever defaultSender has saved for this app key; does nothing while opted out.
	 */
	public void flushDefault() {
		if(isOptedOut()) {
			return;
		}
		this.defaultSender.flushSaved(getAppKey());
	}

	public void flushAds() {
		if(isOptedOut()) {
			return;
		}
		this.adsSender.flushSaved(getAppKey());
	}

	/**
	 * A null time leaves timeString null, so dispatchEvent stamps the current time and may add a
	 * calibration time. A given time is formatted in the config's time zone and never gets a
	 * calibration time.
	 */
	private void applyEventTime(EventData eventData, Date specifiedTime) {
		if (specifiedTime != null) {
			SimpleDateFormat format = DateUtils.getMillisFormat();
			format.setTimeZone(config.getTimeZone());
			eventData.setTimeInfo(format.format(specifiedTime), 0.0);
		}
	}




	/**
	 * Builds the envelope with _event_time, optional _calibration_time, _event_name for track
	 * events, _event_type for ADS/APM and _data_ver, and nests the merged properties under
	 * "properties" before choosing a sender.
	 */
	private void dispatchEvent(EventData eventData) {
		if (TextUtils.isEmpty(eventData.category)) {
			Logger2.error("NDStatistic.NDAnalyticsSDK", "EventType could not be empty");
			return;
		}
		// An invalid track event name is only logged, and only in debug builds; the event is still
		// sent.
		if (eventData.category.equals("track") && sdkutil.PropertyValidator.isInvalidEventName(eventData.eventName)) {
			if (Logger2.DEBUG) {
				Logger2.warn("NDStatistic.NDAnalyticsSDK",
						"Event name[" + eventData.eventName + "] is invalid. Event name must be string " +
								"that starts with English letter, and contains letter, number, and '_'. " +
								"The max length of the event name is 50.");
			}
		}
		// Failing property validation drops the event, or throws NDDebugException when
		// shouldThrowOnError is true.
		if (!eventData.skipValidation) {
			final boolean isPropertiesValid = sdkutil.PropertyValidator.isValidProperties(eventData.properties);
			if (!isPropertiesValid) {
				Logger2.warn("NDStatistic.NDAnalyticsSDK", "The data will not be tracked due to properties checking failure: " + eventData.properties.toString());
				if (config.shouldThrowOnError()) {
					throw new NDDebugException("Invalid properties. Please refer to " +
							"SDK debug log for detail reasons.");
				}
				return;
			}
		}

		SimpleDateFormat timeFormat;
		Date now;
		try {
			JSONObject dataJsonObject = new JSONObject();
			String eventTime = eventData.timeString;
			String calibrationTime = null;
			if (eventTime == null) {
				timeFormat = DateUtils.getMillisFormat();
				timeFormat.setTimeZone(config.getTimeZone());
				now = new Date();
				eventTime = timeFormat.format(now);
				final long calibratedTime = StatisticConfigHolder.getInstance().getCalibrationTime();
				// A calibration time of 0 counts as unset, so _calibration_time is left out.
				if (calibratedTime != 0) {
					calibrationTime = timeFormat.format(new Date(calibratedTime));
				}
			}
			dataJsonObject.put("_event_time", eventTime);
			if (calibrationTime != null) {
				dataJsonObject.put("_calibration_time", calibrationTime);
			}
			if (eventData.category.equals("track")) {
				dataJsonObject.put("_event_name", eventData.eventName == null ? JSONObject.NULL : eventData.eventName);
			}
			if (eventData.source.equals("ADS")) {
				dataJsonObject.put("_event_type", "ADS");
			} else if (eventData.source.equals("APM")) {
				dataJsonObject.put("_event_type", "APM");
			}
			dataJsonObject.put("_data_ver", "1.0");
			JSONObject propertiesObject = new JSONObject();
			JSONObject customProperties = eventData.properties;
			if (customProperties != null) {
				Iterator<String> iterator = customProperties.keys();
				while (iterator.hasNext()) {
					final String key = iterator.next();
					// Keys whose value is JSONObject.NULL are skipped, so they never reach the
					// merged properties.
					if (!eventData.properties.isNull(key)) {
						propertiesObject.put(key, eventData.properties.get(key));
					}
				}
			}
			JSONObject mergedProperties = new JSONObject();
			if (eventData.category.equals("track")) {
				// Properties are merged in this order: super properties, then provider properties,
				// then the event's own properties.
				sdkutil.PropertyMerger.merge(getSuperProperties(), mergedProperties);
				try {
					// Any exception from the provider is printed and ignored, so the event is
					// still sent; provider output that fails validation is not merged.
					if (this.propertiesProvider != null) {
						final JSONObject providerProperties = propertiesProvider.getProperties();
						if (providerProperties != null) {
							if (sdkutil.PropertyValidator.isValidProperties(providerProperties)) {
								sdkutil.PropertyMerger.merge(providerProperties, mergedProperties);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			sdkutil.PropertyMerger.merge(propertiesObject, mergedProperties);

			if (eventData.category.equals("track")) {
				EventTimer eventTimer = null;
				synchronized (timers) {
					eventTimer = timers.get(eventData.eventName);
					timers.remove(eventData.eventName);
				}
				if (null != eventTimer) {
					try {
						// The duration is truncated to a long, for example 1500.9 becomes 1500.
						// Zero or negative results are left out of the event.
						long duration = (long) eventTimer.getDuration();
						if (duration > 0) {
							mergedProperties.put("_duration", duration);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// Without an APM sender (tracking debug off) APM events go with the normal events.
			StatisticManager sender = defaultSender;
			if (eventData.source.equals("ADS")) {
				sender = adsSender;
			} else if (eventData.source.equals("APM") && apmSender != null) {
				sender = apmSender;
			}

			dataJsonObject.put("properties", mergedProperties);
			// In DEBUG or DEBUG_ONLY mode every event goes through sendData, whatever immediately
			// was.
			if (config.isDebugOnly() || config.isDebugMode()) {
				sender.sendData(dataJsonObject, getAppKey());
			} else {
				if (eventData.deferred) {
					sender.saveData(dataJsonObject, getAppKey());
				} else {
					sender.sendDataNow(dataJsonObject, getAppKey());
				}
			}

		} catch (Exception e) {
			// Any exception while building or sending is logged and swallowed, unless
			// shouldThrowOnError wraps it in NDDebugException.
			Logger2.warn("NDStatistic.NDAnalyticsSDK", "Exception occurred in track data: " + eventData.category + ": " + eventData.properties);
			e.printStackTrace();
			if (config.shouldThrowOnError()) {
				throw new NDDebugException(e);
			}
		}
	}

	public void trackEventWithTime(String eventName, JSONObject properties, Date specifiedTime, boolean immediately) {
		if(isOptedOut()) {
			return;
		}
		EventData eventData = new TrackEvent(eventName, properties);
		eventData.deferred = !immediately;
		applyEventTime(eventData, specifiedTime);
		dispatchEvent(eventData);
	}

	public void trackEventWithFlag(String eventName, JSONObject properties, boolean immediately) {
		if(isOptedOut()) {
			return;
		}
		EventData eventData = new TrackEvent(eventName, properties);
		eventData.deferred = !immediately;
		dispatchEvent(eventData);
	}

	public StatisticManager createApmSender(Context context) {
		return StatisticManager.getInstance(context);
	}

	public StatisticManager createAdsSender(Context context) {
		return StatisticManager.getInstance(context);
	}

	public StatisticManager createDefaultSender(Context context) {
		return StatisticManager.getInstance(context);
	}


	public boolean isEnabled() {
		return enabledFlagStore.get();
	}


	public boolean isOptedOut() {
		return !isEnabled();
	}


	/**
	 * Stores and tracks the referrer only while the shared store holds none, so install_reference
	 * is recorded at most once across all app keys that share the store.
	 */
	public void setReferrerOnce(final String referrer) {
		if(referrerStore.get() == null) {
			referrerStore.set(referrer);
			trackInstallReferrer(referrer);
		}
	}

	/**
	 * Does not check the stored referrer; the opt-out check happens inside trackSimpleEvent.
	 */
	public void trackInstallReferrer(String referrer) {
		JSONObject props = new JSONObject();
		try {
			props.put("referrer", referrer);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		trackSimpleEvent("install_reference", props);
	}


	/**
	 * Leaves deferred at its default of true, so outside the debug modes the event is saved rather
	 * than sent at once.
	 */
	public void trackSimpleEvent(String eventName, JSONObject properties) {
		if(isOptedOut()) {
			return;
		}
		EventData eventData = new TrackEvent(eventName, properties);
		dispatchEvent(eventData);
	}

	/**
	 * Replaces the super properties with an empty object; while opted out nothing is cleared.
	 */
	public void clearSuperProperties() {
		if(isOptedOut()) {
			return;
		}
		synchronized (superPropertiesStore) {
			superPropertiesStore.set(new JSONObject());
		}
	}

	/**
	 * The two-argument form sets source "NDS", which routes to the default sender.
	 */
	private class TrackEvent extends EventData {

		public TrackEvent(String eventName, JSONObject properties) {
			super();
			this.category = "track";
			this.source = "NDS";
			this.eventName = eventName;
			this.properties = properties;
		}

		public TrackEvent(String eventType, String eventName, JSONObject properties) {
			super();
			this.category = "track";
			this.source = eventType;
			this.eventName = eventName;
			this.properties = properties;
		}
	}
	private class EventData {
		public String timeString;
		public double timeOffset;
		public String eventName;
		public String source;
		public String category;
		public JSONObject properties;
		public boolean deferred = true;
		public boolean skipValidation;
		public void setTimeInfo(String timeString, double timeOffset) {
			this.timeString = timeString;
			this.timeOffset = timeOffset;
		}
	}
	interface InstanceVisitor {
		void visit(NDAnalyticsSDK instance);
	}
	public interface PropertiesProvider {
		JSONObject getProperties();
	}

	/**
	 * getInstance uses these values as the send interval and the max event count of every sender
	 * it builds.
	 */
	public interface SendPolicy {
		int getSendInterval();
		int getMaxEventCount();
	}

	public enum NDdataNetworkType {
		NETWORKTYPE_DEFAULT,
		NETWORKTYPE_WIFI,
		NETWORKTYPE_ALL
	}

}
