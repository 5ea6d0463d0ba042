/*
 * Pairs each error kind with the analytics event name it is logged under.
 */
package app.core

/**
 * Analytics event names for errors; the login screen logs a failed One Tap result under
 * GoogleLogin.
 */
enum class ErrorEvents(val eventName: String) {
    GoogleLogin("Err_Google_Login")
}
