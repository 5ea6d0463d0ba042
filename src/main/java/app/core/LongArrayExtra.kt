/*
 * Lets a LongArray Intent extra be read and written as a delegated property on Intent.
 */
package app.core

import android.content.Intent
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * An Intent extra holding a LongArray. A null name uses the property's name as the extra key; a
 * missing extra reads as default.
 */
class LongArrayExtra(
    private val name: String?,
    private val default: LongArray?
) : ReadWriteProperty<Intent, LongArray?> {

    /**
     * A stored null also reads back as default, since the getter cannot tell it from a missing
     * extra.
     */
    override fun getValue(thisRef: Intent, property: KProperty<*>): LongArray? =
        thisRef.getLongArrayExtra(name ?: property.name) ?: default

    override fun setValue(thisRef: Intent, property: KProperty<*>, value: LongArray?) {
        thisRef.putExtra(name ?: property.name, value)
    }
}
