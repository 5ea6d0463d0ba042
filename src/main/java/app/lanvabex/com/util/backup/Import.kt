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
import core.deleteFileQuietly
import core.sharedInstance
import core.showLongToast
import core.showShortToast
import app.core.gI
import app.core.hM0
import app.core.iy
import app.core.lg1
import app.core.n7
import app.core.x80
import app.core.zX
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import timber.log.Timber

object Import {

    private fun importFileSafely(file: File): hM0<Unit> {
        // A file that throws is logged and replaced with hM0.x(), the same value returned when a
        // media folder is missing. One bad entry file therefore does not stop the remaining files.
        return hM0.N { importFile(file) }.W {
            Timber.j("[Import]").j("Child flatMap broke due to error message = ${it.message}")
            Timber.d(it)

            hM0.x()
        }
    }

    private fun importFile(file: File) {
        importJournalEntry(file)
    }

    private fun File.isJsonFile(): Boolean = extension.equals("json", true)

    private fun readMediaInfo(it: File): MediaInfo? {
        val mediaInfoString = readFileText(it)
        val mediaInfo: MediaInfo? = try {
            mediaInfoString?.let {
                sharedInstance().j(
                    mediaInfoString,
                    object : TypeToken<MediaInfo>() {}.type
                )
            }
        } catch (e: Exception) {
            Timber.e(e, "fromJson: error = ${e.message}")
            null
        }

        if (mediaInfo == null) {
            Timber.j("[Import]")
                .j("MediaInfo is null in getMediaImportObservable with mediaInfoString = $mediaInfoString")

            Timber.d(RuntimeException("MediaInfo is null in getMediaImportObservable"))
        }

        // This runs before isMediaValid, so sync fields change even on media infos that are
        // rejected later.
        return mediaInfo?.resetMediaSyncState()
    }

    private fun isMediaValid(
        file: File,
        mediaInfo: MediaInfo?
    ) = mediaInfo?.let {
        file.hasMediaFiles(mediaInfo) && mediaInfo.hasJournalEntry() && mediaInfo.isMediaInfoValid()
    } ?: false

    private fun persistMediaInfoOnce(mediaInfo: MediaInfo) {
        persistMediaInfo(mediaInfo)
    }

    private fun listEntryFiles(journalEntryFolder: File): hM0<Pair<String, File>> {
        return hM0.M(*journalEntryFolder.listFiles())
            .S { Pair(journalEntryFolder.name, it) }
    }

    private fun listMediaFolders(journalEntryIdAndMediaParentFolder: Pair<String, File>): hM0<Triple<String, String, File>> {
        return hM0.M(
            *journalEntryIdAndMediaParentFolder.second.listFiles()
        )
            .S {
                Triple(
                    journalEntryIdAndMediaParentFolder.first,
                    journalEntryIdAndMediaParentFolder.second.name,
                    it
                )
            }
    }

    private fun isMediaEntryPresent(it: Triple<String, String, File>): Boolean {
        val mediaInfoId = JournalRepository.getMediaInfoIdFromUid(it.second)
        // -1 is the repository's value for no media info with this uid.
        val mediaInfoIdPresent = mediaInfoId != -1L

        if (!mediaInfoIdPresent) {
            Timber.j("[Import]").j("Corresponding media entry is absent in ObjectBox and triple = $it")

            Timber.d(RuntimeException("[Import] Corresponding media entry is absent in ObjectBox"))
        }

        return mediaInfoIdPresent
    }

    private fun copyMediaFileObservable(triple: Triple<String, String, File>): hM0<Pair<String, String>> {
        return hM0.N {
            copyMediaToFolder(
                triple.first,
                triple.second,
                triple.third
            )
        }
            .e0(lg1.b())
            .S { Pair(triple.second, it) }
    }

    private fun updateMediaLocalUri(it: Pair<String, String>) {
        setMediaLocalUri(it.first, File(it.second))
    }

    fun startImportActivity(activity: Activity): Unit {
        val intent = Intent(activity, ImportActivity::class.java)
        activity.startActivity(intent)
    }

