/*
 * Binds one BroadcastReceiver to the owner's lifecycle. It registers for CONNECTIVITY_ACTION in
 * onStart and unregisters in onStop, so each registration is paired with its removal, and it
 * forwards every broadcast unchanged to onChange.
 */
package app.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Passes connectivity changes to onChange while owner is started. The connectivity broadcast is
 * sticky, so each start also delivers the current state once.
 */
class NetworkReceiver(
    private val context: Context,
    owner: LifecycleOwner,
    private val onChange: (Context, Intent) -> Unit
) : DefaultLifecycleObserver {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onChange(context, intent)
        }
    }

    init {
        // Observing from init makes construction enough; an owner that is already started calls
        // onStart right away.
        owner.lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        @Suppress("DEPRECATION")
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onStop(owner: LifecycleOwner) {
        // Unregistering a receiver that is not registered throws, so this relies on the onStart
        // pairing.
        context.unregisterReceiver(receiver)
    }
}
