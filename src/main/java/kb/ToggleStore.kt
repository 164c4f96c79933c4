/*
 * Writes one boolean to a private preferences file; apply saves it in the background. A null
 * context makes the call do nothing.
 */
package kb

import android.content.Context

/** Keeps the settings screen's recording switch. */
object ToggleStore {
    private const val PREFS = "toggle_store"
    private const val KEY_ENABLED = "recording_enabled"

    fun setEnabled(context: Context?, enabled: Boolean) {
        context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.edit()?.putBoolean(KEY_ENABLED, enabled)?.apply()
    }
}
