package app.core

import android.opengl.GLES20

/** An object representing an Attribute or Uniform within a shader program. */
class ShaderVariable private constructor(
  shaderProgram: Int,
  type: VariableType,
  val name: String
) {

  /**
   * type only picks the GL lookup in init and is not kept.
   */
  enum class VariableType {
    ATTRIB,
    UNIFORM
  }

  val location: Int;

  @SuppressWarnings("InlinedApi")
  val unsignedLocation: UInt;

  init {
    this.location = when (type) {
      VariableType.ATTRIB -> GLES20.glGetAttribLocation(shaderProgram.toUInt().toInt(), name);
      VariableType.UNIFORM -> GLES20.glGetUniformLocation(shaderProgram.toUInt().toInt(), name);
    }
    // Both GL lookups return -1 when name is not an active variable of the linked program.
    GlUtils.checkLocation(location, name);
    // A location of -1 becomes 4294967295 here.
    this.unsignedLocation = this.location.toUInt();
  }

  /**
   * The constructor is private, so instances come only from these two factories.
   */
  companion object {
    /** Return a variable location in a shader program.
     *
     * @param shaderProgram Handle to the shader program.
     * @param name Variable name in shader.
     */
    fun createAttribute(shaderProgram: Int, name: String): ShaderVariable {
      return ShaderVariable(shaderProgram, VariableType.ATTRIB, name);
    }

    /** Return a variable location in a shader program.
     *
     * @param shaderProgram Handle to the shader program.
     * @param name Variable name in shader.
     */
    fun createUniform(shaderProgram: Int, name: String): ShaderVariable {
      return ShaderVariable(shaderProgram, VariableType.UNIFORM, name);
    }
  }
}
