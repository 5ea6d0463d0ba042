/*
 * ViewPager that catches IllegalArgumentException during touch interception, hands the message to
 * ToastRunnable on the main thread, and then declines to intercept the event.
 */
package app.lanvabex.com.util.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import app.core.FunctionRunnable
import app.core.ToastRunnable

class PhotoViewViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    /**
     * Returning false on failure leaves the gesture with the child views.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent) = try {
        super.onInterceptTouchEvent(ev)
    } catch (throwable: IllegalArgumentException) {
        // A null message becomes the text "null".
        val message = throwable.message.toString()
        val function: Function0<*> = ToastRunnable(message)
        // Report on the main thread
        if (Looper.getMainLooper() == Looper.myLooper()) {
            function.invoke()
        } else {
            // FunctionRunnable wraps the function so Handler.post can run it.
            Handler(Looper.getMainLooper()).post(FunctionRunnable(function))
        }
        false
    }
}
