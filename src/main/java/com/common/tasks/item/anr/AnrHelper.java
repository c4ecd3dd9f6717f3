/*
 * Swaps the static finisher list of android.app.QueuedWork, through reflection, for a proxy whose
 * add, remove and isEmpty reach the original list while poll always yields null. Below API 26 the
 * field is sPendingWorkFinishers, a ConcurrentLinkedQueue, and from 26 on it is sFinishers, a
 * LinkedList. Any exception is printed and swallowed and leaves the field unchanged, including a
 * class cast when the field has another type.
 */
package com.common.tasks.item.anr;

import android.os.Build;

import com.common.common.utils.ReflectUtils;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.util3.Logger2;

public class AnrHelper {
    /**
     * 将 QueuedWork 的 finisher 队列替换为代理队列，代理队列的 poll 始终返回 null
     */
    public static void tryHookQueuedWorkFinishers() {
        try {
            Logger2.info("HookQueuedWorkANR","hook start");
            // Synchronized on the QueuedWork Class object, so two callers of this method cannot
            // both pass the proxy check and wrap the list twice.
            synchronized (Class.forName("android.app.QueuedWork")) {
                ReflectUtils reflectUtils = ReflectUtils.forClass("android.app.QueuedWork");
                Object currentFinishers = reflectUtils.field(Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? "sPendingWorkFinishers" : "sFinishers").get();
                if(currentFinishers instanceof ConcurrentLinkedQueueProxy|| currentFinishers instanceof LinkedListProxy) {
                    // 判断替换掉，就不替换掉了
                    Logger2.info("HookQueuedWorkANR","hook 已安装。");
                    return;
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        ConcurrentLinkedQueue workFinishers = (ConcurrentLinkedQueue) reflectUtils.field("sPendingWorkFinishers").get();
                        reflectUtils.set("sPendingWorkFinishers", new ConcurrentLinkedQueueProxy(workFinishers));
                    } else {
                        LinkedList workFinishers = (LinkedList) reflectUtils.field("sFinishers").get();
                        reflectUtils.set("sFinishers", new LinkedListProxy(workFinishers));
                    }
                }
            }
            Logger2.info("HookQueuedWorkANR","hook finish");
        } catch (Exception error) {
            error.printStackTrace();
        }
    }
}
