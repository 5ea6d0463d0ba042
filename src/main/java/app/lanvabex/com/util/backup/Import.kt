/*
 * Imports a zipped backup picked through a Uri. importFromUri copies it to a local zip path,
 * unzips it into a temp folder, deletes the zip and runs buildImportObservable on the io
 * scheduler, reporting to an ExportListener and toasts on the main thread. The unzipped root's
 * json files are parsed as journal entries, given to the current user, marked unsynced and stored.
 * Only after that does the media pipeline run, because media info is kept only when its journal
 * entry already exists. Existing rows are matched by uId, so importing the same backup again
 * overwrites rows instead of adding them, and the import folder is deleted however the stream
 * ends.
 */
package app.lanvabex.com.util.backup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.R
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.data.model.MediaInfo
import app.lanvabex.com.data.model.firebaseModel.Converter
import app.lanvabex.com.data.model.firebaseModel.JournalEntryFS
import app.lanvabex.com.util.backup.ui.ImportActivity
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import app.core.ExportListener
import app.core.ExportPaths
import app.core.JournalRepository
import app.core.MediaTypes.MediaType
import app.core.ZipUtils
import app.core.deleteFileQuietly
import app.core.getSharedInstance as sharedInstance
import app.core.showLongToast
import app.core.showShortToast
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.google.gson.Gson
import com.google.firebase.storage.FirebaseStorage
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import timber.log.Timber

object Import {

    /**
     * Wraps the import of one entry file so that it emits a single Unit on success, which
     * importFromUri turns into one onProgress call.
     */
    private fun importFileSafely(file: File): Observable<Unit> {
        // A file that throws is logged and replaced with Observable.empty(), the same value returned when a
        // media folder is missing. One bad entry file therefore does not stop the remaining files.
        return Observable.fromCallable { importFile(file) }.onErrorResumeNext(Function<Throwable, ObservableSource<Unit>> {
            Timber.tag("[Import]").i("Child flatMap broke due to error message = ${it.message}")
            Timber.d(it)

            Observable.empty()
        })
    }

    private fun importFile(file: File) {
        importJournalEntry(file)
    }

    /**
     * Case-insensitive, so a file named ENTRY.JSON is also taken as an entry file.
     */
    private fun File.isJsonFile(): Boolean = extension.equals("json", true)

    /**
     * A parse failure returns null, which the flatMap in buildImportPipeline turns into no item.
     * readFileText is called outside the try, so a read error is not caught here and propagates.
     */
    private fun readMediaInfo(it: File): MediaInfo? {
        val mediaInfoString = readFileText(it)
        val mediaInfo: MediaInfo? = try {
            mediaInfoString?.let {
                sharedInstance().fromJson<MediaInfo>(
                    mediaInfoString,
                    object : TypeToken<MediaInfo>() {}.type
                )
            }
        } catch (e: Exception) {
            Timber.e(e, "fromJson: error = ${e.message}")
            null
        }

        if (mediaInfo == null) {
            Timber.tag("[Import]")
                .i("MediaInfo is null in getMediaImportObservable with mediaInfoString = $mediaInfoString")

            Timber.d(RuntimeException("MediaInfo is null in getMediaImportObservable"))
        }

        // resetMediaSyncState changes only media info whose journal entry is already stored. The
        // concat in buildImportObservable stores entries from the same backup before this runs.
        return mediaInfo?.resetMediaSyncState()
    }

    /**
     * A null media info gives false. hasMediaFiles is checked first and scans the whole mediaFiles
     * tree for every media info, before the entry lookup and the field checks.
     */
    private fun isMediaValid(
        file: File,
        mediaInfo: MediaInfo?
    ) = mediaInfo?.let {
        file.hasMediaFiles(mediaInfo) && mediaInfo.hasJournalEntry() && mediaInfo.isMediaInfoValid()
    } ?: false

    private fun persistMediaInfoOnce(mediaInfo: MediaInfo) {
        persistMediaInfo(mediaInfo)
    }

    /**
     * Given one entry folder under mediaFiles, emits (entry folder name, child) for each child.
     * Later steps treat each child as a folder named by a media info uId.
     */
    private fun listEntryFiles(journalEntryFolder: File): Observable<Pair<String, File>> {
        return Observable.fromArray(*journalEntryFolder.listFiles())
            .map { Pair(journalEntryFolder.name, it) }
    }

