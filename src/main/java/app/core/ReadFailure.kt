/*
 * Failed read state that carries the Throwable that caused the failure.
 */
package app.core

class ReadFailure<T>(val readException: Throwable) : ReadState<T>() {
}
