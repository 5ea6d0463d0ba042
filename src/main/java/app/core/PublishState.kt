/*
 * Models a publish or unpublish request as one of three outcomes a caller can match exhaustively:
 * in progress, failed with the server's details, or done with its response.
 */
package app.core

import app.lanvabex.com.data.model.publish.CreatePublicLinkResponse

/**
 * Where a request to make an entry's public link (or to take it down) stands.
 */
sealed class PublishState {
    class Loading : PublishState()

    /** The request failed; the entry stays as it was. */
    class Error(
        val code: String,
        val type: Int,
        val message: String,
        val displayMessage: String
    ) : PublishState()

    /** The server answered; the entry now holds the link's state. */
    class Success(val response: CreatePublicLinkResponse) : PublishState()
}
