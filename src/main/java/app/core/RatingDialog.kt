/*
 * Builds the dialog entirely in code from a Builder and then acts on the user's choice. show()
 * first asks sessionMatches, which counts calls in the RatingDialog preferences and lets the
 * dialog appear only when the count reaches the threshold. Once shown, the positive button runs
 * onRate, which hands the rating to the redirect listener, opens the store URL, or turns the
 * dialog into a feedback form whose submit goes to the feedback listener. The neutral button sets
 * the never flag that sessionMatches checks first; the negative button only closes.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat

/**
 * The rating prompt. It asks for a star rating; a rating of at least the default rating goes to
 * the redirect listener (the store), a lower one opens a feedback form for the feedback listener.
 * show() displays it only every threshold-th session: the sessions are counted in the preferences
 * "RatingDialog" ("session_count", back to 1 when it shows), and "Never" sets "show_never".
 */
class RatingDialog private constructor(private val builder: Builder) : AppCompatDialog(builder.context) {

    interface FeedbackListener {
        fun onFeedbackSubmit(feedback: String)
    }

    /**
     * Receives this dialog so it can close it, because onRate does not dismiss on this path. This
     * class always passes submitted as true.
     */
    interface RatingRedirectListener {
        fun onRatingRedirect(ratingDialog: RatingDialog, rating: Float, submitted: Boolean)
    }

    /**
     * Every setter returns the builder for chaining. Texts default to empty and colors to 0, which
     * the dialog reads as unset.
     */
    class Builder(val context: Context) {
        internal var icon: Drawable? = null
        /**
         * With the default of 1, every call to show() displays the dialog.
         */
        internal var threshold = 1
        /**
         * Also sets the stars preset in the bar and the cutoff in onRate. With the default of 0
         * every rating passes the cutoff, so the feedback form is never reached.
         */
        internal var defaultRating = 0f
        internal var title = ""
        /**
         * Color fields hold color resource ids, resolved through ContextCompat.getColor, not color
         * values.
         */
        internal var titleColor = 0
        internal var submitText = ""
        internal var submitTextColor = 0
        internal var cancelTextColor = 0
        internal var neutralText = ""
        internal var noteText = ""
        internal var negativeText = ""
        internal var positiveText = ""
        internal var backgroundColor = 0
        internal var playStoreUrl = ""
        internal var feedbackListener: FeedbackListener? = null
        internal var ratingRedirectListener: RatingRedirectListener? = null

        fun setIcon(icon: Drawable?) = apply { this.icon = icon }

        /**
         * Sessions between two prompts.
         */
        fun setThreshold(threshold: Int) = apply { this.threshold = threshold }

        fun setDefaultRating(rating: Float) = apply { this.defaultRating = rating }
        fun setTitle(title: String) = apply { this.title = title }
        fun setTitleColor(colorRes: Int) = apply { this.titleColor = colorRes }
        fun setSubmitText(text: String) = apply { this.submitText = text }
        fun setSubmitTextColor(colorRes: Int) = apply { this.submitTextColor = colorRes }
        fun setCancelTextColor(colorRes: Int) = apply { this.cancelTextColor = colorRes }
        fun setNeutralText(text: String) = apply { this.neutralText = text }
        fun setNoteText(text: String) = apply { this.noteText = text }
        fun setNegativeText(text: String) = apply { this.negativeText = text }
        fun setPositiveText(text: String) = apply { this.positiveText = text }
        fun setBackgroundColor(colorRes: Int) = apply { this.backgroundColor = colorRes }
        fun setPlayStoreUrl(url: String) = apply { this.playStoreUrl = url }
        fun setFeedbackListener(listener: FeedbackListener) = apply { this.feedbackListener = listener }
        fun setRatingRedirectListener(listener: RatingRedirectListener) =
            apply { this.ratingRedirectListener = listener }

        fun build(): RatingDialog = RatingDialog(this)
    }

