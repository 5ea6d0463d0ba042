/*
 * Plugs HashSet into the generic collection serializer. Decoding fills a fresh HashSet, ignoring
 * element indices, so duplicates collapse. Encoding reuses a set that is already a HashSet and
 * copies any other set.
 */
package app.core

/**
 * A serializer for hash sets.
 */
public class HashSetSerializer<E>(eSerializer: KSerializer<E>) : CollectionSerializer<E, Set<E>, HashSet<E>>(eSerializer) {
    override val descriptor: SerialDescriptor = HashSetDescriptor(eSerializer.descriptor)

    override fun builder(): HashSet<E> = hashSetOf()

    override fun HashSet<E>.builderSize(): Int = size

    override fun HashSet<E>.writeSize(size: Int) {
        // does nothing
    }

    override fun HashSet<E>.insertElement(index: Int, element: E) {
        add(element)
    }

    override fun HashSet<E>.toResult(): Set<E> = this

    override fun Set<E>.toBuilder(): HashSet<E> = if (this is HashSet<E>) this else HashSet(this)
}
