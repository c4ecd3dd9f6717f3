/*
 * Starts the TaskExecutor work manager with the app context and id "0". Its callback sends the
 * manager's log lines to Logger2 and records its thread reports as analytics events.
 */
package com.common.tasks.item;

import app.init.InitItem;

import statistics.Analytics;

import java.util.HashMap;

import app.util3.Logger2;

import work.TaskExecutor;

import callback.WorkThreadCallback;

import config.AppConfig;

public class CMWorkManagerInitItem extends InitItem {

    @Override
    public void run() {
        TaskExecutor.startWorkManager(AppConfig.getContext(), "0", new WorkThreadCallback() {
            @Override
            public void printLog(String tag, String msg) {
                Logger2.log(tag, msg);
            }

            @Override
            public void upload(HashMap<String, Object> hashMap) {
                // Each map the work manager uploads becomes one cmwm_thread_info event.
                Analytics.recordMapEvent("cmwm_thread_info", hashMap);
            }
        });
    }
}
