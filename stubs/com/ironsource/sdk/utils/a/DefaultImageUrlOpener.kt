// Stand-in for the ironSource SDK's default image URL opener (that SDK is not served), under a name from its use.
package com.ironsource.sdk.utils.a

import java.net.URL

object DefaultImageUrlOpener {
    /** The default opener: reads the URL over the network. */
    val instance: ImageUrlOpener = ImageUrlOpener { URL(it).openStream() }
}
