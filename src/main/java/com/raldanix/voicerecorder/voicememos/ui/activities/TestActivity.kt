/*
 * Shows a test layout with the status and navigation bars painted color_FFA563 and a toolbar back
 * button that closes the screen through setOnSafeClickListener.
 */
package com.raldanix.voicerecorder.voicememos.ui.activities

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import base.BaseActivity
import kb.setOnSafeClickListener
import com.raldanix.voicerecorder.voicememos.R

class TestActivity : BaseActivity() {

    private lateinit var toolbar: View
    private lateinit var ivBack: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_yakin)
        // This flag must be set for statusBarColor and navigationBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = resources.getColor(R.color.color_FFA563)
        window.navigationBarColor = resources.getColor(R.color.color_FFA563)

        toolbar = findViewById<View>(R.id.toolbar)
        ivBack = toolbar.findViewById<ImageView>(R.id.ivBack)
        ivBack.setOnSafeClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

    }
}
