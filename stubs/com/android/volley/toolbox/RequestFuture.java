/* Stand-in for Volley's RequestFuture (the modified Volley no registry serves): a listener whose
 * get() waits for the reply; an error comes out as ExecutionException. */
package com.android.volley.toolbox;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RequestFuture<T> implements Future<T>, Response.Listener<T>, Response.ErrorListener {
    private boolean done;
    private T result;
    private VolleyError error;

    public static <E> RequestFuture<E> newFuture() {
        return new RequestFuture<>();
    }

    private RequestFuture() {
    }

    @Override
    public synchronized void onResponse(T response) {
        done = true;
        result = response;
        notifyAll();
    }

    @Override
    public synchronized void onErrorResponse(VolleyError volleyError) {
        done = true;
        error = volleyError;
        notifyAll();
    }

    @Override
    public synchronized T get() throws InterruptedException, ExecutionException {
        while (!done) {
            wait();
        }
        return outcome();
    }

    @Override
    public synchronized T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        long deadline = System.currentTimeMillis() + unit.toMillis(timeout);
        while (!done) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                throw new TimeoutException();
            }
            wait(left);
        }
        return outcome();
    }

    private T outcome() throws ExecutionException {
        if (error != null) {
            throw new ExecutionException(error);
        }
        return result;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Always false and cancels nothing, as isCancelled is always false; Volley's future
        // cancels its attached request and returns true while the reply is still pending.
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public synchronized boolean isDone() {
        return done;
    }
}
