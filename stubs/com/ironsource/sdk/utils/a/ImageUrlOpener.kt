// Stand-in for the ironSource SDK's image URL opener type (that SDK is not served), under a name from its use.
package com.ironsource.sdk.utils.a

import java.io.InputStream

/** Opens a stream on an image URL. */
fun interface ImageUrlOpener {
    fun open(url: String): InputStream
}
