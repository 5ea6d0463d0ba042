package app.core

import kotlin.reflect.KClass

/**
 * Returns the [KClass] associated with the current contextual serializer, `null` if this serializer is not contextual.
 */
public fun SerialDescriptor.toKClass(): KClass<*>? = when (this) {
    is ContextualDescriptor -> kClass
    is WrappedDescriptor -> original.toKClass()
    else -> null
}
/**
 * Resolves contextual serializer by descriptor (if any) and returns it's descriptor
 */
public fun SerializersModule.getSerializerDescriptor(descriptor: SerialDescriptor): SerialDescriptor? = descriptor.toKClass()?.let { getContextual(it)?.descriptor }
/**
 * Encloses [this] descriptor into context-aware wrapper that redirects all calls to the original [SerialDescriptor],
 * but remembers [context].
 */
public fun SerialDescriptor.withContext(context: KClass<*>): SerialDescriptor = ContextualDescriptor(this, context)
