/*
 * @JvmField makes suppressAd a plain static field that Java reads and writes directly.
 */
package app.ads

/**
 * Set before the app opens an outside screen (share, store, browser), so the return to the app is
 * not taken for a new app start.
 */
object AdFlags {
    @JvmField
    var suppressAd = false
}
