/*
 * Keeps an animation's current value in a state object from StateFactory, so every read and write
 * of value goes through that state, and keeps velocity as a vector that the velocity getter turns
 * back into T with the type converter.
 */
package app.core

class AnimationState<T, V : AnimationValue>(
    val typeConverter: AnimationSource<T, V>,
    initialValue: T,
    initialVelocity: V? = null,
    var lastFrameTimeNanos: Long = Long.MIN_VALUE,
    var finishedTimeNanos: Long = Long.MIN_VALUE,
    var isRunning: Boolean = false
) : ValueHolder {

    internal val valueState = StateFactory.createState(initialValue)

    override var value: T
        get() = valueState.value
        set(newVal) { valueState.value = newVal }

    /**
     * A given initial velocity is copied; without one, the vector is derived from initialValue
     * through AnimationStateFactory.
     */
    var velocityVector: V = initialVelocity?.let { AnimationValueUtils.copy(it) }
        ?: AnimationStateFactory.toAnimationVector(typeConverter, initialValue)

    val velocity: T
        get() = typeConverter.vectorConverter().invoke(velocityVector)

    override fun toString(): String =
        "AnimationState(value=$value, velocity=$velocity, isRunning=$isRunning, lastFrameTimeNanos=$lastFrameTimeNanos," +
            " finishedTimeNanos=$finishedTimeNanos)"
}
