/*
 * Runs a pending call through the dispatcher's static execute and then calls onExecuted on the
 * same dispatcher, in that order.
 */
package app.core;

public final class ExecuteTask implements Runnable {
    public final PendingCall task;
    public final EventDispatcher owner;

    public ExecuteTask(EventDispatcher eventDispatcher, PendingCall pendingCall) {
        this.task = pendingCall;
        this.owner = eventDispatcher;
    }

    @Override
    public final void run() {
        EventDispatcher.execute(this.owner, this.task);
        this.owner.onExecuted();
    }
}
