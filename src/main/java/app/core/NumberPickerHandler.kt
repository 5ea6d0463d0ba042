/*
 * Tells the view handling layer that NumberPicker views are handled here and are always drawn in
 * canvas mode.
 */
package app.core

import android.view.View
import android.widget.NumberPicker

class NumberPickerHandler : ViewHandler<NumberPicker>() {

  override fun getViewClass(): Class<NumberPicker> {
    return NumberPicker::class.java
  }

  /**
   * The view argument is ignored, so every picker gets CANVAS.
   */
  override fun getRenderMode(view: View): ViewTargets.Targets {
    return ViewTargets.Targets.CANVAS
  }

}
