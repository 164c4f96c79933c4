package analytics.firebase;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import analytics.events.EventReceiver;

import logging.CrashLogger;

import java.util.Locale;

/** Dispatches events from Firebase Analytics to Crashlytics. */
class AnalyticsEventListener implements AnalyticsConnector.AnalyticsConnectorListener {
    // Event origin for Crashlytics events.
    public static final String ORIGIN_CLX = "clx";
    // Fallback event origin.
    public static final String ORIGIN_CRASH = "crash";

    /**
     * Both stay null until set; events for a null listener are dropped.
     */
    private EventReceiver defaultListener;
    private EventReceiver crashlyticsListener;

    /** dispatch an event to a listener if it is not null. */
    private static void dispatch(
            @Nullable EventReceiver listener,
            @NonNull String eventName,
            @NonNull Bundle eventParams) {
        if (listener == null) {
            return;
        }
        listener.onEvent(eventName, eventParams);
    }

    /**
     * dispatch an event using {@link #dispatch(EventReceiver, String, Bundle)} to either {@link
     * #defaultListener} or {@link #crashlyticsListener}. If the event is from Crashlytics, the event
     * will be sent to {@link #crashlyticsListener}, otherwise it will be sent to {@link
     * #defaultListener}.
     */
    private void dispatchEvent(@NonNull String eventName, @NonNull Bundle eventParams) {
        EventReceiver listener;
        // "_o" carries the origin; only "clx" goes to crashlyticsListener, anything else,
        // including a missing "_o", goes to defaultListener.
        if (ORIGIN_CLX.equals(eventParams.getString("_o")) ) {
            listener = crashlyticsListener;
        } else {
            listener = defaultListener;
        }

        dispatch(listener, eventName, eventParams);
    }

    @Override
    public void onMessageTriggered(int id, @Nullable Bundle extras) {
        // Extract the event name and parameters and dispatch them.
        CrashLogger.getLogger().verbose(String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", id, extras));
        // Messages without extras or without a "name" are ignored.
        if (extras == null) {
            return;
        }

        final String name = extras.getString("name");
        if (name == null) {
            return;
        }

        Bundle params = extras.getBundle("params");
        // Missing params become an empty Bundle so receivers always get a non-null one.
        if (params == null) {
            params = new Bundle();
        }

        dispatchEvent(name, params);
    }

    public void setDefaultListener(@Nullable EventReceiver listener) {
        defaultListener = listener;
    }

    public void setCrashlyticsListener(@Nullable EventReceiver listener) {
        crashlyticsListener = listener;
    }
}
