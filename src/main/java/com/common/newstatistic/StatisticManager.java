/*
 * Collects analytics events as JSON, stores them in a local database and uploads them in batches
 * to a configured server, with each manager owning one save thread and one send thread. Callers
 * hand events to the save worker, which writes each one to the database and then asks the send
 * worker either to upload at once (the stored count reached the configured maximum) or after the
 * flush interval. The send worker reads up to a package-size limit of events, wraps them with
 * device fields, and keeps the payload in a SharedPreferences-backed fail store before posting. A
 * failed request is later re-sent word for word with a retry marker, and rows are deleted only up
 * to the stored last id. Both threads share the database adapter under its monitor, and the three
 * fail stores are process-wide singletons chosen by data source.
 */
package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import deviceinfo.DeviceInfoProvider;
import com.common.newstatistic.utils.HttpRemoteService;
import com.common.newstatistic.utils.RemoteService;
import app.util3.EventTracker;
import app.util3.Logger2;
import sdkutil.PropertyMerger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns two HandlerThreads that are started in the constructor and never quit, so
 * instances should be reused rather than created per event.
 */
public class StatisticManager {

    /**
     * Receives a message describing why the fail store could not be persisted.
     */
    public interface ErrorListener {
        void onError(String message);
    }

    /**
     * Cache keyed by application context, filled only by getInstance(Context); the constructors
     * that take an appId do not register here.
     */
    private static final Map<Context, StatisticManager> instances = new HashMap<>();
    private static final Map<Context, StatisticManager> legacyInstances = new HashMap<Context, StatisticManager>();

    private final Context context;
    private final DeviceInfoProvider deviceInfo;
    private final DatabaseAdapter database;

    private final SaveWorker saveWorker;
    private final SendWorker sendWorker;

    /**
     * The three constructors differ only in which DatabaseAdapter factory they use and whether the
     * workers get an appId; the appId both names the worker threads and selects the data source
     * ("ads", "apm", otherwise "event").
     */
    public StatisticManager(Context context) {
        this.context = context.getApplicationContext();
        StatisticInitializer.init(this.context);
        this.deviceInfo = DeviceInfoProvider.getInstance(this.context);
        this.database = openDefaultDatabase(this.context);
        this.sendWorker = new SendWorker();
        this.saveWorker = new SaveWorker();
    }

    /**
     * Uses the channel database and passes appId to both workers, so payloads and fail stores
     * follow the appId's data source.
     */
    public StatisticManager(Context context, String appId) {
        this.context = context.getApplicationContext();
        StatisticInitializer.init(this.context);

        this.deviceInfo = DeviceInfoProvider.getInstance(this.context);
        this.database = openChannelDatabase(this.context);
        this.sendWorker = new SendWorker(appId);
        this.saveWorker = new SaveWorker(appId);
    }

    /**
     * dataSource is not read; the source database and appId-tagged workers are used instead.
     */
    public StatisticManager(Context context, String appId, String dataSource) {
        this.context = context.getApplicationContext();
        StatisticInitializer.init(this.context);
        this.deviceInfo = DeviceInfoProvider.getInstance(this.context);
        this.database = openSourceDatabase(this.context);
        this.sendWorker = new SendWorker(appId);
        this.saveWorker = new SaveWorker(appId);
    }

    /**
     * The lookup is done with the application context under the map's lock, so any context from
     * one app yields the same manager, and two racing callers cannot each build one.
     */
    public static StatisticManager getInstance(Context context) {
        synchronized (instances) {
            Context appContext = context.getApplicationContext();
            StatisticManager instance;
            if (!instances.containsKey(appContext)) {
                instance = new StatisticManager(appContext);
                instances.put(appContext, instance);
            } else {
                instance = instances.get(appContext);
            }
            return instance;
        }
    }

    public DatabaseAdapter openSourceDatabase(Context context) {
        return DatabaseAdapter.getSourceInstance(context);
    }

    /**
     * Queues the event for the save thread; the database write and any upload scheduling happen
     * there, not on the caller's thread.
     */
    public void saveData(JSONObject info,  String token) {
        saveWorker.saveEvent(info, token);
    }

    /**
     * Triggers an upload for the token after any saves already queued for it have been written.
     */
    public void flushSaved(String token) {
        saveWorker.flushPending(token);
    }

    /**
     * Milliseconds between periodic sends; 60000 when no config exists for the token.
     */
    public int getSendInterval(String token) {
        NDConfig config = getConfig(token);
        if (config == null) {
            return 60000;
        } else {
            return config.getFlushInterval();
        }
    }

    /**
     * Goes through the send thread (message 5), which, in normal mode, passes the event back to
     * saveData; it is not posted directly.
     */
    public void sendData(JSONObject info,  String token) {
        sendWorker.queueRawData(info, token);
    }

    public NDConfig getConfig(String appKey) {
        return NDConfig.getNullableInstance(context, appKey);
    }

