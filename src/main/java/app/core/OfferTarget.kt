/*
 * Each constant carries the string that offers use to name it.
 */
package app.core

/**
 * Where an offer can be shown; a PaymentOffer applies to a place when one of its
 * entriesApplicable has this entryName.
 */
enum class OfferTarget(val entryName: String) {
    SNACK_BAR("snackBar")
}
