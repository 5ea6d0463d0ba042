/*
 * Holds an IntHolder in a StateFactory state object and exposes it read-write as the CounterSource
 * value.
 */
package app.core

class IntStateHolder(
    initialValue: IntHolder,
    private val onChange: (Int) -> Unit
)
    : CounterSource
{
    private val state = StateFactory.mutableStateOf(initialValue)

    override var value: IntHolder
        get() = this.state.value
        set(value) {
            this.state.value = value
        }
}
