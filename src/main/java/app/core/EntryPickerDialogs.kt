/*
 * Two single-choice dialogs, one for the entry's mood and one for the user's activity, built and
 * shown from the constructor, so creating an instance is all a caller does. Each lists its enum's
 * values minus NONE and pre-checks the current value. A tap passes the chosen value's Int type to
 * onSelected and closes the dialog.
 */
package app.core

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.lanvabex.com.R
import app.lanvabex.com.util.Moods
import app.lanvabex.com.util.MotionActivity

/**
 * Asks for the entry's mood; shows at once. onSelected gets the chosen mood's type.
 */
class MoodPickerDialog(context: Context, current: Moods, onSelected: (Int) -> Unit) {
    init {
        // The tapped index `which` is looked up in this filtered list, so labels and lookup must
        // use the same list. When current is NONE, indexOf gives -1 and no row starts checked.
        val moods = Moods.values().filter { it != Moods.NONE }
        AlertDialog.Builder(context)
            .setTitle(R.string.entry_mood)
            .setSingleChoiceItems(
                moods.map { context.getString(it.getMoodBasedTitle()) }.toTypedArray(),
                moods.indexOf(current)
            ) { dialog, which ->
                onSelected(moods[which].moodType)
                dialog.dismiss()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}

/**
 * Asks what the user was doing; shows at once. onSelected gets the chosen activity's type.
 */
class MotionActivityPickerDialog(context: Context, current: MotionActivity, onSelected: (Int) -> Unit) {
    init {
        val activities = MotionActivity.values().filter { it != MotionActivity.NONE }
        AlertDialog.Builder(context)
            .setTitle(R.string.entry_motion)
            .setSingleChoiceItems(
                activities.map { context.getString(it.getText()) }.toTypedArray(),
                activities.indexOf(current)
            ) { dialog, which ->
                onSelected(activities[which].type)
                // Cancel closes the dialog without calling onSelected.
                dialog.dismiss()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
