/*
 * Property delegate that reads and writes one Boolean preference on every access, so nothing is
 * cached in the delegate.
 */
package app.core

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A Boolean property kept in SharedPreferences under key; an unset key reads as defaultValue.
 */
class PrefsBooleanDelegate(
    private val preferences: SharedPreferences,
    private val key: String,
    private val defaultValue: Boolean
) : ReadWriteProperty<Any?, Boolean> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean =
        preferences.getBoolean(key, defaultValue)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
        // apply updates the in-memory preferences at once and writes to disk later, so the next
        // read already sees the new value.
        preferences.edit().putBoolean(key, value).apply()
    }
}
