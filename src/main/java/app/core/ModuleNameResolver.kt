package app.core

import java.lang.reflect.Method
import kotlin.coroutines.jvm.internal.BaseContinuationImpl

/**
 * A singleton object for resolving module names and caching relevant reflection information.
 */
object ModuleNameResolver {

    /**
     * Not synchronized. Concurrent first calls may each resolve and store equivalent results.
     */
    private var cachedModuleInfo: ModuleInfo? = null
    private val emptyModuleInfo = ModuleInfo(null, null, null)

    /**
     * Holds reflection information for Java 9+ modules.
     */
    private class ModuleInfo(
        val moduleGetter: Method?,
        val descriptorGetter: Method?,
        val nameGetter: Method?
    )

    /**
     * Resolves and caches Java 9+ module information for a given continuation.
     */
    private fun resolveModuleInfo(continuation: BaseContinuationImpl): ModuleInfo {
        return try {
            // Class.getModule exists only on Java 9 and later. On older runtimes this lookup
            // throws, and the empty sentinel is cached so the lookup is never retried.
            val moduleGetter = Class::class.java.getDeclaredMethod("getModule")
            val descriptorGetter = continuation.javaClass.classLoader
                .loadClass("java.lang.Module")
                .getDeclaredMethod("getDescriptor")
            val nameGetter = continuation.javaClass.classLoader
                .loadClass("java.lang.module.ModuleDescriptor")
                .getDeclaredMethod("name")

            ModuleInfo(moduleGetter, descriptorGetter, nameGetter).also {
                cachedModuleInfo = it
            }
        } catch (_: Exception) {
            emptyModuleInfo.also { cachedModuleInfo = it }
        }
    }

    /**
     * Retrieves the module name of the given continuation, if available.
     */
    fun getModuleName(continuation: BaseContinuationImpl): String? {
        val moduleInfo = cachedModuleInfo ?: resolveModuleInfo(continuation)

        // Compared by identity: the sentinel means module lookup is unavailable.
        if (moduleInfo === emptyModuleInfo) return null

        val module = moduleInfo.moduleGetter?.invoke(continuation.javaClass) ?: return null
        // An unnamed module has a null descriptor, so classes in it give null.
        val descriptor = moduleInfo.descriptorGetter?.invoke(module) ?: return null
        return moduleInfo.nameGetter?.invoke(descriptor) as? String
    }
}
