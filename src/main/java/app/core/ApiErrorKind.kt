/*
 * Three singleton cases, so a when over them can be exhaustive without an else.
 */
package app.core

/**
 * What a Google sign-in ApiException means to the login screen, as mapApiException sorts it.
 */
sealed class ApiErrorKind {
    data object NetworkError : ApiErrorKind()
    data object Cancelled : ApiErrorKind()
    data object SignInInProgress : ApiErrorKind()
}
