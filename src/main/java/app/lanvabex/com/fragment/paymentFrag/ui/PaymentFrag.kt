/*
 * Shows a two-option subscription paywall with a horizontally snapping pitch carousel. It switches
 * to an offer mode when the fragment arguments carry a "paymentOffer" JSON or a "paymentId".
 * Prices, titles and free-trial labels come from one of two sources: PaywallManager packages
 * chosen by period when isRemoteConfigEnabled() is true, or otherwise SKU lookups through
 * SubscriptionPriceFormatter and PaymentManager. onViewCreated reads the activity-scoped
 * PaymentInfo, wires the click and scroll listeners, and then lets updatePaymentViews pick between
 * the offer layout and the normal two-card layout. Clicks go through purchase, which buys either a
 * PaywallManager package or a SKU through a lazily built PaymentManager; onDestroy disposes that
 * manager only if it was built.
 */
package app.lanvabex.com.fragment.paymentFrag.ui

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import app.core.Analytics
import app.core.BindingFragment
import app.lanvabex.com.R.color as ColorIds
import java.util.Collections as CollectionUtils
import app.core.CountdownStyler
import app.core.GooglePlayBillingProvider
import app.lanvabex.com.R.id as IdRes
import app.core.LayoutOfferInfoBinding
import app.core.LayoutPaymentBinding
import app.core.NumberUtils
import app.core.PaymentConfig
import app.core.PaymentManager
import app.core.PaymentPitchAdapter
import app.core.PaymentViewModel
import app.core.PaywallManager
import app.core.PeriodType
import app.core.PriceTextFormatter
import app.core.ProductType
import app.lanvabex.com.R.string as StringIds
import app.core.SubscriptionPriceFormatter
import app.lanvabex.com.R.string as TitleIds
import app.core.getSharedInstance
import app.core.isRemoteConfigEnabled
import app.core.lazyNone
import app.core.setHorizontalAdapter
import app.core.showLongToast
import app.core.showShortToast
import androidx.core.os.bundleOf as toBundle
import app.core.FragmentPaymentBinding
import app.lanvabex.com.remote.config.RemoteConfigUtil
import app.lanvabex.com.util.paymentofferutil.PaymentOfferUtils
import app.lanvabex.com.util.paymentofferutil.model.PaymentOffer
import com.dravefen.utils.billinglibrary.data.BillingDuration
import com.galravan.payment.PaymentInfo
import com.galravan.payment.data.FeaturePromoId
import com.galravan.payment.data.FeaturePromos
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.reflect.TypeToken
import com.revenuecat.purchases.Package
import java.math.BigDecimal
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The fragment is its own View.OnClickListener, so a single onClick tells the two option cards,
 * the continue button and the close views apart by view id.
 */
class PaymentFrag : BindingFragment<FragmentPaymentBinding?>(FragmentPaymentBinding::inflate), View.OnClickListener {
    /**
     * Assigned from viewModel.info in onViewCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var paymentInfo: PaymentInfo
    /**
     * Starts as null and is what getInitialValue hands to the base class.
     */
    private var activePaymentInfo: PaymentInfo? = null
    /**
     * Falls back to FeaturePromos.NO_FEATURE_ID when the "featurePromo" argument is missing, so
     * scrollToFeaturePromo always gets a string.
     */
    private val featurePromoId : String
        get() = featurePromoIdLazy.value.id

    /**
     * Held as an explicit Lazy so onDestroy can ask isInitialized() instead of reading
     * billingUtil, which would build a PaymentManager just to dispose it. Once computed, the value
     * stays fixed, including a null result when there was no activity.
     */
    private val billingUtilLazy: Lazy<PaymentManager?> = lazyNone { this.createBillingUtil() }

    private val billingUtil: PaymentManager?
        get() = billingUtilLazy.value

    /**
     * Fixed value returned from getVariableId to the base class.
     */
    private val layoutId = 11

    /**
     * Scoped to the host activity, so info and the name set on close are shared with the activity
     * and any fragment using the same view model.
     */
    private val viewModel: PaymentViewModel by activityViewModels()

    private val pitchAdapter: PaymentPitchAdapter by lazyNone {
        PaymentPitchAdapter()
    }

    private val titleId = TitleIds.paymentTitle

