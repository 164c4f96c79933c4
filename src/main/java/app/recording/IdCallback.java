/*
 * Callback that reports either a long id result or a bare failure.
 */
package app.recording;

public interface IdCallback {
    void onResult(long id);
    void onFailure();
}
