/*
 * validateWith keeps returning this object while predicates accept the value; the first rejection
 * returns a StrictModeValidator carrying the value, tag, message, logger and mode instead.
 */
package app.core

class ValidatedValue<out T : Any>(
    private val value: T,
    private val tag: String,
    private val verificationMode: VerificationMode,
    private val logger: Logger
) : ValidationResult() {

    override fun getValue(): T = value

    override fun validateWith(message: String, predicate: (T) -> Boolean): ValidationResult {
        return if (predicate(value)) {
            this
        } else {
            StrictModeValidator(value, tag, message, logger, verificationMode)
        }
    }
}
