/*
 * Collects counted and timed events into in-memory caches, saves them to a local SQLite store and
 * posts them in batches to a statistics server. The static event methods all lead to accumulate(),
 * which merges each event into cacheMap and cacheList under the singleton's lock; after enough
 * clicks a CacheFlushTask writes the caches to the database on the injected executor. init() must
 * run first to set the context, queue, executor and database, and startReporting() then schedules
 * an UploadTask. Each run of that task flushes the caches, loads one batch that shares an upid,
 * posts it encrypted and deletes it after a "0" reply. After a successful run the next poll waits
 * the online interval; after fifteen failed runs it waits one minute.
 */
package com.common.common.statistic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.common.AppType;
import com.common.common.utils.AttributionUtils;
import app.util3.Encoder;
import com.common.common.utils.AppLogger;
import com.common.common.utils.CryptoUtils;
import com.common.common.utils.NamedThreadFactory;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Singleton whose static flags and instance fields are shared by the static event API on caller
 * threads and by the upload task on the scheduler thread.
 */
public class StatisticsAgent {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile StatisticsAgent instance;
    private static boolean testMode = false;
    /**
     * Set only at the end of init; until then countEvent and onEventDuration log a warning and
     * drop the event.
     */
    private static boolean initialized = false;
    private StatisticsDbHelper database;
    private RequestQueue requestQueue;
    private Gson gson;
    private Gson gsonWithExclusions;   //用于排除一些属性在转json时
    /**
     * Keyed by upid, each value being the group of beans posted together; loadPendingBeans fills
     * it and hands out one group per call.
     */
    private HashMap<String, ArrayList<StatisticsBean>> failedCache;//上次上传失败的数据从本地数据库提前取出缓存，待下次上传使用
    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> scheduledTask;
    private Context context;
    /**
     * A bean is added only when accumulate creates it, not when it merges into an existing one;
     * the list is saved only when accumulated-duration mode is off.
     */
    private CopyOnWriteArrayList<StatisticsBean> cacheList;//本地缓存2，用于非时长型上报
    /**
     * In accumulated-duration mode the key is eventId + eventName + date, so repeats of one event
     * on one day merge into a single bean.
     */
    private ConcurrentHashMap<String, StatisticsBean> cacheMap;//本地缓存1，用于数据库批量提交
    private ExecutorService executor;//线程池，用于将缓存写入DB
    /**
     * Set by UploadTask.run once the database exists and cleared by isDatabaseReady when database
     * is null; while false, accumulate neither counts clicks nor triggers flushes.
     */
    private boolean reporting = false;//上报任务运行且database可用时设为true，表示可以更新DB
    /**
     * Reset to 0 after every flush so that the threshold in countClick counts from the last save.
     */
    private int clickCount;//点击数
    private CacheFlushTask cacheFlushTask;//缓存刷新到DB的任务

    private StatisticsAgent() {
    }

    /**
     * Adds times and duration to the cached bean under the chosen key, or creates a bean with
     * them. Example: in accumulated mode, two calls for the same event on the same day with (1,
     * 500) and (1, 300) leave one bean with times 2 and du 800.
     */
    private static void accumulate(String eventId, String eventName, int times, long duration) {
        String dateStr = getInstance().getDateString();
        // When accumulation is off, each call takes a key from AppInfo.generateEventKey instead of
        // the event-and-date key.
        String key = isAccumulatedDuration() ? eventId + eventName + dateStr : com.common.common.AppInfo.generateEventKey();
        // flushCacheToDb copies and clears the caches under the same lock, so no bean or count
        // added here falls between its copy and its clear.
        synchronized (getInstance()) {
            StatisticsBean bean = getInstance().getCachedBean(key);
            if (bean != null) {
                // Times and du are boxed and may be null on a cached bean, so null counts as zero
                // before the addition.
                Integer beanTimes = bean.getTimes();
                bean.setTimes(beanTimes != null ? beanTimes + times : times);
                Long beanDu = bean.getDu();
                bean.setDu(beanDu != null ? beanDu + duration : duration);
            } else {
                bean = getInstance().newStatisticsBean(eventId, eventName, dateStr);
                bean.setTimes(times);
                bean.setDu(duration);
                getInstance().putCache(key, bean);
            }
        }
        // Click counting and the database check run outside the lock, and only after an upload
        // task has set reporting.
        if (getInstance().reporting) {
            getInstance().ensureDatabase(com.common.common.AppInfo.getContext());
            getInstance().countClick();
        }
    }

