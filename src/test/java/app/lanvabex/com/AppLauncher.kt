/*
 * Runs the app from the command line as a single test. It opens up to five activities in the order
 * they start one another and writes each one's window to target/screens as a PNG.
 */
package app.lanvabex.com

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app as its host does: Robolectric loads the manifest and creates LanvaBex, then this
 * launches the launcher activity (or -Dlaunch.activity, with -Dlaunch.action, -Dlaunch.data and
 * -Dlaunch.extras=key=value,...) and follows the activities it starts, writing a PNG of each
 * screen to target/screens/. -Dlaunch.user=NAME first signs NAME in through the app's own Google
 * sign-in call (the sign-in service is a stand-in). Run it with `mvn test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        // Signs in before any activity is built, so the first screen already sees a user.
        System.getProperty("launch.user")?.let { HomeSteps.signIn(it) }
        val intent = System.getProperty("launch.activity")
            ?.let { Intent().setClassName(app, it) }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        System.getProperty("launch.action")?.let { intent.action = it }
        System.getProperty("launch.data")?.let { intent.data = Uri.parse(it) }
        System.getProperty("launch.extras")?.split(',')?.forEach {
            // A limit of 2 lets a value contain '=', so "mode=a=b" gives key mode and value "a=b".
            // An item with no '=' throws on the destructuring. All extras are put as strings.
            val (key, value) = it.split('=', limit = 2)
            intent.putExtra(key, value)
        }
        val screens = File("target/screens").apply { mkdirs() }
        var next: Intent? = intent
        var count = 0
        // The cap of five ends the loop even when the activities keep starting one another.
        while (next != null && count < 5) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(type, next).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // its posted work and a frame
            // Numbered in the order shown, for example "1-HomeActivity.png" and then "2-…", so the
            // files sort as the flow ran.
            val file = File(screens, "${++count}-${type.simpleName}.png")
            write(activity.window.decorView, file)
            println("Showed ${type.name}: $file")
            // The next activity the app started. null ends the loop.
            next = shadowOf(app).nextStartedActivity
        }
    }

    private fun write(view: View, file: File) {
        // coerceAtLeast(1) keeps createBitmap from getting a zero size when the view was never
        // laid out.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless, so the quality argument does not change the output.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
