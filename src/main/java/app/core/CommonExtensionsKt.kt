/*
 * Top-level helpers used across the app: list conversions, intent extra forwarding, view and
 * bitmap setup, toasts, file and URI checks, number and duration formatting, entitlement checks
 * and RxJava scheduler wiring. Most helpers stand alone. The intent helpers work together through
 * a boolean extra under the key "used": putFlagExtra sets it, and copyIntentExtras refuses to
 * forward from an intent that has it. resolveThemeAttr is the common step behind the chart and
 * dialog colour helpers. A null receiver or context usually ends in a quiet return, an empty list
 * or false rather than an exception.
 */
package app.core

import android.content.ClipData
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.fragment.paymentFrag.ui.PaymentUiActivity
import app.lanvabex.com.remote.config.RemoteConfigUtil
import com.galravan.payment.data.FeaturePromos
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import java.io.File
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URI
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.ObservableSource
import androidx.core.graphics.ColorUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import androidx.core.content.ContextCompat
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.bumptech.glide.load.engine.DiskCacheStrategy
import io.reactivex.disposables.CompositeDisposable
import androidx.core.content.res.ResourcesCompat
import com.github.mikephil.charting.components.ComponentBase
import app.lanvabex.com.R
import timber.log.Timber

val shared = getSharedInstance()

fun String.toRuntimeException(cause: Throwable?): RuntimeException = RuntimeException(this, cause)

/**
 * Copies into a new ArrayList, so later changes to either list leave the other untouched.
 */
fun <T> List<T>.toArrayList(): ArrayList<T> {
    val list = ArrayList<T>()
    list.addAll(this)
    return list
}

/**
 * A null array gives an empty list. Values come out in index order, which for a SparseArray is
 * ascending key order, and the keys themselves are dropped.
 */
fun <T> SparseArray<T>?.toArrayList(): ArrayList<T> {
    if (this == null) {
        return ArrayList()
    }
    val list = ArrayList<T>(this.size())
    for (i in 0 until this.size()) {
        val value = this.valueAt(i)
        list.add(value)
    }
    return list
}

fun ClipData.toArrayList(): ArrayList<Uri> {
    val list = ArrayList<Uri>()
    for (i in 0 until itemCount) {
        list.add(getItemAt(i).uri)
    }
    return list
}

/**
 * Skips synchronisation, so the value must only be read from one thread; concurrent first reads
 * could run the initializer more than once.
 */
inline fun <reified T> lazyNone(noinline function: () -> T): Lazy<T> {
    return lazy(LazyThreadSafetyMode.NONE, function)
}

/**
 * Each item is coerced to text and the pieces are joined with no separator, so two items "a" and
 * "b" give "ab".
 */
fun ClipData.toText(context: Context): String {
    val builder = StringBuilder()
    for (i in 0 until itemCount) {
        builder.append(getItemAt(i).coerceToText(context))
    }
    return builder.toString()
}

inline fun <reified T : Any> T.toDebugString(): String {
    return shared.toJson(this)
}

/**
 * A null receiver returns null instead of being passed to shared.toJson.
 */
inline fun <reified T> T?.nullToDebugString(): String? {
    if (this == null) {
        return null
    }
    return shared.toJson(this)
}

/**
 * Installs a fresh vertical, non-reversed LinearLayoutManager before the adapter, replacing any
 * existing layout manager.
 */
fun RecyclerView.setVerticalAdapter(adapter: RecyclerView.Adapter<*>) {
    this.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    this.adapter = adapter
}

fun RecyclerView.setHorizontalAdapter(adapter: RecyclerView.Adapter<*>) {
    this.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    this.adapter = adapter
}

fun Intent.getExtraAction(): String? {
    return getStringExtra("extra_action")
}

fun Intent.getExtraType(): String? {
    return getStringExtra("extra_type")
}

/**
 * The default key is the marker that putFlagExtra writes and copyIntentExtras checks. Only the
 * key's presence matters, not its value.
 */
fun Intent.hasExtraTag(tag: String = "used"): Boolean {
    return hasExtra(tag)
}

