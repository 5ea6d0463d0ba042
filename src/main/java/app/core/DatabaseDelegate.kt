/*
 * Acts as a read-only property on a Context that builds one BC on first read and returns that same
 * instance afterwards. It uses double-checked locking on a volatile field.
 */
package app.core

import android.content.Context
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class DatabaseDelegate(
    private val name: String,
    private val serializer: s91?,
    private val produceMigrations: (Context) -> List<*>,
    private val scope: Wz
) : ReadOnlyProperty<Context, BC> {

    @Volatile
    private var datastore: BC?  = null
    private val lock = Any()

    override fun getValue(
        thisRef: Context,
        property: KProperty<*>
    ): BC {

        // The store is created once, under the lock, on first access
        return datastore ?: synchronized(lock) {
            // Rechecked inside the lock because another thread may have created the store while
            // this one waited.
            if(datastore == null) {
                // Only the application context reaches the factory, not the calling Context.
                val applicationContext = thisRef.applicationContext

                datastore =  AW0.a(
                    serializer,
                    produceMigrations(applicationContext),
                    scope
                ) {
                    BW0.a(applicationContext, name)
                }
            }
            return datastore!!
        }
    }

}
