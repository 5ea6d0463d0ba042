package app.core

/**
 * Decodes [element] with [deserializer], using [discriminator] as the class discriminator key.
 */
fun <T> JsonCodec.decodePolymorphic(discriminator: String, element: JsonTreeElement, deserializer: ValueDeserializer<T>): T {
    // This codec and the given discriminator key apply to this element's decoding only.
    return TreeValueDecoder(this, element, discriminator, deserializer.descriptor).decodeValue(deserializer)
}
