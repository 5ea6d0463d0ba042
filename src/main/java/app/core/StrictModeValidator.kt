/*
 * A SpecificationCheck that never yields its value: require skips its condition and returns the
 * same check, and compute throws, logs or stays silent according to the check mode.
 */
package app.core

import androidx.window.core.WindowStrictModeException

private class StrictModeValidator<T : Any>(
    private val value: T,
    private val tag: String,
    private val message: String,
    private val logger: StrictModeLogger,
    private val verificationMode: CheckMode,
) : SpecificationCheck<T>() {
    /**
     * Created in every mode, with the top two frames dropped from its stack trace.
     */
    private val exception: WindowStrictModeException =
        WindowStrictModeException(createMessage(value, message))
            .apply { stackTrace = stackTrace.drop(2).toTypedArray() }

    override fun require(message: String, condition: (T) -> Boolean): SpecificationCheck<T> = this

    override fun compute(): T? =
        when (verificationMode) {
            CheckMode.STRICT -> throw exception
            CheckMode.LOG -> {
                logger.log(tag, createMessage(value, message))
                null
            }
            CheckMode.QUIET -> null
        }
}
