package app.lanvabex.com

import android.Manifest
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import org.robolectric.Shadows.shadowOf

/**
 * LanvaBex as a device runs it: Android grants the app's normal permissions (INTERNET, network
 * state) when it is installed, and the manifest's androidx.startup provider initialises
 * WorkManager; Robolectric does neither by itself. robolectric.properties names this class as the
 * application.
 */
class InstalledLanvaBex : LanvaBex() {
    override fun onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        WorkManagerImpl.setDelegate(null) // each test's application gets its own WorkManager
        WorkManager.initialize(this, Configuration.Builder().build())
        super.onCreate()
    }
}
