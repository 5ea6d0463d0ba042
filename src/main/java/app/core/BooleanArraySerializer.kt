/*
 * Adapts the generic array serializer base to booleans: decoding passes each boolean read at an
 * index to the builder, encoding writes indexes 0 until size, and r supplies an empty array.
 */
package app.core

import app.core.Jo0
import app.core.el
import app.core.hX0
import app.core.nj
import app.core.wv
import app.core.yv

object BooleanArraySerializer :
    hX0<Boolean, BooleanArray, nj>(
        el.z(Boolean.Companion)
    ), Jo0<BooleanArray> {

    override fun h(decoder: wv, index: Int, builder: nj, checkIndex: Boolean) {
        builder.e(decoder.G(descriptor, index))
    }

    override fun BooleanArray.e() = size

    override fun BooleanArray.k() = nj(this)

    // Writes only the first [size] elements of [content]
    override fun u(encoder: yv, content: BooleanArray, size: Int) {
        for (i in 0 until size) {
            encoder.f(descriptor, i, content[i])
        }
    }

    override fun r() = BooleanArray(0)
}
