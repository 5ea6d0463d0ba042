// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox.exception;

/** Thrown when a put would store a value that a unique property already holds in another object. */
public class UniqueViolationException extends ConstraintViolationException {
    public UniqueViolationException(String message) {
        super(message);
    }
}
