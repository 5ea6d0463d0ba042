@file:JvmName("AnimationDefaults")

package app.core

internal val Int.Companion.DefaultInt: Int
    get() = 1

internal val IntPosition.Companion.DefaultTimeLong: Long
    get() = intPosition(1, 1)

internal val Dp.Companion.DefaultFloat: Float
    get() = Dp.create(0.1f)

internal val IntDimensions.Companion.DefaultLong: Long
    get() = intDimensions(1, 1)

internal val FloatPosition.Companion.DefaultOffset: Long
    get() = floatPosition(0.5f, 0.5f)

internal val FloatDimensions.Companion.DefaultOffsetRect: Long
    get() = floatDimensions(0.5f, 0.5f)

/**
 * Returns the shared DefaultFactor instance, with all four components set to 0.5.
 */
internal val ShaderSpec.Companion.DefaultVector: ShaderSpec
    get() = DefaultFactor

internal val DefaultFactor = ShaderSpec(
    0.5f, 0.5f, 0.5f, 0.5f
)

/**
 * Default per source. Float uses 0.01, the Dp kinds use 0.1 and the integer kinds use 1.
 */
internal val DefaultValues: Map<AnimationSource<*, *>, Float> = mapOf(
    Int.animationSource to 1f,
    IntPosition.animationSource to 1f,
    IntDimensions.animationSource to 1f,
    Float.animationSource to 0.01f,
    ShaderSpec.animationSource to 0.5f,
    FloatDimensions.animationSource to 0.5f,
    FloatPosition.animationSource to 0.5f,
    Dp.animationSource to 0.1f,
    DpPosition.animationSource to 0.1f
)
