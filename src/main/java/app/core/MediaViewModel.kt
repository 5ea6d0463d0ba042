/*
 * Subscribes once, at construction, to the media query through RxQuery, which emits fresh results
 * on every change; each list is built on the io scheduler and delivered on the main thread behind
 * mediaList.
 */
package app.core

import androidx.lifecycle.LiveData
import app.lanvabex.com.data.model.MediaInfo
import io.objectbox.rx.RxQuery
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Every media item of the journal that is not deleted, newest first, again after every change.
 */
class MediaViewModel : BaseViewModel() {

    private val media = LiveDataValue<List<MediaInfo>>()

    val mediaList: LiveData<List<MediaInfo>>
        get() = media

    init {
        // An error is only logged and ends the stream, so mediaList keeps its last list.
        addDisposable(lifecycleOwnerRef(), RxQuery.observable(JournalRepository.getAllMedia())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { media.setValue(it) },
                { Timber.e(it, "Media list") })
        )
    }
}
