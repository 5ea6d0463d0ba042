// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox.reactive;

/** Receives data from a subscription. */
public interface DataObserver<T> {
    void onData(T data);
}
