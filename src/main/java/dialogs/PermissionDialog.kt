/*
 * Only draws and forwards taps; asking for permissions, handling the answers and choosing between
 * showRationale and showSettings are left to the callbacks its owner passes. Every show reads the
 * current grant state, so reopening the dialog refreshes both switches. Back presses and outside
 * taps don't close it, and the close text only calls onClose, so every dismissal comes from this
 * class's own calls to dismiss or from the owner.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.TextView
import app.ads.hasAudioReadPermission
import app.ads.hasRecordAudioPermission
import com.raldanix.voicerecorder.voicememos.R

/**
 * Asks for the storage (media audio) and microphone permissions a tab needs. Each row's switch is
 * on once its permission is granted; tapping an off switch asks for it. With a file request the
 * dialog stays up while storage is asked, so the answer opens the tab at once; otherwise it steps
 * aside and the microphone step (showRationale) follows.
 */
class PermissionDialog(
    context: Context,
    private val onShown: () -> Unit,
    private val onRequestStorage: () -> Unit,
    private val onRequestAudio: () -> Unit,
    private val onDismissed: () -> Unit,
    private val onClose: () -> Unit
) : Dialog(context) {
    /**
     * False by default; it must be set before the storage switch is tapped to keep the dialog open
     * during the request.
     */
    private var fileRequest = false
    private val message: TextView
    private val btnStorage: ImageButton
    private val btnAudio: ImageButton

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_permission)
        // A transparent window lets the layout's own background set the card's shape.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Width is 90% of the screen, so a 1080 px wide screen gives 972 px; height follows the
        // content.
        window!!.setLayout((context.resources.displayMetrics.widthPixels * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        // Back and outside taps are ignored, so the dialog closes only through dismiss.
        setCancelable(false)
        message = findViewById(R.id.tvPermissionMessage)
        btnStorage = findViewById(R.id.btnPermissionStorage)
        btnAudio = findViewById(R.id.btnPermissionAudio)
        btnStorage.setOnClickListener {
            // Without a file request the dialog closes before the storage request, and that
            // dismissal also fires onDismissed.
            if (!fileRequest) dismiss()
            onRequestStorage()
        }
        btnAudio.setOnClickListener { onRequestAudio() }
        // The close text does not dismiss by itself; closing is left to onClose.
        findViewById<TextView>(R.id.btnPermissionClose).setOnClickListener { onClose() }
        // Fires for every dismissal, including the storage tap and showSettings.
        setOnDismissListener { onDismissed() }
    }

    fun setFileRequest(fileRequest: Boolean) {
        this.fileRequest = fileRequest
    }

    override fun show() {
        message.setText(R.string.permission_message)
        val storage = context.hasAudioReadPermission()
        val audio = context.hasRecordAudioPermission()
        // A granted permission disables its switch, so it can't be asked for again, and shows it
        // as on.
        btnStorage.isEnabled = !storage
        btnStorage.setBackgroundResource(if (storage) R.drawable.switch_on else R.drawable.switch_off)
        btnAudio.isEnabled = !audio
        btnAudio.setBackgroundResource(if (audio) R.drawable.switch_on else R.drawable.switch_off)
        // super.show runs first, so onShown sees the dialog already showing.
        super.show()
        onShown()
    }

    /** Storage is granted and the microphone is still missing: shown again to ask for it. */
    fun showRationale() {
        show()
        // show resets the message to the general text, so the rationale must be set after it.
        message.setText(R.string.permission_record_rationale)
    }

    /** The user goes on in the system settings (or closed the dialog): the dialog steps aside. */
    fun showSettings() {
        // Dismissing fires onDismissed through the listener set in init.
        dismiss()
    }
}
