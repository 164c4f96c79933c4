package analytics.firebase;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import analytics.events.ConnectorEventLogger;
import analytics.events.DefaultEventLogger;
import analytics.events.EventLogger;
import analytics.events.ListenerEventReceiver;
import analytics.events.TimeoutEventLogger;
import analytics.listeners.AnalyticsListener;
import analytics.listeners.DefaultListenerRegistrar;
import analytics.listeners.ListenerRegistrar;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import logging.CrashLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Coordinates the receipt and dispatch of events from Firebase Analytics for Crashlytics. */
public class AnalyticsBridge {
    private final Deferred<AnalyticsConnector> analyticsProvider;
    /**
     * Starts as a DefaultListenerRegistrar and is swapped once analytics becomes available;
     * volatile so the swap is seen by other threads.
     */
    private volatile ListenerRegistrar receiver;
    /**
     * Listeners added before the swap, replayed onto the new receiver.
     */
    private final List<AnalyticsListener> pendingListeners;
    private volatile EventLogger eventLogger;

    public AnalyticsBridge(Deferred<AnalyticsConnector> analyticsProvider) {
        this(analyticsProvider, new DefaultListenerRegistrar(), new DefaultEventLogger());
    }

    /**
     * Waits for the {@link AnalyticsConnector} from {@link #analyticsProvider}, then registers a
     * listener with it. Upon registration, pending listeners will be attached and upcoming events
     * will be dispatched.
     */
    private void subscribeToAnalytics() {
        analyticsProvider.whenAvailable(this::onAnalyticsAvailable);
    }

    private void logEvent(String name, Bundle params) {
        eventLogger.logEvent(name, params);
    }

    /**
     * Holding the same lock as the swap in onAnalyticsAvailable means each listener is either
     * recorded before the replay or registered with the new receiver, never lost.
     */
    private void addListener(AnalyticsListener listener) {
        synchronized (this) {
            if (receiver instanceof DefaultListenerRegistrar) {
                pendingListeners.add(listener);
            }
            receiver.register(listener);
        }
    }

    public AnalyticsBridge(
            Deferred<AnalyticsConnector> analyticsProvider,
            @NonNull ListenerRegistrar initialReceiver,
            @NonNull EventLogger initialEventLogger) {
        this.analyticsProvider = analyticsProvider;
        this.receiver = initialReceiver;
        this.pendingListeners = new ArrayList<>();
        this.eventLogger = initialEventLogger;
        // Runs last so every field is set before onAnalyticsAvailable can run.
        subscribeToAnalytics();
    }

    /**
     * Registers an analytics event listener to listen for Crashlytics events.
     */
    private void onAnalyticsAvailable(Provider analyticsProvider) {
        CrashLogger.getLogger().debug("AnalyticsConnector now available.");
        AnalyticsConnector analytics = (AnalyticsConnector) analyticsProvider.get();
        ConnectorEventLogger analyticsConnectorEventListener = new ConnectorEventLogger(analytics);
        AnalyticsEventListener analyticsEventListener = new AnalyticsEventListener();

        // When neither origin registers, the default receiver and logger stay in place.
        if (registerCrashlyticsListener(analytics, analyticsEventListener) != null) {
            CrashLogger.getLogger().debug("Registered Firebase Analytics listener.");
            ListenerEventReceiver receiver = new ListenerEventReceiver();
            // Wraps the connector logger with a 500 ms timeout.
            TimeoutEventLogger eventLogger =
                    new TimeoutEventLogger(analyticsConnectorEventListener, 500, TimeUnit.MILLISECONDS);
            // Apply the listener.
            synchronized (this) {
                // Replay and swap happen under one lock so addListener cannot slip in between.
                for (AnalyticsListener p : pendingListeners) {
                    receiver.register(p);
                }
                analyticsEventListener.setDefaultListener(receiver);
                analyticsEventListener.setCrashlyticsListener(eventLogger);
                // Assigned after the listener already routes events to the new receiver and
                // logger.
                this.receiver = receiver;
                this.eventLogger = eventLogger;
            }
        } else {
            CrashLogger.getLogger().warn("Could not register Firebase Analytics listener; a listener is already registered.");
        }
    }

    // Registers an AnalyticsConnector listener with Crashlytics origin. If that fails, registers one
    // with the Crash origin. Returns a non-null handle on success.
    private static AnalyticsConnector.AnalyticsConnectorHandle registerCrashlyticsListener(
            @NonNull AnalyticsConnector analyticsConnector,
            @NonNull AnalyticsEventListener analyticsEventListener) {
        AnalyticsConnector.AnalyticsConnectorHandle listenerHandle =
                analyticsConnector.registerAnalyticsConnectorListener(AnalyticsEventListener.ORIGIN_CLX, analyticsEventListener);
        // A null handle means registration failed; null after both attempts is returned as is.
        if (listenerHandle == null) {
            // If a listener could not be set with "clx" as the origin, try with "crash" as the origin.
            CrashLogger.getLogger().debug("Could not register AnalyticsConnectorListener with Crashlytics origin.");
            listenerHandle =
                    analyticsConnector.registerAnalyticsConnectorListener(
                            AnalyticsEventListener.ORIGIN_CRASH, analyticsEventListener);
            if (listenerHandle != null) {
                CrashLogger.getLogger().warn(
                        "A new version of the Google Analytics for Firebase SDK is now available. For improved "
                                + "performance and compatibility with Crashlytics, please update to the latest "
                                + "version.");
            }
        }
        return listenerHandle;
    }

    /**
     * Return an {@link EventLogger} that forwards events to the current event logger.
     *
     * @return {@link EventLogger}
     */
    public EventLogger getEventLogger() {
        // The method reference reads eventLogger on each call, so callers keep working across the
        // swap.
        return this::logEvent;
    }

    /**
     * Return a {@link ListenerRegistrar} that forwards listeners to the current receiver.
     *
     * @return {@link ListenerRegistrar}
     */
    public ListenerRegistrar getListenerRegistrar() {
        // Likewise, each call goes through addListener and the current receiver.
        return this::addListener;
    }
}
