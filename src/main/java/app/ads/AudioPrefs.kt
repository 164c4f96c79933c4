/*
 * Reads and writes boolean flags, the chosen encoding and a return counter in one private
 * SharedPreferences file, and checks the recording permissions. Every accessor gets its
 * preferences through prefs(context). Calls therefore work before setup when a context is given,
 * and after setup when none is. Writes go through apply, so they reach memory at once and disk
 * later.
 */
package app.ads

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * The app's stored settings and flags. A null context reads the defaults and stores nothing.
 */
object AudioPrefs {
    private const val PREFS_NAME = "audio_prefs"
    private const val KEY_LAUNCHED = "launched"
    private const val KEY_FIRST_LAUNCH_DONE = "first_launch_done"
    private const val KEY_PERMISSION_SHOWN = "permission_shown"
    private const val KEY_PREMIUM = "premium"
    private const val KEY_RATED = "rated"
    private const val KEY_ENCODING = "encoding"
    private const val KEY_HIGH_QUALITY = "high_quality"
    private const val KEY_VIEWER_RETURNS = "viewer_returns"

    /**
     * Set by setup to the application context's preferences and used only when a call passes no
     * context. Before setup, such a call finds null.
     */
    private var prefs: SharedPreferences? = null

    @JvmStatic
    fun setup(context: Context) {
        // Uses the application context, so the stored reference does not hold on to an activity.
        prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /** The given context's application prefs; the ones kept by setup only when no context is given. */
    private fun prefs(context: Context?): SharedPreferences? =
        context?.applicationContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) ?: prefs

    private fun put(context: Context?, key: String, value: Boolean) {
        // Any null along the chain skips the write silently.
        prefs(context)?.edit()?.putBoolean(key, value)?.apply()
    }

    @JvmStatic
    fun markLaunched(context: Context?) = put(context, KEY_LAUNCHED, true)

    @JvmStatic
    fun setFirstLaunchDone(context: Context?) = put(context, KEY_FIRST_LAUNCH_DONE, true)

    @JvmStatic
    fun setPermissionShown(context: Context?, shown: Boolean) = put(context, KEY_PERMISSION_SHOWN, shown)

    /**
     * Storage (READ_MEDIA_AUDIO from API 33, WRITE_EXTERNAL_STORAGE before) and RECORD_AUDIO, as
     * the permission screen asks for them.
     */
    @JvmStatic
    fun hasRequiredPermissions(context: Context): Boolean {
        val storage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_AUDIO
        } else {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        }
        // Both checks must pass. A device with record audio granted but storage denied returns
        // false.
        return ContextCompat.checkSelfPermission(context, storage) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun isPremium(context: Context?): Boolean = prefs(context)?.getBoolean(KEY_PREMIUM, false) ?: false

    @JvmStatic
    fun isRated(context: Context?): Boolean = prefs(context)?.getBoolean(KEY_RATED, false) ?: false

    @JvmStatic
    fun setRated(context: Context?) = put(context, KEY_RATED, true)

    /** "m4a", "wav", "wma" or "mp3"; null while none was chosen. */
    @JvmStatic
    fun getEncoding(context: Context?): String? = prefs(context)?.getString(KEY_ENCODING, null)

    @JvmStatic
    fun setEncoding(context: Context?, encoding: String) {
        prefs(context)?.edit()?.putString(KEY_ENCODING, encoding)?.apply()
    }

    /** The chosen encoding; MP3 while none was chosen, as the settings screen shows it. */
    @JvmStatic
    fun getFileExtension(context: Context?): String = getEncoding(context) ?: "mp3"

    @JvmStatic
    fun isHighQuality(context: Context?): Boolean = prefs(context)?.getBoolean(KEY_HIGH_QUALITY, false) ?: false

    @JvmStatic
    fun setHighQuality(context: Context?, highQuality: Boolean) = put(context, KEY_HIGH_QUALITY, highQuality)

    /** Counts the returns from the file viewer to the file list. */
    @JvmStatic
    fun countViewerReturn(context: Context?) {
        // With no preferences at all, the count is skipped.
        val p = prefs(context) ?: return
        // A missing counter reads as 0, so the first call stores 1, and a stored 4 becomes 5.
        p.edit().putInt(KEY_VIEWER_RETURNS, p.getInt(KEY_VIEWER_RETURNS, 0) + 1).apply()
    }
}
