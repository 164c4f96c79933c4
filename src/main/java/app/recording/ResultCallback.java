/*
 * Callback that signals either success with no value or failure.
 */
package app.recording;

public interface ResultCallback {
    void onSuccess();
    void onFailure();
}
