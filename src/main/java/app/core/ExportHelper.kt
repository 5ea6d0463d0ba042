package app.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.data.model.firebaseModel.Converter
import app.lanvabex.com.data.model.firebaseModel.JournalEntryFS
import java.io.File
import kotlin.jvm.internal.Ref
import app.core.fm1
import app.core.gI
import app.core.hM0
import app.core.n7
import timber.log.Timber

object ExportHelper {

    /**
     * Fetches the entries for listOfIds, writes each as JSON plus its media under one export
     * folder, and passes that same folder to the share and delete steps.
     */
    fun exportAll(
        listOfIds: List<String>,
        fragmentActivity: FragmentActivity,
        listener: ExportListener
    ): gI {
        listener.onStart()
        // Ref holders let the lambdas below change these counters.
        val index = Ref.IntRef()
        val totalDocs = Ref.IntRef()
        // Read once, so every entry, the zip and the cleanup use the same folder.
        val finalFolderPath = ExportPaths.exportFolderPath()

        return hM0.R(
            JournalRepository.store.collection(JournalEntry::class.java)
                .getByIds(listOfIds)
        )
            .e0(IoScheduler.io())
            .H { recordCount(totalDocs, it) }
            .I { entry -> buildExportObservable(finalFolderPath, entry) }
            .u { shareExportedFile(fragmentActivity, finalFolderPath) }
            .t { deleteFolder(finalFolderPath) }
            .U(n7.a())
            .b0({
                Timber.a("Next in exportAll")
                // Reports the count before this item, then advances it
                listener.onNext(index.element++, totalDocs.element)
            }, {
                Timber.d(
                    RuntimeException(
                        "Failed to make zip in Export",
                        it
                    )
                )
                // Falls back to a generic message when the throwable has no message.
                listener.onError(it.message ?: LanvaBex.appContext.getString(R.string.generic_error_intent_message))
            }) { listener.onFinished() }
    }

    private fun recordCount(
        totalDocs: Ref.IntRef,
        listOfDocs: List<JournalEntry>
    ): Iterable<JournalEntry> {
        // Uses the number of entries actually fetched, which can differ from listOfIds.size.
        totalDocs.element = listOfDocs.size
        return listOfDocs
    }

    private fun shareExportedFile(activity: FragmentActivity, finalFolderPath: String) {
        activity.shareZipFile(finalFolderPath)
    }

    private fun deleteFolder(folderPath: String) {
        deleteFileQuietly(folderPath)
    }

    private fun buildExportObservable(
        finalFolderPath: String,
        journalEntry: JournalEntry
    ): ExportStream<*> {
        val entryObservable = buildEntryObservable(finalFolderPath, journalEntry)

        return ExportSingle.zip(
            entryObservable,
            AppUtils.instance
                .exportMedia(journalEntry, ExportPaths.mediaFolderPath(finalFolderPath))
                .i0()
        ) { a, b -> a to b }
            .toMaybe()
            .subscribeOn(IoScheduler.io())
            .onErrorComplete {
                Timber.d(RuntimeException("Failed to make zip in Export in child obs", it))
                true
            }
    }

    private fun buildEntryObservable(
        finalFolderPath: String,
        journalEntry: JournalEntry
    ): ExportSingle<Boolean> {
        // Yields true only when both writes succeed; an error from either one fails this entry.
        return ExportSingle.zip(
            ExportSingle.create<Boolean> {
                exportJournalEntry(journalEntry, finalFolderPath, it)
            },
            ExportSingle.create<Boolean> {
                exportMediaFiles(finalFolderPath, journalEntry, it)
            }
        ) { a, b -> a && b }
    }

    private fun exportJournalEntry(
        journalEntry: JournalEntry,
        finalFolderPath: String,
        emitter: fm1<Boolean>
    ) {
        val entry: JournalEntryFS = Converter.journalLocalToRemote(journalEntry)
        // The file name is uId-lastEdited, so uId "a1" edited at 1700 is written as a1-1700.json.
        val idToJson = journalEntry.uId + "-" + journalEntry.lastEdited to entry.toJson()
        try {
            writeJsonFile(finalFolderPath, idToJson.first, idToJson.second)
            if (!emitter.c()) {
                emitter.onSuccess(true)
            }
        } catch (e: Exception) {
            emitter.b(e)
        }
    }

