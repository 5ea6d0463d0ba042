package app.lanvabex.com.util

import app.lanvabex.com.R
import androidx.annotation.Keep

@Keep
enum class MotionActivity(val type: Int) {
  NONE(0),
  ON_BICYCLE(1),
  STILL(3),
  IN_VEHICLE(4),
  WALKING(7),
  RUNNING(8),
  EATING(9),
  FLYING(10);


  /**
   * NONE falls through to the still text, but in getIcon it falls through to the walking icon.
   */
  fun getText(): Int {
    return when (this) {
      ON_BICYCLE -> R.string.activityBicycle
      STILL -> R.string.activityStill
      IN_VEHICLE -> R.string.activityVehicle
      RUNNING -> R.string.activityRunning
      EATING -> R.string.activityEating
      FLYING -> R.string.activityFlying
      WALKING -> R.string.activityWalking
      else -> R.string.activityStill
    }
  }

  fun getIcon(): Int {
    return when (this) {
      ON_BICYCLE -> R.drawable.activityBicycle
      STILL -> R.drawable.activityStill
      IN_VEHICLE -> R.drawable.activityVehicle
      RUNNING -> R.drawable.activityRunning
      EATING -> R.drawable.activityEating
      FLYING -> R.drawable.activityFlying
      WALKING -> R.drawable.activityWalking
      else -> R.drawable.activityWalking
    }
  }

  fun getMoodCustomSchemePathForPrinting(): String {
    return when (this) {
      ON_BICYCLE -> "local:///activity/1"
      STILL -> "local:///activity/3"
      IN_VEHICLE -> "local:///activity/4"
      RUNNING -> "local:///activity/8"
      EATING -> "local:///activity/9"
      FLYING -> "local:///activity/10"
      WALKING -> "local:///activity/7"
      NONE -> "local:///activity/0"
    }
  }


  companion object {
    // Falls back to NONE when no activity has the given type
    fun fromType(type: Int): MotionActivity {
      // For example, fromType(2) finds no match and returns NONE.
      for (mood in values()) {
        if (mood.type == type) {
          return mood;
        }
      }
      return NONE
    }
  }
}
