/*
 * Reads the coordinates and id of the pointer that triggered the event, and detects a primary or
 * secondary pointer being lifted.
 */
package app.core

import android.view.MotionEvent

val MotionEvent.actionX get() = getX(actionIndex)
val MotionEvent.actionY get() = getY(actionIndex)

val MotionEvent.actionPointerId get() = getPointerId(actionIndex)

val MotionEvent.isActionUp
	get() = (action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP ||
		action == MotionEvent.ACTION_UP
