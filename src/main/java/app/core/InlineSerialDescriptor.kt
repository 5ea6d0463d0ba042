/*
 * Marks the base descriptor as inline and compares instances structurally, so separately built
 * descriptors with matching contents are equal.
 */
package app.core

import app.core.HU0
import app.core.L40

class InlineSerialDescriptor(name: String, generatedSerializer: L40) :
    HU0(name, generatedSerializer, 1) {
    override val isInline: Boolean = true

    // Equal when names, type parameters and every element's name and kind match
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InlineSerialDescriptor) return false

        return a() == other.a()
                && other.isInline
                && p().contentEquals(other.p())
                && f() == other.f()
                && (0 until f()).all {
            i(it).a() == other.i(it).a() &&
                    i(it).e() == other.i(it).e()
        }
    }

    override fun hashCode(): Int = super.hashCode() * 31
}
