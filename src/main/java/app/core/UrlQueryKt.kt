/*
 * Builds a URL from a base string plus URL-encoded query pairs; an empty list leaves the base
 * unchanged.
 */
package app.core

import java.net.URL
import java.net.URLEncoder

fun String.buildQueryUrl(queries: List<QueryParam>): URL {
    val sb = StringBuilder(this)
    if (!queries.isEmpty()) {
        sb.append('?')
    }
    for (i in queries.indices) {
        val f = queries[i]
        sb.append(URLEncoder.encode(f.first))
        sb.append('=')
        sb.append(URLEncoder.encode(f.second))
        // Separators go only between pairs, giving a=1&b=2.
        if (i != queries.lastIndex) // if not the last param
            sb.append('&')
    }

    return URL(sb.toString())
}
