package app.core

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewTreeObserver
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One scanner per activity. It listens for global layout passes and rescans the view tree after
 * each one. The activity is held weakly, so the static map below keeps only the scanner alive.
 */
class LayoutTextScanner private constructor(activity: Activity) :
    ViewTreeObserver.OnGlobalLayoutListener {
    private val activityRef = WeakReference(activity)
    private val handler = Handler(Looper.getMainLooper())
    private val attached = AtomicBoolean(false)

    private fun scheduleScan() {
        if (CrashShield.isDisabled(this)) return
        try {
            val runnable = Runnable { scanViews(this) }

            // Views are read only on the main thread. On that thread the scan runs at once; from
            // any other thread it is posted to the main looper.
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                runnable.run()
            } else {
                handler.post(runnable)
            }
        } catch (e: Throwable) {
            CrashShield.handle(e, this)
        }
    }

    private fun attach() {
        if (CrashShield.isDisabled(this)) {
            return
        }

        try {
            // getAndSet makes a repeated attach a no-op, so the listener is registered at most
            // once per scanner.
            if (attached.getAndSet(true)) {
                return
            }

            val rootView = ViewHierarchy.getRootView(activityRef.get()) ?: return

            val observer = rootView.viewTreeObserver
            if (!observer.isAlive) {
                return
            }

            observer.addOnGlobalLayoutListener(this)

            scheduleScan()
        } catch (e: Throwable) {
            CrashShield.handle(e, this)
        }
    }

    private fun detach() {
        if (CrashShield.isDisabled(this)) {
            return
        }

        try {
            // Only a scanner that was marked attached goes on to remove its listener.
            if (!attached.getAndSet(false)) {
                return
            }

            val rootView = ViewHierarchy.getRootView(activityRef.get()) ?: return

            val observer = rootView.viewTreeObserver
            if (!observer.isAlive) {
                return
            }

            observer.removeOnGlobalLayoutListener(this)
        } catch (e: Throwable) {
            CrashShield.handle(e, this)
        }
    }

    override fun onGlobalLayout() {
        if (CrashShield.isDisabled(this)) {
            return
        }

        try {
            scheduleScan()
        } catch (e: Throwable) {
            CrashShield.handle(e, this)
        }
    }

    companion object {
        // Scanners keyed by the activity's hash code.
        private val activityScanners: MutableMap<Int, LayoutTextScanner> = HashMap()

        private val instances: MutableMap<Int, LayoutTextScanner>?
            get() {
                if (CrashShield.isDisabled(LayoutTextScanner::class.java)) {
                    return null
                }

                try {
                    return activityScanners
                } catch (e: Throwable) {
                    CrashShield.handle(e, LayoutTextScanner::class.java)
                    return null
                }
            }

        private fun attachSafely(scanner: LayoutTextScanner) {
            if (CrashShield.isDisabled(LayoutTextScanner::class.java)) {
                return
            }

            try {
                scanner.attach()
            } catch (e: Throwable) {
                CrashShield.handle(e, LayoutTextScanner::class.java)
            }
        }

        private fun detachSafely(scanner: LayoutTextScanner) {
            if (CrashShield.isDisabled(LayoutTextScanner::class.java)) {
                return
            }

            try {
                scanner.detach()
            } catch (e: Throwable) {
                CrashShield.handle(e, LayoutTextScanner::class.java)
            }
        }

        private fun scanViews(scanner: LayoutTextScanner) {
            if (CrashShield.isDisabled(LayoutTextScanner::class.java)) {
                return
            }

            try {
                try {
                    val rootView = ViewHierarchy.getRootView(scanner.activityRef.get()) ?: return

                    val activity = scanner.activityRef.get()
                    if (activity == null) {
                        return
                    }

                    val views = ViewTextUtils.collectViews(rootView)

                    for (view in views) {
                        if (ViewFilter.shouldSkip(view)) {
                            continue
                        }

                        val text = ViewTextUtils.getText(view)
                        // Empty texts and texts longer than 300 characters are never passed on for
                        // processing.
                        if (text.length <= 0 || text.length > 300) {
                            continue
                        }

                        ViewTextProcessor.process(view, rootView, activity.localClassName)
                    }
                } catch (ignored: Exception) {
                }
            } catch (e: Throwable) {
                CrashShield.handle(e, LayoutTextScanner::class.java)
            }
        }

        fun attachTo(activity: Activity) {
            // Scanners are keyed by the activity's hash code, so attaching the same activity again
            // reuses its existing scanner.
            val id = activity.hashCode()
            // instances is null once CrashShield has disabled this class, and then the !! throws.
            val map = instances!!

            val scanner = map.getOrPut(id) { LayoutTextScanner(activity) }
            attachSafely(scanner)
        }

        fun detachFrom(activity: Activity) {
            val id = activity.hashCode()
            // The entry is removed before detaching, so a later attachTo builds a fresh scanner.
            instances!!.remove(id)?.let { detachSafely(it) }
        }
    }
}
