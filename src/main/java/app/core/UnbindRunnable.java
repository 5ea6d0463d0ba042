package app.core;

public final class UnbindRunnable extends AsyncAction {
    public final ServiceConnector owner;

    public UnbindRunnable(ServiceConnector serviceConnector) {
        this.owner = serviceConnector;
    }

    @Override
    public final void execute() {
        // The pending count is checked and changed under the owner's lock.
        synchronized (ServiceConnector.getLock(this.owner)) {
            int keepOpen = 1;
            // keepOpen stays 1 only if the count is positive and still positive after decrementing: 2
            // becomes 1 and the connection stays open; 1 becomes 0 and it unbinds. A count of 0 or
            // less is not decremented.
            if (ServiceConnector.getPendingCalls(this.owner).get() <= 0
                    || ServiceConnector.getPendingCalls(this.owner).decrementAndGet() <= 0) {
                keepOpen = 0;
            }
            if (keepOpen != 0) {
                ServiceConnector.getLogger(this.owner).d("Leaving the connection open for other ongoing calls.");
                return;
            }
            // With no service there is nothing to unbind, but onUnbound still runs.
            if (ServiceConnector.getService(this.owner) != null) {
                ServiceConnector.getLogger(this.owner).d("Unbind from service.");
                ServiceConnector.getContext(this.owner).unbindService(ServiceConnector.getConnection(this.owner));
                ServiceConnector.setBound(this.owner, false);
                ServiceConnector.setService(this.owner, null);
                ServiceConnector.setConnection(this.owner, null);
            }
            ServiceConnector.onUnbound(this.owner);
        }
    }
}
