// Stand-in for the Unity Ads SCAR adapter's interstitial ad listener (that SDK is not served), under the name its callers use.
package com.unity3d.scar.adapter.common;

/**
 * Listener for a interstitial ad, handed on to the ad.
 */
public interface InterstitialAdListener {
}
