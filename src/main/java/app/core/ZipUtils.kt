/*
 * Uses java.util.zip: zipFolder walks the folder and writes one entry per regular file, and unzip
 * recreates each entry under the destination, so a round trip keeps the tree. Empty folders are
 * not written as entries, so they do not come back.
 */
package app.core

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/**
 * Zips a backup folder for export and unzips a picked backup for import. Both throw on failure.
 */
object ZipUtils {

    /**
     * Writes every file under folderPath into the zip at zipPath, named by its path relative to
     * the folder, so unzip gives the same tree back.
     */
    fun zipFolder(folderPath: String, zipPath: String) {
        val folder = File(folderPath)
        val zipFile = File(zipPath)
        // Creates the zip's parent folders first, because FileOutputStream does not create them.
        zipFile.parentFile?.mkdirs()
        // use closes the stream, which also finishes the zip's central directory, even when a copy
        // throws.
        ZipOutputStream(FileOutputStream(zipFile)).use { zip ->
            folder.walkTopDown()
                .filter { it.isFile }
                .forEach { file ->
                    zip.putNextEntry(ZipEntry(file.relativeTo(folder).invariantSeparatorsPath))
                    file.inputStream().use { it.copyTo(zip) }
                    zip.closeEntry()
                }
        }
    }

    /**
     * Extracts the zip into destPath, keeping the entries' folders.
     */
    fun unzip(zipPath: String, destPath: String) {
        val dest = File(destPath)
        dest.mkdirs()
        ZipFile(zipPath).use { zip ->
            for (entry in zip.entries()) {
                val out = File(dest, entry.name)
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    // Archives may lack separate directory entries, so each file's folder is
                    // created before writing.
                    out.parentFile?.mkdirs()
                    zip.getInputStream(entry).use { input ->
                        out.outputStream().use { input.copyTo(it) }
                    }
                }
            }
        }
    }
}
