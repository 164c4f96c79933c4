// Stand-in for the ironSource SDK's image loader interface (that SDK is not served), under a name from its use.
package com.ironsource.sdk.utils.a

import android.graphics.drawable.Drawable

/** Loads an image, from an https URL or a file path, as a Drawable. */
interface ImageLoader {
    fun load(url: String): Result<Drawable>
}
