// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox;

/** Called when an asynchronous transaction has finished; error is null on success. */
public interface TxCallback<T> {
    void txFinished(T result, Throwable error);
}
