// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox.exception;

/** Base class for exceptions thrown when a constraint would be violated during a put. */
public class ConstraintViolationException extends DbException {
    public ConstraintViolationException(String message) {
        super(message);
    }
}
