/*
 * A ConcurrentLinkedQueue whose own storage stays empty. add, remove and isEmpty go to the wrapped
 * finisher queue, while poll logs and always returns null, so a caller that drains by poll gets
 * nothing and the finishers stay queued.
 */
package com.common.tasks.item.anr;

import java.util.concurrent.ConcurrentLinkedQueue;

import app.util3.Logger2;

public class ConcurrentLinkedQueueProxy<E> extends ConcurrentLinkedQueue<E> {

    private final static String TAG = "HookQueuedWorkANR";

    private void logD(String msg) {
        Logger2.info(TAG,msg);
    }

    public ConcurrentLinkedQueue<java.lang.Runnable> mWorkFinishers;

    public ConcurrentLinkedQueueProxy(ConcurrentLinkedQueue<java.lang.Runnable> workFinishers) {
        mWorkFinishers = workFinishers;
    }

    public ConcurrentLinkedQueueProxy() {
    }

    @Override
    public boolean add(E e) {
        // Elements are cast to Runnable; anything else throws ClassCastException.
        return mWorkFinishers.add((Runnable) e);
    }

    @Override
    public boolean isEmpty() {
        return mWorkFinishers.isEmpty();
    }

    @Override
    public boolean remove(Object o) {
        return mWorkFinishers.remove(o);
    }

    @Override
    public E poll() {
        logD("ConcurrentLinkedQueueProxy poll");
        return null;
    }
}