fun Intent.putFlagExtra(tag: String = "used"): Intent {
    putExtra(tag, true)
    return this
}

/**
 * Forwards the source intent's payload into this one: its extras, its action as "extra_action",
 * its clip data, its data URI and its MIME type as "extra_type". By default it then sets the
 * "used" marker on this intent, so passing this intent on later as a source copies nothing. This
 * intent is returned unchanged when the source already carries the marker.
 */
fun Intent.copyIntentExtras(fromIntent: Intent, addFlag: Boolean = true): Intent {
    if (fromIntent.hasExtraTag()) {
        return this
    }
    // The match is exact: an intent relaunched from recents with only these two flags is not
    // forwarded, but any additional flag bit makes the comparison fail.
    if(fromIntent.flags == (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)) {
        return this
    }
    val extras = fromIntent.extras
    if (extras != null) {
        this.putExtras(extras)
    }
    // When the source has no extras at all, the safe call yields null, which is not false, so the
    // action is copied only when extras exist but lack "extra_action".
    if (fromIntent.extras?.containsKey("extra_action") == false) {
        fromIntent.action?.let {
            putExtra("extra_action", it)
        }
    }
    if (fromIntent.clipData != null) {
        clipData = fromIntent.clipData
    }
    if (fromIntent.data != null) {
        data = fromIntent.data
    }
    // The MIME type is stored as the "extra_type" extra, which getExtraType reads back; this
    // intent's own type is left as it was.
    if (fromIntent.type != null) {
        putExtra("extra_type", fromIntent.type)
    }
    if (addFlag) {
        this.putFlagExtra()
    }
    return this
}

/**
 * The copy constructor carries over extras, data and flags. The action is then cleared and the
 * copy marked used, so copyIntentExtras will not forward from it.
 */
fun Intent.copyWithoutAction(): Intent {
    return Intent(this).apply {
        action = null
        putFlagExtra()
    }
}

/**
 * Returns the raw data word of the resolved value; for a colour attribute that is the ARGB int.
 */
fun Context.resolveThemeAttr(
    attr: Int,
    typedValue: TypedValue = TypedValue(),
    resolveRefs: Boolean = true
): Int {
    theme.resolveAttribute(attr, typedValue, resolveRefs)
    return typedValue.data
}

/**
 * Treats the receiver as a permission name and checks it for this process or the current IPC
 * caller.
 */
fun String.hasPermission(context: Context): Boolean {
    return context.checkCallingOrSelfPermission(this) == PackageManager.PERMISSION_GRANTED
}

/**
 * The dp size is converted with the app context's display metrics, not the passed context's: 24 dp
 * on a 2.0-density screen gives a 48 by 48 pixel target. DiskCacheStrategy.DATA caches the raw GIF
 * bytes read from the asset.
 */
fun ImageView.loadLoadingSpinner(context: Context, size: Int = 24) {
    Glide.with(context).asGif()
        .override(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                size.toFloat(),
                LanvaBex.appContext.resources.displayMetrics
            ).roundToInt(),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                size.toFloat(),
                LanvaBex.appContext.resources.displayMetrics
            ).roundToInt()
        )
        .transform(CenterInside())
        .diskCacheStrategy(DiskCacheStrategy.DATA)
        .load(Uri.parse("file:///android_asset/spinner_loading___.gif"))
        .into(this)
}

/**
 * The bitmap takes the drawable's intrinsic size, or 1 pixel where it has none (a colour). Running
 * out of memory gives null instead of throwing.
 */
fun drawableToBitmap(drawableRes: Int, context: Context?): Bitmap? {
    try {
        if (context == null) {
            return null
        }

        val drawable = ResourcesCompat.getDrawable(context.resources, drawableRes, null)
            ?: return null

        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // The bounds match the bitmap, so the drawable is scaled to fill it; for a colour drawable
        // that is the single pixel.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    } catch (e: OutOfMemoryError) {
        Timber.d(e)
        return null
    }
}

/**
 * A positive size is measured EXACTLY, while zero or less becomes UNSPECIFIED and lets the view
 * choose. The defaults are the screen size, so a call with no arguments sizes the view to the full
 * screen.
 */
