/*
 * Holds one compile-time constant, which const val inlines into its callers.
 */
package app.utils

object Constants {
    /** Minimum interval between remote config fetches, in seconds. */
    const val remoteConfigFetchInterval: Long = 3600
}
