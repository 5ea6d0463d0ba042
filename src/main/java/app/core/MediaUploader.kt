/*
 * Moves journal media between local files, Firebase Storage and the device's shared media folders,
 * and exposes each operation as an RxJava stream. compressAndUpload chooses the file to send by
 * media type, compressing only images, and uploads it under
 * userData/userId/entryUid/contentType/filename. It then looks up the download URL and writes it,
 * with the file name, onto the stored MediaInfo before emitting that record. fetchMedia deletes
 * the remote copy. downloadMedia and getOrDownloadFile both prefer an existing local file and fall
 * back to the remote URL; downloadMedia writes into a stream from openOutputStream, while
 * getOrDownloadFile uses a cache folder per entry and per media item. Firebase task listeners push
 * results into PublishSubjects, so a caller must subscribe before the task completes to receive
 * them.
 */
package app.core

import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import app.core.MediaTypes.MediaType
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.MediaInfo
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.net.URI
import kotlin.jvm.internal.Ref
import timber.log.Timber

object MediaUploader {
    /**
     * 1) Compress the image (Prefer compressed instead of original)
     * 2) Upload the compressed image
     * 3) Store the download url and file name on the saved [MediaInfo]
     */
    fun compressAndUpload(mediaInfo: MediaInfo): Observable<MediaInfo> {
        // A PublishSubject keeps no emitted value, so the completion listener below reaches only
        // subscribers already attached when it fires.
        val uploadSubject = PublishSubject.create<MediaInfo>()

        // Any failure here, such as an unknown content type or a localUri that does not parse,
        // returns Observable.error before an upload starts.
        val compressedFile = try {
            val type = MediaType.fromContentType(mediaInfo.contentType)
            when (type) {
                MediaType.IMAGE -> {
                    val sourceFile = File(URI(mediaInfo.localUri))
                    Timber.i("[FileCompression][IMG] initial file size = ${sourceFile.length()}")
                    // If compressFile returns null, the original image is uploaded uncompressed.
                    AppUtils
                        .compressFile(
                            file = sourceFile,
                            maxQuality = EntryModeHolder.maxDimension,
                            maxFileSize = EntryModeHolder.targetSize
                        ) ?: File(URI(mediaInfo.localUri))
                }
                MediaType.AUDIO -> {
                    val file = File(mediaInfo.localUri)
                    Timber.i("[FileCompression][AUDIO] initial file size = ${file.length()}")
                    file
                }
                MediaType.VIDEO -> {
                    val file = File(mediaInfo.localUri)
                    Timber.i("[FileCompression][VIDEO] initial file size = ${file.length()}")
                    file
                }
                else -> throw RuntimeException("Wrong value passed!")
            }.also {
                Timber.i("[FileCompression] final file size = ${it.length()}")
            }

        } catch (e: Exception) {
            return Observable.error(e)
        }

        // Handle case where localUri doesn't contain file name
        val filename = if (compressedFile.name.isNotBlank()) {
            compressedFile.name
        } else {
            System.currentTimeMillis().toString() + "." + compressedFile.extension
        }

        // The userId!! lookup lies outside any catch, so a null id throws to the caller instead of
        // reaching it as an error event.
        val uploadRef = FirebaseStorage.getInstance()
            .reference
            .child("userData")
            .child(LanvaBex.user.userId!!)
            .child(mediaInfo.entryUid.ifBlank { "entryUidNotFound" })
            .child(mediaInfo.contentType)
            .child(filename)

        // A blank entryUid is only logged; the upload continues into the "entryUidNotFound"
        // folder.
        if (mediaInfo.entryUid.isBlank()) {
            Timber.i(mediaInfo.toString())
            Timber.d(RuntimeException("entryUid is null"))
        }

        // putFile starts the upload at once, and only exceptions thrown synchronously by the call
        // are caught here.
        val uploadTask: UploadTask = try {
            uploadRef.putFile(Uri.fromFile(compressedFile))
        } catch (e: Throwable) {
            return Observable.error(e)
        }

        // Holds the storage reference from the upload snapshot and is set only when the upload
        // succeeds. The failure log passes its string form in whatever state it is.
        val deleteOnFailureRef = Ref.ObjectRef<StorageReference?>()
        // The download-URL request is chained so that it runs only after the upload task has
        // succeeded.
        uploadTask.continueWithTask { task: Task<UploadTask.TaskSnapshot> ->
            if (task.isSuccessful) {
                deleteOnFailureRef.element = task.result.storage
                uploadRef.downloadUrl
            } else {
                // The task's own failure reaches the completion listener, which logs it.
                task.exception?.let { throw it }
                // This line is reached only when the failed task carries no exception, and then a
                // null task is returned.
                return@continueWithTask null
            }

        }.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val uri = task.result
                    // The record is read again by id so that url and fileName are written onto the
                    // stored entity, and the emitted value is re-read after the put.
                    val mediaBox = JournalRepository.store.boxFor(MediaInfo::class.java)
                    mediaBox.get(mediaInfo.id).let { mInfo ->
                        mInfo.url = uri.toString()
                        mInfo.fileName = filename
                        mediaBox.put(mInfo)
                    }
                    uploadSubject.onNext(mediaBox.get(mediaInfo.id))
            } else {
                // The attempt count passed to the analytics log is always 1 here.
                logUploadError(compressedFile.absolutePath, deleteOnFailureRef.element.toString(), 1)
                uploadSubject.onError(task.exception ?: Throwable("TaskContinuation failed with null exception"))
            }
        }

        return uploadSubject
    }

    /**
     * Deletes the file at [MediaInfo.url] from storage.
     * A file that is not found there (404) counts as deleted.
     */
    fun fetchMedia(mediaInfo: MediaInfo?): Maybe<MediaInfo> {
        // A null argument is logged and then returned as an error rather than thrown.
        if (mediaInfo == null) {
            Timber.d(RuntimeException("MediaInfo = $mediaInfo is null"))
            return Maybe.error(RuntimeException("MediaInfo found null"))
        }
        if (mediaInfo.url.isBlank()) {
            return Maybe.error(IllegalArgumentException())
        }

        val mediaObservable = PublishSubject.create<MediaInfo>()

        FirebaseStorage.getInstance()
            .getReferenceFromUrl(mediaInfo.url)
            .delete()
            .addOnSuccessListener {
                mediaObservable.onNext(mediaInfo)
                mediaObservable.onComplete()
            }
            .addOnFailureListener { e ->
                val code = AppUtils.parseErrorCode(e.cause?.message)
                if (code == 404) {
                    mediaObservable.onNext(mediaInfo)
                    mediaObservable.onComplete()
                } else {
                    mediaObservable.onError(e)
                }
            }


        // Single.fromObservable takes the one emitted item, so this Maybe either succeeds with
        // mediaInfo or errors, and never completes empty.
        return Maybe.fromSingle(Single.fromObservable(mediaObservable))
    }

    /**
     * Opens an output stream for a new copy of the media in the shared "Snaps" folder
     * and returns it together with the folder path.
     */
    fun openOutputStream(
        entry: MediaInfo,
        rootFolder: String
    ): Pair<OutputStream, String> {
        // For a fileName of "clip.mp4", fileName is "clip" and extension is "mp4", giving
        // "clip_<millis>.mp4"; with a null fileName the name becomes "<millis>.<extension of
        // localUri>".
        val fileName = entry.fileName?.substringBeforeLast(".") ?: ""
        val extension = entry.fileName?.substringAfterLast(".", "") ?: entry.localUri.substringAfterLast('.', "")
        val newName = if (fileName.isEmpty()) {
            "${System.currentTimeMillis()}.${entry.localUri.substringAfterLast('.', "")}"
        } else {
            "${fileName}_${System.currentTimeMillis()}.$extension"
        }

        // Before Android Q, every media type is written straight into Pictures/Snaps/rootFolder;
        // from Q on, the file goes through MediaStore into a collection chosen by type.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val directory = "Snaps" + File.separator + rootFolder
            val externalStoragePublicDirectory =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val folder = File(externalStoragePublicDirectory, "${directory}${File.separator}")
            if (!folder.exists()) folder.mkdirs()
            Pair(BufferedOutputStream(FileOutputStream(File(folder, newName)), DEFAULT_BUFFER_SIZE), folder.path )
        } else {
            // On this path rootFolder is not used, and the returned path is the relative
            // MediaStore path, not an absolute folder.
            val (directory, mimeType, collection) = when (MediaType.fromContentType(entry.contentType)) {
                MediaType.IMAGE -> Triple(
                    Environment.DIRECTORY_PICTURES + File.separator + "Snaps",
                    "image/*",
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
                MediaType.AUDIO -> Triple(
                    Environment.DIRECTORY_MUSIC + File.separator + "Snaps",
                    "audio/*",
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                )
                MediaType.VIDEO -> Triple(
                    Environment.DIRECTORY_MOVIES + File.separator + "Snaps",
                    "video/*",
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                )
                else -> throw RuntimeException("Wrong value passed!")
            }
            val resolver = LanvaBex.appContext.contentResolver
            val sourceFile = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, newName)
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                put(MediaStore.MediaColumns.RELATIVE_PATH, directory)
            }
            // A null result from insert or openOutputStream throws a NullPointerException through
            // the !! operator.
            val uri = resolver.insert(collection, sourceFile)!!
            // The caller owns the returned stream and must close it.
            Pair(resolver.openOutputStream(uri)!!, directory)
        }
    }

    /**
     * Records one analytics event that carries the local file path, the storage reference text and
     * the attempt count.
     */
    fun logUploadError(fileName: String, deleteOnFailureRef: String?, numberOfAttempts: Int) {
        val bundle = Bundle()
        bundle.putString("File_Name", fileName)
        bundle.putString("File_uri", deleteOnFailureRef)
        bundle.putInt("Upload_Retry", numberOfAttempts)
        Analytics.logEventWithBundle("Err_Uploading_Media", bundle)
    }

    fun downloadMedia(mediaInfo: MediaInfo): Single<String> {
        val mediaType = MediaType.fromContentType(mediaInfo.contentType)
        val rootFolder = when(mediaType) {
            MediaType.IMAGE -> "Images"
            MediaType.AUDIO -> "AudioClips"
            MediaType.VIDEO -> "Videos"
            else -> throw RuntimeException("Wrong value passed!")
        }

        // The stream, and on Q also the MediaStore entry, is created before the code checks that
        // any source exists; each branch below closes it.
        val (outputStream, fullPath) = openOutputStream(mediaInfo, rootFolder)

        // The copy runs lazily inside map when the Single is subscribed, and use closes both
        // streams even if the copy throws.
        if (mediaInfo.localUri.isNotBlank() && File(mediaInfo.localUri.uriToPath()!!).exists()) {
            return Single.just(mediaInfo)
                    .map {
                        outputStream.use { output ->
                            File(mediaInfo.localUri.uriToPath()!!).inputStream().use { it.copyTo(output) }
                        }
                        fullPath
                    }
        } else if (mediaInfo.url.isNotBlank()) {
            val singleSubject = PublishSubject.create<String>()
            FirebaseStorage.getInstance()
                    .getReferenceFromUrl(mediaInfo.url)
                    .getStream { _, source ->
                        outputStream.use { source.copyTo(it) }
                    }
                    .addOnCompleteListener {
                        if (it.isSuccessful) {
                            singleSubject.onNext(fullPath)
                            singleSubject.onComplete()
                        } else {
                            // A failed download closes the stream here because the getStream
                            // callback may never have run.
                            outputStream.close()
                            singleSubject.onError(it.exception ?: RuntimeException("Exception is null"))
                        }
                    }
            return Single.fromObservable(singleSubject)
        } else {
            // With neither a local file nor a URL, the stream opened above is closed before the
            // error is returned.
            outputStream.close()
            return Single.error(IllegalArgumentException())
        }
    }

    /**
     * Check file exist
     * Yes
     * return file path
     * No
     * is local file exist
     * yes
     * copy local file to new path
     * return file path
     * no
     * download file from server uri
     * return file path
     */

    fun getOrDownloadFile(mediaInfo: MediaInfo, baseFolderPath: String): Single<String> {

        // Handle case where localUri doesn't contain file name
        val filename = mediaInfo.fileName.takeIf { !it.isNullOrEmpty() }
            ?: "${System.currentTimeMillis()}.${mediaInfo.localUri.substringAfterLast('.', "")}"

        // The file is cached at baseFolderPath + entryUid + separator + uId + separator +
        // filename; baseFolderPath is concatenated directly, so it must end with a separator.
        val folder = mediaInfo.entryUid.takeIf { it.isNotBlank() } ?: "entryNullOrBlankId"
        val folderPath = baseFolderPath + folder + File.separator + mediaInfo.uId
        val folderObject = File(folderPath)
        if (!folderObject.exists()) folderObject.mkdirs()
        val fullPath = folderPath + File.separator + filename
        val fileObject = File(fullPath)
        // A file already in the cache is returned at once, without a copy or a download.
        if (fileObject.exists()) {
            return Single.just(fileObject.path)
        }

        if (mediaInfo.localUri.isNotBlank() && File(mediaInfo.localUri.uriToPath()).exists()) {
            return Single.just(mediaInfo)
                .map {
                // copyTo is called with overwrite set to true, so a partly written file at the
                // target is replaced.
                File(mediaInfo.localUri.uriToPath()).copyTo(fileObject, true)
                    fileObject.path
            }
        } else if (mediaInfo.url.isNotBlank()) {
            val singleSubject = PublishSubject.create<String>()
            FirebaseStorage.getInstance()
            .getReferenceFromUrl(mediaInfo.url)
            .getFile(fileObject)
            .addOnCompleteListener {
                if (it.isSuccessful) {
                    singleSubject.onNext(fileObject.path)
                    singleSubject.onComplete()
                } else {
                    singleSubject.onError(it.exception ?: RuntimeException("Exception is null"))
                }
            }
            return Single.fromObservable(singleSubject)
        } else {
            return Single.error(IllegalArgumentException())
        }
    }
}
