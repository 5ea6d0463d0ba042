/*
 * Lets a Boolean? property read and write a Bundle entry through Kotlin's by delegation, with the
 * key resolved on every access.
 */
package app.core

import android.os.Bundle
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A Boolean stored in a Bundle. A null name uses the property's name as the key; a missing key
 * reads as default, and null removes the key.
 */
class BundleDelegate(
    private val name: String?,
    private val default: Boolean?
) : ReadWriteProperty<Bundle, Boolean?> {

    override fun getValue(thisRef: Bundle, property: KProperty<*>): Boolean? {
        val key = name ?: property.name
        // containsKey is checked first because getBoolean alone returns false for a missing key,
        // which would hide default.
        return if (thisRef.containsKey(key)) thisRef.getBoolean(key) else default
    }

    override fun setValue(thisRef: Bundle, property: KProperty<*>, value: Boolean?) {
        val key = name ?: property.name
        if (value == null) thisRef.remove(key) else thisRef.putBoolean(key, value)
    }
}
