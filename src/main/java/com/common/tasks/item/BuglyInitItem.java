/*
 * Initialises ReportUtils with the Application, then reports an app_foreground_apm event with no
 * extra data.
 */
package com.common.tasks.item;

import app.init.InitItem;

import statistics.ReportUtils;

import config.AppConfig;

/*
  buglyReport初始化
 */
public class BuglyInitItem extends InitItem {

    @Override
    public void run() {
        ReportUtils.init(AppConfig.getApplication());
        // Reported only after init, so ReportUtils is set up when the event is sent.
        ReportUtils.report("app_foreground_apm", null);
    }
}
