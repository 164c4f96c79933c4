/*
 * Context extensions for a connectivity check, audio permission checks and a custom-layout toast.
 * Each reads system services or permission state when called and keeps nothing between calls.
 */
package app.ads

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.raldanix.voicerecorder.voicememos.R

fun Context.isNetworkConnected(): Boolean {
    val connectivityManager: ConnectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val allNetworks = connectivityManager.allNetworkInfo
    var hasWifi = false
    var hasMobile = false

    // The result is true when any WIFI or MOBILE entry reports connected. Other network types do
    // not count, and an empty list gives false.
    for (info in allNetworks) {
        if (info.typeName.equals("WIFI", ignoreCase = true) && info.isConnected) {
            hasWifi = true
        }
        if (info.typeName.equals("MOBILE", ignoreCase = true) && info.isConnected) {
            hasMobile = true
        }
    }

    return hasWifi || hasMobile
}

/**
 * Only reads the current grant and never asks the user.
 */
fun Context.hasAudioReadPermission(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // Android 13+, dùng READ_MEDIA_AUDIO
        ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_MEDIA_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    } else {
        // Android <= 12, dùng READ_EXTERNAL_STORAGE
        ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }
}

fun Context.hasRecordAudioPermission(): Boolean {
    return ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.RECORD_AUDIO
    ) == PackageManager.PERMISSION_GRANTED
}

fun Context.showToast(message: String?) {
    val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    // The layout is inflated with a null parent, so the layout parameters on its XML root are not
    // applied.
    val layout: View = inflater.inflate(R.layout.custom_toast_layout, null)
    val text = layout.findViewById<TextView>(R.id.customToastMessage)
    // A null message shows as empty text.
    text.setText(message)

    val toast = Toast(this)
    toast.setDuration(Toast.LENGTH_SHORT)
    toast.setView(layout)
    // Places the toast at the top of the screen, 50 pixels down, instead of the default bottom
    // position.
    toast.setGravity(Gravity.TOP, 0, 50)
    toast.show()
}
