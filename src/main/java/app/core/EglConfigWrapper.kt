/*
 * Wraps an EGLConfig so that equality, hash code and string form all follow the wrapped config,
 * which lets wrappers act as set members or map keys.
 */
package app.core

import android.opengl.EGLConfig

class EglConfigWrapper(val eglConfig: EGLConfig) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EglConfigWrapper) return false

        if (eglConfig != other.eglConfig) return false

        return true
    }

    override fun hashCode(): Int {
        return eglConfig.hashCode()
    }

    override fun toString(): String {
        return "EglConfig(native=$eglConfig)"
    }
}
