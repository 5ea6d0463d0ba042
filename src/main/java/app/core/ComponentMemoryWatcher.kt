/*
 * Passes system memory-trim signals and a status monitor's active flag on to a callback that it
 * holds only weakly, and tears itself down once that callback has been garbage-collected. In pro
 * mode the callback is prepared and a real monitor is created with this object as its listener;
 * otherwise an empty monitor is used. Call register() to start receiving trim and low-memory
 * events; shutdown() undoes it.
 */
package app.core

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class ComponentMemoryWatcher(callback: MemoryCallback, context: Context, isPro: Boolean) : ComponentCallbacks2, StatusMonitor.Listener
{
    @Volatile
    var active: Boolean = false
        private set
    // A weak reference keeps this watcher from keeping the callback alive; every event checks it
    // and shuts down once it is cleared.
    private val callbackRef: WeakReference<MemoryCallback> = WeakReference(callback)
    private val context: Context = context
    private val memoryMonitor: StatusMonitor
    private val shutdownFlag: AtomicBoolean = AtomicBoolean(false)

    init {
        if (isPro) {
            callback.prepare()
            this.memoryMonitor = StatusMonitors.create(context, this, null)
        } else {
            this.memoryMonitor = EmptyStatusMonitor()
        }
        // Starts with the monitor's current state so the value is correct before the first status
        // change arrives.
        this.active = memoryMonitor.isActive()
    }

    override fun onStatusChanged(active: Boolean) {
        val listener = callbackRef.get()
        if (listener != null) {
            listener.prepare()
            this.active = active
        } else {
            shutdown()
        }
    }

    fun register() {
        context.registerComponentCallbacks(this)
    }

    fun shutdown() {
        // getAndSet makes the unregister-and-stop step run only once, even if several events see a
        // cleared callback at the same time.
        if (shutdownFlag.getAndSet(true)) return
        context.unregisterComponentCallbacks(this)
        memoryMonitor.shutdown()
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        // Configuration changes are used here only to notice that the callback is gone.
        if (callbackRef.get() == null) shutdown()
    }

    override fun onLowMemory() {
        // Low memory takes the same path as a trim, including shutting down when the callback is
        // gone.
        onTrimMemory(80)
    }

    override fun onTrimMemory(level: Int) {
        val listener = callbackRef.get()
        if (listener != null) {
            listener.prepare()
            listener.trimMemory(level)
        } else {
            shutdown()
        }
    }
}
