/*
 * Reads and writes the logged-in user's Firestore data through one shared instance. Every call
 * finds the user document through currentUserDocument, which caches one DocumentReference per user
 * id. fetchEntries, removeByUid and the Rx calls run their listeners on the io scheduler through
 * the shared background executor. pushAll, pullAll and pushFields attach listeners without an
 * executor, so those run on the main thread. Nothing is retried: failures are logged or passed to
 * the Rx subscriber.
 */
package app.core

import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.data.model.MediaInfo
import app.lanvabex.com.data.model.User
import app.lanvabex.com.data.model.firebaseModel.Converter
import app.lanvabex.com.data.model.firebaseModel.JournalEntryFS
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor
import timber.log.Timber

/**
 * The cloud copy of the logged-in user's data in Firestore: the user's document users/<userId>, the entries in
 * users/<userId>/entries/<entry uId> (in their JournalEntryFS form) and the media records in
 * users/<userId>/media/<media uId>. The media files themselves go to Storage through MediaUploader.
 * Every call works on the user logged in at that moment; with nobody logged in, reads and writes fail and
 * removals do nothing.
 */
class EntrySource private constructor() {

    /** The user's document the source was started for, replaced when another user logs in. */
    private var userDocument: DocumentReference? = null

    /** Whether the user keeps cloud sync turned on (AppPrefs). */
    val isSyncEnabled: Boolean
        get() = AppPrefs.isSyncEnabled()

    /** The logged-in user's document, or null when nobody with a user id is logged in. */
    @Synchronized
    private fun currentUserDocument(): DocumentReference? {
        val user = LanvaBex.user
        val userId = user.userId
        if (!user.isLoggedIn || userId == null) {
            return null
        }
        // The cached reference is reused only while its id equals the current user id. After a
        // switch from user a to user b, users/b is built and cached instead. A logout returns null
        // above and leaves the cache as it is.
        return userDocument?.takeIf { it.id == userId }
            ?: FirebaseFirestore.getInstance().collection(USERS).document(userId).also { userDocument = it }
    }

    /**
     * Called inside Rx create blocks, where RxJava turns this exception into onError for the
     * subscriber.
     */
    private fun requireUserDocument(): DocumentReference =
        currentUserDocument() ?: throw IllegalStateException("No user is logged in")

    /**
     * All entries of the user, each read with JournalEntryFS.fromMap and matched to the local store by
     * Converter.journalRemoteToLocal (not put). The callback runs on an io thread. A document that cannot be read
     * is skipped; if the entries cannot be fetched at all, the failure is logged and the callback is not called.
     */
    fun fetchEntries(onFetched: (ArrayList<JournalEntry>) -> Unit) {
        val document = currentUserDocument()
        if (document == null) {
            Timber.tag(TAG).e("fetchEntries: no user is logged in")
            // Without a user, the failure is only logged and onFetched never runs, so callers
            // cannot wait on it.
            return
        }
        document.collection(ENTRIES).get()
            .addOnSuccessListener(background) { snapshot ->
                val entries = ArrayList<JournalEntry>()
                snapshot.documents.forEach { remote ->
                    try {
                        // A null from fromMap skips the document silently. A RuntimeException from
                        // fromMap or the converter is logged and the loop goes on, so one bad
                        // document does not lose the rest.
                        JournalEntryFS.fromMap(remote.data)?.let { entries.add(Converter.journalRemoteToLocal(it)) }
                    } catch (e: RuntimeException) {
                        Timber.tag(TAG).e(e, "Entry ${remote.id} could not be read")
                    }
                }
                // Called once with everything read; an empty collection gives an empty list.
                onFetched(entries)
            }
            .addOnFailureListener(background) { e ->
                Timber.tag(TAG).e(e, "Entries could not be fetched")
            }
    }

    /** Every media record of the user, one by one. */
    fun mediaInfos(): Observable<MediaInfo> =
        Single.create<List<MediaInfo>> { emitter ->
            requireUserDocument().collection(MEDIA).get()
                .addOnSuccessListener(background) { snapshot ->
                    emitter.onSuccess(snapshot.documents.mapNotNull { it.toObject(MediaInfo::class.java) })
                }
                .addOnFailureListener(background) { e -> emitter.onError(e) }
        }.flattenAsObservable { it }

