/*
 * Edits a TimePickerPreference value stored as minutes since midnight. The value is loaded into
 * the TimePicker when the dialog view binds and written back on a positive close.
 */
package app.core

import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.TimePicker
import app.lanvabex.com.R
import androidx.preference.PreferenceDialogFragmentCompat
import app.lanvabex.com.util.customPreference.TimePickerPreference

class TimePickerDialogFragment : PreferenceDialogFragmentCompat() {
  private var picker: TimePicker? = null

  companion object {
    fun newInstance(key: String) = TimePickerDialogFragment().apply {
      // The preference key goes in the "key" argument, where PreferenceDialogFragmentCompat looks
      // up its preference.
      arguments = Bundle(1).apply { putString("key", key) }
    }
  }

  override fun onBindDialogView(view: View) {
    super.onBindDialogView(view)
    picker = view.findViewById(R.id.time_picker)
    picker?.let {
      // Splits minutes into hour and minute, for example 605 → 10:05.
      val (h, m) = (preference as TimePickerPreference).time.let { it / 60 to it % 60 }
      it.setIs24HourView(DateFormat.is24HourFormat(context))
      it.hour = h
      it.minute = m
    }
  }

  override fun onDialogClosed(positiveResult: Boolean) {
    // If the view never bound a picker, nothing is saved.
    val picker = picker ?: return
    if (positiveResult) {
      val time = (picker.hour to picker.minute).let { it.first * 60 + it.second }
      (preference as? TimePickerPreference)?.run {
        // Stores the value, for example 10:05 → 605, only when the change listener accepts it.
        if (callChangeListener(time)) this.time = time
      }
    }
  }
}
