package app.core

import android.content.Intent

/**
 * An intent for the same component with the action, data, clip data and extras of the given one
 * dropped, marked as used, so content that was already passed on is not handled again.
 */
fun resetIntent(intent: Intent): Intent = Intent().setComponent(intent.component).putFlagExtra()
