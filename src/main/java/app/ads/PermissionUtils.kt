/*
 * Filters a list of permission names down to those the fragment's context has not been granted.
 */
package app.ads

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

object PermissionUtils {
    /** The given permissions not granted yet; empty when all are. */
    @JvmStatic
    fun getMissingPermissions(fragment: Fragment, vararg permissions: String): Array<String> =
        permissions.filter {
            // requireContext throws if the fragment is not attached, so call this only while the
            // fragment is attached.
            ContextCompat.checkSelfPermission(fragment.requireContext(), it) != PackageManager.PERMISSION_GRANTED
        }.toTypedArray()
}