fun View.measureAndLayout(
    width: Int = AppUtils.getScreenWidth(),
    height: Int = AppUtils.getScreenHeight()
) {
    measure(
        View.MeasureSpec.makeMeasureSpec(
            width,
            if (width > 0) View.MeasureSpec.EXACTLY else View.MeasureSpec.UNSPECIFIED
        ),
        View.MeasureSpec.makeMeasureSpec(
            height,
            if (height > 0) View.MeasureSpec.EXACTLY else View.MeasureSpec.UNSPECIFIED
        )
    )

    // Places the view at the origin with its measured size, so it has bounds for drawing even when
    // no parent has laid it out.
    layout(0, 0, measuredWidth, measuredHeight)
}

fun showLongToast(it: String?, context: Context?) {
    if (context == null) {
        return
    }
    if (it == null) {
        return
    }
    Toast.makeText(context, it, Toast.LENGTH_LONG).show()
}

fun showShortToast(it: String?, context: Context?) {
    if (context == null) {
        return
    }
    if (it == null) {
        return
    }
    Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
}

fun getDrawableCompat(drawableRes: Int, context: Context?): Drawable? {
    return context?.let { ContextCompat.getDrawable(it, drawableRes) }
}

fun deleteFileQuietly(path: String?) {
    if (path == null) {
        return
    }
    try {
        val file = File(path)
        if (file.exists()) {
            file.deleteRecursively()
        }
    } catch (ioException: IOException) {
        Timber.e(ioException, "Failed to delete the file with error = " + ioException.message)
    } catch (securityException: SecurityException) {
        Timber.e(
            securityException,
            "Failed to delete the file with error = " + securityException.message
        )
    }
}

/**
 * Word characters are letters, digits and underscore. "it's snake_case!" therefore splits into it,
 * s, snake_case and a trailing empty piece, which counts as 3.
 */
fun countWords(text: String?): Int {
    if (text == null) {
        return 0
    }
    // Split the text by whitespace and punctuation
    val words = text.split(Regex("\\W+"))
    // Filter out empty words (in case of leading/trailing whitespace or punctuation)
    return words.filter { it.isNotEmpty() }.size
}

/**
 * Any exception from building the File or checking it, such as a SecurityException, gives false.
 */
fun String.fileExists(): Boolean {
    return try {
        val file = File(this)
        file.exists()
    } catch (e: Exception) {
        // If an exception is thrown, the path is invalid or does not exist
        false
    }
}

fun String.isLocalFileUri(): Boolean {
    return try {
        val uri = URI(this)
        if (uri.isAbsolute) {
            // This is an absolute URI
            val file = File(uri)
            file.exists()
        } else {
            false // This is a relative URI
        }
    } catch (e: Exception) {
        Timber.d(e)
        false // This URI is either invalid or a web URL
    }
}

fun String.uriToFile(): File {
    return File(Uri.parse(this).path)
}

fun String.uriToPath(): String? {
    return Uri.parse(this).path
}

/**
 * The message lambda is evaluated once, and the same text goes both to Timber and straight to
 * Logcat.
 */
inline fun logDebug(tag: String = "[LogBoth]", crossinline msg: () -> Any?) {
    val toPrint = "${msg()}"
    Timber.tag(tag).d(toPrint)
    Log.d(tag, toPrint)
}

/**
 * A temperature for display, rounded to a whole degree.
 */
fun Double.formatTemp(): String = roundToInt().toString()

/**
 * Whole values print with no decimals, so 12.0 gives "12", and other values round half-up to two
 * places, so 12.5 gives "12.50". BigDecimal(Double) keeps the exact binary value, so 2.675, stored
 * just below that, prints as "2.67".
 */
fun Double.formatPrice():String {
    val roundedPrice = kotlin.math.floor(this)
    return if (roundedPrice == this) {
        roundedPrice.toInt().toString()
    } else {
        BigDecimal(this).setScale(2, RoundingMode.HALF_UP).toString()
    }
}

/**
 * Opacity is expected in 0..1 and is truncated, so 0.5 gives alpha 127 and 1.0 gives 255.
 */
