/*
 * A single-fragment screen: start packs a fragment class name and an optional arguments bundle
 * into the intent. On first creation, initUI instantiates that class through the fragment factory
 * and adds it to the container view. The same bundle also decides the status bar style, so callers
 * set both in one place.
 */
package app.lanvabex.com.fragment.utilityFrag.container

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.core.ActivityContainerBinding
import app.core.BaseThemedActivity
import app.lanvabex.com.R

/**
 * Hosts one fragment, named by its class, under a toolbar. The arguments bundle goes to the
 * fragment; its "is_translucent_set" flag gives this screen a translucent status bar.
 */
class ContainerActivity : BaseThemedActivity<ActivityContainerBinding>() {

    companion object {
        private const val EXTRA_FRAGMENT_NAME = "fragmentName"
        private const val EXTRA_FRAGMENT_ARGS = "fragmentArgs"

        /**
         * From a context that is not an activity the screen starts in a new task.
         */
        fun start(context: Context, fragmentName: String, args: Bundle? = null) {
            val intent = Intent(context, ContainerActivity::class.java)
                .putExtra(EXTRA_FRAGMENT_NAME, fragmentName)
                .putExtra(EXTRA_FRAGMENT_ARGS, args)
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val fragmentArgs: Bundle?
        get() = intent.getBundleExtra(EXTRA_FRAGMENT_ARGS)

    /**
     * A missing bundle or a missing flag both read as false.
     */
    override val isTranslucentStatus: Boolean
        get() = fragmentArgs?.getBoolean("is_translucent_set", false) == true

    override fun usesToolbar() = true

    override fun createBinding(): ActivityContainerBinding = ActivityContainerBinding.inflate(layoutInflater)

    override fun initUI(savedInstanceState: Bundle?) {
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // A missing name fails here with a clear message rather than inside the fragment
            // factory.
            val fragmentName = checkNotNull(intent.getStringExtra(EXTRA_FRAGMENT_NAME)) {
                "ContainerActivity started without a fragment name"
            }
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentName)
            navigator.add(R.id.container, fragment, fragmentName, fragmentArgs)
        }
    }
}
