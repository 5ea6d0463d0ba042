/*
 * Checks the paywall from two sides. A paid feature opens PaymentUiActivity until a purchase is
 * stored in PaymentManager's billing prefs, and the home screen of an unpaid user with enough
 * entries shows a premium banner that opens the same paywall.
 */
package app.core

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.lanvabex.com.HomeSteps
import app.lanvabex.com.R
import app.lanvabex.com.fragment.homeFrag.home.HomeActivity
import app.lanvabex.com.fragment.paymentFrag.ui.PaymentUiActivity
import com.dravefen.utils.billinglibrary.data.BillingResponse
import com.galravan.payment.data.FeaturePromos
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaywallTest {

    @Test
    fun aPaidFeatureOpensThePaywallUntilAStoredPurchaseUnlocksIt() {
        // A bare Activity is enough as the context the paywall is started from.
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertFalse(isFeatureEnabled())
        openPaymentUi(screen, FeaturePromos.THEME)
        // Without a purchase, asking for THEME starts the paywall instead of unlocking it.
        assertEquals(PaymentUiActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // Stores a purchase response under "google_pay". isFeatureEnabled reads it on the next
        // call, without restarting anything.
        PaymentManager.billingSharedPrefs.addBillingResponse(
            "google_pay", BillingResponse(itemType = 1, sku = "sub_paid_a", purchaseState = 1)
        )
        assertTrue(isFeatureEnabled())
    }

    @Test
    fun theHomeBannerOfAnUnpaidUserOpensThePaywall() {
        HomeSteps.signIn()
        // Creation times 1 000 to 1 007 keep the eight entries distinct.
        repeat(8) { HomeSteps.storeEntry("Day $it", creationTime = 1_000L + it) } // the remote config's entryThreshold
        // The remote config shows the banner on 60% of launches (probability 0.6), drawn from a Random seeded with
        // the clock in ms, whose first draw drifts slowly: stretches without a banner last up to ~4 s. Launch home
        // until it shows.
        val deadline = System.nanoTime() + 20_000_000_000L
        var banner: ViewGroup
        do {
            // A fresh HomeActivity on each try, so each launch gets a new draw of whether to show
            // the banner.
            val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            banner = home.findViewById(R.id.prompt_container)
            // Up to 25 rounds of idle plus 20 ms, about half a second per launch, before trying
            // another launch.
            repeat(25) { if (banner.childCount == 0) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        } while (banner.childCount == 0 && System.nanoTime() < deadline)

        assertEquals("Let's go Premium!", banner.findViewById<TextView>(R.id.titleText)?.text?.toString())
        banner.findViewById<View>(R.id.promptView).performClick()
        // started passes over any other activity the banner tap started first.
        HomeSteps.started("the paywall opens") { it.component?.className == PaymentUiActivity::class.java.name }
    }
}
