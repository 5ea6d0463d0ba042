/*
 * Turns media URIs into files under the app's private storage, and builds the folder paths used
 * for entry media, imports, backups, sharing and screenshots. On the copy path,
 * copyUrisToLocalFiles runs makeLocalCopyAsync on each URI. That calls copyUriToLocalFile, which
 * either streams a content URI through copyStream or resolves the URI to a real path and copies
 * that file. Path resolution goes resolveUriToFile, then resolveFilePath, then getDataColumn,
 * which queries the provider's _data column. The folder helpers create their directories on
 * demand, except for the ones initializeFolders and deleteUnusedFolders clear out at startup.
 */
package app.core

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import app.lanvabex.com.LanvaBex
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

object ExportPaths {

    fun makeLocalCopyAsync(
        context: Context,
        entryUid: String,
        mediaIdentifier: String,
        uri: Uri
    ): Maybe<File> {
        // Any failure in the copy is logged and turned into an empty completion, so subscribers
        // get no file and no error.
        return Maybe.fromCallable {
            copyUriToLocalFile(uri, context, entryUid, mediaIdentifier)
        }.onErrorComplete { errorMessage ->
            Timber.i(
                "Error happened while making local copy with uri = $uri and errorMessage = ${errorMessage.message}",
            )
            Timber.d(
                RuntimeException("Error happened while making local copy", errorMessage),
            )
            true
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Name example: for entryUid "e1", mediaIdentifier "m" and a clock of 1234, a content URI
     * becomes filesDir/e1/m/1234_tempFile.jpg, and a file named a.png becomes
     * filesDir/e1/m/1234_a.png.
     */
    fun copyUriToLocalFile(tempUri: Uri, context: Context, entryUid: String, mediaIdentifier: String): File {
        val fileCopy: File

        if ("content".equals(tempUri.scheme, ignoreCase = true)) {
            val originalFile =
                File(getEntryMediaFolder(entryUid, mediaIdentifier) + System.currentTimeMillis() + "_tempFile.jpg")
            FileOutputStream(originalFile).use { output ->
                val input = context.contentResolver.openInputStream(tempUri)
                // If the provider returns no stream, the empty file just created is still returned
                // as the copy.
                if (input != null) {
                    copyStream(input, output)
                }
            }
            fileCopy = originalFile
        } else {
            val originalFile = resolveUriToFile(context, tempUri)
            if (originalFile != null) {
                // copyTo is called without overwrite, so it throws if a file with the same
                // millisecond-stamped name already exists.
                fileCopy =
                    originalFile.copyTo(
                        File(getEntryMediaFolder(entryUid, mediaIdentifier) + System.currentTimeMillis() + "_" + originalFile.name),
                    )

                // The source is deleted only when its path contains both that package string and
                // "capture", which keeps other sources in place after copying.
                if (tempUri.path?.contains("com.infinite.cosmos") == true && tempUri.path?.contains("capture") == true) {
                    Timber.i(
                        tempUri.path + " and file path = " + originalFile.path,
                    )

                    deleteFileQuietly(originalFile.path)
                }
            } else {
                // This exception reaches makeLocalCopyAsync, where it is logged and swallowed.
                throw RuntimeException("Error in getting file. File returned null, uri = $tempUri")
            }
        }

        return fileCopy
    }

    fun copyUrisToLocalFiles(
        context: Context,
        uriList: List<Uri>,
        entryUid: String,
        mediaIdentifier: String
    ): Single<List<Pair<Uri, String>>> {
        // Failed URIs complete empty and are dropped, so the list can be shorter than uriList.
        // Each copy subscribes on the io scheduler, so flatMapMaybe may emit the results out of
        // input order. Each pair holds the local copy's file URI and name, not the source URI.
        return Observable.fromIterable(uriList)
            .flatMapMaybe { uri -> makeLocalCopyAsync(context, entryUid, mediaIdentifier, uri) }
            .map { file -> Pair(Uri.fromFile(file), file.name) }
            .toList()
            .subscribeOn(Schedulers.io())
    }

    fun saveUriToFile(context: Context, it: Uri, fileName: String): Boolean {
        if ("content".equals(it.scheme, ignoreCase = true)) {
            val originalFile = File(fileName)
            originalFile.parentFile!!.mkdirs()
            // The stream is opened before the try, so the finally below always closes it.
            // copyStream has closed it already when the copy succeeds.
            val output = FileOutputStream(originalFile)
            try {
                val input = context.contentResolver.openInputStream(it)
                if (input != null) {
                    copyStream(input, output)
                }
            } catch (fileNotFound: IOException) {
                Timber.d(
                    RuntimeException("Error in making local copy with uri = $it", fileNotFound),
                )
                return false
            } catch (securityException: SecurityException) {
                Timber.d(
                    RuntimeException("SecurityException in making local copy with uri = $it", securityException),
                )
                return false
            } finally {
                output.close()
            }
            // Success is judged by the file existing, so an empty file left after a null input
            // stream still counts as saved.
            return originalFile.exists()
        } else {
            val originalFile = resolveUriToFile(context, it)
            if (originalFile != null) {
                val destinationFile = File(fileName)
                // Exceptions from copyTo, such as an existing destination, are not caught here and
                // reach the caller.
                originalFile.copyTo(destinationFile)
                return destinationFile.exists()
            }
        }
        return false
    }

    /**
     * Copies [source] into [sink] and closes both streams. Returns the number of bytes copied.
     */
    @Throws(IOException::class)
    fun copyStream(source: InputStream, sink: OutputStream): Long {
        return source.use {
            sink.use {
                val buffer = ByteArray(8 * 1024)
                var bytesCopied = 0L
                var bytes = source.read(buffer)
                // read returns -1 at end of stream, which ends the loop. An empty source therefore
                // returns 0.
                while (bytes > 0) {
                    sink.write(buffer, 0, bytes)
                    bytesCopied += bytes
                    bytes = source.read(buffer)
                }
                bytesCopied
            }
        }
    }

    suspend fun initializeFolders() {
        withContext(Dispatchers.IO) {
            // false is passed so these getters do not create the folders just before they are
            // deleted.
            deleteFileQuietly(getBackupFolderPath(false))
            deleteFileQuietly(getImportFolderPath(false))
            deleteFileQuietly(getScreenshotFolderPath(false))
        }
    }

    suspend fun initializeAll() {
        initializeFolders()
        deleteUnusedFolders()
    }

    suspend fun deleteUnusedFolders() {
        withContext(Dispatchers.IO) {
            // Only entries in filesDir whose names have the 8-4-4-4-12 hexadecimal UUID form are
            // swept. Each one is cleaned in its own IO coroutine.
            val failureCount = LanvaBex.appContext.filesDir
                .listFiles()
                ?.filter {
                    it.name.matches(
                        "^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$".toRegex(),
                    )
                }
                ?.map {
                    async(Dispatchers.IO) {
                        it.deleteEmptySubfolders()
                    }
                }
                ?.awaitAll()
                ?.count { it.isFailure } ?: 0

            Timber.i("[FileUtils] deleteUnusedFolders operation failure count = $failureCount")
        }
    }

    /**
     * Makes the folder this path names, with its parents; a failure is only logged under tag.
     */
    private fun String.assureExistence(tag: String) {
        val folder = File(this)
        if (!folder.exists() && !folder.mkdirs()) {
            Timber.tag("[FileUtils]").e("$tag: could not make the folder $this")
        }
    }

    private fun File.deleteEmptySubfolders() = runCatching {
        // Bottom-up order visits children before their parent, so a parent emptied by deleting its
        // children is removed in the same pass. This includes the root folder itself.
        walkBottomUp().forEach {
            if (it.isDirectory && it.exists() &&
                it.listFiles()?.isEmpty() == true
            ) {
                it.delete()
            }
        }
    }

    /**
     * Result ends with a separator, e.g. filesDir/j1/videos/, so callers append only a file name.
     */
    fun getVideoFileLocation(journalUid: String): String {
        val path =
            LanvaBex.appContext.filesDir.absolutePath + File.separator +
                    journalUid + File.separator + "videos" + File.separator
        path.assureExistence("getAudioFileLocation")
        return path
    }

    fun getAudioFileLocation(journalUid: String): String {
        val path = LanvaBex.appContext.filesDir.absolutePath + File.separator +
                journalUid + File.separator + "audio" + File.separator
        path.assureExistence("getAudioFileLocation")
        return path
    }

    fun getEntryMediaFolder(entryUid: String, mediaIdentifier: String): String {
        val path = LanvaBex.appContext.filesDir.absolutePath + File.separator +
                entryUid + File.separator + mediaIdentifier + File.separator
        path.assureExistence("getCaptureImgFileLocation")
        return path
    }

    /**
     * With initialize false, the path is only built and nothing is created on disk.
     */
    fun getImportFolderPath(initialize: Boolean): String {
        val path = LanvaBex.appContext.filesDir.path + File.separatorChar + "import" + File.separatorChar
        if (initialize) path.assureExistence("getImportFolderPath")
        return path
    }

    fun getImportZipPath(): String {
        val path = getImportFolderPath(false) + "import.zip"
        // Any file left at this path is deleted first, so the caller always writes a fresh
        // archive.
        return path.apply {
            deleteFileQuietly(this)
        }
    }

    fun getImportUnzippedFolderPath(): String {
        val path = getImportFolderPath(false) + "unzipped" + File.separator
        path.assureExistence("getImportZipUnzippedFolderPath")
        return path
    }

    fun newBackupZipFolderPath(): String {
        // The millisecond stamp gives each call its own folder, e.g. backup/backup-1234/.
        val path = getBackupFolderPath(false) + "backup-" + System.currentTimeMillis() + File.separator

        path.assureExistence("getZipFolderPath")
        return path
    }

    fun getZipMediaFilesFolder(folderPath: String): String {
        val path = folderPath + File.separator + "mediaFiles" + File.separator

        path.assureExistence("getZipMediaFolderLocation")
        return path
    }

    private fun getBackupFolderPath(initialize: Boolean): String {
        val path = LanvaBex.appContext.filesDir.absolutePath + File.separatorChar + "backup" + File.separator
        if (initialize) path.assureExistence("getZipFolderPath")
        return path
    }

    fun getZipMediaJsonFolder(folderPath: String): String {
        val path = folderPath + File.separator + "mediaJsonFiles" + File.separator

        path.assureExistence("getZipMediaFolderLocation")
        return path
    }

    fun getShareEntryFolder(): String {
        val path = LanvaBex.appContext.filesDir.absolutePath + File.separator + "media" + File.separator + "share" + File.separator
        path.assureExistence("getShareEntryLocation")
        return path
    }

    fun getCaptureImageFolder(): String {
        val path = LanvaBex.appContext.filesDir.absolutePath + File.separator + "media/captureImage" + File.separator
        path.assureExistence("getCaptureImgFileLocation")
        return path
    }

    fun getScreenshotFolderPath(initialize: Boolean = true): String {
        // Unlike the other folders, this one lives under cacheDir. It is created by default.
        val path = LanvaBex.appContext.cacheDir.absolutePath + File.separator + "media" + File.separator + "screenshot" + File.separator
        if (initialize) path.assureExistence("getScreenshotFolderPath")
        return path
    }

    fun getSnapsZipBackupFilePath(): String {
        val path = "${getBackupFolderPath(false)}snaps-memories-zipped-backup.zip"
        return path.apply {
            deleteFileQuietly(this)
        }
    }

    fun resolveUriToFile(context: Context, uri: Uri?): File? {
        // A null uri, an unresolvable path or an http/https path all give null.
        return uri?.let { resolveFilePath(context, it) }?.takeIf { isLocalPath(it) }?.let { File(it) }
    }

    fun isLocalPath(path: String?): Boolean {
        return path != null && !path.startsWith("http://") && !path.startsWith("https://")
    }

    fun resolveFilePath(context: Context, uri: Uri): String? {
        // DocumentProvider
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (uri.logUriAndReject()) {
                return DocumentsContract.getDocumentId(uri)
            }
            // ExternalStorageProvider
            if (uri.isExternalStorageDocument()) {
                val docId = DocumentsContract.getDocumentId(uri)
                // Example: docId "primary:DCIM/a.jpg" splits into ["primary", "DCIM/a.jpg"],
                // giving <external storage>/DCIM/a.jpg. Other volume types fall through to the
                // scheme checks below.
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]

                if ("primary".equals(type, ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
            } else if (uri.isDownloadsDocument()) { // DownloadsProvider
                val id = DocumentsContract.getDocumentId(uri)
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"),
                    java.lang.Long.valueOf(id),
                )
                return getDataColumn(context, contentUri, null, null)
            } else if (uri.isMediaDocument()) { // MediaProvider
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]

                // Example: docId "image:42" selects the images table and queries the row with _id
                // 42.
                val contentUri = when (type) {
                    "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> null
                }

                val selection = "_id=?"
                val selectionArgs = arrayOf(split[1])
                return getDataColumn(context, contentUri, selection, selectionArgs)
            }
        }
        // MediaStore (and general)
        if ("content".equals(uri.scheme, ignoreCase = true)) {
            return if (uri.isGooglePhotosOrDocsUri()) {
                // For these two authorities, the last path segment is returned as the path instead
                // of querying a _data column.
                uri.lastPathSegment
            } else {
                getDataColumn(context, uri, null, null)
            }
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
        // Schemes other than content and file cannot be resolved.
        return null
    }

    fun getDataColumn(
        context: Context,
        uri: Uri?,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        val column = arrayOf("_data")
        var cursor: Cursor? = null
        try {
            // Only the _data column is requested, and only the first matching row is read.
            cursor = context.contentResolver
                .query(
                    uri!!,
                    column,
                    selection,
                    selectionArgs,
                    null,
                )
            if (cursor != null && cursor.moveToFirst()) {
                val column_index = cursor.getColumnIndexOrThrow("_data")
                return cursor.getString(column_index)
            }
        } finally {
            // The cursor is closed on every path, including when getColumnIndexOrThrow throws.
            cursor?.close()
        }
        return null
    }

    /**
     * This check and the ones below match only the URI's exact authority string.
     */
    fun Uri.isDownloadsDocument(): Boolean {
        return "com.android.providers.downloads.documents" == authority
    }

    fun Uri.isExternalStorageDocument(): Boolean {
        return "com.android.externalstorage.documents" == authority
    }

    fun Uri.isGooglePhotosOrDocsUri(): Boolean {
        return "com.google.android.apps.photos.content" == authority ||
                "com.google.android.apps.docs.storage" == authority
    }

    // Only logs the uri; the document id is never used as a path here.
    fun Uri.logUriAndReject(): Boolean {
        Timber.d(toString())
        return false
    }

    fun Uri.isMediaDocument(): Boolean {
        return "com.android.providers.media.documents" == authority
    }
}