    /**
     * Parses the "paymentOffer" argument with the shared Gson instance. A missing argument or
     * malformed JSON yields null; the error is logged, and the fragment then runs as if no offer
     * were passed.
     */
    private val paymentOfferLazy: Lazy<PaymentOffer?> = lazyNone {
        var paymentOffer: PaymentOffer? = null
        val offerString = arguments?.getString("paymentOffer")
        offerString?.let {
            try {
                paymentOffer = getSharedInstance().fromJson<PaymentOffer>(
                    it,
                    object : TypeToken<PaymentOffer?>() {}.type
                )
            } catch (e: Exception) {
                Timber.e(e, "fromJson: error = ${e.message}")
            }
        }
        paymentOffer
    }

    /**
     * Wraps the raw argument string in FeaturePromoId so it can be compared with the pitch items'
     * ids.
     */
    private val featurePromoIdLazy: Lazy<FeaturePromoId> = lazyNone {
        val featurePromoId = arguments?.getString("featurePromo")
        featurePromoId?.let {
            FeaturePromoId(it)
        } ?: FeaturePromoId(FeaturePromos.NO_FEATURE_ID)
    }

    /**
     * Plain SKU id argument; together with paymentOffer it decides offer mode in hasPaymentArgs.
     */
    private val paymentIdLazy: Lazy<String?> = lazyNone {
        arguments?.getString("paymentId")
    }

    private val paymentId: String?
        get() = paymentIdLazy.value

    private val paymentOffer: PaymentOffer?
        get() = paymentOfferLazy.value

    override fun getVariableId(): Int {
        return layoutId
    }

    override fun getTitleId(): Int {
        return titleId
    }

    override fun getLayoutId(): Int = app.lanvabex.com.R.layout.fragment_payment

