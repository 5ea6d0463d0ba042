package app.core

import android.app.Activity
import android.app.AlertDialog
import android.view.Window
import java.lang.reflect.Field

object CallbackUnwrapper {
    // Finds the first field of type Window.Callback declared in the callback's class hierarchy.
    @JvmStatic
    fun findCallbackField(callback: Window.Callback): Field? {
        var clazz: Class<*>? = callback.javaClass
        // Object declares no fields, so the walk stops below it. Only fields typed exactly
        // Window.Callback match, not fields of a subtype.
        while (clazz != null && clazz != Any::class.java) {
            clazz.declaredFields.forEach { field ->
                if (field.type == Window.Callback::class.java) return field
            }
            clazz = clazz.superclass
        }
        return null
    }

    // Follows the chain of wrapped window callbacks, adding each one to the result.
    @JvmStatic
    fun collectCallbacks(
        callback: Window.Callback,
        result: ArrayList<Window.Callback>
    ): List<Window.Callback> {
        var current: Window.Callback? = callback
        while (current != null) {
            // Entries are appended to the caller's list, and that same list is returned.
            ListUtils.add(result, current)
            // Activities and dialogs end the chain. A class with no Window.Callback field also
            // ends it, and a null field value ends it at the loop test.
            when (current) {
                is Activity, is AlertDialog -> break
                is WindowCallbackWrapper -> current = current.getWrapped()
                else -> {
                    val field = findCallbackField(current) ?: break
                    current = ReflectUtil.getFieldValue(current, field) as Window.Callback?
                }
            }
        }
        return result
    }
}
