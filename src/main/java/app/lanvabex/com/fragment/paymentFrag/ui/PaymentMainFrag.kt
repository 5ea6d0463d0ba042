/*
 * Shows a purchase screen built from three JSON string arguments (the package list, the payment
 * type and the pitch list), each parsed the first time it is used. onViewCreated fills a
 * horizontal pitch list, hides item views beyond the number of packages and registers this
 * fragment as the click listener. Clicks with the item ids call purchase with index 0 to 2, which
 * checks the package's provider state in a PaymentManager, starts the purchase in a coroutine and
 * logs the result. The cancel button instead hands this class name to the view model it shares
 * with the activity.
 */
package app.lanvabex.com.fragment.paymentFrag.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.lanvabex.com.R
import app.core.FragmentPaymentMainBinding
import com.dravefen.utils.billinglibrary.data.BillingResponse
import com.galravan.payment.PaymentPackageInfo
import com.galravan.payment.PaymentPitch
import com.galravan.payment.PaymentType
import com.google.gson.reflect.TypeToken
import app.core.BillingState
import app.core.BindingFragment
import app.core.GooglePlayBillingProvider
import app.core.PaymentConfig
import app.core.PaymentManager
import app.core.PaymentViewModel
import app.core.PitchAdapter
import app.core.ProductType
import app.core.getSharedInstance
import app.core.lazyNone
import kotlinx.coroutines.launch
import timber.log.Timber

class PaymentMainFrag : BindingFragment<FragmentPaymentMainBinding>(FragmentPaymentMainBinding::inflate),
    View.OnClickListener {

    /**
     * activityViewModels gives the same instance the host activity holds, so setName here reaches
     * the activity's name observer.
     */
    private val viewModel: PaymentViewModel by activityViewModels()

    override fun getVariableId() = 12

    override fun getLayoutId() = R.layout.fragment_payment_main

    /**
     * A parse exception is logged and swallowed, so an absent key and bad JSON both end in
     * checkNotNull throwing IllegalStateException on first access.
     */
    private val paymentPackageInfo by lazyNone {
        var purchases: List<PaymentPackageInfo>? = null
        val fromJson = requireArguments().getString("paymentInfo")
        if (fromJson != null) {
            try {
                purchases = getSharedInstance().fromJson(
                    fromJson,
                    object : TypeToken<List<PaymentPackageInfo>>() {}.type
                )
            } catch (e: Exception) {
                Timber.e(e, "fromJson: error = " + e.message)
            }
        }
        checkNotNull(purchases)
    }


    /**
     * Parsed the same way as the package list; its id decides the product type in purchase and its
     * title feeds the adapter.
     */
    private val paymentType by lazyNone {
        var type: PaymentType? = null
        val paymentTypeJson = requireArguments().getString("paymentType")
        if (paymentTypeJson != null) {
            try {
                type = getSharedInstance().fromJson(
                    paymentTypeJson,
                    object : TypeToken<PaymentType>() {}.type
                )
            } catch (e: Exception) {
                Timber.e(e, "fromJson: error = " + e.message)
            }
        }
        checkNotNull(type)
    }

    private val pitchList by lazyNone {
        var pitchInfo: List<PaymentPitch>? = null
        val pitchesString = requireArguments().getString("paymentPitchInfo")
        if (pitchesString != null) {
            try {
                pitchInfo = getSharedInstance().fromJson(
                    pitchesString,
                    object : TypeToken<List<PaymentPitch>>() {}.type
                )
            } catch (e: Exception) {
                Timber.e(e, "fromJson: error = " + e.message)
            }
        }
        checkNotNull(pitchInfo)
    }

    /**
     * Returning the package list here forces it to parse whenever the base class asks for the
     * initial value.
     */
    override fun getInitialValue() = paymentPackageInfo

    private val adapter: PitchAdapter by lazyNone {
        PitchAdapter(paymentType.title)
    }

    /**
     * Yields null when the fragment has no activity, and purchase then fails its checkNotNull; the
     * only provider is Google Play, built with an empty list and the subscription SKU ids.
     */
    private val paymentUtil: PaymentManager? by lazyNone {
        val activity = activity ?: return@lazyNone null
        val builder = PaymentManager.Builder
        val paymentConfig = PaymentConfig.getSubSkuIds()
        builder.withProviders(
            listOf(
                GooglePlayBillingProvider(
                    activity,
                    emptyList<String>(),
                    paymentConfig
                )
            )
        ).create()
    }


    /**
     * index must be within paymentPackageInfo: index 2 with only two packages throws
     * IndexOutOfBoundsException inside the launched coroutine.
     */
    private fun purchase(index: Int) {
        lifecycleScope.launch {
            val paymentId = paymentPackageInfo[index]
            val paymentUtil = checkNotNull(paymentUtil) { "PaymentUtil is null" }
            val providerStates = paymentUtil.collectProviderStates()
            // The state value is not used; the lookup only confirms that the package's provider
            // has an entry, and a missing entry throws.
            providerStates[paymentId.paymentProvider]
                ?: throw IllegalStateException("PaymentId($paymentId) failed to initialize")
            val activity = requireActivity()
            val paymentProvider = paymentId.paymentProvider
            val productId = paymentId.packageId
            // For example, id "once" gives ProductType.Onetime, and any other id gives
            // Subscription.
            val productType = when {
                paymentType.id == "once" -> ProductType.Onetime
                else -> ProductType.Subscription
            }
            val state = paymentUtil.startPurchase(
                activity,
                paymentProvider,
                productId,
                productType
            )
            // Either result is only logged; on success, data is cast to BillingResponse, which
            // throws if it is another type.
            when (state) {
                is BillingState.BillingStateSuccess<*> -> {
                    val purchaseInfo = state.data as BillingResponse
                    Timber.d(state.toString())
                }
                is BillingState.BillingStateError -> {
                    PaymentManager.logError(state) { _, error ->
                        Timber.d(error)
                    }
                }
            }


        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.buttonItem1 -> {
                purchase(0)
            }
            R.id.buttonItem2 -> {
                purchase(1)
            }
            R.id.buttonItem3 -> purchase(2)
            // The activity pops back to this fragment's entry; it does not finish, because it only
            // finishes for PaymentFrag's name.
            R.id.buttonCancel -> {
                viewModel.setName(PaymentMainFrag::class.java.name)
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.run {
            with(this.list) {
                setHasFixedSize(true)
                this.layoutManager = LinearLayoutManager(
                    this.context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                isNestedScrollingEnabled = false
                adapter = this@PaymentMainFrag.adapter
            }
            adapter.setItems(pitchList)
            // One package hides items two and three, two packages hide item three, and any other
            // size leaves all three visible.
            when (paymentPackageInfo.size) {
                1 -> {
                    itemTwo.root.visibility = View.GONE
                    itemThree.root.visibility = View.GONE
                }

                2 -> {
                    itemThree.root.visibility = View.GONE
                }

            }
            itemOne.root.setOnClickListener(this@PaymentMainFrag)
            itemTwo.root.setOnClickListener(this@PaymentMainFrag)
            itemThree.root.setOnClickListener(this@PaymentMainFrag)
            buttonCancel.setOnClickListener(this@PaymentMainFrag)
        }
    }


}
