package app.lanvabex.com

import android.Manifest
import org.robolectric.Shadows.shadowOf

/**
 * LanvaBex as a device runs it: Android grants the app's normal permissions (INTERNET, network
 * state) when it is installed, which Robolectric does not do by itself. robolectric.properties
 * names this class as the application.
 */
class InstalledLanvaBex : LanvaBex() {
    override fun onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        super.onCreate()
    }
}
