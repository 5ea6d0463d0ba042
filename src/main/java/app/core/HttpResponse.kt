/*
 * Holds an HTTP status, headers and body; success means status 200–299.
 */
package app.core

class HttpResponse(val statusCode: Int, headers: ArrayList<String>, val body: ByteArray) {

    val headers: List<String> = headers

    val isSuccessful: Boolean
        get() = statusCode in 200..299
}