    /**
     * Emits (entry folder name, media folder name, file) for each file inside a media folder. For
     * mediaFiles/e1/m1/a.jpg the triple is ("e1", "m1", a.jpg), and "m1" is later used as the
     * media info uId.
     */
    private fun listMediaFolders(journalEntryIdAndMediaParentFolder: Pair<String, File>): Observable<Triple<String, String, File>> {
        return Observable.fromArray(
            *journalEntryIdAndMediaParentFolder.second.listFiles()
        )
            .map {
                Triple(
                    journalEntryIdAndMediaParentFolder.first,
                    journalEntryIdAndMediaParentFolder.second.name,
                    it
                )
            }
    }

    /**
     * Drops files whose folder name has no stored media info, which also ensures that the !!
     * lookup in copyMediaToFolder finds a row. This works only because buildImportPipeline
     * persists the media info json files first.
     */
    private fun isMediaEntryPresent(it: Triple<String, String, File>): Boolean {
        val mediaInfoId = JournalRepository.getMediaInfoIdFromUid(it.second)
        val mediaInfoIdPresent = mediaInfoId != -1L

        if (!mediaInfoIdPresent) {
            Timber.tag("[Import]").i("Corresponding media entry is absent in ObjectBox and triple = $it")

            Timber.d(RuntimeException("[Import] Corresponding media entry is absent in ObjectBox"))
        }

        return mediaInfoIdPresent
    }

    /**
     * The copy runs on the io scheduler. Its result is paired with the media info uId, e.g. ("m1",
     * copied path), for updateMediaLocalUri.
     */
    private fun copyMediaFileObservable(triple: Triple<String, String, File>): Observable<Pair<String, String>> {
        return Observable.fromCallable {
            copyMediaToFolder(
                triple.first,
                triple.second,
                triple.third
            )
        }
            .subscribeOn(Schedulers.io())
            .map { Pair(triple.second, it) }
    }

    private fun updateMediaLocalUri(it: Pair<String, String>) {
        setMediaLocalUri(it.first, File(it.second))
    }

    fun startImportActivity(activity: Activity): Unit {
        val intent = Intent(activity, ImportActivity::class.java)
        activity.startActivity(intent)
    }

    /**
     * The only success check is whether a file exists at ExportPaths.getImportZipPath()
     * afterwards. A missing copy shows a toast and throws, and importFromUri's error handler then
     * shows the generic error toast as well.
     */
    private fun copyUriToLocal(context: Context, fileUri: Uri): File {
        val copyFilePath = ExportPaths.getImportZipPath()
        ExportPaths.saveUriToFile(
            context,
            fileUri,
            copyFilePath
        )

        val importFile = File(copyFilePath)

        Timber.tag("[Import]")
            .i("ImportFile Path $importFile")

        // show  error in the importFile from uri copy fails
        if (!importFile.exists()) {
            showShortToast(context.getString(R.string.import_data_error), context)
            Timber.tag("[Import]")
                .i("Making local copy of zip from uri failed for path = $copyFilePath")

            throw java.lang.RuntimeException("Making local copy of zip from uri failed")
        }

        return importFile
    }

    /**
     * The zip check looks only at the local copy's name, not its content. A non-zip throws
     * "no-zip", the marker importFromUri matches to show the description toast instead of the
     * generic error. The zip is deleted right after unzipping, before any data is imported.
     */
    private fun unzipAndImport(file: File): Observable<Unit> {
        if (!isZipFile(file)) {
            throw IllegalArgumentException("no-zip")
        }

        val unZippedFile = unzipToTemp(file)
        deleteFileQuietly(file.path)

        Timber.tag("[Import]")
            .i("unZippedFile Path $unZippedFile")

        // process the unzipped importFile
        return buildImportObservable(unZippedFile)
    }

    private fun isZipFile(file: File): Boolean = file.name.endsWith(".zip", true)

    /**
     * Called from doFinally, so it runs on completion, on error and on disposal alike.
     */
    private fun deleteTempFolder() {
        deleteFileQuietly(ExportPaths.getImportFolderPath(false))
    }

