// Stand-in for the ironSource SDK's image URL opener type (that SDK is not served), under the name its callers use.
package com.ironsource.sdk.utils.a

import java.io.InputStream

/** Opens a stream on an image URL. */
fun interface a_2 {
    fun a(url: String): InputStream
}
