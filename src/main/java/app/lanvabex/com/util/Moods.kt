package app.lanvabex.com.util

import app.lanvabex.com.R
import androidx.annotation.Keep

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
      // Linear scan over the six constants; for example, type 0 returns NONE, while type 9 matches
      // nothing and returns HAPPY.
      for (mood in values()) {
        if (mood.moodType == type) {
          return mood;
        }
      }
      return HAPPY
    }
  }


  fun getMoodMessage(): Int {
    // The else branch covers only NONE, so NONE shows the happy message, and likewise the happy
    // title below.
    return when (this) {
      HAPPY -> R.string.moodHappyMessage
      GOOD -> R.string.moodGoodMessage
      NEUTRAL -> R.string.moodNeutralMessage
      BAD -> R.string.moodBadMessage
      ANGRY -> R.string.moodAngryMessage
      else -> R.string.moodHappyMessage
    }
  }

  fun getMoodBasedTitle(): Int {
    return when (this) {
      HAPPY -> R.string.moodHappyTitle
      GOOD -> R.string.moodGoodTitle
      NEUTRAL -> R.string.moodNeutralTitle
      BAD -> R.string.moodBadTitle
      ANGRY -> R.string.moodAngryTitle
      else -> R.string.moodHappyTitle
    }
  }

  /**
   * Unlike message and title, NONE falls through to the dedicated none icon here and in
   * getDisplayIcon.
   */
  fun getMoodIcon(): Int {
    return when (this) {
      HAPPY -> R.drawable.moodHappyIcon
      GOOD -> R.drawable.moodGoodIcon
      NEUTRAL -> R.drawable.moodNeutralIcon
      BAD -> R.drawable.moodBadIcon
      ANGRY -> R.drawable.moodAngryIcon
      else -> R.drawable.moodNoneIcon
    }
  }

  fun getDisplayIcon(): Int {
    return when (this) {
      HAPPY -> R.drawable.moodHappyDisplay
      GOOD -> R.drawable.moodGoodDisplay
      NEUTRAL -> R.drawable.moodNeutralDisplay
      BAD -> R.drawable.moodBadDisplay
      ANGRY -> R.drawable.moodAngryDisplay
      else -> R.drawable.moodNoneIcon
    }
  }

  fun getColor(): Int {
    // There is no else branch, so this when must name all six constants, and a newly added
    // constant will not compile until it is mapped here.
    return when (this) {
      HAPPY -> R.color.moodHappy
      GOOD -> R.color.moodGood
      NEUTRAL -> R.color.moodNeutral
      BAD -> R.color.moodBad
      ANGRY -> R.color.moodAngry
      NONE -> R.color.moodNone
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
