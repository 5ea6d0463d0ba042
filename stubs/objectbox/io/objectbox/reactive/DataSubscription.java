// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox.reactive;

/** A subscription to a data publisher; cancel() stops further deliveries. */
public interface DataSubscription {
    void cancel();

    boolean isCanceled();
}
