/*
 * Descriptor with the fixed kind Ri1.b and one lazily built element descriptor per index. Equality
 * needs the same kind, the same a() name and equal FU0.a results; hashCode mixes a() with the
 * names from Mi1.b.
 */
package app.core

import app.core.FU0
import app.core.HU0
import app.core.Ji1
import app.core.Mi1
import app.core.Ni1
import app.core.Ri1
import app.core.bt1

class GeneratedSerialDescriptor(name: String, elementsCount: Int) :
    HU0(name, elementsCount = elementsCount) {

    private val kind: Ri1 = Ri1.b
    val elementDescriptors: Array<Ji1> by lazy {
        // Each element is named from the descriptor name and g(index): for example, name "Point"
        // with g(0) = "x" gives "Point.x".
        Array(elementsCount) { index -> Ni1.d("$name.${g(index)}", bt1.d) }
    }

    override fun e(): Ri1 = kind

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (other !is Ji1) return false
        if (other.e() !== Ri1.b) return false
        if (a() != other.a()) return false
        if (FU0.a(this) != FU0.a(other)) return false
        return true
    }

    override fun hashCode(): Int {
        val nameHash = a().hashCode()
        var elementsHash = 1
        for (elementName in Mi1.b(this)) {
            // A rolling hash with multiplier 31, where null names count as 0.
            elementsHash = elementsHash * 31 + (elementName?.hashCode() ?: 0)
        }
        return nameHash * 31 + elementsHash
    }

    override fun i(index: Int): Ji1 = elementDescriptors[index]

    override fun toString(): String =
        Mi1.b(this).joinToString(", ", "${a()}(", ")")
}
