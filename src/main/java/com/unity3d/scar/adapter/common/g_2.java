package com.unity3d.scar.adapter.common;

/**
 * Listener for a banner ad, handed on to the ad.
 */
public interface g_2 {
}
