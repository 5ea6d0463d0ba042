/*
 * Wraps an Int in a distinct type, with named constants for the values 0 through 4.
 */
package app.core

@JvmInline
value class Mode(val value: Int) {
    companion object {
        val MODE_0: Mode = Mode(0)

        val MODE_1: Mode = Mode(1)

        val MODE_2: Mode = Mode(2)

        val MODE_3: Mode = Mode(3)

        val MODE_4: Mode = Mode(4)
    }
}
