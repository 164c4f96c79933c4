/*
 * Callback that delivers a ScheduledRecording result or signals failure.
 */
package app.recording;

public interface ScheduledCallback {
    void onResult(ScheduledRecording recording);
    void onFailure();
}
