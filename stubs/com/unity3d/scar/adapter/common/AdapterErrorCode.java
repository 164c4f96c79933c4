// Stand-in for the Unity Ads SCAR adapter's error codes (that SDK is not served), under the name its callers use.
package com.unity3d.scar.adapter.common;

/**
 * Error codes of the ad adapter.
 */
public enum AdapterErrorCode {
    INTERNAL_SIGNALS_ERROR,
    AD_NOT_LOADED_ERROR,
    INTERNAL_LOAD_ERROR,
    INTERNAL_SHOW_ERROR,
    SCAR_UNSUPPORTED,
    NO_AD_ERROR,
    QUERY_NOT_FOUND_ERROR
}