    private fun exportMediaFiles(
        finalFolderPath: String,
        journalEntry: JournalEntry,
        emitter: fm1<Boolean>
    ) {
        val audioFolderPath = ExportPaths.audioFolderPath(finalFolderPath)

        // Deleted media and media with a null debug string are skipped, so the !! below always has
        // a value.
        journalEntry.mediaInfo
            .filter { mediaInfo -> !mediaInfo.deleted }
            .map { mediaInfo -> mediaInfo to mediaInfo.toNullableDebugString() }
            .filter { it.second != null }
            .forEach {
                val idToJson = it.first.uId + "-" + it.first.lastEdited to it.second!!
                try {
                    writeJsonFile(
                        audioFolderPath,
                        idToJson.first,
                        idToJson.second
                    )
                } catch (e: Exception) {
                    // The first failed write reports the error and returns, so later media are not
                    // written and success is not emitted.
                    emitter.b(e)
                    return
                }
            }

        // Still emits true when no media remain after filtering.
        if (!emitter.c()) {
            emitter.onSuccess(true)
        }
    }

    private fun writeJsonFile(folderPath: String, fileName: String, content: String) {
        val folder = File(folderPath)
        try {
            // Creates the folder when needed; if mkdirs returns false, the write fails with a
            // RuntimeException.
            if (!folder.exists()) {
                Timber.tag("[Export]").j("File doesn't exist with folderPath = $folderPath")
                val result = folder.mkdirs()
                Timber.tag("[Export]").j("Result for file creation = $result")
                if (!result) {
                    val errorMessage =
                        "Unable to create folder with name = $folderPath with UnknownException"
                    Timber.tag("[Export]").j(errorMessage)
                    throw RuntimeException(errorMessage)
                }
            }
        } catch (se: SecurityException) {
            Timber.tag("[Export]")
                .j("Unable to check if exists or create folder with name = $folderPath with SecurityException")
            throw se
        }

        // Joined without a separator, so folderPath must end with one: "/x/" plus "a1-1700" gives
        // "/x/a1-1700.json".
        val destFile = File("$folderPath$fileName.json")
        // use closes the stream even when the write throws, and the rethrow lets the caller report
        // it.
        destFile.outputStream().use { writer ->
            try {
                writer.write(content.toByteArray())
            } catch (e: Exception) {
                Timber.tag("[Export]").j("Error happened while copying the file")
                e.printStackTrace()
                throw e
            }
        }
    }

    private fun Activity.shareZipFile(finalFolderPath: String) {
        val zipPath = ExportPaths.zipFilePath()
        // When the folder is missing, nothing was written, so a toast is shown instead of a share.
        if (finalFolderPath.fileExists()) {
            Timber.tag("[Export]")
                .j("Final zip file path exists, zipPath = $zipPath")
            ZipUtils.zipFolder(finalFolderPath, zipPath)
            // This authority must match a FileProvider that the app declares.
            val fileURI: Uri = FileProvider.getUriForFile(
                this,
                "com.infinite.cosmos.fileprovider",
                File(zipPath)
            )
            val type = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension("zip")
            Timber.tag("[Export]").j("zipFolderAndShare: $type uri $fileURI")

            val intent = Intent(Intent.ACTION_SEND)
            // Without this grant, the receiving app cannot read the content URI.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            intent.putExtra(Intent.EXTRA_STREAM, fileURI)
            intent.type = type
            startActivity(intent)
        } else {
            showShortToast(
                LanvaBex.appContext.getString(R.string.export_id_list_toast),
                LanvaBex.appContext
            )
        }
    }

    private fun Any.toJson(): String {
        val jsonBuilder = JsonBuilder()
            .withAdapter(JsonTypeAdapter())
            .build()
            .serialize(this)
        return jsonBuilder
    }
}
