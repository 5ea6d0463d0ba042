package app.core

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.window.layout.adapter.sidecar.SidecarWindowBackend

interface WindowLayoutProvider {

    fun windowLayoutInfo(activity: Activity): LayoutInfoFlow

    companion object {

        private val isDebug: Boolean = false

        /**
         * Loaded once, on first use. Any failure leaves the result null, and createWindowBackend
         * then falls back to the sidecar backend. The failure is logged only when isDebug is set.
         */
        private val extensionsLoader = lazy {
            var windowExtensions: ExtensionLayoutBackend? = null
            try {
                val loader = WindowLayoutProvider::class.java.classLoader
                val verifier = if (loader != null) LayoutComponentProvider(
                    loader, LoaderAdapter(loader)
                ) else null
                val component = verifier?.windowLayoutComponent
                if (component != null) {
                    windowExtensions = ExtensionLayoutBackend(component, LoaderAdapter(loader!!))
                }
            } catch (e: Throwable) {
                if (isDebug) {
                    Log.d(tag, "Failed to load WindowExtensions")
                }
            }

            windowExtensions
        }

        private var factory: LayoutProviderDecorator = DefaultLayoutProviderDecorator

        val tag = WindowLayoutProvider::class.simpleName

        val extensions: LayoutBackend? by extensionsLoader

        @JvmStatic
        fun create(context: Context): WindowLayoutProvider {
            return createWindowBackend(context)
        }

        /**
         * Each call builds a new backend and passes it through the current factory decorator.
         */
        fun createWindowBackend(context: Context): WindowLayoutProvider {
            return InPlaceWindowLayoutBackend(
                LayoutMetricsCalculator, extensions ?: SidecarWindowBackend.getInstance(context)
            ).let(factory::decorate)
        }
    }
}
