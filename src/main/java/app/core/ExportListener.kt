/*
 * Callback interface through which a backup export or import reports its start, progress, error
 * and completion to whoever shows them.
 */
package app.core

/**
 * Progress of a backup export (ExportHelper.exportAll) or import (Import.importFromUri). Every
 * method has an empty default, so a listener overrides only the steps it shows.
 */
interface ExportListener {

    fun onStart() {}

    /**
     * done of total items are through.
     */
    fun onProgress(done: Int, total: Int) {}

    fun onError(userMessage: String) {}

    fun onComplete() {}
}
