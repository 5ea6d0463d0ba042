package app.core

import androidx.lifecycle.LifecycleOwner

fun BackPressDispatcher.addCallback(
    owner: LifecycleOwner? = null,
    enabled: Boolean = true,
    onBackPressed: BackPressCallback.() -> Unit,
): BackPressCallback {
    val callback = object : BackPressCallback(enabled) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }

    // With an owner, the owner-aware register overload is used. Otherwise the plain overload is
    // used.
    if (owner != null) {
        register(owner, callback)
    } else {
        register(callback)
    }

    return callback
}
