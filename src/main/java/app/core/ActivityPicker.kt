/*
 * Adds one RadioButton per ActivityModelProvider activity to the view's flexbox_layout, tags each
 * button with its model, and passes every check change to onActivitiesChange with that model and
 * the new state. The constructor fills the layout once. A null view adds nothing, and each further
 * populateActivities call appends another full set of buttons.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import app.lanvabex.com.data.model.mood.ActivityModel
import app.lanvabex.com.R
import com.google.android.flexbox.FlexboxLayout

/**
 * Renders a pickable list of activities in a FlexboxLayout.
 */
class ActivityPicker(trackerView: View, val onActivitiesChange: (ActivityModel, Boolean) -> Unit) {

    init {
        populateActivities(trackerView)
    }

    fun populateActivities(v: View?) {
        v?: return
        val flexbox: FlexboxLayout = v.findViewById<FlexboxLayout>(R.id.flexbox_layout)!!

        for (p in ActivityModelProvider.getActivities()) {
            val ra = LayoutInflater.from(v.context)
                .inflate(R.layout.checkable_layout, flexbox, false) as RadioButton
            ra.text = p.title
            flexbox.addView(ra)
            ra.tag = p

            ra.setOnCheckedChangeListener { compoundButton, isChecked ->
                onActivitiesChange(compoundButton.tag as ActivityModel, isChecked)
            }
        }
    }
}