    /**
     * onStart is called on the calling thread before any work is scheduled. The returned
     * Disposable lets the caller cancel the import.
     */
    fun importFromUri(
        context: Context,
        fileUri: Uri,
        listener: ExportListener
    ): Disposable {

        listener.onStart()

        // fromCallable defers the copy until subscription, so the copy, the unzipping and the
        // database writes all run on the io scheduler. Only the listener callbacks and toasts are
        // moved to the main thread.
        return Observable.fromCallable { copyUriToLocal(context, fileUri) }
            .flatMap { unzipAndImport(it) }
            .doFinally { deleteTempFolder() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    // Called once for each emitted Unit: each json entry file handled, each media
                    // info stored and each media file copied. No counts are passed.
                    listener.onProgress(0, 0)
                },
                {
                    // Any failure that importFileSafely does not absorb ends the whole import
                    // here, e.g. an unzip error or a failed media copy.
                    listener.onError(it.message ?: "")

                    if (it.message == "no-zip") {
                        showShortToast(context.getString(R.string.import_all_data_description), context)

                    } else {
                        showShortToast(context.getString(R.string.import_data_error), context)

                        Timber.d(it)
                    }

                },
                {
                    listener.onComplete()
                    showLongToast(
                        context.getString(R.string.import_completed),
                        context
                    )
                }
            )
    }

    /**
     * concat subscribes to the media pipeline only after every top-level json file has been
     * handled, so hasJournalEntry and resetMediaSyncState can see entries from this backup. Only
     * direct children are scanned, and the two media folders must match by exact name and be
     * directories, otherwise the media part is empty.
     */
    private fun buildImportObservable(file: File): Observable<Unit> {
        return Observable.concat(
            Observable.fromArray(*file.listFiles())
                .filter { it.isJsonFile() }
                .flatMap { importFileSafely(it) },
            buildImportPipeline(
                file.listFiles().find { it.name == "mediaFiles" && it.isDirectory },
                file.listFiles().find { it.name == "mediaJsonFiles" && it.isDirectory }
            )
        )
    }

    /**
     * The extension check repeats isJsonFile, so any other file is a no-op. Malformed JSON is
     * logged and rethrown, so importFileSafely skips that file. Entries with an empty uId are
     * skipped without an error.
     */
    fun importJournalEntry(file: File?) {
        if (file == null) {
            return
        }
        file.run {
            if ("json".equals(file.extension, true)) {
                // readFileText joins lines without separators, so trim only strips whitespace at
                // the two ends.
                val journalEntryInString = readFileText(file).trim()

                val journalEntry = try {
                    val journalEntityFs = journalEntryInString.run {
                        Gson().fromJson(this, JournalEntryFS::class.java)
                    }

                    Converter.journalRemoteToLocal(journalEntityFs).assignCurrentUser()
                } catch (e: JsonSyntaxException) {
                    Timber.tag("[Import]")
                        .i(
                            "JsonSyntaxException  while parsing import data!," +
                              " data = $journalEntryInString and error = ${e.message}"
                        )
                    throw e
                }

                if (!journalEntry.isJournalEntryValid()) {
                    return
                }

                journalEntry.apply {
                    // Matching is by uId: a stored entry keeps its id and is overwritten by put. A
                    // result of -1 means not found and becomes 0, so the box stores the entry as a
                    // new object.
                    val id = JournalRepository.getEntryIdFromUid(uId)
                    this.id = if (id == -1L) 0 else id
                }


                JournalRepository.store.run {
                    boxFor(JournalEntry::class.java)
                        .put(journalEntry)
                }
            }
        }
    }

    /**
     * The url is resolved as a Firebase Storage reference, and its path is searched for the
     * current user id as a substring. Any exception, such as a null, empty or foreign url or a
     * missing user id, gives false.
     */
    private fun String?.urlContainsUserId(): Boolean {
        var containsUserId = false
        try {
            val path = FirebaseStorage.getInstance().getReferenceFromUrl(this).path
            val userId = LanvaBex.user.userId!!
            containsUserId = path.contains(userId)
        } catch (e: Exception) {
            // a url that cannot be resolved counts as not containing the user id
        }
        return containsUserId
    }

    /**
     * Imported entries are taken over by the signed-in user and marked unsynced with the current
     * time as their edit time.
     */
    private fun JournalEntry.assignCurrentUser(): JournalEntry {
        userId = LanvaBex.user.userId!!
        isSync = false
        lastEdited = System.currentTimeMillis()
        return this
    }

    /**
     * Only the uId is checked, because it is the key used to match existing rows.
     */
    private fun JournalEntry.isJournalEntryValid(): Boolean {
        if (uId.isEmpty()) {
            Timber.d(RuntimeException("validateJournalEntryData  failed"))
            return false
        }
        return true
    }

    /**
     * mediaDeleted is compared with true, so a null value counts as not deleted, while the deleted
     * flag is checked directly.
     */
    private fun MediaInfo.isMediaInfoValid(): Boolean {
        if (uId.isEmpty()) {
            Timber.tag("[Import]").i("validateJournalEntryData  failed uId $uId")
            Timber.d(RuntimeException("validateJournalEntryData  failed)"))
            return false
        }
        if (deleted) {
            Timber.tag("[Import]").i("validateJournalEntryData  failed isEntryDeletable")
            return false
        }
        if (mediaDeleted == true) {
            Timber.tag("[Import]").i("validateJournalEntryData  failed mediaDeleted")
            return false
        }
        return true
    }

    /**
     * Returns the fixed unzip folder path whatever the zip contains. Unzip errors are logged and
     * rethrown into importFromUri's error handler.
     */
    private fun unzipToTemp(file: File): File {

        val unzipPath = ExportPaths.getImportUnzippedFolderPath()
        val unZipFolder = File(unzipPath)

        try {
            ZipUtils.unzip(file.path, unzipPath)
        } catch (e: Exception) {
            Timber.tag("[Import]").i("Unzipping failed with error message = ${e.message}")

            throw e
        }

        return unZipFolder
    }

    /**
     * Marks the imported media as not synced when its journal entry is present locally.
     * If the media url does not contain the current user's id, the url is cleared and
     * the last sync time is moved 364 days back.
     */
    private fun MediaInfo.resetMediaSyncState(): MediaInfo {

        // Nothing changes when the entry is absent, and such media info is then dropped by
        // hasJournalEntry in isMediaValid.
        if (JournalRepository.getEntryFromUid(entryUid) != null) {
            if (!url.urlContainsUserId()) {
                isSync = false
                lastEdited = System.currentTimeMillis()
                // 31449600000 ms is 364 × 86400000 ms.
                lastSyncTime = System.currentTimeMillis() - 31449600000L
                url = ""
            } else {
                // the url belongs to the current user, so it is kept
                isSync = false
                lastEdited = System.currentTimeMillis()
            }
        }

        return this
    }

    /**
     * Decodes as UTF-8 and appends lines without separators, so a file holding "{" and "\"a\":1}"
     * on two lines is read as {"a":1}.
     */
    private fun readFileText(file: File): String {
        val stringBuilder = StringBuilder()
        BufferedReader(InputStreamReader(FileInputStream(file), "utf-8")).forEachLine {
            stringBuilder.append(it)
        }

        return stringBuilder.toString()
    }

    /**
     * The !! lookup relies on isMediaEntryPresent having filtered this uId. The subfolder follows
     * the content type, and NONE falls back to images.
     */
    private fun copyMediaToFolder(
        journalEntryId: String,
        mediaInfoId: String,
        mediaFile: File
    ): String {

        var mediaFolder = ""

        when (MediaType.fromContentType(JournalRepository.getMediaInfoFromUid(mediaInfoId)!!.contentType)) {
            MediaType.IMAGE -> {
                mediaFolder = ExportPaths.getEntryMediaFolder(journalEntryId, "images")
            }

            MediaType.AUDIO -> {
                mediaFolder = ExportPaths.getEntryMediaFolder(journalEntryId, "audio")
            }

            MediaType.VIDEO -> {
                mediaFolder = ExportPaths.getEntryMediaFolder(journalEntryId, "videos")
            }

            MediaType.NONE -> {
                mediaFolder = ExportPaths.getEntryMediaFolder(journalEntryId, "images")
            }
        }

        // The file keeps its name from the backup. Only a blank name is replaced by the current
        // time, a dot and the original extension.
        val mediaPath =
            if (!mediaFile.name.isNullOrBlank()) mediaFolder + mediaFile.name
            else mediaFolder + System.currentTimeMillis() + "." +
                mediaFile.extension

        val moveToFile = mediaPath.run { File(this) }

        // An existing file at the target is overwritten, so a repeated import replaces the copies.
        // If copyTo throws, the source is not deleted and the whole stream fails.
        mediaFile.copyTo(moveToFile, true)

        // delete the actual media file right away
        deleteFileQuietly(mediaFile.path)

        return mediaPath
    }

    /**
     * The receiver is the mediaFiles folder, and the search covers its second level, the media
     * folders. The match is a substring test on the name, not equality.
     */
    private fun File.hasMediaFiles(mediaInfo: MediaInfo): Boolean {
        val journalEntryFolders = this.listFiles()

        val allMediaFiles = mutableListOf<File>()

        journalEntryFolders.forEach { journalEntryFolder ->
            allMediaFiles.addAll(
                journalEntryFolder.listFiles().toList()
            )
        }

        val correspondingMediaFile = allMediaFiles.firstOrNull { file ->
            file.name.contains(mediaInfo.uId)
        }

        return (correspondingMediaFile != null).also {
            if (!it) {
                Timber.tag("[Import]")
                    .i("isMediaFilesPresent: Media files is not present for mediaInfo = $mediaInfo")

                Timber.d(RuntimeException("isMediaFilesPresent: Media files is not present"))
            }
        }
    }

    /**
     * Looks the entry up by entryUid. An absent entry is logged, and the result is false rather
     * than an exception.
     */
    private fun MediaInfo.hasJournalEntry(): Boolean {
        val journalEntry = JournalRepository.getEntryFromUid(entryUid)

        return (journalEntry != null).also {

            if (!it) {
                Timber.tag("[Import]")
                    .i(
                        "isMediaInfoCorrespondingJournalEntryPresent: journalEntry is not present = $this"
                    )

                Timber.d(
                    RuntimeException(
                        "isMediaInfoCorrespondingJournalEntryPresent: journalEntry is not present"
                    )
                )
            }
        }
    }

    /**
     * Uses the same uId-to-id matching as journal entries. After put, the media info is linked to
     * its journal entry by entryUid.
     */
    private fun persistMediaInfo(mediaInfo: MediaInfo) {
        mediaInfo.apply {
            val existingMediaInfoId = JournalRepository.getMediaInfoIdFromUid(uId)
            id = if (existingMediaInfoId == -1L) 0 else existingMediaInfoId
        }

        mediaInfo.run {
            JournalRepository.store.boxFor(MediaInfo::class.java).put(this)
            JournalRepository.linkMediaInfoUsingUid(this.entryUid, this)
        }
    }

    /**
     * A uId without a row only logs. Images store a file-scheme Uri string from Uri.fromFile,
     * while audio and video store the plain path. NONE leaves localUri unchanged, but the row is
     * still put.
     */
    private fun setMediaLocalUri(mediaInfoUId: String, newMediaPath: File) {
        val mediaInfo = JournalRepository.getMediaInfoFromUid(mediaInfoUId)

        if (mediaInfo == null) {
            Timber.tag("[Import]")
                .e(RuntimeException("mediaInfo is null for mediaInfoUid = $mediaInfoUId"))

            return
        }

        when (MediaType.fromContentType(mediaInfo.contentType)) {

            MediaType.IMAGE -> {
                mediaInfo.localUri =
                    Uri.fromFile(newMediaPath)
                        .toString()
            }

            MediaType.AUDIO -> {
                mediaInfo.localUri = newMediaPath.path
            }

            MediaType.VIDEO -> {
                mediaInfo.localUri = newMediaPath.path
            }

            MediaType.NONE -> {

                Timber.tag("[Import]")
                    .e(
                        RuntimeException(
                            "mediaInfo mediaType is NONE for mediaInfo = $mediaInfo"
                        )
                    )
            }
        }

        JournalRepository.store.boxFor(MediaInfo::class.java).put(mediaInfo)
    }

    /**
     * Imports the media info json files, then copies every media file of every journal entry
     * folder into the entry's media folder and points the media info's local uri at the copy.
     */
    private fun buildImportPipeline(
        allMediaFilesFolders: File?,
        mediaJsonFilesFolder: File?
    ): Observable<Unit> {

        // A backup missing either folder imports journal entries only, and the whole media part is
        // skipped.
        if (allMediaFilesFolders == null) {
            return Observable.empty()
        }

        if (mediaJsonFilesFolder == null) {
            return Observable.empty()
        }

        // concat makes every media info row exist before file copying starts, because
        // isMediaEntryPresent and copyMediaToFolder look these rows up by uId.
        return Observable.concat(
            Observable.fromArray(*mediaJsonFilesFolder.listFiles())
                .flatMap { Observable.fromIterable(listOfNotNull(readMediaInfo(it))) }
                .filter { isMediaValid(allMediaFilesFolders, it) }
                .map { persistMediaInfoOnce(it) },
            Observable.fromArray(*allMediaFilesFolders.listFiles())
                .flatMap { listEntryFiles(it) }
                .flatMap { listMediaFolders(it) }
                .filter { isMediaEntryPresent(it) }
                .flatMap { copyMediaFileObservable(it) }
                .map { updateMediaLocalUri(it) }
        )
    }

}
