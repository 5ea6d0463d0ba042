package app.core

import java.util.LinkedList

class ScreenshotBuffer {
  private val frames = LinkedList<Semantics.Frame>()
  private val screenshots = LinkedList<Screenshot>()
  private var frameLimit = 200
  private var screenshotLimit = 0

  fun addScreenshot(screen: Screenshot) {
    // Drop the oldest screenshots so that one more fits within the limit.
    val screenshotsToRemove = maxOf(screenshots.size - maxOf(screenshotLimit - 1, 0), 0)
    repeat(screenshotsToRemove) {
      RecycleScreenshot(screenshots.removeFirst())
    }

    if (screenshotLimit > 0) {
      screenshots.add(screen)
    }
  }

  /**
   * addFrame and copyFrames share this instance lock, so a copy never sees a frame list halfway
   * through trimming.
   */
  @Synchronized
  fun addFrame(frame: Semantics.Frame, replace: Boolean = false) {
    // With an empty list, replace falls through and the frame is appended instead.
    if (replace && frames.isNotEmpty()) {
      // We are going to replace the frame we have instead of adding
      // a new one.
      frames[frames.lastIndex] = frame
    } else {
      // Drop the oldest frames so that one more fits within the limit.
      val framesToRemove = maxOf(frames.size - (frameLimit - 1), 0)
      repeat(framesToRemove) {
        frames.removeFirst()
      }

      if (frameLimit > 0) {
        frames.add(frame)
      }
    }
  }

  fun latestScreenshot(): Screenshot? =
    screenshots.lastOrNull()?.let {
      // A screenshot whose bitmap has already been recycled is reported as absent rather than
      // returned.
      if (it.bitmap.isRecycled) {
        null
      } else {
        it
      }
    }

  fun latestFrame(): Semantics.Frame? = frames.lastOrNull()

  @Synchronized
  fun copyFrames(): List<Semantics.Frame> = frames.toList()

  fun setBufferSize(size: Int) {
    screenshotLimit = size

    // Growing the limit gives a negative count, which removes nothing; shrinking recycles the
    // dropped bitmaps.
    val screenshotCountToRemove = screenshots.size - size

    repeat(screenshotCountToRemove) {
      screenshots.removeFirst().bitmap.recycle()
    }
  }

  private object RecycleScreenshot : (Screenshot) -> Unit {
    override fun invoke(screenshot: Screenshot) {
      screenshot.bitmap.recycle()
    }
  }
}
