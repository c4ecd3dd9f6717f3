/*
 * Keeps a table of remotely served parameters, stored in SharedPreferences and refreshed by a
 * background timer, along with the server time, the server time zone and a set of A/B event
 * payloads the server hands out. load(), or init() followed by refresh(), builds the request
 * parameters and starts a one-thread scheduler. Its SyncTask sends an encoded, signed request
 * through Volley, blocks for the reply and passes it to parseResponse, which writes the stored
 * JSON and the in-memory table that getParam reads. After a success the next sync comes 30 minutes
 * later; after a failure it retries every 5 seconds until ten failures in a row, then waits 30
 * minutes. The singleton's fields are shared by that timer thread, by callers of getParam, and by
 * the Volley and main-looper callbacks of the A/B event reports that notifyEvents starts.
 */
package ID;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppInfo;
import com.common.common.AppType;
import com.common.common.LauncherStats;
import com.common.common.LocalConfig;
import app.util.NetworkUtils;
import com.common.common.net.ServerConfig;
import com.common.common.statistic.StatisticReporter;
import statistics.Analytics;
import statistics.StatisticHelper;
import app.util3.Crypto;
import com.common.common.utils.AppLogger;
import com.common.common.utils.AttributionUtils;
import app.util3.ChannelInfo;
import com.common.common.utils.CryptoUtils;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.NamedThreadFactory;
import com.google.gson.Gson;
import tracking.ReportTracker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import app.util3.PerformanceTimer;
import app.util.DebugConfig;

/*
remote_config 模块
一.请求流程：
    启动app(同步调用init方法)
        ->新建ScheduledExecutorService定时器
            ->定时器执行runnable任务(syncTask())
                ->提交异步请求使用volley
                    ->异步返回和超时处理
                        ->解析异步结果
            ->结果正确30分钟后继续执行runnable任务(syncTask())

*/
public class OnlineConfigManager {

    /**
     * Prefix for every request path built by buildUrl; it comes from the server config under
     * "remotecfg" and is read again whenever it is empty or a sync attempt fails.
     */
    private String baseUrl;

    //线程安全设计
    private static volatile OnlineConfigManager instance;

    //保证同步代码块中所有的锁一致,归于同一把锁
    private static final Object LOCK = new Object();

    /**
     * Queue handed in by init; both the blocking sync request and the A/B callback posts go
     * through it, so init must run before refresh, reload, startSync or triggerEvent.
     */
    private RequestQueue requestQueue;

    /**
     * Context from init, used when refresh, reload and startSync rebuild parameters or restart the
     * timer; the preference helpers use AppInfo's application context instead.
     */
    private Context context;

    //定时器
    ScheduledExecutorService scheduler;

    /**
     * Request body built by the last reload; startSync reuses it unchanged, so it stays null until
     * reload has run once.
     */
    private Map<String, Object> params;

    /**
     * One preferences file holds both the accepted parameter JSON and the request hash.
     */
    public static String spName = "onlineSp2";
    /**
     * Key of the last accepted parameter JSON, always stored with an added _cur_req_ver entry
     * holding the app version.
     */
    public static String jsonCacheKey = "onlineJson2";
    /**
     * Key of the saved result hash, which buildRequestParams sends back as cache_code.
     */
    private static String requestHashKey = "REQUEST_HASH_KEY";

    //AB测试接口数据
    private ConcurrentHashMap<String, String> abValueMap;

    /**
     * Names of the events in the latest abValueMap; notifyEvents walks this list, and because it
     * is copy-on-write, onCallbackResult and retryCallback can remove entries while that loop
     * iterates its snapshot.
     */
    private List<String> eventNames = new CopyOnWriteArrayList<>();

    /**
     * Last resultHashCode from a full update, or the one restored by loadRequestHash; null until
     * either sets it.
     */
    private String requestHash;
    /**
     * Lazily read back from SharedPreferencesUtil by getTimeZone when still null.
     */
    private String serverTimeZone;
    /**
     * Server timestamp from the last sync; null means not yet read from storage, 0 means none
     * known.
     */
    private Long serverTime;
    /**
     * elapsedRealtime in milliseconds at the moment serverTime was saved, the anchor used to move
     * serverTime forward.
     */
    public Long dynamicServerTime;

    /**
     * Set after the first successful sync in this process; nothing in this class clears it.
     */
    private volatile boolean ready = false;

    /**
     * Table read by getParam and getParamMap; null until first loaded, and replaced as a whole by
     * updateParamCache rather than edited in place.
     */
    private volatile ConcurrentHashMap<String, String> paramCache;

    /**
     * Private, so getInstance is the only way to create the object; if the prefix is empty here,
     * buildUrl looks it up again.
     */
    private OnlineConfigManager() {
        //初始化urlPrefix
        baseUrl = ServerConfig.getInstance().getBaseUrl("remotecfg");
    }

