/*
 * Encodes a FloatArray as a run of float elements, one per index up to the given size, and decodes
 * by appending each decoded float to a FloatArrayBuilder seeded from an array; an empty array is
 * the default value.
 */
package app.core

/**
 * Serializer for [FloatArray].
 */
public object FloatArraySerializer : PrimitiveArraySerializer<Float, FloatArray, FloatArrayBuilder>(Float.serializer()),
    KSerializer<FloatArray> {
    override fun emptyValue(): FloatArray = FloatArray(0)

    override fun FloatArray.size(): Int = size

    override fun save(encoder: CompositeEncoder, content: FloatArray, size: Int) {
        for (i in 0 until size) encoder.encodeFloatElement(descriptor, i, content[i])
    }

    override fun FloatArray.newBuilder(): FloatArrayBuilder = FloatArrayBuilder(this)

    override fun readElement(decoder: CompositeDecoder, index: Int, builder: FloatArrayBuilder, checkIndex: Boolean) {
        builder.append(decoder.decodeFloatElement(descriptor, index))
    }
}
