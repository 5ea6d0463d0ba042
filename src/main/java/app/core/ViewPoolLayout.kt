/*
 * Keeps a small pool of PooledView children and hands them to m7 receivers, recording each pairing
 * in bindings. acquire returns the receiver's existing view if it has one, otherwise an idle view,
 * otherwise a new child while nextIndex is past the list. Once the pool is full, it takes a view
 * over from its current holder in round-robin order and disposes it first. recycle disposes a view
 * and returns it to the idle list. The layout measures to zero size and positions nothing.
 */
package app.core

import android.content.Context
import android.view.ViewGroup
import app.core.m7

class ViewPoolLayout(context: Context) : ViewGroup(context) {

    /**
     * nextIndex wraps to 0 after poolSize - 1 (4 goes to 0), so activeViews never holds more than
     * five children.
     */
    private val poolSize = 5

    private val activeViews = mutableListOf<PooledView>()
    private val idleViews = mutableListOf<PooledView>()

    private val bindings = NodeViewMap()
    private var nextIndex = 0

    init {
        clipChildren = false
        // Create first view immediately
        val first = PooledView(context)
        addView(first)
        activeViews.add(first)
        // The first view starts in both lists, so the first acquire can take it from the idle
        // list.
        idleViews.add(first)
        // Index 0 is already filled by the first view.
        nextIndex = 1
        setTag(ViewTags.CONTAINER, true)
    }

    /** Return the node's view to the idle pool. */
    fun m7.recycle() {
        clearRipple()
        val cb = bindings.viewFor(this)
        // A receiver holding no view is left unchanged.
        if (cb != null) {
            cb.dispose()
            bindings.remove(this)
            idleViews.add(cb)
        }
    }

    /** Assign a view to a node. */
    fun m7.acquire(): PooledView {
        bindings.viewFor(this)?.let { return it }

        var cb = idleViews.takeOrNull()
        if (cb == null) {
            if (nextIndex > activeViews.lastIndex) {
                cb = PooledView(context)
                addView(cb)
                activeViews.add(cb)
            } else {
                // Take the view over from the node that currently holds it
                cb = activeViews[nextIndex].also { bindings.nodeFor(it)?.apply { clearRipple(); bindings.remove(this); it.dispose() } }
            }
            // Advances only when no idle view was available.
            nextIndex = if (nextIndex < poolSize - 1) nextIndex + 1 else 0
        }

        bindings.put(this, cb)
        return cb
    }

    // Child views are not positioned
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int)=Unit

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Zero size means the container takes no space in its parent; its children are never
        // measured.
        setMeasuredDimension(0, 0)
    }
}