    private fun copyUriToLocal(context: Context, fileUri: Uri): File {
        val copyFilePath = ExportPaths.tempPath
        ExportPaths.copyUriToFile(
            context,
            fileUri,
            copyFilePath
        )

        val importFile = File(copyFilePath)

        Timber.j("[Import]")
            .j("ImportFile Path $importFile")

        // show  error in the importFile from uri copy fails
        if (!importFile.exists()) {
            // This shows its own toast before throwing. The error handler in importFromUri then
            // shows the generic error toast as well.
            showShortToast(context.getString(R.string.import_data_error), context)
            Timber.j("[Import]")
                .j("Making local copy of zip from uri failed for path = $copyFilePath")

            throw java.lang.RuntimeException("Making local copy of zip from uri failed")
        }

        return importFile
    }

    private fun unzipAndImport(file: File): hM0<Unit> {
        if (!isZipFile(file)) {
            throw IllegalArgumentException("no-zip")
        }

        val unZippedFile = unzipToTemp(file)
        // The copied zip is removed only after a successful unzip. A failed unzip throws first and
        // leaves it for deleteTempFolder.
        deleteFileQuietly(file.path)

        Timber.j("[Import]")
            .j("unZippedFile Path $unZippedFile")

        // process the unzipped importFile
        return buildImportObservable(unZippedFile)
    }

    private fun isZipFile(file: File): Boolean = file.name.endsWith(".zip", true)

    private fun deleteTempFolder() {
        deleteFileQuietly(ExportPaths.getTempFolder(false))
    }

    fun importFromUri(
        context: Context,
        fileUri: Uri,
        listener: ExportListener
    ): gI {

        listener.onStart()

        return hM0.N { copyUriToLocal(context, fileUri) }
            .B { unzipAndImport(it) }
            .t { deleteTempFolder() }
            .e0(lg1.b())
            .U(n7.a())
            .b0(
                iy {
                    listener.onProgress(0, 0)
                },
                {
                    listener.onError(it.message ?: "")

                    // This string must match the message thrown by unzipAndImport for a non-zip
                    // file. If either side changes, that case falls into the generic error toast.
                    if (it.message == "no-zip") {
                        showShortToast(context.getString(R.string.import_all_data_description), context)

                    } else {
                        showShortToast(context.getString(R.string.import_data_error), context)

                        Timber.d(it)
                    }

                },
                {
                    listener.onCancel()
                    showLongToast(
                        context.getString(R.string.import_cancelled),
                        context
                    )
                }
            )
    }

    /**
     * Media infos pass validation only when their journal entry is already stored
     * (hasJournalEntry, resetMediaSyncState). So the entry json files in the unzipped root must be
     * imported before the media part runs.
     */
    private fun buildImportObservable(file: File): hM0<Unit> {
        return hM0.l(
            hM0.M(*file.listFiles())
                .A { it.isJsonFile() }
                .B { importFileSafely(it) },
            buildImportPipeline(
                file.listFiles().find { it.name == "mediaFiles" && it.isDirectory },
                file.listFiles().find { it.name == "mediaJsonFiles" && it.isDirectory }
            )
        )
    }

    fun importJournalEntry(file: File?) {
        if (file == null) {
            return
        }
        file.run {
            // Files that are not json are ignored without any log.
            if ("json".equals(file.extension, true)) {
                val journalEntryInString = readFileText(file).trim()

                val journalEntry = try {
                    val journalEntityFs = journalEntryInString.run {
                        x80().i(this, JournalEntryFS::class.java) as JournalEntryFS
                    }

                    Converter.journalRemoteToLocal(journalEntityFs).assignCurrentUser()
                } catch (e: JsonSyntaxException) {
                    Timber.j("[Import]")
                        .j(
                            "JsonSyntaxException  while parsing import data!," +
                              " data = $journalEntryInString and error = ${e.message}"
                        )
                    // This is rethrown so importFileSafely logs and skips this file. A missing
                    // user in assignCurrentUser escapes the same way, since only
                    // JsonSyntaxException is caught here.
                    throw e
                }

                // An entry with an empty uId is skipped silently instead of failing the file.
                if (!journalEntry.isJournalEntryValid()) {
                    return
                }

                journalEntry.apply {
                    val id = JournalRepository.getEntryIdFromUid(uId)
                    // -1 means no stored entry has this uid, and 0 is used then. Otherwise the
                    // existing id is reused, so importing the same uid again writes to that row.
                    this.id = if (id == -1L) 0 else id
                }


                JournalRepository.store.run {
                    t(JournalEntry::class.java)
                        .s(journalEntry)
                }
            }
        }
    }

