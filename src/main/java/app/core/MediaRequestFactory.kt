package app.core

/**
 * Builds a MediaRequest that sets only the given media type and keeps the builder's defaults for
 * everything else.
 */
object MediaRequestFactory {
    fun createRequest(mediaType: MediaPicker.MediaType): MediaRequest {
        return MediaRequest.Builder().setMediaType(mediaType).build()
    }
}
