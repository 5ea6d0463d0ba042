package app.lanvabex.com.util.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule as Fa

@GlideModule
class GlideConfig : Fa() {
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
