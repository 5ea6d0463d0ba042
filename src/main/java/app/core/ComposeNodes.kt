/*
 * Extension helpers for Compose modifier nodes: most reach the layout node through the coordinator
 * from F0().o1() and read a value off it, while the rest collect child head nodes, take a list's
 * last element, or filter a node by a kind bit.
 */
package app.core

import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.Owner
import androidx.compose.ui.unit.LayoutDirection
import app.core.FF
import app.core.Rq0
import app.core.iH0
import app.core.xJ0
import app.core.yJ0

// Adds the head node of every child of the node's layout node, last child first
internal fun collectNodes(
    nodes: iH0<androidx.compose.ui.e.c>,
    node: androidx.compose.ui.e.c
) {
    val children = node.requireLayoutNode().s0()
    var index = children.o()
    // Nothing is read when o() returns 0; otherwise index is lowered once first, so reads run from
    // o() minus one down to 0.
    if (index > 0) {
        index--
        val content = children.m()
        do {
            nodes.c((content[index] as androidx.compose.ui.node.e).h0().k())
        } while (--index >= 0)
    }
}

internal fun DelegatableNode.findKindedCoordinatorFor(
    type: Int
): androidx.compose.ui.node.m {
    val coordinator = F0().o1()!!
    // Gives a2() only when the coordinator's Z1() is this node and yJ0.i(type) holds; a null o1()
    // or a2() throws NullPointerException here, not requireLayoutNode's message.
    return if (coordinator.Z1() === this && yJ0.i(type)) coordinator.a2()!! else coordinator
}

// Utility function to find the last child from a list of nodes
fun lastChildOf(children: iH0<androidx.compose.ui.e.c>?): androidx.compose.ui.e.c? {
    return if (children != null && !children.q()) children.w(children.o() - 1) else null
}

internal val DelegatableNode.owner: Owner
    get() = requireLayoutNode().j0() ?: error("This node does not have an owner.")



internal val DelegatableNode.density: FF
    get() = requireLayoutNode().H()


fun androidx.compose.ui.e.c.asKindedNode(): Rq0? =
    if (r1() and xJ0.a(2) != 0){
        if (this is Rq0) this else null
    }else null


internal val DelegatableNode.layoutDirection: LayoutDirection
    get() = requireLayoutNode().getLayoutDirection()


internal fun DelegatableNode.hasKind(kind: Int): Boolean {
    return F0().m1() and kind != 0
}

internal fun DelegatableNode.requireLayoutNode(): androidx.compose.ui.node.e {
    val coordinator = F0().o1() ?: error("Cannot obtain node coordinator. Is the Modifier.Node attached?")
    return coordinator.U1()
}
