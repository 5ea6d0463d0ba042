/*
 * Wraps the receiver as a File path without touching the disk.
 */
package app.core

import java.io.File

internal fun String.toFile(): File = File(this)
