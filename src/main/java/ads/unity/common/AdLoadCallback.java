/*
 * A single no-argument callback for when an ad finishes loading.
 */
package ads.unity.common;

/**
 * Told when an ad has loaded.
 */
public interface AdLoadCallback {
    void onAdLoaded();
}
