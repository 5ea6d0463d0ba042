/*
 * Checks the resources behind Moods and MotionActivity, and drawableToBitmap, under a plain
 * Application so that the app's own application class is not created.
 */
package app.lanvabex.com.util

import android.app.Application
import androidx.core.content.ContextCompat
import app.core.drawableToBitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MoodDisplayTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun eachMoodAndActivityShowsItsOwnTextIconAndColour() {
        val moods = Moods.values().filter { it != Moods.NONE }
        // A set as large as the list means no two moods other than NONE share a title.
        assertEquals(moods.size, moods.map { context.getString(it.getMoodBasedTitle()) }.toSet().size)
        // The added one counts NONE, so every mood, NONE included, needs a colour of its own.
        assertEquals(moods.size + 1, Moods.values().map { ContextCompat.getColor(context, it.getColor()) }.toSet().size)
        Moods.values().forEach { assertNotNull(ContextCompat.getDrawable(context, it.getMoodIcon())) }
        // NONE borrows HAPPY's message but must keep an icon of its own.
        assertEquals(context.getString(Moods.HAPPY.getMoodMessage()), context.getString(Moods.NONE.getMoodMessage()))
        assertNotEquals(Moods.HAPPY.getMoodIcon(), Moods.NONE.getMoodIcon())
        assertEquals("local:///mood/4", Moods.BAD.getMoodCustomSchemePathForPrinting())

        assertEquals("Running", context.getString(MotionActivity.RUNNING.getText()))
        assertEquals(context.getString(MotionActivity.STILL.getText()), context.getString(MotionActivity.NONE.getText()))
        MotionActivity.values().forEach { assertNotNull(ContextCompat.getDrawable(context, it.getIcon())) }
        assertEquals("local:///activity/7", MotionActivity.WALKING.getMoodCustomSchemePathForPrinting())
    }

    @Test
    fun aPrintIconWithoutIntrinsicSizeStillGivesABitmap() {
        // android.R.color.black gives a ColorDrawable, whose intrinsic width and height are -1, so
        // the bitmap size cannot come from the drawable.
        assertNotNull(drawableToBitmap(android.R.color.black, context))
    }
}
