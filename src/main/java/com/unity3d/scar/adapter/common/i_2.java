package com.unity3d.scar.adapter.common;

/**
 * Listener for a rewarded ad, handed on to the ad.
 */
public interface i_2 {
}
