/*
 * Keeps a daily quote and a local quote store filled for a screen: on creation it seeds a bundled
 * quote list into QuoteRepository once, looks up the quote for the current day, and downloads
 * quotes from Firestore for each configured category not yet recorded as downloaded. Two values
 * persist in shared preferences across instances: a flag marking that seeding happened, and a JSON
 * map from category to downloaded count. The map decides which categories are fetched, and it is
 * rewritten after each successful category download. Downloads for all missing categories run
 * concurrently, and the results are stored only after every fetch has finished.
 */
package app.lanvabex.com.fragment.homeFrag.me.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.core.AppPrefs
import app.core.BaseViewModel
import app.core.LiveDataValue
import app.core.PrefsBooleanDelegate
import app.core.QuoteRepository
import app.core.getSharedInstance
import app.core.log
import app.core.nullToDebugString as toNullableDebugString
import app.lanvabex.com.data.model.quote.Quote
import app.lanvabex.com.data.model.quote.QuoteAvailabilityStatus
import app.lanvabex.com.remote.config.RemoteConfigUtil
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.gson.reflect.TypeToken
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber

/**
 * View model whose whole workflow starts from the init block; callers only observe the daily quote
 * through getDailyQuote.
 */
class QuoteVm : BaseViewModel() {

    /**
     * Mutable holder kept private; getDailyQuote exposes it as read-only LiveData, and only
     * scheduleDailyQuote writes it.
     */
    private val quoteLiveData = LiveDataValue<Quote>()

    fun getDailyQuote(): LiveData<Quote> = quoteLiveData

