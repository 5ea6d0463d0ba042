/*
 * Reads a local photo's EXIF orientation tag, turning every failure into ORIENTATION_UNDEFINED.
 */
package app.core

import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import java.io.IOException

/**
 * The EXIF orientation of a local photo (ExifInterface.ORIENTATION_*).
 */
object ExifOrientation {

    /**
     * A uri without a path, or a file that cannot be read, gives ORIENTATION_UNDEFINED.
     */
    fun getOrientation(uri: Uri): Int {
        // The uri's path is opened as a file, so a uri whose path is not a readable file ends in
        // the catch below.
        val path = uri.path ?: return ExifInterface.ORIENTATION_UNDEFINED
        return try {
            // A readable file without the tag also gives ORIENTATION_UNDEFINED, through the
            // default value.
            ExifInterface(path).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED
            )
        } catch (e: IOException) {
            ExifInterface.ORIENTATION_UNDEFINED
        }
    }
}
