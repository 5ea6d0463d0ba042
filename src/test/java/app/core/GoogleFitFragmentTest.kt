/*
 * Drives GoogleFitFragment inside ContainerActivity against records put into FitnessStore, and
 * checks the status line, the step chart, the session list and the connect card. connectFit grants
 * access: it saves a sign-in account that holds the step, distance and heart-rate scopes through
 * zbn.zbc(app).zbe, and sets the app's Fit flag. Tests that skip it see the connect prompt.
 * openFitScreen waits for an expected status text, and the cards are then read from the
 * RecyclerView by adapter position. The @After hook clears the saved sign-in and FitnessStore, so
 * no test sees another's data or access.
 */
package app.core

import android.accounts.Account
import android.app.Activity
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.lanvabex.com.HomeSteps
import app.lanvabex.com.R
import app.lanvabex.com.fragment.utilityFrag.container.ContainerActivity
import com.github.mikephil.charting.charts.LineChart
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.auth.api.signin.internal.zbn
import com.google.android.gms.common.api.Scope
import com.google.android.gms.fitness.FitnessStore
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.data.Session
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GoogleFitFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * 3 600 000 ms, used to place records relative to now and to midnight.
     */
    private val hour = TimeUnit.HOURS.toMillis(1)

    /**
     * Google Sign-In keeps the signed-in account in a store of its own (zbn in play-services-auth
     * 20.7.0), one per process, so it outlives a test's application: sign out after each test.
     */
    @After
    fun signOutAndClearFitHistory() {
        zbn.zbc(app).zbd()
        FitnessStore.clear()
    }

    /** Opens the Fit screen as the me tab's prompt does and waits for the reads to be shown. */
    private fun openFitScreen(status: String): FragmentActivity {
        // Starts the screen from the application context. HomeSteps.open then picks up the intent
        // this started and builds the activity from it.
        ContainerActivity.start(app, GoogleFitFragment::class.java.name)
        val screen = HomeSteps.open(ContainerActivity::class.java).get()
        val statusText = screen.findViewById<TextView>(R.id.status_text)
        // The status text changes only once the reads have finished, so after this wait the list
        // holds the data that was read.
        HomeSteps.waitUntil("the Fit status is $status") { statusText.text == status }
        return screen
    }

    private fun insert(type: DataType, start: Long, end: Long, field: Field, value: Int) {
        // The point and its data set share this one raw source, which is tagged with the Fit app's
        // package name.
        val source = DataSource.Builder().setDataType(type).setType(DataSource.TYPE_RAW)
            .setAppPackageName("com.google.android.apps.fitness").build()
        // One point per call, covering [start, end] in ms, with a single field value.
        val point = DataPoint.builder(source).setTimeInterval(start, end, TimeUnit.MILLISECONDS).setField(field, value).build()
        FitnessStore.insert(DataSet.builder(source).add(point).build())
    }

    /** Google Fit granted as Google's sign-in screen saves a granted sign-in, and switched on in the app. */
    private fun connectFit() {
        val scopes = listOf(DataType.TYPE_STEP_COUNT_DELTA, DataType.TYPE_DISTANCE_DELTA, DataType.TYPE_HEART_RATE_BPM)
            .map { Scope(it.getScope(false)) }
        // fromAccountAndScopes takes the first scope on its own and the rest as varargs, hence
        // scopes[0] and the spread of drop(1).
        val account = GoogleSignInAccount.fromAccountAndScopes(Account("walker@example.com", "com.google"), scopes[0], *scopes.drop(1).toTypedArray())
        zbn.zbc(app).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account)
        // Both the saved account and this pref are set, so the screen counts as connected.
        AppPrefs.setGoogleFitConnected(true)
    }

    @Test
    fun withFitAccessTheScreenShowsTodaysStepsAndTheSessions() {
        val now = Calendar.getInstance().timeInMillis
        // The start of the last hour, but never before midnight, so the minute of steps lands on
        // today. At 15:00 it gives 14:00; at 00:20 it gives 00:00.
        val today = maxOf(DateFormatter.startOfDay(now), now - hour)
        insert(DataType.TYPE_STEP_COUNT_DELTA, today, today + 60_000, Field.FIELD_STEPS, 4321)
        // Noon of the day before, since midnight minus 12 hours is the previous day's 12:00.
        val walk = DateFormatter.startOfDay(now) - 12 * hour
        insert(DataType.TYPE_ACTIVITY_SEGMENT, walk, walk + hour / 2, Field.FIELD_ACTIVITY, 7)
        insert(DataType.TYPE_STEP_COUNT_DELTA, walk, walk + hour / 2, Field.FIELD_STEPS, 2500)
        // The session spans the same half hour as the walk's activity and steps.
        FitnessStore.insert(Session.Builder().setName("Park walk").setActivity("walking")
            .setStartTime(walk, TimeUnit.MILLISECONDS).setEndTime(walk + hour / 2, TimeUnit.MILLISECONDS).build())
        connectFit()

        // googleFitSynced is the status shown when the reads succeed and sessions exist.
        val screen = openFitScreen(app.getString(R.string.googleFitSynced))
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        val steps = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<LineChart>(R.id.calorie_chart)
        val week = steps.data.dataSets.single().values
        // The chart's last two values are yesterday's 2500 and today's 4321, oldest first.
        assertEquals(listOf(2500f, 4321f), week.takeLast(2).map { it.y })
        // Position 3 holds the session row. It is scrolled into view and the looper idled, so its
        // view holder exists.
        list.scrollToPosition(3)
        shadowOf(Looper.getMainLooper()).idle()
        val session = list.findViewHolderForAdapterPosition(3)!!.itemView
        assertEquals("Park walk", session.findViewById<TextView>(R.id.session_name_text).text.toString())
    }

    /** Steps for two days but no activity sessions: the empty state, not a read error. */
    @Test
    fun withFitAccessAndNoSessionsTheScreenShowsTheEmptyState() {
        val now = Calendar.getInstance().timeInMillis
        val today = maxOf(DateFormatter.startOfDay(now), now - hour)
        insert(DataType.TYPE_STEP_COUNT_DELTA, today, today + 60_000, Field.FIELD_STEPS, 4321)
        // The same minute one day earlier, giving yesterday 1200 steps.
        insert(DataType.TYPE_STEP_COUNT_DELTA, today - 24 * hour, today - 24 * hour + 60_000, Field.FIELD_STEPS, 1200)
        connectFit()

        // With steps but no sessions, the status joins the error line and the no-sessions line
        // with a newline.
        val screen = openFitScreen(app.getString(R.string.googleFitError) + "\n" + app.getString(R.string.googleFitNoSessions))
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        val steps = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<LineChart>(R.id.calorie_chart)
        assertEquals(listOf(1200f, 4321f), steps.data.dataSets.single().values.takeLast(2).map { it.y })
    }

    @Test
    fun withFitAccessAndNoDataTheStepCardAsksForNothing() {
        connectFit()

        val screen = openFitScreen(app.getString(R.string.googleFitError) + "\n" + app.getString(R.string.googleFitNoSessions))
        val stepCard = screen.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(0)!!.itemView
        // GONE means the card asks for no action.
        assertEquals(View.GONE, stepCard.findViewById<View>(R.id.layout_google_fit_card).visibility)
    }

    @Test
    fun withoutFitAccessTheScreenShowsTheConnectCard() {
        // Without a saved account and the pref, the status shows the connect prompt.
        val screen = openFitScreen(app.getString(R.string.googleFitConnect))
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        val stepCard = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(app.getString(R.string.enable_google_fit_description),
            stepCard.findViewById<TextView>(R.id.txt_google_fit_card_title).text.toString())

        // Tapping the card asks Google Sign-In for the Fit permissions.
        screen.findViewById<View>(R.id.status_card).performClick()
        // The click started Google's sign-in activity, which asks for the Fit scopes.
        assertEquals(SignInHubActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** Offline, the user backs out of Google's sign-in: the cards now show the failure, and a tap on them asks for nothing. */
    @Test
    fun aCardThatShowedTheConnectPromptNoLongerConnectsOnceItShowsAFailure() {
        // Two cards are read here: the step card at 0 and the card at 1.
        val screen = openFitScreen(app.getString(R.string.googleFitConnect))
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // Scrolls and idles before reading, because a position off screen has no view holder and
        // the !! would fail.
        fun card(position: Int): View {
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }
        card(1) // both cards have shown the connect prompt
        // Setting no active network makes the app see itself as offline.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        screen.findViewById<View>(R.id.status_card).performClick()
        // Sends a cancelled result back for the sign-in activity that the status card's click
        // started for a result.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        val statusText = screen.findViewById<TextView>(R.id.status_text)
        HomeSteps.waitUntil("the Fit status shows the error") { statusText.text == app.getString(R.string.googleFitError) }
        // Clears the queue so that only activities started by the two taps below would count.
        shadowOf(app).clearNextStartedActivities()
        card(0).performClick()
        card(1).performClick()
        // Neither card starts anything once it shows the failure.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
