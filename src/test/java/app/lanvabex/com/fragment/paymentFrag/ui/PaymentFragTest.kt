package app.lanvabex.com.fragment.paymentFrag.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import app.core.isFeatureEnabled
import app.lanvabex.com.R
import com.galravan.payment.data.FeaturePromos
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PaymentFragTest {

    @Test
    fun aPurchaseWithoutThePlayStoreEndsUnpaidWithTheAppsMessage() {
        val paywall = Robolectric.buildActivity(PaymentUiActivity::class.java,
            Intent().putExtra("featurePromo", FeaturePromos.THEME)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val plans = paywall.supportFragmentManager.findFragmentByTag(PaymentFrag::class.java.name)!!.requireView()
        plans.findViewById<View>(R.id.bg2).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val billing = shadowOf(paywall).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val proxyType = Class.forName(billing.component!!.className) as Class<out Activity>
        assertEquals("BillingProxyActivity", proxyType.simpleName)
        // Robolectric has no Play Store: the billing library cannot connect, and the purchase fails.
        val proxy = Robolectric.buildActivity(proxyType, billing).setup().get()
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (proxy.isFinishing) {
                assertEquals(paywall.getString(R.string.service_disconnected), ShadowToast.getTextOfLatestToast())
                assertFalse(isFeatureEnabled())
                return
            }
            Thread.sleep(50)
        }
        fail("The purchase did not end")
    }
}
