/*
 * Turns the given Kotlin class into its Java Class once, at construction, which is the form Intent
 * constructors take.
 */
package app.core

import android.app.Activity
import kotlin.reflect.KClass

/**
 * Base of an activity's companion that builds its start intent; activityClass is the class to
 * start.
 */
open class ActivityLauncher(activity: KClass<out Activity>) {

    val activityClass: Class<*> = activity.java
}
