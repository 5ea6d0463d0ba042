/*
 * A runnable task that renders one surface node's content onto a SurfaceView, adds to shared
 * capture counters, then signals completion.
 */
package app.core

import android.view.SurfaceView

class FrameRenderTask(private val completion: Completion, private val renderer: ViewTree
                      , private val surface: SurfaceView, private val frame: ViewTree.ViewNode.SurfaceNode) : () -> Unit {

    override fun invoke() {
        RenderStats.captureCount = RenderStats.captureCount + 1

        val start = System.nanoTime()
        try {
            renderer.surfaceRenderer.render(surface, frame.content())
        } finally {
            // Runs even when render throws, so time is counted, but complete is then skipped.
            RenderStats.captureTimeNanos = RenderStats.captureTimeNanos + (System.nanoTime() - start)
        }

        completion.complete()
    }
}
