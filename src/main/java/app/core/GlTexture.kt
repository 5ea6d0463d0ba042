/*
 * Wraps one OpenGL ES 2.0 texture, either adopting an existing id or generating one that is
 * configured at construction. bind activates the texture's unit and binds its id to the target;
 * unbind clears the target and returns to the default unit, so callers pair the two around texture
 * work. Every call goes through GLES20 and needs a current GL context on the calling thread.
 */
package app.core

import android.opengl.GLES20

class GlTexture(
    val textureUnit: Int,
    val target: Int,
    existingId: Int?,
    val width: Int?,
    val height: Int?,
    val format: Int?,
    internalFormat: Int?,
    val dataType: Int?
) : GlBindable {

    @JvmOverloads
    constructor(
        textureUnit: Int = defaultTextureUnit,
        target: Int = defaultTextureTarget,
        existingId: Int? = null
    ) : this(textureUnit, target, existingId, null, null, null, null, null)

    /**
     * An id passed in is used as is; otherwise glGenTextures fills a one-element array, and its
     * only slot becomes the id.
     */
    val textureId: Int = existingId ?: IntArray(1).also {
        GLES20.glGenTextures(it.size, it, 0)
        checkGlError("glGenTextures")
    }[0]

    init {
        // A freshly generated texture gets its storage (when fully described) and sampling parameters
        if (existingId == null) {
            withBound(this) {
                width?.let {
                    height?.let {
                        format?.let {
                            internalFormat?.let {
                                dataType?.let {
                                    // Runs only when width, height, format, internalFormat and
                                    // dataType are all non-null; the null pixel pointer allocates
                                    // storage without uploading any data.
                                    GLES20.glTexImage2D(
                                        target, 0, internalFormat, width, height, 0,
                                        format, dataType, null
                                    )
                                }
                            }
                        }
                    }
                }

                GLES20.glTexParameterf(target, textureMinFilter, minFilterMode.toFloat())
                GLES20.glTexParameterf(target, textureMagFilter, magFilterMode.toFloat())
                GLES20.glTexParameteri(target, textureWrapS, wrapMode)
                GLES20.glTexParameteri(target, textureWrapT, wrapMode)
                checkGlError("glTexParameter")
            }
        }
    }

    override fun unbind() {
        GLES20.glBindTexture(target, 0)
        GLES20.glActiveTexture(defaultTextureUnit)
        checkGlError("unbind")
    }

    /**
     * The unit must be made active first, because glBindTexture binds to whichever unit is
     * currently active.
     */
    override fun bind() {
        GLES20.glActiveTexture(textureUnit)
        GLES20.glBindTexture(target, textureId)
        checkGlError("bind")
    }

    fun delete() {
        GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
    }
}
