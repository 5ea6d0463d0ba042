/*
 * Tracks one pending activity result, keyed by a request code and a call id, in a single
 * process-wide slot. Every accessor first asks CrashGuard.isCrashing. When that returns true, the
 * accessor returns a default (null, 0 or false) or does nothing. Any thrown error goes to
 * CrashGuard.handleThrowable, and the same default is returned. The Store companion holds the
 * current instance: swapCurrent replaces it, and consumeResult hands it out once, only when both
 * keys match.
 */
package app.core

import android.content.Intent
import java.util.UUID

class PendingActivityResult @JvmOverloads constructor(
    private val requestCode: Int,
    private val callId: UUID = UUID.randomUUID(),
) {
    /**
     * Null until setIntent is called.
     */
    private var intent: Intent? = null

    fun getCallId(): UUID? {
        if (CrashGuard.isCrashing(this)) return null
        return try {
            callId
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(e, this)
            null
        }
    }

    fun getRequestCode(): Int {
        if (CrashGuard.isCrashing(this)) return 0
        return try {
            requestCode
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(e, this)
            0
        }
    }

    fun getIntent(): Intent? {
        if (CrashGuard.isCrashing(this)) return null
        return try {
            intent
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(e, this)
            null
        }
    }

    fun setIntent(intent: Intent?) {
        if (CrashGuard.isCrashing(this)) return
        try {
            this.intent = intent
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(e, this)
        }
    }

    /**
     * Clears the shared Store slot, whatever instance it holds, and returns whether one was set.
     */
    fun clearCurrent(): Boolean {
        if (CrashGuard.isCrashing(this)) return false
        return try {
            swapCurrent(null)
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(e, this)
            false
        }
    }

    companion object Store {
        private var currentInstance: PendingActivityResult? = null
            get() {
                if (CrashGuard.isCrashing(PendingActivityResult::class.java)) return null
                return try {
                    field
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(e, PendingActivityResult::class.java)
                    null
                }
            }
            set(value) {
                if (CrashGuard.isCrashing(PendingActivityResult::class.java)) return
                try {
                    field = value
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(e, PendingActivityResult::class.java)
                }
            }

        /**
         * Returns and clears the current instance only if both keys match. With a current instance
         * of call id X and request code 5, consumeResult(X, 5) returns it and empties the slot.
         * consumeResult(X, 6) returns null and leaves the slot in place.
         */
        @Synchronized
        fun consumeResult(
            callId: UUID,
            requestCode: Int,
        ): PendingActivityResult? {
            val current = peekCurrent()
            return if (current != null && current.getCallId() == callId && current.getRequestCode() == requestCode) {
                swapCurrent(null)
                current
            } else {
                null
            }
        }

        fun peekCurrent(): PendingActivityResult? = currentInstance

        /** Replaces the current instance and reports whether one was set before. */
        @Synchronized
        fun swapCurrent(pending: PendingActivityResult?): Boolean {
            val previous = peekCurrent()
            currentInstance = pending
            return previous != null
        }
    }
}
