/*
 * Gathers app-wide helper functions in one Kotlin object: markdown-to-HTML conversion, clipboard
 * and share intents, theme and date formatting, sign-out cleanup, entry list building, media
 * loading, image compression and capture, and Bundle conversion. Most helpers take a nullable
 * Context and return early when it is null. Most launch failures are caught and shown as a toast
 * whose text and context come from LanvaBex.appContext rather than the passed context. A few
 * chains link the helpers: signOutAll runs signOutProviders, syncPendingData and clearAppCaches in
 * a fixed order, resolveTheme picks a theme table through isNightModeEnabled, openUrl falls back
 * to copyToClipboard, and buildListItems groups entries by formatDate. The only state held here is
 * the pair of lazily built markdown objects; everything else is read from platform services or app
 * singletons at call time.
 */
package app.core

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.webkit.CookieManager

import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri

import app.lanvabex.com.LanvaBex
import app.lanvabex.com.R
import app.lanvabex.com.data.model.HeaderItem
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.data.model.MediaInfo
import app.lanvabex.com.fragment.startUpFrag.ui.LoginActivity
import app.lanvabex.com.util.MotionActivity

import com.bumptech.glide.Glide
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.android.gms.auth.api.identity.Identity
import androidx.biometric.BiometricManager
import org.commonmark.parser.Parser
import org.commonmark.renderer.html.HtmlRenderer

import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.quality
import id.zelory.compressor.constraint.size

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import timber.log.Timber

object AppUtils {

    /**
     * Lazy, so the parser is built on first conversion rather than when this object loads.
     */
    private val markdownParser: Parser by lazy { createMarkdownParser() }

    /**
     * The default builder adds no extensions, so only core CommonMark syntax is parsed; GFM
     * additions such as tables or strikethrough stay plain text.
     */
    private fun createMarkdownParser(): Parser {
        return Parser.builder().build()
    }

    /**
     * Built lazily like the parser. Kotlin's default lazy is synchronized, so concurrent first
     * calls share a single renderer.
     */
    private val htmlRenderer: HtmlRenderer by lazy { HtmlRenderer.builder().build() }

    /**
     * On any parse failure, the raw markdown is returned unchanged, so callers always get a
     * string.
     */
    fun markdownToHtml(mdText: String): String {
        return try {
            // The parser builds a node tree and the renderer walks it into HTML; for example
            // "**hi**" becomes "<p><strong>hi</strong></p>" followed by a newline.
            htmlRenderer.render(markdownParser.parse(mdText))
        } catch(e: Exception) {
            // The failing body is logged before the exception, so the input can be matched to the
            // error in the logs.
            Timber.i("[MdToHtml] body = $mdText")
            Timber.d(e)
            mdText
        }
    }

    fun copyToClipboard(context: Context?, url: String) {
        if (context == null) return

        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Setting the primary clip replaces whatever the clipboard held before; only the plain
        // text is stored.
        clipboard.setPrimaryClip(ClipData.newPlainText("", url))
    }


    /**
     * A null list shares nothing. An empty list sends plain text only, while a non-empty one sends
     * all streams with a read grant so the receiving app can open them.
     */
    fun shareFiles(context: Context?, files: List<Uri>?, body: String) {
        // Both guards return silently, with no toast and no log.
        if (context == null) return
        if (files == null) return

        val intent = Intent().apply {
            action = if (files.isNotEmpty()) {
                Intent.ACTION_SEND_MULTIPLE
            } else {
                Intent.ACTION_SEND
            }
            putExtra(Intent.EXTRA_TEXT, body)
            type = "*/*"
            if (files.isNotEmpty()) {
                // putParcelableArrayListExtra only accepts an ArrayList, hence the conversion of
                // the incoming List.
                putParcelableArrayListExtra(Intent.EXTRA_STREAM, files.toArrayList())
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                type = "text/plain"
            }
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // The error toast is built from the application context, not the context used to start
            // the share.
            showShortToast(LanvaBex.appContext.getString(R.string.error_occur), LanvaBex.appContext)
            Timber.i("ActivityNotFoundException")
        }
    }

