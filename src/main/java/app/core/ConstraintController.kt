/*
 * A work spec counts as constrained when its constraints report isRequired, and hasValue is true
 * for a tracked false.
 */
package app.core

class ConstraintController(tracker: ConstraintTracker) : BaseConstraintController<Boolean>(tracker) {
    private val id = 6
    override fun isConstrained(workSpec: WorkSpec) = workSpec.constraints.isRequired()
    override fun hasValue(value: Boolean): Boolean {
        return !value
    }
   override fun getId(): Int {
        return id
    }
}