    private fun String?.urlContainsUserId(): Boolean {
        var containsUserId = false
        try {
            val path = zX.f().o(this).n()
            // With no signed-in user the !! throws inside the try, so the url counts as not
            // containing the user id.
            val userId = LanvaBex.instance().userId!!
            containsUserId = path.contains(userId)
        } catch (e: Exception) {
            // a url that cannot be resolved counts as not containing the user id
        }
        return containsUserId
    }

    private fun JournalEntry.assignCurrentUser(): JournalEntry {
        userId = LanvaBex.instance().userId!!
        sync = false
        lastEdited = System.currentTimeMillis()
        return this
    }

    private fun JournalEntry.isJournalEntryValid(): Boolean {
        if (uId.isEmpty()) {
            Timber.d(RuntimeException("validateJournalEntryData  failed"))
            return false
        }
        return true
    }

    private fun MediaInfo.isMediaInfoValid(): Boolean {
        if (uId.isEmpty()) {
            Timber.j("[Import]").j("validateJournalEntryData  failed uId $uId")
            Timber.d(RuntimeException("validateJournalEntryData  failed)"))
            return false
        }
        if (deleted) {
            Timber.j("[Import]").j("validateJournalEntryData  failed isEntryDeletable")
            return false
        }
        if (mediaDeleted == true) {
            Timber.j("[Import]").j("validateJournalEntryData  failed mediaDeleted")
            return false
        }
        return true
    }

