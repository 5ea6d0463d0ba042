/*
 * Turns a list of journal entry ids into one HTML page for printing. renderPrintPage loads the
 * entries and renders each one through buildEntryHtml into a filled copy of an entry template;
 * along the way buildEntryHtml collects rotated photos into two maps. It then reads a wrapper
 * template, writes both maps into it as JavaScript assignments, joins the entry pages with page
 * breaks and posts the result to printContent. Everything is string replacement on asset
 * templates, so placeholder names must match the asset files exactly.
 */
package app.core

import app.lanvabex.com.R
import android.annotation.SuppressLint
import android.media.ExifInterface
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.LiveData
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.util.Moods
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import timber.log.Timber

/**
 * Builds one printable HTML document from the entries with the given ids and publishes it through
 * printContent. Rendering runs once, at construction.
 */
class PrintDialogViewModel(listOfIds: ArrayList<Long>) : BaseViewModel() {

    /**
     * This is the caller's list itself, not a copy; renderPrintPage reads it every time it runs.
     */
    private val entries: ArrayList<Long>
    /**
     * Starts as the current time in milliseconds. After rendering it holds the uId of the last
     * entry processed.
     */
    var currentId = System.currentTimeMillis().toString()
        private set
    /**
     * Private writable holder behind printContent. Because it is a LiveData, an observer that
     * subscribes after construction still receives the finished page.
     */
    private val resultLiveData: LiveDataValue<String> = LiveDataValue()
    val printContent: LiveData<String>
        get() = resultLiveData

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block must
     * stay below currentId and resultLiveData, which renderPrintPage writes. Rendering, including
     * the asset and repository reads, runs on the thread that constructs the view model.
     */
    init {
        entries = listOfIds
        renderPrintPage()
    }

    /**
     * Can be called again to rebuild the page; each call starts with fresh photo maps and sets
     * printContent again once it succeeds.
     */
    fun renderPrintPage() {
        if (entries.isNotEmpty()) {
            // buildEntryHtml fills these two maps for every entry. Both are keyed by the photo
            // element id ("photo_" + uId), so the page script can match them to the elements.
            val relativePhotoOrientations = HashMap<String, String>()
            val photos = HashMap<String, String>()
            // Page order follows the list returned by getEntries. The map lambda has side effects:
            // for each entry it updates currentId and fills both photo maps.
            val printPages = JournalRepository.getEntries(entries.toLongArray())
                .map { entry ->
                    currentId = entry.uId
                    buildEntryHtml(entry, photos, relativePhotoOrientations)
                }

            val template: String
            try {
                // Reads the wrapper line by line; readLine drops each line ending and a '\n' is
                // added back, so CRLF files come out with LF and the text always ends with a
                // newline.
                val mainTemplateReader = BufferedReader(
                    InputStreamReader(
                        LanvaBex.appContext.assets.open(
                            "print/print_journal_entry_wrapper.html"
                        )
                    )
                )
                val stringBuilder = StringBuilder()
                var str: String?
                do {
                    str = mainTemplateReader.readLine()
                    if (str != null) {
                        stringBuilder.append(str)
                        stringBuilder.append('\n')
                    }
                } while (str != null)
                mainTemplateReader.close()

                template = stringBuilder.toString()
            } catch (e: IOException) {
                Timber.d(e)
                e.printStackTrace()
                // If the wrapper template cannot be read, a toast is shown and printContent gets
                // no value. An empty id list also leaves it without a value.
                showShortToast(
                    LanvaBex.appContext.getString(
                        R.string.printFailed
                    ), LanvaBex.appContext
                )
                return
            }
            // One JavaScript assignment per rotated photo: key photo_7 with path /a/b.jpg gives
            // the line photos['photo_7']='/a/b.jpg';. HashMap order is unspecified, but each line
            // sets its own key, so the order does not matter.
            var documentPhotosList = ""
            for (entry in photos) {
                // Keys and values are written into single-quoted JavaScript string literals in the
                // template, so each is escaped.
                documentPhotosList += ("photos['" + escapeJsString(entry.key) + "']='" + escapeJsString(entry.value) + "'" + ";\n")
            }
            var documentOrientationsList = ""
            for (entry in relativePhotoOrientations) {
                documentOrientationsList += ("orientations['" + escapeJsString(entry.key) + "']='" + escapeJsString(entry.value) + "'" + ";\n")
            }
            // The page-break div goes only between entries, never after the last one.
            val pages = printPages.joinToString("\n<div class='pagebreak' style='page-break-after:always'></div>\n")
            // Entry content is substituted last, so entry text containing "[%photos_hash%]" or
            // "[%orientations_hash%]" is not replaced.
            val documentBody = template
                .replace("[%photos_hash%]", documentPhotosList)
                .replace("[%orientations_hash%]", documentOrientationsList)
                .replace("[%content%]", pages)
            resultLiveData.value = documentBody
        }
    }

