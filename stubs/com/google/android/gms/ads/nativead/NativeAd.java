// Stand-in for Google Mobile Ads' NativeAd (not served); the ad stand-in never creates one.
package com.google.android.gms.ads.nativead;

/**
 * Has no members, unlike the real getHeadline, getBody and destroy.
 */
public abstract class NativeAd {
}