    private fun unzipToTemp(file: File): File {

        val unzipPath = ExportPaths.getUnzipFolder()
        val unZipFolder = File(unzipPath)

        try {
            ZipUtils.unzip(file.path, unzipPath)
        } catch (e: Exception) {
            Timber.j("[Import]").j("Unzipping failed with error message = ${e.message}")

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

        // When the entry is not stored, the media info is returned unchanged. isMediaValid rejects
        // it afterwards anyway.
        if (JournalRepository.getEntryFromUid(entryUid) != null) {
            if (!url.urlContainsUserId()) {
                sync = false
                lastEdited = System.currentTimeMillis()
                // 31449600000 ms is 364 × 86,400,000 ms. The url is also cleared here, so the
                // media is left with no remote copy and a sync time older than any recent edit.
                lastSyncTime = System.currentTimeMillis() - 31449600000L
                url = ""
            } else {
                // the url belongs to the current user, so it is kept
                sync = false
                lastEdited = System.currentTimeMillis()
            }
        }

        return this
    }

    private fun readFileText(file: File): String {
        val stringBuilder = StringBuilder()
        // Lines are appended without separators, so every line break is dropped. This is harmless
        // between JSON tokens, but it joins text across lines inside a string value.
        BufferedReader(InputStreamReader(FileInputStream(file), "utf-8")).forEachLine {
            stringBuilder.append(it)
        }

        return stringBuilder.toString()
    }

    private fun copyMediaToFolder(
        journalEntryId: String,
        mediaInfoId: String,
        mediaFile: File
    ): String {

        var mediaFolder = ""

        // The !! holds only because isMediaEntryPresent has already filtered out media folder
        // names with no stored media info.
        when (MediaType.fromContentType(JournalRepository.getMediaInfoFromUid(mediaInfoId)!!.contentType)) {
            MediaType.IMAGE -> {
                mediaFolder = ExportPaths.getMediaFolder(journalEntryId, "images")
            }

            MediaType.AUDIO -> {
                mediaFolder = ExportPaths.getMediaFolder(journalEntryId, "audio")
            }

            MediaType.VIDEO -> {
                mediaFolder = ExportPaths.getMediaFolder(journalEntryId, "videos")
            }

            // NONE is copied into the images folder. setMediaLocalUri then leaves localUri unset
            // for it but still saves the record.
            MediaType.NONE -> {
                mediaFolder = ExportPaths.getMediaFolder(journalEntryId, "images")
            }
        }

        // A blank file name gets a timestamp name with the original extension instead.
        val mediaPath =
            if (!mediaFile.name.isNullOrBlank()) mediaFolder + mediaFile.name
            else mediaFolder + System.currentTimeMillis() + "." +
                mediaFile.extension

        val moveToFile = mediaPath.run { File(this) }

        // Overwrite is on, so an earlier copy at the same path is replaced rather than failing the
        // copy.
        mediaFile.copyTo(moveToFile, true)

        // delete the actual media file right away
        deleteFileQuietly(mediaFile.path)

        return mediaPath
    }

    /**
     * This scans the media folders one level below each entry folder. It matches by name
     * containing the uid, so a folder whose name only includes the uid as a substring also counts.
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
                Timber.j("[Import]")
                    .j("isMediaFilesPresent: Media files is not present for mediaInfo = $mediaInfo")

                Timber.d(RuntimeException("isMediaFilesPresent: Media files is not present"))
            }
        }
    }

    private fun MediaInfo.hasJournalEntry(): Boolean {
        val journalEntry = JournalRepository.getEntryFromUid(entryUid)

        return (journalEntry != null).also {

            if (!it) {
                Timber.j("[Import]")
                    .j(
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

    private fun persistMediaInfo(mediaInfo: MediaInfo) {
        mediaInfo.apply {
            val existingMediaInfoId = JournalRepository.getMediaInfoIdFromUid(uId)
            // This uses the same -1 to 0 rule as journal entries, so importing the same media uid
            // again reuses the stored id.
            id = if (existingMediaInfoId == -1L) 0 else existingMediaInfoId
        }

        mediaInfo.run {
            JournalRepository.store.t(MediaInfo::class.java).s(this)
            JournalRepository.linkMediaInfoUsingUid(this.entryUid, this)
        }
    }

    private fun setMediaLocalUri(mediaInfoUId: String, newMediaPath: File) {
        val mediaInfo = JournalRepository.getMediaInfoFromUid(mediaInfoUId)

        if (mediaInfo == null) {
            Timber.j("[Import]")
                .e(RuntimeException("mediaInfo is null for mediaInfoUid = $mediaInfoUId"))

            return
        }

        when (MediaType.fromContentType(mediaInfo.contentType)) {

            // Images store a file uri string, while audio and video store a plain path.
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

                Timber.j("[Import]")
                    .e(
                        RuntimeException(
                            "mediaInfo mediaType is NONE for mediaInfo = $mediaInfo"
                        )
                    )
            }
        }

        JournalRepository.store.t(MediaInfo::class.java).s(mediaInfo)
    }

    /**
     * Imports the media info json files, then copies every media file of every journal entry
     * folder into the entry's media folder and points the media info's local uri at the copy.
     */
    private fun buildImportPipeline(
        allMediaFilesFolders: File?,
        mediaJsonFilesFolder: File?
    ): hM0<Unit> {

        // Without either media folder, only the journal entries are imported.
        if (allMediaFilesFolders == null) {
            return hM0.x()
        }

        if (mediaJsonFilesFolder == null) {
            return hM0.x()
        }

        return hM0.l(
            hM0.M(*mediaJsonFilesFolder.listFiles())
                .S { readMediaInfo(it) }
                .A { isMediaValid(allMediaFilesFolders, it) }
                .S { persistMediaInfoOnce(it!!) },
            hM0.M(*allMediaFilesFolders.listFiles())
                .B { listEntryFiles(it) }
                .B { listMediaFolders(it) }
                .A { isMediaEntryPresent(it) }
                .B { copyMediaFileObservable(it) }
                .S { updateMediaLocalUri(it) }
        )
    }

}
