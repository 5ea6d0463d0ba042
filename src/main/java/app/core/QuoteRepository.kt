/*
 * Serves one quote at a time from the Quote box, preferring quotes seen the fewest times and
 * optionally filtering by category. findQuoteForDay first looks for a quote already shown within
 * its time window. Otherwise it calls queryQuotes, which climbs seen-counts through
 * fetchQuoteAfter, and then stamps and saves the quote it gets back. Box access goes through the
 * companion instance.
 */
package app.core

import app.lanvabex.com.data.model.quote.Quote
import app.lanvabex.com.data.model.quote.Quote_
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import timber.log.Timber

class QuoteRepository : BoxHelper<Quote>(Quote::class.java,
    "id", QuoteKeyAccessors.accessor) {

    suspend fun queryQuotes(
        maxTimesSeen: Int = 0,
        categories: List<String> = emptyList(),
        fallbackToRandom: Boolean = true,
    ): Quote? = withContext(Dispatchers.IO) {
        with(instance) {
            if (getBox().count() == 0L) {
                null
            } else run {
                // Zero and negative limits both query quotes seen zero times.
                val count = if (maxTimesSeen <= 0) 0 else maxTimesSeen
                val q = getBox().query()
                    .equal(Quote_.noOfTimesSeen, count.toLong())
                    .build()
                val quotes = q.find()
                // The next seen-count is tried only while some quote has been seen more often, so
                // categories that no quote has end with null.
                val fallBack = fallbackToRandom &&
                    getBox().query().greater(Quote_.noOfTimesSeen, count.toLong()).build().count() > 0

                // Without a match, retry with the next seen-count when allowed
                if (quotes.isNotEmpty()) {
                    // Example: with seen counts 0, 0 and 2 and no category match at 0, the search
                    // retries at 1, which is empty but a 2 exists, and then at 2, where no higher
                    // count remains.
                    pickRandomQuote(quotes, categories) ?: if (fallBack) {
                        fetchQuoteAfter(maxTimesSeen, categories)
                    } else {
                        null
                    }
                } else if (fallBack) {
                    fetchQuoteAfter(maxTimesSeen, categories)
                } else null
            }
        }
    }

    suspend fun findQuoteForDay(timestamp: Long): Quote? = withContext(Dispatchers.IO) {
        val start = DateHelper.startOfDay(timestamp)
        // The window runs from the start of the day to just under 24 hours after the given
        // timestamp, not after the day start.
        val endIn24h = timestamp + (24 * 3600 * 1000L - 1)

        val quote = with(instance) {
            val quote = getBox().query()
                .between(Quote_.displayTime, start, endIn24h)
                .build()
                .findFirst()

            if (quote != null) {
                quote
            } else {
                val q = queryQuotes()
                q?.let {
                    Timber.tag("[QuoteDb]").d(it.quote)
                    // The chosen quote is stamped with the current time rather than the requested
                    // timestamp, and its seen count goes up by one.
                    it.displayTime = System.currentTimeMillis()
                    it.noOfTimesSeen = it.noOfTimesSeen + 1
                    putContentToDb(it, true)
                    it
                }
            }
        }

        quote
    }

    companion object {
        val instance = QuoteRepository()

        private suspend fun fetchQuoteAfter(
            previousListSize: Int,
            categories: List<String>,
        ): Quote? {
            // The recursive call keeps the default fallbackToRandom, so retries continue past the
            // first level whatever the caller passed.
            return QuoteRepository.instance.queryQuotes(previousListSize + 1, categories, )
        }
    }

    private fun pickRandomQuote(
        quotes: List<Quote>,
        categories: List<String>,
    ): Quote? = if (categories.isEmpty()) {
        quotes.randomOrNull()
    } else {
        quotes.filter { it.category in categories }.randomOrNull()
    }

    fun hasQuotes(): Boolean = getBox().count() > 0
}
