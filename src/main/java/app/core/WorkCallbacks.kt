package app.core

import androidx.work.WorkerParameters
import app.core.gq1

interface WorkCallbacks {
    fun startWorkWithParams(workSpecId: gq1, runtimeExtras: WorkerParameters.a?)

    /**
     * Starts the work without runtime extras.
     */
    fun startWork(workSpecId: gq1) {
        startWorkWithParams(workSpecId, null)
    }
    fun cancelWorkWithReason(workSpecId: gq1, reason: Int)
    /**
     * Stopping forwards to cancelWorkWithReason with the same reason unless overridden.
     */
    fun stopWorkWithReason(workSpecId: gq1, reason: Int) {
        cancelWorkWithReason(workSpecId, reason)
    }

    /**
     * Stops the work with the default reason code -512.
     */
    fun stopWork(workSpecId: gq1) {
        // Same path as stopWorkWithReason, with a fixed reason.
        cancelWorkWithReason(workSpecId, -512)
    }
}
