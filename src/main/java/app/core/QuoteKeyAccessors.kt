/*
 * Shared ModelAccessor for Quote: it reads a quote's id and writes an assigned dbId back onto the
 * model.
 */
package app.core

import app.lanvabex.com.data.model.quote.Quote

object QuoteKeyAccessors {
    val accessor = object : ModelAccessor<Quote> {
        override fun getId(model: Quote) = model.id

        override fun setDbId(model: Quote, dbId: Long) {
            model.dbId = dbId
        }
    }
}
