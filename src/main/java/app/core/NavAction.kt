package app.core

import android.os.Bundle
import androidx.navigation.NavOptions

/**
 * A navigation action pointing at a destination id, with optional navigation options and
 * default arguments.
 *
 * @property destinationId id of the destination this action navigates to
 * @property navOptions options to navigate with
 * @property defaultArguments default arguments of this action
 */
class NavAction(
    val destinationId: Int,
    var navOptions: NavOptions? = null,
    var defaultArguments: Bundle? = null,
) {

    /**
     * Two actions are equal when id, navOptions and every argument value under this action's keys
     * match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is NavAction) return false
        if (destinationId != other.destinationId) return false
        if (navOptions != other.navOptions) {
            return false
        }
        if (defaultArguments == other.defaultArguments) {
            return true
        } else if (defaultArguments == null) {
            return false
        } else if (defaultArguments?.keySet() == null) {
            return false
        }
        // Only keys of this bundle are checked, so keys present only in the other bundle do not
        // affect the result.
        return defaultArguments?.keySet()?.all {
            defaultArguments?.get(it) == other.defaultArguments?.get(it)
        } ?: false
    }

    override fun hashCode(): Int {
        var result = destinationId
        result = 31 * result + (navOptions?.hashCode() ?: 0)
        if (defaultArguments == null || defaultArguments?.keySet() == null) return result
        // Argument values are folded in key-set order; a null value contributes 0.
        defaultArguments?.keySet()?.forEach {
            result = 31 * result + (defaultArguments?.get(it)?.hashCode() ?: 0)
        }
        return result
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(NavAction::class.java.simpleName)
        sb.append("(0x")
        // The id is printed in hex, e.g. 255 gives "NavAction(0xff)"; arguments are not printed.
        sb.append(Integer.toHexString(destinationId))
        sb.append(")")
        if (navOptions != null) {
            sb.append(" navOptions=")
            sb.append(navOptions)
        }
        return sb.toString()
    }
}
