/*
 * Pulls journal entries and media infos from a remote source and merges each with any stored copy
 * that has the same uId. The server's version is kept unless the local one was edited later, and
 * the results are written to the ObjectBox store. The two downloads run independently on the io
 * scheduler. Each one sets its flag in doFinally, whether it succeeded or failed, and then calls
 * tryToLinkMediaAndEntry. That method only does work once both flags are true, so whichever
 * download finishes second attaches stored media infos to their entries. startPull starts both
 * downloads only for a logged-in user with a userId and a ready store.
 */
package app.core

import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.data.model.JournalEntry_
import app.lanvabex.com.data.model.MediaInfo
import app.lanvabex.com.data.model.MediaInfo_
import android.os.Bundle
import io.objectbox.query.QueryBuilder
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

object SyncManager {
        /**
         * Set true when the media download finishes either way; read by tryToLinkMediaAndEntry.
         */
        var mediaSynced: Boolean = false
        /**
         * Set true when the entry download finishes either way.
         */
        var entrySynced: Boolean = false

    private fun putEntriesInDb(entries: List<JournalEntry>) {
        Timber.tag("[SyncManger]").i("[Entry] " + "Putting all entries in db with size = ${entries.size}")
        JournalRepository.store.boxFor(JournalEntry::class.java).put(entries)
    }

    /**
     * Runs from doFinally, after success or error, so linking is still attempted when the entry
     * download failed.
     */
    private fun onEntrySyncFinally() {
        Timber.tag("[SyncManger]").i("[Entry] doFinally")
        entrySynced = true

        tryToLinkMediaAndEntry()
    }

    private fun onEntrySyncSuccess() {
        Timber.tag("[SyncManger]").i("[Entry] onSuccess")
        AppPrefs.setEntriesSynced()
        Timber.i("[Sync][EntrySync] Entries downloaded")
    }

    private fun onEntrySyncError(throwable: Throwable) {
        Timber.tag("[SyncManger]").i("[Entry] onError")
        Timber.d(RuntimeException("[Sync][EntrySync] Entry download failed", throwable))
    }

    /**
     * Looks up the stored media info with the same uId, case-sensitively. If the stored lastEdited
     * is no later than the server's, the server copy wins and takes the stored id, so a tie such
     * as 100 and 100 goes to the server. If the stored copy is newer, it is returned as is. With
     * no stored copy, the server copy gets id 0.
     */
    private fun mergeMediaInfo(currItemFromNetwork: MediaInfo) =
        JournalRepository.store.boxFor(MediaInfo::class.java)
            .query()
            .equal(
                MediaInfo_.uId,
                currItemFromNetwork.uId,
                QueryBuilder.StringOrder.CASE_SENSITIVE
            )
            .build()
            .findFirst()
            ?.let {
                Timber.tag("[SyncManger]")
                    .i("[Media] " + "id = ${currItemFromNetwork.uId}, db value not null")
                if (it.lastEdited <= currItemFromNetwork.lastEdited) {
                    Timber.tag("[SyncManger]")
                        .i("[Media] " + "id = ${currItemFromNetwork.uId}, new server entry, server lastEdited = ${currItemFromNetwork.lastEdited} and local lastEdited = ${it.lastEdited}}")
                    // Existing item updated from server
                    currItemFromNetwork.apply {
                        isSync = true
                        // Reusing the stored id makes the later put overwrite that row instead of
                        // adding one.
                        id = it.id
                    }
                } else {
                    Timber.tag("[SyncManger]")
                        .i("[Media] " + "id = ${it.uId}, old server entry, server lastEdited = ${currItemFromNetwork.lastEdited} and local lastEdited = ${it.lastEdited}}")
                    it
                }
            }
            ?: run {
                Timber.tag("[SyncManger]").i("[Media] " + "id = ${currItemFromNetwork.uId}, db value null")
                currItemFromNetwork.apply {
                    isSync = true
                    // Id 0 lets ObjectBox assign a new id when the list is put.
                    id = 0
                }
            }

    /**
     * Writes the whole merged list in one call, then re-emits each item so the next step can link
     * it individually.
     */
    private fun putMediaInfosInDb(mediaInfos: List<MediaInfo>): Observable<MediaInfo> {
        Timber.tag("[SyncManger]").i("[Media] " + "Putting all entries in db with size = ${mediaInfos.size}")
        JournalRepository.store.boxFor(MediaInfo::class.java).put(mediaInfos)
        return Observable.fromIterable(mediaInfos)
    }