    /** Removes the entry's cloud copy; with nobody logged in there is none. */
    fun removeByUid(uId: String) {
        // The deletion is fire-and-forget: a failure is only logged, and callers get no result
        // either way.
        val document = currentUserDocument() ?: return
        document.collection(ENTRIES).document(uId).delete()
            .addOnFailureListener(background) { e ->
                Timber.tag(TAG).e(e, "Entry $uId could not be removed")
            }
    }

    companion object {
        private const val TAG = "[EntrySource]"
        private const val USERS = "users"
        private const val ENTRIES = "entries"
        private const val MEDIA = "media"

        /**
         * Created eagerly with the companion. Because the constructor is private, this is the only
         * EntrySource, and every companion function goes through it.
         */
        val instance = EntrySource()

        /** Listeners of the Rx calls and of the entry fetch run on the io scheduler, not on the main thread. */
        private val background = Executor { Schedulers.io().scheduleDirect(it) }

        /** Binds the source to the logged-in user's document; with nobody logged in it does nothing. */
        fun start() {
            // Only fills the cached reference; the returned document is dropped.
            instance.currentUserDocument()
        }

        /** Writes the whole user (the fields User does not exclude) into the user's document. */
        fun pushAll() {
            val document = instance.currentUserDocument()
            if (document == null) {
                Timber.tag(TAG).e("pushAll: no user is logged in")
                return
            }
            // Merge keeps any server fields the User object does not serialize; only the
            // serialized fields are overwritten.
            document.set(LanvaBex.user, SetOptions.merge())
                .addOnFailureListener { e -> Timber.tag(TAG).e(e, "User could not be pushed") }
        }

        /**
         * Reads the user's document and takes the fields the server holds (User.setRemoteUser); once read, the user
         * counts as synced.
         */
        fun pullAll() {
            val document = instance.currentUserDocument()
            if (document == null) {
                Timber.tag(TAG).e("pullAll: no user is logged in")
                return
            }
            document.get()
                .addOnSuccessListener { snapshot ->
                    snapshot.toObject(User::class.java)?.let { LanvaBex.user.setRemoteUser(it) }
                    // Set even when the document does not exist and toObject gives null, so a
                    // first pull with no server copy still marks the user synced. A failed read
                    // leaves isSync unchanged.
                    LanvaBex.user.isSync = true
                }
                .addOnFailureListener { e -> Timber.tag(TAG).e(e, "User could not be pulled") }
        }

        /** Merges these fields into the user's document. */
        fun pushFields(fields: Map<String?, Any>) {
            val document = instance.currentUserDocument()
            if (document == null) {
                Timber.tag(TAG).e("pushFields: no user is logged in")
                return
            }
            // Merge writes only the given keys and leaves the document's other fields alone.
            document.set(fields, SetOptions.merge())
                .addOnFailureListener { e -> Timber.tag(TAG).e(e, "Fields ${fields.keys} could not be pushed") }
        }

        /** Writes the entry's cloud copy (Converter.journalLocalToRemote); emits the entry once it is stored. */
        fun syncJournal(entry: JournalEntry): Single<JournalEntry> =
            write {
                // The document is keyed by entry.uId. Syncing the same entry again replaces its
                // earlier copy, because set without merge overwrites the whole document.
                it.collection(ENTRIES).document(entry.uId).set(Converter.journalLocalToRemote(entry))
            }.toSingleDefault(entry)

        /** Writes the media record; emits it once it is stored. */
        fun syncMedia(mediaInfo: MediaInfo): Single<MediaInfo> =
            write { it.collection(MEDIA).document(mediaInfo.uId).set(mediaInfo) }.toSingleDefault(mediaInfo)

        /**
         * Turns a Firestore write Task into a Completable that completes or errors on the io
         * scheduler. The user document is looked up at subscription, so a Single built before
         * login fails only if it is subscribed while nobody is logged in.
         */
        private fun write(block: (DocumentReference) -> Task<Void>): Completable =
            Completable.create { emitter ->
                block(instance.requireUserDocument())
                    .addOnSuccessListener(background) { emitter.onComplete() }
                    .addOnFailureListener(background) { e -> emitter.onError(e) }
            }
    }
}