    /**
     * Checking isInitialized first keeps a purchase manager from being created during teardown
     * when the user never started a SKU purchase.
     */
    override fun onDestroy() {
        if (billingUtilLazy.isInitialized()) {
            billingUtil?.dispose()
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The base class types the binding as nullable; the cast relies on the view existing once
        // onViewCreated runs.
        val binding = this.binding as FragmentPaymentBinding
        paymentInfo = viewModel.info
        setItem(paymentInfo)
        // getMonthlyPrice suspends while packages load, so both card prices are filled in from a
        // coroutine tied to the fragment lifecycle.
        lifecycleScope.launch {
            binding.layoutPaymentType1.tvPrice.text = getMonthlyPrice(0)
            binding.layoutPaymentType2.tvPrice.text = getMonthlyPrice(1)
        }
        bindPaymentTitle(paymentTitle = binding.layoutPaymentType1.tvPaymentTitle, position = 0)
        bindPaymentTitle(paymentTitle = binding.layoutPaymentType2.tvPaymentTitle, position = 1)
        binding.layoutPaymentType1.root.setOnClickListener(this)
        binding.layoutPaymentType2.root.setOnClickListener(this)
        binding.btnContinue.setOnClickListener(this)
        updatePaymentViews()
        binding.ivClose.root.setOnClickListener(this)
        binding.rvPitch.setHorizontalAdapter(pitchAdapter)
        // Only the idle state is handled, so the page indicator and the analytics event update
        // once per settled scroll, not on every frame.
        binding.rvPitch.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        handleScrollStateIdle(recyclerView)
                    }
                }
            }
        })
        // The snap helper makes each fling stop on a single pitch page, which is why
        // handleScrollStateIdle can treat the first visible item as the current page.
        PagerSnapHelper().attachToRecyclerView(binding.rvPitch)
        pitchAdapter.setItems(viewModel.info.paymentPitch)
        // The indicator is sized from the same list given to the adapter, so positions reported on
        // scroll match indicator slots.
        binding.paymentPitchCount.setCount(viewModel.info.paymentPitch.size)
        // In offer mode only the second card stays visible, because the offer is always bound to
        // position 1.
        if (hasPaymentArgs()) {
            binding.layoutPaymentType1.root.visibility = View.GONE
        }
        scrollToFeaturePromo(featurePromoId)
    }

    /**
     * The non-remote path formats the price of the SKU chosen by getSkuId. The remote path takes
     * the package for the position's period (0 gives MONTHS, anything else YEARS) and appends
     * "/month" to its per-month price. If no package exists for that period, it shows a toast and
     * finishes the host activity.
     */
    private suspend fun getMonthlyPrice(pos: Int) : String {
        if (!isRemoteConfigEnabled()) {
            val skuId = getSkuId(pos)
            return SubscriptionPriceFormatter.buildPriceText(skuId, GooglePlayBillingProvider.PROVIDER_INFO.id)
        }
        val pkg = PaywallManager.getPackageForPeriod(getBillingDuration(pos))
        var monthlyFee = ""
        pkg?.let {
            monthlyFee = PaywallManager.getPricePerMonth(it)
        } ?: run {
            showLongToast(getString(StringIds.purchaseUnavailable), requireContext())
            requireActivity().finish()
        }
        monthlyFee += "/month"
        return monthlyFee
    }

    private fun scrollToFeaturePromo(featurePromoId: String) {
        val binding = this.binding as FragmentPaymentBinding
        val index = viewModel.info.paymentPitch.indexOfFirst {
            it.id == FeaturePromoId(featurePromoId)
        }
        // index is -1 if no feature is selected or no index is found
        if (index == -1) {
            return
        }
        // The smooth scroll ends in an idle state, so the scroll listener also moves the indicator
        // to this index and logs it.
        binding.rvPitch.smoothScrollToPosition(index)
    }

    /**
     * Cloning the root's constraints before editing keeps every other constraint, and applyTo
     * writes back only the changed guideline, which moves to 10% of the parent. A null payment
     * layout returns before the guideline is touched.
     */
    private fun bindOfferLayout(
        layoutPaymentBinding: LayoutPaymentBinding?,
        layoutOfferInfoBinding: LayoutOfferInfoBinding?
    ) {
        if (layoutPaymentBinding == null) {
            return
        }
        val binding = this.binding as FragmentPaymentBinding
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.paymentRoot)
        constraintSet.setGuidelinePercent(
            IdRes.guideline, 0.1f
        )
        constraintSet.applyTo(binding.paymentRoot)

        if (paymentOffer != null) {
            // The trial label is bound for position 1 because the offer always applies to the
            // second card.
            lifecycleScope.launch {
                bindFreeTrialLabel(1, layoutPaymentBinding.tvFreeTrialLabel)
            }
            // paymentOffer is a custom getter, so Kotlin cannot smart-cast it after the null
            // check; hence the !! below.
            bindDiscountOffer(
                layoutPaymentBinding,
                layoutOfferInfoBinding,
                paymentOffer!!
            )
        }
    }

    /**
     * Acts only on offers whose offerType is "discount". An offerData of "30" becomes the text
     * "30% off", which is shown both on the card and in the offer info layout.
     */
    private fun bindDiscountOffer(
        layoutPaymentBinding: LayoutPaymentBinding,
        layoutOfferInfoBinding: LayoutOfferInfoBinding?,
        paymentOffer: PaymentOffer
    ) {
        if (paymentOffer.offerType == "discount") {
            layoutPaymentBinding.tvDiscount.isVisible = true
            val discount = "${paymentOffer.offerData}% ${"off"}"
            layoutPaymentBinding.tvDiscount.text = discount
            layoutPaymentBinding.tvDiscountLabel.isVisible = true
            layoutPaymentBinding.tvDiscountLabel.text = getText(StringIds.discountLabel)
            if (layoutOfferInfoBinding != null) {
                val timeDiff: Long = PaymentOfferUtils.checkOfferTiming(paymentOffer, isFromPrompt = true)
                // countdown is only shown for a known offer time of more than 10
                layoutOfferInfoBinding.countdownView.isVisible =
                    timeDiff != -1L && timeDiff > 10L && paymentOffer.showCountDown
                // Styling and start receive the same timeDiff whose check above decides whether
                // the countdown is visible.
                CountdownStyler.applyStyle(
                    layoutOfferInfoBinding.countdownView,
                    timeDiff,
                    ColorIds.countdownText
                )
                layoutOfferInfoBinding.countdownView.start(timeDiff)
                layoutOfferInfoBinding.tvOfferDiscount.text = discount
            }
        }
    }

    /**
     * Suspends because the remote path needs a package lookup; every caller runs it inside
     * lifecycleScope.
     */
    private suspend fun bindFreeTrialLabel(
        position: Int,
        tvFreeTrialLabel: TextView
    ) {
        val pkg = fetchDurationPrice(position)
        // With remote config, the label needs a package that has a free trial. Otherwise it
        // follows PaymentManager.isFreeTrial for the chosen SKU.
        val shouldEnableFreeTrialLabel = when {
            isRemoteConfigEnabled() -> {
                pkg != null && PaywallManager.hasFreeTrial(pkg)
            }
            else -> {
                val skuId = getSkuId(position)
                PaymentManager.isFreeTrial(skuId, GooglePlayBillingProvider.PROVIDER_INFO.id)
            }
        }
        tvFreeTrialLabel.isVisible = shouldEnableFreeTrialLabel
    }

    /**
     * Reads the remote package info by position, so positions beyond the active list leave the
     * card unchanged. Visibility of the discount and its label follows showDiscounted, but the
     * text is always set.
     */
    private fun bindDiscount(position: Int, layoutPaymentBinding: LayoutPaymentBinding?) {
        if (layoutPaymentBinding == null) return
        val subSkuInfo = RemoteConfigUtil.packageInfo.active
        if (position < subSkuInfo.size) {
            val active = subSkuInfo[position]
            layoutPaymentBinding.tvDiscount.isVisible = active.showDiscounted
            // stripTrailingZeros alone can produce scientific form: a discount of 20.0 becomes
            // 2E+1, and toPlainString turns it back into "20", giving "20% off". A discount of
            // 12.50 gives "12.5% off".
            val discount = "${BigDecimal.valueOf(active.discount).stripTrailingZeros().toPlainString()}% ${"off"}"
            layoutPaymentBinding.tvDiscount.text = discount
            layoutPaymentBinding.tvDiscountLabel.isVisible = active.showDiscounted
            layoutPaymentBinding.tvDiscountLabel.text = getText(StringIds.discountLabel)
        }
    }

    /**
     * In offer mode it shows the continue button and offer layout, fills card 2's title and price
     * from the offer's SKU, and labels the button by the free-trial status of getSkuId(1). In
     * normal mode it sets each card's lock state, trial label and discount. It runs again after a
     * successful SKU purchase so the CTAs reflect the new unlocked state.
     */
    private fun updatePaymentViews() {
        val binding = this.binding as FragmentPaymentBinding
        binding.btnContinue.isVisible = hasPaymentArgs()
        binding.layoutOfferType.root.isVisible = hasPaymentArgs()
        if (hasPaymentArgs()) {
            // The offer's own paymentId wins over the plain "paymentId" argument when both are
            // present.
            binding.layoutPaymentType2.tvPaymentTitle.text = PriceTextFormatter.format(
                context, SubscriptionPriceFormatter.getBillingDuration(
                    paymentOffer?.paymentId ?: paymentId!!, GooglePlayBillingProvider.PROVIDER_INFO.id
                )
            )
            binding.layoutPaymentType2.tvDescription.maxLines = 3
            if (PaymentManager.isFreeTrial(getSkuId(1), GooglePlayBillingProvider.PROVIDER_INFO.id)) {
                binding.btnContinue.text = getText(StringIds.startFreeTrial)
            } else {
                binding.btnContinue.text = getText(StringIds.continuePurchase)
            }
            // The third argument is offerData parsed as a number, with 1.0 used when parseDouble
            // returns null.
            binding.layoutPaymentType2.tvPrice.text = SubscriptionPriceFormatter.buildPriceSpan(
                paymentOffer?.paymentId ?: paymentId!!,
                GooglePlayBillingProvider.PROVIDER_INFO.id,
                NumberUtils.parseDouble(paymentOffer?.offerData) ?: 1.0
            )
            bindOfferLayout(
                binding.layoutPaymentType2,
                binding.layoutOfferType
            )
        } else {
            updatePayButton(PaymentConfig.isUnlocked(0), binding.layoutPaymentType1.tvPayCta)
            updatePayButton(PaymentConfig.isUnlocked(1), binding.layoutPaymentType2.tvPayCta)
            lifecycleScope.launch {
                bindFreeTrialLabel(0, binding.layoutPaymentType1.tvFreeTrialLabel)
                bindFreeTrialLabel(1, binding.layoutPaymentType2.tvFreeTrialLabel)
            }
            bindDiscount(0, binding.layoutPaymentType1)
            bindDiscount(1, binding.layoutPaymentType2)
        }
    }

    /**
     * Only blank titles are filled, so text already present in the layout is kept. The remote path
     * reads the billing duration before launching, then builds the title from the package's period
     * value and that duration once the package is loaded.
     */
    private fun bindPaymentTitle(paymentTitle: TextView, position: Int) {
        val text = paymentTitle.text
        if (text.isNullOrBlank()) {
            if (isRemoteConfigEnabled()) {
                val billingDuration = getBillingDuration(position)
                lifecycleScope.launch {
                    val context = requireContext()
                    val pkg = PaywallManager.getPackageForPeriod(billingDuration)
                    paymentTitle.text = PriceTextFormatter.format(
                        context, BillingDuration(
                            PaywallManager.getPeriodValue(pkg),
                            billingDuration
                        )
                    )
                }
            } else {
                val skuId = getSkuId(position)
                paymentTitle.text = PriceTextFormatter.format(
                    context, SubscriptionPriceFormatter.getBillingDuration(skuId, GooglePlayBillingProvider.PROVIDER_INFO.id)
                )
            }
        }
    }

    /**
     * An unlocked CTA gets its background tinted with payCtaUnlocked through SRC_ATOP. A locked
     * one has any tint cleared, so rebinding after a state change works either way.
     */
    private fun updatePayButton(isUnLocked: Boolean, tvPayCta: TextView) {
        if (isUnLocked) {
            tvPayCta.setText(StringIds.unlocked)
            context?.let {
                tvPayCta.background.setColorFilter(
                    ContextCompat.getColor(
                        it,
                        ColorIds.payCtaUnlocked
                    ),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        } else {
            tvPayCta.setText(StringIds.unlockNow)
            context?.let {
                tvPayCta.background.clearColorFilter()
            }
        }
    }

    private fun handleScrollStateIdle(recyclerView: RecyclerView) {
        // When no item is fully on screen, NO_POSITION is returned, so the first partly visible
        // item is used instead.
        var pos: Int = (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        if (pos == RecyclerView.NO_POSITION) {
            pos = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        }
        setActivePosition(pos)
        val bundle = Bundle()
        bundle.putInt("Payment_Pitch_Pos", pos)
        Analytics.logEventWithBundle("Payment_Scrolled_To_Pos", bundle)
    }

    /**
     * A bg1 click buys position 0, while bg2 and the continue button both buy position 1 and log
     * an attribution bundle. The close views only log and pass this class's name to
     * viewModel.setName.
     */
    override fun onClick(viewClicked: View?) {
        if (viewClicked?.id == IdRes.bg1) {
            Analytics.logEvent("Payment_Type1_Clicked")
            purchase(0)
        } else if (viewClicked?.id == IdRes.btnContinue || viewClicked?.id == IdRes.bg2) {
            Analytics.logEventWithBundle(
                "Payment_Type2_Clicked", createAnalyticsBundle(
                    viewClicked.id
                )
            )
            purchase(1)
        } else if (viewClicked?.id == IdRes.btnClose || viewClicked?.id == IdRes.ivCloseDialog) {
            Analytics.logEvent("Payment_Close_Clicked")
            viewModel.setName(PaymentFrag::class.java.name)
        }
    }

    /**
     * The "From" value follows the same precedence as the SKU lookup: an offer first, then a
     * payment id, otherwise normal. Unknown ids map to "From_Unknown".
     */
    private fun createAnalyticsBundle(clickId: Int): Bundle {
        return toBundle(
            Pair(
                "From", if (paymentOffer != null) {
                    "Offer_Prompt_From_Payment_Offer"
                } else if (paymentId != null) {
                    "Offer_Prompt_From_Payment_Id"
                } else {
                    "From_Normal"
                }
            ),
            Pair("Offer_Prompt_Click_View_Type", when (clickId) {
                IdRes.btnContinue -> "Offer_Prompt_Button_Cta"
                IdRes.bg1 -> "Offer_Prompt_Layout_1"
                IdRes.bg2 -> "Offer_Prompt_Layout_2"
                else -> "From_Unknown"
            }))
    }

    /**
     * True when either argument is present; it switches the whole screen between offer mode and
     * the two-card layout.
     */
    private fun hasPaymentArgs(): Boolean {
        return paymentOffer != null || paymentId != null
    }

    private fun setActivePosition(activePosition: Int) {
        val binding = this.binding as FragmentPaymentBinding
        binding.paymentPitchCount.setSelected(activePosition)
    }

    /**
     * Builds a manager with a single Google Play provider, an empty first list and the
     * subscription SKU ids. It returns null when the fragment is not attached to an activity.
     */
    private fun createBillingUtil(): PaymentManager? {
        val mActivity = activity
        if (mActivity != null) {
            return PaymentManager.Builder
                .withProviders(
                    CollectionUtils.singletonList(
                        GooglePlayBillingProvider(
                            mActivity,
                            listOf(),
                            PaymentConfig.getSubSkuIds()
                        )
                    )
                )
                .create()
        }
        return null
    }

    /**
     * For position 1 in offer mode, the candidates are tried in order: the offer's paymentId, the
     * "paymentId" argument, then the fallback id. For example, if the offer id has no billing item
     * but the argument does, the argument is used. Otherwise the active id is tried before the
     * fallback id. When no candidate has a billing item, the fallback id is returned anyway.
     */
    private fun getSkuId(position: Int): String {
        val activeSkuInfo = RemoteConfigUtil.packageInfo
        return when {
            position == 1
                    && hasPaymentArgs() -> findAvailableSku(
                paymentOffer?.paymentId, paymentId, activeSkuInfo.active[position].fallbackId
            ) ?: activeSkuInfo.active[position].fallbackId
            else -> {
                findAvailableSku(
                    activeSkuInfo.active[position].activeId, activeSkuInfo.active[position].fallbackId
                ) ?: activeSkuInfo.active[position].fallbackId
            }
        }
    }

    private suspend fun fetchDurationPrice(position: Int) : Package? {
        return PaywallManager.getPackageForPeriod(getBillingDuration(position))
    }

    /**
     * Position 0 maps to MONTHS and any other position to YEARS; the price, title and purchase
     * paths all use this mapping.
     */
    private fun getBillingDuration(position: Int) : PeriodType {
        return when {
            position == 0 -> PeriodType.MONTHS
            else -> PeriodType.YEARS
        }
    }

    /**
     * Null candidates are skipped and the first id with a billing item wins, so argument order
     * sets priority. It returns null when none match, including when every candidate is null.
     */
    private fun findAvailableSku(vararg skuId: String?): String? {
        skuId.filterNotNull().forEach { id ->
            if (PaymentManager.getBillingItem(id, GooglePlayBillingProvider.PROVIDER_INFO.id) != null) {
                return id
            }
        }
        return null
    }

    /**
     * runCatching turns any exception from startPurchase into a debug log. On success the views
     * are rebound so the unlocked state shows.
     */
    private fun launchPurchase(billingUtil: PaymentManager, context: Context, skuId: String) {
        lifecycleScope.launch {
            runCatching {
                billingUtil.startPurchase(
                    context,
                    GooglePlayBillingProvider.PROVIDER_INFO.id,
                    skuId, ProductType.ProductTypeDefaults.DEFAULT
                )
            }.onSuccess {
                updatePaymentViews()
            }.onFailure {
                Timber.d(it)
            }
        }
    }

    override fun getInitialValue(): PaymentInfo? {
        return activePaymentInfo
    }

    /**
     * A position that is already unlocked only gets a toast. Otherwise the remote path buys the
     * package for the position's period, and the SKU path first touches billingUtil, which builds
     * the PaymentManager on first use. Nothing happens on the SKU path without an activity or
     * context.
     */
    private fun purchase(position: Int) {
        if (!PaymentConfig.isUnlocked(position)) {
            if (isRemoteConfigEnabled()) {
                lifecycleScope.launch {
                    val billingDuration = getBillingDuration(position)
                    val pkg = PaywallManager.getPackageForPeriod(billingDuration)
                    // When the package is missing, it logs to Crashlytics, shows a toast, and
                    // return@launch ends only this coroutine.
                    pkg.let {
                        if (it == null) {
                            FirebaseCrashlytics.getInstance().log("NO revenue cat package found in pos - $position \n ")
                            showLongToast(context?.getString(StringIds.purchaseUnavailable), requireContext())
                            return@launch
                        }
                        PaywallManager.purchasePackage(
                            requireActivity(),
                            it
                        )
                    }
                }
            } else {
                val billingUtil = this.billingUtil
                if (billingUtil != null) {
                    val skuId = getSkuId(position)
                    context?.let {
                        launchPurchase(billingUtil, it, skuId)
                    }
                }
            }
        } else {
            showShortToast(getString(StringIds.alreadyPurchased), context)
        }
    }

    companion object
}
