/*
 * Decides whether to show an in-app rating prompt and builds it, keeping its state in the private
 * RatingDialog shared preferences. Callers go through with(context) and Builder, or call
 * showRatingDialog directly, which builds the prompt only while threshold_cleared is false. The
 * session multiplier sets the threshold handed to the dialog. Submitted feedback goes to analytics
 * and to the Firebase Realtime Database, and a store redirect sets threshold_cleared so that later
 * calls show nothing.
 */
package app.core

import app.lanvabex.com.R
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.os.Bundle
import android.view.Gravity
import app.lanvabex.com.LanvaBex
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.google.firebase.database.FirebaseDatabase
import timber.log.Timber

internal object RatingDialogHelper {

    /**
     * Read with a default of 1 by isFirstSession, so a missing value counts as the first session.
     */
    private const val PREFERENCES_SESSION_COUNT = "session_count"

    /**
     * Counter m behind getSessionThreshold; it reads as 0 when absent, and
     * incrementSessionMultiplier raises it.
     */
    private const val PREFERENCES_SESSION_MULTIPLIER = "session_multiplier"

    /**
     * Once true, showRatingDialog does nothing; it is set by the store redirect and removed by
     * clearPreferences.
     */
    private const val THRESHOLD_CLEARED = "threshold_cleared"

    private const val PREFERENCES_NAME = "RatingDialog"

    private const val MINIMUM_STARS = 4f

    /**
     * Serves both as the analytics bundle key and as the database map key for the feedback text.
     */
    private const val FEEDBACK_VALUE = "Feedback_Value"

    private const val FEEDBACK_TIMESTAMP = "Feedback_Timestamp"

    private const val FEEDBACK_DATE_STRING = "Feedback_Date_String"

    interface RatingListener

    fun emptyListener(): RatingListener? = null

    /**
     * Writes one record per call: push() creates a new unique child under feedback, so earlier
     * submissions are kept, and Locale.US keeps the date digits the same whatever the device
     * locale.
     */
    private fun pushFeedback(feedback: String) {
        Timber.i("pushFeedBack: feedback = $feedback")

        val map = mapOf(
            FEEDBACK_VALUE to feedback,
            FEEDBACK_TIMESTAMP to System.currentTimeMillis().toString(),
            FEEDBACK_DATE_STRING to SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Date()),
            "User_Id" to LanvaBex.user.userId,
            "User_Email" to LanvaBex.user.emailId,
            "User_Name" to LanvaBex.user.name
        )

