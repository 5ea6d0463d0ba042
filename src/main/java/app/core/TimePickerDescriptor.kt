/*
 * Maps every TimePicker view to the fixed TIME_PICKER semantics node, matching views by the
 * TimePicker class it reports.
 */
package app.core

import android.view.View
import android.widget.TimePicker
import app.core.Semantics.Frame.Scene.Layer.Element.Node

class TimePickerDescriptor : BaseDescriptor() {

    private val timePickerClass = TimePicker::class.java

    override fun getNode(view: View): Node? {
        return Node.TIME_PICKER
    }

    override fun getViewClass(): Class<*> = timePickerClass
}
