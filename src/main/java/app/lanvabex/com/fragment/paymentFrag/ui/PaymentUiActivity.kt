/*
 * Hosts the payment fragments and switches between them in response to PaymentViewModel events.
 * initUI creates the view model through a factory that parses an optional offer from the intent's
 * "paymentOffer" extra. It then observes screen data, which shows a fragment, and name data, which
 * pops the back stack and may close the activity. The companion helpers put that extra and the
 * promo text into the intent that starts this activity.
 */
package app.lanvabex.com.fragment.paymentFrag.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.lanvabex.com.R
import app.lanvabex.com.util.paymentofferutil.model.PaymentOffer
import com.google.gson.reflect.TypeToken
import app.core.ActivityPaymentUiBinding
import app.core.BaseThemedActivity
import app.core.BindingFragment
import app.core.PaymentViewModel
import app.core.getSharedInstance
import app.core.nullToDebugString as toNullableDebugString
import timber.log.Timber

class PaymentUiActivity : BaseThemedActivity<ActivityPaymentUiBinding>() {
    companion object {
        /**
         * A null context makes this a no-op; the offer string stored here is what the factory
         * later parses.
         */
        fun launchWithOffer(context: Context?, paymentOffer: PaymentOffer, featurePromo: String) {
            context?.let { ctx ->
                Intent(ctx, PaymentUiActivity::class.java).run {
                    putExtra("paymentOffer", paymentOffer.toNullableDebugString())
                    putExtra("featurePromo", featurePromo)
                    context.startActivity(this)
                }
            }
        }

        /**
         * Leaves out the "paymentOffer" extra, so the factory passes a null offer to the view
         * model.
         */
        fun launchPromo(context: Context?, featurePromo: String) {
            context?.run {
                Intent(this, PaymentUiActivity::class.java).run {
                    this.putExtra("featurePromo", featurePromo)
                    context.startActivity(this)
                }
            }

        }
    }
    lateinit var paymentUiActivityVM: PaymentViewModel
    override val componentNightMode: Int? = MODE_NIGHT_NO
    override val isTranslucentStatus: Boolean = true

    override fun createBinding() = ActivityPaymentUiBinding.inflate(layoutInflater)

    override fun initUI(savedInstanceState: Bundle?) {
        // Returns a PaymentViewModel whatever class is requested, hence the unchecked cast; a
        // parse failure is logged and the offer stays null.
        paymentUiActivityVM = ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val stringExtra = intent.getStringExtra("paymentOffer")
                var offer: PaymentOffer? = null
                if (stringExtra != null) {
                    try {
                        offer = getSharedInstance().fromJson(
                            stringExtra,
                            object : TypeToken<PaymentOffer>() {}.type
                        )
                    } catch (e: Exception) {
                        Timber.e(e, "fromJson: error = " + e.message)
                    }
                }
                @Suppress("UNCHECKED_CAST")
                return PaymentViewModel(offer, intent) as T
            }
        }).get(PaymentViewModel::class.java)
        // Both observers use the activity as lifecycle owner, so events arrive only while it is
        // active.
        paymentUiActivityVM.getScreenData().observe(this) {
            dispatchNavigation(it)
        }
        paymentUiActivityVM.getNameData().observe(this) {
            onPopRequested(it)
        }
    }

    private fun dispatchNavigation(it: Triple<String, Bundle?, Boolean>) {
        showFragment(it.first, it.second, it.third)
    }

    /**
     * A null name throws through !!; only PaymentFrag's name also finishes the activity after the
     * pop.
     */
    private fun onPopRequested(it: String?) {
        val navigator = navigator
        navigator.popTo(it!!)
        if (it == PaymentFrag::class.java.name) {
            finish()
        }
    }

    fun showFragment(
        fragName: String,
        data: Bundle?,
        addToBackStack: Boolean
    ) {
        // Only the two known class names are accepted; any other name throws RuntimeException
        // before navigation starts.
        val fragment: BindingFragment<*> = when (fragName) {
            PaymentMainFrag::class.java.name -> {
                PaymentMainFrag()
            }
            PaymentFrag::class.java.name -> {
                PaymentFrag()
            }
            else -> {
                throw RuntimeException("Wrong value passed!")
            }
        }

        // navigate passes fragName a second time, as the back-stack name alongside the tag, while
        // replace passes only the tag.
        if (addToBackStack)
            navigator.navigate(
                R.id.containerFragment,
                fragment, fragName, data, fragName
            )
        else
            navigator.replace(
                R.id.containerFragment,
                fragment, fragName, data
            )
    }


}
