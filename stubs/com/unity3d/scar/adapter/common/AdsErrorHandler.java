// Stand-in for the Unity Ads SCAR adapter's error handler (that SDK is not served), under the name its callers use.
package com.unity3d.scar.adapter.common;

/**
 * Receives the errors an adapter raises.
 */
public interface AdsErrorHandler<T extends AdsError> {
    void handleError(T error);
}
