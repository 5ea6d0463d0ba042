/*
 * Thin wrappers over Kotlin's File.walk that fix the order; bottom-up visits a directory's
 * contents before the directory itself.
 */
package app.core

import java.io.File
import kotlin.io.FileTreeWalk
import kotlin.io.FileWalkDirection

internal fun File.walkWithDirection(direction: FileWalkDirection): FileTreeWalk = walk(direction)
internal fun File.walkBottomUp(): FileTreeWalk = walkWithDirection(FileWalkDirection.BOTTOM_UP)
internal fun File.walkTopDown(): FileTreeWalk = walkWithDirection(FileWalkDirection.TOP_DOWN)
