/*
 * Same delegation as ConcurrentLinkedQueueProxy, for the LinkedList used from API 26. add, remove
 * and isEmpty reach the wrapped list, and poll logs and returns null. Every other inherited
 * LinkedList method works on this object's own empty list.
 */
package com.common.tasks.item.anr;

import java.util.LinkedList;

import app.util3.Logger2;

public class LinkedListProxy<E> extends LinkedList<E> {
    private final static String TAG = "HookQueuedWorkANR";

    private void logD(String msg) {
        Logger2.info(TAG,msg);
    }

    public LinkedList<Runnable> mWorkFinishers;

    public LinkedListProxy(LinkedList<java.lang.Runnable> workFinishers) {
        mWorkFinishers = workFinishers;
    }

    public LinkedListProxy() {
    }

    @Override
    public boolean add(E e) {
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
        logD("LinkedListProxy poll");
        return null;
    }
}
