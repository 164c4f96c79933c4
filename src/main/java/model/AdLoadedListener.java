/*
 * A single-method callback with no arguments, so it can be a lambda.
 */
package model;

/**
 * Told when an ad has loaded.
 */
public interface AdLoadedListener {
    void onAdLoaded();
}
