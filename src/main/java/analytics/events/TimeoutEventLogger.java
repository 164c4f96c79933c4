/*
 * Makes logging block. logEvent arms a one-count latch, logs through the inner logger and waits on
 * the latch, and onEvent releases it.
 */
package analytics.events;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Logs through the inner logger, then waits until analytics reports an event back (onEvent) or
 * the timeout passes.
 */
public class TimeoutEventLogger implements EventLogger, EventReceiver {
    private final EventLogger inner;
    private final int timeout;
    private final TimeUnit unit;
    private volatile CountDownLatch latch;

    public TimeoutEventLogger(EventLogger inner, int timeout, TimeUnit unit) {
        this.inner = inner;
        this.timeout = timeout;
        this.unit = unit;
    }

    @Override
    public synchronized void logEvent(String name, Bundle params) {
        // Armed before the inner call, so an event reported back during that call still releases
        // the wait.
        latch = new CountDownLatch(1);
        inner.logEvent(name, params);
        try {
            latch.await(timeout, unit);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        latch = null;
    }

    @Override
    public void onEvent(String name, Bundle params) {
        // Read once into a local, so logEvent clearing the field cannot make it null between the
        // check and countDown.
        CountDownLatch waiting = latch;
        if (waiting != null) {
            waiting.countDown();
        }
    }
}
