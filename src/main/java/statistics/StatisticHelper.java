/*
 * Connects the app to a statistics SDK: StatisticConfigHolder queues and sends event and ads
 * batches, and UserInfoManager uploads a user profile, both through providers and senders
 * registered here. init (or preInit) registers the timing, size, common-property and send
 * callbacks, and initSdk then builds the global properties, starts the holder and sets up user
 * info, in that order. recordEvent and recordAds add per-event fields before handing data to the
 * holder. Shared static state holds lazily cached online-config values, per-business host failover
 * counters, and user data that is merged into the next profile build and then cleared.
 */
package statistics;

import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.LogUtils;
import app.util.NetworkUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import clock.TimeSource;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.EncryptTool;
import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppType;
import com.common.common.HostConstants;
import com.common.common.LocalConfig;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.CryptoUtils;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.newstatistic.NDConfig;
import com.common.newstatistic.StatisticConfigHolder;
import com.common.newstatistic.UserInfoManager;
import com.common.newstatistic.utils.RemoteService;

import config.AppConfig;
import sdkutil.PropertyMerger;
import core.StatKeys;
import deviceinfo.DeviceInfoProvider;
import session.SessionTracker;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.SSLSocketFactory;

import app.util3.AppInstallInfo;
import app.util3.ChannelCache;
import app.util3.ChannelInfo;
import app.util3.DeviceLevelUtils;
import app.util3.Encoder;
import app.util3.GlesUtils;
import app.util3.Logger2;
import app.util3.UnionIdUtils;
import app.util3.UserDayTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so every field is process-wide state shared by whichever threads record,
 * flush or send; only init is synchronized.
 */
public class StatisticHelper {
    private static final String TAG = "COM-NDStatisticHelper";

    /**
     * Resolved once at class load; every event and ads upload appends
     * "/EventStatServ/reportByBody.do" to one of these two bases, and user info always goes to the
     * main one.
     */
    private static final String NDS_HOST = HostConstants.EVENT.getUrl();
    private static final String NDS_HOST_BACKUP = HostConstants.EVENT_BACKUP.getUrl();

    // user-related
    private static JSONObject userInfo = new JSONObject();

    // entrance flags
    private static boolean initialized = false; // set once the user info module is set up
    private static JSONObject pendingInfo;
    /** 是否注册事件，默认为是 **/
    private static Boolean isUserRegisterEvent = null;

    /**
     * These values are sent as _trigger_type in the register props; hasVersionChanged sets 1 or 5
     * and buildRegisterProps puts it back to 0 after reading it.
     */
    private static final int UPLOAD_STATUS_DEFAULT = 0;                  // 默认状态
    private static final int UPLOAD_STATUS_FIRST_INIT = 1;               // 首装上传
    private static final int UPLOAD_STATUS_APPINFO_CHANGED = 5;          // 版本信息变化

    private static int uploadStatus = UPLOAD_STATUS_DEFAULT;
    /**
     * Filtered map built from tempProps by getCachedProps; saveTempProps sets it to null so the
     * next read rebuilds it.
     */
    public static Map<String, Object> cachedProps = null;
    private static JSONObject tempProps;
    private static JSONObject globalProps;
    // config
    private static int sendInterval = -1;
    private static int pkgMaxSize = -1;
    /**
     * Stays null until isHostSwitchEnabled first reads online config, then holds "0" or the
     * configured string for the rest of the process.
     */
    private static String hostSwitchFlag;
    // retry
    private static int eventRetryTimes = 0;
    private static int adsRetryTimes = 0;
    /**
     * Both limits use -1 as the "not loaded" value and are filled lazily from online config.
     */
    private static int backupHostRetryLimit = -1;
    private static int mainHostRetryLimit = -1;
    /**
     * True means the next event or ads batch goes to the backup host; toggled by
     * switchHostIfNeeded and cleared by resetHostRetry.
     */
    private static boolean eventUseBackupHost = false;
    private static boolean adsUseBackupHost = false;
    private static String adzAppId;

    /**
     * Volatile because recordEvent, recordAds and the flush methods read it without holding the
     * lock that init holds.
     */
    private static volatile boolean sdkInitialized = false;


