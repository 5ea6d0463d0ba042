/*
 * Collects e nodes in a queue and marks each with s1(true). flush() sorts them by I(), then
 * dispatches each node whose g0() holds, which recurses through the children from s0() and resets
 * s1(false). The sorted array is kept between flushes and reused when it is large enough.
 */
package app.core

import androidx.compose.ui.node.e
import kotlin.math.max

/**
 * Tracks a subset of a UI tree ordered by depth of [androidx.compose.ui.node.e], so that
 * nodes are visited deepest first.
 */
internal class DepthSortedSet {

    var sortedBuffer: Array<e?>? = null

    companion object {
        object DepthComparator : Comparator<e> {
            override fun compare(a: e, b: e): Int {
                val depthA = a.I()
                val depthB = b.I()

                // The arguments are reversed, so larger I() values sort first, and equal values
                // fall back to hashCode order.
                val byDepth: Int = depthB.compareTo(depthA)
                return if (byDepth != 0) byDepth else {
                    a.hashCode().compareTo(b.hashCode())
                }
            }
        }
    }

    val queue: NodeList<e> = NodeList(arrayOfNulls<e>(16), 0)

    fun isNotEmpty(): Boolean {
        return queue.isNotEmpty()
    }

    fun enqueue(root: e) {
        queue.add(root)
        root.s1(true)
    }

    fun replaceWith(node: e) {
        queue.clear()
        queue.add(node)
        node.s1(true)
    }

    fun flush() {
        queue.sortWith(DepthComparator)
        var size = queue.size
        val sorted: Array<e?> = if (sortedBuffer == null || sortedBuffer!!.size < size) {
            arrayOfNulls<e>(max(16, size))
        } else sortedBuffer!!

        // This stays null while dispatch runs, so a nested flush() allocates its own array instead
        // of overwriting this one.
        sortedBuffer = null
        for (i in 0..< size) {
            sorted[i] = queue.content[i] as e?
        }

        // The queue is cleared before dispatch, so nodes enqueued during it wait for the next
        // flush.
        queue.clear()
        // The loop walks the sorted copy from the end: I() values 3, 1, 2 sort to 3, 2, 1 and are
        // visited as 1, 2, 3.
        while (-1 < --size) {
            val node: e = sorted[size]!!
            if (node.g0()) {
                dispatchRecursively(node)
            }
        }

        sortedBuffer = sorted
    }

    fun dispatchRecursively(node: e) {
        node.y()
        node.s1(false)
        val nodes = node.s0()
        var i = 0
        val size = nodes.size
        if (size > 0) {
            val children = nodes.content
            do {
                dispatchRecursively(children[i] as e)
            } while (++i < size)
        }
    }

}