    private fun onMediaSyncFinally() {
        Timber.tag("[SyncManger]").i("[Media] " + "doFinally")
        mediaSynced = true
        tryToLinkMediaAndEntry()
    }

    /**
     * Receives the value saveMediaInfo returned for each item; it is only logged.
     */
    private fun onMediaSaved(it: Long?) {
        Timber.tag("[SyncManger]").i("[Media] " + "onNext")
        Timber.d("onNext in pullMediaInfoFromServer")
    }

    private fun onMediaSyncError(throwable: Throwable) {
        Timber.tag("[SyncManger]").i("[Media] " + "[onError")
        Timber.d(RuntimeException("[Sync][MediaSync] Media download failed", throwable))
    }

    private fun onMediaSyncSuccess() {
        Timber.tag("[SyncManger]").i("[Media] " + "onSuccess")
        Timber.i("[Sync][MediaSync] Media downloaded")
        AppPrefs.setMediaSynced()
    }

    /**
     * Passes the media info's entryUid so JournalRepository can find the owning entry.
     */
    private fun saveMediaInfo(it: MediaInfo) = JournalRepository.linkMediaInfoUsingUid(it.entryUid, it)

    /**
     * Merges each downloaded entry on the io scheduler and gathers them with toList so they are
     * written in one put. It then reports success or error, and doFinally marks entrySynced either
     * way.
     */
    private fun syncEntriesFromServer(entryFromServerList: ArrayList<JournalEntry>) {
        Timber.tag("[SyncManger]")
            .i("[Entry] " + "Entries returned from server size = ${entryFromServerList.size}")
        Observable.fromIterable(entryFromServerList)
            .subscribeOn(Schedulers.io())
            .map { entry ->
                mergeEntryFromRemote(entry)
            }
            .toList()
            .map {
                putEntriesInDb(it)
            }
            .doFinally {
                onEntrySyncFinally()
            }
            .subscribe({
                onEntrySyncSuccess()
            }, {
                onEntrySyncError(it)
            })
    }

    /**
     * Applies the same lastEdited rule as mergeMediaInfo. When the server copy wins, it also gets
     * every stored media info whose entryUid equals its uId, so the relation survives the put. A
     * newer local entry is returned unchanged.
     */
    private fun mergeEntryFromRemote(currItemFromNetwork: JournalEntry) =
        JournalRepository.store.boxFor(JournalEntry::class.java)
            .query()
            .equal(
                JournalEntry_.uId,
                currItemFromNetwork.uId,
                QueryBuilder.StringOrder.CASE_SENSITIVE
            )
            .build()
            .findFirst()
            ?.let {
                Timber.tag("[SyncManger]")
                    .i("For entry with id = ${currItemFromNetwork.uId}, db value not null, localValue.id = ${it.id} and localValue.uId = ${it.uId}")
                if (it.lastEdited <= currItemFromNetwork.lastEdited) {
                    Timber.tag("[SyncManger]")
                        .i("[Entry] " + "id = ${currItemFromNetwork.uId}, new server entry, server lastEdited = ${currItemFromNetwork.lastEdited} and local lastEdited = ${it.lastEdited}}")
                    // Existing item updated from server
                    currItemFromNetwork.id = it.id
                    currItemFromNetwork.isSync = true
                    Timber.tag("[SyncManger]").i("Calling addAll")
                    currItemFromNetwork.mediaInfo.addAll(
                        QueryUtils.findAllEqual(
                            JournalRepository.store.boxFor(MediaInfo::class.java),
                            MediaInfo_.entryUid,
                            currItemFromNetwork.uId
                        )
                    )
                    currItemFromNetwork
                } else {
                    Timber.tag("[SyncManger]")
                        .i("[Entry] " + "id = ${currItemFromNetwork.uId}, old server entry, server lastEdited = ${currItemFromNetwork.lastEdited} and local lastEdited = ${it.lastEdited}}")
                    it
                }

            }
            ?: run {
                Timber.tag("[SyncManger]").i("[Entry] " + "id = ${currItemFromNetwork.uId}, db value null")
                // New entries get id 0 so ObjectBox inserts them, and they too collect any media
                // infos stored before they arrived.
                currItemFromNetwork.id = 0
                currItemFromNetwork.isSync = true
                currItemFromNetwork.mediaInfo.addAll(
                    QueryUtils.findAllEqual(
                        JournalRepository.store.boxFor(MediaInfo::class.java),
                        MediaInfo_.entryUid,
                        currItemFromNetwork.uId
                    )
                )
                currItemFromNetwork
            }

