/*
 * Sets up the application that tests run under, doing the install-time and provider-time setup
 * itself before LanvaBex's own onCreate.
 */
package app.lanvabex.com

import android.Manifest
import androidx.core.content.FileProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import org.robolectric.Shadows.shadowOf

/**
 * LanvaBex as a device runs it: Android grants the app's normal permissions (INTERNET, network
 * state) when it is installed, and the manifest's providers initialise WorkManager (androidx.startup),
 * Firebase and the Facebook SDK; Robolectric does none of this by itself.
 * robolectric.properties names this class as the application.
 */
class InstalledLanvaBex : LanvaBex() {
    override fun onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        // Clears the instance the last test left, since WorkManager.initialize throws if one is
        // already set.
        WorkManagerImpl.setDelegate(null) // each test's application gets its own WorkManager
        WorkManager.initialize(this, Configuration.Builder().build())
        // Removes the last test's apps, since initializeApp would otherwise find the default app
        // already there.
        FirebaseApp.getApps(this).forEach { it.delete() } // likewise its own FirebaseApp
        FirebaseApp.initializeApp(this)
        @Suppress("DEPRECATION") FacebookSdk.sdkInitialize(this)
        // FileProvider keeps each authority's roots in a static cache, but each test's application has its own files dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Runs last, so LanvaBex's own setup finds WorkManager, Firebase and the Facebook SDK
        // ready.
        super.onCreate()
    }
}
