/*
 * Checks that the me tab shows the streak, the mood chart and today's quote from three seeded
 * entries, then shares the quote card as an image. Entries are stored first, then HomeActivity is
 * built and HomeSteps.showTab selects the tab. Each figure is polled with waitUntil because the
 * tab fills asynchronously.
 */
package app.lanvabex.com.fragment.homeFrag.me.ui

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.core.QuoteRepository
import app.lanvabex.com.HomeSteps
import app.lanvabex.com.R
import app.lanvabex.com.fragment.homeFrag.home.HomeActivity
import app.lanvabex.com.util.Moods
import com.github.mikephil.charting.charts.PieChart
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MeFragmentTest {

    @Test
    fun theMeTabShowsTheStreakTheMoodsAndTodaysQuoteAndSharesTheQuoteCard() {
        HomeSteps.signIn()
        val now = System.currentTimeMillis()
        HomeSteps.storeEntry("Run", now, Moods.GOOD)
        // One entry today and two yesterday give two consecutive days, hence a two-day streak, and
        // moods Good twice and Bad once.
        HomeSteps.storeEntry("Rain", now - 86_400_000L, Moods.BAD)
        HomeSteps.storeEntry("Tea", now - 86_400_000L, Moods.GOOD)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tab = HomeSteps.showTab(home, R.id.nav_me)

        val twoDays = home.resources.getQuantityString(R.plurals.days, 2, 2)
        HomeSteps.waitUntil("the streak shows two days") { tab.findViewById<TextView>(R.id.current_streak_text).text.toString() == twoDays }
        val moods = { tab.findViewById<PieChart>(R.id.pie_chart).data?.dataSet?.values?.associate { it.label to it.value } }
        HomeSteps.waitUntil("the mood chart holds the entries' moods") { moods() == mapOf("Good" to 2f, "Bad" to 1f) }
        val quote = tab.findViewById<TextView>(R.id.quote_text)
        HomeSteps.waitUntil("a quote shows") { quote.text.isNotBlank() }
        // The expected quote comes from the same repository lookup for the current time, so no
        // quote text is fixed in the test.
        assertEquals(runBlocking { QuoteRepository.instance.findQuoteForDay(System.currentTimeMillis()) }!!.quote, quote.text.toString())

        tab.findViewById<View>(R.id.share).performClick()
        val share = HomeSteps.started("the card is shared") { it.action == Intent.ACTION_CHOOSER }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Only the first line of the shared text is compared with share_quote_text.
        assertEquals(home.getString(R.string.share_quote_text), share.getStringExtra(Intent.EXTRA_TEXT)!!.lines().first())
        // Opens the shared stream URI and decodes it; a non-null bitmap means the card was written
        // as a readable image.
        assertNotNull(home.contentResolver.openInputStream(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!)!!.use { BitmapFactory.decodeStream(it) })
    }
}
