/*
 * Wraps a Kotlin lambda as a Runnable that discards its result.
 */
package app.core

class FunctionRunnable(private val function: () -> Any?): Runnable {
    override fun run() {
        function()
    }
}
