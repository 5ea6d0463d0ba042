/*
 * Holds the current insets and visibility of one window inset type, with index acting as that
 * type's bit. update copies both from a WindowInsetsCompat when the given type mask includes this
 * bit. The provider getters return the stored insets and ignore density and layout direction.
 * Equality and hash depend on index alone, so two holders with different names but the same index
 * are equal.
 */
package app.core

class WindowInsetsHolder(
    val index: Int,
    private val name: String
) : WindowInsetsProvider {

    private val insetsState: ObservableState<Insets> = stateOf(Insets.Empty)

    private val visibleState: ObservableState<Boolean> = stateOf(true)

    override fun getLeft(density: Density, layoutDirection: LayoutDirection): Int {
        return insets.left
    }

    override fun getTop(density: Density): Int {
        return insets.top
    }

    override fun getRight(density: Density, layoutDirection: LayoutDirection): Int {
        return insets.right
    }

    override fun getBottom(density: Density): Int {
        return insets.bottom
    }

    val insets: Insets
        get() = insetsState.value

    fun setInsets(value: Insets) {
        insetsState.value = value
    }

    fun setVisible(value: Boolean) {
        visibleState.value = value
    }

    /**
     * Takes the insets and visibility of this holder's type from [insetsCompat] when [types]
     * is 0 or contains that type.
     */
    fun update(insetsCompat: WindowInsetsCompat, types: Int) {
        // With index 2, types 3 matches because 3 and 2 is 2; types 4 gives 0 and leaves the
        // stored state unchanged.
        if (types == 0 || (types and index) != 0) {
            setInsets(insetsCompat.getInsets(index))
            setVisible(insetsCompat.isVisible(index))
        }
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is WindowInsetsHolder -> false
            index != other.index -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        return index
    }

    override fun toString(): String {
        return "$name(${insets.right}, ${insets.bottom}, ${insets.left}, ${insets.top})"
    }
}
