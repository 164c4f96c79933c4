// Stand-in for Google Mobile Ads' InterstitialAd (not served); the ad stand-in never creates one.
package com.google.android.gms.ads.interstitial;

/**
 * Has no members, unlike the real class with load and show.
 */
public abstract class InterstitialAd {
}