    /**
     * Same as init apart from the log line; recordEvent and recordAds call it lazily when the SDK
     * has not been set up.
     */
    public static void preInit(Context context) {
        log("预初始化SDK");
        init(context);
    }
    /**
     * The flag is set only on the last line, so a second call returns at once, and a call that
     * throws part way through leaves it false so the next call registers everything again.
     */
    public static synchronized void init(Context context) {
        if (sdkInitialized) return;

        // 输出SDK日志
        Logger2.setEnabled(AppConfig.isLogEnabled());

        // When register events are off, data collection on the default NDConfig is switched off
        // before any provider is registered.
        if (!isRegisterEventEnabled()) {
            NDConfig ndConfig = NDConfig.getDefaultInstance(context);
            if (ndConfig != null) {
                ndConfig.setDataCollectionEnabled(false);
            }
        }

        // The value is loaded only while the cached interval is -1, so the first successful read
        // stays in effect for the rest of the process; with no online value, 30000 is the fallback
        // passed to optInt and becomes the interval.
        StatisticConfigHolder.getInstance().setIntervalProvider(new StatisticConfigHolder.IntervalProvider() {
            @Override
            public int getInterval() {
                if (StatisticHelper.getSendInterval() == -1) {
                    int newInterval = Encoder.optInt(com.common.common.LauncherStats.
                            getOnlineConfigParams("ndstatistics_send_interval"), 30000);
                    if (newInterval != StatisticHelper.getSendInterval()) {
                        StatisticHelper.setSendInterval(newInterval);
                        StatisticHelper.logDebug("当前最新的 NDS 请求间隔即将生效 = " + newInterval);
                    }
                }
                return StatisticHelper.getSendInterval();
            }
        });

        StatisticConfigHolder.getInstance().setTimeProvider(new StatisticConfigHolder.TimeProvider() {
            @Override
            public long getTime() {
                return TimeSource.now();
            }
        });

        // Delegates to the lazily cached online value, whose fallback is 30.
        StatisticConfigHolder.getInstance().setPackageSizeProvider(new StatisticConfigHolder.PackageSizeProvider() {
            @Override
            public int getMaxSize() {
                return getPkgMaxSize();
            }
        });

        // Builds the common props again on each call: today's date and the first-install time
        // formatted in the Asia/Shanghai zone, oaid and gaid turned from null into "", and the
        // carrier or "UNKNOWN". Global props are merged in first, so keys put afterwards replace
        // any same-named global value.
        StatisticConfigHolder.getInstance().init(context, RegionUtils.isSupportEU(), new StatisticConfigHolder.CommonPropsProvider() {
            @Override
            public JSONObject buildCommonProps() {
                TimeZone targetZone = TimeZone.getTimeZone("Asia/Shanghai");

                // New formatters are made on every call, so no SimpleDateFormat instance is shared
                // between threads.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                sdf.setTimeZone(targetZone);
                String date = sdf.format(new Date());

                SimpleDateFormat dateTimeFmt = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
                long firstInitTime = AppConfig.getFirstInstallTime();
                dateTimeFmt.setTimeZone(targetZone);
                // Formatted after setTimeZone, so an install at the same instant always yields the
                // same Shanghai wall-clock text on any device zone.
                String firstTime = dateTimeFmt.format(new Date(firstInitTime));

                String oaid = DevicesUtils.getOaid();
                if (oaid == null) {
                    oaid = "";
                }

                String gaid = ChannelCache.getInstance().getChannel();
                if (gaid == null) {
                    gaid = "";
                }

                // Not normalised like oaid; a null id makes JSONObject.put remove the afid key, so
                // the field is simply missing.
                String appsFlyId = UnionIdUtils.getAppsflyId(context);
                JSONObject props = new JSONObject();
                try {
                    PropertyMerger.merge(getGlobalProps(), props);
                    props.put("_date",          date);
                    props.put("_oaid",          oaid);
                    props.put("_inst_ver",      com.common.common.LauncherStats.getInstallVersion(context));
                    props.put("_fst_time",      firstTime);
                    props.put("_gaid",          gaid);

                    String carrierName = DevicesUtils.getCarrier();
                    if (!TextUtils.isEmpty(carrierName)) {
                        props.put("_carrier",       carrierName);
                    } else {
                        props.put("_carrier",       "UNKNOWN");
                    }

                    props.put("afid",           appsFlyId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return props;
            }
        }, new RemoteService() {
            @Override
            public String send(String url, String request,
                                                  boolean isEUDomain, SSLSocketFactory sslSocketFactory,
                                                  String bizId)
                    throws IOException, JSONException, ServiceUnavailableException{
                // When the test-server switch is on, the same value is also passed as the
                // unencrypted flag, so test uploads skip framework encryption.
                boolean sendToTestServer = LocalConfig.getBoolean("NDS_SEND_TO_TEST_SERVER", false);
                boolean isHostSwitcherFlagOn = isHostSwitchOn();

                if (Logger2.debugEnabled) {
                    logDebug( "current biz_id before upload, bizName: " + bizId +
                            ", isHostSwitcherFlagOn: " + isHostSwitcherFlagOn +
                            ", url: " + url + " , param:" + request
                    );
                }

                String finalUrl;
                String finalRequestBody = request;

                // Routing: with host switching off, every batch goes to the main host with its
                // body unchanged. With it on, "event" and "ads" each follow their own backup flag
                // and write the chosen base into _producer_domain. For example, with the switch
                // on, bizId "ads" and adsUseBackupHost true, the post goes to the backup base and
                // the body carries that base.
                if (!isHostSwitcherFlagOn) {
                    finalUrl = NDS_HOST + "/EventStatServ/reportByBody.do";
                } else if ("event".equals(bizId)) {
                    // Parsing the batch can throw JSONException, which leaves send without
                    // touching the failover counters.
                    JSONObject json = new JSONObject(finalRequestBody);
                    if (isEventUsingBackup()) {
                        finalUrl = NDS_HOST_BACKUP + "/EventStatServ/reportByBody.do";
                        json.put("_producer_domain", NDS_HOST_BACKUP);
                    } else {
                        finalUrl = NDS_HOST + "/EventStatServ/reportByBody.do";
                        json.put("_producer_domain", NDS_HOST);
                    }
                    finalRequestBody = json.toString();
                } else if ("ads".equals(bizId)) {
                    JSONObject json = new JSONObject(finalRequestBody);
                    if (isAdsUsingBackup()) {
                        finalUrl = NDS_HOST_BACKUP + "/EventStatServ/reportByBody.do";
                        json.put("_producer_domain", NDS_HOST_BACKUP);
                    } else {
                        finalUrl = NDS_HOST + "/EventStatServ/reportByBody.do";
                        json.put("_producer_domain", NDS_HOST);
                    }
                    finalRequestBody = json.toString();
                } else {
                    logDebug("match bizId nothing");
                    finalUrl = NDS_HOST + "/EventStatServ/reportByBody.do";
                }

                if (Logger2.debugEnabled) {
                    logDebug("final url is ==" + finalUrl + "," + "param is ==" + finalRequestBody);
                }

                // The test base comes from LocalConfig and replaces the routed URL entirely,
                // although _producer_domain still names the routed host.
                String requestUrl = sendToTestServer
                        ? LocalConfig.getString("NDS_EVENT_TEST_SERVER", "") + "/EventStatServ/reportByBody.do"
                        : finalUrl;
                Object response = sendPost(context, requestUrl, finalRequestBody, sendToTestServer, isEUDomain);

                // A null result means the request failed or was interrupted in sendPostSync; it
                // falls through to the host failure count and the exception below.
                if (response != null) {
                    if (response instanceof String) {
                        // code and msg are only read when registration checks are on
                        if (isResponseCheckEnabled()) {
                            JSONObject resJson;
                            try {
                                resJson = new JSONObject((String)response);
                            } catch (JSONException e) {
                                logUser("request successful， but response is not valid date format.");
                                // A reply that is not JSON throws here without calling
                                // recordHostFailure, so it does not count toward switching hosts.
                                throw new RemoteService.ServiceUnavailableException("Service unavailable");
                            }
                            response = resJson.getString("code");
                            String msg = resJson.getString("msg");

                            if (Logger2.debugEnabled && !TextUtils.isEmpty(msg)) {
                                Logger2.warn(TAG, "【紧急】存在事件未注册，请联系对应添加该事件的开发。！！！，事件信息 = " + msg);
                            }
                        }

                        // Without response checks, the raw reply text is what gets converted. The
                        // fallback 10 lies outside the accepted set, so a value that yields it is
                        // treated as a failure. Only -3, -2, -1 and 0 count as delivered.
                        int resultCode = Encoder.optInt(response, 10);
                        if (resultCode != -3 && resultCode != -2 && resultCode != -1 && resultCode != 0) {
                            recordHostFailure(bizId);
                            logDebug("request successful， but code is not valid");
                            throw new RemoteService.ServiceUnavailableException("Service unavailable");
                        }
                        // Any accepted code resets the retry state for this business and reports
                        // plain success to the holder, whichever of the four codes came back.
                        onEventSent(bizId);
                        if (Logger2.debugEnabled) {
                            logDebug("Request successful res code is==" + resultCode);
                        }
                        return "{code:0}";
                    } else {
                        logDebug("Request successful but res fail");
                    }
                } else {
                    logDebug("Bad Request");
                }
                // Reached for a null or non-String response; both count as a host failure before
                // the exception is thrown.
                recordHostFailure(bizId);
                throw new RemoteService.ServiceUnavailableException("Service unavailable");
            }
        });
        // Set only after every provider and sender has been registered.
        sdkInitialized = true;
    }

    /**
     * Does not call init itself; the common props built by the provider registered there read
     * globalProps, which is null until the next line assigns it.
     */
    public static void initSdk(Context context) {
        log("正式初始化SDK");
        globalProps = buildStaticProps(context);
        log("全局属性加载完成 " + globalProps.toString());
        StatisticConfigHolder.getInstance().start(context);
        // Runs last, after the holder has started; it sets the initialized flag that
        // flushCurrentUserInfo checks.
        initUserInfo(context);
    }


    /**
     * Sets the SDK up lazily with the application context if needed, drops events whose key
     * EventFilter lists, and otherwise adds per-event props before queuing. Invalid JSON is logged
     * and the event is lost.
     */
    public static void recordEvent(String key, String json, Date startTime) {
        if (!sdkInitialized) {
            if (Logger2.debugEnabled) {
                log("统计SDK未初始化，准备预初始化新事件");
            }
            preInit(AppConfig.getContext());
        }
        if (isFiltered(key)) {
            if (Logger2.debugEnabled) {
                Logger2.info(TAG, key + "在过滤名单中，不上报");
            }
            return;
        }

        try {
            JSONObject extra = new JSONObject(json);
            JSONObject finalProps = buildEventProps(AppConfig.getContext(), extra);
            StatisticConfigHolder.getInstance().recordEvent(key, finalProps, startTime);
        } catch (JSONException e) {
            e.printStackTrace();
            log("Json Format Error!");
        }
    }

    /**
     * Unlike recordEvent there is no filter check here, and a JSON error goes to LogUtils instead
     * of the stack trace.
     */
    public static void recordAds(String key, String json, Date startTime) {
        if (!sdkInitialized) {
            if (Logger2.debugEnabled) {
                log("统计SDK未初始化，准备预初始化新事件");
            }
            preInit(AppConfig.getContext());
        }
        try {
            JSONObject extra = new JSONObject(json);
            JSONObject finalProps = buildEventProps(AppConfig.getContext(), extra);
            StatisticConfigHolder.getInstance().recordAds(key, finalProps, startTime);
        } catch (JSONException e) {
           LogUtils.logException(e);
        }
    }

    /**
     * Does nothing until init has completed, so nothing is flushed from a holder without
     * providers.
     */
    public static void flushEventQueue() {
        if (sdkInitialized) {
            StatisticConfigHolder.getInstance().flushEvents();
        }
    }


    public static void flushAdsQueue() {
        if (sdkInitialized) {
            StatisticConfigHolder.getInstance().flushAds();
        }
    }

    /**
     * No initialized check; it goes straight to UserInfoManager.
     */
    public static void flushUserInfo() {
        UserInfoManager.getInstance().flush();
    }

    /**
     * Requires initUserInfo to have finished; before that it only logs, and nothing is stored or
     * sent.
     */
    public static void flushCurrentUserInfo(String data) {
        if (!initialized) {
            logUser("SDK 未初始化，请检查SDK是否已经初始化或者调用【flushCurrentUserInfo(triggerType)】过早");
            return;
        }
        setUserInfo(UPLOAD_STATUS_DEFAULT, data);
    }

    /**
     * The trigger type is stored before parsing so the next register props report it. If data is
     * not valid JSON, the status goes back to 0 and userInfo becomes null, so a bad call never
     * leaves half-applied state.
     */
    public static void setUserInfo(int triggerType, String data) {
        uploadStatus = triggerType;
        try {
            userInfo = new JSONObject(data);
            UserInfoManager.getInstance().setUserProps(userInfo);
            // Persists the manager's temp props and drops cachedProps so getCachedProps rebuilds
            // it; the flush comes last so the upload runs after this state is saved.
            saveTempProps();
            UserInfoManager.getInstance().flush();
        } catch (JSONException e) {
            resetUploadStatus();
            clearUserInfo();
            e.printStackTrace();
        }
    }

    /**
     * Registers four collaborators with UserInfoManager: register props, user props, a version
     * checker and a sender. initialized is set only at the end.
     */
    public static void initUserInfo(final Context context) {
        UserInfoManager.getInstance().setEnabled(true);

        // _trigger_type reports the current upload status once and then resets it. For example,
        // after an upgrade hasVersionChanged sets 5, this build sends 5, and later builds send 0.
        // If a put throws first, the reset is skipped and the status carries over to the next
        // build.
        UserInfoManager.getInstance().init(context, new UserInfoManager.RegisterPropsProvider() {
            @Override
            public JSONObject buildRegisterProps() {
                JSONObject propsWhenRegisterEvent = new JSONObject();
                try {
                    propsWhenRegisterEvent.put("_dev_id", DevicesUtils.getDeviceId(false));
                    AppType appType = AppConfig.getAppType();
                    // SDK-type apps take the register key from UnionIdUtils and every other app
                    // type takes it from AppConfig; buildStaticProps makes the same choice.
                    if (AppType.SDK.equals(appType)) {
                        propsWhenRegisterEvent.put(StatKeys.REGISTER_APP_KEY, UnionIdUtils.getUmengKey(AppConfig.getContext()));
                    } else {
                        propsWhenRegisterEvent.put(StatKeys.REGISTER_APP_KEY, AppConfig.getAppKey());
                    }
                    propsWhenRegisterEvent.put("apiver", "3.6");
                    propsWhenRegisterEvent.put("_trigger_type", getUploadStatus());

                    resetUploadStatus();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return propsWhenRegisterEvent;
            }
        }, new UserInfoManager.UserPropsProvider() {
            @Override
            public JSONObject buildUserProps() {
                JSONObject currentUserInfo = new JSONObject();
                setPendingInfo(currentUserInfo);
                String macAddress       = safeValue(AppConfig.getMacAddress(context));
                String imei             = safeValue(DevicesUtils.getImei());
                String imsi             = safeValue(DevicesUtils.getImsi());
                String appsFlyId        = safeValue(UnionIdUtils.getAppsflyId(context));
                String gaId             = safeValue(ChannelCache.getInstance().getChannel());
                String channelFlag      = safeValue(ChannelInfo.getInstance().getChannelFlag());
                String channel2         = safeValue(ChannelInfo.getInstance().getChannel2Flag());
                String channelCountry   = ChannelInfo.getInstance().getChannelCountry();
                String azb              = safeValue(ChannelInfo.getInstance().getChannelAzb());
                String ab               = safeValue(ChannelInfo.getInstance().getChannelAb());
                String oaid             = safeValue(DevicesUtils.getOaid());
                String cpuAbi           = safeValue(DevicesUtils.getCpuAbi());
                SimpleDateFormat dateFormat = DateUtils.getDateTimeFormat();
                long installTime = AppConfig.getFirstInstallTime();
                String fInstTime = dateFormat.format(new Date(installTime));
                String openGlEsType = GlesUtils.getOpenGlEsType(context);
                boolean rooted = DevicesUtils.isRooted();
                String apkMd5 = DevicesUtils.md5(DevicesUtils.getPackageSignature(AppConfig.getContext()));
                Map<String, Object> deviceInfo = DeviceInfoProvider.getInstance(context).getDeviceProperties();
                try {
                    currentUserInfo.put("_pkg",                         AppConfig.getPackageName(context));
                    currentUserInfo.put("_app_version",                 AppConfig.getVersionName(context));
                    currentUserInfo.put("_chnl",                        AppConfig.getChannel());
                    currentUserInfo.put("_manufacturer",                deviceInfo.get("_mfr"));
                    currentUserInfo.put("_brand",                       deviceInfo.get("_brand"));
                    currentUserInfo.put("afid",                         appsFlyId);
                    currentUserInfo.put("lang",                         DevicesUtils.getLanguage(context));
                    currentUserInfo.put("zone",                         DevicesUtils.getTimeZone(context));
                    currentUserInfo.put("_ad_id",                        getAdzId());
                    currentUserInfo.put("_andr_id",                     DevicesUtils.getAndroidId());
                    currentUserInfo.put("_dev_model",                   deviceInfo.get("_dev_model"));
                    currentUserInfo.put("_imei",                        imei);
                    currentUserInfo.put("_imsi",                        imsi);
                    currentUserInfo.put("_inst_time",                   fInstTime);
                    currentUserInfo.put("_inst_ver",                    com.common.common.LauncherStats.getInstallVersion(context));
                    currentUserInfo.put("_mac",                         macAddress);
                    currentUserInfo.put("_ori_chnl",                    AppConfig.getOriginalChannel());
                    currentUserInfo.put("_os_type",                     1);
                    currentUserInfo.put("_dev_type",                    1);
                    currentUserInfo.put("_os_version",                  deviceInfo.get("_os_ver"));
                    currentUserInfo.put("_region",                      AppConfig.getRegion(context));
                    currentUserInfo.put("_gaid",                        gaId);
                    currentUserInfo.put("_chnl_flag",                   channelFlag);
                    currentUserInfo.put("_chnl2_flag",                  channel2);
                    currentUserInfo.put("_chnl_country",                channelCountry);
                    currentUserInfo.put("_chnl_azb",                    azb);
                    currentUserInfo.put("_chnl_ab",                     ab);
                    currentUserInfo.put("_chnl_group",                  ChannelInfo.getInstance().getChannelGroup());
                    currentUserInfo.put("_oaid",                        oaid);
                    currentUserInfo.put("_cpu_abi",                     cpuAbi);
                    currentUserInfo.put("_cpu_num",                     DevicesUtils.getCpuCount());
                    // Total memory divided by 1024 * 1024 and cut to an int; for example
                    // 4294967296 becomes 4096.
                    currentUserInfo.put("_memory_size",                 (int)(DevicesUtils.getTotalMemory(AppConfig.getContext()) / (1024 * 1024)));
                    currentUserInfo.put("opengl_es_type",               openGlEsType);
                    currentUserInfo.put("is_system_rooted",             rooted ? 1 : 0);
                    currentUserInfo.put("pkg_md5",                      apkMd5);
                    currentUserInfo.put("_screen_width",                deviceInfo.get("_scr_width"));
                    currentUserInfo.put("_screen_height",               deviceInfo.get("_scr_height"));
                    AppType appType = AppConfig.getAppType();
                    if (AppType.SDK.equals(appType)) {
                        currentUserInfo.put("proxy", "1");
                    }
                    // The three device-level fields are added only when DeviceLevelUtils is not
                    // disabled for this context.
                    if (!DeviceLevelUtils.isDisabled(context)) {
                        currentUserInfo.put("DeviceLevel",                  DeviceLevelUtils.getDeviceLevel(context));
                        currentUserInfo.put("cpu_max_freq",                 DeviceLevelUtils.getCpuMaxFreq());
                        currentUserInfo.put("hardware_model",               DeviceLevelUtils.getHardwareModel());
                    }
                    // Fields given through setUserInfo are merged last, so they override the
                    // device values with the same key, and are then cleared; the next build
                    // carries only device data unless setUserInfo is called again.
                    if (getUserInfo() != null && getUserInfo().length() > 0) {
                        PropertyMerger.merge(getUserInfo(), currentUserInfo);
                        resetUserInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return currentUserInfo;
            }
        }, new UserInfoManager.VersionChecker() {
            // Has a side effect: when it returns true it also sets uploadStatus to 1 or 5, which
            // the next register props report.
            @Override
            public boolean hasChanged() {
                return hasVersionChanged(context);
            }

            @Override
            public void update() {
                updateVersion(context);
            }
        }, new RemoteService() {
            @Override
            public String send(String url, String params, boolean isEUDomain, SSLSocketFactory sslSocketFactory, String bizName)
                    throws IOException, JSONException, ServiceUnavailableException {
                boolean sendToTestServer = LocalConfig.getBoolean("NDS_SEND_TO_TEST_SERVER", false);

                final String userInfoUrl = (sendToTestServer ? LocalConfig.getString("NDS_INFO_TEST_SERVER", "") + "/UserStatServ/reportV2" : NDS_HOST + "/UserStatServ/reportV2");
                logUser("Current request url is ==" + userInfoUrl + "," + "param is ==" + params);
                Object response =
                        sendRequestSync(context, userInfoUrl, params, sendToTestServer);
                if (response != null) {
                    if (response instanceof String) {
                        JSONObject resJson;
                        String code;
                        String msg;
                        try {
                            resJson = new JSONObject((String)response);
                        } catch (JSONException e) {
                            logUser("request successful， but response is not valid date format.");
                            throw new RemoteService.ServiceUnavailableException("Service unavailable");
                        }
                        // getString throws JSONException when "code" or "msg" is missing; that
                        // exception leaves send as it is, not as ServiceUnavailableException.
                        code = resJson.getString("code");
                        msg = resJson.getString("msg");
                        switch (code){
                            case "0000":
                            case "3001":
                            case "3009":
                            case "9999":
                            {
                                // Only code "3001" with a non-empty msg gets the warning; it still
                                // counts as success.
                                if ("3001".equals(code) && !TextUtils.isEmpty(msg)) {
                                    Logger2.warn(TAG, "【紧急】用户属性接口存在报错信息，请根据报错信息联系对应开发。！！！，报错信息 = " + msg);
                                }
                                logUser("Request successful res code is==" + code);
                                return "{code:0}";
                            }
                            default:
                            {
                                logUser("request successful， but code is not valid");
                                throw new RemoteService.ServiceUnavailableException("Service unavailable");
                            }
                        }
                    } else {
                        logUser("Request successful but res fail");
                    }
                } else {
                    logUser("Bad Request");
                }
                throw new RemoteService.ServiceUnavailableException("Service unavailable");
            }
        });
        initialized = true;
    }

    /**
     * Returns null for both null and "", and any other string unchanged.
     */
    private static String nonEmptyOrNull(String value) {
        return (value == null || "".equals(value)) ? null : value;
    }

    /**
     * Despite the name, this never supplies a default: empty input becomes null, so the later put
     * removes the key.
     */
    public static String safeValue(String value) {
        return nonEmptyOrNull(value);
    }

    /**
     * Built once by initSdk and merged into every common props build. _app_ver, _os_ver and
     * _carrier go in here only when register events are on; when they are off, buildEventProps
     * adds them to each event, so every event carries them either way.
     */
    private static JSONObject buildStaticProps(Context context) {
        Map<String, Object> deviceInfo = DeviceInfoProvider.getInstance(context).getDeviceProperties();
        String mac = DevicesUtils.getMacAddress(context);
        String androidId = DevicesUtils.getAndroidId();
        String imei = DevicesUtils.getImei();
        String imsi = DevicesUtils.getImsi();
        String devSn = DevicesUtils.getSerial();

        // Install time comes from AppInstallInfo and uses the millisecond format, unlike the
        // user-props builder, which uses AppConfig and the date-time format.
        long installTime = AppInstallInfo.getInstance().getFirstInstallTime(context);
        SimpleDateFormat dateFormat = DateUtils.getMillisFormat();
        String fInstTime = dateFormat.format(new Date(installTime));
        // 语言
        String langCode = DevicesUtils.getLanguage(context);

        boolean rooted = DevicesUtils.isRooted();
        boolean tabletTerminal = DevicesUtils.isTablet(context);

        float timezone = CommonUtils.getZoneOffset();

        JSONObject staticProps = new JSONObject();

        try {
            if (AppType.SDK.equals(AppConfig.getAppType())) {
                staticProps.put(StatKeys.APP_KEY, UnionIdUtils.getUmengKey(AppConfig.getContext()));
            } else {
                staticProps.put(StatKeys.APP_KEY, AppConfig.getAppKey());
            }

            staticProps.put("_dev_id",          DevicesUtils.getDeviceId(false));
            staticProps.put("_user_id",         "");
            staticProps.put("_mfr",             deviceInfo.get("_mfr"));
            staticProps.put("_brand",           deviceInfo.get("_brand"));
            staticProps.put("_ori_chnl",        AppConfig.getOriginalChannel());
            staticProps.put("_chnl2_flag",      ChannelInfo.getInstance().getChannel2Flag());
            staticProps.put("_chnl",            AppConfig.getChannel());
            staticProps.put("_pkg",             AppConfig.getPackageName(context));
            staticProps.put("_mac",             mac);
            staticProps.put("_ad_id",           getAdzId());
            staticProps.put("_imei",            imei);
            staticProps.put("_imsi",            imsi);
            staticProps.put("_devsn",           devSn);
            staticProps.put("_andr_id",         androidId);
            staticProps.put("_chnl_group",      ChannelInfo.getInstance().getChannelGroup());
            staticProps.put("_zone_offset",     timezone);

            if (isRegisterEventEnabled()) {
                staticProps.put("_app_ver",         AppConfig.getVersionName(context));
                staticProps.put("_os_ver",          deviceInfo.get("_os_ver"));
                staticProps.put("_carrier",         deviceInfo.get("_carrier"));
            }

            staticProps.put("_chnl_flag",       ChannelInfo.getInstance().getChannelFlag());
            staticProps.put("_chnl_country",    ChannelInfo.getInstance().getChannelCountry());
            staticProps.put("_chnl_azb",        ChannelInfo.getInstance().getChannelAzb());
            staticProps.put("_chnl_ab",         ChannelInfo.getInstance().getChannelAb());
            staticProps.put("opengl_es_type",   GlesUtils.getOpenGlEsType(context));

            staticProps.put("_lang",            langCode);
            staticProps.put("_if_tablet",       tabletTerminal ? 1 : 0);
            staticProps.put("_is_broken",       rooted ? 1 : 0);
            staticProps.put("_fst_open_time",   fInstTime);
            AppType appType = AppConfig.getAppType();
            if (AppType.SDK.equals(appType)) {
                staticProps.put("proxy", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return staticProps;
    }

    /**
     * Computed for every event. Launch day and network state always go in, user_day and user_24h
     * only when UserDayTracker asks for them on that day. Optional ids are added only when
     * non-empty. The caller's extra JSON is merged last and wins on any key clash.
     */
    private static JSONObject buildEventProps(Context context, JSONObject extra) {
        int launchDay = com.common.common.LauncherStats.getLauncherDays(context);
        boolean recordUserDayInfo = UserDayTracker.getInstance().shouldRecord(launchDay);

        Map<String, Object> deviceInfo = DeviceInfoProvider.getInstance(context).getDeviceProperties();

        JSONObject finalProps = new JSONObject();
        try {
            finalProps.put("_day",                launchDay);
            finalProps.put("network_status",            NetworkUtils.isValidatedNetwork(context));
            if (recordUserDayInfo) {
                int userStartDay = UserDayTracker.getInstance().getUserDay(launchDay);
                int user24h = UserDayTracker.getInstance().getUser24h(launchDay);
                finalProps.put("user_day",            userStartDay);
                finalProps.put("user_24h", user24h);
            }

            // With register events off, version, OS, carrier and network type are sent on each
            // event because buildStaticProps left them out; with them on, each event carries only
            // the version and the active duration.
            if (!isRegisterEventEnabled()) {
                finalProps.put("_app_ver",          AppConfig.getVersionName(context));
                finalProps.put("_os_ver",           deviceInfo.get("_os_ver"));
                finalProps.put("_carrier",          deviceInfo.get("_carrier"));
                finalProps.put("_network_type",     DeviceInfoProvider.getInstance(context).getNetworkType());
            } else {
                finalProps.put("_app_ver",          AppConfig.getVersionName(context));

                String activityDurationStr = SessionTracker.getInstance().getActiveDuration();
                // getActiveDuration must return a decimal string; Long.parseLong throws
                // NumberFormatException otherwise, and the catch below handles only JSONException.
                long activityDuration = Long.parseLong(activityDurationStr);
                finalProps.put("_active_duration", activityDuration);
            }

            String accountId = DevicesUtils.getAccountId();
            if (!TextUtils.isEmpty(accountId)) {
                finalProps.put("_account_id",       accountId);
            }

            String serverId = DevicesUtils.getServerId();
            if (!TextUtils.isEmpty(serverId)) {
                finalProps.put("_server_id",        serverId);
            }

            String groupId = DevicesUtils.getServerGroupId();
            if (!TextUtils.isEmpty(groupId)) {
                finalProps.put("_server_group_id",      groupId);
            }

            String resVersion = DevicesUtils.getResourceVersion();
            if (!TextUtils.isEmpty(resVersion)) {
                finalProps.put("_resource_version",     resVersion);
            }

            boolean vpnFlag = NetworkUtils.isVpnConnected(context);
            finalProps.put("_is_vpn",               vpnFlag);

            if (extra != null) {
                PropertyMerger.merge(extra, finalProps);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return finalProps;
    }

    private static boolean isFiltered(String eventId) {
        return EventFilter.getInstance().contains(eventId);
    }

    public static void resetUserInfo() {
        clearUserInfo();
    }

    /**
     * Response checking follows the register-event setting exactly.
     */
    public static boolean isResponseCheckEnabled() {
        return isRegisterEventEnabled();
    }

    /**
     * Compares the stored version with the current one without saving it; only update() writes. A
     * missing stored version gives status 1; a difference, for example "1.2" stored and "1.3"
     * current, gives status 5. Both return true.
     */
    public static boolean hasVersionChanged(Context ctx) {
        String storedVersion = readStoredVersion(ctx);
        String currentVersion = AppConfig.getVersionName(ctx);
        if (storedVersion == null) {
            uploadStatus = UPLOAD_STATUS_FIRST_INIT;
            return true;
        }
        if (!storedVersion.equals(currentVersion)) {
            uploadStatus = UPLOAD_STATUS_APPINFO_CHANGED;
            return true;
        }
        return false;
    }

    public static void updateVersion(Context ctx) {
        updateStoredVersion(ctx);
    }

    /**
     * Records the props as an ads event on the statistics executor.
     * @param eventId eventId
     * @param eventProps eventProps
     * @param startTime startTime
     */
    public static void recordAsync(final String eventId, final HashMap<String, Object> eventProps,
                                   final Date startTime) {
        StatisticExecutor.getExecutor().execute(
                () -> recordAdsInternal(eventProps, eventId, startTime));
    }

    /**
     * Sets the field to null, not an empty object, so readers such as the user-props builder must
     * check for null.
     */
    private static void clearUserInfo() {
        userInfo = null;
    }

    /**
     * Counts the failure for this business id; the host changes once that host's limit is reached.
     */
    public static void recordHostFailure(final String bizId) {
        switchHostIfNeeded(bizId);
    }

    public static void onEventSent(String bizId) {
        resetHostRetry(bizId);
    }

    /**
     * Reads the manager's temp props, drops the filtered cache, and stores the string form under
     * NDS_USE_TEMP_PROPS so getCachedProps can restore it later.
     */
    private static void saveTempProps() {
        tempProps = UserInfoManager.getInstance().getTempProps();
        cachedProps = null;
        SharedPreferencesUtil.getInstance().setString("NDS_USE_TEMP_PROPS", UserInfoManager.getInstance().getTempPropsString());
    }

    public static int getUploadStatus() {
        return uploadStatus;
    }

    public static boolean isHostSwitchOn() {
        return isHostSwitchEnabled();
    }

    public static boolean isEventUsingBackup() {
        return eventUseBackupHost;
    }

    public static boolean isAdsUsingBackup() {
        return adsUseBackupHost;
    }

    /**
     * Read from LocalConfig once, defaulting to true; later changes to that setting do not take
     * effect in a running process.
     */
    private static boolean isRegisterEventEnabled() {
        if (isUserRegisterEvent == null) {
            isUserRegisterEvent = LocalConfig.getBoolean("isUserRegisterEvent", true);
        }

        return isUserRegisterEvent;
    }

    /**
     * Cached only once a non-null id comes back, so a null result is fetched again on the next
     * call.
     */
    private static String getAdzId() {
        if (adzAppId == null) {
            adzAppId = com.common.common.LauncherStats.getAdzConfigAppId();
        }
        return adzAppId;
    }

    private static void resetUploadStatus() {
        uploadStatus = UPLOAD_STATUS_DEFAULT;
    }

    /**
     * Note the order of the arguments: the map comes first and the key second, which recordAsync
     * follows.
     */
    private static void recordAdsInternal(HashMap map, String key, Date startTime) {
        StatisticHelper.recordAds(key, JsonUtils.toJson(map), startTime);
    }

    /**
     * Returns null when no version has been saved, which hasVersionChanged treats as a first
     * install.
     */
    private static String readStoredVersion(Context ctx) {
        return SharedPreferencesUtil.getInstance().getStringWithTag("NSStatistics_StatisticHelper",
                "Request_Version_Key", null);
    }

    /**
     * Writes only when the stored value is missing or differs, so repeated calls after the first
     * save do nothing.
     */
    private static void updateStoredVersion(Context ctx) {
        String storedVersion = readStoredVersion(ctx);
        String currentVersion = AppConfig.getVersionName(ctx);
        if (storedVersion == null || !storedVersion.equals(currentVersion)) {
            saveVersion(ctx, currentVersion);
        }
    }

    /**
     * Blocks the calling thread until Volley delivers a result or an error. The encoded params are
     * built once, before the request exists, and getBody turns them into a JSON object. An
     * ExecutionException or an interrupt gives null, which the event sender treats as a failed
     * host request.
     */
    private static Object sendPostSync(Context context, String targetUrl,
                                       final String data, final boolean unencrypted, boolean isEUDomain) {
        RequestFuture<String> future = RequestFuture.newFuture();
        final Map<String, String> finalEventParams = buildEncodedParams(data, isEUDomain);
        StringRequest req = new StringRequest(Request.Method.POST, targetUrl, future, future) {
            @Override
            public String getBizName() {
                return HostConstants.EVENT.getBizName();
            }

            @Override
            public String getBodyContentType() {
                return String.format("application/json; charset=%s", "utf-8");
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Each entry of the apiVer / ENCODE_DATA / sign map becomes a string field of the
                // JSON body.
                Map<String, String> params = getParams(); // params are written to the body as a JSON object
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    try {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String result = jsonObject.toString();
                if (Logger2.debugEnabled) {
                    Logger2.debug(TAG, "【NDStatistic】 request json string = " + result);
                }
                try {
                    // Encryption is skipped only when the caller marked the post as unencrypted,
                    // which the event sender does for test-server uploads.
                    if (useFrameworkEncryption()) {
                        return EncryptTool.encryptDataWithAES_ECB_PKCS7Padding(result, getRandomKey())
                                .getBytes("utf-8");
                    } else {
                        return result.getBytes("utf-8");
                    }
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                            result, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Copied into a new map so the headers from super are never modified in place.
                Map<String, String> headers = new HashMap<>(super.getHeaders());
                headers.put("Charset", "UTF-8");
                headers.put("Accept-Encoding", "gzip,deflate");
                headers.put("Content-Encoding", "gzip");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                return finalEventParams;
            }

            @Override
            public boolean useFrameworkEncryption() {
                return !unencrypted;
            }
        };
        req.setTag("NDStatisticsThread");
        // Volley's DefaultRetryPolicy with a 5000 ms timeout, zero retries and no backoff, so each
        // call makes exactly one attempt; retries come only from the holder resending.
        req.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0F));
        VolleySingleton.getInstance(context).addToRequestQueue(req);
        try {
            return future.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the thread still sees it, then
            // returns null.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void saveVersion(Context ctx, String ver) {
        SharedPreferencesUtil.getInstance().setStringWithTag("NSStatistics_StatisticHelper",
                "Request_Version_Key", ver);
    }

    /**
     * A success clears the failure count and returns this business to the main host, even if it
     * was sent through the backup. It does nothing while host switching is off.
     */
    private static void resetHostRetry(String bizId) {
        if (!isHostSwitchEnabled()) {
            logDebug("当前不支持HOST切换");
            return;
        }
        if ("event".equals(bizId)) {
            eventRetryTimes = 0;
            eventUseBackupHost = false;

            logDebug("[EVENT] 重置请求");
        } else if ("ads".equals(bizId)) {
            adsRetryTimes = 0;
            adsUseBackupHost = false;

            logDebug("[ADS] 重置请求");
        }

    }

    /**
     * With the default limits, main 2 and backup 0: failures on the main host move the count 0 to
     * 1 to 2, and the third failure switches to the backup and resets the count. On the backup,
     * the first failure meets limit 0 and switches straight back to the main host. Other business
     * ids are ignored.
     */
    private static void switchHostIfNeeded(String bizId) {
        if (!isHostSwitchEnabled()) {
            logDebug("当前不支持HOST切换");
            return;
        }
        if ("event".equals(bizId)) {
            logDebug("[EVENT] gonna match.");
            int curLimit = eventUseBackupHost ? getBackupHostRetryLimit() : getMainHostRetryLimit();
            boolean shouldSwitch = eventRetryTimes >= curLimit;
            if (shouldSwitch) {
                eventUseBackupHost = !eventUseBackupHost;
                eventRetryTimes = 0;

                logDebug("[EVENT] 常规域名请求次数达到阈值，即将切换备用请求");
            } else {
                eventRetryTimes++;

                logDebug("[EVENT] 域名请求次数未达到阈值，继续请求");
            }
        } else if ("ads".equals(bizId)) {
            logDebug("[ADS] gonna match.");
            int curLimit = adsUseBackupHost ? getBackupHostRetryLimit() : getMainHostRetryLimit();
            boolean shouldSwitch = adsRetryTimes >= curLimit;
            if (shouldSwitch) {
                adsUseBackupHost = !adsUseBackupHost;
                adsRetryTimes = 0;

                logDebug("[ADS] 常规域名请求次数达到阈值，即将切换备用请求");
            } else {
                adsRetryTimes++;

                logDebug("[ADS] 域名请求次数未达到阈值，继续请求");
            }
        }

    }

    /**
     * The fallback is 2; a configured value of -1 would be read again on every call, since -1 is
     * the "not loaded" marker.
     */
    private static int getMainHostRetryLimit() {
        if (mainHostRetryLimit == -1) {
            mainHostRetryLimit = Encoder.optInt(com.common.common.LauncherStats.getOnlineConfigParams("nds_host_retry_count_hz_android"),
                    2);
        }
        return mainHostRetryLimit;
    }

    /**
     * The fallback is 0, so by default a single failure on the backup host sends traffic back to
     * the main one.
     */
    private static int getBackupHostRetryLimit() {
        if (backupHostRetryLimit == -1) {
            backupHostRetryLimit = Encoder.optInt(com.common.common.LauncherStats.getOnlineConfigParams("nds_host_retry_count_xjp_android"),
            0);
        }
        return backupHostRetryLimit;
    }

    /**
     * Used by the user-info sender; the post is form-style, unlike the JSON body that sendPost
     * builds.
     */
    public static Object sendRequestSync(Context context, String targetUrl,
                                          final String params, boolean unencrypted) {
        return sendFormPostSync(context, targetUrl, params, unencrypted);
    }

    public static Object sendPost(Context context, String targetUrl, String data,
                                  boolean unencrypted, boolean isEUDomain) {
        return sendPostSync(context, targetUrl, data, unencrypted, isEUDomain);
    }

    /**
     * Unlike sendPostSync, the encoded params are rebuilt each time Volley calls getParams. Volley
     * then writes them as a form body. Timeout, retry, tag and the null result on failure match
     * sendPostSync.
     */
    private static Object sendFormPostSync(Context ctx, String targetUrl, final String params, final boolean unencrypted) {
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.POST, targetUrl, future, future) {
            @Override
            public String getBizName() {
                return HostConstants.EVENT.getBizName();
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                return buildParams(params);
            }

            @Override
            public boolean useFrameworkEncryption() {
                return !unencrypted;
            }
        };
        request.setTag("NDStatisticsThread");
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0F));
        VolleySingleton.getInstance(ctx).addToRequestQueue(request);
        try {
            return future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The map holds the encoded payload and its signature; if signing throws, the error is printed
     * and the map is returned with ENCODE_DATA only.
     */
    public static Map buildParams(String params) {
        Map<String, String> encodedParams = new HashMap<>();
        encodedParams.put("ENCODE_DATA", CryptoUtils.encode(params));
        try {
            encodedParams.put("sign", CryptoUtils.sign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedParams;
    }

    public static void logUser(String msg) {
        Logger2.debug(TAG + "【User Info】", msg);
    }

    /**
     * apiVer depends on two flags: register events off gives "3.5", on with an EU domain gives
     * "4.0", and on otherwise gives "3.8". Payload and signature are added as in buildParams, with
     * the same handling of a signing failure.
     */
    private static Map<String, String> buildEncodedParams(String jsonParam, boolean isEUDomain) {
        Map<String, String> parameters = new HashMap<>();
        String apiVersion = (isRegisterEventEnabled() ? (isEUDomain ? "4.0" : "3.8") : "3.5");
        if (Logger2.debugEnabled) {
            log("【NDStatistic】" + " Current Use Api Version = " + apiVersion);
        }
        parameters.put("apiVer", apiVersion);
        parameters.put("ENCODE_DATA", CryptoUtils.encode(jsonParam));
        try {
            parameters.put("sign", CryptoUtils.sign(jsonParam));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parameters;
    }

    private static void log(String msg) {
        Logger2.debug(TAG, msg);
    }

    public static void logDebug(String msg) {
        log(msg);
    }

    /**
     * Returns the object passed in, so callers can use it inline.
     */
    public static JSONObject setPendingInfo(JSONObject info) {
        StatisticHelper.pendingInfo = info;
        return info;
    }

    public static JSONObject getUserInfo() {
        return userInfo;
    }

    /**
     * Parsed from online config once; a missing or empty value becomes "0", and only the exact
     * string "1" turns switching on, so values such as "true" leave it off.
     */
    private static boolean isHostSwitchEnabled() {
        if (hostSwitchFlag == null) {
            log("current isAccelerateHostValid switch is " + Boolean.toString(true));
            hostSwitchFlag = Encoder.optString(com.common.common.LauncherStats.getOnlineConfigParams("nds_host_switch_android"),"");
            if (TextUtils.isEmpty(hostSwitchFlag)) {
                hostSwitchFlag = "0";
            }

            logDebug("current read switch is " + hostSwitchFlag);
        }

        return "1".equals(hostSwitchFlag);
    }

    /**
     * Returns the value it was given, not the old one.
     */
    public static int setSendInterval(int sendInterval) {
        StatisticHelper.sendInterval = sendInterval;
        return sendInterval;
    }

    public static int getSendInterval() {
        return sendInterval;
    }

    /**
     * Cached after the first read, with 30 as the optInt fallback.
     */
    private static int getPkgMaxSizeConfig() {
        if (pkgMaxSize == -1) {
            pkgMaxSize = Encoder.optInt(com.common.common.LauncherStats.getOnlineConfigParams("nds_pkg_max_size_android"),
                    30);
        }
        return pkgMaxSize;
    }

    public static int getPkgMaxSize() {
        return getPkgMaxSizeConfig();
    }

    /**
     * Lookup chain: cached map, then the tempProps field, then the manager's temp props, then the
     * string stored under NDS_USE_TEMP_PROPS. An empty stored string returns null and leaves the
     * cache empty, so the chain runs again next time. Malformed stored JSON throws JSONException
     * to the caller.
     */
    public static Map<String, Object> getCachedProps() throws JSONException {
        if (cachedProps == null) {
            if (tempProps == null) {
                tempProps = UserInfoManager.getInstance().getTempProps();
                if (tempProps == null) {
                    String storedProps = SharedPreferencesUtil.getInstance().getString("NDS_USE_TEMP_PROPS", "");
                    if ("".equals(storedProps)) {
                        return null;
                    } else {
                        tempProps = new JSONObject(storedProps);
                    }
                }
            }
            Map<String, Object> props = new ArrayMap<>();
            Iterator<String> keyIter = tempProps.keys();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                Object value = tempProps.get(key);
                // Keeps a key only if it is at most 100 characters and its value is a String of at
                // most 100 characters, a Number or a Boolean. For example, {"vip":true,"tags":[1]}
                // with a 150-character "note" keeps only vip.
                if (key.length() <= 100 &&
                        (value instanceof String ? ((String) value).length() <= 100 :
                                (value instanceof Number || value instanceof Boolean))) {
                    props.put(key, value);
                }
            }
            cachedProps = props;
        }
        return cachedProps;
    }

    /**
     * Null until initSdk has run buildStaticProps.
     */
    public static JSONObject getGlobalProps() {
        return globalProps;
    }
}
