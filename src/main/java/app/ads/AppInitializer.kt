/*
 * A single entry point that hands the context to LocaleHelper.applyLocale.
 */
package app.ads

import android.content.Context

/**
 * Run at the top of a screen's onCreate: applies the saved app language.
 */
object AppInitializer {
    @JvmStatic
    fun initialize(context: Context) {
        LocaleHelper.applyLocale(context)
    }
}