    /**
     * Maps a category to the number of quotes downloaded for it, stored as one string under
     * "quote_fetch_map". Nothing is cached: every read parses the stored string again, and every
     * assignment replaces the whole stored value.
     */
    private var categoryDownloadMap: Map<String, Int> by object : ReadWriteProperty<Any?, Map<String, Int>> {

        private val preferences = AppPrefs.preferences()

        private val defaultMap: Map<String, Int> = emptyMap()

        override fun getValue(thisRef: Any?, property: KProperty<*>): Map<String, Int> {

            // When the key is absent, the fallback is the empty map passed through
            // toNullableDebugString, or an empty string if that returns null.
            val defaultValue: String = defaultMap.toNullableDebugString() ?: ""
            val stringValue = preferences.getString("quote_fetch_map", defaultValue) ?: defaultValue

            Timber.d("Class Info: " + Map::class.java.toString())

            // A parse that throws and a parse that yields null both fall back to emptyMap. A
            // corrupt stored value therefore makes every category look missing, so all of them are
            // downloaded again.
            val value: Map<String, Int> = try {
                getSharedInstance().fromJson<Map<String, Int>>(
                    stringValue,
                    object : TypeToken<Map<String, Int>>() {}.type
                )
            } catch (e: Exception) {
                Timber.e(e, "fromJson: error = " + e.message)
                null
            } ?: defaultMap
            return value
        }

        // apply() queues the write and returns without waiting for it to reach disk.
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Map<String, Int>) {
            val editor = preferences.edit()
            editor.putString("quote_fetch_map", value.toNullableDebugString() ?: "")
            editor.apply()
        }

    }

    /**
     * Persisted flag that defaults to false; it lets seedQuotesIfNeeded insert the bundled quotes
     * only on the first instance that sees it unset.
     */
    private var isPreFetchDone by PrefsBooleanDelegate(
        preferences = AppPrefs.preferences(), key = "is_pre_fetch_done", false
    )

    /**
     * seedQuotesIfNeeded runs on the constructing thread and returns before either coroutine is
     * launched. The daily lookup and the category download then run independently in
     * viewModelScope and are cancelled with the view model.
     */
    init {
        seedQuotesIfNeeded()
        scheduleDailyQuote()
        // The category list and each category's download count come from
        // RemoteConfigUtil.quoteList.
        downloadCategories(RemoteConfigUtil.quoteList)
    }

    /**
     * Queries the quotes collection under content/static for one category, ordered by popularity
     * from highest down and limited to downloadCount documents. It returns an empty list on
     * failure instead of throwing.
     */
    private suspend fun fetchQuotes(status: QuoteAvailabilityStatus): List<Quote> {
        val response = FirebaseFirestore.getInstance()
            .collection("content").document("static")
            .collection("quotes")
            .whereEqualTo("category", status.category)
            .orderBy("popularity", Query.Direction.DESCENDING)
            .limit(status.downloadCount.toLong())
            .get()

        // The Task may already be finished when get() returns. In that case it is read directly;
        // otherwise the coroutine suspends until the completion listener fires.
        return if (response.isComplete) {
            // The exception is checked first: a failed task is logged, and the return inside let
            // exits fetchQuotes itself with an empty list.
            val snapshot = response.exception.let {
                if (it != null) {
                    it.log()
                    return emptyList()
                }

                // A cancelled task is rethrown as cancellation, so that async child ends cancelled
                // rather than returning an empty result.
                if (response.isCanceled) {
                    throw CancellationException("Task $response was cancelled normally.")
                }

                response.result
            }

            // A null snapshot also yields an empty list.
            val result = snapshot?.documents ?: return emptyList()
            val categoryList = arrayListOf<Quote>()
            // Documents that toObject maps to null are skipped, so the result can be shorter than
            // the query limit.
            result.forEach { documentSnapshot ->
                val quote = documentSnapshot.toObject(Quote::class.java)
                quote?.let {
                    categoryList.add(it)
                }
            }
            categoryList
        } else {
            // The isActive check drops results that arrive after the waiting coroutine was
            // cancelled. On this path a cancelled task counts as not successful, so it resumes
            // with an empty list instead of throwing.
            suspendCancellableCoroutine { continuation ->
                response.addOnCompleteListener { task ->
                    if (!continuation.isActive) return@addOnCompleteListener
                    if (task.isSuccessful) {
                        val snapshot = response.result
                        val result = snapshot?.documents ?: kotlin.run {
                            continuation.resume(emptyList())
                            return@addOnCompleteListener
                        }
                        val categoryList = result.mapNotNull { documentSnapshot ->
                            documentSnapshot.toObject(Quote::class.java)
                        }
                        continuation.resume(categoryList)
                    } else {
                        // The coroutine is resumed before the failure is logged.
                        continuation.resume(emptyList())
                        task.exception.log()
                    }
                }
            }
        }

    }

    /**
     * Only categories missing from categoryDownloadMap are fetched, one async per category, and
     * all are awaited together. For example, with categories "life" and "love" and a stored map of
     * {"life": 10}, only "love" is queried. If it returns 5 quotes, the map becomes {"life": 10,
     * "love": 5} and the logged total is 5.
     */
    private fun downloadCategories(list: List<QuoteAvailabilityStatus>) {
        viewModelScope.launch {
            var totalCount = 0
            val missingCategoryList =
                list.filter { !categoryDownloadMap.containsKey(it.category) }

            missingCategoryList.map { category ->

                Timber.tag("[QuoteFetch]").d("Start downloading for " + category.category)

                // Each fetch runs as a child of this launch, so the queries overlap instead of
                // running one after another.
                async { fetchQuotes(category) }
            }.awaitAll().map { quotesList ->
                if (quotesList.isNotEmpty()) {
                    // The map is copied, extended and assigned back, because only assignment
                    // reaches the delegate's setValue and persists it. The key is the category
                    // field of the first returned quote. An empty result records nothing, so that
                    // category is tried again by the next instance.
                    categoryDownloadMap = categoryDownloadMap.toMutableMap().apply {
                        put(quotesList[0].category, quotesList.size)
                    }
                    Timber.tag("[QuoteFetch]")
                        .d("Downloaded for " + quotesList[0].category + ", count = " + quotesList.size)
                    // totalCount sums only non-empty results and exists only for the final log
                    // line.
                    totalCount += quotesList.size
                    QuoteRepository.instance.putBatch(quotesList)
                }
            }
            // This line runs only if awaitAll completes; a fetch that ends in cancellation ends
            // this coroutine before it.
            Timber.tag("[QuoteFetch]").d("Fetch of quote done, count = " + totalCount)
        }
    }

    /**
     * Loads the quote for the current day into [quoteLiveData].
     */
    private fun scheduleDailyQuote() {
        // findQuoteForDay receives the current time in epoch milliseconds. If it returns null,
        // nothing is posted and observers see no value.
        viewModelScope.launch {
            QuoteRepository.instance.findQuoteForDay(timestamp = System.currentTimeMillis())?.let {
                quoteLiveData.setValue(it)
            }
        }
    }

    /**
     * The flag is set only after putBatch returns. If putBatch throws, the flag stays false and a
     * later instance seeds again.
     */
    private fun seedQuotesIfNeeded() {
        if (isPreFetchDone) return
        // pre-seed bundled quotes on first launch
        QuoteRepository.instance.putBatch(
            list = quotes
        )

        isPreFetchDone = true
    }

    companion object {

        /**
         * Nineteen bundled quotes listed from highest to lowest popularity; they are handed to
         * putBatch in one call during first seeding.
         */
        private val quotes = listOf(
            Quote(
                id = "6db5ecf9-131b-4401-9432-6ffc83468dbc",
                quote = "Don't cry because it's over, smile because it happened.",
                tags = listOf(
                    "cry",
                    "crying",
                    "experience",
                    "happiness",
                    "joy",
                    "life",
                    "misattributed-dr-seuss",
                    "optimism",
                    "sadness",
                    "smile",
                    "smiling"
                ),
                popularity = 0.15566616f,
                author = "Dr. Seuss",
                category = "life"
            ), Quote(
                id = "d1555a89-2f86-4f65-a238-9104808e5691",
                quote = "Be yourself; everyone else is already taken.",
                tags = listOf(
                    "be-yourself", "honesty", "inspirational", "misattributed-oscar-wilde"
                ),
                popularity = 0.11322311f,
                author = "Oscar Wilde",
                category = "inspiration"
            ), Quote(
                id = "b4b62e91-8714-4c9c-a98b-b811af7ebbf0",
                quote = "Be who you are and say what you feel, because those " + "who mind don't matter, and those who matter don't mind.",
                tags = listOf(
                    "ataraxy",
                    "be-yourself",
                    "confidence",
                    "fitting-in",
                    "individuality",
                    "those-who-matter"
                ),
                popularity = 0.1018901f,
                author = "Bernard M. Baruch",
                category = ""
            ), Quote(
                id = "e8162438-85cf-4e0b-9cd2-f621c9ffb7a6",
                quote = "You've gotta dance like there's nobody watching, " + "Love like you'll never be hurt, " + "Sing like there's nobody listening, " + "And live like it's heaven on earth.",
                tags = listOf(
                    "dance",
                    "heaven",
                    "hurt",
                    "inspirational",
                    "life",
                    "love",
                    "sing"
                ),
                popularity = 0.1000561f,
                author = "William W. Purkey",
                category = "love"
            ), Quote(
                id = "db756386-4db4-4652-aa68-f5b6f60fa8b7",
                quote = "A room without books is like a body without a soul.",
                tags = listOf("attributed-no-source", "books", "simile", "soul"),
                popularity = 0.0953751f,
                author = "Marcus Tullius Cicero",
                category = "soul"
            ), Quote(
                id = "1812b10e-907f-43e7-9765-8fce292e5faa",
                quote = "You only live once, but if you do it right, once is enough.",
                tags = listOf("humor", "life"),
                popularity = 0.08772109f,
                author = "Mae West",
                category = "life"
            ), Quote(
                id = "cae17c54-ddcd-49d0-877f-5d9a5784fe70",
                quote = "In three words I can sum up everything I've learned about life: it goes on.",
                tags = listOf("life"),
                popularity = 0.08117608f,
                author = "Robert Frost",
                category = "life"
            ), Quote(
                id = "4732772a-c07c-4aae-945c-3f7a62fd3ecd",
                quote = "If you want to know what a man's like, take a good look at how he treats his inferiors, not his equals.",
                tags = listOf("from-charles-bayard-miliken", "misattributed-j-k-rowling"),
                popularity = 0.072186075f,
                author = "J. K. Rowling, Harry Potter and the Goblet of Fire",
                category = ""
            ), Quote(
                id = "8accabf7-2e79-4d9f-b920-5768a009a562",
                quote = "No one can make you feel inferior without your consent.",
                tags = listOf("confidence", "inspirational", "wisdom"),
                popularity = 0.06906507f,
                author = "Eleanor Roosevelt,  This is My Story",
                category = "inspiration"
            ), Quote(
                id = "d9aa07e7-44c7-4e7c-ac94-c714e217cfbf",
                quote = "If you tell the truth, you don' t have to remember anything .",
                tags = listOf("lies", "lying", "memory", "truth"),
                popularity = 0.06795207f,
                author = "Mark Twain",
                category = "truth"
            ), Quote(
                id = "227b5d68-d740-4559-a085-3f7ed3a6a81b",
                quote = "A friend is someone who knows all about you and still loves you.",
                tags = listOf("friend", "friendship", "knowledge", "love"),
                popularity = 0.06610007f,
                author = "Elbert Hubbard",
                category = "love"
            ), Quote(
                id = "486fe5d5-2eb5-4e0f-90cc-a92018aedb2d",
                quote = "Always forgive your enemies; nothing annoys them so much.",
                tags = listOf("attributed-no-source", "enemies", "forgiveness", "strategy"),
                popularity = 0.061497062f,
                author = "Oscar Wilde",
                category = ""
            ), Quote(
                id = "7a89fb77-95d0-4fd7-b845-519db8b228f7",
                quote = "I've learned that people will forget what you said, people will forget what you did, but people will never forget how you made them feel.",
                tags = listOf("61419 likes"),
                popularity = 0.061419062f,
                author = "Maya Angelou",
                category = ""
            ), Quote(
                id = "dac58102-6d7f-4a97-bafc-984016effccc",
                quote = "Live as if you were to die tomorrow. Learn as if you were to live forever.",
                tags = listOf("carpe-diem", "education", "inspirational", "learning"),
                popularity = 0.05958406f,
                author = "Mahatma Gandhi",
                category = "inspiration"
            ), Quote(
                id = "dd730462-4ece-4cae-b664-2986aa25f209",
                quote = "I am so clever that sometimes I don't understand a single word of what I am saying.",
                tags = listOf("intelligence", "self-deprecation"),
                popularity = 0.058269057f,
                author = "Oscar Wilde, The Happy Prince and Other Stories",
                category = ""
            ), Quote(
                id = "57385be6-0ecd-445a-81ee-c8400ff0c6c4",
                quote = "Darkness cannot drive out darkness: only light can do that." + " Hate cannot drive out hate: only love can do that.",
                tags = listOf(
                    "darkness",
                    "drive-out ",
                    "hate",
                    "inspirational",
                    "light",
                    "love",
                    "peace"
                ),
                popularity = 0.058062058f,
                author = "Martin Luther King Jr., A Testament of Hope: The Essential Writings and Speeches",
                category = "love"
            ), Quote(
                id = "b436d131-a1bb-47a7-8dc9-5cb8f0638472",
                quote = "To live is the rarest thing in the world. Most people exist, that is all.",
                tags = listOf("life"),
                popularity = 0.058033057f,
                author = "Oscar Wilde",
                category = "life"
            ), Quote(
                id = "03c22957-b3b1-4105-a539-bc8d4e377a8a",
                quote = "Without music, life would be a mistake.",
                tags = listOf("inspirational", "music", "philosophy"),
                popularity = 0.054676056f,
                author = "Friedrich Nietzsche,  Twilight of the Idols",
                category = "inspiration"
            ), Quote(
                id = "e7a437e9-6fa8-42ed-844b-5aced49b663e",
                quote = "Insanity is doing the same thing, over and over again, but expecting different results.",
                tags = listOf("humor", "insanity", "life"),
                popularity = 0.054046053f,
                author = "Narcotics Anonymous",
                category = "life"
            )
        )
    }

}
