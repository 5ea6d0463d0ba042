/*
 * Drives the journal's home screen end to end under Robolectric, building real activities and
 * clicking their views instead of calling view models directly. Each test signs in through
 * HomeSteps and seeds data through HomeSteps or JournalRepository. It then launches HomeActivity,
 * follows each activity it starts with HomeSteps.open, and polls for asynchronous results with
 * HomeSteps.waitUntil. The stored and dialog getters re-read the repository and the latest shown
 * dialog on every access, so each assertion sees the state after the step before it. The deliver
 * helper routes an intent through the package manager, so share and deep-link tests reach
 * whichever activity the manifest declares for them.
 */
package app.lanvabex.com.fragment.homeFrag.home

import android.app.Activity
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.core.HeaderItemAdapter
import app.core.HomeViewModel
import app.core.InviteFragment
import app.core.JournalRepository
import app.core.MediaTypes.MediaType
import app.core.MeditationMediaFragment
import app.lanvabex.com.HomeSteps
import app.lanvabex.com.R
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.data.model.Tag
import app.lanvabex.com.data.model.meditation.Meditation
import app.lanvabex.com.fragment.homeFrag.me.ui.MeFragment
import app.lanvabex.com.fragment.homeFrag.meditate.ui.MeditationHomeFrag
import app.lanvabex.com.fragment.moodjournal.ui.MoodActivity
import app.lanvabex.com.fragment.paymentFrag.ui.PaymentUiActivity
import app.lanvabex.com.fragment.utilityFrag.container.ContainerActivity
import app.lanvabex.com.util.Moods
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    /**
     * A getter, not a cached list: every read runs a fresh query over all entries, which is why
     * waitUntil predicates can poll it until a background save lands.
     */
    private val stored get() = JournalRepository.getAllEntries().find()

    /**
     * Casts whatever dialog Robolectric recorded last, so it must only be read while an
     * AlertDialog is the newest one shown; otherwise the cast fails.
     */
    private val dialog get() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Follows one entry through its whole life: written with a mood, tags and a photo, found by
     * search, edited with undo and redo, starred, printed and deleted. A seeded "Groceries" entry
     * must survive to the end.
     */
    @Test
    fun aUserWritesFindsEditsStarsUndoesAndDeletesAnEntry() {
        HomeSteps.signIn()
        HomeSteps.storeEntry("Groceries", creationTime = 1_000L)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.fab_add).performClick()
        var editor = HomeSteps.open(ContainerActivity::class.java)
        with(editor.get()) {
            findViewById<EditText>(R.id.title_edit_text).setText("Hike")
            findViewById<EditText>(R.id.body_edit_text).setText("Up the hill")
            findViewById<View>(R.id.moodButton).performClick()
            val good = getString(Moods.GOOD.getMoodBasedTitle())
            // Picks the row whose text equals the GOOD mood's localized title rather than a fixed
            // position, so the step holds if the mood list is reordered.
            dialog.listView.performItemClick(null, (0 until dialog.listView.count).first { dialog.listView.getItemAtPosition(it) == good }, 0)
            // Three tags, two differing only in case: the assertions below expect "Nature" and
            // "nature" to collapse into a single "nature", giving two tags, not three.
            for (tag in listOf("outdoors", "Nature", "nature")) {
                findViewById<EditText>(R.id.tag_input).setText(tag)
                findViewById<View>(R.id.add_tag_button).performClick()
            }
            findViewById<View>(R.id.attachmentButton).performClick()
            HomeSteps.waitUntil("the attachments open") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.add_image_button) != null }
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.add_image_button).performClick()
            val photo = File(cacheDir, "view.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
            // Answers the picker the editor launched by feeding its own start intent back with
            // RESULT_OK and a file URI, as if the user had chosen that photo.
            shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            HomeSteps.waitUntil("the photo is stored") { stored.any { it.mediaInfo.isNotEmpty() } }
        }
        // The entry's fields are read back only after the editor has been paused and stopped.
        editor.pause().stop()
        val hike = stored.single { it.title == "Hike" }
        assertEquals(listOf("Up the hill", Moods.GOOD, listOf("outdoors", "nature")), listOf(hike.body, hike.mood, hike.tags.map { it.name }))
        // Checks the Tag box itself, not just the entry, holds exactly two rows, so the case-only
        // duplicate was not stored separately.
        assertEquals(listOf("outdoors", "nature"), JournalRepository.store.boxFor(Tag::class.java).all.map { it.name })
        hike.mediaInfo.single().let { assertEquals(listOf(MediaType.IMAGE.value, true), listOf(it.contentType, it.fileName!!.endsWith("view.png"))) }

        val list = home.findViewById<RecyclerView>(R.id.recycler_view)
        val rows = { (list.adapter as HeaderItemAdapter).items }
        // Both titles must show before searching, so the later single-row result proves the filter
        // dropped "Groceries" rather than that the list had not loaded yet.
        HomeSteps.waitUntil("the list shows both entries") { rows().mapNotNull { it.model?.title }.toSet() == setOf("Hike", "Groceries") }
        val search = home.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("hill", true)
        HomeSteps.waitUntil("the search finds the hike only") { rows().mapNotNull { it.model?.title } == listOf("Hike") }
        // Finds the row by entry id instead of a fixed position, because header rows share the
        // adapter's item list and shift the positions.
        list.findViewHolderForAdapterPosition(rows().indexOfFirst { it.model?.id == hike.id })!!.itemView.performClick()

        editor = HomeSteps.open(ContainerActivity::class.java)
        with(editor.get()) {
            val body = findViewById<EditText>(R.id.body_edit_text)
            assertEquals("Up the hill", body.text.toString())
            body.append(" and down")
            // Undo reverts the whole appended " and down" in one step, and redo restores it, as
            // the asserts on each side show.
            findViewById<View>(R.id.undoButton).performClick()
            assertEquals("Up the hill", body.text.toString())
            findViewById<View>(R.id.redoButton).performClick()
            assertEquals("Up the hill and down", body.text.toString())
            shadowOf(this).clickMenuItem(R.id.action_star)
        }
        // Pausing lets the edit and the star be checked in the repository; resuming brings the
        // same editor back for the print and delete steps.
        editor.pause()
        JournalRepository.getEntry(hike.id)!!.let { assertEquals("Up the hill and down", it.body); assertTrue(it.isStarred) }
        editor.resume()
        // One entry prints without the bulk-printing purchase.
        shadowOf(editor.get()).clickMenuItem(R.id.action_print)
        HomeSteps.waitUntil("the print dialog shows") { ShadowDialog.getLatestDialog()?.findViewById<WebView>(R.id.web_view) != null }
        val print = ShadowDialog.getLatestDialog() as AlertDialog
        val page = print.findViewById<WebView>(R.id.web_view)!!
        // Robolectric's WebView does not load content by itself, so the test reports full progress
        // to the dialog's chrome client by hand before pressing print.
        shadowOf(page).webChromeClient.onProgressChanged(page, 100) // the page has loaded
        print.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        HomeSteps.waitUntil("the print dialog closes") { !print.isShowing }
        // Drains every started activity; none may be the payment screen.
        assertTrue(generateSequence { shadowOf(editor.get()).nextStartedActivity }.none { it.component?.className == PaymentUiActivity::class.java.name })
        shadowOf(editor.get()).clickMenuItem(R.id.action_delete)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        HomeSteps.waitUntil("the editor closes") { editor.get().isFinishing }
        // Only the seeded entry remains once the delete is confirmed and the editor finishes.
        assertEquals(listOf("Groceries"), stored.map { it.title })
    }

    /** Eleven photos picked at once: the entry keeps ten, and the one trimmed is not left stored with it. */
    @Test
    fun photosPickedBeyondTheCapAreNotKeptInTheEntry() {
        HomeSteps.signIn()
        Robolectric.buildActivity(HomeActivity::class.java).setup().get().findViewById<View>(R.id.fab_add).performClick()
        with(HomeSteps.open(ContainerActivity::class.java).get()) {
            findViewById<EditText>(R.id.title_edit_text).setText("Album")
            findViewById<View>(R.id.attachmentButton).performClick()
            HomeSteps.waitUntil("the attachments open") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.add_image_button) != null }
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.add_image_button).performClick()
            // Eleven files, p0 through p10, one more than the ten the entry may keep.
            val photos = (0..10).map { Uri.fromFile(File(cacheDir, "p$it.png").apply { writeBytes(byteArrayOf(1)) }) }
            // A multi-select result arrives as ClipData: the first URI creates the clip and the
            // remaining ten are added as items.
            val picked = ClipData.newRawUri("", photos[0]).apply { photos.drop(1).forEach { addItem(ClipData.Item(it)) } }
            shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().apply { clipData = picked })
            HomeSteps.waitUntil("the photos are stored") { stored.any { it.mediaInfo.isNotEmpty() } }
        }
        // Counts only media whose deleted flag is false, so eleven picked must leave exactly ten
        // live; a trimmed photo still present as a deleted record does not count.
        assertEquals(10, stored.single().mediaInfo.count { it.deleted == false })
    }

    /** The sync observers count pending items on worker threads; each count builds on the last. */
    @Test
    fun pendingCountsFromAWorkerThreadAddUp() {
        HomeSteps.signIn()
        val model = ViewModelProvider(Robolectric.buildActivity(HomeActivity::class.java).setup().get())[HomeViewModel::class.java]
        // Runs +2 then −1 off the main thread; 0 + 2 − 1 = 1 is expected once the updates reach
        // the LiveData.
        Thread { model.adjustPendingCount(true, 2); model.adjustPendingCount(false, 1) }.apply { start(); join() }
        // Runs the work posted to the main thread so pendingCount's value is current before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, model.pendingCount.value)
    }

    /**
     * Home's toolbar: its drawer button opens the drawer, whose starred and tag views and the search
     * field filter the list, each with exactly its entries, also after an entry is edited; home lists
     * all again.
     */
    @Test
    fun theDrawerButtonOpensTheStarredAndTagViewsAndHomeListsAllAgain() {
        HomeSteps.signIn()
        // A single Tag instance is shared by the last two entries, so both point at the same
        // "garden" tag.
        val garden = Tag(0L, 1L, "accent", "garden")
        // Creation times of 1,000 to 4,000 ms all fall on one day, which the single-header
        // assertion below depends on.
        val entries = listOf("Walk", "Swim", "Dig", "Plant").mapIndexed { i, title -> HomeSteps.storeEntry(title, creationTime = 1_000L * (i + 1)) }
        entries[1].tags.add(Tag(0L, 1L, "accent", "sea"))
        entries.drop(2).forEach { it.tags.add(garden) }
        // Tags added after storing reach the database only when the entries are put again.
        JournalRepository.store.boxFor(JournalEntry::class.java).put(entries)
        JournalRepository.setEntryStarred(entries[1], true)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // A lambda, because choosing a drawer item builds the journal tab anew and a captured
        // RecyclerView would go stale.
        val list = { home.findViewById<RecyclerView>(R.id.recycler_view) } // a drawer item shows the journal tab anew
        val shown = { (list().adapter as HeaderItemAdapter).items.mapNotNull { it.model?.title }.toSet() }
        val toolbar = home.findViewById<Toolbar>(R.id.toolbar)
        val search = { toolbar.menu.findItem(R.id.action_search) }
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        // A 1x1 canvas that the decor view is drawn onto on each poll; drawing frames advances the
        // drawer's slide so it can finish opening or closing.
        val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) // the drawer slides as frames are drawn
        fun pick(item: Int) {
            // Picks the navigation button as the toolbar's ImageButton whose drawable is the
            // navigation icon itself.
            toolbar.children.filterIsInstance<ImageButton>().single { it.drawable === toolbar.navigationIcon }.performClick()
            HomeSteps.waitUntil("the drawer opens") { home.window.decorView.draw(frame); drawer.isDrawerOpen(GravityCompat.START) }
            val navigation = home.findViewById<NavigationView>(R.id.navigation_view)
            // Finds the drawer row by its menu title's text and clicks that text view's parent,
            // the row.
            val texts = ArrayList<View>().also { navigation.findViewsWithText(it, navigation.menu.findItem(item).title, View.FIND_VIEWS_WITH_TEXT) }
            (texts.single().parent as View).performClick()
            // isDrawerVisible stays true while the drawer slides, so waiting for false waits until
            // it has fully closed.
            HomeSteps.waitUntil("the drawer closes") { home.window.decorView.draw(frame); !drawer.isDrawerVisible(GravityCompat.START) }
        }
        fun type(query: String) {
            search().expandActionView()
            (search().actionView as SearchView).setQuery(query, false)
        }
        assertTrue(toolbar.isShown)
        HomeSteps.waitUntil("all entries show") { shown() == setOf("Walk", "Swim", "Dig", "Plant") }
        // Exactly one header row, because all four creation times share a day.
        assertEquals(1, (list().adapter as HeaderItemAdapter).items.count { it.header != null }) // all on one day

        pick(R.id.nav_menu_starred)
        HomeSteps.waitUntil("the starred entry shows alone") { shown() == setOf("Swim") }
        pick(R.id.nav_menu_tags)
        type("garden")
        HomeSteps.waitUntil("the garden entries show") { shown() == setOf("Dig", "Plant") }
        // Collapsing the search before going home keeps the query from filtering the full list.
        search().collapseActionView()
        pick(R.id.nav_menu_home)
        HomeSteps.waitUntil("all entries show again") { shown() == setOf("Walk", "Swim", "Dig", "Plant") }

        pick(R.id.nav_menu_tags)
        type("garden")
        HomeSteps.waitUntil("the garden entries show again") { shown() == setOf("Dig", "Plant") }
        list().findViewHolderForAdapterPosition((list().adapter as HeaderItemAdapter).items.indexOfFirst { it.model?.title == "Dig" })!!.itemView.performClick()
        val editor = HomeSteps.open(ContainerActivity::class.java)
        editor.get().findViewById<EditText>(R.id.title_edit_text).setText("Dig deep")
        editor.pause().stop()
        // Waiting for the new title and then requiring the exact set shows the renamed entry stays
        // in the tag view and nothing else joins it.
        HomeSteps.waitUntil("the edited entry shows") { "Dig deep" in shown() }
        assertEquals(setOf("Dig deep", "Plant"), shown())
    }

    @Test
    fun sharedTextBecomesANewEntryThatAnEntryLinkOpens() {
        HomeSteps.signIn()
        val text = "A heron by the river"
        // The text goes both in EXTRA_TEXT and in a plain-text ClipData, as a share sheet sends
        // it.
        deliver(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            .apply { clipData = ClipData.newPlainText(null, text) })
        // The share target hands control to HomeActivity, which in turn opens the editor holding
        // the text.
        HomeSteps.open(HomeActivity::class.java)
        val editor = HomeSteps.open(ContainerActivity::class.java)
        assertEquals(text, editor.get().findViewById<EditText>(R.id.body_edit_text).text.toString())
        editor.pause().stop()
        val shared = stored.single()
        assertEquals(text, shared.body)

        // The entry link carries the shared entry's uId as its id parameter.
        deliver(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.notes-app.example/entry?id=${shared.uId}")))
        HomeSteps.open(HomeActivity::class.java)
        val opened = HomeSteps.open(ContainerActivity::class.java).get()
        assertEquals(text, opened.findViewById<EditText>(R.id.body_edit_text).text.toString())
    }

    @Test
    fun eachOtherDeepLinkOpensItsScreen() {
        HomeSteps.signIn()
        fun follow(path: String): HomeActivity {
            deliver(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.notes-app.example/$path")))
            return HomeSteps.open(HomeActivity::class.java).get()
        }
        // The fragment currently primary inside the nav host, i.e. the bottom tab on show.
        fun tab(home: HomeActivity) = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment
        // Waits for a started intent whose fragmentName extra is the fragment's full class name.
        fun shows(fragment: Class<*>) = HomeSteps.started("${fragment.simpleName} opens") { it.getStringExtra("fragmentName") == fragment.name }

        follow("referral")
        shows(InviteFragment::class.java)
        follow("moodTracker")
        HomeSteps.started("the mood tracker opens") { it.component?.className == MoodActivity::class.java.name }
        for (path in listOf("quoteOfDay", "throwback")) {
            val home = follow(path)
            HomeSteps.waitUntil("$path shows the me tab") { tab(home) is MeFragment }
        }
        val home = follow("meditation?id=sleep_breathing")
        HomeSteps.waitUntil("the meditate tab shows") { tab(home) is MeditationHomeFrag }
        // The player screen's arguments carry the Meditation under "objParceled", whose id must
        // match the id in the link.
        val player = shows(MeditationMediaFragment::class.java).getBundleExtra("fragmentArgs")!!
        assertEquals("sleep_breathing", (player.getSerializable("objParceled") as Meditation).id)
    }

    /** Hands the intent to the activity the manifest resolves it to, as Android delivers it. */
    private fun deliver(intent: Intent) {
        val app = RuntimeEnvironment.getApplication()
        // setPackage limits resolution to this app's own activities, and the resolved class name
        // is then set on the intent explicitly before the activity is built.
        val target = app.packageManager.resolveActivity(intent.setPackage(app.packageName), 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(target) as Class<Activity>, intent.setClassName(app, target)).setup()
    }
}