    /**
     * Downloads media infos, merges each, and collects the full list before one put, then links
     * each saved item. onNext, onError and onComplete log and record progress, while doFinally
     * sets mediaSynced.
     */
    fun pullMediaInfoFromServer() {
        val disposable = EntrySource.instance.mediaInfos()
            .subscribeOn(Schedulers.io())
            .map { currItemFromNetwork ->
                mergeMediaInfo(currItemFromNetwork)
            }
            .toList()
            .flatMapObservable {
                putMediaInfosInDb(it)
            }
            .map {
                saveMediaInfo(it)
            }
            .doFinally {
                onMediaSyncFinally()
            }
            .subscribe({
                onMediaSaved(it)
            }, {
                onMediaSyncError(it)
            }) {
                onMediaSyncSuccess()
            }
        Timber.d("disposable = $disposable")
    }

    /**
     * Synchronized because both doFinally callbacks can run on io threads at once, and the lock
     * keeps the flag check and linking from overlapping. If entries finish first, that call does
     * nothing and the later media call does the linking.
     */
    @Synchronized
    fun tryToLinkMediaAndEntry() {
        Timber.tag("[SyncManger]").i("tryToLinkMediaAndEntry called")
        Timber.d("[Sync] tryToLinkMediaAndEntry called")
        if (entrySynced && mediaSynced) {
            Timber.tag("[SyncManger]").i("tryToLinkMediaAndEntry entered")
            Timber.d("[Sync] inside if")
            JournalRepository.store.boxFor(MediaInfo::class.java)
                .query()
                .equal(MediaInfo_.deleted, false)
                .build()
                .find()
                .forEach { currMediaInfo ->
                    JournalRepository.getEntryIdFromUid(currMediaInfo.entryUid).let { entryId ->
                        with(JournalRepository.getEntry(entryId)) {
                            // Attaches the media info only if its entry exists, is not deleted and
                            // does not already contain it, so repeated runs add no duplicates.
                            if (this != null && !deleted && !mediaInfo.contains(currMediaInfo)) {
                                JournalRepository.attachMediaInfo(entryId, currMediaInfo)
                            }
                        }
                    }
                }
            // Recorded only when both flags were true and the pass ran.
            AppPrefs.setTryLinkDone(true)
        }
    }

    fun startPull() {
        Timber.tag("[SyncManger]").i("Pull started")
        // This check and the store check only log and report analytics events; neither returns.
        // The pull is gated by the combined check below.
        if (LanvaBex.user.isLoggedIn && LanvaBex.user.userId == null) {
            Timber.tag("[SyncManger]").i("Returning due to [Inconsistent state]")
            Timber.d(RuntimeException(RuntimeException("[Inconsistent state] User is logged in but userId = null!!")))
            Bundle().apply {
                putString("User_Obj", LanvaBex.user.nullToDebugString().toString())
                putString("User_Id", LanvaBex.user.userId ?: "Null")
                Analytics.logEventWithBundle("Err_Invalid_State_User", this)
            }
        }

        if (!JournalRepository.isStoreReady()) {
            Timber.tag("[SyncManger]").i("Returning due to [Object box not init]")
            Timber.d(RuntimeException("Object box is not initialized"))
            Analytics.logEvent("Err_Object_Box_Not_Init")
        }

        if (LanvaBex.user.isLoggedIn && LanvaBex.user.userId != null && JournalRepository.isStoreReady()) {
            Timber.tag("[SyncManger]").i("Pulling pullDataFromServer and pullMediaInfoFromServer")
            pullDataFromServer()
            pullMediaInfoFromServer()
        }
    }

    /**
     * fetchEntries hands the server's entry list to syncEntriesFromServer through the callback.
     */
    fun pullDataFromServer() { EntrySource.instance.fetchEntries { syncEntriesFromServer(it) } }
}
