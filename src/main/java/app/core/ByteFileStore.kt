/*
 * Implements FileStore by passing whole byte arrays straight to writeFileBytes and readFileBytes.
 */
package app.core

import java.io.File
import java.io.IOException

internal class ByteFileStore : FileStore {
    @Throws(IOException::class)
    override fun write(file: File, bytes: ByteArray) {
        writeFileBytes(file, bytes)
    }

    @Throws(IOException::class)
    override fun read(file: File): ByteArray = readFileBytes(file)
}