    /**
     * 获取缓存
     * @param ctx
     * @return
     */
    private static SharedPreferences getPreferences(Context ctx) {
        // Private-mode file named by spName; every read and write of the parameter JSON and the
        // request hash goes through here.
        return ctx.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * 获取在线参数
     * @param key
     * @return
     */
    public static String getParam(String key) {
        // An absent key, or any failure while loading, yields an empty string rather than null.
        String result = "";
        try {
            // The first read after process start fills the table from the stored JSON, so cached
            // values are usable before any network sync finishes.
            if (getInstance().paramCache == null) {
                String json = getPreferences(AppInfo.getAppContext()).getString(jsonCacheKey, "");
                getInstance().updateParamCache(json);
            }
            if (getInstance().paramCache.containsKey(key)) {
                result = getInstance().paramCache.get(key);
            }
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * @param ctx
     * @param requestQueue
     * @param params
     * @param delay
     * @param period
     */
    private void startSchedule(Context ctx,
                               RequestQueue requestQueue,
                               Map<String, Object> params,
                               long delay, long period) {
        //初始化1个定时器
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1, new NamedThreadFactory("OnlineConfigNewThreadPool"));
        //启动新的定时任务 delay:多久开始 周期为period
        scheduler.scheduleWithFixedDelay(new SyncTask(scheduler, ctx, requestQueue, params), delay, period, TimeUnit.MILLISECONDS);
        // The field keeps the newest scheduler so the next restartSchedule shuts this one down;
        // each scheduler made here runs a single SyncTask on a single thread.
        this.scheduler = scheduler;
    }

    /**
     * shutdown lets a run already in progress finish but, under the JDK scheduled pool's default
     * policy, cancels further periodic runs; a null scheduler, as before the first start, is
     * skipped.
     */
    private void stopSchedule(ScheduledExecutorService scheduler) {
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    /**
     * 解析异步结果
     * @param ctx
     * @param json
     * @return
     */
    private String parseResponse(Context ctx, String json) {
        // Stays "-1" unless the code field is "0000" and the parameters were stored; a missing
        // code field, a non-object reply or any other exception also ends as "-1", which SyncTask
        // counts as a failed attempt.
        String code = "-1";
        try {
            JsonObject jobject = new JsonParser().parse(json).getAsJsonObject();
            JsonElement codeNode = jobject.get("code");
            // Time, zone and A/B data are stored before the code is checked, so they are kept even
            // when the reply is not a success.
            long serverTime = 0;
            JsonElement time = jobject.get("unixTimeStamp");
            if (time != null) {
                serverTime = time.getAsLong();
                saveServerTime(serverTime);
            }
            JsonElement zone = jobject.get("zoneTime");
            if (zone != null) {
                String serverTimeZone = zone.getAsString();
                saveTimeZone(serverTimeZone);
            }

            JsonElement abValueMapEle = jobject.get("abValueMap");
            if (abValueMapEle != null) {

                AppLogger.debug("COM-NewOnlineParams", "解析到abValueMap");

                JsonObject abValueMap = abValueMapEle.getAsJsonObject();

                if (abValueMap != null) {
                    // A fresh map replaces the old one and eventNames is cleared, so events
                    // missing from this reply are dropped together with their _RETRY_COUNT
                    // markers.
                    this.abValueMap = new ConcurrentHashMap<>();
                    eventNames.clear();
                    Set<String> abValueKeys = abValueMap.keySet();
                    for (String key : abValueKeys) {
                        eventNames.add(key);
                        // getAsString needs a primitive value; an object or array value throws,
                        // which reaches the outer catch and makes the whole parse return "-1".
                        this.abValueMap.put(key, abValueMap.get(key).getAsString());
                    }

                    AppLogger.debug("COM-NewOnlineParams", this.abValueMap.toString());
                }
            }

            //0000代表成功标识
            if (codeNode.isJsonPrimitive() && "0000".equals(codeNode.getAsJsonPrimitive().getAsString())) {
                // The cast and the has() call expect paramValueMap to be a JSON object; if it is
                // absent or not an object, the exception path returns "-1".
                JsonObject paramValueMap = (JsonObject) jobject.get("paramValueMap");
                boolean requestCacheValid = false;
                // When resultCache is "same", the stored JSON is reused and the other entries of
                // this reply's map are not saved.
                if (paramValueMap.has("resultCache")) {
                    //same代表请求缓存生效
                    requestCacheValid = "same".equals(paramValueMap.get("resultCache").getAsString());
                }
                //缓存 Control生效中
                if (requestCacheValid) {
                    SharedPreferences sp = getPreferences(AppInfo.getAppContext());
                    //cacheJson为本地缓存的参数配置
                    String cacheJson = sp.getString(jsonCacheKey, "");
                    try {
                        // The stored JSON is stamped with the current app version and saved again;
                        // if nothing is stored, the empty string does not parse to an object, only
                        // the log records it, and the method still returns "0000".
                        JsonObject map = (JsonObject) new JsonParser().parse(cacheJson);
                        //当前版本与缓存版本修改
                        map.addProperty("_cur_req_ver", AppInfo.getAppVersion(ctx));
                        String jsonStr = map.toString();

                        saveCache(ctx, jsonCacheKey, jsonStr);
                        updateParamCache(jsonStr);
                        AppLogger.debug("COM-NewOnlineParams", "请求缓存生效中，缓存参数配置 = " + jsonStr);
                    } catch (Exception e) {
                        AppLogger.debug("COM-NewOnlineParams", "请求缓存生效中，本地配置合并版本号失败");
                    }

                    AppLogger.debug("COM-NewOnlineParams", "请求缓存生效中，忽略下发的参数配置");
                } else {

                    // _cur_req_ver is added to the server's map before saving, so it also becomes
                    // a parameter readable through getParam.
                    paramValueMap.addProperty("_cur_req_ver", AppInfo.getAppVersion(ctx));
                    String jsonStr = paramValueMap.toString();

                    // The hash is saved only on this full-update path; on the "same" path the hash
                    // saved earlier stays in use.
                    if (jobject.has("resultHashCode")) {
                        String requestHash = jobject.get("resultHashCode").getAsString();
                        saveRequestHash(requestHash);
                        AppLogger.debug("COM-NewOnlineParams", "保存下发的参数配置，hash = " + requestHash);
                    }

                    // Storage first, then memory; both replace the whole parameter set, so keys
                    // missing from this reply disappear from both.
                    saveCache(ctx, jsonCacheKey, jsonStr);
                    updateParamCache(jsonStr);
                    AppLogger.debug("COM-NewOnlineParams", "请求缓存不生效，保存下发的参数配置");
                }

                code = "0000";
            }
        } catch (Exception e) {
            AppInfo.log("COM-NewOnlineParams", "同步程序异常，返回数据解析异常:" + e);
            return code;
        }

        return code;
    }

    /**
     * Empty hashes are ignored, so a reply without a usable hash never erases the one sent as
     * cache_code.
     */
    private void saveRequestHash(String requestHash) {
        if (!TextUtils.isEmpty(requestHash)) {
            this.requestHash = requestHash;
            SharedPreferences sp = getPreferences(AppInfo.getAppContext());
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(requestHashKey, requestHash);
            //异步提交
            editor.apply();
        }
    }

    /**
     * A null zone is ignored; the value is mirrored to SharedPreferencesUtil so getTimeZone can
     * restore it after a restart.
     */
    void saveTimeZone(String serverTimeZone) {
        if (serverTimeZone != null) {
            this.serverTimeZone = serverTimeZone;
            SharedPreferencesUtil.getInstance().setString(AppInfo.getAppContext(), "DBT_ServerTimeZoneKey", serverTimeZone);
        }
    }

    /**
     * 保存同步后新的服务器时间 saveServerTime
     *
     * @param serverTime
     */
    private void saveServerTime(long serverTime) {
        // Saving the elapsed-time anchor with the server time lets getCurrentServerTime advance it
        // later without another request.
        this.serverTime = serverTime;
        this.dynamicServerTime = SystemClock.elapsedRealtime();//获取开机至今的时间，单位毫秒
        //本地存储
        SharedPreferencesUtil.getInstance().setLong(AppInfo.getAppContext(), "DBT_ServerTimeKey", serverTime);
        //本地存储
        SharedPreferencesUtil.getInstance().setLong(AppInfo.getAppContext(), "DBT_DynamicServerTimeKey", this.dynamicServerTime);
    }

    /**
     * Always makes a new scheduler and a new SyncTask, so the failure count starts again at zero;
     * callers outside SyncTask pass the field set by the last start.
     */
    private void restartSchedule(ScheduledExecutorService scheduler,
                                 Context ctx,
                                 RequestQueue requestQueue,
                                 Map<String, Object> params,
                                 long delay,
                                 long period) {
        //结束掉原来的定时器
        stopSchedule(scheduler);
        //重新启动新的定时器
        startSchedule(ctx, requestQueue, params, delay, period);
    }

    /**
     * 动态地址和baseurl
     * @param apiPath
     * @return
     */
    private String buildUrl(String apiPath) {
        // An empty prefix, as when the server config had none at construction, is looked up again
        // on each call until one is found.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = ServerConfig.getInstance().getBaseUrl("remotecfg");
        }
        AppInfo.log("COM-NewOnlineParams", "getFullUrl  curBaseUrl:" + baseUrl);
        // Plain concatenation: apiPath brings its own leading slash and, for the sync request, the
        // query string.
        return baseUrl + apiPath;
    }

    /**
     * 初始化OnlineConfigManager
     * 线程安全设计
     *
     * @param context
     * @param queue
     */

    public static OnlineConfigManager init(Context context, RequestQueue queue) {
        //加了double checking双重检查
        instance = getInstance();
        // Calling init again only swaps the queue and context on the same instance; a timer that
        // is already running keeps the queue and context it was started with.
        instance.requestQueue = queue;
        instance.context = context;
        //加载之前的hash
        instance.loadRequestHash();
        return instance;
    }

    /** Starts the online config at app start: the cached parameters, then a sync now and as scheduled. */
    public static void load() {
        Context ctx = AppInfo.getAppContext();
        // init runs before refresh, so the queue, context and stored hash are in place when the
        // first request parameters are built.
        init(ctx, VolleySingleton.getInstance(ctx).getRequestQueue()).refresh();
    }

    /** At game start the A/B events the server asked for are reported. */
    public static void onGameStart() {
        getInstance().notifyEvents();
    }

    /**
     * 下面记录统计埋点
     */
    private void reportStart() {
        // None of the three reports is sent unless the local config flag
        // isReportDBTOnlineConfigSyncResult is true.
        if (!isReportEnabled()) {
            return;
        }

        HashMap<String, Object> map = new HashMap();
        map.put("name", "start");

        // Each outcome goes both to the statistics channel as a named event and to a plain counter
        // event.
        StatisticReporter.onEvent("DBTOnlineConfig2", map, Analytics.TO_STATISTICS);
        StatisticReporter.onCountEvent("DBTOnlineConfigStart2", Analytics.TO_EVENT_COUNTER);
    }

    private void reportSuccess(int count) {
        if (!isReportEnabled()) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("result", "success");
        // count is SyncTask's runCount at the time of success, the number of failed attempts
        // before it in the current round; 0 means the first try succeeded.
        map.put("count", count);

        StatisticReporter.onEvent("DBTOnlineConfig2", map, Analytics.TO_STATISTICS);
        StatisticReporter.onCountEvent("DBTOnlineConfigSuccess2", Analytics.TO_EVENT_COUNTER);
    }

    private void reportFailure() {
        if (!isReportEnabled()) {
            return;
        }

        HashMap<String, Object> map = new HashMap();
        map.put("result", "failed");

        StatisticReporter.onEvent("DBTOnlineConfig2", map, Analytics.TO_STATISTICS);
        StatisticReporter.onCountEvent("DBTOnlineConfigFailed2", Analytics.TO_EVENT_COUNTER);
    }

    public boolean isReportEnabled() {
        return LocalConfig.getBoolean("isReportDBTOnlineConfigSyncResult", false);
    }

    private long getDynamicServerTime() {
        // Read from storage only once; a stored 0 means no anchor, which getCurrentServerTime
        // treats as unknown.
        if (dynamicServerTime == null) {
            dynamicServerTime = SharedPreferencesUtil.getInstance().getLong(AppInfo.getAppContext(), "DBT_DynamicServerTimeKey", 0l);
        }
        return dynamicServerTime;
    }

    /**
     * 提供保存函数，本地持久化
     *
     * @param ctx
     * @param key
     * @param cache
     */
    private void saveCache(Context ctx, String key, String cache) {
        // Used for the parameter JSON; the write is asynchronous through apply, and callers update
        // the in-memory table themselves.
        SharedPreferences sp = getPreferences(ctx);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, cache);
        editor.apply();
    }

    private long getServerTime() {
        // Read from storage only once; a stored 0 makes getCurrentServerTime return 0.
        if (serverTime == null) {
            serverTime = SharedPreferencesUtil.getInstance().getLong(AppInfo.getAppContext(), "DBT_ServerTimeKey", 0l);
        }
        return serverTime;
    }

    /**
     * 清除服务器时间
     */
    private void clearServerTime() {
        // The fields and their stored copies all go to 0, which reads as no server time known
        // until the next sync reply brings one.
        dynamicServerTime = serverTime = 0l;
        SharedPreferencesUtil.getInstance().setLong(AppInfo.getAppContext(), "DBT_ServerTimeKey", 0l);
        SharedPreferencesUtil.getInstance().setLong(AppInfo.getAppContext(), "DBT_DynamicServerTimeKey", 0l);
    }

    /**
     * 组装请求参数
     *
     * @param ctx
     * @param dbtId
     * @param channel
     * @param appVersion
     * @return
     */
    private Map<String, Object> buildRequestParams(Context ctx, String dbtId, String channel, String appVersion) {
        try {
            String defaultDbtId = AppInfo.getAppId();
            String defaultAppVersion = AppInfo.getAppVersion(ctx);
            String defaultChannel = AppInfo.getChannel();
            // Empty arguments fall back to the app defaults, and refresh passes three empty
            // strings; in SDK mode the id sent comes from AttributionUtils and the dbtId argument
            // is not used.
            String finalDbtId = TextUtils.isEmpty(dbtId) ? defaultDbtId : dbtId;
            String finalChannel = TextUtils.isEmpty(channel) ? defaultChannel : channel;
            String finalAppVersion = TextUtils.isEmpty(appVersion) ? defaultAppVersion : appVersion;
            //SDK模式下dbtId另行获取
            String requestDbtId = AppType.SDK.equals(AppInfo.getAppType()) ? AttributionUtils.getSdkDbtId(AppInfo.getAppContext()) : finalDbtId;
            // The install time is sent as text in Asia/Shanghai time whatever the device zone is;
            // for example, an install time of 0 ms is sent as 1970-01-01 08:00:00.
            TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            long installTime = AppInfo.getInstallTime();
            format.setTimeZone(timeZone);
            String installTimeStr = format.format(new Date(installTime));
            boolean isTest = DebugConfig.debugEnabled;
            Map<String, Object> map = new HashMap<>();
            map.put("_pkg", AppInfo.getPackageName(ctx));
            String manufacturer = Build.MANUFACTURER;
            // Null Build fields are sent as UNKNOWN.
            map.put("_manufacturer", manufacturer == null ? "UNKNOWN" : manufacturer);
            String brand = Build.BRAND;
            map.put("_brand", brand == null ? "UNKNOWN" : brand);
            map.put("afsource", AttributionUtils.getMedia(ctx));
            map.put("afcampaign", AttributionUtils.getCampaign(ctx));
            map.put("zone", AppInfo.getZone(ctx));
            map.put("_ad_id", LauncherStats.getAdzConfigAppId());
            String model = Build.MODEL;
            map.put("_dev_model", model != null ? model : "UNKNOWN");
            map.put("_inst_time", installTimeStr);
            map.put("_inst_ver", LauncherStats.getInstallVersion(ctx));
            map.put("_ori_chnl", AppInfo.getOriginalChannel());
            map.put("_os_version", Build.VERSION.SDK_INT);
            map.put("_chnl_flag", ChannelInfo.getInstance().getChannelFlag());
            map.put("_chnl2_flag", ChannelInfo.getInstance().getChannel2Flag());
            map.put("_chnl_country", ChannelInfo.getInstance().getChannelCountry());
            map.put("_chnl_azb", ChannelInfo.getInstance().getChannelAzb());
            map.put("_chnl_ab", ChannelInfo.getInstance().getChannelAb());
            map.put("_dbt_id", requestDbtId);
            map.put("_dev_id", AppInfo.getDeviceId(false));
            map.put("_chnl", finalChannel);
            map.put("lang", DevicesUtils.getLanguage(ctx));
            map.put("_app_version", finalAppVersion);
            // is_new is true when LauncherStats reports a launch count of 0 or 1.
            map.put("is_new", isNewUser());
            map.put("_region", DevicesUtils.getRegion(ctx));
            map.put("client_callback", Boolean.TRUE);
            // The saved hash is sent as cache_code; parseResponse then treats a resultCache of
            // "same" by keeping the stored JSON.
            if (getRequestHash() != null) {
                map.put("cache_code", getRequestHash());
            }
            if (isTest) {
                map.put("is_test", Boolean.TRUE);
            }
            if (AppType.SDK.equals(AppInfo.getAppType())) {
                map.put("proxy", "1");
            }
            if (!TextUtils.isEmpty(AttributionUtils.getCompanyName())) {
                map.put("_company_name", AttributionUtils.getCompanyName());
            }
            try {
                Map<String, Object> userProperties = StatisticHelper.getCachedProps();
                if (userProperties == null) {
                    AppLogger.warn("COM-NewOnlineParams", "注意，用户设置的用户属性获取不到");
                } else {
                    AppLogger.info("COM-NewOnlineParams", "用户设置的用户属性为 = " + userProperties.toString());
                    // User properties are copied last, so a property with the same name as a
                    // built-in key overwrites it.
                    for (String key : userProperties.keySet()) {
                        map.put(key, userProperties.get(key));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return map;
        } catch (Exception e) {
            // Any other failure while assembling is rethrown unchecked, and it propagates out of
            // reload and refresh.
            throw new RuntimeException("没有UMENG_APPKEY");
        }
    }

    /**
     * 请求在线参数 fetchParams
     *
     * @param ctx
     * @param requestQueue
     * @param params
     * @return
     * @throws Exception
     */
    private String fetchParams(final Context ctx,
                               RequestQueue requestQueue,
                               final Map<String, Object> params) throws Exception {
        // One future serves as both success and error listener, turning the Volley callback into a
        // blocking result on the timer thread.
        RequestFuture<String> requestFuture = RequestFuture.newFuture();

        //gson进行序列化
        String json = new Gson().toJson(params);
        AppInfo.log("COM-NewOnlineParams", "请求参数为 == " + json);
        // The JSON is encoded into the URL query, together with a signature over the plain JSON
        // and a fixed scVer of 1.1.
        String encodeData = CryptoUtils.encode(json);
        String sign = CryptoUtils.sign(json);
        String query = String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s&scVer=%s", encodeData, sign, "1.1");
        //不去做回调函数的一些异步操作 直接返回去get去调用它的返回值
        StringRequest request = new StringRequest(Request.Method.POST, buildUrl("/DbtRemoteConfig/getParameter/obtain" + query), requestFuture, requestFuture) {
            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        //为了便于分类或通过名称获取和管理一个或多个请求
        request.setTag("OnlineConfigNewThread");
        // Once the request is queued, the timer thread blocks for up to 10000 ms; a slower reply
        // throws TimeoutException and a Volley error arrives as ExecutionException, and
        // SyncTask.run handles both as a failed attempt.
        requestQueue.add(request);
        //get阻塞等待结果
        String response = requestFuture.get(10000, TimeUnit.MILLISECONDS);
        //解密response
        String decryptsRes = Crypto.decrypt(response, "REPLACE_WITH_KEY", "0000000000000000");
        // The decrypted text goes straight to parseResponse; text that is not a JSON object ends
        // there as code "-1".
        AppInfo.log("COM-NewOnlineParams", "json解密成功：" + decryptsRes);
        return decryptsRes;
    }

    /**
     * Called from SyncTask's finally block, so the flag drops even when the attempt throws.
     */
    void clearSyncing() {
        syncing = false;
    }

    /**
     * 更新传参
     * 俩种情况都会去调用它 一种是无缓存，一种是缓存
     * @param json
     */
    private void updateParamCache(String json) {
        // The table is created before the checks below, so getParam and getParamMap see a non-null
        // table after this call even when the JSON is empty or broken.
        if (instance.paramCache == null) {
            instance.paramCache = new ConcurrentHashMap<>();
        }
        // Empty or "{}" input leaves the current table as it is; on a first run with nothing
        // stored, the table stays empty.
        if (TextUtils.isEmpty(json) || "{}".equals(json)) {
            return;
        }
        try {
            JsonObject jobject = (JsonObject) new JsonParser().parse(json);
            // Filled aside and then swapped in, so readers never see a half-filled cache.
            ConcurrentHashMap<String, String> newCache = new ConcurrentHashMap<>();
            Set<String> keySet = jobject.keySet();
            for (String key : keySet) {
                String newValue = "";
                JsonElement obj = jobject.get(key);
                // Primitives keep their plain text, e.g. 5 becomes "5"; objects, arrays and JSON
                // null are kept as JSON text such as {"a":1} or null.
                if (obj != null && obj.isJsonPrimitive()) {
                    newValue = obj.getAsString();
                } else if (obj != null) {
                    newValue = obj.toString();
                }
                if (newValue != null && key != null) {
                    newCache.put(key, newValue);
                }
            }
            OnlineConfigManager.getInstance().paramCache = newCache;
        } catch (Exception e) {
            // A parse failure empties the current table instead of keeping the earlier values.
            OnlineConfigManager.getInstance().paramCache.clear();
        }
    }

    /**
     * 双重检查的线程安全单例
     *
     * @return
     */
    public static OnlineConfigManager getInstance() {
        // The first check skips the lock once the instance exists; the second, under LOCK, stops
        // two threads that both saw null from creating two instances, and the volatile field
        // publishes the object fully built.
        if (instance == null) {
            synchronized(LOCK) {
                if (instance == null) {
                    instance = new OnlineConfigManager();
                }
            }
        }
        return instance;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * SyncTask calls this after every successful sync.
     */
    public void markReady() {
        ready = true;
    }

    public String getRequestHash() {
        return requestHash;
    }

    /**
     * Returns a copy, so callers can change it without touching the shared table.
     */
    HashMap<String, String> getParamMap() {
        if (getInstance().paramCache == null) {
            String json = getPreferences(AppInfo.getAppContext()).getString(jsonCacheKey, "");
            updateParamCache(json);
        }
        return new HashMap<>(instance.paramCache);
    }

    /**
     * OnlineConfigManager的内部类，定时同步任务
     * 失败异常处理
     */
    class SyncTask extends TimerTask {

        private Context ctx;
        private ScheduledExecutorService scheduler;
        private RequestQueue requestQueue;
        private Map<String, Object> params;

        /**
         * Failed attempts in a row for this task; it goes back to 0 on success and on reaching 10.
         */
        private int runCount;

        /**
         * Each task keeps the scheduler that runs it, so run and scheduleRetry shut down exactly
         * that scheduler when they replace the timer.
         */
        public SyncTask(ScheduledExecutorService scheduler, Context ctx, RequestQueue requestQueue, Map<String, Object> params) {
            this.ctx = ctx;
            this.scheduler = scheduler;
            this.requestQueue = requestQueue;
            this.params = params;
        }

        /**
         * 请求异常处理
         *
         * @param e
         */
        private void onSyncError(Exception e) {

            if (e != null) {
                AppInfo.log("COM-NewOnlineParams", "同步失败，err:" + e.getMessage());
            }

            // The prefix is read again before the next attempt, so a changed address from the
            // server config is used for the retry.
            baseUrl = ServerConfig.getInstance().getBaseUrl("remotecfg");

            //请求重试
            this.scheduleRetry();
        }

        /**
         * Shared by the error path and the bad-reply path, so both count toward the same limit of
         * 10.
         */
        private void scheduleRetry() {
            //this中成员变量 次数加1 最终10次则失败
            runCount++;
            AppInfo.log("COM-NewOnlineParams", "同步失败，重试runCount:" + runCount + "--当前时间:" + System.currentTimeMillis());

            // Below 10 nothing is scheduled here, because the running timer's fixed 5000 ms delay
            // already brings the next attempt; at 10, for example after ten timeouts in a row, the
            // timer is replaced by one whose first run is 30 minutes away.
            if (runCount >= 10) {
                AppInfo.log("COM-NewOnlineParams", "同步失败，重复" + runCount + "次，然后间隔1800000毫秒在开始同步");
                reportFailure();
                runCount = 0;
                //重启定时器
                restartSchedule(scheduler, ctx, requestQueue, params, 30 * 60 * 1000, 5000);
            }
        }

        /**
         * A reply that did not parse or whose code was not "0000" counts as a failed attempt, just
         * like a network error.
         */
        private void onEmptyResponse() {
            AppInfo.log("COM-NewOnlineParams", "json解析数据为空，准备重试");
            //请求重试
            scheduleRetry();
        }

        @Override
        public void run() {
            // syncing stays true for the whole attempt, including the wait of up to 10 seconds, so
            // startSync leaves the timer alone meanwhile.
            markSyncing();
            try {
                // Start is reported once per round of attempts, not on each retry.
                if (runCount == 0) {
                    reportStart();
                }
                String json = fetchParams(ctx, this.requestQueue, params);
                //正确标识为0000
                String code = parseResponse(ctx, json);
                if ("0000".equals(code)) {
                    reportSuccess(runCount);

                    PerformanceTimer.getInstance().stop("online_config");

                    AppInfo.log("COM-NewOnlineParams", "同步成功,30分钟后再次同步,数据=" + json);

                    runCount = 0;

                    //关闭同步任务
                    ReportTracker.markReported("updateOnlineConfig2");

                    // The successful run replaces its own timer: the next sync comes 30 minutes
                    // later, and if that one fails, retries again come every 5 seconds.
                    restartSchedule(scheduler, ctx, requestQueue, params, 30 * 60 * 1000, 5000);

                    // ready is set only after the parameters were stored and the timer was
                    // restarted.
                    markReady();
                    AppLogger.debug("COM-NewOnlineParams", "通知在线参数已经拿到, 结果 " + isReady());

                } else {
                    onEmptyResponse();
                }
            } catch (InterruptedException ie) {
                onSyncError(ie);
                //这个方法是用来恢复线程的中断标志
                Thread.currentThread().interrupt();
            } catch (ExecutionException ee) {
                onSyncError(ee);
            } catch (TimeoutException te) {
                onSyncError(te);
            } catch (Exception e) {
                // Any other exception from fetching or decrypting also counts as a failed attempt.
                AppInfo.log("COM-NewOnlineParams", "同步程序异常，err:" + e);
                onSyncError(e);
            } finally {
                clearSyncing();
            }
        }
    }

    /**
     * Set and cleared by SyncTask.run on the timer thread and read by startSync.
     */
    boolean syncing = false;

    void markSyncing() {
        syncing = true;
    }

    /**
     * 刷新 reload
     * 和SyncTask类有联动
     *
     * @return
     */
    public OnlineConfigManager reload(String dbtId, String channel, String appVersion) {
        // Parameters are rebuilt on every reload, so changed attribution, user properties or
        // request hash are sent; the timer then restarts with no delay.
        params = buildRequestParams(context, dbtId, channel, appVersion);
        restartSchedule(scheduler, context, requestQueue, params, 0, 5000);
        return getInstance();
    }

    public OnlineConfigManager refresh() {
        // The start mark is skipped when no network is available, but the sync is still scheduled
        // and keeps retrying.
        if (NetworkUtils.isNetworkAvailable(context)) {
            ReportTracker.markStarted("updateOnlineConfig2");
        }
        PerformanceTimer.getInstance().start("online_config");

        // refreshUrls runs before reload, yet a baseUrl that is already set is replaced only when
        // a sync fails.
        ServerConfig.getInstance().refreshUrls();

        return reload("", "", "");
    }

    /**
     * 开始同步 启动一个定时器 然后循环调用runnable的run
     * 进行请求相应的参数
     * 一定要注意syncing现在这个同步标识字段有可能被catch的错误进行改变
     *
     * @return
     */
    public boolean startSync() {
        // Reuses the parameters from the last reload; while an attempt is running it returns false
        // and leaves the timer as it is.
        if (!syncing) {
            restartSchedule(scheduler, context, requestQueue, params, 0, 5000);
            return true;
        }
        return false;
    }

    void loadRequestHash() {

        AppLogger.debug("COM-NewOnlineParams", "getCachedRequestHash begin...");

        SharedPreferences sp = getPreferences(AppInfo.getAppContext());
        String requestHash = sp.getString(requestHashKey, "");
        // An empty stored hash leaves the field unchanged, so a hash already in memory is kept.
        if (!TextUtils.isEmpty(requestHash)) {
            AppLogger.debug("COM-NewOnlineParams", "getCachedRequestHash " + requestHash);
            this.requestHash = requestHash;
        }
    }

    public boolean isNewUser() {
        // True for LauncherStats launch counts of 0 and 1.
        return LauncherStats.getUserLauncherCount() < 2;
    }

    public String getTimeZone() {
        if (serverTimeZone == null) {
            serverTimeZone = SharedPreferencesUtil.getInstance().getString(AppInfo.getAppContext(), "DBT_ServerTimeZoneKey", "");
        }
        // An empty stored zone comes back as null, so callers get null both before any sync and
        // when no zone was received.
        return TextUtils.isEmpty(this.serverTimeZone) ? null : this.serverTimeZone;
    }

    public long getCurrentServerTime() {
        long localTime = 0L;
        long serverTime = getServerTime();
        // 0 means no server time is known; the method then returns 0, not the device clock.
        if (serverTime == 0) {
            return localTime;
        }
        // elapsedRealtime counts from boot, so the result does not change when the user changes
        // the device clock; for example, server time S saved at elapsed 5000 and read at elapsed
        // 65000 gives S + 60000.
        localTime = SystemClock.elapsedRealtime();
        long dynamicTime = getDynamicServerTime();
        // An anchor larger than the current elapsed time means the device rebooted after the sync,
        // so the stored pair is discarded and 0 is returned until a later sync reply brings a new
        // time.
        if (dynamicTime == 0L || dynamicTime > localTime) {
            clearServerTime();
            return 0L;
        }
        return serverTime + localTime - dynamicTime;
    }

    public void triggerEvent(String eventName) {
        if (abValueMap != null && abValueMap.containsKey(eventName)) {
            AppLogger.debug("COM-NewOnlineParams", "【callback】匹配到事件名称 = " + eventName);

            // The _RETRY_COUNT entry marks an event as already posted; while it exists, further
            // triggers only log, so each payload is posted once plus its retries.
            String retryKey = eventName + "_RETRY_COUNT";

            if (abValueMap.containsKey(retryKey)) {
                AppLogger.debug("COM-NewOnlineParams", "匹配到事件名称 = " + eventName + " 当前重试次数 = " + abValueMap.get(retryKey));
            } else {
                AppLogger.debug("COM-NewOnlineParams", "【callback】上报事件名称 = " + eventName);
                // The marker starts at "0" before the post, so retryCallback can count from it.
                abValueMap.put(retryKey, "0");
                postCallback(eventName);
            }
        }
    }

    void postCallback(final String eventName) {
        // The payload is gone once the event succeeded or gave up, and then nothing is sent.
        String data = abValueMap.get(eventName);
        if (data != null) {
            String callbackUrl = buildUrl("/DbtRemoteConfig/getParameter/callback");
            String encodeData = CryptoUtils.encode(data);
            String sign = null;
            try {
                sign = CryptoUtils.sign(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unlike the sync request, the data is the raw string from abValueMap, and no scVer is
            // added.
            String query = String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s", encodeData, sign);
            final String url = callbackUrl + query;

            AppLogger.debug("COM-NewOnlineParams", "【callback】上报事件名称 = " + eventName + " 上报数据 = " + data + " 上报地址 = " + url);

            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Only decrypted JSON whose code is "0000" counts as success; any other reply,
                    // a JSON error or a Volley error goes to onCallbackResult(false).
                    String decryptsRes = Crypto.decrypt(response, "REPLACE_WITH_KEY", "0000000000000000");
                    AppLogger.debug("COM-NewOnlineParams", "【callback】json解密成功：" + decryptsRes);
                    if (decryptsRes != null) {
                        try {
                            JSONObject resultObj = new JSONObject(decryptsRes);
                            final String code = resultObj.getString("code");
                            if ("0000".equals(code)) {
                                onCallbackResult(true, eventName);
                            } else {
                                onCallbackResult(false, eventName);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onCallbackResult(false, eventName);
                        }
                    } else {
                        onCallbackResult(false, eventName);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    onCallbackResult(false, eventName);
                }
            }) {
                @Override
                protected boolean useFrameworkEncryption() {
                    return true;
                }
            };

            request.setTag("OnlineConfigNewCallbackThread");
            requestQueue.add(request);
        }
    }

    void onCallbackResult(boolean success, String eventName) {
        if (success) {
            // Success removes the payload, the name and the marker, so later notifyEvents calls
            // skip this event.
            abValueMap.remove(eventName);
            eventNames.remove(eventName);
            abValueMap.remove(eventName + "_RETRY_COUNT");
            AppLogger.debug("COM-NewOnlineParams", "【callback】" + eventName + " 上报成功，移除缓存。");
        } else {
            AppLogger.debug("COM-NewOnlineParams", "【callback】" + eventName + " 10s 后重试上报。");
            retryCallback(eventName);
        }
    }

    void retryCallback(final String eventName) {
        String retryKey = eventName + "_RETRY_COUNT";
        String retryCountString = abValueMap.get(retryKey);
        // A missing marker, for example after a new sync replaced abValueMap, ends the retries.
        if (retryCountString != null) {
            int retryCount = Integer.parseInt(retryCountString);
            // Counts 0 to 2 schedule another post 10 s later on the main looper, so an event is
            // posted at most four times: failures at counts 0, 1 and 2 each repost, and a failure
            // at count 3 drops the event.
            if (retryCount < 3) {
                abValueMap.put(retryKey, String.valueOf(retryCount + 1));
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postCallback(eventName);
                    }
                }, 10000L);
            } else {
                abValueMap.remove(eventName);
                eventNames.remove(eventName);
                abValueMap.remove(retryKey);
            }
        }
    }

    public void notifyEvents() {
        if (!eventNames.isEmpty()) {
            AppLogger.debug("COM-NewOnlineParams", "【callback】 通知事件上报,所有abValueMap事件");

            // Each name goes through triggerEvent, which skips events that already have a marker,
            // so calling this again does not resend them.
            for (String eventName : eventNames) {
                triggerEvent(eventName);
            }
        }
    }
}
