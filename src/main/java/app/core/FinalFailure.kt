/*
 * Marks a read that ended for good, keeping the exception that ended it.
 */
package app.core

class FinalFailure(val finalException: Throwable): ReadState()
