/*
 * Runs one billing operation in an activity whose window takes no touches, then finishes. The
 * launch helper packs the provider id, product type, sku id and operation mode into intent extras;
 * onCreate reads the two strings, and dispatchOp starts either a purchase or a purchase lookup.
 * Each path shows a non-cancelable progress dialog and runs the provider calls in a lifecycle
 * coroutine. It then emits the resulting BillingState to a PaymentManager event stream, shows a
 * toast on error, hides the dialog and finishes. The companion's queryPurchase chains connection,
 * purchase query, sku filtering and acknowledgement.
 */
package com.dravefen.utils.billinglibrary.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import app.core.BaseActivity
import app.core.BillingState
import app.core.OpMode
import app.core.PaymentManager
import app.core.ProductType
import app.lanvabex.com.R
import com.dravefen.utils.billinglibrary.BillingConstants
import com.dravefen.utils.billinglibrary.data.BillingResponse
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Activity that runs a single billing operation and finishes.
 */
internal class BillingProxyActivity : BaseActivity() {
    private lateinit var alertDialog: ProgressDialog
    /**
     * Lazy so the intent is read on first access, which happens in onCreate, not during
     * construction; NONE skips synchronisation because only main-thread lifecycle code reads
     * these.
     */
    private val opModeLazy: Lazy<OpMode> = lazy(LazyThreadSafetyMode.NONE) { resolveOpMode(this) }
    private val paymentModeLazy: Lazy<ProductType> = lazy(LazyThreadSafetyMode.NONE) { resolvePaymentMode(this) }
    private val opMode: OpMode get() = opModeLazy.value
    private val paymentMode: ProductType get() = paymentModeLazy.value
    private lateinit var paymentProviderId: String
    private lateinit var skuId: String

    companion object BillingProxyCompanion {
        private fun resolveOpMode(context: BillingProxyActivity): OpMode {
            // When the extra is missing, -1 is passed to fromInt; the key must match the one
            // written by launch.
            return OpMode.fromInt(context.intent.getIntExtra("opMode", -1))
        }

        private fun resolvePaymentMode(context: BillingProxyActivity): ProductType {
            return ProductType.fromInt(context.intent.getIntExtra("paymentMode", -1))
        }

        /**
         * Launch the billing proxy activity
         *
         * @param context context used to start the activity
         * @param paymentProviderId payment provider ID
         * @param paymentMode payment mode
         * @param skuId id of the sku
         * @param opMode operation mode
         */
        fun launch(
            context: Context,
            paymentProviderId: String,
            paymentMode: ProductType,
            skuId: String,
            opMode: OpMode,
            consumeIfAlreadyPurchases: Boolean
        ) {
            val intent = Intent(context, BillingProxyActivity::class.java).apply {
                // NEW_TASK lets the activity be started from a Context that is not an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("paymentProviderId", paymentProviderId)
                putExtra("paymentMode", paymentMode.mode)
                putExtra("skuId", skuId)
                putExtra("opMode", opMode.mode)
                putExtra("consumeIfAlreadyPurchases", consumeIfAlreadyPurchases)
            }
            context.startActivity(intent)
        }

        suspend fun queryPurchase(
            paymentProviderId: String,
            skuId: String
        ): BillingState<*> {
            // Each step returns a BillingState and hands any error on unchanged, so the caller
            // sees the first failure among init, queryPurchases and acknowledge.
            val provider = PaymentManager.INSTANCE.getProvider(paymentProviderId)
            // Load the purchases only once the connection succeeded
            val skus = when (val connection = provider.init()) {
                is BillingState.BillingStateSuccess -> provider.queryPurchases()
                is BillingState.BillingStateError -> connection
            }
            // Keep only the purchase of the requested sku
            val purchase = when (skus) {
                is BillingState.BillingStateSuccess -> BillingState.BillingStateSuccess(
                    (skus.data as List<BillingResponse>).firstOrNull {
                        // firstOrNull yields null when no purchase has this sku, and the success
                        // wrapper carries that null on as its data.
                        it.sku == skuId
                    }
                )
                is BillingState.BillingStateError -> skus
            }

            // The elvis covers the whole when, and null comes from the success branch. For
            // example, skuId "pro" with purchases only for "basic" ends as FAILED with "No billing
            // data found for pro".
            return when (purchase) {
                is BillingState.BillingStateSuccess -> purchase.data?.let {
                    provider.acknowledge(it as BillingResponse)
                }
                is BillingState.BillingStateError -> purchase
            } ?: BillingState.BillingStateError(
                BillingConstants.BillingProgressStatus.FAILED,
                "No billing data found for $skuId",
                ""
            )
        }
    }

