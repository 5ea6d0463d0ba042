package app.lanvabex.com.bases

/**
 * The generic base activity that fragments cast their host to.
 */
typealias BaseActivity<VB> = app.core.BaseThemedActivity<VB>
