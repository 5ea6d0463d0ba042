/*
 * Serializes ByteArray values element by element for kotlinx.serialization by extending the
 * library's internal primitive-array serializer, which the file-level suppression makes reachable.
 * Decoding appends each byte read at an index to a ByteArrayBuilder, which can be seeded from an
 * existing array. Encoding writes bytes as indexed elements of the array's descriptor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.internal.ByteArrayBuilder
import kotlinx.serialization.internal.PrimitiveArraySerializer

object ByteArraySerializer : KSerializer<ByteArray>,
    PrimitiveArraySerializer<Byte, ByteArray, ByteArrayBuilder>(Byte.serializer()) {
        override fun ByteArray.collectionSize(): Int = size
        override fun empty(): ByteArray = ByteArray(0)

        override fun readElement(decoder: CompositeDecoder, index: Int, builder: ByteArrayBuilder, checkIndex: Boolean) {
            builder.append(decoder.decodeByteElement(descriptor, index))
        }

        override fun ByteArray.toBuilder(): ByteArrayBuilder {
            return ByteArrayBuilder(this)
        }

        override fun writeContent(encoder: CompositeEncoder, content: ByteArray, size: Int) {
            // Only the first size bytes are written, at indices 0 to size-1.
            for (i in 0 until size) {
                encoder.encodeByteElement(descriptor, i, content[i])
            }
        }
    }
