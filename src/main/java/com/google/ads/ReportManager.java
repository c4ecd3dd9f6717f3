/*
 * Reports the events of the ads that AdMob mediation loads through the app's own adapters
 * (request, success, error, show, click, close) to the AdMob ads log, each with its ad unit id and
 * the AdMob union id. postShowTimeOut, sent just before a full-screen ad is asked to show, reports a
 * show timeout when no show of that unit is reported within SHOW_OUT_TIME.
 */
package com.google.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import app.ads.AdLog;

public class ReportManager {
    static final int SHOW_OUT_TIME = 10 * 1000;
    private static final ReportManager instance = new ReportManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The show-timeout check waiting for each ad unit. */
    private final Map<String, Runnable> showTimeOuts = new HashMap<>();

    public static ReportManager getInstance() {
        return instance;
    }

    private void report(String event, String adId, String unionId) {
        AdLog.LogDByAdMobDebug("report " + event + " adId:" + adId + " unionId:" + unionId);
    }

    public void reportRequestAd(String adId, String unionId) {
        report("request", adId, unionId);
    }

    public void reportRequestAdScucess(String adId, String unionId) {
        report("request success", adId, unionId);
    }

    public void reportRequestAdError(String adId, int code, String msg, String unionId) {
        report("request error " + code + " " + msg, adId, unionId);
    }

    public synchronized void reportShowAd(String adId, String creativeId, String unionId) {
        Runnable timeOut = showTimeOuts.remove(adId);
        if (timeOut != null) handler.removeCallbacks(timeOut);
        report("show", adId, unionId);
    }

    public void reportClickAd(String adId, String creativeId, String unionId) {
        report("click", adId, unionId);
    }

    public void reportCloseAd(String adId, String unionId) {
        report("close", adId, unionId);
    }

    public synchronized void postShowTimeOut(String adId, String unionId) {
        Runnable old = showTimeOuts.remove(adId);
        if (old != null) handler.removeCallbacks(old);
        Runnable timeOut = () -> {
            synchronized (this) {
                showTimeOuts.remove(adId);
            }
            report("show timeout", adId, unionId);
        };
        showTimeOuts.put(adId, timeOut);
        handler.postDelayed(timeOut, SHOW_OUT_TIME);
    }
}