    override fun onBackPressed() {
        // Back navigation is blocked while the billing operation runs.
        Toast.makeText(this, getString(R.string.cancel_not_allowed), Toast.LENGTH_LONG).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window receives no touch events while the operation runs; back presses are handled
        // separately in onBackPressed.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        // Only a fresh launch dispatches; after recreation from saved state nothing is started
        // again.
        if (savedInstanceState == null) {
            // ID of the item to purchase
            skuId = (intent.getStringExtra("skuId") ?: run {
                showErrorAndFinish()
                finish()
                return
            })
            paymentProviderId =
                (intent.getStringExtra("paymentProviderId") ?: run {
                    showErrorAndFinish()
                    finish()
                    return
                })
            dispatchOp(opMode, paymentMode)
        }
    }

    override fun onDestroy() {
        // The operation's coroutine is cancelled with the activity, so its showProgress(false)
        // may never run.
        if (::alertDialog.isInitialized) alertDialog.dismiss()
        super.onDestroy()
    }

    private fun dispatchOp(opCode: OpMode, paymentMode: ProductType) {
        when (opCode) {
            is OpMode.ModeZero -> {
                startPurchase(paymentMode)
            }

            is OpMode.ModeOne -> {
                restorePurchases()
            }
        }
    }

    private fun restorePurchases() {
        showProgress(true)
        // The coroutine is tied to the lifecycle, so it is cancelled if the activity is destroyed
        // before the lookup returns.
        lifecycle.coroutineScope.launch {
            val result = queryPurchase(
                paymentProviderId,
                skuId
            )
            // The result is emitted for success and error alike, before any error toast.
            PaymentManager.purchaseEvents.tryEmit(result)
            when (result) {
                is BillingState.BillingStateError -> {
                    showPurchaseError(result)
                }

                is BillingState.BillingStateSuccess -> {

                }
            }
            showProgress(false)
            finish()
        }
    }

    private fun startPurchase(toRenewOrUpgrade: ProductType) {
        showProgress(true)
        lifecycleScope.launch {
            PaymentManager.INSTANCE.getProvider(paymentProviderId).init()
            // apply returns the same BillingState after logging it and toasting an error, so the
            // event stream receives the purchase result itself.
            PaymentManager.subscriptionEvents.tryEmit(
                PaymentManager.INSTANCE.getProvider(paymentProviderId).launchOneTimePurchase(
                    skuId = skuId, productType = toRenewOrUpgrade
                ).apply {
                    Timber.d("[PaymentUtil] purchaseResult = $this")
                    when (this) {
                        is BillingState.BillingStateError -> {
                            // Show error to user
                            showPurchaseError(this)
                        }

                        is BillingState.BillingStateSuccess -> {
                            // Purchase successful
                        }
                    }
                }
            )
            // The dialog is hidden and the activity finished in both outcomes.
            showProgress(false)
            finish()
        }
    }

    /**
     * Shows the error's own text unless it is null or blank, in which case the generic error
     * string is shown.
     */
    private fun showPurchaseError(error: BillingState.BillingStateError) {
        Toast.makeText(
            this,
            error.error?.takeIf { it.isNotBlank() } ?: getString(R.string.generic_error),
            Toast.LENGTH_LONG
        ).show()
    }

    private fun showErrorAndFinish() {
        Toast.makeText(
            this,
            getString(R.string.generic_error),
            Toast.LENGTH_LONG
        ).show()
        finish()
    }

    /**
     * Creates the dialog on the first call and reuses it; setCancelable(false) keeps back presses
     * from dismissing it. Calls made once the activity is finishing are ignored.
     */
    private fun showProgress(show: Boolean) {
        if (!isFinishing) {
            if (!::alertDialog.isInitialized) {
                alertDialog = ProgressDialog(this)
                alertDialog.setMessage(getString(R.string.loading))
                alertDialog.setCancelable(false)
            }
            if (show) {
                // The isShowing check keeps a repeated show request from calling show again on a
                // visible dialog.
                if (!alertDialog.isShowing) {
                    alertDialog.show()
                }
            } else {
                alertDialog.dismiss()
            }
        }
    }
}
