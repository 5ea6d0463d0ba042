package app.lanvabex.com.util

import androidx.annotation.Keep
import app.lanvabex.com.R.color as Colors
import app.lanvabex.com.R.drawable as Drawables
import app.lanvabex.com.R.string as StringIds

@Keep
enum class Moods(val moodType: Int) {
  NONE(0),
  HAPPY(1),
  GOOD(2),
  NEUTRAL(3),
  BAD(4),
  ANGRY(5);

  companion object {
    // Falls back to HAPPY when no mood has the given type
    fun fromMoodType(type: Int): Moods {
      for (mood in values()) {
        if (mood.moodType == type) {
          return mood;
        }
      }
      return HAPPY
    }
  }


  /**
   * NONE falls through to the HAPPY message.
   */
  fun getMoodMessage(): Int {
    return when (this) {
      HAPPY -> StringIds.moodHappyMessage
      GOOD -> StringIds.moodGoodMessage
      NEUTRAL -> StringIds.moodNeutralMessage
      BAD -> StringIds.moodBadMessage
      ANGRY -> StringIds.moodAngryMessage
      else -> StringIds.moodHappyMessage
    }
  }

  /**
   * NONE falls through to the HAPPY title.
   */
  fun getMoodBasedTitle(): Int {
    return when (this) {
      HAPPY -> StringIds.moodHappyTitle
      GOOD -> StringIds.moodGoodTitle
      NEUTRAL -> StringIds.moodNeutralTitle
      BAD -> StringIds.moodBadTitle
      ANGRY -> StringIds.moodAngryTitle
      else -> StringIds.moodHappyTitle
    }
  }

  /**
   * Unlike the message and title, NONE gets its own icon here.
   */
  fun getMoodIcon(): Int {
    return when (this) {
      HAPPY -> Drawables.moodHappyIcon
      GOOD -> Drawables.moodGoodIcon
      NEUTRAL -> Drawables.moodNeutralIcon
      BAD -> Drawables.moodBadIcon
      ANGRY -> Drawables.moodAngryIcon
      else -> Drawables.moodNoneIcon
    }
  }

  fun getDisplayIcon(): Int {
    return when (this) {
      HAPPY -> Drawables.moodHappyDisplay
      GOOD -> Drawables.moodGoodDisplay
      NEUTRAL -> Drawables.moodNeutralDisplay
      BAD -> Drawables.moodBadDisplay
      ANGRY -> Drawables.moodAngryDisplay
      else -> Drawables.moodNoneIcon
    }
  }

  /**
   * There is no else branch, so a new constant will not compile until it is mapped here.
   */
  fun getColor(): Int {
    return when (this) {
      HAPPY -> Colors.moodHappy
      GOOD -> Colors.moodGood
      NEUTRAL -> Colors.moodNeutral
      BAD -> Colors.moodBad
      ANGRY -> Colors.moodAngry
      NONE -> Colors.moodNone
    }
  }

  fun getMoodCustomSchemePathForPrinting(): String {
    return when (this) {
      HAPPY -> "local:///mood/1"
      GOOD -> "local:///mood/2"
      NEUTRAL -> "local:///mood/3"
      BAD -> "local:///mood/4"
      ANGRY -> "local:///mood/5"
      NONE -> "local:///mood/0"
    }
  }
}
