/*
 * Registers the app-level Glide module and turns off Glide's scanning of the manifest for other
 * modules.
 */
package app.lanvabex.com.util.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class GlideConfig : AppGlideModule() {
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
