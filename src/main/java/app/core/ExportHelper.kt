/*
 * Exports the chosen journal entries as JSON files, together with their media, into a temporary
 * folder, then zips that folder and offers it through a share intent while reporting progress to
 * an ExportListener. exportAll loads the entries on the io scheduler and records their total. For
 * each entry it writes the entry JSON and the media JSON, and it copies media through
 * AppUtils.buildMediaObservable. A failure in one entry is logged and dropped so the other entries
 * continue. On completion the folder is zipped and shared; on completion, error or disposal the
 * folder is deleted.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.R
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.data.model.MediaInfo
import app.lanvabex.com.data.model.firebaseModel.Converter
import app.lanvabex.com.data.model.firebaseModel.JournalEntryFS
import java.io.File
import kotlin.jvm.internal.Ref
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

object ExportHelper {

    /**
     * onStart runs at once on the calling thread; every later listener callback arrives on the
     * main thread, and disposing the returned Disposable stops the chain and still deletes the
     * folder.
     */
    fun exportAll(
        listOfIds: List<Long>,
        fragmentActivity: FragmentActivity,
        listener: ExportListener
    ): Disposable {
        listener.onStart()
        // IntRef holders let the lambdas below mutate shared counters; with three entries that all
        // succeed, onProgress sees (0,3), (1,3), (2,3), and an entry whose export fails produces
        // no call.
        val index = Ref.IntRef()
        val totalDocs = Ref.IntRef()
        val finalFolderPath = ExportPaths.newBackupZipFolderPath()

        return Observable.fromCallable {
            JournalRepository.getEntries(listOfIds.toLongArray())
        }
            .subscribeOn(Schedulers.io())
            .flatMapIterable { recordCount(totalDocs, it) }
            .flatMapMaybe { entry -> buildExportObservable(finalFolderPath, entry) }
            .doOnComplete { shareExportedFile(fragmentActivity, finalFolderPath) }
            .doFinally { deleteFolder(finalFolderPath) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Timber.d("Next in exportAll")
                // Reports the count before this item, then advances it
                listener.onProgress(index.element++, totalDocs.element)
            }, {
                Timber.d(
                    RuntimeException(
                        "Failed to make zip in Export",
                        it
                    )
                )
                // A throwable with a null message falls back to the generic error string.
                listener.onError(it.message ?: LanvaBex.appContext.getString(R.string.generic_error_intent_message))
            }) { listener.onComplete() }
    }

    /**
     * Passes the list through unchanged while storing its size, so the total is set before any
     * entry reaches onProgress.
     */
    private fun recordCount(
        totalDocs: Ref.IntRef,
        listOfDocs: List<JournalEntry>
    ): Iterable<JournalEntry> {
        totalDocs.element = listOfDocs.size
        return listOfDocs
    }

    private fun shareExportedFile(activity: FragmentActivity, finalFolderPath: String) {
        activity.shareZipFile(finalFolderPath)
    }

    private fun deleteFolder(folderPath: String) {
        deleteFileQuietly(folderPath)
    }

    /**
     * Single.zip fails if either side fails, and onErrorComplete turns that failure into an empty
     * completion, so the entry still counts toward the total but emits nothing.
     */
    private fun buildExportObservable(
        finalFolderPath: String,
        journalEntry: JournalEntry
    ): Maybe<Pair<Boolean, List<Pair<String?, MediaInfo>>>> {
        val entryObservable = buildEntryObservable(finalFolderPath, journalEntry)

        return Single.zip(
            entryObservable,
            AppUtils
                .buildMediaObservable(journalEntry, ExportPaths.getZipMediaFilesFolder(finalFolderPath))
                .toList()
        ) { a, b -> a to b }
            .toMaybe()
            .subscribeOn(Schedulers.io())
            .onErrorComplete {
                Timber.d(RuntimeException("Failed to make zip in Export in child obs", it))
                true
            }
    }

    /**
     * Both writers only emit true or an error, so the combined result is true or an error.
     */
    private fun buildEntryObservable(
        finalFolderPath: String,
        journalEntry: JournalEntry
    ): Single<Boolean> {
        return Single.zip(
            Single.create<Boolean> {
                exportJournalEntry(journalEntry, finalFolderPath, it)
            },
            Single.create<Boolean> {
                exportMediaFiles(finalFolderPath, journalEntry, it)
            }
        ) { a, b -> a && b }
    }

    private fun exportJournalEntry(
        journalEntry: JournalEntry,
        finalFolderPath: String,
        emitter: SingleEmitter<Boolean>
    ) {
        val entry: JournalEntryFS = Converter.journalLocalToRemote(journalEntry)
        // The file name is uId-lastEdited, so a later edit of the same entry gets a new file while
        // an identical pair overwrites the old one.
        val idToJson = journalEntry.uId + "-" + journalEntry.lastEdited to entry.toJson()
        try {
            writeJsonFile(finalFolderPath, idToJson.first, idToJson.second)
            if (!emitter.isDisposed) {
                emitter.onSuccess(true)
            }
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }

    private fun exportMediaFiles(
        finalFolderPath: String,
        journalEntry: JournalEntry,
        emitter: SingleEmitter<Boolean>
    ) {
        // All non-deleted media JSON goes into this one folder; an empty media list succeeds at
        // once.
        val audioFolderPath = ExportPaths.getZipMediaJsonFolder(finalFolderPath)

        journalEntry.mediaInfo
            .filter { mediaInfo -> !mediaInfo.deleted }
            .map { mediaInfo -> mediaInfo to mediaInfo.nullToDebugString() }
            .filter { it.second != null }
            .forEach {
                // The second value is non-null here because the previous filter dropped nulls.
                val idToJson = it.first.uId + "-" + it.first.lastEdited to it.second!!
                try {
                    writeJsonFile(
                        audioFolderPath,
                        idToJson.first,
                        idToJson.second
                    )
                } catch (e: Exception) {
                    emitter.onError(e)
                    // Stops at the first failed write and skips onSuccess; files already written
                    // stay on disk.
                    return
                }
            }

        if (!emitter.isDisposed) {
            emitter.onSuccess(true)
        }
    }

    /**
     * Creates the folder on demand, and a false result from mkdirs becomes a RuntimeException that
     * callers pass to the emitter.
     */
    private fun writeJsonFile(folderPath: String, fileName: String, content: String) {
        val folder = File(folderPath)
        try {
            if (!folder.exists()) {
                Timber.tag("[Export]").i("File doesn't exist with folderPath = $folderPath")
                val result = folder.mkdirs()
                Timber.tag("[Export]").i("Result for file creation = $result")
                if (!result) {
                    val errorMessage =
                        "Unable to create folder with name = $folderPath with UnknownException"
                    Timber.tag("[Export]").i(errorMessage)
                    throw RuntimeException(errorMessage)
                }
            }
        } catch (se: SecurityException) {
            Timber.tag("[Export]")
                .i("Unable to check if exists or create folder with name = $folderPath with SecurityException")
            throw se
        }

        // The path is concatenated without a separator, so folderPath must end with one:
        // "/x/backup/" plus "12-1700" gives "/x/backup/12-1700.json".
        val destFile = File("$folderPath$fileName.json")
        // use closes the stream even when the rethrown write error propagates.
        destFile.outputStream().use { writer ->
            try {
                // Kotlin's toByteArray encodes as UTF-8.
                writer.write(content.toByteArray())
            } catch (e: Exception) {
                Timber.tag("[Export]").i("Error happened while copying the file")
                e.printStackTrace()
                throw e
            }
        }
    }

    private fun Activity.shareZipFile(finalFolderPath: String) {
        val zipPath = ExportPaths.getSnapsZipBackupFilePath()
        // When the folder path does not exist, no zip is made and only a toast is shown.
        if (finalFolderPath.fileExists()) {
            Timber.tag("[Export]")
                .i("Final zip file path exists, zipPath = $zipPath")
            ZipUtils.zipFolder(finalFolderPath, zipPath)
            // The authority must match a FileProvider declared in the manifest, or getUriForFile
            // throws.
            val fileURI: Uri = FileProvider.getUriForFile(
                this,
                "com.infinite.cosmos.fileprovider",
                File(zipPath)
            )
            val type = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension("zip")
            Timber.tag("[Export]").i("zipFolderAndShare: $type uri $fileURI")

            val intent = Intent(Intent.ACTION_SEND)
            // Lets the receiving app read the content URI without broader file access.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            intent.putExtra(Intent.EXTRA_STREAM, fileURI)
            // getMimeTypeFromExtension can return null when the platform has no mapping for zip.
            intent.type = type
            startActivity(intent)
        } else {
            showShortToast(
                LanvaBex.appContext.getString(R.string.export_id_list_toast),
                LanvaBex.appContext
            )
        }
    }

    // The same Gson that reads the entry back on import.
    private fun Any.toJson(): String {
        // Serializes with the instance returned by getSharedInstance.
        return getSharedInstance().toJson(this)
    }
}
