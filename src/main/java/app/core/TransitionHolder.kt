/*
 * Keeps a replaceable transition together with observable state that starts at
 * TransitionValue.initial.
 */
package app.core

/**
 *  保存过渡对象及一个可观察的状态值。
 */
class TransitionHolder(var transition: Transition) : TransitionState {
    val currentState = createMutableState(TransitionValue.initial)
}
