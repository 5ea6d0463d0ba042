/*
 * Helpers that prepare image files for compression: copy the source into a cache subfolder, decode
 * it either whole with EXIF rotation applied or downsampled by a power of two, and write a bitmap
 * back out. saveBitmap chooses the output path from the requested format. It swaps the file's
 * extension when the format differs from the one the current extension implies, and it deletes the
 * old file before writing.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapFactory.Options
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

internal val separator = File.separator

internal fun getCompressorDir(context: Context) =
    context.cacheDir.path + separator + "compressor" + separator

/**
 * Copies the image into the compressor cache folder under the same file name, overwriting any
 * earlier copy, and returns the copied file.
 */
internal fun compressFile(context: Context, imageFile: File) =
    imageFile.copyTo(
        File(
            StringBuilder()
                .append(getCompressorDir(context))
                .append(imageFile.name)
                .toString()
        ),
        true
    )

internal fun decodeFileRotated(file: File): Bitmap? {
    return BitmapFactory.decodeFile(file.absolutePath)?.let { rotateIfRequired(file, it) }
}

internal fun decodeSampledBitmap(
    file: File,
    reqWidth: Int,
    reqHeight: Int
): Bitmap? {
    val options = Options().apply {
        inJustDecodeBounds = true
    }
    // The first pass only fills outWidth and outHeight and returns no pixels, so the sample size
    // can be chosen before the real decode.
    BitmapFactory.decodeFile(file.absolutePath, options)
    options.inSampleSize = calculateInSampleSize(
        options = options,
        reqWidth = reqWidth,
        reqHeight = reqHeight
    )
    options.inJustDecodeBounds = false
    return BitmapFactory.decodeFile(file.absolutePath, options)
}

private fun calculateInSampleSize(
    options: Options,
    reqWidth: Int,
    reqHeight: Int
): Int {
    val (height, width) = options.run { outHeight to outWidth }
    var inSampleSize = 1
    // The sample size doubles while both halved dimensions still meet the request. For a 4000x3000
    // image and a 1000x1000 request, the halves are 2000 and 1500, so 1 becomes 2; then 1500/2 is
    // 750, which stops the loop, and 2 is returned. An image already within bounds keeps 1.
    if (height > reqHeight || width > reqWidth) {
        val (halfHeight, halfWidth) = (height / 2) to (width / 2)
        while (halfHeight / inSampleSize >= reqHeight
            && halfWidth / inSampleSize >= reqWidth
        ) {
            inSampleSize *= 2
        }
    }
    return inSampleSize
}

private fun getCompressFormat(file: File) = when (file.extension.lowercase(Locale.getDefault())) {
    "png" -> Bitmap.CompressFormat.PNG
    "webp" -> Bitmap.CompressFormat.WEBP
    else -> Bitmap.CompressFormat.JPEG
}

private fun getExtension(format: Bitmap.CompressFormat) = when (format) {
    Bitmap.CompressFormat.JPEG -> "jpg"
    Bitmap.CompressFormat.PNG -> "png"
    Bitmap.CompressFormat.WEBP -> "webp"
    else -> "jpg"
}

fun saveBitmap(
    file: File,
    bitmap: Bitmap,
    format: Bitmap.CompressFormat = getCompressFormat(file),
    quality: Int = 100
): File {
    // When the format matches, the path is kept; otherwise everything after the last dot is
    // replaced, so photo.png saved as JPEG becomes photo.jpg. In both cases the old file is
    // deleted before the write.
    return if (format == getCompressFormat(file)) {
        file.also { it.delete() }
    } else {
        val newFile = File(
            StringBuilder(
                file.absolutePath.substringBeforeLast(".")
            ).append(".").append(getExtension(format)).toString()
        )
        file.delete()
        newFile
    }.also { SaveBitmapFile(bitmap, it, format, quality) }
}

private fun SaveBitmapFile(
    bitmap: Bitmap,
    file: File,
    format: Bitmap.CompressFormat,
    quality: Int
) {
    var fileOutputStream: FileOutputStream? = null
    file.parentFile?.mkdirs()
    // Parent folders are created first so a fresh cache path can be opened. The stream is flushed
    // and closed in the finally block even if compress throws.
    try {
        fileOutputStream = FileOutputStream(file.absolutePath)
        bitmap.compress(format, quality, fileOutputStream)
    } finally {
        fileOutputStream?.flush()
        fileOutputStream?.close()
    }
}

private fun rotateIfRequired(file: File, bitmap: Bitmap): Bitmap? {
    val exif = ExifInterface(file.absolutePath)
    val orientation = exif.getAttributeInt(
        ExifInterface.TAG_ORIENTATION,
        ExifInterface.ORIENTATION_UNDEFINED
    )
    val inMatrix = Matrix()
    // Orientations other than the three rotations leave the matrix as identity, so the bitmap is
    // copied unrotated.
    when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> inMatrix.postRotate(90f)
        ExifInterface.ORIENTATION_ROTATE_180 -> inMatrix.postRotate(180f)
        ExifInterface.ORIENTATION_ROTATE_270 -> inMatrix.postRotate(270f)
    }
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, inMatrix, true)
}
