// Stand-in for Google Mobile Ads' QueryInfo (the signals of an ad request), which is not served
// here. Nothing collects one, so the adapters only pass null along.
package com.google.android.gms.ads.query;

/**
 * Lacks the real generate and getQuery.
 */
public class QueryInfo {
}
