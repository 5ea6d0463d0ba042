package app.core

import kotlin.math.roundToInt

/**
 * Ripple indication that draws its ripple through a [RippleView] taken from [rippleHost].
 */
internal class RippleNode(
    private val enabled: Boolean,
    private val radius: Float,
    private val color: State<Color>,
    private val rippleAlpha: State<RippleAlpha>,
    private val rippleHost: ViewPoolLayout
) : BaseStateLayer(enabled, rippleAlpha), RememberListener {

    /**
     * Stays Unspecified until the first draw, so a ripple emitted before any draw gets Unspecified
     * size.
     */
    private var size: Size = Size.Unspecified
    /**
     * -1 until the first draw sets it; emitRipple before then passes -1 to the ripple view.
     */
    private var targetRadius: Int = -1

    private val visibleState: MutableState<Boolean> = mutableStateOf(true)
    private val rippleInstance: MutableState<RippleView?> = mutableStateOf(null)

    // Flips the visible state so that the ripple gets drawn again
    private val onInvalidateRipple: () -> Unit = { setVisible(!isVisible()) }

    fun isVisible(): Boolean = visibleState.value

    fun getRippleInstance(): RippleView? = rippleInstance.value

    fun clearRipple() {
        setRippleInstance(null)
    }

    fun setVisible(visible: Boolean) {
        visibleState.value = visible
    }

    fun setRippleInstance(instance: RippleView?) {
        rippleInstance.value = instance
    }

    // Hands this instance back to the host so its ripple view can be reused
    fun removeRipple() {
        rippleHost.recycle(this)
    }

    override fun ContentDrawScope.draw() {
        this@RippleNode.size = size
        // A NaN radius means "derive from bounds" via getRippleEndRadius; otherwise the given
        // radius is rounded to pixels.
        targetRadius = if (radius.isNaN()) {
            getRippleEndRadius(enabled, size).roundToInt()
        } else roundToPx(radius)
        val color = color.value
        val alpha = rippleAlpha.value.pressedAlpha
        drawContent()

        drawStateLayer(radius, color)

        val clipCanvas = drawContext.canvas
        // Reading the visible state makes the draw run again when the state flips
        isVisible()
        getRippleInstance()?.run {
            updateRippleProperties(this@draw.size, targetRadius, color, alpha)
            draw(clipCanvas.nativeCanvas)
        }
    }

    /**
     * Starts a new ripple for the given interaction.
     */
    override fun emitRipple(interaction: LongWrapper, scope: CoroutineScope) {
        // The view comes from the shared host and is stored so that draw and finishRipple reach
        // the same one.
        val rippleInstance = rippleHost.acquire(this)
        rippleInstance.addRipple(
            interaction,
            enabled,
            size,
            targetRadius,
            color.value,
            rippleAlpha.value.pressedAlpha,
            onInvalidateRipple
        )
        setRippleInstance(rippleInstance)
    }

    /**
     * Ends the ripple that is currently shown.
     */
    override fun finishRipple(interaction: LongWrapper) {
        // Does nothing when no ripple has been emitted yet.
        getRippleInstance()?.releaseRipple()
    }

    override fun onRemembered() {
    }

    override fun onForgotten() {
        // Forgotten and abandoned both return the view to the host.
        removeRipple()
    }

    override fun onAbandoned() {
        removeRipple()
    }
}
