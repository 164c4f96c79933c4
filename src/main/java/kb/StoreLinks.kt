/*
 * Two constant links for the settings screen; no state.
 */
package kb

/** Links the settings screen opens. */
object StoreLinks {
    const val MORE_APPS_URL: String = "https://play.google.com/store/apps"
    const val POLICY_URL: String = "https://example.com/privacy-policy"
}