    private lateinit var ratingBar: RatingBar
    private lateinit var feedbackText: EditText
    private lateinit var positiveButton: Button
    private lateinit var negativeButton: Button
    private lateinit var neutralButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(buildContent())
    }

    /**
     * Converts dp to pixels and truncates: 24 dp at density 2.625 is 63.0 px, and 16 dp at density
     * 1.33 is 21.28, which becomes 21.
     */
    private fun dp(value: Int): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics
    ).toInt()

    private fun color(colorRes: Int, fallback: Int): Int =
        if (colorRes != 0) ContextCompat.getColor(context, colorRes) else fallback

    private fun buildContent(): View {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(24), dp(24), dp(24), dp(16))
            if (builder.backgroundColor != 0) setBackgroundColor(color(builder.backgroundColor, 0))
        }
        builder.icon?.let { drawable ->
            root.addView(ImageView(context).apply { setImageDrawable(drawable) },
                LinearLayout.LayoutParams(dp(48), dp(48)))
        }
        root.addView(TextView(context).apply {
            text = builder.title
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            // currentTextColor is read inside apply before the change, so it is the TextView's own
            // default and is used when no title color is set.
            setTextColor(color(builder.titleColor, currentTextColor))
            setPadding(0, dp(16), 0, dp(8))
        })
        ratingBar = RatingBar(context).apply {
            numStars = 5
            stepSize = 1f
            rating = builder.defaultRating
        }
        root.addView(ratingBar, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        feedbackText = EditText(context).apply {
            hint = builder.noteText
            minLines = 3
            visibility = View.GONE
        }
        root.addView(feedbackText, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, dp(16), 0, 0)
        }
        neutralButton = textButton(builder.neutralText, 0) { onNever() }
        negativeButton = textButton(builder.negativeText, builder.cancelTextColor) { dismiss() }
        positiveButton = textButton(builder.positiveText, builder.submitTextColor) { onRate() }
        buttons.addView(neutralButton)
        // A zero-width spacer with weight 1 takes the spare width, pushing the negative and
        // positive buttons to the end and leaving neutral at the start.
        buttons.addView(View(context), LinearLayout.LayoutParams(0, 0, 1f))
        buttons.addView(negativeButton)
        buttons.addView(positiveButton)
        root.addView(buttons, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        return root
    }

    private fun textButton(label: String, colorRes: Int, onClick: () -> Unit): Button =
        Button(context, null, android.R.attr.borderlessButtonStyle).apply {
            text = label
            setTextColor(color(colorRes, currentTextColor))
            setOnClickListener { onClick() }
        }

    /**
     * A high enough rating goes to the store; a lower one turns the dialog into the feedback form.
     */
    private fun onRate() {
        val rating = ratingBar.rating
        // Example with defaultRating 4: three stars opens the feedback form, four or five go to
        // the redirect path.
        if (rating >= builder.defaultRating) {
            val listener = builder.ratingRedirectListener
            if (listener != null) {
                listener.onRatingRedirect(this, rating, true)
            } else {
                openPlayStoreUrl()
                dismiss()
            }
        } else {
            showFeedbackForm()
        }
    }

    private fun openPlayStoreUrl() {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(builder.playStoreUrl))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The intent only starts when some app can handle the URL; with no handler nothing
        // happens, rather than an ActivityNotFoundException.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    /**
     * Reuses the same dialog: the rating bar and the never button disappear, the negative button
     * keeps its dismiss handler with new text, and the positive button's handler is replaced, so
     * onRate cannot run again.
     */
    private fun showFeedbackForm() {
        ratingBar.visibility = View.GONE
        neutralButton.visibility = View.GONE
        feedbackText.visibility = View.VISIBLE
        negativeButton.text = context.getString(android.R.string.cancel)
        positiveButton.text = builder.submitText
        positiveButton.setOnClickListener {
            // The text is trimmed first, so a form with only spaces counts as empty and the dialog
            // stays open.
            val feedback = feedbackText.text.toString().trim()
            // An empty form is not sent.
            if (feedback.isNotEmpty()) {
                builder.feedbackListener?.onFeedbackSubmit(feedback)
                dismiss()
            }
        }
    }

    private fun onNever() {
        // apply updates the in-memory preferences at once, so a later sessionMatches sees the flag
        // even before it reaches disk.
        preferences().edit().putBoolean(SHOW_NEVER, true).apply()
        dismiss()
    }

    private fun preferences() = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Shows the dialog when this session is the threshold-th since the last prompt.
     */
    override fun show() {
        if (sessionMatches()) {
            super.show()
        }
    }

    /**
     * Example with threshold 3: the stored count goes from 1 to 2 on the first call and from 2 to
     * 3 on the second, both returning false; the third call finds 3, resets it to 1 and returns
     * true, so the dialog appears on every third call.
     */
    private fun sessionMatches(): Boolean {
        val prefs = preferences()
        // Checked before counting, so after Never the stored count no longer changes.
        if (prefs.getBoolean(SHOW_NEVER, false)) return false
        val count = prefs.getInt(SESSION_COUNT, 1)
        // A threshold of 1 or less is always met, so the dialog shows on every call.
        return if (count >= builder.threshold) {
            prefs.edit().putInt(SESSION_COUNT, 1).apply()
            true
        } else {
            prefs.edit().putInt(SESSION_COUNT, count + 1).apply()
            false
        }
    }

    private companion object {
        const val PREFERENCES_NAME = "RatingDialog"
        const val SESSION_COUNT = "session_count"
        const val SHOW_NEVER = "show_never"
    }
}