    /**
     * Stored-event count that triggers an immediate upload; 20 when no config exists. Example:
     * with no config, the 20th stored event flushes at once while the 19th waits for the interval.
     */
    public int getMaxEventCount(String token) {
        NDConfig config = getConfig(token);
        if (config == null) {
            return 20;
        } else {
            return config.getMaxCacheSize();
        }
    }

    public RemoteService createRemoteService() {
        return new HttpRemoteService();
    }

    /**
     * Posts the single event straight to the server on the send thread (message 4) without storing
     * it, so a failed request loses it.
     */
    public void sendDataNow(JSONObject info, String token) {
        sendWorker.queueEventData(info, token);
    }

    public DatabaseAdapter openChannelDatabase(Context context) {
        return DatabaseAdapter.getChannelInstance(context);
    }

    public DatabaseAdapter openDefaultDatabase(Context context) {
        return DatabaseAdapter.getInstance(context);
    }

    /**
     * Serializes database inserts on its own thread and decides, after each insert, how soon the
     * send worker should upload.
     */
    private class SaveWorker {

        private final Handler handler;
        /**
         * Without a tag the handler's tag stays null, so its log prefix is "[EVENT] ".
         */
        public SaveWorker() {
            HandlerThread thread =
                    new HandlerThread("NData.sdk.saveMessageWorker", 1);
            thread.start();
            this.handler = new SaveHandler(thread.getLooper());
        }

        /**
         * The tag is added to the thread name and stored on the handler, which uses it only to
         * choose the log prefix.
         */
        public SaveWorker(final String tag) {
            String postfix = tag == null ? "" : tag + ".";
            String threadName="NData.sdk.saveMessageWorker" + postfix;
            HandlerThread thread =
                    new HandlerThread(threadName, 1);
            thread.start();
            this.handler = new SaveHandler(thread.getLooper());
            ((SaveHandler)this.handler).tag = tag;
        }
        /**
         * 保存事件的时候
         */
        public void saveEvent(JSONObject info, String token ) {
            // Carries the JSON as a string in the bundle and the token as msg.obj, so the handler
            // can parse a fresh object on its own thread and flushPending can look up pending
            // saves by token.
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = token;

            Bundle dataBundle = new Bundle();
            dataBundle.putString("dataString", info.toString());
            msg.setData(dataBundle);

            if (handler != null){
                handler.sendMessage(msg);
            }
        }
        /***
         * 刷新保存的事件
         */
        public void flushPending(String token) {
            // Handler matches obj by reference, so this sees pending saves only when the same
            // token instance was passed to saveEvent. If saves are still queued, the flush request
            // is queued behind them so those events are already in the database when the upload
            // starts; otherwise it is scheduled right away.
            if (handler.hasMessages(0, token)) {
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = token;
                handler.sendMessage(msg);
            } else {
                sendWorker.scheduleFlush(token);
            }
        }
        /**
         * 数据调度
         */
        private void dispatchSaved(String token, int eventAmount){
            // A failed insert yields -1, which is always below the maximum, so it falls through to
            // a delayed send. Example: with the defaults, a count of 20 flushes now, while 5
            // schedules a send in 60000 ms.
            if(eventAmount >= getMaxEventCount(token)){
                sendWorker.scheduleFlush(token);
            } else{
                sendWorker.scheduleSend(token, getSendInterval(token));
            }
        }

        /**
         * Runs on the save thread; message 0 stores an event, 1 cancels pending sends and clears
         * stored events, and 2 asks the send worker to flush.
         */
        private class SaveHandler extends Handler {

            public SaveHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                // 0: store an event, 1: cancel sends and drop what is stored, 2: schedule a flush
                if (msg.what == 0) {
                    // Any failure in parsing or storing is logged and swallowed, so one bad event
                    // does not stop the thread.
                    try {
                        String token = (String) msg.obj;
                        String dataString = msg.getData().getString("dataString");
                        if (dataString == null) {
                            return;
                        }
                        JSONObject inputInfo = new JSONObject(dataString);
                        int eventAmount = -1;
                        // Locks the shared adapter because the send thread reads and deletes rows
                        // from the same table.
                        synchronized (database) {
                            eventAmount = database.addEvent(inputInfo,
                                     DatabaseAdapter.Table.EVENTS, token);
                        }
                        if (Logger2.debugEnabled) {
                            if (eventAmount < 0) {
                                Logger2.error("NDStatistic.DataHandle",getLogTag()+"Save data to database failed.");
                            } else {
                                Logger2.debug("NDStatistic.DataHandle", getLogTag() +"Data enqueued():\n" + inputInfo.toString(4));
                            }
                        }
                        // Scheduling happens even when the insert failed, so earlier stored events
                        // still get uploaded.
                        dispatchSaved(token, eventAmount);
                    } catch (Exception e) {
                        if (Logger2.debugEnabled) {
                            Logger2.error("NDStatistic.DataHandle", getLogTag() +"handleData error: " + e.getMessage());
                        }
                        e.printStackTrace();
                    }
                } else if(msg.what == 1){
                    // The cancel is placed at the front of the send queue first; then pending
                    // flushes and saves for this token are dropped and the stored rows deleted, so
                    // events queued before this point are not uploaded later.
                    String token = (String) msg.obj;
                    sendWorker.cancelPendingSends(token);
                    synchronized (handler) {
                        handler.removeMessages(2, msg.obj);
                        handler.removeMessages(0, msg.obj);
                    }
                    synchronized (database) {
                        database.removeAllEvents(DatabaseAdapter.Table.EVENTS, token);
                    }
                } else if(msg.what == 2){
                    // Runs only after the save messages queued ahead of it, which is how
                    // flushPending orders its flush.
                    sendWorker.scheduleFlush((String)msg.obj);
                }
            }

