/*
 * Stores the chosen language code in its own preferences file. It applies the code by setting the
 * default locale and updating the context's resource configuration.
 */
package app.ads

import android.content.Context
import java.util.Locale

/**
 * The app language: the chosen code is kept in SharedPreferences and applied to a context's
 * configuration. With no choice stored, the device language is used.
 */
object LocaleHelper {
    private const val PREFS_NAME = "locale_prefs"
    private const val KEY_LANGUAGE = "language"

    @JvmStatic
    fun getLanguage(context: Context): String =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_LANGUAGE, null) ?: Locale.getDefault().language

    @JvmStatic
    fun setLanguage(context: Context, code: String) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(KEY_LANGUAGE, code).apply()
        // The write uses apply, but the preferences object holds the new value at once, so
        // applyLocale reads the new code.
        applyLocale(context)
    }

    @JvmStatic
    fun applyLocale(context: Context) {
        // A code such as "fr" gives a locale with no country.
        val locale = Locale(getLanguage(context))
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
