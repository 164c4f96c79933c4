/*
 * hide uses GONE, so the view also gives up its layout space.
 */
package helpers

import android.view.View

object ViewHelper {
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }
}
