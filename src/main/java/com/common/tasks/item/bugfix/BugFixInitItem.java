/*
 * Startup item that runs the WebView data-directory fix and then the toast bad-token hook, in that
 * order.
 */
package com.common.tasks.item.bugfix;

import app.init.InitItem;

import config.AppConfig;

/**
 * WebViewDir处理
 */
public class BugFixInitItem extends InitItem {
    @Override
    public void run() {
        AndroidPieWebViewFix.handleWebViewDir(AppConfig.getContext());
        ToastBadTokenFix.fixBadToken();
    }
}
