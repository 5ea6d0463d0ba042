/*
 * Wraps a REST reply: HTTP code, typed payload and messages, all nullable.
 */
package app.lanvabex.com.data.model.rest.response

data class BaseResponse<M>(
    val httpCode: Int?,
    val data: M?,
    val displayMessage: String?,
    val errors: List<String>? = emptyList()
)
