/*
 * Base for the per-network SDK init managers. initSDK starts at most one initialization at a time
 * and queues listeners while it is in flight. Subclasses override initPlatforSDK to start their
 * SDK and must finish by calling OnInitSuccess or OnInitFaile, which notify and clear the queue.
 * After a success, later callers get the stored result immediately.
 */
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import app.ads.AgeGate;
import app.ads.AdLog;
import app.ads.InitLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkInitManager {

    public String TAG = "AppBaseInitManager";

    public boolean init = false;

    public boolean isRequesting = false;

    /**
     * Filled by setAppid from the id passed to initSDK.
     */
    public String FIRSTID = "";
    public String SECONDID = "";

    private Object initResult;

    public List<InitListener> listenerList = new CopyOnWriteArrayList<>();

    public String initErrorMsg = "";


    /**
     * "a,b" sets FIRSTID "a" and SECONDID "b". "a" sets only FIRSTID and leaves SECONDID
     * unchanged. An empty id changes neither.
     */
    private void setAppid(String appId) {
        if (TextUtils.isEmpty(appId))
            return;

        if (appId.contains(",")) {
            String[] ids = appId.split(",");
            FIRSTID = ids[0];
            if (ids.length > 1) {
                SECONDID = ids[1];
            }
        } else {
            FIRSTID = appId;
        }
    }

    public void OnInitFaile(Object error) {
        // Both flags are reset, so the next initSDK call starts a fresh attempt instead of
        // queueing.
        init = false;
        isRequesting = false;
        for (InitListener l : listenerList) {
            if (l != null) {
                l.onInitFail(error);
            }
        }
        listenerList.clear();
        InitLogger.getInstance().addInitSDKInfo(TAG, "fail");
    }

    public void OnInitSuccess(Object result) {
        // Privacy state is updated before any listener runs, so their ad calls see it.
        if (AgeGate.canReturnAge()) {
            updatePrivacyStates();
        }
        // Kept so that initSDK can hand the same object to callers that arrive after success.
        initResult = result;
        init = true;
        isRequesting = false;
        for (InitListener l : listenerList) {
            if (l != null) {
                l.onInitSucceed(result);
            }
        }
        listenerList.clear();
        InitLogger.getInstance().addInitSDKInfo(TAG, "success");
    }

    /**
     * A null listener is allowed. It triggers or joins initialization without being notified.
     */
    public void initSDK(Context ctx, String id, InitListener l) {
        if (init) {
            if (l != null) {
                l.onInitSucceed(initResult);
            }
            return;
        }

        // While a request is in flight, further listeners are queued until it finishes
        if (!isRequesting) {
            isRequesting = true;
            if (l != null) {
                listenerList.add(l);
            }
            // The ids are stored before initPlatforSDK runs, so a subclass can read FIRSTID and
            // SECONDID while starting its SDK.
            setAppid(id);
            initPlatforSDK(ctx);
            InitLogger.getInstance().addInitSDKInfo(TAG, "init");
        } else {
            if (l != null) {
                listenerList.add(l);
            }
        }
    }

    public boolean isInit() {
        return init;
    }

    public void initPlatforSDK(Context ctx) {
    }

    public void log(String msg) {
        AdLog.LogDByDebug(TAG + "---" + msg);
    }


    public void updatePrivacyStates() {
    }

    public interface InitListener {
        public void onInitSucceed(Object result);

        public void onInitFail(Object error);
    }
}