        FirebaseDatabase.getInstance().reference.child("feedback").push().setValue(map)
    }

    /**
     * Uses the application context and clears every key of this preferences file, so
     * threshold_cleared reads as false and the multiplier as 0 again, letting the prompt show with
     * the lowest threshold.
     */
    fun clearPreferences() {
        val context: Context = LanvaBex.appContext
        val sharedPreferences =
            context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE)!!
        val editor = sharedPreferences.edit()
        editor.clear()
        editor.apply()
    }

    fun isFirstSession(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE)
        val sessionCount = sharedPreferences.getInt(PREFERENCES_SESSION_COUNT, 1)
        return sessionCount == 1
    }

    /**
     * With multiplier m, returns 4m + 3 while 3m + 4 is below 10, and 15 after that: m = 0 gives
     * 3, m = 1 gives 7, and m = 2 makes 3·2 + 4 = 10, so the result is 15.
     */
    fun getSessionThreshold(context: Context): Int {
        val sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE)
        return if (sharedPreferences.getInt(PREFERENCES_SESSION_MULTIPLIER, 0) * 3 + 4 >= 10) {
            15
        } else {
            sharedPreferences.getInt(PREFERENCES_SESSION_MULTIPLIER, 0) * 4 + 3
        }
    }

    fun getMinStars(): Float {
        return MINIMUM_STARS
    }

    fun incrementSessionMultiplier(context: Context) {
        val sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putInt(
            PREFERENCES_SESSION_MULTIPLIER,
            sharedPreferences.getInt(PREFERENCES_SESSION_MULTIPLIER, 0) + 1
        )
        editor.apply()
    }

    /**
     * The prompt as HomeActivity opens it: with(context), the position and cancelable flag, show().
     */
    fun with(context: Context): Builder = Builder(context)

    /**
     * Holds the chained settings until show(); each setter returns this builder through apply.
     */
    class Builder(private val context: Context) {

        enum class Position(val gravity: Int) {
            CENTER(Gravity.CENTER),
            BOTTOM(Gravity.BOTTOM)
        }

        private var position = Position.CENTER
        private var cancelable = true

        fun setPosition(position: Position) = apply { this.position = position }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun show() {
            showRatingDialog(context, position, cancelable)
        }
    }

    fun showRatingDialog(
        context: Context,
        position: Builder.Position = Builder.Position.CENTER,
        cancelable: Boolean = true
    ) {
        val sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE)
        if (!sharedPreferences.getBoolean(THRESHOLD_CLEARED, false)) {

            neverShowAgain(context)

            // The threshold is recomputed from the stored multiplier on every call, so a raised
            // multiplier changes what the next dialog receives.
            RatingDialog.Builder(context)
                .setIcon(getDrawableCompat(R.drawable.ratingIcon, context))
                .setThreshold(getSessionThreshold(context))
                .setDefaultRating(getMinStars())
                .setTitle(context.getString(R.string.ratingTitle))
                .setTitleColor(R.color.ratingTitle)
                .setSubmitText(context.getString(R.string.ratingSubmit))
                .setSubmitTextColor(R.color.ratingButtonText)
                .setCancelTextColor(R.color.ratingButtonText)
                .setNeutralText(context.getString(R.string.ratingNeutral))
                .setNoteText(context.getString(R.string.ratingNote))
                .setNegativeText(context.getString(R.string.ratingNegative))
                .setPositiveText(context.getString(R.string.ratingPositive))
                .setBackgroundColor(R.color.ratingBackground)
                .setPlayStoreUrl("https://play.google.com/store/apps/details?id=APP_PACKAGE_ID")
                .setFeedbackListener(object : RatingDialog.FeedbackListener {
                    // Logs the text to analytics, adding User_Id only when it is non-null, then
                    // stores it in the database.
                    override fun onFeedbackSubmit(feedback: String) {
                        val params = Bundle()
                        params.putString(FEEDBACK_VALUE, feedback)
                        if (LanvaBex.user.userId != null)
                            params.putString("User_Id", LanvaBex.user.userId)
                        Analytics.logEventWithBundle("Feedback_submit", params)
                        pushFeedback(feedback)
                        emptyListener()
                    }
                })
                .setRatingRedirectListener(object : RatingDialog.RatingRedirectListener {
                    override fun onRatingRedirect(
                        ratingDialog: RatingDialog,
                        rating: Float,
                        submitted: Boolean
                    ) {
                        // Marks the threshold cleared before opening the store, so every later
                        // showRatingDialog call returns without building a dialog.
                        val editor = sharedPreferences.edit()
                        editor.putBoolean(THRESHOLD_CLEARED, true)
                        editor.apply()
                        AppUtils.openPlayStore(context)
                        Analytics.logEvent("Feedback_Rating_Redirect_Store")
                        ratingDialog.dismiss()
                        emptyListener()
                    }
                })
                .build()
                .apply {
                    setCancelable(cancelable)
                    window?.setGravity(position.gravity)
                }
                .show()

            // Runs as soon as show() returns, so in a first session the multiplier grows and the
            // next threshold rises, from 3 to 7 when it was 0.
            if (isFirstSession(context)) {
                incrementSessionMultiplier(context)
            }
        }
    }

    fun neverShowAgain(context: Context) {
        val editor =
            context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE)
                .edit()
        editor.putBoolean("show_never", false)
        editor.apply()
    }
}
