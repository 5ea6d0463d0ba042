/*
 * Carries the sign-in payload of an identity token and user details, where nullable fields may be
 * absent.
 */
package app.lanvabex.com.data.model.login

data class LoginRequestModel(
        val idToken:String,
        val userId:String,
        val name:String,
        val loginMode:Int,
        val emailId:String?,
        val countryCode:String?,
        val deviceLang:String?,
        val accountCreationTime:Long,
        val gender:String?,
        val client:String?,
        val pushToken:String?,
)
