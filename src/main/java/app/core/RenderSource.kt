/*
 * Lists what a render can draw from: a layer image, a path or a shader.
 */
package app.core

sealed class RenderSource {
  data class LayerSource(val image: ImageSpec) : RenderSource() {
    /**
     * A path is built only for images the validator does not deem simple; otherwise path is null.
     */
    val path = if (!ImageSpecValidator.isSimple(image)) {
      PathFactory.create().apply {
        add(image)
      }
    } else {
      null
    }
  }

  data class PathSource(val path: Path2) : RenderSource()
  data class ShaderSource(val shader: ShaderSpec) : RenderSource()
}
