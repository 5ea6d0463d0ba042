/*
 * Checks that the media tab shows photos from stored entries newest first, opens the tapped
 * photo's entry in the editor, and lets the full-screen viewer share that photo. Entries are
 * seeded with solid-colour photos, and centreColour identifies each photo by its middle pixel
 * wherever it appears. The path runs from the grid to the editor, through the thumbnail to
 * SliderActivity, and ends at the share intent.
 */
package app.lanvabex.com.fragment.homeFrag.mediaList.ui

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.lanvabex.com.HomeSteps
import app.lanvabex.com.R
import app.lanvabex.com.fragment.entryFrag.ui.SliderActivity
import app.lanvabex.com.fragment.homeFrag.home.HomeActivity
import app.lanvabex.com.fragment.utilityFrag.container.ContainerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaListFragmentTest {

    /**
     * Opaque ARGB ints that the seeded photos are filled with, so each photo can be recognised by
     * colour.
     */
    private val green = 0xFF00AA55.toInt()
    private val purple = 0xFFAA0055.toInt()

    /**
     * Samples the middle pixel, e.g. (50, 50) on a 100x100 bitmap; null while the drawable is not
     * a BitmapDrawable, such as before the image has loaded.
     */
    private fun ImageView.centreColour(): Int? =
        (drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) }

    @Test
    fun theMediaTabShowsThePhotosATapOpensTheirEntryAndTheViewerSharesOne() {
        HomeSteps.signIn()
        // Lake is created later (2,000,000 ms against 1,000,000), so it should lead the grid.
        HomeSteps.storeEntry("Lake", creationTime = 2_000_000L, photoColor = green)
        HomeSteps.storeEntry("Hills", creationTime = 1_000_000L, photoColor = purple)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

        val grid = HomeSteps.showTab(home, R.id.nav_media).findViewById<RecyclerView>(R.id.recycler_view)
        val cells = { (0 until grid.childCount).mapNotNull { grid.getChildAt(it).findViewById<ImageView>(R.id.media_image) } }
        // Green before purple means Lake before Hills: newest first.
        HomeSteps.waitUntil("the grid shows both photos, newest first") { cells().map { it.centreColour() } == listOf(green, purple) }
        (cells()[0].parent as View).performClick()

        val editor = HomeSteps.open(ContainerActivity::class.java).get()
        assertEquals("Lake", editor.findViewById<EditText>(R.id.title_edit_text).text.toString())
        val thumbnails = editor.findViewById<RecyclerView>(R.id.media_list)
        // The editor's media list has one thumbnail, Lake's single photo.
        HomeSteps.waitUntil("the editor shows the photo") { thumbnails.childCount == 1 }
        thumbnails.getChildAt(0).findViewById<View>(R.id.thumbnail_view).performClick()

        val viewer = HomeSteps.open(SliderActivity::class.java).get()
        HomeSteps.waitUntil("the viewer shows the photo") { viewer.findViewById<ImageView>(R.id.photo_view)?.centreColour() == green }
        viewer.findViewById<View>(R.id.btn_share).performClick()
        val share = HomeSteps.started("a share is offered") { it.action == Intent.ACTION_CHOOSER }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val image = viewer.contentResolver.openInputStream(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!)!!.use { BitmapFactory.decodeStream(it) }
        // The shared file's centre pixel is green, so the viewer shared Lake's photo and not the
        // other one.
        assertEquals(green, image.getPixel(image.width / 2, image.height / 2))
    }
}
