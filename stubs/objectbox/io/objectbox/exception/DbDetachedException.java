// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox.exception;

/** Thrown when a relation of an object that is not attached to a BoxStore is resolved. */
public class DbDetachedException extends DbException {
    public DbDetachedException() {
        this("Cannot perform this action on a detached entity. Ensure it was loaded by ObjectBox, or attach it manually.");
    }

    public DbDetachedException(String message) {
        super(message);
    }
}
