/*
 * Shows one image full screen: the MediaInfo passed as JSON in the "objString" argument is parsed
 * on first use, and its image URL is loaded into the photo view with a placeholder. Taps are
 * debounced and forwarded to the host activity when it implements FullscreenCallback, while flings
 * are only logged.
 */
package app.lanvabex.com.fragment.utilityFrag.media.ui

import app.lanvabex.com.R
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import app.core.ViewBindingFragment
import app.core.DebouncedClickListener
import app.core.FullscreenCallback
import app.core.getDrawableCompat
import app.core.getSharedInstance
import app.core.lazyNone
import app.core.loadImage
import app.lanvabex.com.data.model.MediaInfo
import app.core.FragmentFullImageBinding
import com.google.gson.reflect.TypeToken
import timber.log.Timber

class FullImageFragment : ViewBindingFragment<FragmentFullImageBinding>(FragmentFullImageBinding::inflate) {
    private val mediaInfo: MediaInfo by lazyNone { parseMediaInfo() }
    /**
     * Reads the argument with the shared Gson instance. A missing argument or a parse error is
     * logged, and then the trailing !! throws, so the fragment cannot run without valid JSON.
     */
    private fun parseMediaInfo(): MediaInfo {
        val json = requireArguments().getString("objString")!!
        val creationType = object : TypeToken<MediaInfo>() {}.type
        return try {
            getSharedInstance().fromJson<MediaInfo>(json, creationType)
        } catch (e: Exception) {
            Timber.e(e, "fromJson: error = ${e.message}")
            null
        }!!
    }

    override fun getLayoutId(): Int = R.layout.fragment_full_image

    private fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // Returns false in every case, so the fling is never reported as consumed, even when the
        // fragment is detached.
        val activity = activity ?: return false

        if (activity is FullscreenCallback) {
            Timber.i("Fling happened")
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding.photoView) {

            loadImage(
                mediaInfo.getAppropriateImageUrl(),
                getDrawableCompat(R.drawable.imagePlaceholder, context)
            )

            setOnSingleFlingListener(::onFling)

            // Taps within 300 ms of each other are collapsed by the debounce. The host is reached
            // only if it is attached and implements FullscreenCallback.
            setOnClickListener(DebouncedClickListener(300L, object : DebouncedClickListener.Callback {
                override fun onClick(v: View) {
                    val activity = activity
                    if (activity != null && activity is FullscreenCallback) {
                        activity.onMediaClick()
                    }
                }
            }))
        }
    }
}
