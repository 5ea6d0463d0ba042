package app.lanvabex.com.util.glide

import app.core.Fa

class GlideConfig : Fa() {
    override fun c(): Boolean {
        return false
    }
}
