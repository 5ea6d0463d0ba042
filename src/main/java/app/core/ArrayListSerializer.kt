/*
 * Builds List values for the base class fs using an ArrayList: creating, sizing, inserting and
 * converting. Its descriptor wraps the element's descriptor.
 */
package app.core

import app.core.Ji1
import app.core.Jo0
import app.core.Mb
import app.core.fs

public class ArrayListSerializer<E>(
    element: Jo0<E>
) : fs<E, List<E>, ArrayList<E>>(element) {
    override val descriptor: Ji1 = Mb(element.descriptor)

    override fun a(): ArrayList<E> = ArrayList()
    override fun b(builder: ArrayList<E>): Int = builder.size
    override fun c(builder: ArrayList<E>, size: Int) = builder.ensureCapacity(size)
    override fun n(builder: ArrayList<E>, index: Int, element: E) { builder.add(index, element) }
    /**
     * An incoming ArrayList is reused without copying; any other List is copied into a new
     * ArrayList.
     */
    override fun k(collection: List<E>): ArrayList<E> = collection as? ArrayList<E> ?: ArrayList(collection)
    override fun l(builder: ArrayList<E>): List<E> = builder
}
