/*
 * Holds the login reply's access token, which may be null.
 */
package app.lanvabex.com.data.model.login

data class LoginResponse(
        val accessToken:String?,
)
