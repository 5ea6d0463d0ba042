/*
 * Runs Play in-app updates and reports each step to one callback as an InAppUpdateState and an
 * optional detail string. checkForUpdate first checks the model's version and a random percentage.
 * It then asks the AppUpdateManager for update info and starts an immediate or flexible flow. The
 * manager is created on the first check, and its install listener passes download and install
 * progress on. As a lifecycle observer, the class reports a waiting download again on resume and
 * unregisters its listener on destroy.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.lanvabex.com.R
import app.lanvabex.com.data.model.InAppUpdateModel
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import timber.log.Timber
import kotlin.random.Random

/**
 * The Play in-app update: when Remote Config names a version newer than the running one and the
 * Play Store has it, asks the user to update (at once when the update is forced, in the
 * background otherwise) and reports how it goes. Where no Play Store is installed, Play's
 * FakeAppUpdateManager answers, which has no update unless a test gives it one.
 */
class InAppUpdateManager(
    lifecycle: Lifecycle,
    private val callback: (InAppUpdateState, String?) -> Unit
) : DefaultLifecycleObserver {

    /**
     * Set only by managerFor. Reading it before the first checkForUpdate throws
     * UninitializedPropertyAccessException, so the restart snackbar can only be given a manager
     * after a check.
     */
    lateinit var appUpdateManager: AppUpdateManager
        private set

    /**
     * Maps Play install progress onto the callback. Statuses not listed here are ignored, and a
     * failure carries Play's error code in its detail string.
     */
    private val installListener = InstallStateUpdatedListener { state ->
        when (state.installStatus()) {
            InstallStatus.DOWNLOADING -> callback(InAppUpdateState.DOWNLOADING, null)
            InstallStatus.DOWNLOADED -> callback(InAppUpdateState.DOWNLOADED, null)
            InstallStatus.INSTALLED -> callback(InAppUpdateState.INSTALLED, null)
            InstallStatus.FAILED -> callback(InAppUpdateState.FAILED, "install error ${state.installErrorCode()}")
            InstallStatus.CANCELED -> callback(InAppUpdateState.CANCELLED, null)
            else -> Unit
        }
    }

    init {
        // Registering here means onResume and onDestroy arrive with no further wiring by the
        // owner.
        lifecycle.addObserver(this)
    }

    /**
     * Creates the manager once and registers the install listener once, matching the single
     * unregister in onDestroy.
     */
    private fun managerFor(context: Context): AppUpdateManager {
        if (!this::appUpdateManager.isInitialized) {
            appUpdateManager = if (hasPlayStore(context)) {
                AppUpdateManagerFactory.create(context)
            } else {
                FakeAppUpdateManager(context)
            }
            appUpdateManager.registerListener(installListener)
        }
        return appUpdateManager
    }

    /**
     * Asks Play for an update when the model names a version above the running one; the model's
     * probability (in percent) decides whether this check shows the flow.
     */
    fun checkForUpdate(activity: Activity, model: InAppUpdateModel) {
        val manager = managerFor(activity)
        // CHECKING is sent before the gate, so every call reports CHECKING and then exactly one
        // later state.
        callback(InAppUpdateState.CHECKING, null)
        // nextInt(100) yields 0 to 99. With probabilityOfShowing 30, draws 0 to 29 go on (a 30%
        // chance) and 30 to 99 stop here. A value of 0 never shows the flow and 100 always does.
        // If the running version cannot be read, it counts as 0, so any positive model version
        // passes the version test.
        if (model.versionCode <= currentVersionCode(activity) || Random.nextInt(100) >= model.probabilityOfShowing) {
            callback(InAppUpdateState.NO_UPDATE, "versionCode = ${model.versionCode}")
            return
        }
        // The answer arrives later on a listener, so this method returns before any state past
        // CHECKING is reported.
        manager.appUpdateInfo
            .addOnSuccessListener { info ->
                val type = if (model.isForceUpdate) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE
                when {
                    // An update that is already downloaded but not yet installed is reported
                    // first, so the caller can offer the restart instead of a new download.
                    info.installStatus() == InstallStatus.DOWNLOADED ->
                        callback(InAppUpdateState.DOWNLOADED, null)
                    // An update must be both available and allowed for the chosen type; otherwise
                    // NO_UPDATE is reported with the availability value.
                    info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(type) -> {
                        callback(InAppUpdateState.UPDATE_AVAILABLE, "type = $type")
                        try {
                            // The flow's result goes to the activity's onActivityResult with
                            // REQUEST_CODE_UPDATE; if starting it throws, FAILED is reported
                            // instead.
                            manager.startUpdateFlowForResult(info, type, activity, REQUEST_CODE_UPDATE)
                        } catch (e: Exception) {
                            Timber.d(e, "[UpdateInApp] update flow not started")
                            callback(InAppUpdateState.FAILED, e.message)
                        }
                    }
                    else -> callback(InAppUpdateState.NO_UPDATE, "availability = ${info.updateAvailability()}")
                }
            }
            .addOnFailureListener { e -> callback(InAppUpdateState.FAILED, e.message) }
    }

    override fun onResume(owner: LifecycleOwner) {
        // An update downloaded while the app was away still waits for its restart.
        if (!this::appUpdateManager.isInitialized) return
        appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
            if (info.installStatus() == InstallStatus.DOWNLOADED) {
                callback(InAppUpdateState.DOWNLOADED, null)
            }
        }
    }

    /**
     * Unregisters the install listener and removes this observer, so no callback reaches a
     * destroyed owner.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        if (this::appUpdateManager.isInitialized) {
            appUpdateManager.unregisterListener(installListener)
        }
        owner.lifecycle.removeObserver(this)
    }

    /**
     * On API 28 and above, this reads the long version code; below that, it widens the int
     * versionCode. An unknown package gives 0.
     */
    private fun currentVersionCode(context: Context): Long = try {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        @Suppress("DEPRECATION")
        if (android.os.Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
    } catch (e: PackageManager.NameNotFoundException) {
        0L
    }

    /**
     * The Play Store counts as present only when its package can be found on the device.
     */
    private fun hasPlayStore(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(PLAY_STORE_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    companion object {
        const val REQUEST_CODE_UPDATE = 4301
        private const val PLAY_STORE_PACKAGE = "com.android.vending"

        /**
         * Each state carries a fixed int value that stays the same even if the constants are
         * reordered.
         */
        enum class InAppUpdateState(val value: Int) {
            CHECKING(0),
            NO_UPDATE(1),
            UPDATE_AVAILABLE(2),
            DOWNLOADING(3),
            DOWNLOADED(4),
            INSTALLED(5),
            FAILED(6),
            CANCELLED(7)
        }

        /** Offers to restart into the downloaded update. */
        fun showRestartSnackbar(view: View, appUpdateManager: AppUpdateManager) {
            Snackbar.make(view, R.string.update_downloaded, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.update_restart) { appUpdateManager.completeUpdate() }
                .show()
        }
    }
}
