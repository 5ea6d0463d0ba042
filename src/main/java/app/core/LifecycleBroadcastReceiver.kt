/*
 * Ties a local broadcast receiver to a lifecycle. The constructor registers the receiver with
 * LocalBroadcastManager and starts observing the owner. onReceive passes each matching intent to
 * the callback, and onDestroy unregisters the receiver and stops observing.
 */
package app.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Calls callback for every local "action_payment_subscribed" broadcast (sent when a purchase
 * unlocks the paid features) from now until the owner is destroyed.
 */
class LifecycleBroadcastReceiver(
    context: Context,
    owner: LifecycleOwner,
    private val callback: (Context, Intent) -> Unit
) : BroadcastReceiver(), DefaultLifecycleObserver {

    private val broadcastManager = LocalBroadcastManager.getInstance(context)

    /**
     * Registration happens at construction regardless of the owner's state, so broadcasts are
     * heard even before the owner starts.
     */
    init {
        broadcastManager.registerReceiver(this, IntentFilter("action_payment_subscribed"))
        owner.lifecycle.addObserver(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        callback(context, intent)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        broadcastManager.unregisterReceiver(this)
        owner.lifecycle.removeObserver(this)
    }
}
