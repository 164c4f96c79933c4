// Stand-in for the ironSource SDK's image loader interface (that SDK is not served), under the name its callers use.
package com.ironsource.sdk.utils.a

import android.graphics.drawable.Drawable

/** Loads an image, from an https URL or a file path, as a Drawable. */
interface d_2 {
    fun a(url: String): Result<Drawable>
}
