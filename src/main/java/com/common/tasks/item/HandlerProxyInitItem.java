/*
 * Hooks the system Handler through ProxyHandlerFix.hookSystemHandler. It runs as a deferred async
 * item, and all its work lies in that call.
 */
package com.common.tasks.item;

import app.init.InitItem;

import com.common.tasks.item.bugfix.ProxyHandlerFix;

public class HandlerProxyInitItem extends InitItem {

    @Override
    public void run() {
        // Hook系统Handler
        ProxyHandlerFix.hookSystemHandler();
    }
}
