package app.core

import androidx.fragment.app.c

/**
 * Abstract with no members of its own; only its subclasses are instantiated.
 */
abstract class FragmentBaseActivity : c()
