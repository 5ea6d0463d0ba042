/*
 * Ties the meditation media service's binding to a lifecycle and exposes the bound controller as
 * LiveData. The object registers itself on construction unless the lifecycle is already destroyed.
 * Each onStart starts and binds the service for the given meditation, and each onStop unbinds it.
 * The connection callbacks post the controller, or null on disconnect, to mediaState.
 */
package app.lanvabex.com.fragment.homeFrag.meditate.ui

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.core.LiveDataValue
import app.core.MediaControls
import app.lanvabex.com.data.model.meditation.Meditation

class MeditationServiceObserver(
    lifecycle: Lifecycle,
    private val context: Context,
    meditationObj: Meditation
) : DefaultLifecycleObserver {

    private val meditation: Meditation
    // Built before serviceConnection, whose callbacks post to it.
    private val mediaState: LiveDataValue<MediaControls?> = LiveDataValue<MediaControls?>()
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            // Only a connection for the meditation service class is accepted, and the cast assumes
            // its binder is a MeditationBinder.
            if (className?.className == MeditationMediaForegroundService::class.java.name) {
                mediaState.postValue(
                    (service as MeditationMediaForegroundService.MeditationBinder).createController
                )
            }
        }

        override fun onServiceDisconnected(className: ComponentName?) {
            // Posts null so observers stop using a controller whose service is gone.
            mediaState.postValue(null)
        }
    }

    init {
        meditation = meditationObj
        // Skips registration when the lifecycle is already destroyed, so the service is never
        // started or bound in that case.
        if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
            lifecycle.addObserver(this)
        }
    }

    fun asLiveData(): LiveData<MediaControls?> {
        return mediaState
    }

    fun startMediaService() {
        MeditationMediaForegroundService.startService(
            context,
            serviceConnection,
            meditation.id,
            meditation.title,
            meditation.mediaUrl,
            meditation.imageUrl
        )
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // Starts and binds again on every onStart. The service ignores a repeated start for the
        // same id unless its session is still in CREATED, so returning to the screen does not
        // restart playback.
        startMediaService()
    }

    override fun onStop(owner: LifecycleOwner) {
        // Only unbinds; the service keeps running because it was also started.
        context.unbindService(serviceConnection)
        super.onStop(owner)
    }
}
