/*
 * Two no-argument callbacks: one for a gate that was passed, one for a gate that was refused.
 */
package app.ads

/**
 * Told when a gate before the next screen is passed (onComplete) or refused (onCancelled).
 */
interface AdLoadListener {
    fun onComplete()
    fun onCancelled()
}
