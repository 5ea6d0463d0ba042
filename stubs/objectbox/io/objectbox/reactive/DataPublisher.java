// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox.reactive;

/** Source of data for subscriptions, implemented by the store (entity classes) and by queries. */
public interface DataPublisher<T> {
    void subscribe(DataObserver<T> observer, Object param);

    void publishSingle(DataObserver<T> observer, Object param);

    void unsubscribe(DataObserver<T> observer, Object param);
}
