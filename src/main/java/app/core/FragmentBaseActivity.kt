/*
 * An empty abstract FragmentActivity subclass that adds no members of its own.
 */
package app.core

import androidx.fragment.app.FragmentActivity

abstract class FragmentBaseActivity : FragmentActivity()
