/*
 * A sealed result type for screens: only Success carries data, while Loading and Error hold
 * nothing.
 */
package app.core

/**
 * State of a screen that loads data: loading, loaded with data, or failed.
 */
sealed class UiState<out T> {

    class Loading<out T> : UiState<T>()

    class Success<out T>(val data: T) : UiState<T>()

    class Error<out T> : UiState<T>()
}
