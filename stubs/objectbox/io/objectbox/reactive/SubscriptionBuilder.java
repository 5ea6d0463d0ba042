// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox.reactive;

/**
 * Builds a subscription. Unless onlyChanges() is set, the observer gets the current data once
 * right away and then again after each change; deliveries run on the store's thread.
 */
public class SubscriptionBuilder<T> {
    private final DataPublisher<T> publisher;
    private final Object publisherParam;
    private boolean onlyChanges;

    public SubscriptionBuilder(DataPublisher<T> publisher, Object param) {
        this.publisher = publisher;
        this.publisherParam = param;
    }

    /** Skips the first delivery of the current data; only later changes are delivered. */
    public SubscriptionBuilder<T> onlyChanges() {
        onlyChanges = true;
        return this;
    }

    /**
     * Unlike ObjectBox's builder, which also has single(), weak(), transform(), onError() and
     * on(scheduler), this stub only supports onlyChanges(), so the observer is always subscribed,
     * held strongly and called directly.
     */
    public DataSubscription observer(DataObserver<T> observer) {
        Subscription subscription = new Subscription(observer);
        publisher.subscribe(subscription, publisherParam);
        if (!onlyChanges) {
            publisher.publishSingle(subscription, publisherParam);
        }
        return subscription;
    }

    /** Wraps the observer so that nothing reaches it once cancelled. */
    private final class Subscription implements DataSubscription, DataObserver<T> {
        private final DataObserver<T> observer;
        private volatile boolean canceled;

        Subscription(DataObserver<T> observer) {
            this.observer = observer;
        }

        @Override
        public void onData(T data) {
            if (!canceled) {
                observer.onData(data);
            }
        }

        @Override
        public synchronized void cancel() {
            if (!canceled) {
                canceled = true;
                publisher.unsubscribe(this, publisherParam);
            }
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }
    }
}
