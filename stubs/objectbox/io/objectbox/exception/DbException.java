// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox.exception;

/** General exception for things that went wrong in the database. */
public class DbException extends RuntimeException {
    private final int errorCode;

    public DbException(String message) {
        this(message, 0);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
        this.errorCode = 0;
    }

    public DbException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return errorCode == 0 ? super.toString() : super.toString() + " (error code " + errorCode + ")";
    }

    public int getErrorCode() {
        return errorCode;
    }
}