           /**
            * Used only for the log prefix; it does not change which database or fail store is
            * used.
            */
           public String tag;
           public String getDataSource() {
                if("ads".equals(tag)){
                    return "ads";
                } else if("apm".equals(tag)){
                    return "apm";
                }
                return "event";
            }
            public String getLogTag(){
                String dataSource = getDataSource();
                if(dataSource.equals("ads")){
                    return "[ADS] ";
                } else if(dataSource.equals("apm")){
                    return "[APM]";
                } else{
                    return "[EVENT] ";
                }
            }
        } // SaveWorker.SaveHandler
    } // SaveWorker


    /**
     * Owns the upload thread; message 0 performs a scheduled batch upload, 1 marks an upload in
     * progress, 2 uploads events stored under the empty token, 3 cancels pending sends, 4 posts
     * one event directly and 5 routes an event to storage.
     */
    private class SendWorker {
        /**
         * Guards the check-then-enqueue steps in scheduleSend and scheduleFlush against the
         * handler's own removal of markers, so at most one send per key is queued.
         */
        private final Object lock = new Object();
        private final RemoteService remoteService;
        private Handler handler;
        /**
         * A snapshot of device properties taken at construction; screen size and model come from
         * here, while network type is read fresh on each send.
         */
        private final JSONObject commonProps;
        private Map<String, Boolean> pendingTokens = new HashMap<String, Boolean>();

        /**
         * The tag becomes appId, which decides the payload's _data_source, the fail store and the
         * log prefix.
         */
        public SendWorker(final String tag) {
            appId = tag;
            String postfix = tag == null ? "" : tag + ".";
            HandlerThread thread = new HandlerThread(
                    "NData.sdk.sendMessageWorker" + postfix, 1);
            thread.start();
            this.handler = new SendHandler(thread.getLooper());
            this.remoteService = createRemoteService();
            this.commonProps = new JSONObject(deviceInfo.getDeviceProperties());
        }

        public SendWorker() {
            HandlerThread thread = new HandlerThread(
                    "NData.sdk.sendMessageWorker", 1);
            thread.start();
            this.handler = new SendHandler(thread.getLooper());
            this.remoteService = createRemoteService();
            this.commonProps = new JSONObject(deviceInfo.getDeviceProperties());
        }
        /**
         * 判断是否发送数据到服务端（调度）
         */
        public void scheduleSend(String appKey, long delay) {
            // Skips when a send is already queued (0) or in progress (1), so repeated calls after
            // each save do not stack delayed sends. A queued send keeps its original delay, since
            // the new delay is ignored.
            synchronized (lock) {
                if (handler != null && !handler.hasMessages(0, appKey)
                        && !handler.hasMessages(1, appKey)) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = appKey;
                    try {
                        handler.sendMessageDelayed(msg, delay);
                    } catch (IllegalStateException e) {
                        Logger2.error("NDStatistic.DataHandle", getLogTag() + "The app might be quiting: " + e.getMessage());
                    }
                }
            }
        }

        /**
         * Enqueues an immediate send message (what 0) unless an upload is already running; unlike
         * scheduleSend, it does not skip when a delayed send is already waiting.
         */
        public void scheduleFlush(String appKey) {
            // check state
            synchronized (lock) {
                if (handler != null && !handler.hasMessages(1, appKey)) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = appKey;
                    handler.sendMessage(msg);
                }

            }
        }

        /**
         * Jumps the queue so the cancel runs before any pending send for the key; an empty key is
         * ignored.
         */
        public void cancelPendingSends(String appKey) {
            if (!TextUtils.isEmpty(appKey)) {
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = appKey;
                handler.sendMessageAtFrontOfQueue(msg);
            }
        }

        /**
         * Returns without sending when there is no config, an empty appKey, an inactive config, no
         * network or a disallowed network type; an exception while checking the network is printed
         * and sending goes ahead anyway.
         */
        private void sendToken(String appKey, NDConfig config) {
            if (config == null){
                Logger2.error("NDStatistic.DataHandle", getLogTag()+ "Could found config object for sendToken. Canceling...");
                return;
            }
            if(TextUtils.isEmpty(config.appKey)){
                return;
            }
            if(!config.isActive()){
                return;
            }
            try {
                if (!deviceInfo.isNetworkAvailable()) {
                    return;
                }
                if (!config.isNetworkAllowed(deviceInfo.getNetworkType())){
                    return;
                }
            }   catch (Exception e) {
                e.printStackTrace();
            }
            // Loops batch by batch: each pass deletes the rows it sent and gets the remaining
            // count, and a failed request leaves the count at 0 so the loop ends and the next
            // scheduled send retries.
            int dataAmount;
            do {
                dataAmount = 0;
                // Read on every pass, so a change to the package size takes effect mid-drain.
                int maxSize = StatisticConfigHolder.getInstance().getMaxPackageSize();
                if (Logger2.debugEnabled) {
                    Logger2.debug("NDStatistic.DataHandle", String.format(Locale.CHINA,getLogTag()+"PKG MAX SIZE == "+maxSize));
                }
                String[] eventsData = null;
                synchronized (database) {
                    eventsData = database.readEvents(DatabaseAdapter.Table.EVENTS, appKey, maxSize);
                }
                // A null result is treated as nothing to send.
                if (eventsData == null) {
                    return;
                }
                // readEvents returns the highest row id in the batch and the batch as a JSON array
                // string.
                String lastId = eventsData[0];
                String rawMessage = eventsData[1];
                // A dbId stored for this token means an earlier request was not confirmed, so this
                // pass re-sends that exact payload instead of the freshly read batch. A record of
                // another token gives way to this batch; that token's rows stay stored for its own
                // next send.
                String  failedLastId = TextUtils.equals(appKey, getFailStore(context).token) ? getFailStore(context).dbId : null;
                boolean isFirstSend = failedLastId == null;
                if (isFirstSend) {
                    getFailStore(context).dbId = lastId;
                    getFailStore(context).token = appKey;
                    if (Logger2.debugEnabled) {
                        Logger2.debug("NDStatistic.DataHandle", String.format(Locale.CHINA,getLogTag()+"Update Local Request Local DB_LAST_ID Flag == "+lastId));
                    }
                } else {
                    if (Logger2.debugEnabled) {
                        Logger2.debug("NDStatistic.DataHandle", String.format(Locale.CHINA,getLogTag()+"Get Last Fail Request DB_LAST_ID == "+failedLastId));
                    }
                }
                // Sent events are deleted after a response, invalid JSON, a malformed URL or an unexpected error while
                // sending; network failures keep them for a retry
                boolean deleteEvents = false;
                try {
                    JSONObject postData = null;
                    // Builds a new payload and records dbId, uuid and payload in the fail store
                    // before the request, so a crash or network error leaves enough to repeat the
                    // same request with the same _uuid.
                    if(isFirstSend){
                        JSONArray dataArr;
                        try {
                            dataArr = new JSONArray(rawMessage);
                        } catch (JSONException e) {
                            Logger2.error("NDStatistic.DataHandle", getLogTag()+ "The filter data is invalid: " + rawMessage);
                            throw e;
                        }

                        postData = new JSONObject();

                        try {
                            postData.put("data", dataArr);
                            addCommonFields(postData);
                            String uuid = java.util.UUID.randomUUID().toString();
                            postData.put("_uuid", uuid);
                            // Serial is flipped after each batch is deleted, so consecutive
                            // batches alternate between "0" and "1".
                            postData.put("serial", getFailStore(context).serial);
                            postData.put("_data_source", getDataSource());

                            getFailStore(context).uuid = uuid;
                            if (Logger2.debugEnabled) {
                                Logger2.debug("NDStatistic.DataHandle", String.format(Locale.CHINA,getLogTag()+"Update Local Request Local UUID == "+uuid));
                            }
                            // Extra properties are merged last, after the standard fields are set.
                            JSONObject extraProperties = StatisticConfigHolder.getInstance().getExtraProperties();
                            if (extraProperties != null) {
                                PropertyMerger.merge(extraProperties, postData);
                            }
                        } catch (JSONException e) {
                            if (Logger2.debugEnabled) {
                                Logger2.error("NDStatistic.DataHandle", getLogTag() + "Invalid data: " + postData.toString());
                            }
                            throw e;
                        }
                        getFailStore(context).postData = postData.toString();
                        if (Logger2.debugEnabled) {
                            Logger2.debug("NDStatistic.DataHandle", String.format(Locale.CHINA,getLogTag()+"Update Local Request Post Data"));
                        }
                        // Persistence needs all three values non-empty and the uuid present in the
                        // payload; otherwise the failure is reported as a "SaveFail" event and the
                        // request still goes out, held only in memory.
                        getFailStore(context).saveIfValid(new ErrorListener() {
                            @Override
                            public void onError(String message) {
                                JSONObject properties = new JSONObject();
                                try {
                                    properties.put("errorMsg",message);
                                    EventTracker.track("SaveFail",properties);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        String lastUuid = getFailStore(context).uuid;
                        String lastPostData = getFailStore(context).postData;
                        if (Logger2.debugEnabled) {
                            Logger2.debug("NDStatistic.DataHandle", String.format(Locale.CHINA,getLogTag()+"Get Last Fail Request Local UUID == "+lastUuid));
                        }
                        // The stored string is sent again with only "retry" added, so _uuid,
                        // serial and data match the first attempt.
                        postData = new JSONObject(lastPostData);
                        postData.put("retry",1);
                        if (Logger2.debugEnabled) {
                            Logger2.debug("NDStatistic.DataHandle", getLogTag()+"Before send to Server. Get last Fail Post, upload message:\n" + postData.toString(4));
                        }
                    }

                    // Decided before stripFields, because stripping removes the "_data_ver" marker
                    // this check reads.
                    boolean sendToTrackServer = needsVersionCheck(postData);
                    stripFields(postData, config.isDataCollectionEnabled());
                    String message = postData.toString();
                    // Set just before the request, so a RuntimeException from the request or
                    // response parsing still deletes the batch in finally; the network exceptions
                    // below reset it.
                    deleteEvents = true;
                    String response = this.remoteService.send(
                            config.getServerUrl(), message,
                            sendToTrackServer, config.getSslSocketFactory(), getDataSource());
                    // A reply that is not JSON or lacks "code" throws JSONException, which also
                    // deletes the batch; the code value is only logged.
                    JSONObject ret = new JSONObject(response);
                    String code = ret.getString("code");
                    if (Logger2.debugEnabled) {
                        Logger2.debug("NDStatistic.DataHandle",
                                getLogTag()+"ret code: " + code + ", upload message:\n" + postData.toString(4));
                    }
                } catch (final JSONException e) {
                    final String msg = "Cannot post message due to JSONException, the data will be deleted";
                    if (!TextUtils.isEmpty(msg) && Logger2.debugEnabled) {
                        Logger2.warn("NDStatistic.DataHandle", getLogTag()+msg);
                    }
                    deleteEvents = true;
                } catch (final MalformedURLException e) {
                    String  msg = "Cannot interpret " + config.getServerUrl() + " as a URL. The data will be deleted.";
                    if (!TextUtils.isEmpty(msg) && Logger2.debugEnabled) {
                        Logger2.warn("NDStatistic.DataHandle", getLogTag()+msg);
                    }
                } catch (final RemoteService.ServiceUnavailableException e) {
                    // Network failures keep both the rows and the fail store, so the next attempt
                    // takes the retry branch.
                    deleteEvents = false;
                    String msg = "Cannot post message to " + config.getServerUrl();
                    if (!TextUtils.isEmpty(msg) && Logger2.debugEnabled) {
                        Logger2.warn("NDStatistic.DataHandle", getLogTag()+msg);
                    }
                } catch (final IOException e) {
                    deleteEvents = false;
                    String msg = "Cannot post message to server,because \u3010 " + e.getMessage()+"\u3011";
                    if (!TextUtils.isEmpty(msg) && Logger2.debugEnabled) {
                        Logger2.warn("NDStatistic.DataHandle", getLogTag()+msg);
                    }
                } finally {
                    // After deletion the fail store is emptied and its serial flipped, so the
                    // following pass builds a new request.
                    if (deleteEvents) {
                        // On a retry the ids read this pass are ignored and deletion stops at the
                        // id saved with the failed payload, which matches the rows actually sent.
                        if (!isFirstSend) {
                            lastId = failedLastId;
                            if (Logger2.debugEnabled) {
                                Logger2.debug("NDStatistic.DataHandle", String.format(Locale.CHINA,getLogTag()+"Request Success\uff0cEmpty DB Use Last Fail Request DBID == "+lastId));
                            }
                        }
                        synchronized (database) {
                            dataAmount = database.removeEvents(lastId, DatabaseAdapter.Table.EVENTS, appKey);
                        }
                        clearFailStores();
                        if (Logger2.debugEnabled) {
                            Logger2.debug("NDStatistic.DataHandle", String.format(Locale.CHINA,getLogTag()+"Events flushed. [left = %d]", dataAmount));
                        }
                    }
                }
            } while (dataAmount > 0);
        }
        /**
         * 判断是否发送数据到服务端（调度）
         */
        private class SendHandler extends Handler {

            /**
             * Every message first needs a config for msg.obj; without one it is dropped, including
             * event payloads in messages 4 and 5.
             */
            public SendHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                String appKey = (String) msg.obj;
                NDConfig config = getConfig(appKey);

                if (config == null){
                    Logger2.error("NDStatistic.DataHandle", getLogTag()+ "Could found config object for token. Canceling...");
                    return;
                }
                switch (msg.what) {
                    // send the stored events, then schedule the next send
                    case 0:
                        // Marks the key as in progress with message 1 and drops other queued
                        // sends, so scheduleSend and scheduleFlush calls from other threads do
                        // nothing while this upload runs.
                        synchronized (lock) {
                            Message dataMsg = Message.obtain();
                            dataMsg.what = 1;
                            dataMsg.obj = appKey;
                            handler.sendMessage(dataMsg);
                            removeMessages(0, appKey);
                        }
                        // Unexpected runtime errors are logged so the periodic reschedule below
                        // still happens.
                        try {
                            sendPendingFor(config);
                        } catch (RuntimeException e) {
                            Logger2.error("NDStatistic.DataHandle", getLogTag()+ "Send data to server failed due to unexpected exception: " + e.getMessage());
                            e.printStackTrace();
                        }
                        // Clearing the marker and rescheduling under the lock keeps sending
                        // periodic for as long as a config exists: each finished send queues the
                        // next one after the send interval.
                        synchronized (lock) {
                            removeMessages(1, appKey);
                            scheduleSend(appKey, getSendInterval(appKey));
                        }
                        break;
                    // send events stored without a token
                    case 2:
                        // Sends rows stored under the empty token, using the given config for its
                        // server and settings.
                        try {
                            sendForToken("", config);
                        } catch (RuntimeException e) {
                            Logger2.error("NDStatistic.DataHandle", getLogTag()+ "Send old data failed due to unexpected exception: " + e.getMessage());
                            e.printStackTrace();
                        }
                        break;
                    // cancel pending sends
                    case 3:
                        synchronized (lock) {
                            removeMessages(0, appKey);
                        }
                        break;
                    // Events from sendData land here; saveIfNormalMode stores them only when the
                    // config is in normal mode.
                    case 5:
                        try {
                            String dataString = msg.getData().getString("dataString");
                            if (dataString == null) {
                                return;
                            }
                            JSONObject data = new JSONObject(dataString);
                            saveIfNormalMode(config, data);
                        } catch (Exception e) {
                            Logger2.warn("NDStatistic.DataHandle", getLogTag()+"Exception occurred when sending message to Server: " + e.getMessage());
                            // On failure a config can ask for a rethrow on the send thread;
                            // otherwise, unless it is debug-only, the event is parsed again and
                            // handed to saveData.
                            if(config.shouldThrowOnError()){
                                throw new NDDebugException(e);
                            } else if(!config.isDebugOnly()){
                                String dataString = msg.getData().getString("dataString");
                                if (dataString == null) {
                                    return;
                                }
                                JSONObject data = null;
                                try {
                                    data = new JSONObject(dataString);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                saveData(data, appKey);
                            }
                         }
                        break;
                    // Events from sendDataNow are posted at once; a failure is only logged and the
                    // event is not kept.
                    case 4:
                        try {
                            String dataString = msg.getData().getString("dataString");
                            if (dataString == null) {
                                return;
                            }
                            JSONObject data = new JSONObject(dataString);
                            uploadEvent(config, data);
                        } catch (Exception e) {
                            Logger2.warn("NDStatistic.DataHandle", getLogTag()+"Exception occurred when sending message to Server: " + e.getMessage());
                        }break;
                }
            }
        }
        public void sendForToken(String token, NDConfig config) {
            // Workers of one data source share its fail store, so their sends take turns on it.
            synchronized (getFailStore(context)) {
                sendToken(token, config);
            }
        }


        /**
         * Despite the declared exceptions, this only stores the event through saveData when the
         * config is in normal mode and otherwise drops it.
         */
        private void saveIfNormalMode(NDConfig config, JSONObject event ) throws IOException, RemoteService.ServiceUnavailableException, JSONException {
            if(config.isNormalMode()){
                saveData(event, config.appKey);
            }
        }
        /**
         * Wraps one event as a one-element "data" array with the common fields; no fail store,
         * uuid or serial is used, and the data source is always "event".
         */
        private void uploadEvent(NDConfig config, JSONObject event ) throws IOException, RemoteService.ServiceUnavailableException, JSONException {
            if(TextUtils.isEmpty(config.appKey)){
                return;
            }
            JSONArray dataArr = new JSONArray();
            dataArr.put(event);
            JSONObject postData = new JSONObject();
            postData.put("data", dataArr);
            addCommonFields(postData);
            String message = postData.toString();
            String response = this.remoteService.send(
                    config.getServerUrl(), message,
                    false, config.getSslSocketFactory(), "event");
            JSONObject ret = new JSONObject(response);
            String code = ret.getString("code");
            if (Logger2.debugEnabled) {
                Logger2.debug("NDStatistic.DataHandle",
                        getLogTag()+"ret code: " + code + ", upload message:\n" + postData.toString(4));
            }
        }

        private void sendPendingFor(NDConfig config){
            sendForToken(config.appKey, config);
        }

        /**
         * Resets the in-memory and persisted retry state and flips the serial, in that order, once
         * a batch is deleted.
         */
        private void clearFailStores(){
            getFailStore(context).clear();
            getFailStore(context).toggleSerial();
        }

        /**
         * A missing key in the device property snapshot throws JSONException from get, which the
         * callers treat like invalid data.
         */
        public void addCommonFields(JSONObject postData) throws JSONException {
            postData.put("_scr_width",this.commonProps.get("_scr_width"));
            postData.put("_scr_height",this.commonProps.get("_scr_height"));
            postData.put("_dev_model",this.commonProps.get("_dev_model"));
            postData.put("_dev_type",1);
            postData.put("_os_type",1);
            postData.put("_network_type", deviceInfo.getNetworkType());
        }

        /**
         * Serializes the JSON to a string so the send thread parses its own copy; null is ignored.
         */
        public void queueEventData(JSONObject event, String appKey){
            if (event == null) {
                return;
            }
            // pack the message and send it to the worker thread
            Message postMessage = Message.obtain();
            postMessage.what = 4;
            postMessage.obj = appKey;

            Bundle dataBundle = new Bundle();
            dataBundle.putString("dataString", event.toString());
            postMessage.setData(dataBundle);
            handler.sendMessage(postMessage);
        }

        /**
         * Same packing as queueEventData but as message 5, which routes the event into storage
         * instead of posting it.
         */
        public void queueRawData(JSONObject event,String appKey) {
            if(event == null){
                return;
            }
            Message msg = Message.obtain();
            msg.what = 5;
            msg.obj = appKey;

            Bundle dataBundle = new Bundle();
            dataBundle.putString("dataString", event.toString());
            msg.setData(dataBundle);

            handler.sendMessage(msg);
        }
        /**
         * Returns false only for the "event" source when the first event lacks "_data_ver"; ads
         * and apm sources, an empty array or a parse error all return true.
         */
        private boolean needsVersionCheck(JSONObject postData) {
            if(getDataSource().equals("event")){
                try {
                    JSONArray data = postData.getJSONArray("data");
                    if (data != null && data.length() > 0) {
                        JSONObject event = (JSONObject) data.get(0);
                        if (!event.has("_data_ver")) {
                            return false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        /**
         * Removes "_data_ver" from every event and, when collection is enabled, drops an event's
         * "_app_ver" property when it equals the top-level one. A missing "properties" object or
         * top-level "_app_ver" ends the loop through the catch, leaving later events unstripped.
         */
        private void stripFields(JSONObject postData, boolean dataCollectionEnabled) {
                try {
                    JSONArray data = postData.getJSONArray("data");
                    if (data != null && data.length() > 0) {
                        for (int x = 0; x < data.length(); x++) {
                            JSONObject event = (JSONObject) data.get(x);

                            if(event.has("_data_ver")){
                                event.remove("_data_ver");
                            }
                            if(dataCollectionEnabled){
                                JSONObject properties = event.getJSONObject("properties");
                                if(properties.has("_app_ver") && ((String)properties.get("_app_ver")).equals(postData.getString("_app_ver"))){
                                    properties.remove("_app_ver");
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
        /**
         * Picks the process-wide fail store for this worker's data source, so workers with the
         * same source share one retry record.
         */
        public RequestFailStore getFailStore(Context ctx){
            if(getDataSource().equals("ads")){
                return AdsRequestFailStore.getAdsInstance(ctx);
            } else if(getDataSource().equals("apm")){
                return ApmRequestFailStore.getApmInstance(ctx);
            } else {
                return RequestFailStore.getInstance(ctx);
            }
        }
        /**
         * Only "ads" and "apm" are recognised; null or any other appId maps to "event".
         */
        public String getDataSource() {
            if("ads".equals(appId)){
                return "ads";
            } else if("apm".equals(appId)){
                return "apm";
            }
            return "event";
        }
        public String appId;
        public String getLogTag(){
               String dataSource = getDataSource();
            if(dataSource.equals("ads")){
                return "[ADS] ";
            } else if(dataSource.equals("apm")){
                return "[APM]";
            } else{
                return "[EVENT] ";
            }
        }
    } // NDStatistic.SendWorker

    /**
     * Keeps ads retry state in its own preferences file; its static instance hides the base class
     * one, so each source has a separate singleton.
     */
    public static class AdsRequestFailStore extends RequestFailStore{
        private static volatile AdsRequestFailStore instance;

        private AdsRequestFailStore() {
        }

        /**
         * Double-checked creation on a volatile field; the context from the first call is kept and
         * later contexts are ignored.
         */
        public static AdsRequestFailStore getAdsInstance(Context ctx){
            if(instance == null){
                synchronized(AdsRequestFailStore.class){
                    if(instance == null){
                 instance = new AdsRequestFailStore();
                        instance.context = ctx;
                        instance.load();
                    }
                }
            }
            return instance;
        }
        @Override
        public String getPrefsName() {
            return "NSStatistics_DataHandler_Ads_RequestFail";
        }
    }

    /**
     * Same as the ads store, but for the "apm" source with its own preferences file.
     */
    public static class ApmRequestFailStore extends RequestFailStore{
        private static volatile ApmRequestFailStore instance;

        private ApmRequestFailStore() {
        }

        public static ApmRequestFailStore getApmInstance(Context ctx){
            if(instance == null){
                synchronized(ApmRequestFailStore.class){
                    if(instance == null){
                        instance = new ApmRequestFailStore();
                        instance.context = ctx;
                        instance.load();
                    }
                }
            }
            return instance;
        }

        @Override
        public String getPrefsName() {
            return "NSStatistics_DataHandler_Apm_RequestFail";
        }
    }



    /**
     * Holds the one unconfirmed request per source (last row id, token, uuid, payload) plus a
     * serial, mirrored in SharedPreferences so a retry survives a restart.
     */
    public static class RequestFailStore {
        private static volatile RequestFailStore instance;

        private RequestFailStore() {
        }

        /**
         * Loads persisted state once at creation; afterwards the fields in memory are the
         * reference and are written back only by saveIfValid, toggleSerial and clear.
         */
        public static RequestFailStore getInstance(Context ctx){
            if(instance == null){
                synchronized(RequestFailStore.class){
                    if(instance == null){
                        instance = new RequestFailStore();
                        instance.context = ctx;
                        instance.load();
                    }
                }
            }
            return instance;
        }
        /**
         * Opens the preferences lazily using getPrefsName(), which subclasses override to select
         * their own file.
         */
        private void writePref(String key, String value){
            if(prefs == null){
                prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
            }
            prefs.edit().putString(key, value).apply();
        }
        private String readPref(String key){
            if(prefs == null){
                prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
            }
            return prefs.getString(key, null);
        }
        /**
         * Treats any value other than "1" as "0", so it always produces "0" or "1", and persists
         * the result.
         */
        public  void toggleSerial(){
            if(serial.equals("1")){
                serial = "0";
            }else{
                serial = "1";
            }
            writePref("NDRequestLocalSerialKey", serial);
        }

        /**
         * The record is stored as dbId, uuid, payload and token joined by "###Separator###"; it is
         * loaded only when there are at least three parts and the first three are non-empty, so a
         * partial record leaves the fields null and the next send starts fresh. Without a fourth
         * part the token is empty.
         */
        public  void load(){
            String storedRecord = readPref("NDRequestFailDataKey");
            if(!TextUtils.isEmpty(storedRecord)) {

                String[] data = storedRecord.split("###Separator###");
                if (data.length >= 3) {

                    String dbId = data[0];
                    String uuid = data[1];
                    String postData = data[2];
                    if (!TextUtils.isEmpty(dbId) && !TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(postData)) {
                        this.dbId = dbId;
                        this.uuid = uuid;
                        this.postData = postData;
                        this.token = data.length >= 4 ? data[3] : "";
                    }
                }
            }
            // Defaults to "0" when nothing was stored.
            String serial = readPref("NDRequestLocalSerialKey");
                if(!TextUtils.isEmpty(serial)){
                    this.serial = serial;
                }else{
                    this.serial = "0";
                }
        }
        /**
         * Persists only a complete record whose payload contains its uuid; each failure is
         * reported through the listener and nothing is written.
         */
        public void saveIfValid(ErrorListener errorListener){
            if(TextUtils.isEmpty(this.dbId) || TextUtils.isEmpty(this.uuid) || TextUtils.isEmpty(this.postData)){
                if(errorListener != null){
                    errorListener.onError("="+dbId+"="+uuid);
                }
            } else {
                if (this.postData.contains(this.uuid)) {
                    this.writePref("NDRequestFailDataKey", this.dbId + "###Separator###" + this.uuid + "###Separator###" + this.postData + "###Separator###" + this.token);
                } else{
                    if(errorListener != null){
                        errorListener.onError("UUID NOT CONTAIN IN POSTDATA");
                    }
                }
            }
        }

        /**
         * Writing null for a SharedPreferences string removes that key, so the next load finds no
         * pending request.
         */
        public void  clear(){
            this.dbId = null;
            this.uuid = null;
            this.postData = null;
            this.token = null;
            this.writePref("NDRequestFailDataKey", null);
        }
        public  Context context;
        public  String  dbId;
        /**
         * The token whose rows and server the stored request belongs to.
         */
        public  String  token;
        public  String  uuid;
        /**
         * Holds "0" or "1" once load has run; the toggle relies on it being non-null.
         */
        public  String  serial;
        public  String  postData;

        public String   getPrefsName(){
           return "NSStatistics_DataHandler_RequestFail";
        }

        public  SharedPreferences  prefs;
    }
}
