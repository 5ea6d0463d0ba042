/*
 * Declares a callback taking an activity's request code, result code and nullable data Intent,
 * plus a factory that builds ActivityResultHandlerImpl.
 */
package app.core

import android.content.Intent

interface ActivityResultHandler {
    object Factory {
        /**
         * Lets Java callers write Factory.createHandler() directly instead of going through
         * Factory.INSTANCE.
         */
        @JvmStatic
        fun createHandler(): ActivityResultHandler {
            return ActivityResultHandlerImpl()
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    data class ActivityResultParameters(val requestCode: Int, val resultCode: Int, val data: Intent?)
}