    /**
     * CLEAR_TASK drops the existing back stack so Back cannot return to signed-in screens.
     * NEW_TASK is required for it and lets a non-Activity context start this.
     */
    fun openLoginScreen(context: Context?) {
        if (context == null) return
        val intent = Intent(context, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        // Unlike the share helpers, a failure to start LoginActivity is not caught and reaches the
        // caller.
        context.startActivity(intent)
    }

    fun sendFeedbackEmail(context: Context) {
        // The address and the localized subject are URI-encoded, so spaces and symbols in the
        // subject survive inside the mailto query string.
        val uriText = "mailto:" + Uri.encode("feedback@app.example") +
                "?subject=" + Uri.encode(context.getString(R.string.feedback))
        // ACTION_SENDTO with a mailto URI limits the handlers to email apps.
        val emailIntent = Intent(Intent.ACTION_SENDTO, uriText.toUri())
        emailIntent.data = uriText.toUri()
        try {
            context.startActivity(emailIntent)
        } catch (e: ActivityNotFoundException) {
            Timber.e(e, "submitFeedback: Error = %s", e.message)
            showLongToast(LanvaBex.appContext.getString(R.string.error_occur), LanvaBex.appContext)
        }
    }

    /**
     * BiometricManager's answer for the given authenticators: 0 when they can be used, else the
     * reason (e.g. 11 nothing enrolled, 12 no hardware).
     */
    fun canAuthenticate(context: Context, authenticators: Int): Int {
        // The flags are passed straight through, so callers may combine several authenticator
        // types with or.
        return BiometricManager.from(context).canAuthenticate(authenticators)
    }

    /**
     * index is a zero-based line of oldBody and out-of-range values return null. lineString is
     * only logged. A line with "- [x]" has every such mark unticked; otherwise every "- [ ]" is
     * ticked, and a line with neither is returned unchanged. For example, "a\n- [ ] b" at index 1
     * gives "a\n- [x] b".
     */
    fun toggleCheckbox(oldBody: String, lineString: String, index: Int): String? {
        Timber.d("[ToDo] lineString = $lineString")
        // lines() keeps a trailing empty element, so a body ending in a newline still ends in one
        // after the join; for example "a\n" splits into "a" and "".
        val lines = oldBody.lines().toArrayList()

        if (index >= lines.size || index < 0) return null

        val current = lines[index]
        // Unticking wins. A line holding both marks, such as "- [x] a - [ ] b", only has its
        // ticked mark cleared and becomes "- [ ] a - [ ] b".
        val updated = if (current.contains("- [x]")) {
            current.replace("- [x]", "- [ ]")
        } else {
            current.replace("- [ ]", "- [x]")
        }

        // Only the chosen line is replaced. Every other line is copied back as split.
        lines[index] = updated

        // lines() also splits on "\r\n" and "\r", so rejoining with "\n" normalises line endings
        // across the whole body.
        return lines.joinToString("\n")
    }

    /**
     * True when weak biometrics (authenticators 255) can be used (0) or their status is unknown
     * (-1).
     */
    fun isRestricted(context: Context): Boolean {
        val status = canAuthenticate(context, BiometricManager.Authenticators.BIOMETRIC_WEAK)
        return status == BiometricManager.BIOMETRIC_SUCCESS || status == BiometricManager.BIOMETRIC_STATUS_UNKNOWN
    }

    /**
     * The match is exact, so "1", "2" and "3" are true while " 1", "01" or "4" are false.
     */
    fun isKnownValue(value: String): Boolean {
        return when (value) {
            "1",
            "2" -> true

            "3" -> true
            else -> false
        }
    }

    fun isNightModeEnabled(resources: Resources): Boolean {
        // Masking keeps only the night bits of uiMode and drops the UI type bits that share the
        // same int.
        val uiMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // Only an explicit night flag counts as dark. An undefined night mode is treated as light.
        return uiMode != Configuration.UI_MODE_NIGHT_NO && uiMode == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * Values outside "1".."11" fall back to theme 3 in either mode.
     */
    fun resolveTheme(resources: Resources, value: String): Int {
        // The same value picks the matching style from whichever table applies; for example "5"
        // gives Theme_Dark_5 at night and Theme_Light_5 otherwise.
        return if (isNightModeEnabled(
                resources
            )
        ) mapDarkValue(value) else mapLightValue(value)
    }

    /**
     * Private and reached only through resolveTheme. mapLightValue below is public, so it can be
     * called without any night-mode check.
     */
    private fun mapDarkValue(value: String): Int {
        return when (value) {
            "1" -> R.style.Theme_Dark_1
            "2" -> R.style.Theme_Dark_2
            "3" -> R.style.Theme_Dark_3
            "4" -> R.style.Theme_Dark_4
            "5" -> R.style.Theme_Dark_5
            "6" -> R.style.Theme_Dark_6
            "7" -> R.style.Theme_Dark_7
            "8" -> R.style.Theme_Dark_8
            "9" -> R.style.Theme_Dark_9
            "10" -> R.style.Theme_Dark_10
            "11" -> R.style.Theme_Dark_11
            else -> R.style.Theme_Dark_3
        }
    }

    fun mapLightValue(value: String): Int {
        return when (value) {
            "1" -> R.style.Theme_Light_1
            "2" -> R.style.Theme_Light_2
            "3" -> R.style.Theme_Light_3
            "4" -> R.style.Theme_Light_4
            "5" -> R.style.Theme_Light_5
            "6" -> R.style.Theme_Light_6
            "7" -> R.style.Theme_Light_7
            "8" -> R.style.Theme_Light_8
            "9" -> R.style.Theme_Light_9
            "10" -> R.style.Theme_Light_10
            "11" -> R.style.Theme_Light_11
            else -> R.style.Theme_Light_3
        }
    }

    // Reads "error.code" from a JSON error body; -1 when absent or unparsable
    fun parseErrorCode(body: String?): Int {
        // For example, {"error":{"code":401}} yields 401, while {"error":"x"} fails the JSONObject
        // cast and yields -1.
        var code = -1
        if (body == null) return -1
        try {
            // Any missing key, non-object "error" or non-Int code is caught and leaves -1. A
            // numeric code too large for Int parses as Long and fails the cast.
            code = (JSONObject(body).get("error") as JSONObject).get("code") as Int
        } catch (e: Exception) {
        }
        return code
    }

    /**
     * Only the transport is checked, so a VPN-only network counts as unavailable. A listed
     * transport counts even without working internet.
     */
    fun isNetworkAvailable(): Boolean {
        // The service comes from the application context. A missing service, no active network, or
        // no capabilities each return false.
        val connectivityManager =
            ContextCompat.getSystemService(LanvaBex.appContext, ConnectivityManager::class.java) ?: return false
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
    }

    /**
     * Reads the system display metrics in pixels, so no Context is needed.
     */
    fun getScreenHeight(): Int {
        return Resources.getSystem().displayMetrics.heightPixels
    }

    fun getScreenWidth(): Int {
        // Width counterpart of getScreenHeight, read from the same system display metrics in
        // pixels.
        return Resources.getSystem().displayMetrics.widthPixels
    }

    /**
     * The two-digit year is added only when the date's year differs from the current one, in
     * either direction.
     */
    fun formatDate(date: Long): String {

        // Calendar.getInstance uses the default time zone and locale, so both the year comparison
        // and the output follow the device settings.
        val currentDate = Calendar.getInstance()
        val providedDate = Calendar.getInstance()
        providedDate.timeInMillis = date

        val currentYear = currentDate.get(Calendar.YEAR)
        val providedYear = providedDate.get(Calendar.YEAR)

        // Only the year fields are compared, so a date just one day earlier but in the previous
        // year still gets the suffix, while a date eleven months ago in the same year does not.
        val yearDiff = providedYear - currentYear

        var pattern = "E, dd MMM"
        if (yearDiff != 0) {
            pattern = "E, dd MMM yy"
        }

        // SimpleDateFormat is not thread-safe, so building one per call keeps concurrent callers
        // independent.
        val sdf = SimpleDateFormat(pattern, Locale.getDefault())
        return sdf.format(Date(date))
    }

    /**
     * Uses a 12-hour clock with an am/pm marker, adding the year under the same rule as
     * formatDate.
     */
    fun formatDateTime(date: Long): String {

        val currentDate = Calendar.getInstance()
        val providedDate = Calendar.getInstance()
        providedDate.timeInMillis = date

        val currentYear = currentDate.get(Calendar.YEAR)
        val providedYear = providedDate.get(Calendar.YEAR)

        val yearDiff = providedYear - currentYear

        // hh is the 12-hour hour with a leading zero (01 to 12) and aaa the am/pm marker, so 13:05
        // prints as "01:05 PM" in an English locale.
        var pattern = "E, dd MMM hh:mm aaa"

        if (yearDiff != 0) {
            pattern = "E, dd MMM yy hh:mm aaa"
        }

        val sdf = SimpleDateFormat(pattern, Locale.getDefault())
        return sdf.format(Date(date))
    }

    // 0 maps to -1 and 2 to 2; everything else maps to 1
    fun normalizeState(getActivityState: Int) = when (getActivityState) {
        -1 -> 1
        // The result is always -1, 1 or 2, so callers never see 0 or an unknown code.
        0 -> -1
        1 -> 1
        2 -> 2
        else -> 1
    }

    fun shareImageWithText(context: Context?, uri: Uri?, body: String, subject: String?) {
        if (context == null) return
        if (uri == null) return
        try {
            val intent = Intent(Intent.ACTION_SEND).setType("image/jpeg")
            // Always wraps the share in a chooser. Any failure, not just a missing app, shows the
            // share_image_error toast.
            Intent(Intent.ACTION_SEND).apply {
                setType("image/jpeg")
                // A null subject is left out rather than sent as an extra.
                subject?.let { putExtra(Intent.EXTRA_SUBJECT, it) }
                putExtra(Intent.EXTRA_TEXT, body)
                putExtra(Intent.EXTRA_STREAM, uri)
                // The chooser is started from the passed context, while its title string comes
                // from the application context.
                context.startActivity(Intent.createChooser(this, LanvaBex.appContext.getString(R.string.share_via)))
            }
        } catch (e: Exception) {
            // The exception is wrapped only for logging. Nothing is rethrown, and the toast is the
            // only signal to the user.
            Timber.d(RuntimeException("Exception while sending image on + ${e.message}"))
            showLongToast(LanvaBex.appContext.getString(R.string.share_image_error), LanvaBex.appContext)
        }
    }

    /**
     * Order matters. The logged-out flag and provider sign-outs run first, then local data is
     * wiped, and clearAppCaches runs last so re-initialisation sees the emptied prefs and files.
     */
    fun signOutAll(context: Context?) {
        // Runs with a null context too. In that case signOutProviders skips the Google and OneTap
        // sign-outs.
        signOutProviders(context)
        syncPendingData()
        AppPrefs.clear()
        RatingDialogHelper.clearPreferences()
        clearCookies(LanvaBex.appContext)
        // Glide clears its memory cache on the calling thread. Its disk cache must be cleared off
        // the main thread, hence the background launch below.
        Glide.get(LanvaBex.appContext).clearMemory()
        LanvaBex.applicationScope.launch(Dispatchers.IO) {
            Glide.get(LanvaBex.appContext).clearDiskCache()
        }
        // The app cache and files directories are removed by path on the calling thread, after the
        // disk-cache clear has only been launched.
        deleteFileQuietly(LanvaBex.appContext.cacheDir.path)
        deleteFileQuietly(LanvaBex.appContext.filesDir.path)
        clearAppCaches()
    }

    /**
     * The name aside, this drops the journal database when the store is ready. A failure is only
     * logged, so sign-out still continues.
     */
    fun syncPendingData() {
        if (JournalRepository.isStoreReady()) {
            runCatching { JournalRepository.dropDatabase() }.onFailure { Timber.d(it) }
        }
    }

    fun clearAppCaches() {
        // Delegates entirely to LanvaBex.initUser. This method touches no cache itself.
        LanvaBex.initUser()
    }


    fun clearCookies(context: Context?) {
        // The context is not otherwise used, because CookieManager is a process-wide singleton.
        if (context == null) return
        // Passing null skips the completion callback. flush makes the removal persist to storage.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    /**
     * The logged-out flag is set before any provider call. Firebase and the paywall are signed out
     * even without a context. Google and OneTap are signed out only when a context is given.
     */
    fun signOutProviders(context: Context?) {
        AppPrefs.setLoggedOut(true)
        // Firebase and the paywall are signed out synchronously from this code's point of view,
        // before any context-dependent call.
        FirebaseAuth.getInstance().signOut()
        PaywallManager.logOut()
        if (context != null) {
            // Google sign-out completes asynchronously. Its result is only logged and nothing
            // waits for it.
            GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
                .addOnCompleteListener {
                    if (it.isSuccessful) {
                        Timber.d("Success sign out")
                    } else {
                        Timber.d(RuntimeException("Sign out failed", it.exception))
                    }

                }

            // The task returned by the OneTap sign-out is not observed, so its outcome is neither
            // logged nor awaited.
            Identity.getSignInClient(context).signOut()
        }
    }

    /**
     * The share event is logged even when no app could take the intent.
     */
    fun shareReferralLink(
        context: Context,
        referralLink: String = "https://share.example/Diary"
    ) {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            // The message and the link are joined with a newline, so the link sits on its own line
            // in the shared text.
            putExtra(Intent.EXTRA_TEXT, context.getString(R.string.referral_message) + "\n" + referralLink)
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_subject))
            type = "text/plain"
        }

        try {
            // Started directly without a chooser, so the system's usual share picker or default
            // handler decides the target.
            context.startActivity(sendIntent)
        } catch (e: ActivityNotFoundException) {
            showShortToast(LanvaBex.appContext.getString(R.string.error_occur), LanvaBex.appContext)
            Timber.i("ActivityNotFoundException")
        }
        Analytics.logEvent("Referral_Link_Shared")
    }