    /**
     * 是否累计时长
     */
    public static boolean isAccumulatedDuration() {
        // Either source being non-zero turns the mode on; with the local default of 1 it is off
        // only when the local value is set to 0 and the online value parses to 0 or is absent.
        return com.common.common.LocalConfig.getInt("isAccumulatedDuration", 1) != 0
                || Encoder.parseInt(com.common.common.LauncherStats.getOnlineConfigParams("isAccumulatedDuration"), 0) != 0;
    }

    /**
     * Exceptions from encoding or signing propagate to upload, which logs them and treats the run
     * as failed.
     */
    private HashMap<String, String> buildParams(String jsonData, String version, String versionKey) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put(versionKey, version);
        params.put("ENCODE_DATA", CryptoUtils.encode(jsonData));
        params.put("sign", CryptoUtils.sign(jsonData));
        return params;
    }

    /**
     * 只统计点击一次
     */
    public static void onEventDurationOnce(String eventId, String label, long duration) {
        onEventDuration(eventId, label, 1, duration);
    }

    /**
     * 将缓存的内容更新到DB
     */
    private void flushCacheToDb(boolean isClearCache) {

        // Called at the start of every upload attempt, with isClearCache telling whether the
        // network is up. Nothing is saved unless cacheMap has entries. cacheList is cleared each
        // time, but cacheMap only when online, so while offline its merged beans stay and keep
        // accumulating.
        if (cacheMap != null && !cacheMap.isEmpty()) {
            log("将缓存写入到本地DB cache size:" + cacheMap.size());
            // Snapshot both caches before clearing them, so the save works on a stable copy while
            // other threads keep adding events. accumulate() waits for the copy and the clear.
            Map<String, StatisticsBean> cacheMapCopy = new HashMap<>();
            ArrayList<StatisticsBean> cacheListCopy;
            synchronized (this) {
                cacheMapCopy.putAll(cacheMap);

                cacheListCopy = new ArrayList<>(cacheList);

                if (isClearCache) {
                    cacheMap.clear();
                    log("网络可连接，清理缓存");
                }

                cacheList.clear();
            }

            // The mode chooses what is saved: the merged per-day beans, or every newly created
            // bean in the order it was added.
            if (isAccumulatedDuration()) {
                database.save(cacheMapCopy.values());
            } else {
                database.save(cacheListCopy);
            }

            clickCount = 0;
        }

    }

    /**
     * Builds a fresh bean with a new uuid, status 1, the current app version and a timestamp in
     * seconds; loadPendingBeans later multiplies that timestamp by 1000 when it rebuilds a date.
     */
    private StatisticsBean newStatisticsBean(String eventId, String eventName, String dateStr) {
        StatisticsBean bean = new StatisticsBean();
        bean.setUuid(generateUpid());
        bean.setEvent(eventId);
        bean.setLabel(eventName);
        bean.setTstamp(System.currentTimeMillis() / 1000);
        bean.setDate(dateStr);
        bean.setStatus(1);
        bean.setVer(getAppVersion(com.common.common.AppInfo.getContext()));//获取版本号
        return bean;
    }

    private HashMap<String, String> buildRequestParams(RqStatisBean bean) throws Exception {
        // In accumulated mode the serializer drops every field named tstamp; otherwise all fields
        // are sent.
        String requestBeanJson = isAccumulatedDuration() ? getGsonWithExclusions().toJson(bean, RqStatisBean.class) : getGson().toJson(bean, RqStatisBean.class);
        log("入参json：" + requestBeanJson);
        // The payload is tagged with statVer "3.2".
        return buildParams(requestBeanJson, "3.2", "statVer");
    }

    /**
     * Lazily creates a single-thread scheduler and schedules a new UploadTask whose runs start
     * period ms after the previous run ends. Nothing is scheduled when the request bean can't be
     * built or has an empty appId.
     */
    private void scheduleUpload(long initialDelay, long period) {
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1, new NamedThreadFactory("StatisticsThreadPool"));
        }
        // The device bean is built once per schedule and reused by every run of the task; upload
        // overwrites uuid, appVer, oaid, proxy and data on each attempt.
        RqStatisBean bean = buildRequestBean();
        if (bean == null) {
            return;
        }
        //appId为空时不启动任务，直接返回
        if(TextUtils.isEmpty(bean.getAppId())){
            return;
        }

        UploadTask uploadTask = new UploadTask(bean);
        // Only the latest future is kept, which is what the reschedule methods cancel before
        // scheduling again.
        scheduledTask = scheduler.scheduleWithFixedDelay(uploadTask, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    /**
     * 获取实例
     */
    public static StatisticsAgent getInstance() {
        // The first check skips locking on the common path, and the second check inside the lock
        // stops two threads from both creating an instance.
        if (instance == null) {
            synchronized (StatisticsAgent.class) {
                if (instance == null) {
                    instance = new StatisticsAgent();
                }
            }
        }

        return instance;
    }

    /**
     * Returns "0" on success and "-1" on anything else.
     */
    private String parseSyncCode(String responseBody) {
        String syncCode = "-1";

        try {
            // Success is a JSON body whose "code" is "0". A null or non-JSON body throws inside the
            // try and leaves "-1".
            if ("0".equals(new JSONObject(responseBody).optString("code"))) {
                syncCode = "0";
            }
        } catch (Exception e) {
            log("同步程序异常，返回数据解析异常:" + e);
        }

        return syncCode;
    }

    private void ensureDatabase(Context context) {
        // Recreates the helper only when database is null; the check also clears reporting in that
        // case.
        if (!isDatabaseReady()) {
            createDatabase(context);
        }

    }

    /**
     * 上报事件
     * event_id --> 事件ID
     * label --> 事件名称
     */
    public static void countEvent(String eventId, String label, int times) {
        // A counted event carries the given times and a duration of zero.
        if (!isInitialized()) {
            com.common.common.AppInfo.logWarning("COM-StatisticsAgent", "警告：旧事件未初始化！event_id = " + eventId + ",label = " + label + ", n = " + times);
            return;
        }
        getInstance().log("触发事件统计onEvent  event_id(事件ID)/label(事件名称)/n(事件次数)：" + eventId + "/" + label + "/" + times);

        accumulate(eventId, label, times, 0);
    }

    /**
     * eventfreq_s is in seconds, so "30" gives 30000 ms; an empty value or one that is not a
     * number gives the 60000 ms default.
     */
    private long getPollInterval() {
        long defaultInterval = 60000;
        String frequencyStr = ID.OnlineConfigManager.getParam("eventfreq_s");
        if (TextUtils.isEmpty(frequencyStr)) {
            return defaultInterval;
        }

        log("获取在线参数的轮询时间(秒)：" + frequencyStr);
        try {
            // Multiplying by 1000L makes the product a long, so large second counts do not
            // overflow an int.
            return Integer.valueOf(frequencyStr) * 1000L;
        } catch (Exception e) {
            log("在线参数转换失败：" + frequencyStr);
            return defaultInterval;
        }
    }

    /**
     * Besides answering, a null database also sets reporting to false, which stops accumulate from
     * counting clicks.
     */
    private boolean isDatabaseReady() {
        if (database == null) {
            reporting = false;
            return false;
        }

        return true;
    }

    /**
     * Both caches are created lazily, since accumulate may be the first code to touch them.
     */
    private void putCache(String key, StatisticsBean statisticsBean) {
        if (cacheMap == null) {
            cacheMap = new ConcurrentHashMap<>();
        }

        if (cacheList == null) {
            cacheList = new CopyOnWriteArrayList<>();
        }

        cacheMap.put(key, statisticsBean);
        cacheList.add(statisticsBean);
    }

    /**
     * Creates the map on first use and returns null then, so the caller builds a new bean.
     */
    private StatisticsBean getCachedBean(String key) {
        if (cacheMap == null) {
            cacheMap = new ConcurrentHashMap<>();
            return null;
        } else {
            return cacheMap.get(key);
        }
    }

    /**
     * Flushes the caches, then, when online, posts one batch and deletes it only after the server
     * confirms.
     */
    private int upload(RqStatisBean bean) {
        int uploadResult = -1;//1:上传成功或没有数据；-1:没上传成功，等待重试
        boolean hasNetwork = hasNetwork();
        // Flushing first puts the events cached since the last run into the database before the
        // batch is read.
        flushCacheToDb(hasNetwork);
        if (hasNetwork) {
            ArrayList<StatisticsBean> beans = loadPendingBeans();

            if (beans != null && !beans.isEmpty()) {
                // The request uuid is the shared upid of the batch, so a group retried from
                // failedCache carries the same uuid.
                bean.setUuid(beans.get(0).getUpid());

                // Uses the first bean's version and falls back to the current version when it is
                // empty; in the previous-version path every bean in the batch shares that version.
                String ver = beans.get(0).getVer();
                if (TextUtils.isEmpty(ver)) {
                    bean.setAppVer(getAppVersion(com.common.common.AppInfo.getContext()));
                } else {
                    bean.setAppVer(ver);
                }

                String oaid = com.common.common.utils.DevicesUtils.getOaid();
                bean.setOaid(oaid == null ? "" : oaid);

                if (AppType.SDK.equals(com.common.common.AppInfo.getAppType())) {
                    bean.setProxy("1");
                } else {
                    bean.setProxy("0");
                }

                bean.setData(beans);
            } else {
                log("没有要同步的数据");
                // Having no data counts as success, which ends the task and schedules the next
                // poll after the online interval.
                return 1;
            }

            try {
                String responseBody = postToServer(bean);
                String syncCode = parseSyncCode(responseBody);
                // On any code other than "0" the rows are not deleted, so the database still holds
                // them.
                if (!"0".equals(syncCode)) {
                    log("同步失败");
                    return uploadResult;
                }

                log("上传服务器成功");
                tracking.ReportTracker.markReported(tracking.ReportTracker.STATISTICS);
                // Deletion happens only after a confirmed upload.
                deleteSynced(beans);
                log("删除已同步的本地数据");
            } catch (InterruptedException e) {
                log("同步失败，InterruptedException:" + e.getMessage());
                // Restores the interrupt flag that get() cleared when it threw.
                Thread.currentThread().interrupt();
                return uploadResult;
            } catch (ExecutionException e) {
                log("同步失败，ExecutionException:" + e.getMessage());
                return uploadResult;
            } catch (TimeoutException e) {
                log("同步失败 TimeoutException:" + e.getMessage());
                return uploadResult;
            } catch (Exception e) {
                log("同步程序异常，err:" + e);
                return uploadResult;
            }

        } else {
            log("没有网络");
            return uploadResult;
        }

        return 1;
    }

    private void log(String msg) {
        com.common.common.AppInfo.logDebug("COM-StatisticsAgent", msg);
    }

    /**
     * Picks the next batch in this order: a group left in failedCache; database rows from
     * queryUploadFailed, grouped by upid, with the first group returned and the rest cached; rows
     * of another app version, filtered to one version; otherwise not-uploaded rows. In the last
     * two paths every row gets one fresh upid and the rows are written back to the database.
     */
    private ArrayList<StatisticsBean> loadPendingBeans() {
        ArrayList<StatisticsBean> result;

        if (failedCache != null && !failedCache.isEmpty()) {
            // Takes whatever key comes first in the HashMap's iteration, which need not be the
            // order the groups were added in.
            Object syncKey = failedCache.keySet().toArray()[0];
            log("发现有上传不成功的缓存数据key：" + syncKey);

            result = failedCache.get(syncKey);
            failedCache.remove(syncKey);
            log("发现有上传不成功的缓存数据条数：" + result.size());
        } else {
            List<StatisticsBean> syncData = new ArrayList<>();

            List<StatisticsBean> unsyncedData = database.queryUploadFailed(1);
            if (unsyncedData != null && !unsyncedData.isEmpty()) {
                log("查询本地DB上传不成功的数据条数：" + unsyncedData.size());

                String firstSyncKey = "";
                if (failedCache == null) {
                    failedCache = new HashMap<>();
                }

                for (StatisticsBean bean : unsyncedData) {
                    if (TextUtils.isEmpty(firstSyncKey)) {
                        firstSyncKey = bean.getUpid();
                    }

                    // Example: rows with upids A, A, B build {A: [2 beans], B: [1 bean]}; A is
                    // returned now and B is left for the next call.
                    if (failedCache.containsKey(bean.getUpid())) {
                        failedCache.get(bean.getUpid()).add(bean);
                    } else {
                        ArrayList<StatisticsBean> group = new ArrayList<>();
                        group.add(bean);
                        failedCache.put(bean.getUpid(), group);
                    }
                }

                // Returns the group of the first row read and leaves the other groups cached.
                syncData = failedCache.remove(firstSyncKey);

            } else {
                // 100 is passed as the row cap noted in the log line.
                List<StatisticsBean> prevSyncData = database.queryOtherVersions(1, 100, getAppVersion(com.common.common.AppInfo.getContext()));
                if (prevSyncData != null && !prevSyncData.isEmpty()) {
                    log("发现上一版本有没有上传的数据(最大条数100)条数:" + prevSyncData.size());
                    String prevVer = "";
                    for (StatisticsBean bean : prevSyncData) {
                        if (TextUtils.isEmpty(prevVer)) {
                            prevVer = bean.getVer();
                            log("上一版本的版本号:" + prevVer);
                        }

                        // Only rows with the first row's version go into this batch; rows of other
                        // versions wait for later runs.
                        if (bean.getVer().equals(prevVer)) {
                            syncData.add(bean);
                        }
                    }
                } else {
                    syncData = database.queryNotUploaded(1, 100);
                    log("查询本地DB未上传的数据条数(最大条数100)：" + syncData.size());
                }

                if (!syncData.isEmpty()) {
                    log("最终准备上报的数据条数(最大条数100)：" + syncData.size());
                    String pushId = generateUpid();
                    for (StatisticsBean bean : syncData) {
                        bean.setUpid(pushId);
                        //上报的date格式如果不是8位，这里修正
                        if (!TextUtils.isEmpty(bean.getDate()) && !bean.getDate().matches("[0-9]{8}")) {
                            try {
                                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
                                // A missing timestamp falls back to the current time; a stored one
                                // is in seconds and is scaled to milliseconds.
                                calendar.setTimeInMillis(bean.getTstamp() == null ? System.currentTimeMillis() : bean.getTstamp() * 1000);
                                int y = calendar.get(Calendar.YEAR);
                                int m = calendar.get(Calendar.MONTH) + 1;
                                int d = calendar.get(Calendar.DAY_OF_MONTH);
                                int date = y * 10000 + m * 100 + d;
                                String dateStr = date + "";
                                StatisticReporter.report(
                                        new Throwable("处理-事件统计的日期格式从DB取出有误：" + bean.getDate() + ",处理后" + dateStr));
                                log("上报日期格式异常给BUGLY");
                                bean.setDate(dateStr);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    //把更新后的数据写回DB
                    database.save(syncData);
                }
            }

            log("准备上传的数据条数：" + syncData.size());
            // upload needs an ArrayList, so other List types are copied into one.
            result = syncData instanceof ArrayList ? (ArrayList<StatisticsBean>) syncData : new ArrayList<>(syncData);
        }

        return result;
    }

    private String generateUpid() {
        // Gives 32 hex characters with the hyphens removed.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    private String buildUrl(String path) {
        // Both branches build the same URL from the server config's "oldevent" entry; testMode
        // only adds a log line.
        if (testMode) {
            log("地址：http://203.0.113.10:8080");
            return com.common.common.net.ServerConfig.getInstance().getServerUrl("oldevent") + path;
        } else {
            return com.common.common.net.ServerConfig.getInstance().getServerUrl("oldevent") + path;
        }

    }

    /**
     * Stores the dependencies on the singleton and opens the database. initialized is set last, so
     * events that arrive before init returns are dropped.
     */
    public static StatisticsAgent init(Context context, RequestQueue requestQueue, ExecutorService executor) {
        instance = getInstance();
        instance.context = context;
        instance.requestQueue = requestQueue;
        instance.executor = executor;
        instance.createDatabase(context);
        instance.log("初始化完成");
        initialized = true;
        return instance;
    }

    /**
     * 上报事件
     * event_id --> 事件ID
     * label --> 事件名称
     */
    public static void onEventDuration(String eventId, String eventName, int times, long duration) {
        if (!isInitialized()) {
            com.common.common.AppInfo.logWarning("COM-StatisticsAgent", "警告：旧事件未初始化！event_id = " + eventId + ",label = " + eventName + ", times = " + times + ", ms = " + duration);
            return;
        }

        getInstance().log("触发时长统计onEventDuration  event_id(事件ID)/label(事件名称)/times(次数)/ms(时长)：" + eventId + "/" + eventName + "/" + times + "/" + duration);

        // The duration is added to the cached bean's du, so in accumulated mode repeated calls on
        // one day sum their times.
        accumulate(eventId, eventName, times, duration);
    }

    /**
     * database is assigned before the open, so it stays non-null and counts as ready even if
     * opening or upgrading throws.
     */
    private void createDatabase(Context context) {
        database = new StatisticsDbHelper(context, null);
        try {
            SQLiteDatabase db = database.getWritableDatabase();
            //升级方法
            database.upgrade(db, new StatisticsDbUpgrader());
        } catch (Exception e) {
        }
    }

    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }

        return gson;
    }

    /**
     * Skips any field named tstamp in any class; built once and reused.
     */
    private Gson getGsonWithExclusions() {
        if (gsonWithExclusions == null) {
            ExclusionStrategy exclusionStrategy = new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getName().equals("tstamp");
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            };

            gsonWithExclusions = new GsonBuilder().setExclusionStrategies(exclusionStrategy).create();
        }

        return gsonWithExclusions;
    }

    /**
     * 上报事件
     */
    public static void countLabeledEvent(String eventId, String eventName) {
        countEvent(eventId, eventName, 1);
    }

    public static boolean isInitialized() {
        return initialized;
    }


    public static void recordDuration(String page, long duration) {
        // Records a page view as event id page, with no label, one occurrence and the given
        // duration.
        onEventDurationOnce(page, null, duration);
    }

    /**
     * Returns the current day in GMT+8 as yyyymmdd.
     */
    private String getDateString() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        int date = y * 10000 + m * 100 + d;
        String dateStr = date + "";
        // y*10000 + m*100 + d gives 8 digits for any four-digit year, so the fallback below is
        // reached only for other years.
        if (dateStr.length() == 8) return dateStr;
        try {
            StatisticReporter.report(
                    new Throwable("事件统计的日期格式转换有误超过了8位：" + dateStr));
            log("上报日期格式异常给BUGLY");
        } catch (Exception ignore) {
        }
        // The fallback zero-pads month and day after the year.
        return String.format(Locale.CHINA, "%d%02d%02d", y, m, d);
    }

    private RequestQueue getRequestQueue() {
        // When init was given a null queue, each call creates a new Volley queue from the stored
        // context.
        return requestQueue == null ? Volley.newRequestQueue(context) : requestQueue;
    }

    /**
     * 上报点击事件
     */
    public static void countEventId(String eventId) {
        countLabeledEvent(eventId, null);
    }

    /**
     * Collects app, channel, device and attribution fields. If an exception occurs, the result is
     * null when it happens before the bean exists, and otherwise the bean holds the fields set up
     * to that point.
     */
    private RqStatisBean buildRequestBean() {
        RqStatisBean requestBean = null;

        try {
            String channel;
            // With the isJJLDMode local flag the channel is the attribution media source. channel feeds
            // chnl, while the request's oriChnl field takes AppInfo.getOriginalChannel().
            if (com.common.common.LocalConfig.getBoolean("isJJLDMode", false)) {
                AppLogger.logDebug("COM-StatisticsAgent", "九九乐动盒子模式上报");
                channel = AttributionUtils.getMedia(com.common.common.AppInfo.getContext());
            } else {
                channel = com.common.common.AppInfo.getChannel();
            }
            requestBean = new RqStatisBean();
            requestBean.setAdId(com.common.common.LauncherStats.getAdzConfigAppId());
            requestBean.setOriChnl(com.common.common.AppInfo.getOriginalChannel());
            // For the SDK app type the appId comes from the attribution data instead of AppInfo.
            if (AppType.SDK.equals(com.common.common.AppInfo.getAppType())) {
                requestBean.setAppId(AttributionUtils.getAppId(com.common.common.AppInfo.getContext()));
            } else {
                requestBean.setAppId(com.common.common.AppInfo.getAppId());
            }
            requestBean.setPkg(com.common.common.AppInfo.getContext().getPackageName());
            requestBean.setChnl(channel);
            requestBean.setDevType("1");
            requestBean.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
            requestBean.setDeviceId(com.common.common.AppInfo.getDeviceId(false));
            requestBean.setAdrid(com.common.common.AppInfo.getAndroidId());
            requestBean.setImei(com.common.common.AppInfo.getImei());
            requestBean.setImsi(com.common.common.AppInfo.getImsi());
            requestBean.setDevsn(com.common.common.AppInfo.getSerialNumber());
            requestBean.setMac(com.common.common.AppInfo.getMacAddress(null));
            requestBean.setAfid(AttributionUtils.getAfId(com.common.common.AppInfo.getContext()));
            requestBean.setCamp(AttributionUtils.getCampaign(com.common.common.AppInfo.getContext()));
            requestBean.setSite_id(AttributionUtils.getSiteId(com.common.common.AppInfo.getContext()));
            requestBean.setMedia(AttributionUtils.getMedia(com.common.common.AppInfo.getContext()));
            requestBean.setFstTime(com.common.common.AppInfo.getInstallTime());
            requestBean.setInstallVer(com.common.common.LauncherStats.getInstallVersion(context));
        } catch (Exception e) {
            log("构建requestBean出错，" + e.getMessage());
        }

        return requestBean;
    }

    private static boolean hasNetwork() {
        return app.util.NetworkUtils.isNetworkAvailable(com.common.common.AppInfo.getContext());
    }

    /**
     * Posts synchronously: the RequestFuture is both the success and the error listener, and the
     * calling thread blocks in get(). A timeout surfaces as TimeoutException and a Volley error as
     * ExecutionException.
     */
    private String postToServer(RqStatisBean bean) throws Exception {
        log("开始上传到服务器");
        RequestFuture<String> requestFuture = RequestFuture.newFuture();
        StringRequest stringRequest = new EncryptedRequest(
                this,
                Request.Method.POST,
                buildUrl("/EventStatServ/report.do"),
                buildRequestParams(bean),
                requestFuture,
                requestFuture);

        stringRequest.setTag("StatisticsThread");
        getRequestQueue().add(stringRequest);

        // The 10 s wait matches the request's 10 s timeout with no retries, which is set in
        // ParamsRequest.
        String responseBody = requestFuture.get(10000, TimeUnit.MILLISECONDS);
        log("服务器返回：" + responseBody);
        return responseBody;
    }

    public String getAppVersion(Context context) {
        return com.common.common.AppInfo.getVersionName(context);
    }

    /**
     * 上报点击数s
     */
    public static void countEventTimes(String eventId, int times) {
        countEvent(eventId, null, times);
    }

    //点击次数控制，超过10次，刷新缓存到DB
    private void countClick() {
        ++clickCount;
        // The check is strictly greater than 10, so the 11th counted click since the last reset
        // starts a flush.
        if (clickCount > 10) {
            log("点击次数超过阈值10");
            if (cacheFlushTask == null) {
                // One task instance is created lazily and reused for every flush.
                cacheFlushTask = new CacheFlushTask();
            }
            // The save runs on the executor from init, off the thread that logged the event.
            executor.execute(cacheFlushTask);
            clickCount = 0;
        }
    }

    private void deleteSynced(List<StatisticsBean> beans) {
        database.delete(beans);
    }

    /**
     * 应用切后台时调用
     */
    void onEnterBackground() {
        log("应用切到后台立即上报一次");
        // cancel(false) lets a run already in progress finish, and the new task then starts at
        // once and repeats 2000 ms after each run.
        if (scheduledTask != null) {
            scheduledTask.cancel(false);
        }
        scheduleUpload(0, 2000);
    }

    /**
     * Triggers an immediate upload, but only after init has run.
     */
    public void reportIfInitialized() {
        if (!isInitialized()) {
            return;
        }
        onEnterBackground();
    }

    /**
     * 轮询失败15次后调用
     */
    void scheduleRetry() {
        // Each rescheduling method cancels the current task and starts a new UploadTask with a
        // fresh retry count; this one waits one minute.
        long delay = 60000;//失败15次后延迟1分钟
        log("失败了15次后，延迟：" + delay + "再次轮询");
        if (scheduledTask != null) {
            scheduledTask.cancel(false);
        }

        scheduleUpload(delay, 2000);
    }

    /**
     * 轮询一次成功后调用
     */
    void scheduleNextPoll() {
        // The delay comes from the online eventfreq_s setting, with 60000 ms as the default.
        long delay = getPollInterval();//成功后延迟轮询
        log("成功后延迟：" + delay + "再次轮询");
        if (scheduledTask != null) {
            scheduledTask.cancel(false);
        }

        scheduleUpload(delay, 2000);
    }

    /**
     * app启动后开始上传
     */
    public void startReporting(Context context) {
        // Does not cancel an earlier scheduled task, so calling it twice leaves two tasks running
        // on the scheduler.
        tracking.ReportTracker.markStarted(tracking.ReportTracker.STATISTICS);
        log("开始启动上报");
        scheduleUpload(0, 2000);
    }

    /**
     * An inner class, so an instance needs an enclosing StatisticsAgent; EncryptedRequest supplies
     * it through agent.super.
     */
    class ParamsRequest extends StringRequest {
        private HashMap<String, String> mParams;

        public ParamsRequest(int method, String url,
                             HashMap<String, String> params, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            mParams = params;
            // The 10 s timeout with zero retries makes one attempt per upload, so retrying is left
            // to UploadTask.
            setRetryPolicy(new DefaultRetryPolicy(
                    10 * 1000,//超时时间
                    0,//重复次数
                    1.0f));
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Sends the prebuilt encrypted form; without params it falls back to StringRequest's
            // default.
            if (mParams != null) {
                return mParams;
            }

            return super.getParams();
        }
    }

    /**
     * Runs repeatedly on the scheduler, and each instance holds its own bean and failure count.
     */
    private class UploadTask extends TimerTask {
        private RqStatisBean bean;
        int retryCount = 0;
        boolean finished = false;

        public UploadTask(RqStatisBean bean) {
            this.bean = bean;
        }

        @Override
        public void run() {
            log("子线程轮询开始");
            // A finished task stays scheduled until scheduleNextPoll or scheduleRetry cancels it;
            // until then its runs return here.
            if (finished) {
                log("子线程已结束");
                return;
            }

            if (!isDatabaseReady()) {
                log("没有初始化");
                return;
            }

            // Marks the database usable so that accumulate starts counting clicks.
            reporting = true;

            try {
                int uploadResult = upload(bean);
                if (uploadResult == 1) {//上传成功或没有数据
                    log("数据上报成功");
                    finished = true;
                    //成功后，延迟
                    StatisticsAgent.getInstance().scheduleNextPoll();
                } else {
                    // Counts failed runs. With a 2000 ms delay between runs, fifteen failures in a
                    // row hand over to scheduleRetry.
                    retryCount += 1;
                    log("上报失败，重试次数：" + retryCount);

                    if (retryCount >= 15) {
                        log("上报失败，重试大于了要求次数：" + 15);
                        finished = true;
                        //失败后，延长
                        StatisticsAgent.getInstance().scheduleRetry();
                    }
                }
            } catch (Exception e) {
                // Catching here keeps run() from throwing, which under scheduleWithFixedDelay
                // would stop all later runs of this task.
                log("轮询程序异常：" + e.getMessage());
            }
            log("等待下一次轮询");
        }
    }

    private class CacheFlushTask implements Runnable {

        @Override
        public void run() {
            // Only when the database exists; reporting is also cleared by this check when it
            // doesn't.
            if (!isDatabaseReady()) {
                return;
            }
            log("将缓存写入本地DB size: " + cacheMap.size());

            // Saves the caches without clearing them, so the next flushCacheToDb saves the same
            // beans again.
            if (isAccumulatedDuration()) {
                if (cacheMap != null && !cacheMap.isEmpty()) {
                    database.save(cacheMap.values());
                }
            } else {
                if (cacheList != null && !cacheList.isEmpty()) {
                    database.save(new ArrayList<>(cacheList));
                }
            }
        }
    }
}
