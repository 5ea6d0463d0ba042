/*
 * Builds and copies AnimationState objects and turns values into vectors, all through the
 * AnimationSource converter that each state carries.
 */
package app.core

interface AnimationStateFactory {

    companion object {
        /**
         * Makes a Float state with the Float converter from MathUtils and wraps the plain velocity
         * with AnimationValues.of; every other argument passes straight through.
         */
        fun createAnimationState(
            initialValue: Float,
            initialVelocity: Float = 0.0f,
            lastFrameTimeNanos: Long = Long.MIN_VALUE,
            finishedTimeNanos: Long = Long.MIN_VALUE,
            isRunning: Boolean = false
        ) =
            AnimationState(
                MathUtils.getVectorConverter(Float.Companion),
                initialValue,
                AnimationValues.of(initialVelocity),
                lastFrameTimeNanos,
                finishedTimeNanos,
                isRunning
            )

        /**
         * Each argument defaults to the source state's own value. The velocity default goes
         * through AnimationValues.copy, and the type converter is always the source's.
         */
        fun <T, V : AnimationValue> copyAnimationState(
            state: AnimationState<T, V>,
            value: T = state.value,
            velocityVector: V = AnimationValues.copy(state.velocityVector),
            lastFrameTimeNanos: Long = state.lastFrameTimeNanos,
            finishedTimeNanos: Long = state.finishedTimeNanos,
            isRunning: Boolean = state.isRunning
        ): AnimationState<T, V>  =
            AnimationState(
                state.typeConverter,
                value,
                velocityVector,
                lastFrameTimeNanos,
                finishedTimeNanos,
                isRunning
            )

        /**
         * Runs the converter's to-vector function on the value and passes the result through
         * AnimationValues.newInstance.
         */
        fun <T, V : AnimationValue> toAnimationVector(converter: AnimationSource<T, V>, value: T) : V {
            return AnimationValues.newInstance(converter.getConvertToVector().invoke(value))
        }
    }
}
