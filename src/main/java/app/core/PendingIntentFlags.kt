/*
 * ORs the flag in: flags(FLAG_UPDATE_CURRENT) keeps that flag and adds FLAG_IMMUTABLE, and
 * flags(0) gives FLAG_IMMUTABLE alone.
 */
package app.core

import android.app.PendingIntent

/**
 * Adds FLAG_IMMUTABLE to the given PendingIntent flags: Android 12 and later refuse a
 * PendingIntent that states neither FLAG_IMMUTABLE nor FLAG_MUTABLE.
 */
object PendingIntentFlags {
    fun flags(flags: Int): Int = flags or PendingIntent.FLAG_IMMUTABLE
}
