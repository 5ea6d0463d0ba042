/*
 * Keeps one journal entry in memory for the entry screen and routes its edits, saves, deletion,
 * sharing and public-link publishing through the ObjectBox store and JournalRepository. At
 * construction the entry is resolved once: id 0 builds a new unsaved entry, and a positive id
 * loads the stored row and records that id in savedId. Setters change that same in-memory object
 * and push it to entryLiveData. Several of them only change memory and leave storing to saveEntry,
 * which writes the row and keeps savedId pointing at it. In view mode a debounced query replaces
 * the LiveData value with stored changes, and onCleared removes the entry from the store when
 * isDeletable reports it.
 */
package app.core

import app.lanvabex.com.R
import app.lanvabex.com.util.backup.ui.ExportActivity
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.data.model.LocationInfo
import app.lanvabex.com.data.model.MediaInfo
import app.lanvabex.com.data.model.PublishInfo
import app.lanvabex.com.data.model.Tag
import app.lanvabex.com.data.model.WeatherInfo
import app.lanvabex.com.data.model.mood.ActivityModel
import app.lanvabex.com.data.model.publish.CreatePublicLinkResponse
import app.lanvabex.com.util.Moods
import app.lanvabex.com.util.MotionActivity
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.FirebaseFunctionsException
import io.objectbox.Box
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode.NONE
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * ViewModel holding a single journal entry that is viewed or edited.
 *
 * Saving, publishing and exporting the entry are handled here instead of in the activity.
 */
