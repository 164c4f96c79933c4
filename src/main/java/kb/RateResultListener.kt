/*
 * The flag is named for the negative case, so false means the user reviewed.
 */
package kb

/** Told by RateDialog how it was closed: true unless the user reviewed. */
interface RateResultListener {
    fun onRateResult(notReviewed: Boolean)
}
