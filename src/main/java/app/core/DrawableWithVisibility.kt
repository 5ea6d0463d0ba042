/*
 * Pairs a drawable with a flag saying whether it should be shown.
 */
package app.core

import android.graphics.drawable.Drawable

data class DrawableWithVisibility(val drawable: Drawable,
                                  val visible : Boolean) {

}
