package com.unity3d.scar.adapter.common;

/**
 * Listener for a interstitial ad, handed on to the ad.
 */
public interface h_2 {
}
