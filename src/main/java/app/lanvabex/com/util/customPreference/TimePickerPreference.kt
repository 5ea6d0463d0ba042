/*
 * Keeps a time of day as minutes since midnight in a dialog preference, saving it as an int and
 * showing it as the summary. Assigning time saves the value, formats it in 12- or 24-hour style to
 * match the device setting, and hands the text to setSummary. setSummary notifies listeners only
 * when the text changes. On attach, onGetDefaultValue reads the XML default (or 480), and
 * onSetInitialValue then loads the saved value into time, which builds the first summary.
 */
package app.lanvabex.com.util.customPreference

import app.lanvabex.com.R
import android.content.Context
import android.content.res.TypedArray
import android.text.format.DateFormat
import android.util.AttributeSet
import androidx.preference.DialogPreference

class TimePickerPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.dialogPreferenceStyle,
    defStyleRes: Int = 0
) : DialogPreference(context, attrs, defStyleAttr, defStyleRes) {

    private var summaryText: CharSequence? = null

    override fun setSummary(summary: CharSequence?) {
        // Skips notifyChanged when the text is unchanged, so setting the same summary twice
        // notifies once.
        if (summary == null && summaryText != null || summary != null && summary != summaryText) {
            summaryText = summary
            notifyChanged()
        }
    }

    override fun getSummary(): CharSequence? {
        return summaryText
    }

    override fun getDialogLayoutResource(): Int = R.layout.timePickerDialog

    companion object {

        /**
         * Shared by all instances; 480 minutes is 08:00.
         */
        var defaultTime = 480

    }

    // Time of day in minutes since midnight
    var time: Int = defaultTime
        set(value) {
            field = value
            persistInt(value)
            val str = StringBuilder()
            str.also {
                val is24HourFormat = DateFormat.is24HourFormat(context)
                var hours = value / 60
                val minutes = value % 60
                if (is24HourFormat) {
                    // The hour is not padded, so 545 gives "9:05".
                    str.append(hours).append(":").append(String.format("%02d", minutes))
                } else {
                    // Values below 720 are AM. Noon stays "12", and hour 0 prints as "12".
                    val am_pm = if (value < 12 * 60) {
                        if (hours == 0) hours = 12
                        " AM"
                    } else {
                        // Hours 13 to 23 become 1 to 11, so 780 gives "01:00 PM".
                        if (hours > 12) hours -= 12
                        " PM"
                    }
                    str.append(String.format("%02d:%02d", hours, minutes)).append(am_pm)
                }
            }
            setSummary(str.toString())
        }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Any = a.getInt(index, defaultTime)
    override fun onSetInitialValue(defaultValue: Any?) {
        super.onSetInitialValue(defaultValue)
        val value = defaultValue as Int? ?: TimePickerPreference.defaultTime
        // A saved value wins over the default, and assigning through the setter saves it again and
        // refreshes the summary.
        this.time = getPersistedInt(value)
    }
}
