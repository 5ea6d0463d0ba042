package app.core

import android.app.Activity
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
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertFalse(isFeatureEnabled())
        openPaymentUi(screen, FeaturePromos.THEME)
        assertEquals(PaymentUiActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        PaymentManager.billingSharedPrefs.addBillingResponse(
            "google_pay", BillingResponse(itemType = 1, sku = "sub_paid_a", purchaseState = 1)
        )
        assertTrue(isFeatureEnabled())
    }
}
