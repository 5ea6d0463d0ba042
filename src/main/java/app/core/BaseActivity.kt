/*
 * The shared root of the app's activities, giving them a title setter that goes through the
 * support action bar.
 */
package app.core

import androidx.appcompat.app.AppCompatActivity

/**
 * The plain base of the app's activities; BaseThemedActivity adds theme, binding and passcode
 * handling on top of it.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Does nothing when the activity has no action bar.
     */
    fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }
}
