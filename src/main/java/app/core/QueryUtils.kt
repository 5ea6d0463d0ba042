/*
 * Wraps a one-condition ObjectBox query: each call builds a new query from the box and runs it at
 * once.
 */
package app.core

import io.objectbox.Box
import io.objectbox.Property
import io.objectbox.query.QueryBuilder

object QueryUtils {
    /** Every object in the box whose string property equals the value exactly (case-sensitive). */
    fun <T> findAllEqual(box: Box<T>, property: Property<T>, value: String): List<T> =
        box.query()
            .equal(property, value, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .find()
}
