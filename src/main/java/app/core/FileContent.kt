/*
 * Holds a disposition name, an optional file name, a type, an optional encoding and a File, and
 * reports its length from the file on disk. Equality, hashing and the text form all cover the same
 * five properties.
 */
package app.core

import java.io.File

class FileContent(
    override val dispositionName: String,
    override val dispositionFileName: String?,
    override val type: String,
    override val encoding: String? = null,
    val file: File
) : PartContent {
    /**
     * Reads the size from the file system on each call, so the result follows later changes to the
     * file; File.length gives 0 for a missing file.
     */
    override fun getLength(): Long = file.length()
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileContent) return false
        if (dispositionName != other.dispositionName) return false
        if (dispositionFileName != other.dispositionFileName) return false
        if (type != other.type) return false
        if (encoding != other.encoding) return false
        if (file != other.file) return false
        return true
    }

    /**
     * Combines the fields in equals order with the 31 multiplier, using 0 for a null file name or
     * encoding, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = dispositionName.hashCode()
        result = 31 * result + (dispositionFileName?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        result = 31 * result + (encoding?.hashCode() ?: 0)
        result = 31 * result + file.hashCode()
        return result
    }

    override fun toString(): String {
        return "FileContent(dispositionName=$dispositionName, dispositionFileName=$dispositionFileName, type=$type, encoding=$encoding, file=$file)"
    }
}
