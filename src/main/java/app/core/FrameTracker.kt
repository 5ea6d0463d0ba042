/*
 * Limits how often root views are reported to a listener. When a root view is about to draw, it is
 * either handed to the listener at once, which opens a frame if none is open, or queued in
 * pendingViews if too little time has passed since the last frame. The Choreographer callback runs
 * on every vsync while the app is in the foreground. It closes an open frame on the next tick, or
 * retries queued views once the interval has passed or tracking is set. Suppression and
 * interaction flags from ActivityHost pause both paths, and the pre-draw and frame callbacks share
 * this state without locks.
 */
package app.core

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.Choreographer
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the app's root views through pre-draw listeners and a [Choreographer] frame callback
 * and hands them to the [listener], at most [targetFps] times per second.
 */
class FrameTracker {

    /**
     * Choreographer.getInstance belongs to the calling thread and needs a Looper there, so the
     * frame callback runs on the thread that built this tracker.
     */
    val choreographer = Choreographer.getInstance()

    private var suppressed = false
    private var interacting = false
    /**
     * Starts at 0, so the first interval check passes as soon as elapsedRealtime exceeds the
     * interval.
     */
    private var lastFrameTime = 0L

    /**
     * Each frame opens with onFrameStart and closes with onFrameEnd. trackView returns true when
     * it handled the view; on false the view stays queued.
     */
    interface FrameListener {

        fun onFrameStart()

        fun trackView(view: View): Boolean

        fun onViewDrawn(view: View)

        fun shouldTrack(): Boolean

        fun onFrameEnd()
    }

    var listener: FrameListener? = null

    /**
     * Registers activity lifecycle callbacks, app-state callbacks and root view callbacks
     * for the given [application].
     */
    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(activityCallbacks)
        appState.addListener(appStateCallbacks)
        appState.attach(application)
        // The root view listener is added before RootViewTracker.register, so roots reported
        // during registration also get pre-draw listeners.
        RootViewTracker.listeners.add(drawCallback)
        RootViewTracker.register(application)
    }

    /**
     * Clears the queue, then runs one frame over every current root view and queues those the
     * listener declines. It ignores suppression, stopped views and the interval. With no listener
     * it only empties the queue.
     */
    fun refreshHiddenViews() {
        pendingViews.clear()
        val frameListener = listener ?: return
        frameListener.onFrameStart()
        val rootViews = RootViewTracker.rootViews
        for (view in rootViews) {
            if (!frameListener.trackView(view)) {
                pendingViews.add(view)
            }
        }
        frameListener.onFrameEnd()
    }

    /** Frames per second to track at; 2 gives 500 ms between frames. */
    private var targetFps = 2

    /**
     * Integer division: targetFps 3 gives 333. targetFps must not be 0.
     */
    private val frameIntervalMs get() = 1000 / targetFps

    private val activityCallbacks = object : ActivityLifecycleAdapter {
        override fun onActivityResumed(activity: Activity) {
            val content = ActivityViews.rootView(activity) ?: return
            stoppedViews.remove(content)
        }

        override fun onActivityPaused(activity: Activity) {
            val content = ActivityViews.rootView(activity) ?: return
            pendingViews.remove(content)
            stoppedViews.add(content)
        }

        // A root stays in stoppedViews only from pause until stop or resume.
        override fun onActivityStopped(activity: Activity) {
            val content = ActivityViews.rootView(activity) ?: return
            stoppedViews.remove(content)
        }
    }

    /** True while a frame has been started on the listener and not yet ended. */
    private var deferred = false
    private val appState = ActivityHost()

    private val appStateCallbacks = object : ActivityHost.Listener {
        override fun onSuppressionStarted() {
            suppressed = true
        }

        override fun onInteractionEnded() { interacting = false }

        override fun onSuppressionEnded() { suppressed = false }

        override fun onInteractionStarted() { interacting = true }

        override fun onAppBackgrounded() {
            choreographer.removeFrameCallback(frameCallback)
        }

        // Clearing deferred means the next pre-draw opens a fresh frame.
        override fun onAppForegrounded() {
            choreographer.postFrameCallback(frameCallback)
            deferred = false
        }

    }

    /** Views that still have to be handed to the listener. */
    private val pendingViews = HashSet<View>()
    /** Root views of paused activities; they are skipped while drawing. */
    private val stoppedViews = HashSet<View>()

    /**
     * When true, the frame callback retries queued views on every tick without waiting for the
     * interval.
     */
    @Volatile
    internal var tracking = false

    private inner class PreDrawListener(val view: View) : ViewTreeObserver.OnPreDrawListener {

        override fun onPreDraw(): Boolean {
            // Returning true never blocks drawing.
            if (Looper.myLooper() != Looper.getMainLooper()) return true
            val listener = listener
            // A null listener passes this check, so views are still queued even though the
            // listener calls do nothing.
            if ((listener == null || listener.shouldTrack()) && !suppressed && !interacting) {
                when {
                    stoppedViews.contains(view) -> {}

                    // Example: lastFrameTime 1000 and now 1400 gives 400, less than 500, so the
                    // view is queued; at 1500 it is tracked. While a frame is open, views are
                    // tracked at once.
                    deferred || (SystemClock.elapsedRealtime() - lastFrameTime >= frameIntervalMs) -> {
                        lastFrameTime = SystemClock.elapsedRealtime()
                        if (!deferred) {
                            this@FrameTracker.listener?.onFrameStart()
                            deferred = true
                        }

                        if (this@FrameTracker.listener?.trackView(view) == true) {
                            return true
                        }

                        pendingViews.add(view)
                    }

                    else -> {
                        pendingViews.add(view)
                    }
                }
            }
            return true
        }

    }

    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // The callback is posted again first, so it runs on every vsync until
            // onAppBackgrounded removes it.
            choreographer.postFrameCallback(this)
            if (listener?.shouldTrack() != false && !suppressed && !interacting) {
                when {
                    // A frame opened by a pre-draw is closed on the next tick, and queued views
                    // wait for a later tick.
                    deferred -> {
                        listener?.onFrameEnd()
                        deferred = false
                    }
                    tracking || (pendingViews.isNotEmpty() && (SystemClock.elapsedRealtime() - lastFrameTime >= frameIntervalMs)) -> {
                        lastFrameTime = SystemClock.elapsedRealtime()
                        listener?.onFrameStart()
                        val iterator = pendingViews.iterator()
                        while (iterator.hasNext()) {
                            val pendingView = iterator.next()
                            // Only views the listener accepts leave the queue.
                            if (listener?.trackView(pendingView) == true) {
                                iterator.remove()
                            }
                        }
                        listener?.onFrameEnd()
                    }
                }
            }
        }

    }

    private val drawCallback = object : RootViewTracker.Listener {

        override fun onRootViewAdded(view: View) {
            val preDrawListener = PreDrawListener(view)
            // The listener is kept in a tag so onRootViewRemoved can find and detach it.
            view.setTag(R.id.frame_tracker_pre_draw_listener, preDrawListener)
            view.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        }

        override fun onRootViewRemoved(view: View) {
            // Views without the tag were never attached here and are ignored.
            val preDrawListener =
                view.getTag(R.id.frame_tracker_pre_draw_listener) as? PreDrawListener ?: return
            view.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
            pendingViews.remove(view)

            // Reporting the removed view opens a frame if needed, and the next doFrame closes it.
            if (!deferred) {
                listener?.onFrameStart()
                deferred = true
            }
            listener?.onViewDrawn(view)
        }
    }
}
