// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox;

/** Access to package internals for the other io.objectbox packages. */
public class InternalAccess {
    /** The transaction of a BoxStore.runInTx/callInTx running on this thread, or null. */
    public static Transaction getActiveTx(BoxStore boxStore) {
        return boxStore.activeTx.get();
    }
}
