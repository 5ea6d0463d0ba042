/*
 * Keeps the list of an entry's attachments, writing every change through JournalRepository before
 * publishing the updated list in LiveData. At construction it loads the entry's non-deleted media,
 * sorted by order, and adopts the first audio and video as its tracked records; otherwise
 * ensureAudioUri and ensureVideoUri create those records, with file names built from the entry's
 * uid. Images arrive through uploadImages, which copies them to local files and then appends them
 * through addImages. Audio and video join through attachAudio, addAudioMedia or addVideoMedia. An
 * unattached instance needs updateEntryId before any method that checks attachment.
 */
package app.core

import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.LiveData
import app.core.MediaTypes.MediaType
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.R
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.data.model.MediaInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.LinkedList
import java.util.UUID
import timber.log.Timber

/**
 * Entry-backed media state. When unattached and no entry id has been set, every call that goes
 * through checkAttached throws IllegalStateException.
 */
class EntryMediaViewModel(
    private var entryId: Long,
    private val unattached: Boolean = false) : BaseViewModel() {

    /**
     * Always holds a list after init, and every change mutates that same LinkedList and sets it
     * again.
     */
    private val mediaLiveData = LiveDataValue<LinkedList<MediaInfo>>()

    /**
     * Unattached instances start without an entry until updateEntryId runs. Attached instances
     * count as having one from the start.
     */
    private var hasEntry = !unattached

    private lateinit var audioMediaInfo: MediaInfo
    /**
     * audioSaved is set once audio is added and is never cleared, even by deleteMedia;
     * audioAttached follows whether audio is currently in the list.
     */
    private var audioSaved = false
    private var audioAttached = false

    private lateinit var videoMediaInfo: MediaInfo
    private var videoAttached = false

    private var videoSaved = false

    fun getMediaLiveData(): LiveData<LinkedList<MediaInfo>> = mediaLiveData
    fun getMediaList() : List<MediaInfo>? = mediaLiveData.value

    /**
     * Init runs after the fields above are initialised, so mediaLiveData exists for loadEntry to
     * fill.
     */
    init {

        val entry = JournalRepository.getEntry(entryId);
        // A missing entry starts an empty list; it is logged only when the instance is attached.
        if(entry != null) {
            loadEntry(entry);
        } else {
            if(!unattached) {
                val error = RuntimeException("Journal found null for MediaUploadFrag")
                Timber.d(error)
            }
            mediaLiveData.value = LinkedList();
        }
    }

    fun deleteAudioFile() {
        // Only deletes a file that was never attached. Once addAudioMedia runs, the file belongs
        // to the entry and is kept.
        if(::audioMediaInfo.isInitialized && !audioSaved) {
            deleteFileQuietly(audioMediaInfo.localUri)
        }
    }

    /**
     * Reflects the list, not a file. It is true after loading an entry with audio or adding audio,
     * and false again once that audio is deleted.
     */
    fun hasAudio() = audioAttached

    /**
     * Builds the audio record once, so later calls return the same path. Order -10 sorts it after
     * video (-20) and before images, which start at 0.
     */
    fun ensureAudioUri(): String {
        // The record is built only the first time; one adopted by loadEntry or built earlier is
        // returned as is. Building it calls getEntryUid, so an unattached instance throws here,
        // and a missing entry yields the file name uidNull.mp3.
        if(!::audioMediaInfo.isInitialized)
            getEntryUid()
                .let {
                    val audioFileName = "$it.mp3";
                    ExportPaths.getAudioFileLocation(it)
                        .plus(audioFileName)
                        .also { toFilePath ->
                            val now = System.currentTimeMillis();
                            audioMediaInfo = MediaInfo(
                                id = 0,
                                uId = UUID.randomUUID().toString(),
                                fileName = audioFileName,
                                localUri = toFilePath,
                                contentType = MediaType.AUDIO.value,
                                entryUid = it,
                                creationDate = now,
                                lastEdited = now,
                                order = -10,
                            )
                        }
                }
        return audioMediaInfo.localUri
    }

    /**
     * Throws while unattached. A missing entry or uid is logged and yields the literal "uidNull"
     * instead of failing.
     */
    fun getEntryUid() : String {
        checkAttached();
        // The entry is fetched again on each call, so the uid follows the current entryId,
        // including one set by updateEntryId.
        return JournalRepository
            .getEntry(entryId)
            ?.uId
            .let { uid ->
                if(uid == null) {
                    val error = RuntimeException("Entry uid is empty or null");
                    Timber.i("Entry uid is empty or null ${JournalRepository.getEntry(entryId)} and entryId = $entryId");
                    Timber.d(error);
                    "uidNull";
                } else
                    uid;
            }



    }

    fun ensureVideoUri(entryUid: String? = null) : String {
        // An explicit entryUid lets the video path be built before an entry exists. Without one,
        // an unattached instance throws here.
        if(entryUid == null && isUnattached())
            checkAttached();
        // A given entryUid is used as is, without any lookup. Otherwise the uid comes from
        // getEntryUid, with its uidNull fallback.
        val uid = (entryUid ?: getEntryUid())
        // Once built, the record is reused, and a later, different entryUid is ignored.
        if(!::videoMediaInfo.isInitialized) {
            val videoFileName = "$uid.mp4";
            val toFilePath = ExportPaths.getVideoFileLocation(uid).plus(videoFileName);
            val now = System.currentTimeMillis();
            videoMediaInfo = MediaInfo(
                id = 0,
                uId = UUID.randomUUID().toString(),
                fileName = videoFileName,
                localUri = toFilePath,
                contentType = MediaType.VIDEO.value,
                entryUid = uid,
                creationDate = now,
                lastEdited = now,
                order = -20,
            )
        }
        return videoMediaInfo.localUri;
    }

    fun deleteMedia(mediaInfo:MediaInfo) {
        checkAttached();
        // localUri holds a URI string and is converted to a path before deletion. A blank value
        // skips the file step.
        if(!mediaInfo.localUri.isBlank())
            // The file goes first, then the repository record, then the item in the visible list.
            deleteFileQuietly(mediaInfo.localUri.uriToPath())
        JournalRepository
            .removeMediaItem(entryId, mediaInfo);
        mediaLiveData.value
            .run {
                this?.remove(mediaInfo);
                // The list is changed in place, so setting it again is what publishes the change.
                mediaLiveData.value = this
            }

        // Only the flags reset. The retained audio and video records keep the same paths for
        // reuse.
        if(mediaInfo.contentType == MediaType.AUDIO.value)
            audioAttached = false
        if(mediaInfo.contentType == MediaType.VIDEO.value)
            videoAttached = false
    }

    fun addMedia(mediaInfo: MediaInfo){
        checkAttached()
        // The deleted, mediaDeleted and isSync flags are reset on the passed object itself, so a
        // record reused after deletion is added back as live and not synced.
        assignMediaPropertiesAndFlags(mediaInfo)
        mediaLiveData.value.run {
            // The repository id is assigned before the item enters the list. New items go to the
            // head, regardless of their order.
            mediaInfo.id =JournalRepository.addMediaItem(entryId, mediaInfo)
            this?.addFirst(mediaInfo);
            mediaLiveData.value = this;
        }
    }

    private fun assignMediaPropertiesAndFlags(mediaInfo:MediaInfo) {
        mediaInfo.deleted = false;
        mediaInfo.mediaDeleted = false;
        mediaInfo.isSync = false;
    }

    /**
     * Requires audioMediaInfo to exist, through ensureAudioUri or a loaded entry. Otherwise the
     * lateinit access throws.
     */
    fun addAudioMedia() {
        audioSaved = true;
        audioAttached = true;
        addMedia(audioMediaInfo);
    }


    fun attachAudio(audioUri:Uri) {
        // The audio record is fetched or built first, so the copy target is that record's
        // localUri, and a second call writes to the same file.
        val toFilePath = ensureAudioUri();
        val context = LanvaBex.appContext;
        // On copy failure the audio stays unattached and unsaved, so deleteAudioFile can still
        // remove the target file.
        if(!ExportPaths.saveUriToFile(
                context,
                audioUri,
                toFilePath))
            Toast.makeText(context,
                context.getString(R.string.audio_fail),
                Toast.LENGTH_LONG).show();
        else {
            addAudioMedia()
        }
    }


    fun addVideoMedia() {
        videoSaved = true;
        videoAttached = true;
        addMedia(videoMediaInfo)
    }


    private fun checkAttached() {
        if(isUnattached())
            throw IllegalStateException("Unattached media info and mediaInfo not provided")
    }

    /**
     * True only for an instance created unattached that has not yet had updateEntryId called.
     */
    fun isUnattached() = unattached && !hasEntry

    fun updateEntryId(entryId: Long) {
        // Can be called repeatedly, and each call points later persistence at the new id.
        if(!unattached)
            throw IllegalStateException("Updating value only allowed for unattachedMediaInfo condition");
        // The media list is not reloaded for the new id, and a video record already built from an
        // explicit uid keeps its path.
        this.entryId = entryId;
        hasEntry = true
    }

    private fun loadEntry(entry: JournalEntry) {
        val mediaItems = entry.mediaInfo;
        // Soft-deleted items are hidden. The first remaining audio and video become the tracked
        // records.
        val uprightItems = mediaItems
            .filter { it.deleted == false }

        // The list holds every non-deleted item of all types in ascending order. Items created
        // here with orders -20 (video) and -10 (audio) therefore sit ahead of images numbered from
        // 0.
        val images = LinkedList(uprightItems
            .sortedWith(MediaOrderComparator()))
        mediaLiveData.value = images

        val audioInfo =  uprightItems
            .firstOrNull{ it.contentType == MediaType.AUDIO.value }
        if(audioInfo != null) {
            audioMediaInfo = audioInfo;
            audioAttached = true;
        }

        val videoInfo =  uprightItems
            .firstOrNull{ it.contentType == MediaType.VIDEO.value}
        if(videoInfo != null) {
            videoMediaInfo = videoInfo;
            videoAttached = true;
        }
    }




    private fun handleLoadedMedia(list: List<Pair<Uri, String>>) {
        // Runs on the main thread, since uploadImages observes the copy result there before
        // handing it on.
        Timber.d("File: inside final subscribe threadName = ${Thread.currentThread().name}")
        addImages(list)
    }

    fun addImages(list: List<Pair<Uri, String>>?) {
        checkAttached();
        // A null list returns only after the attachment check, so an unattached instance still
        // throws.
        if(list == null) return;

        var order = -1
        try {
            // Continues numbering from the tail. For example, a last order of 4 gives new images
            // 5, 6, 7. An empty list starts at 0.
            order = mediaLiveData.value?.last?.order ?: order
        } catch (ex : Exception) {
            // an empty list has no last element
        }
        ++order;
        mediaLiveData.value
            .let {
                // With no list value, nothing is persisted or shown.
                if(it != null) {
                    val newItems = list
                        .map {
                            // Each image looks the entry up again. When the entry or its uid is
                            // missing, the image is still saved with an empty entryUid, after the
                            // id and every stored entry are logged.
                            val entry = JournalRepository.getEntry(entryId)
                            val uid = entry?.uId
                            if(uid.isNullOrEmpty()) {
                                Timber.i("${entryId}")
                                Timber.i("All entries = ${JournalRepository
                                    .store
                                    .boxFor(JournalEntry::class.java)
                                    .all
                                    .map { JournalEntryMapper.map(it) }}")
                            }
                            // localUri keeps the copied file's Uri as a string, the form that
                            // deleteMedia turns back into a path.
                            MediaInfo(
                                uId = UUID.randomUUID().toString(),
                                fileName = it.second,
                                localUri = it.first.toString(),
                                entryUid = entry?.uId.let { it ?: "" },
                                contentType = MediaType.IMAGE.value,
                                creationDate = System.currentTimeMillis(),
                                lastEdited = System.currentTimeMillis(),
                                order = order
                            ).also {
                                // The order counter moves on by one per image after the item is
                                // persisted, so images keep the order of the input list.
                                it.id = JournalRepository.addMediaItem(entryId, it)
                                order++
                            }
                        }

                    it.addAll(newItems)
                    // The cap counts every item but trims only images, from the head, where the
                    // lowest orders sit; a trimmed image leaves the entry too.
                    while(it.size > EntryModeHolder.MAX_IMAGES) {
                        // The loop stops when no image is left, so a list over the cap that holds
                        // only audio and video stays as it is.
                        val image = it.firstOrNull { m -> m.contentType == MediaType.IMAGE.value } ?: break
                        it.remove(image)
                        JournalRepository.removeMediaItem(entryId, image)
                    }
                }

                mediaLiveData.value = it
            }

    }


    fun uploadImages(list: List<Pair<Uri, String>>) {
        // The uid is fetched before copying, so an unattached instance throws before any file
        // work. The uid is handed to the copy together with the "images" label.
        val uid = getEntryUid()
        val disposable = ExportPaths
            .copyUrisToLocalFiles(
                LanvaBex.appContext,
                list.map { it.first },
                uid,
                "images"
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( { list ->
                handleLoadedMedia(list)
            }, { logLoadError(it) })
        // The subscription is handed to addDisposable with the current lifecycle owner. A failed
        // copy is only logged, through logLoadError, and adds nothing.
        addDisposable(lifecycleOwnerRef(), disposable)
        Timber.d(disposable.isDisposed.toString())
    }

    private class MediaOrderComparator : Comparator<MediaInfo?> {

        override fun compare(o1: MediaInfo?, o2: MediaInfo?): Int {
            // Ascending by order. Both arguments must be non-null.
            return (o1!!.order.compareTo(o2!!.order))
        }
    }

    companion object {

        private fun logLoadError(it: Throwable) {
            Timber.d("File: inside final subscribe threadName = ${Thread.currentThread().name}")
            Timber.d(it);
        }

    }
}
