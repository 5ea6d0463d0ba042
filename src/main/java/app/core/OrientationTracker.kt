/*
 * Reports the screen orientation as OrientationChange events. The first value comes from the
 * view's configuration when it is attached, and later values come from sensor angle changes. On
 * its first call, attach creates a DeviceOrientationListener, enables it only if the sensor can
 * detect orientation, and registers component callbacks on the application context. Each sensor
 * change sets currentOrientation and schedules notifier again for one second later on the
 * main-thread handler. notifier emits only when the value differs from reportedOrientation.
 */
package app.core

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import app.core.TrackedEvent.OrientationChange.Orientation

class OrientationTracker(
    listener: Pipeline.Listener
) : OrientationListenerBase(listener) {
    internal val handler = Handler(Looper.getMainLooper())
    internal var currentOrientation: Orientation? = null
    private var detector: DeviceOrientationListener? = null
    private var naturalLandscape = false
    internal var reportedOrientation: Orientation? = null

    /**
     * There is one shared Runnable instance, so removeCallbacks can cancel a pending notification
     * before a new one is posted.
     */
    internal val notifier = Runnable { notifyOrientation(listener) }
    private val componentCallbacks = OrientationConfigCallbacks(this)

    private fun notifyOrientation(listener: EventConsumer) {
        val orientation = currentOrientation ?: return
        if (orientation == reportedOrientation) return
        // The value is recorded before the event is emitted.
        reportedOrientation = orientation
        listener.onEvent(
            TrackedEvent.OrientationChange(EventIds.next(), System.currentTimeMillis(), orientation)
        )
    }

    // Maps a Configuration orientation value to the tracked orientation.
    internal fun orientationOf(configOrientation: Int): Orientation =
        if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            Orientation.LANDSCAPE
        } else {
            Orientation.PORTRAIT
        }

    override fun attach(view: View) {
        // The configuration is used only when no orientation is known yet. Its value is reported
        // at once with no delay. A null configuration leaves the state unset.
        if (currentOrientation == null) {
            val configuration = ViewContexts.contextOf(view)?.resources?.configuration
            val orientation =
                if (configuration == null) {
                    null
                } else if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    Orientation.PORTRAIT
                } else {
                    Orientation.LANDSCAPE
                }
            if (orientation != null) {
                currentOrientation = orientation
                notifier.run()
            }
        }
        // The detector guard stops a second attach from registering the listener and callbacks
        // again.
        if (detector != null) return

        val context = view.context.applicationContext
        val deviceOrientationListener = DeviceOrientationListener(context)
        // If the sensor cannot detect orientation, the listener is never enabled. detector is
        // still set, so this is not tried again.
        if (deviceOrientationListener.canDetectOrientation()) {
            val display = Displays.of(view.context)
            val point = DisplaySizes.of(display)
            // Whether the device's natural orientation is landscape.
            naturalLandscape =
                when (display.rotation) {
                    // At rotation 0 or 180 the display size is the natural size. For example, 1920
                    // by 1080 gives true. At 90 or 270 the sides are swapped, so the comparison is
                    // reversed.
                    Surface.ROTATION_0,
                    Surface.ROTATION_180 -> point.x > point.y
                    Surface.ROTATION_90,
                    Surface.ROTATION_270 -> point.y > point.x
                    else -> false
                }
            deviceOrientationListener.enable()
        }
        context.registerComponentCallbacks(componentCallbacks)
        detector = deviceOrientationListener
    }

    private inner class DeviceOrientationListener(context: Context) :
        OrientationEventListener(context) {
        override fun onOrientationChanged(angle: Int) {
            if (angle == ORIENTATION_UNKNOWN) return
            // The last clause makes this true for any angle outside 46 to 135 and 226 to 315. For
            // example, 90 gives landscape while 45 and 200 give portrait.
            val portrait =
                angle in 0 until 46 ||
                    angle in 136 until 226 ||
                    angle in 316 until 361 ||
                    (angle !in 46 until 136 && angle !in 226 until 316)
            var orientation =
                if (portrait) {
                    Orientation.PORTRAIT
                } else {
                    Orientation.LANDSCAPE
                }
            // On a device whose natural orientation is landscape, an angle near 0 means landscape,
            // so the result is flipped.
            if (naturalLandscape) {
                orientation =
                    if (orientation == Orientation.PORTRAIT) {
                        Orientation.LANDSCAPE
                    } else {
                        Orientation.PORTRAIT
                    }
            }
            // A repeated value does not reschedule the notifier, so a pending notification keeps
            // its original deadline.
            if (orientation == currentOrientation) return
            currentOrientation = orientation
            // This debounces changes. For example, if the device turns to landscape and back to
            // portrait within a second, the second post replaces the first, and notifier then
            // finds portrait equal to the reported value and emits nothing.
            handler.removeCallbacks(notifier)
            handler.postDelayed(notifier, 1000L)
        }
    }
}
