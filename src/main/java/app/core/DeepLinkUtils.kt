/*
 * Turns deep-link URIs into screen targets: a path string is matched against the DeepLinkPath
 * objects, and JVM-static helpers read the first or last path segment or a query parameter from a
 * Uri.
 */
package app.core

import android.net.Uri

object DeepLinkUtils {
    sealed class DeepLinkPath(open val path: String) {
        object Entry : DeepLinkPath("entry")
        object MoodTracker : DeepLinkPath("moodTracker")
        object QuoteOfDay : DeepLinkPath("quoteOfDay")
        object Throwback : DeepLinkPath("throwback")
        object Meditation : DeepLinkPath("meditation")
        object Referral : DeepLinkPath("referral")

        override fun toString() = "DeepLinkPath($path)"

        companion object {
            // Unknown non-null paths fall back to QuoteOfDay
            fun fromPath(path: String?): DeepLinkPath? {
                // A null path gives null rather than the QuoteOfDay fallback; matching is exact
                // and case-sensitive, so "Entry" also falls to QuoteOfDay.
                return path?.let {
                    when (it) {
                        Entry.path -> Entry
                        MoodTracker.path -> MoodTracker
                        QuoteOfDay.path -> QuoteOfDay
                        Throwback.path -> Throwback
                        Meditation.path -> Meditation
                        Referral.path -> Referral
                        else -> QuoteOfDay
                    }
                }
            }
        }
    }

    @JvmStatic
    fun getFirstPathSegment(uri: Uri) =
        uri.pathSegments?.let {
            // An empty segment list gives null; for "/throwback/42" this returns "throwback" and
            // getLastPathSegment returns "42".
            if (it.size > 0) it.get(0) else null
        }

    @JvmStatic
    fun getLastPathSegment(uri: Uri) =
        uri.pathSegments?.let {
            if (it.size > 0) it.get(it.size - 1) else null
        }

    @Suppress("unused")
    @JvmStatic
    fun getQueryParameter(uri: Uri, queryName: String) = uri.getQueryParameter(queryName)
}
