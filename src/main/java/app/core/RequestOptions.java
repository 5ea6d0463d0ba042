/*
 * Mutable holder for a count, an enabled flag, an index, a limit and a target reference. Each
 * setter writes one field without checking it, and unset fields keep Java's default values.
 */
package app.core;

public final class RequestOptions {
    public int count;
    public boolean enabled;
    public int index;
    public int limit;
    public TargetRef target;

    public TargetRef getTarget() {
        return this.target;
    }

    public void setLimit(int i) {
        this.limit = i;
    }

    public void setEnabled(boolean z) {
        this.enabled = z;
    }

    public void setCount(int i) {
        this.count = i;
    }

    public void setTarget(TargetRef targetRef) {
        this.target = targetRef;
    }

    public void setIndex(int i) {
        this.index = i;
    }
}