class JournalViewModel(private val journalId: Long,
                       private val viewModeType: EntryModeHolder.EntryMode) : BaseViewModel() {

    /**
     * Current entry for the UI, fed by init, the view-mode observer and every setter. After the
     * observer posts, it can hold a different instance from journalEntry.
     */
    private val entryLiveData = LiveDataValue<JournalEntry?>()
    /**
     * Created on first use without locking. It must stay declared above journalEntry, whose
     * initializer already reads the box through getEntryById.
     */
    private val boxLazy = lazy(NONE) {
        JournalRepository.store.boxFor(JournalEntry::class.java)
    }
    val box: Box<JournalEntry> by boxLazy
    /**
     * Id of the stored row, or 0 while the entry has never been loaded or saved. It must be
     * declared above journalEntry: otherwise its own initializer would run later and reset the id
     * that loadEntry records.
     */
    private var savedId: Long = 0L
    private val entryListLiveData = LiveDataValue<List<MediaInfo>>()

    /** Set to true once the entry is deleted or found missing; the screen then closes. */
    val deletedEvent = SingleLiveEvent<Boolean>()

    /** The entry's creation date as the screen shows it. */
    val dateLabel = LiveDataValue<String>()





    /**
     * Fired by saveLocation only when showTag is true.
     */
    val locationEvent = SingleLiveEvent<LocationInfo>()
    /**
     * Resolved once and never reassigned, so every method edits this one object. It is null when a
     * positive id has no row, and a negative id throws IllegalStateException during construction.
     */
    private val journalEntry = resolveEntry(journalId)
    /**
     * Goes true when shareEntry starts and false from the doFinally in buildShareUris.
     */
    private val savingState = LiveDataValue<Boolean>()
    /**
     * Holds only the latest share or photo subscription; each new call overwrites the previous
     * reference.
     */
    private var subscription: Disposable? = null

    private val activitiesEvent = SingleLiveEvent<Pair<List<Uri>, JournalEntry?>>()
    private val photosEvent = SingleLiveEvent<Pair<List<Uri>, JournalEntry?>>()


    /**
     * Only VIEW_MODE follows stored changes; the media list is queried in every mode, keyed by the
     * constructor id.
     */
    init {
        if (viewModeType == EntryModeHolder.EntryMode.VIEW_MODE) {
            observeEntryById()
        }

        lifecycleOwnerRef().addDisposable(JournalRepository.queryMediaForEntry(journalId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { value -> entryListLiveData.postValue(value) })

        // When the stored row is missing, neither the entry nor the date label gets an initial
        // value.
        if (journalEntry != null) {
            entryLiveData.setValue(journalEntry)
            dateLabel.setValue(AppUtils.formatDate(
                    journalEntry.creationTime))
        }

    }

    val entry: LiveData<JournalEntry?>
        get() {
            return entryLiveData
        }

    val savedIdValue: Long
        get() {
            return savedId
        }

    val entryListValue: LiveData<List<MediaInfo>>
        get() {
            return entryListLiveData
        }

    val savingStateValue: LiveData<Boolean>
        get() {
            return savingState
        }

    val activitiesEventValue: LiveData<Pair<List<Uri>, JournalEntry?>>
        get() {
            return activitiesEvent
        }

    val photosEventValue: LiveData<Pair<List<Uri>, JournalEntry?>>
        get() {
            return photosEvent
        }



    /**
     * Exposes the checkbox toggler as (oldBody, lineString, substringIndex), so the UI can call it
     * without reaching the private lambda.
     */
    val bodyEditorValue: (String, String, Int) -> Unit
        get() {
            return bodyEditor
        }

    // Toggles a checkbox line in the stored entry's body and saves it
    private val bodyEditor = { oldBody: String, lineString: String, substringIndex: Int ->
        Timber.d("")
        if (journalId != 0L) {
            // Works on a fresh read of the stored row, not on journalEntry. A new entry opened
            // with id 0 is never changed.
            val entry = JournalRepository.getEntry(journalId)
            if (entry != null) {
                AppUtils
                        .toggleCheckbox(oldBody, lineString, substringIndex)
                        ?.let {
                            // Only a non-null result from toggleCheckbox is stored. The row is
                            // flagged unsynced and stamped with the edit time.
                            entry.body = it
                            entry.isSync = false
                            entry.lastEdited = System.currentTimeMillis()

                            JournalRepository.store.boxFor(JournalEntry::class.java).put(entry)
                        }
                        ?: Timber.d(RuntimeException("[ToDo] newString returned null"))
            }
        }
        Unit
    }

    /**
     * Falls back to Moods.NONE when there is no entry, so callers never see null.
     */
    val mood: Moods
        get() {
            return journalEntry?.mood ?: Moods.NONE
        }

    val motionActivity: MotionActivity
        get() {
            return journalEntry?.motionActivity ?: MotionActivity.NONE
        }




    fun hasEntry(): Boolean {
        return journalEntry != null
    }


    /**
     * Starts as Loading before any publish call has run.
     */
    private val publishState = LiveDataValue<PublishState>(PublishState.Loading())

    fun hasMotionActivity(): Boolean {
        if (journalEntry == null) {
            return false
        }

        if (journalEntry.motionActivity == MotionActivity.NONE) {
            return false
        }

        return true
    }

    val publicCode: String?
        get() = journalEntry?.publishInfo?.target?.publicCode

    /**
     * Blank codes count as absent, so "   " gives false just as null does.
     */
    fun hasPublicCode(): Boolean {
        if (journalEntry == null) {
            return false
        }

        val code = journalEntry.publishInfo?.target?.publicCode

        if (code == null || code.isBlank()) {
            return false
        }

        return true
    }


    fun isStarred(): Boolean {
        return journalEntry != null && journalEntry.isStarred
    }


    val publishStateValue: LiveData<PublishState>
        get() = publishState

    /**
     * False both when there is no entry and when no PublishInfo target is attached.
     */
    fun isPublished(): Boolean {
        if (journalEntry == null) {
            return false
        }

        return journalEntry.publishInfo?.target?.enable ?: false
    }

    fun observeEntryById() {
        // A new entry has no stored row to follow, so nothing is subscribed.
        if (journalId == 0L) {
            return
        }

        // Each stored change of the row is shown once 300 ms pass without another. An empty result
        // list counts as a deleted entry.
        lifecycleOwnerRef().addDisposable(JournalRepository.observeEntriesById(journalId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribe { list ->
                    val firstEntry = list!!.getOrNull(0)
                    if (firstEntry != null) {
                        entryLiveData.postValue(firstEntry)
                    } else {
                        Timber.d("Null returned by box query")
                        signalDeleted()
                    }
                })

    }

    /**
     * Records savedId before the read, so savedId is set even when the row turns out to be
     * missing.
     */
    fun loadEntry(journalId: Long): JournalEntry? {
        if (journalId <= 0) {
            requireValidId(journalId)
        }
        this.savedId = journalId

        return getEntryById(journalId)
    }

    /**
     * Id 0 means a brand-new entry built in memory. Any other id goes through loadEntry, which
     * rejects negatives.
     */
    fun resolveEntry(journalId: Long): JournalEntry? {
        return if (journalId != 0L) loadEntry(journalId) else createEntry()
    }

    /**
     * Rejects both 0 and negative ids.
     */
    fun requireValidId(journalId: Long) {
        if (journalId <= 0L) {
            throw IllegalStateException("Journal id should be positive")
        }
    }

    /**
     * Box.get returns null when no row has this id.
     */
    fun getEntryById(journalId: Long): JournalEntry? {
        if (journalId <= 0L) {
            requireValidId(journalId)
        }

        return box.get(journalId)
    }

    /**
     * Disposes only the most recent subscription from shareEntry or addPhoto.
     */
    fun cancelSubscription() {
        subscription?.dispose()
    }

    /**
     * Re-reads the saved entry and signals deletion when it is missing or marked deleted.
     */
    fun reloadEntry(): JournalEntry? {
        // An entry that was never saved gives null without signalling. A missing row or a row
        // flagged deleted posts deletedEvent, and the deleted entry or null is still returned.
        val localJournalEntry: JournalEntry? = if (savedId > 0L) {

            getEntryById(savedId)
                    .also {
                        if (it == null || it.deleted) {
                            Timber.i("journalId = $savedId")
                            Timber.i("localJournalEntry.deleted = ${it?.deleted}")
                            signalDeleted()
                        }
                    }
        } else null

        return localJournalEntry
    }

    /**
     * Uses postValue, so it can be called from the debounced observer or any other thread.
     */
    fun signalDeleted() {
        deletedEvent.postValue(true)
    }

    /**
     * Zeroes the attached LocationInfo row in place rather than detaching it. Only that row is
     * stored; the entry row is not re-saved here.
     */
    fun clearLocation() {
        if (journalEntry == null) return
        val localLocationInfo = journalEntry.locationInfo.target
        localLocationInfo.apply {
            longitude = 0.0
            latitude = 0.0
            geoCodeName = ""
            userGivenName = ""
        }
        JournalRepository.store.boxFor(LocationInfo::class.java)
                .put(localLocationInfo)

        entryLiveData.postValue(journalEntry)


    }

    /**
     * Soft delete through the repository; deleteFromDatabase is the path that removes rows.
     * setValue means this must run on the main thread.
     */
    fun deleteEntry() {
        val e = journalEntry ?: return
        JournalRepository.markEntryDeleted(e)
        deletedEvent.setValue(true)
    }



    /**
     * Changes only memory and clears the sync flag; nothing is stored until saveEntry runs. The
     * chosen mood's name goes into the analytics bundle.
     */
    fun selectMood(moodValue: Int) {
        if (journalEntry == null) return
        journalEntry.mood = Moods.fromMoodType(moodValue)
        journalEntry.isSync = false
        entryLiveData.postValue(journalEntry)

        val bundle = Bundle()
        bundle.putString("Mood_Type", journalEntry.mood.toString())
        Analytics.logEventWithBundle("Mood_Selected", bundle)
    }

    /**
     * Builds the entry without storing it. The user id falls back to "not_logged" when no user id
     * is set, and location starts at 0,0 with empty names.
     */
    fun createEntry(body: String = "",
                    title: String = ""): JournalEntry {


        val journalEntry = JournalEntry(
                uId = UUID.randomUUID().toString(),
                userId = LanvaBex.user.userId ?: "not_logged",
                creationTime = System.currentTimeMillis(),
                lastEdited = System.currentTimeMillis(),
                body = body,
                title = title)

        journalEntry.locationInfo.setTarget(LocationInfo(
                longitude = 0.0,
                latitude = 0.0,
                userGivenName = "",
                geoCodeName = ""))

        journalEntry.weatherInfo.setTarget(WeatherInfo())

        return journalEntry
    }

    /**
     * Tag names are kept lowercase. Adding "Work" to an entry that already shows "work" returns
     * early. The duplicate check reads the entry currently in entryLiveData.
     */
    fun addTag(tagVal: String) {
        if (journalEntry == null) return

        val sameTagCount = entryLiveData.value
                ?.tags
                ?.let {
                    if (!it.isEmpty()) it.count { tag -> tag.name == tagVal.lowercase(Locale.getDefault()) } else 0
                }
                ?: 0

        if (sameTagCount > 0) return

        Analytics.logEvent("Tag_Add")

        val dbTags = JournalRepository.getAllPresentTags()
        // Reuses a stored tag with the same lowercase name, so each name maps to one Tag row. A
        // new Tag gets id 0 and the "accent" color.
        val dbTag = dbTags.firstOrNull { it.name == tagVal.lowercase(Locale.getDefault()) }
        val newTag = dbTag ?: Tag(0L, System.currentTimeMillis(), "accent", tagVal.lowercase(Locale.getDefault()))

        journalEntry.tags.add(newTag)
        journalEntry.isSync = false
        // Tags are stored immediately, unlike body or mood edits.
        saveEntry()

        entryLiveData.setValue(journalEntry)

    }

    /**
     * Queries the repository on every access; nothing is cached.
     */
    val allTags: MutableList<Tag>
        get() {
            return JournalRepository.getAllPresentTags()
        }

    /**
     * Stored immediately through saveEntry, as with addTag.
     */
    fun removeTag(model: Tag) {
        if (journalEntry == null) return

        journalEntry.tags.remove(model)
        journalEntry.isSync = false
        saveEntry()
        entryLiveData.setValue(journalEntry)
    }

    fun saveEntry(forceSave: Boolean = false) {
        if (journalEntry == null) return
        if (!hasEntry()) return

        // Copies the stored media list onto the in-memory entry, so the save keeps the row's media
        // instead of replacing it.
        val oldEntry = loadSavedEntry()

        Timber.i("ForceSave flag = $forceSave")
        if (oldEntry != null) {
            journalEntry.mediaInfo = oldEntry.mediaInfo
        }

        Timber.i("OldEntry = ${oldEntry?.toLogString()} and newEntry = ${journalEntry.toLogString()}")
        // Entries that isDeletable reports are skipped unless forceSave is set. The entry is
        // marked dirty only when there is no stored copy or the copy differs by equals.
        if (!isDeletable(journalEntry) || forceSave) {
            val journalEntryFinalCopy: JournalEntry = journalEntry
            if (oldEntry == null || oldEntry != journalEntryFinalCopy) {
                Timber.d("Entry marked dirty in saveJournal")
                journalEntryFinalCopy.markDirty()
            }
            // put returns the row id. On a first save savedId goes from 0 to the new id (say 42),
            // so later saves and reloads use row 42.
            journalEntryFinalCopy.id = JournalRepository.store.boxFor(JournalEntry::class.java)
                    .put(journalEntryFinalCopy)
            savedId = journalEntryFinalCopy.id
            entryLiveData.postValue(journalEntryFinalCopy)

            Timber.i("Save done. forceSave = $forceSave and isEntryDeletable() = ${isDeletable(journalEntry)} " +
                    "with journalEntry = ${journalEntry.toLogString()}")
        }
        Timber.i("After force entry blog with journalEntry = {${journalEntry.toLogString()}}")
    }

    /**
     * Returns null until the entry has a positive savedId.
     */
    fun loadSavedEntry(): JournalEntry? {
        val loadSavedEntry: JournalEntry? = if (savedId > 0)
            JournalRepository.store.boxFor(JournalEntry::class.java).get(savedId)
        else
            null
        return loadSavedEntry
    }


    /**
     * Runs only for entries with a nonzero id. It removes media first, then the row, then drops
     * the entry from EntrySource by uId.
     */
    fun deleteFromDatabase() {
        journalEntry?.let {
            if (it.id != 0L) {
                JournalRepository.deleteEntryMedia(it)
                box.remove(it.id)
                EntrySource.instance.removeByUid(it.uId)
            }
        }
    }

    /**
     * Runs when the ViewModel is destroyed: an entry that isDeletable reports is removed from the
     * store.
     */
    override fun onCleared() {
        if (isDeletable()) {
            deleteFromDatabase()
        }
        super.onCleared()
    }

    /**
     * This function calls the firebase cloud function and creates/deletes
     * a public link for the given entry.
     *
     *
     * Analytics events are also logged.
     */
    fun setPublicLinkEnabled(enable: Boolean) {
        if (journalEntry == null) return

        this.viewModelScope.launch {
            // The function receives the entry's uId and the wanted state.
            val params = mutableMapOf(
                    "entryUUID" to journalEntry.uId,
                    "enable" to enable
            )

            val bundle = bundleOf("enable" to enable)
            // Set from viewModelScope, which runs on the main thread, so setValue is allowed.
            publishState.value = PublishState.Loading()

            Analytics.logEventWithBundle("Public_Link_Creation_Started", bundle)

            FirebaseFunctions.getInstance()
                    .getHttpsCallable("createPublicLink")
                    .call(params)
                    .continueWith { task ->
                        val map = task.result.data as HashMap<*, *>
                        val shareCode = map.get("shareCode") as String
                        val enabled = map.get("enable") as Boolean

                        CreatePublicLinkResponse(shareCode, enabled, 0L)
                    }
                    .addOnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            var str = LanvaBex.appContext.getString(R.string.publishFailedMessage)
                            val e2 = task.exception

                            // A functions error shows its own message in a short toast. Any other
                            // error shows the generic text in a long toast and keeps
                            // publishFailedMessage as the error text.
                            if (e2 is FirebaseFunctionsException) {
                                Analytics.logEventWithBundle(
                                        "Public_Link_Creation_Failed",
                                        bundle
                                )
                                val exception = task.exception
                                str = exception?.localizedMessage
                                        ?: ""

                                Toast.makeText(LanvaBex.appContext, str, Toast.LENGTH_SHORT)
                                        .show()
                            } else {
                                Toast.makeText(
                                        LanvaBex.appContext,
                                        LanvaBex.appContext.getString(R.string.publishFailedToast),
                                        Toast.LENGTH_LONG
                                )
                                        .show()
                            }
                            publishState.setValue(PublishState.Error("204", 1, str, str))
                        } else {
                            // The new PublishInfo is stored with saveEntry(true), so the link
                            // state is written even when the entry would otherwise be skipped as
                            // deletable.
                            journalEntry.publishInfo
                                    ?.setTarget(PublishInfo(
                                            publicCode = task.result.shareCode,
                                            enable = task.result.enable)
                                    )

                            entryLiveData.postValue(journalEntry)
                            journalEntry.markDirty()
                            saveEntry(true)
                            Analytics.logEventWithBundle(
                                    "Public_Link_Creation_Success",
                                    bundle
                            )
                            publishState.setValue(PublishState.Success(task.result))
                        }
                    }
        }

    }

    fun exportEntry() {
        if (journalEntry == null) return

        // Starts the export screen from the application context with this single entry id.
        ExportActivity.start(LanvaBex.appContext, listOf(journalEntry.id))
    }

    fun shareEntry() {
        if (journalEntry == null) return

        // buildShareUris resets the flag whatever the outcome. Errors are only logged, so no event
        // fires on failure.
        savingState.setValue(true)
        val disposable = buildShareUris()
                .subscribe(
                        { activitiesEvent.postValue(Pair(it, journalEntry)) },
                        { Timber.d(it) }
                )
        subscription = disposable
        lifecycleOwnerRef().addDisposable(disposable)
    }

    fun addPhoto(uri: Uri?) {
        if (journalEntry == null) return

        // The given photo URI, if not null, comes first, followed by the entry's media URIs.
        // Unlike shareEntry, the saving flag is not raised here.
        subscription = buildShareUris()
                .subscribe(
                        {
                            val uris = mutableListOf<Uri>()
                            uri?.also { uris.add(it) }
                            uris.addAll(it)
                            photosEvent.postValue(Pair(uris, journalEntry))
                        },
                        { Timber.d(it) }
                )
        lifecycleOwnerRef().addDisposable(subscription)
    }




    /**
     * Null both with no entry and while the location relation is not initialized.
     */
    val locationInfo: LocationInfo?
        get() = if (journalEntry == null) null else if (journalEntry.isLocationInfoInitialized())
            journalEntry.locationInfo.target
        else
            null

    fun setStarred(starred: Boolean) {
        if (journalEntry == null) return
        // Stored by the repository; entryLiveData is not updated here.
        JournalRepository.setEntryStarred(journalEntry, starred)
    }

    /**
     * Keeps the day of the given time and sets the clock to DEFAULT_HOUR:DEFAULT_MIN. The month is
     * lowered by one because Calendar months start at 0: text "03" becomes 2, Calendar's index for
     * March.
     */
    fun setCreationDateFromMillis(creationTimeMillis: Long) {
        DateFormatter.let {
            setCreationDate(
                    it.formatYear(creationTimeMillis).toInt(),
                    it.formatMonth(creationTimeMillis).toInt() - 1,
                    it.formatDay(creationTimeMillis).toInt(),
                    /* hour = */ DEFAULT_HOUR,
                    /* min = */ DEFAULT_MIN
            )
        }
    }

    /**
     * Body and title edits stay in memory until saveEntry runs.
     */
    fun setBody(body: String) {
        if (journalEntry == null) return
        journalEntry.body = body
        entryLiveData.postValue(journalEntry)
    }

    fun setTitle(title: String) {
        if (journalEntry == null) return
        journalEntry.title = title
        entryLiveData.postValue(journalEntry)
    }

    fun setMotionActivity(activityTypeValue: Int, forceChange: Boolean) {
        if (journalEntry == null) return

        // An activity already set is kept unless forceChange is true. The change is marked dirty
        // but not stored here.
        if (!hasMotionActivity() || forceChange) {
            journalEntry.motionActivity = MotionActivity.fromType(activityTypeValue)
            journalEntry.markDirty()
            entryLiveData.postValue(journalEntry)

            val bundle = Bundle()
            bundle.putString("Activity_Type", journalEntry.motionActivity.toString())
            Analytics.logEventWithBundle("Motion_Activity_Selected", bundle)
        }
    }

    /**
     * Unlike the other setters, this one calls persist on the entry after markDirty, and it
     * refreshes the date label too.
     */
    fun setCreationTime(creationTimeMillis: Long) {
        if (journalEntry == null) return
        journalEntry.creationTime = creationTimeMillis

        journalEntry
                .markDirty()
                .persist()

        entryLiveData.postValue(journalEntry)
        dateLabel.setValue(AppUtils.formatDate(creationTimeMillis))

    }

    fun setMoodActivity(activityModel: ActivityModel, forceRefresh: Boolean) {
        if (journalEntry == null) return

        // Copies the list, so the entry's current list is not changed until it is reassigned
        // below.
        val activityList = ArrayList<Int>(journalEntry.moodActivities ?: ArrayList())  // contains a list of integers of mood activity types

        // true adds the type once and logs analytics only on that addition: [1, 3] with type 2
        // gives [1, 3, 2], and adding 3 changes nothing. false removes the type.
        if (forceRefresh) {
            if (!activityList.contains(activityModel.type)) {
                activityList.add(activityModel.type)

                Analytics.logEventWithBundle("Mood_Activities", Bundle().apply {
                    putString("activity_name", activityModel.title)
                    putString("type", activityModel.type.toString())
                })
            }
        } else {
            activityList.remove(activityModel.type)
        }

        journalEntry.moodActivities = activityList
        entryLiveData.postValue(journalEntry)
    }

    fun saveLocation(locationInfo: LocationInfo, showTag: Boolean) {
        if (journalEntry == null) return
        // The location row is stored first so its id exists before the entry's relation points at
        // it. The entry itself is not stored here.
        locationInfo.id = JournalRepository.store.boxFor(LocationInfo::class.java)
                .put(locationInfo)

        journalEntry.isSync = false

        journalEntry.locationInfo.targetId = locationInfo.id
        journalEntry.locationInfo.setTarget(locationInfo)
        if (showTag) {
            locationEvent.setValue(locationInfo)
        }
    }

    /**
     * With no entry, the result is an empty list. Media items with a null path are dropped, and
     * each remaining path becomes a content URI under the editor's FileProvider authority.
     */
    fun buildShareUris(): Single<List<Uri>> {
        if (journalEntry == null) {
            return Single.just(mutableListOf())
        }

        return AppUtils
                .buildMediaObservable(journalEntry, LanvaBex.appContext.filesDir.absolutePath + File.separator)
                .doFinally { savingState.postValue(false) }
                .filter { it.first != null }
                .map {
                    FileProvider.getUriForFile(
                            LanvaBex.appContext,
                            EntryEditorActivity.getAuthority(),
                            File(it.first!!)
                    )
                }
                .toList()

    }

    /**
     * Calendar.getInstance starts from now, and set() leaves seconds and milliseconds alone, so
     * the stored time carries the current seconds.
     */
    fun setCreationDate(year: Int, month: Int, day: Int, hour: Int, min: Int) {
        val calendar = Calendar.getInstance()
        calendar.set(year, month, day, hour, min)

        setCreationTime(calendar.timeInMillis)
    }

    fun getBody(): String? {
        return journalEntry?.body
    }

    /**
     * A creation time of 0 is treated as unset and returned as null.
     */
    fun getCreationTimeMillis(): Long? {
        return if (journalEntry == null) null else if (journalEntry.creationTime != 0L)
            journalEntry.creationTime
        else
            null
    }

    /**
     * Without an entry this is false, so onCleared removes nothing.
     */
    fun isDeletable(): Boolean {
        return if (journalEntry == null) false else isDeletable(journalEntry)
    }



    companion object {

        /**
         * 20:00 is the time setCreationDateFromMillis gives a date picked without a time.
         */
        const val DEFAULT_HOUR: Int = 20
        const val DEFAULT_MIN: Int = 0
    }
}