    fun sharePublishLink(
            context: Context,
            publishLInk: String,
    ) {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            // publish_message is a format string that takes two arguments, the published link and
            // then the app link, in that order.
            putExtra(
                Intent.EXTRA_TEXT,
                context.getString(R.string.publish_message, publishLInk, "https://share.example/Diary")
            )
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_subject))
            type = "text/plain"
        }

        try {
            context.startActivity(sendIntent)
        } catch (e: ActivityNotFoundException) {
            showShortToast(LanvaBex.appContext.getString(R.string.error_occur), LanvaBex.appContext)
            Timber.i("ActivityNotFoundException")
        }
        // Logged after the try, so the event fires whether or not a share app was found.
        Analytics.logEvent("Publish_Link_Shared")
    }

    /**
     * primaryBrowser only picks a light versus dark Custom Tab scheme. If the launch fails, the
     * url is copied to the clipboard so the user can still open it.
     */
    fun openUrl(context: Context?, url: String, primaryBrowser: Boolean = true) {
        if (context == null) return

        // The builder applies the light or dark scheme, a toolbar colour read from the context's
        // theme attribute, and a back-arrow close icon before building the intent.
        val customTabsIntent = CustomTabsIntent.Builder().apply {
            setColorScheme(
                if (primaryBrowser) CustomTabsIntent.COLOR_SCHEME_LIGHT else CustomTabsIntent.COLOR_SCHEME_DARK
            )
            setDefaultColorSchemeParams(
                CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(context.resolveThemeAttr(R.attr.toolbarColor))
                    .build()
            )
            // The close icon is decoded into a new Bitmap on every call.
            setCloseButtonIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_back))
        }.build()

        try {
            customTabsIntent.launchUrl(context, url.toUri())
        } catch (e: Exception) {
            // Any exception ends up here, including a malformed url. The link is copied first, and
            // then the two toasts are queued one after the other.
            copyToClipboard(context, url)
            showShortToast(LanvaBex.appContext.getString(R.string.error_occur), LanvaBex.appContext)
            showShortToast(LanvaBex.appContext.getString(R.string.link_copied), LanvaBex.appContext)
        }
    }

    /**
     * The market scheme needs a store app installed. Otherwise only a toast is shown.
     */
    fun openPlayStore(context: Context?) {
        if (context == null) return
        // The package name comes from the context, so the store opens this app's own listing.
        val uri = "market://details?id=${context.packageName}".toUri()
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            showLongToast(LanvaBex.appContext.getString(R.string.error_occur), LanvaBex.appContext)
        }
    }

    /**
     * Only ActivityNotFoundException is caught. The redirect event is logged even when nothing
     * opened.
     */
    fun openWebApp(context: Context?) {
        context ?: return
        val builder = CustomTabsIntent.Builder()
        // Gives the same look as openUrl with primaryBrowser true: a light scheme, the theme's
        // toolbar colour, and the back icon.
        val toolbarParams = CustomTabColorSchemeParams.Builder()
            .apply { setToolbarColor(context.resolveThemeAttr(R.attr.toolbarColor)) }.build()
        builder.apply {
            setColorScheme(CustomTabsIntent.COLOR_SCHEME_LIGHT)
            setDefaultColorSchemeParams(toolbarParams)
            setCloseButtonIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_back))
        }
        val customTabsIntent = builder.build()
        try {
            // The target address is read from a string resource, not passed in.
            customTabsIntent.launchUrl(context, context.getString(R.string.web_app_url).toUri())
        } catch (e: ActivityNotFoundException) {
            showLongToast(LanvaBex.appContext.getString(R.string.error_occur), LanvaBex.appContext)
        }
        Analytics.logEvent("Web_App_Redirect")
    }

    /**
     * All three social helpers go through openUrl with its default light scheme, so a failed
     * launch copies the link to the clipboard.
     */
    fun openTwitterPage(context: Context?) {
        context ?: return
        openUrl(context, "https://twitter.com/ExampleJournalApp")
    }

    fun openFacebookPage(context: Context?) {
        context ?: return
        openUrl(context, "https://www.facebook.com/example-journal-app-page")
    }

    fun openInstagramPage(context: Context?) {
        context ?: return
        openUrl(context, "https://www.instagram.com/examplejournalapp/")
    }


    fun openAppSettings(context: Context?) {
        context ?: return
        // The package URI points the settings screen at this app's own details page.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", context.packageName, null))

        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Any failure other than ActivityNotFoundException is not caught and reaches the
            // caller.
            showLongToast(LanvaBex.appContext.getString(R.string.error_occur), LanvaBex.appContext)
        }
    }

    // Emits each live media item of the entry paired with its local path (null when loading failed)
    fun buildMediaObservable(
        journalEntry: JournalEntry,
        baseFolderLocation: String
    ): Observable<Pair<String?, MediaInfo>> {
        // Media are read in list order, but flatMapSingle runs each download on its own io thread,
        // so pairs may be emitted in a different order.
        return Observable.fromIterable(journalEntry.mediaInfo)
            .filter { mediaInfo ->
                val entryId = JournalRepository.getEntryIdFromUid(mediaInfo.entryUid)
                // Keeps only media that is not deleted, whose entry uid resolves to an id, and
                // whose entry still exists and is not excluded.
                !mediaInfo.deleted && entryId != -1L && JournalRepository.getEntry(
                    entryId
                )?.let { !JournalEntryMapper.isExcluded(it) } == true
            }
            .flatMapSingle { mediaInfo ->
                MediaUploader.getOrDownloadFile(mediaInfo, baseFolderLocation)
                    .map { path -> Pair<String?, MediaInfo>(path, mediaInfo) }
                    .onErrorReturn { error ->
                        Timber.d(error)
                        // onErrorReturn sits on each inner Single, so one failed download becomes
                        // a null path and does not end the whole stream.
                        Pair<String?, MediaInfo>(null, mediaInfo)
                    }
                    .subscribeOn(Schedulers.io())
            }
    }
    /**
     * list[0] must exist and every element used must be a List of JournalEntry, or this throws. An
     * empty outer list fails before any mode runs.
     */
    fun buildListItems(
        searchModeType: EntryModeHolder.SearchMode,
        list: List<Any>,
        headerNameList: List<String> = emptyList()
    ): MutableList<HeaderItem<JournalEntry?>> {
        // The result is a flat list in display order. Each element is either a header with a title
        // and no entry, or an item with an entry and no title.
        val items = mutableListOf<HeaderItem<JournalEntry?>>()
        when (searchModeType) {
            EntryModeHolder.SearchMode.NO_SEARCH -> {
                var previousDate = ""
                (list[0] as List<JournalEntry>).forEach {
                    // Grouping compares rendered strings, so the entries are expected sorted by
                    // time. For example, days Mon, Mon, Tue give header, item, item, header, item,
                    // while Mon, Tue, Mon would repeat the Mon header.
                    val currentDate = formatDate(it.creationTime)
                    // Entries share a header while they fall on the same day, as formatDate shows
                    // it; the first entry always gets one.
                    if (previousDate != currentDate) {
                        items.add(
                            HeaderItem<JournalEntry?>(HeaderItem.ItemType.HEADER, null, currentDate
                            )
                        )
                        previousDate = currentDate
                    }
                    items.add(HeaderItem<JournalEntry?>(HeaderItem.ItemType.ITEM, it, null))
                }
            }

            EntryModeHolder.SearchMode.SEARCH -> {
                // A section header is added only when that section has entries, so an empty first
                // list contributes nothing.
                if ((list[0] as List<JournalEntry>).isNotEmpty()) {
                    items.add(
                        HeaderItem<JournalEntry?>(HeaderItem.ItemType.HEADER, null, "Search Results"
                        )
                    )
                    (list[0] as List<JournalEntry>).forEach {
                        items.add(HeaderItem<JournalEntry?>(HeaderItem.ItemType.ITEM, it, null))
                    }
                }
                // The second section is optional. Its header comes from headerNameList[0] when
                // present, otherwise the tagged_entries string.
                if (list.size > 1 && (list[1] as List<JournalEntry>).isNotEmpty()) {
                    items.add(
                        HeaderItem<JournalEntry?>(HeaderItem.ItemType.HEADER, null, headerNameList.getOrNull(0) ?: LanvaBex.appContext.getString(R.string.tagged_entries)
                        )
                    )
                    (list[1] as List<JournalEntry>).forEach {
                        items.add(HeaderItem<JournalEntry?>(HeaderItem.ItemType.ITEM, it, null))
                    }
                }
                // Any first section has already been added, so a short list still returns results.
                // This only logs.
                if (list.size < 2) {
                    Timber.i("Wrong size list passed $list in searchMode = $searchModeType")
                    Timber.d(RuntimeException("Wrong size list passed"))
                }

            }

            EntryModeHolder.SearchMode.STARRED -> {
                // The starred and tag modes read only list[0]; any further lists are ignored.
                if ((list[0] as List<JournalEntry>).isNotEmpty()) {
                    items.add(
                        HeaderItem<JournalEntry?>(HeaderItem.ItemType.HEADER, null, "Starred results"
                        )
                    )
                    (list[0] as List<JournalEntry>).forEach {
                        items.add(HeaderItem<JournalEntry?>(HeaderItem.ItemType.ITEM, it, null))
                    }
                }
            }

            // The header is always the tagged_entries string here. headerNameList is only logged.
            EntryModeHolder.SearchMode.TAG -> {
                if ((list[0] as List<JournalEntry>).isNotEmpty()) {
                    Timber.d(headerNameList.toString())
                    val headerName = LanvaBex.appContext.getString(R.string.tagged_entries)
                    items.add(
                        HeaderItem<JournalEntry?>(HeaderItem.ItemType.HEADER, null, headerName
                        )
                    )
                    (list[0] as List<JournalEntry>).forEach {
                        items.add(HeaderItem<JournalEntry?>(HeaderItem.ItemType.ITEM, it, null))
                    }
                }
            }
        }
        // The list is returned mutable, so callers may insert or remove rows before handing it to
        // an adapter.
        return items

    }

    /**
     * Calendar months are zero-based, which matches what DatePickerDialog expects. A null
     * targetDate opens the dialog on today's date.
     */
    fun Context?.showDatePicker(
        dateSetListener: DatePickerDialog.OnDateSetListener,
        targetDate: Long?
    ) {
        if (this == null) return

        val c = Calendar.getInstance().apply {
            if (targetDate != null) {
                timeInMillis = targetDate
            } else {
                val timeInMillis = System.currentTimeMillis()
                this.timeInMillis = timeInMillis
            }
            // Setting the zone after the millis keeps the same instant. getInstance already uses
            // the default zone, so the fields read below are unchanged.
            timeZone = TimeZone.getDefault()
        }

        val datePickerDialog = DatePickerDialog(
            this,
            dateSetListener,
            c[Calendar.YEAR],
            c[Calendar.MONTH],
            c[Calendar.DAY_OF_MONTH]
        )
        // The dialog is shown immediately and not returned, so callers cannot dismiss it
        // themselves; results arrive only through dateSetListener.
        datePickerDialog.show()
    }

    fun Context?.showTimePicker(
        timeSetListener: TimePickerDialog.OnTimeSetListener,
        targetDate: Long?
    ) {
        if (this == null) return
        // Only the hour of day and the minute are read from this calendar, in the default time
        // zone.
        val c = Calendar.getInstance().apply {
            if (targetDate != null) {
                timeInMillis = targetDate
            } else {
                timeInMillis = System.currentTimeMillis()
            }
            timeZone = TimeZone.getDefault()
        }
        // The final true forces a 24-hour picker regardless of the device setting.
        val tpd = TimePickerDialog(
            this,
            timeSetListener,
            c[Calendar.HOUR_OF_DAY],
            c[Calendar.MINUTE],
            true
        )
        tpd.show()
    }

    // Maps activity type codes to the coarse MotionActivity categories
    fun toMotionActivity(integer: Int?): MotionActivity {
        // A null code and any code not listed map to NONE.
        return when(integer) {
            null -> MotionActivity.NONE
            // Several codes share one category. The code lists are disjoint, so each code matches
            // exactly one branch.
            8, 56, 57, 58, 88 ->
                MotionActivity.RUNNING

            3 ->
                MotionActivity.STILL

            2, 7, 93, 94, 95, 116 ->
                MotionActivity.WALKING

            1, 14, 15, 16, 18, 19 ->
                MotionActivity.ON_BICYCLE

            0, 6 ->
                MotionActivity.IN_VEHICLE

            else -> MotionActivity.NONE

        }
    }


    /**
     * On each failure, quality drops by 10 and compression is retried until quality is no longer
     * above 40. For example, starting at 80 tries 80, 70, 60, 50 and 40, then returns null.
     */
    fun compressFile(file: File, maxQuality: Int, maxFileSize: Long): File? {
        return try {
            // runBlocking holds the calling thread until compression finishes.
            runBlocking {
                Compressor.compress(LanvaBex.appContext, file) {
                    // quality sets the starting output quality, and size makes Compressor keep
                    // reducing until the file fits maxFileSize or its own iteration limit is
                    // reached.
                    quality(maxQuality)
                    size(maxFileSize)
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "In safeCompress")
            if (maxQuality > 40) {
                // Each retry is a new runBlocking call on the same thread, so the caller waits
                // through every attempt in sequence.
                compressFile(
                    file,
                    maxQuality - 10,
                    maxFileSize
                )
            } else {
                null
            }
        }
    }

    fun captureViewBitmap(view: View): Bitmap? {
        return try {
            // The view must already be laid out. createBitmap rejects a zero width or height, and
            // only OutOfMemoryError is caught here.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            // Drawing onto a Canvas backed by the new bitmap renders the view's current content at
            // its current size.
            view.draw(Canvas(bitmap))
            bitmap
        } catch (e: OutOfMemoryError) {
            showShortToast(LanvaBex.appContext.getString(R.string.out_of_memory), LanvaBex.appContext)
            // Null tells the caller that no bitmap was made. The toast has already informed the
            // user.
            null
        }
    }

    /**
     * Each call writes a new timestamped file in the export directory. PNG is lossless, so the
     * quality argument has no effect.
     */
    fun saveShareImage(bmp: Bitmap, showErrorToast: Boolean = true): Uri? {
        var uri: Uri? = null
        try {
            // The millisecond timestamp gives each file a distinct name, so earlier share images
            // are not overwritten.
            val file = File(ExportPaths.getShareEntryFolder(), "share_image_" + System.currentTimeMillis() + ".png")
            // use closes the stream even if compress throws, so no file handle is left open.
            FileOutputStream(file).use { out ->
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
            // The authority must match a FileProvider declared in the manifest, or getUriForFile
            // throws.
            uri = FileProvider.getUriForFile(
                LanvaBex.appContext,
                "com.infinite.cosmos.fileprovider", file
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // A caught IOException leaves uri null, which is what triggers the toast.
        if (uri == null && showErrorToast) showLongToast(LanvaBex.appContext.getString(R.string.share_image_failed), LanvaBex.appContext)
        return uri
    }

    fun Bundle?.bundleToMap(): Map<String, Any>? {

        // A null receiver gives null rather than an empty map, so callers can tell a missing
        // bundle from an empty one.
        if (this == null)
            return null

        // Keys with null values are dropped from the result.
        return keySet().mapNotNull { key ->
            get(key)?.run { key to this }
        }.toMap()
    }

    /**
     * Uses the same traversal as bundleToMap. For example, a bundle with count=3 and flag=true
     * gives "count" to "3" and "flag" to "true".
     */
    fun Bundle?.bundleToStringMap(): Map<String, String>? {
        if (this == null)
            return null

        // Non-null values are turned into strings with toString, and null values are dropped.
        return keySet().mapNotNull { key ->
            get(key)?.run { key to toString() }
        }.toMap()
    }
}