fun Int.withAlpha(opacity: Float): Int {
    return ColorUtils.setAlphaComponent(this, (opacity*255).toInt())
}

/**
 * A null chart component or context leaves the colour unchanged; otherwise the theme's secondary
 * text colour is applied.
 */
fun ComponentBase?.setSecondaryTextColor(context: Context?) {
    if (this == null) {
        return
    }
    if (context == null) {
        return
    }
    context.run {
        setTextColor(this.resolveThemeAttr(android.R.attr.textColorSecondary))
    }
}

fun openPaymentUi(context: Context, featurePromo: String = FeaturePromos.NO_FEATURE_ID) {
    PaymentUiActivity.launchPromo(context, featurePromo)
}

fun isRemoteConfigEnabled() = RemoteConfigUtil.isRevenueCatEnabled

/**
 * Picks the entitlement source by the remote flag: the paywall's subscription state when the flag
 * is on, otherwise the purchase record.
 */
fun isFeatureEnabled(): Boolean {
    return if (isRemoteConfigEnabled()) {
        PaywallManager.getHasActiveSubscription()
    } else {
        PaymentManager.hasActivePurchase()
    }
}

/**
 * Buttons only exist once the dialog is shown, so the colours are applied from the show listener.
 * This replaces any show listener set earlier, since a dialog holds only one.
 */
fun AlertDialog.setDialogButtonColorsOnShow(context: Context?) {
    if (context == null) {
        return
    }
    setOnShowListener(DialogInterface.OnShowListener { dialog ->
        applyDialogButtonColors(context, dialog)
    })
}

private fun AlertDialog.applyDialogButtonColors(context: Context, dialog: DialogInterface) {
    val positiveButton = getButton(DialogInterface.BUTTON_POSITIVE)
    positiveButton?.setTextColor(context.resolveThemeAttr(R.attr.dialogButtonTextColor))
    val negativeButton = getButton(DialogInterface.BUTTON_NEGATIVE)
    negativeButton?.setTextColor(context.resolveThemeAttr(R.attr.dialogButtonTextColor))
}

/**
 * Meant for compose(): subscription work runs on the io pool and emissions arrive on the Android
 * main thread.
 */
fun <T> ioSchedulerTransformer(): ObservableTransformer<T, T> {
    return ObservableTransformer { upstream ->
        upstream.applyIoSchedulers()
    }
}

fun <T> ioSingleTransformer(): SingleTransformer<T, T> {
    return SingleTransformer { upstream->
        upstream.applySingleIoSchedulers()
    }
}

private fun <T> Observable<T>.applyIoSchedulers(): ObservableSource<T> = this
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())

private fun <T> Single<T>.applySingleIoSchedulers(): SingleSource<T> = this
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())

/**
 * A null disposable is ignored, so callers can pass an optional subscription directly.
 */
fun CompositeDisposable.addDisposable(disposable: Disposable?) {
    if (disposable == null) {
        return
    }
    add(disposable)
}

/**
 * Anything other than an ApiException, or a status code not listed here, maps to null.
 */
fun Exception.mapApiException(): ApiErrorKind? {
    // 16: canceled, 14: interrupted, 12501: sign-in cancelled, 12502: sign-in already in progress
    return if (this is ApiException && this.statusCode == ConnectionResult.NETWORK_ERROR) {
        ApiErrorKind.NetworkError
    } else if (this is ApiException && this.statusCode == CommonStatusCodes.CANCELED
        || this is ApiException && this.statusCode == CommonStatusCodes.INTERRUPTED
        || this is ApiException && this.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
        ApiErrorKind.Cancelled
    } else if (this is ApiException && this.statusCode == GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS) {
        ApiErrorKind.SignInInProgress
    }else{
        null
    }
}

/**
 * Hours are dropped because minutes and seconds each wrap at 60: 3,725,000 ms is 62 min 5 s and
 * prints "02:05".
 */
fun Long.formatDuration(): String {
    return String.format(
            "%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(this) % TimeUnit.HOURS.toMinutes(1),
            TimeUnit.MILLISECONDS.toSeconds(this) % TimeUnit.MINUTES.toSeconds(1)
        )
}
