/*
 * Keeps the registered listeners and calls each one with every event it receives, in registration
 * order.
 */
package analytics.events;

import android.os.Bundle;

import analytics.listeners.AnalyticsListener;
import analytics.listeners.ListenerRegistrar;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Passes each event it receives to the registered listeners. */
public class ListenerEventReceiver implements EventReceiver, ListenerRegistrar {
    /**
     * Copy-on-write lets register run while onEvent loops on another thread, and each loop sees
     * the list as it was when the loop began. A listener registered twice is called twice.
     */
    private final List<AnalyticsListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(AnalyticsListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onEvent(String name, Bundle params) {
        for (AnalyticsListener listener : listeners) {
            listener.onEvent(name, params);
        }
    }
}
