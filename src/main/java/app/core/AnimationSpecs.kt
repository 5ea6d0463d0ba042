/*
 * Top-level helpers that forward their arguments, with defaults filled in, to the tween,
 * repeatable and float animation spec constructors. They also start an AnimationConfig from a
 * builder lambda and turn an optional model item into an AnimationValue through an
 * AnimationSource.
 */
package app.core

import app.core.AnimationConfig.AnimationConfigBuilder

fun createTweenSpec(
    duration: Int = 300,
    delay: Int = 0,
    easing: Easing = EasingCurveDefaults
): TweenAnimationSpec {
    return TweenAnimationSpec(duration, delay, easing)
}

fun createRepeatable(
    animation: AnimationDefinition,
    repeatMode: RepeatMode = RepeatMode.Restart,
    initialStartOffset: AnimationOffset = AnimationOffset(0)
): RepeatableAnimationSpec {
    return RepeatableAnimationSpec(
        animation = animation,
        repeatMode = repeatMode,
        initialStartOffset = initialStartOffset,
    )

}

fun createFloatSpec(
    dampingRatio: Float = 1f,
    stiffness: Float = 1500f,
    visibilityThreshold: Any? = null
): FloatAnimationSpec {
    return FloatAnimationSpec(

        dampingRatio = dampingRatio,
        stiffness = stiffness,
        visibilityThreshold = visibilityThreshold
    )
}

/**
 * Runs the init lambda on a fresh builder, then hands that configured builder to AnimationConfig.
 */
fun buildAnimationConfig(init: AnimationConfigBuilder.() -> Unit) =
    AnimationConfig(AnimationConfigBuilder().apply(init))


/**
 * A null item returns null without calling toValue.
 */
fun <T, V : AnimationValue> resolveAnimationOrNull(
    c: AnimationSource<T, V>,
    modelItem: T?
): AnimationValue? = if (modelItem != null) c.toValue(modelItem) else null

/**
 * Delegates unchanged, so a null item also yields null here.
 */
fun <T, V : AnimationValue> resolveAnimation(c: AnimationSource<T, V>, modelItem: T?): AnimationValue? =
    resolveAnimationOrNull(c, modelItem)
