/*
 * Abstract indication base in which subclasses show and hide ripples per press event, while one
 * StateLayerRipple receives interactions and does the drawing.
 */
package app.core

import kotlinx.coroutines.CoroutineScope

/**
 * Base indication that draws its state layer through a [StateLayerRipple].
 */
abstract class BaseStateLayer(
    bounded: Boolean,
    rippleAlpha: RippleAlpha
) : IndicationNode {

    private val ripple = StateLayerRipple(bounded, rippleAlpha)

    abstract fun showRipple(event: PressEvent, scope: CoroutineScope)

    fun drawStateLayer(drawScope: ContentDrawScope, alpha: Float, color: Color) {
        with(ripple) { drawScope.draw(alpha, color) }
    }

    abstract fun hideRipple(event: PressEvent)

    /**
     * Forwards to the same ripple instance that drawStateLayer draws with.
     */
    fun handleInteraction(interaction: Interaction, scope: CoroutineScope) {
        ripple.handleInteraction(interaction, scope)
    }
}
