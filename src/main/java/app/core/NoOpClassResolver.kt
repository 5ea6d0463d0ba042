/*
 * Resolves no class name at all: every lookup returns null.
 */
package app.core

object NoOpClassResolver : ClassResolver() {
    override fun resolveClass(className: String) = null
}
