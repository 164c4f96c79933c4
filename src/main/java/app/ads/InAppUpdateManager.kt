/*
 * Wraps the Play Core AppUpdateManager for one activity. Construction can query the update info
 * and start an immediate update flow, and the outcome is reported through the AdLoadListener. The
 * host activity must forward onActivityResult so that a refused flow reaches onCancelled. It may
 * call checkUpdateStatus later to resume a running immediate flow or to report a downloaded
 * flexible one. It should call unregisterInstallListener when done so that install states stop
 * arriving.
 */
package app.ads

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * The listener gets onComplete when checkUpdate is false, when no update is available, when the
 * update info request fails, or when a flexible download finishes. It gets onCancelled when the update flow returns a result other than
 * OK.
 */
class InAppUpdateManager(
    activity: AppCompatActivity,
    checkUpdate: Boolean,
    installUpdatedListener: AdLoadListener
) : InstallStateUpdatedListener {
    /**
     * Starts as FLEXIBLE and changes only in startFlowForResult. Because the constructor starts
     * only IMMEDIATE flows, checkUpdateStatus takes the flexible branch until one of those flows
     * has begun.
     */
    private var updateType = AppUpdateType.FLEXIBLE
    private val listener: AdLoadListener
    /**
     * Must match the code the host passes to onActivityResult; results with any other code are
     * ignored.
     */
    private val requestCode = 500
    private var activity: Activity
    private val appUpdateManager: AppUpdateManager

    init {
        this.listener = installUpdatedListener
        this.activity = activity
        this.appUpdateManager = AppUpdateManagerFactory.create(activity)

        if (checkUpdate) {
            val info = appUpdateManager.getAppUpdateInfo()
            // Any available update is started as an immediate flow (type 1). Otherwise, or when the
            // request fails, the caller continues at once through onComplete.
            info.addOnSuccessListener(OnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE) listener.onComplete()
                else startFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE)
            })
            info.addOnFailureListener { listener.onComplete() }

            // Registered only in this branch, so install state updates arrive only when
            // checkUpdate was true.
            appUpdateManager.registerListener(this)
        } else {
            // Runs inside the constructor, so the listener fires before the caller holds the
            // manager instance.
            installUpdatedListener.onComplete()
        }
    }

    /**
     * Only DOWNLOADED is acted on; every other install status produces no callback.
     */
    override fun onStateUpdate(installState: InstallState) {
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            notifyInstallComplete()
        }
    }

    private fun notifyInstallComplete() {
        listener.onComplete()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this.requestCode) {
            // RESULT_OK produces no callback from this method.
            if (resultCode != Activity.RESULT_OK) {
                listener.onCancelled()
            }
        }
    }

    fun unregisterInstallListener() {
        appUpdateManager.unregisterListener(this)
    }

    fun checkUpdateStatus() {
        val info = appUpdateManager.getAppUpdateInfo()
        // The result arrives later through this listener. Nothing is reported when the status
        // matches neither branch.
        info.addOnSuccessListener(OnSuccessListener { appUpdateInfo ->
            if (updateType == AppUpdateType.FLEXIBLE) {
                // Flexible
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    notifyInstallComplete()
                }
            } else if (updateType == AppUpdateType.IMMEDIATE) {
                // Immediate
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    startFlowForResult(appUpdateInfo, updateType)
                }
            }
        })
    }

    private fun startFlowForResult(appUpdateInfo: AppUpdateInfo, type: Int) {
        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, type, activity, requestCode)
        // Set after the flow starts, so the next checkUpdateStatus call takes the immediate
        // branch.
        updateType = type
    }
}
