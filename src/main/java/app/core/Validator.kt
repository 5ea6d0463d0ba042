/*
 * validate maps a value to Success, or to Failure carrying a Cause.
 */
package app.core

abstract class Validator(val success: Boolean) {

    interface Result {
        object Success: Result
        class Failure(val cause: Cause): Result
    }
    interface Cause

    abstract fun validate(value: Any?): Result

}
