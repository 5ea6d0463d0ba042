/*
 * Maps a stored integer item type to one of two singleton product kinds and back through mode;
 * fromInt(p.mode) returns p for both kinds.
 */
package app.core

/**
 * Kind of product a purchase is for; mode is the value stored in BillingResponse.itemType
 * (0 for in-app items, 1 for subscriptions).
 */
sealed class ProductType(val mode: Int) {

    object Onetime : ProductType(0)

    object Subscription : ProductType(1)

    /**
     * The app sells subscriptions, so that is the default product type.
     */
    object ProductTypeDefaults {
        /**
         * Both kinds are objects, so DEFAULT is the same instance as Subscription and compares
         * equal by identity.
         */
        val DEFAULT: ProductType = Subscription
    }

    companion object {
        fun fromInt(i: Int): ProductType {
            // Any value other than 0 and 1 throws IllegalStateException.
            return when (i) {
                0 -> Onetime
                1 -> Subscription
                else -> error("Wrong ProductType passed, passed value = $i")
            }
        }
    }
}
