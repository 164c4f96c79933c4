// Stand-in for the ironSource SDK's default image URL opener (that SDK is not served), under the name its callers use.
package com.ironsource.sdk.utils.a

import java.net.URL

object b_2 {
    /** The default opener: reads the URL over the network. */
    val a: a_2 = a_2 { URL(it).openStream() }
}