    /**
     * The footer that names the app is left out for premium users.
     */
    private fun isFooterHidden(): Boolean = isFeatureEnabled()

    private fun escapeJsString(value: String): String {
        val sb = StringBuilder()
        for (c in value) {
            when (c) {
                '\\' -> sb.append("\\\\")
                '\'' -> sb.append("\\'")
                '"' -> sb.append("\\\"")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '<' -> sb.append("\\u003C")
                '>' -> sb.append("\\u003E")
                '\u2028' -> sb.append("\\u2028")
                '\u2029' -> sb.append("\\u2029")
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }

    /**
     * Renders one entry by filling placeholders of the entry template in a fixed order: title and
     * name, date and time, location, temperature and weather, activity, sentiment, body, footer,
     * and photos last. A section is hidden by putting style='display:none;' into its _attr
     * placeholder. As a side output, rotated local photos are added to photos and
     * relativePhotoOrientations, which the caller writes into the wrapper page.
     */
    @SuppressLint("StringFormatInvalid", "DefaultLocale")
    fun buildEntryHtml(
        entry: JournalEntry,
        photos: HashMap<String, String>,
        relativePhotoOrientations: HashMap<String, String>
    ): String {
        // Body part of the entry: the markdown rendered to HTML, then a paragraph of tags when the
        // entry has any.
        val contentHtml = StringBuilder()

        // The markdown output is inserted as HTML and is not encoded.
        contentHtml.append(AppUtils.markdownToHtml(entry.body))
        // With no tags, neither the <br> nor the tag paragraph is added.
        if (entry.tags.size > 0) {
            contentHtml.append("<br>");
            val tags = ArrayList<String>()
            for (t in entry.tags)
                // Tags are HTML-encoded and joined with ", ". Labels "sleep" and "lucid" give
                // "#sleep, #lucid".
                tags.add(TextUtils.htmlEncode("#" + t.name))
            contentHtml.append("<p>")
                .append(TextUtils.join(", ", tags))
                .append("</p>")
        }

        // A read failure yields "" rather than null, so the !! below never throws. The entry then
        // renders as an empty string.
        val journalEntryTemplate: String? = try {
            val br = BufferedReader(
                InputStreamReader(
                    LanvaBex.appContext.assets.open(
                        "print/print_journal_entry_content.html"
                    )
                )
            )
            val sb = StringBuilder()
            var st: String?
            do {
                st = br.readLine()
                if (st != null) {
                    sb.append(st)
                    sb.append('\n')
                }
            } while (st != null)
            br.close()
            sb.toString()
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }

        // Build title
        val journalEntryPartial = if (entry.title.isNotBlank()) {
            // The title is HTML-encoded, so markup in a title prints as plain text.
            journalEntryTemplate!!.replace("[%title_attr%]", "").replace("[%title%]", TextUtils.htmlEncode(entry.title))
        } else {
            // A blank title hides the title element. [%name%] is filled with the title in both
            // cases.
            journalEntryTemplate!!.replace("[%title_attr%]", "style='display:none;'").replace("[%title%]", "")
        }.replace("[%name%]", TextUtils.htmlEncode(entry.title))

        // Formatted date and time
        val journalEntryPartial2 =
            journalEntryPartial
                .replace("[%date%]", AppUtils.formatDate(entry.creationTime))
                .replace("[%time%]", DateFormatter.formatTime(entry.creationTime))

        // Build location
        var location = ""
        // isNull is tested first, so target!! is only reached when a location is linked and
        // reports one.
        if (!entry.locationInfo.isNull && entry.locationInfo.target!!.isLocationAvailable) {
            location = entry.locationInfo.target!!.getAddress(LanvaBex.appContext)
        }

        // [%location_attr%] is always cleared, so the location element stays visible even when the
        // address is empty.
        val journalEntryPartial3 =
            journalEntryPartial2.replace("[%location%]", if (location.isNotEmpty()) {
                TextUtils.htmlEncode(location)
            } else {
                ""
            }).replace("[%location_attr%]", "")

        // Build weather
        val journalEntryPartial4: String
        // Only the temperature is shown; the [%weather%] slot is hidden in both branches.
        if (!entry.weatherInfo.isNull && entry.weatherInfo.target!!.isWeatherInfoAvailable()) {
            journalEntryPartial4 = journalEntryPartial3
                .replace("[%temp%]", "" + entry.weatherInfo.target!!.getUserVisibleTemp(LanvaBex.appContext))
                .replace("[%temp_attr%]", "")
                .replace("[%weather%]", "")
                .replace("[%weather_attr%]", "style='display:none;'")
        } else {
            journalEntryPartial4 = journalEntryPartial3
                .replace("[%temp%]", "")
                .replace("[%temp_attr%]", "style='display:none;'")
                .replace("[%weather%]", "")
                .replace("[%weather_attr%]", "style='display:none;'")
        }


        // Build activity
        val journalEntryPartial5: String = journalEntryPartial4.replace(
            "[%act%]",
            entry.motionActivity.getMoodCustomSchemePathForPrinting()
        ).replace("[%act_attr%]", "")


        // Build sentiment
        val journalEntryPartial6: String = if (entry.mood != Moods.NONE) {
            // Unlike the activity slot, which is always filled and shown, a mood of NONE hides the
            // sentiment element.
            journalEntryPartial5.replace(
                "[%sentiment%]",
                entry.mood.getMoodCustomSchemePathForPrinting()
            ).replace("[%sentiment_attr%]", "")
        } else {
            journalEntryPartial5.replace("[%sentiment%]", "")
                .replace("[%sentiment_attr%]", "style='display:none;'")
        }


        // Body HTML goes in only after the header slots are filled, so placeholder text written in
        // an entry body is not taken for a title, date, location, weather, activity or sentiment
        // slot.
        val journalEntryPartial8: String = journalEntryPartial6.replace(
            "[%content%]",
            contentHtml.toString()
        )

        // Build footer
        val journalEntryPartial7: String = if (!isFooterHidden()) {
            // When the footer is shown, the printFooter string is formatted with printFooterName
            // as its argument.
            journalEntryPartial8.replace(
                "[%footer]",
                LanvaBex.appContext.getString(
                    R.string.printFooter,
                    LanvaBex.appContext.getString(R.string.printFooterName)
                )
            )
        } else {
            journalEntryPartial8.replace("[%footer_attr%]", "style='display:none;'")
        }


        // Build photos
        val imageTemplate =
            "<div class=\"image\" id=\"[%photo_id%]\" [%photo_attr%]><img class=\"image2\" src=\"[%photo_vid%]\" [%photo_vid_attr%]></div>";

        // Only non-deleted images are printed.
        val media = entry.mediaInfo.filter { !it.deleted && it.contentType == MediaTypes.MediaType.IMAGE.value }
        // Each kept image yields exactly one div, whatever the state of its file.
        val div = media.map {
            val file = it.localUri.uriToFile()
            // This id names the div and is the key in both photo maps, so a photo uId repeated
            // across entries keeps only the last entry's path and orientation in the maps.
            var photoId = "photo_" + it.uId
            var photoUrl: String
            var photoPortrait: String
            var photoLandscape: String

            // A remote URL takes precedence over the local file, and no orientation is recorded
            // for it.
            if (it.url.isNotBlank()) {
                photoUrl = it.url
                photoPortrait = ""
                photoLandscape = ""
            } else if (file.exists()) {
                photoUrl = "file:///" + file.absolutePath
                Timber.d("[Print] " + photoUrl)
                // The orientation is read from the local URI; NORMAL and UNDEFINED both need no
                // turning, so such photos load straight from the file URL.
                val orientation =
                    ExifOrientation.getOrientation(Uri.parse(it.localUri))
                val rotation = orientation
                // Rotated photos are passed to the page script instead of being shown directly
                if (rotation != ExifInterface.ORIENTATION_NORMAL
                    && rotation != ExifInterface.ORIENTATION_UNDEFINED
                ) {
                    // The img is given no source and is hidden. The page script gets the path and
                    // the EXIF orientation under this element id.
                    photoUrl = "";
                    photos[photoId] = file.absolutePath
                    relativePhotoOrientations[photoId] = rotation.toString();
                    photoPortrait = ""
                    photoLandscape = "style='display:none;'"
                } else {
                    photoPortrait = ""
                    photoLandscape = ""
                }
            } else {
                // A missing local file still emits a div, with a hidden, empty img.
                photoUrl = ""
                photoPortrait = ""
                photoLandscape = "style='display:none;'"
            }


            // photoPortrait goes on the outer div and photoLandscape on the img. Both attributes
            // are inserted raw, while the URL and the id are HTML-encoded.
            imageTemplate.replace("[%photo_vid%]", TextUtils.htmlEncode(photoUrl))
                .replace(
                    "[%photo_attr%]",
                    photoPortrait
                )
                .replace("[%photo_id%]", TextUtils.htmlEncode(photoId))
                .replace(
                    "[%photo_vid_attr%]",
                    photoLandscape
                )
        }

        // Images are separated by <br>; an entry with no kept images gets an empty media slot.
        val mediaHtml = div.joinToString("<br>");

        return journalEntryPartial7.replace("[%media%]", mediaHtml)
    }

}
