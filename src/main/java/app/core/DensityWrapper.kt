package app.core

class DensityWrapper(private val density: FontFamilyResolver) : PressScope, FontFamilyResolver by density {
    private val jobHandle = Locks.newLock(false)
    private var isDisposed = false
    private var isCancelled = false

    // waits for the lock, then clears both flags
    suspend fun resetState() {
        // Suspends until the lock is free, then keeps holding it, so later awaitIdle calls
        // suspend.
        jobHandle.lock()
        isDisposed = false
        isCancelled = false
    }

    override suspend fun awaitIdle() : Boolean {
        // Returns at once after dispose() or cancel(), without touching the lock.
        if (!isDisposed && !isCancelled) {
            // suspends until dispose() or cancel() releases the lock
            jobHandle.lock()
            jobHandle.unlock()
        }
        // A wake-up caused by cancel() alone returns false.
        return isDisposed
    }

    fun dispose() {
        isDisposed = true
        jobHandle.unlock()
    }

    fun cancel() {
        isCancelled = true
        jobHandle.unlock()
    }
}
