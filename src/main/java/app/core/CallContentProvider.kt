/*
 * Abstract content provider base whose companion builds content URI strings from a fixed prefix,
 * an authority suffix, a call id and a path segment.
 */
package app.core

import android.content.ContentProvider
import java.util.UUID

abstract class CallContentProvider: ContentProvider() {
    companion object {
        val name = CallContentProvider::class.java.name

        fun buildUri(authoritySuffix: String?, callId: UUID, pathSegment: String?): String {
            // Null suffix or segment appear as the text null.
            return String.format("%s%s/%s/%s", "content://com.facebook.app.FacebookContentProvider", authoritySuffix, callId.toString(), pathSegment)
        }
    }
}
