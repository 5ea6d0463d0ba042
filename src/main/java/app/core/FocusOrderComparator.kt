/*
 * Orders focus targets for sorting. Two targets that both pass k.g are ordered by building each
 * owner's chain of e nodes and comparing l0 values at the first index where the chains differ. A
 * target passing k.g sorts before one that does not.
 */
package app.core

import androidx.compose.runtime.collection.MutableVector
import androidx.compose.runtime.collection.mutableVectorOf
import androidx.compose.ui.focus.FocusTargetNode
import androidx.compose.ui.focus.k
import androidx.compose.ui.node.e

object FocusOrderComparator : Comparator<FocusTargetNode?> {
    // Nodes from the root down to the given node.
    fun ancestorPath(coordinator: e?) : MutableVector<e> {
        val path = mutableVectorOf<e>()
        var current : e? = coordinator
        while (current != null) {
            // Inserting at index 0 while following k0 reverses the walk, so the last node reached
            // comes first and both paths line up index by index.
            path.add(index = 0, element = current)
            current = current.k0()
        }
        return path
    }

    override fun compare(lhsFocusTarget: FocusTargetNode?, rhsFocusTarget: FocusTargetNode?): Int {
        require(value = lhsFocusTarget != null && rhsFocusTarget != null) { "compare requires non-null focus targets" }
        if  (k.g(lhsFocusTarget) && k.g(rhsFocusTarget)) {
            val lhsCoordinator = FocusNodes.ownerNode(lhsFocusTarget)
            val rhsCoordinator = FocusNodes.ownerNode(rhsFocusTarget)
            if (lhsCoordinator == rhsCoordinator) {
                // Targets with the same owner node compare as equal.
                return 0
            }
            val lhsPath = ancestorPath(lhsCoordinator)
            val rhsPath = ancestorPath(rhsCoordinator)
            // Only indices present in both paths are compared. For example, paths of lengths 3 and
            // 5 check indices 0 to 2.
            val lastCommonAncestor = minOf(a = lhsPath.lastIndex, b = rhsPath.lastIndex)
            for (i in 0..lastCommonAncestor) {
                if (lhsPath[i] != rhsPath[i]) {
                    return lhsPath[i].l0().compareTo(other = rhsPath[i].l0())
                }
            }
            // Reached when one path is a prefix of the other, meaning one owner lies on the
            // other's k0 chain.
            throw IllegalStateException("Could not find a common ancestor between the two FocusModifiers.")
        }
        // At most one side passes k.g here. That side sorts first, and if neither passes they are
        // equal.
        if (k.g(lhsFocusTarget)) return -1
        if (k.g(rhsFocusTarget)) return 1
        return 0
    }

}
