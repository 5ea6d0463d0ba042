package app.core

import android.content.Context
import android.content.Intent

object StatsShareHelper {
    /**
     * Offers text to the apps that take plain text, with title as the subject and the chooser's
     * title.
     */
    fun shareText(context: Context, title: String, text: String) {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(send, title))
    }
}
