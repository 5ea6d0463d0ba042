/*
 * Checks the paywall: plan prices come from cached store details, a purchase without a reachable
 * store ends unpaid, and an offer opened by payment id alone shows its continue button. The first
 * test seeds the billing cache, reads both price cards, clicks the yearly plan, and then drives
 * the billing proxy activity that the click starts until it finishes.
 */
package app.lanvabex.com.fragment.paymentFrag.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import app.core.PaymentManager
import app.core.isFeatureEnabled
import app.lanvabex.com.R
import com.dravefen.utils.billinglibrary.data.BillingItem
import com.galravan.payment.data.FeaturePromos
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PaymentFragTest {

    /**
     * Prices are micro-units: 4,990,000 is 4.99 a month, and 59,880,000 is 59.88 a year, which
     * over 12 months is also 4.99 a month, hence the same per-month text on both cards.
     */
    @Test
    fun thePlansShowTheirPricesAndAPurchaseWithoutThePlayStoreEndsUnpaid() {
        // The plans the remote config names (sub_paid_a monthly, sub_paid_b_560_ft_7 yearly), as the billing
        // provider caches their store details.
        PaymentManager.billingSharedPrefs.skuInfoList = mapOf("sub_paid_a" to ("P1M" to 4_990_000L),
            "sub_paid_b_560_ft_7" to ("P1Y" to 59_880_000L)).entries.associate { (sku, plan) ->
            "google_pay\$$sku" to BillingItem(sku, sku, plan.second, "USD", plan.second, sku, "", plan.first, null) }
        val paywall = Robolectric.buildActivity(PaymentUiActivity::class.java,
            Intent().putExtra("featurePromo", FeaturePromos.THEME)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val plans = paywall.supportFragmentManager.findFragmentByTag(PaymentFrag::class.java.name)!!.requireView()
        // Reads the tvPrice text inside the given plan card.
        val price = { card: Int -> plans.findViewById<View>(card).findViewById<TextView>(R.id.tvPrice).text.toString() }
        assertEquals(listOf("$4.99/month for 1 month", "$4.99/month for 12 months"), listOf(price(R.id.bg1), price(R.id.bg2)))
        plans.findViewById<View>(R.id.bg2).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The click starts a billing proxy activity; its class is loaded from the component name
        // so it can be built.
        val billing = shadowOf(paywall).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val proxyType = Class.forName(billing.component!!.className) as Class<out Activity>
        assertEquals("BillingProxyActivity", proxyType.simpleName)
        // Robolectric has no Play Store: the billing library cannot connect, and the purchase fails.
        val proxy = Robolectric.buildActivity(proxyType, billing).setup().get()
        // Polls up to 100 times at 50 ms, about five seconds, because the billing client reports
        // from its own thread; if it never finishes, the test fails.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (proxy.isFinishing) {
                // The failure surfaces as the service_disconnected toast, and no paid feature is
                // enabled.
                assertEquals(paywall.getString(R.string.service_disconnected), ShadowToast.getTextOfLatestToast())
                assertFalse(isFeatureEnabled())
                return
            }
            Thread.sleep(50)
        }
        fail("The purchase did not end")
    }

    @Test
    fun anOfferGivenOnlyByItsPaymentIdOpensWithItsContinueButton() {
        val paywall = Robolectric.buildActivity(PaymentUiActivity::class.java).setup().get()
        // Opens the plans with only a paymentId argument and no featurePromo extra.
        paywall.showFragment(PaymentFrag::class.java.name, bundleOf("paymentId" to "sub_paid_b_560_ft_7"), false)
        shadowOf(Looper.getMainLooper()).idle()
        val offer = paywall.supportFragmentManager.findFragmentByTag(PaymentFrag::class.java.name)!!.requireView()
        assertTrue(offer.findViewById<View>(R.id.btnContinue).isShown)
    }
}
