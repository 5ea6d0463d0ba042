/*
 * Counts the bytes written to it without storing them, crediting each batch to the RequestProgress
 * of the GraphRequest set by setRequest and to a running total. A progress object is created on
 * the first write for a request and kept in progressMap, so switching back to that request resumes
 * its count.
 */
package app.core

import android.os.Handler

import com.facebook.GraphRequest

import java.io.OutputStream
import java.util.HashMap

class RequestProgressStream(private val handler: Handler) : OutputStream(), RequestCallback {
    private val progressMap = HashMap<GraphRequest, RequestProgress>()
    private var currentRequest: GraphRequest? = null
    private var currentProgress: RequestProgress? = null
    var totalWritten = 0
        private set

    override fun write(buffer: ByteArray) {
        this.addBytes(buffer.size.toLong())
    }

    override fun write(buffer: ByteArray, offset: Int, length: Int) {
        this.addBytes(length.toLong())
    }

    override fun write(b: Int) {
        this.addBytes(1)
    }

    override fun setRequest(request: GraphRequest?) {
        currentRequest = request
        currentProgress = if (request != null) {
            progressMap[request]
        } else {
            null
        }
    }

    private fun addBytes(numBytes: Long) {
        // Bytes written while no request is set count toward neither a request nor totalWritten.
        val request = currentRequest ?: return

        if (currentProgress == null) {
            val progress = RequestProgress(handler, request)
            currentProgress = progress
            progressMap[request] = progress
        }

        val progress = currentProgress
        progress?.addProgress(numBytes)
        totalWritten += numBytes.toInt()
    }

    /**
     * Returns the live map, not a copy.
     */
    fun getProgressMap(): Map<GraphRequest, RequestProgress> = progressMap
}
