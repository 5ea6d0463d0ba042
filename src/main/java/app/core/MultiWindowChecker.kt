/*
 * Reports whether the given activity is currently in multi-window mode.
 */
package app.core

import android.app.Activity

object MultiWindowChecker {

    fun isInMultiWindow(activity: Activity): Boolean {
        return activity.isInMultiWindowMode
    }
}
