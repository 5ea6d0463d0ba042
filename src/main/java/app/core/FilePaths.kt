/*
 * Finds the root prefix of a path string and splits a File into that root and its segments, using
 * the platform separator. getRootLength classifies the string, and isAbsolutePath and splitPath
 * both build on it. The suppression lets this code call FilePathComponents' non-public
 * constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import java.io.File
import kotlin.io.FilePathComponents

internal object FilePaths {
    /**
     * Examples with '/' as the separator: "/usr/bin" gives 1. "//server/share/dir" gives 15, so
     * the root is "//server/share/". "//server/share" gives 14, the whole string. "//server" gives
     * 1. "dir/x" gives 0.
     */
    private fun getRootLength(path: String): Int {
        val separatorChar = File.separatorChar
        val firstSeparator = path.indexOf(separatorChar, 0, false)
        if (firstSeparator == 0) {
            if (path.length > 1 && path[1] == separatorChar) {
                val nextSeparator = path.indexOf(separatorChar, 2, false)
                if (nextSeparator >= 0) {
                    // Network root: separators around the server name
                    val nextSeparator2 = path.indexOf(separatorChar, nextSeparator + 1, false)
                    return if (nextSeparator2 >= 0) nextSeparator2 + 1 else path.length
                }
            }
            // Unix-like root
            return 1
        }
        // For example, "C:/dir" (or "C:\dir" with a backslash separator) has its first separator
        // at 2 after ':', so the root length is 3.
        if (firstSeparator > 0 && path[firstSeparator - 1] == ':') {
            // Windows root
            return firstSeparator + 1
        }
        if (firstSeparator == -1 && path.endsWith(':')) {
            // Drive only
            return path.length
        }
        // Zero-length (relative) root
        return 0
    }

    /**
     * Whether the path has a root.
     */
     fun isAbsolutePath(file: File): Boolean {
        return getRootLength(file.path) > 0
    }

     fun splitPath(file: File): FilePathComponents {
        val path = file.path
        val rootLength = getRootLength(path)
        val root = path.substring(0, rootLength)
        val path2 = path.substring(rootLength)
        /* Determine segments */
        val segments: List<File>
        if (path2.isEmpty()) {
            segments = emptyList()
        } else {
            // split keeps empty pieces. "a//b" gives segments a, "", b, and a trailing separator
            // adds an empty last segment. A relative "a/b" gives an empty root and segments a, b.
            segments = path2.split(File.separatorChar).map { File(it) }
        }
        return FilePathComponents(File(root), segments)
    }
}
