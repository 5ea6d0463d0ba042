/*
 * Data-binding adapters and view helpers that turn journal data into what views show: markdown
 * text, images, tag and activity lines, icons, counts, fonts, and enabled or visible state.
 * Several adapters hide their view with GONE when the input is null, NONE or empty and show it
 * otherwise. URL images go through loadImage, which picks a Glide cache strategy from whether a
 * placeholder is given. Messages from no-op or failure paths go through MessageAction, which is
 * run on the main thread: it always logs and toasts only on debuggable builds.
 */
@file:JvmName("ViewBindingAdapters")

package app.core

import app.lanvabex.com.R
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.graphics.RenderEffect
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.appcompat.widget.TooltipCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.databinding.BindingAdapter
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.data.model.MediaInfo
import app.lanvabex.com.data.model.Tag
import app.lanvabex.com.data.model.mood.ActivityModel
import app.lanvabex.com.util.Moods
import app.lanvabex.com.util.MotionActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Shows a message as a short toast on debuggable builds; it is always logged.
 */
class MessageAction(private val message: String) : () -> Unit {
    override fun invoke() {
        Timber.d(message)
        val context = LanvaBex.appContext
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * Cuts text longer than maxLength at the last word boundary within maxLength and ends it with an
 * ellipsis; shorter text is returned as is. A first word longer than maxLength is cut inside it.
 */
fun String.truncateAllWords(maxLength: Int): String {
    // Example: "hello world foo" with maxLength 8 is cut to "hello wo", the space at index 5 is
    // found, and the result is "hello…". The ellipsis makes the result one character longer than
    // maxLength.
    if (length <= maxLength) return this
    val cut = substring(0, maxLength)
    val lastSpace = cut.indexOfLast { it.isWhitespace() }
    // lastSpace must be above 0, so a space at index 0 is not used as a boundary; with no usable
    // space the whole cut is kept, e.g. "abcdef" with maxLength 3 gives "abc…".
    return (if (lastSpace > 0) cut.substring(0, lastSpace) else cut).trimEnd() + "…"
}

/**
 * With requireAll = false any subset of the four attributes may be bound. Markdown is rendered off
 * the main thread, and the raw text stays visible until the rendered spans arrive.
 */
@BindingAdapter(value = ["markdownText", "disposableOwner", "markdownTodoCallback", "entryUid"], requireAll = false)
fun TextView.bindMarkdownText(
    text: CharSequence?,
    disposableOwner: CompositeDisposable?,
            markdownTodoCallback: (entryUid: String?, addedTaskName: String, updatedCount: Int) -> Unit,
    entryUid: String?
) {
    text ?: return

    // Equal text is not rendered again; the early return only reports this through MessageAction.
    if (this.text == text) {
        val showMessage: () -> Unit = MessageAction("Same text returning")
        // Toasts need the main looper, so on another thread the action is posted to it.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showMessage()
        } else {
            Handler(Looper.getMainLooper()).post(showMessage)
        }
        return
    }

    // The plain text is set at once, so the view is not empty while the render runs on the io
    // scheduler.
    setText(text)

    val markwon = MarkdownRenderer(LanvaBex.appContext)
    markwon.usePlugin(TaskListCompat.create())

    // Released once the rendering stream completes
    var config: MarkdownConfig? = MarkdownConfigFactory.createConfig(
        context,
        { clickedView: View?, taskName: String?, count: Int ->
            val textView = clickedView as TextView
            // The callback gets the uid of the entry shown; a null taskName throws here.
            markdownTodoCallback(entryUid, taskName!!, count)
            // The lambda's result is the clicked view's current text, read after the callback has
            // run.
            textView.text
        },
        textColors.defaultColor
    )

    // Runs on the io thread inside map. It applies the config captured when the adapter ran and
    // renders the original text, ignoring its argument, which is that same text.
    val onNext: (CharSequence) -> CharSequence = {
        markwon.setConfig(config)
        markwon.render(text)
    }

    // Single-item stream: subscribeOn moves the render to Schedulers.io(), and observeOn returns
    // the result to the main thread, where the view may be touched.
    val target = Observable.just(text)
        .subscribeOn(Schedulers.io())
        .map { s -> onNext(s) }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            io.reactivex.functions.Consumer {
                // LinkMovementMethod makes clickable spans in the rendered text respond to taps.
                movementMethod = LinkMovementMethod.getInstance()
                setText(
                    it, TextView.BufferType.SPANNABLE
                )
            }, {
                // On a render error the view keeps the plain text set earlier, and the failure is
                // only logged.
                Timber.e(it, "In @BindingAdapter(value = [\"markdownText\"]) and text = $text")
            }){
                Timber.d("DataBinding making null")
                config = null
            }

    // Handing the subscription to the owner ties its disposal to that owner; with no owner it is
    // not tracked here.
    if (disposableOwner != null) {
        disposableOwner.addDisposable(target)
    }
}

@BindingAdapter("imageSource")
fun ImageView.bindImageSource(url: String?) {
    // audioDrawableImage and videoDrawableImage are keys rather than URLs. They select a tinted
    // bundled icon on a fixed background, scaled down but never up. Any other value, null
    // included, is loaded as a URL with the image placeholder.
    when (url) {
        "audioDrawableImage" -> {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setBackgroundColor(Color.parseColor("#E9EDF0"))
            val drawable =
                getDrawableCompat(R.drawable.icAudio, context)
            drawable?.setTint(Color.parseColor("#B9BCBF"))
            // With a null url, loadImage loads the tinted drawable itself.
            loadImage(null, drawable)
        }
        "videoDrawableImage" -> {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setBackgroundColor(Color.parseColor("#E9EDF0"))
            val drawable =
                getDrawableCompat(R.drawable.icVideo, context)
            drawable?.setTint(Color.parseColor("#B9BCBF"))
            loadImage(null, drawable)
        }
        else -> {
            loadImage(
                url,
                getDrawableCompat(
                    R.drawable.imagePlaceholder,
                    context
                )
            )
        }
    }
}

@BindingAdapter(value = ["activityTags", "separator"], requireAll = false)
fun TextView.bindActivityTags(activities: List<Int>?, separator: String?) {
    // Keeps the provider's activities whose type is in the list, so the output follows the
    // provider's order, not the input's. A null list matches nothing and hides the view.
    val activitiesToDisplay = ActivityModelProvider.getActivities().filter { activityModel: ActivityModel ->
        activities?.contains(activityModel.type) == true
    }
    if (activitiesToDisplay.isEmpty()) {
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
        // The first # is added here and the default separator adds the rest, so titles a and b
        // give "#a #b". A custom separator replaces " #" entirely, and a null title shows as
        // empty.
        this.text = "#" + activitiesToDisplay.joinToString(separator = separator ?: " #") {
            it.title ?: ""
        }
    }
}

@BindingAdapter("moodIcon")
fun ImageView.bindMoodIcon(mood: Moods?) {
    // NONE is treated like null and hides the icon.
    if (mood == null || mood == Moods.NONE) {
        visibility = View.GONE
    } else {
        setImageResource(mood.getDisplayIcon())
        visibility = View.VISIBLE
    }
}

@BindingAdapter("motionIcon")
fun ImageView.bindMotionIcon(motion: MotionActivity?) {
    // NONE is treated like null and hides the icon.
    if (motion == null || motion == MotionActivity.NONE) {
        visibility = View.GONE
    } else {
        setImageResource(motion.getIcon())
        visibility = View.VISIBLE
    }
}

@BindingAdapter("viewEnabled")
fun View.setViewEnabled(enabled: Boolean) {
    applyEnabledState(enabled)
}

/**
 * Sets the enabled state of the view and, for a group, of every view inside it.
 */
private fun View.applyEnabledState(enabled: Boolean) {
    isEnabled = enabled
    if (this is ViewGroup) {
        // Recursion gives nested groups at every depth the same state.
        for (i in 0 until childCount) {
            getChildAt(i).applyEnabledState(enabled)
        }
    }
}

@BindingAdapter("firstMedia")
fun ImageView.bindFirstMedia(mediaInfos: List<MediaInfo>?) {
    if (mediaInfos == null) {
        visibility = View.GONE
        return
    }

    // Deleted media are dropped and the rest sorted by order, so the non-deleted item with the
    // lowest order is shown. sortedBy is stable, so equal orders keep list order.
    val filteredMediaInfos = mediaInfos.filter { !it.deleted }
        .sortedBy { it.order }

    if (filteredMediaInfos.isEmpty()) {
        visibility = View.GONE
        return
    }

    visibility = View.VISIBLE
    // The URL goes through bindImageSource, so it gets the same key handling and placeholder.
    bindImageSource(filteredMediaInfos[0].getAppropriateImageUrl())
}

@BindingAdapter("entryMenu")
fun ImageView.bindEntryMenu(entry: JournalEntry?) {
    // The listener captures entry as bound now, and each tap inflates a fresh bottom sheet.
    setOnClickListener { v ->
        val bottomSheetBinding = BottomSheetMenuBinding.inflate(
            LayoutInflater.from(v.context)
        )
        val view = bottomSheetBinding.root
        val uploadString = this.context.getString(R.string.uploadTitle)
        val deleteFrom = this.context.getString(R.string.deleteTitle)
        val desUpload = this.context.getString(R.string.uploadDescription)
        val deleteDesc = this.context.getString(R.string.deleteDescription)
        val dialog = BottomSheetDialog(this.context)
        dialog.setContentView(view)

        // Synced entries get the upload title, description and icon; anything else, a null entry
        // included, gets the delete set. If a drawable cannot be loaded, the icon stays as
        // inflated.
        if (entry != null && entry.isSync) {
            bottomSheetBinding.titleText.text = uploadString
            bottomSheetBinding.descriptionText.text = desUpload
            val drawable = ContextCompat.getDrawable(this.context, R.drawable.icUpload)
            if (drawable != null) {
                bottomSheetBinding.iconImage.setDrawable(drawable)
            }
        } else {
            bottomSheetBinding.titleText.text = deleteFrom
            bottomSheetBinding.descriptionText.text = deleteDesc
            val drawable = ContextCompat.getDrawable(this.context, R.drawable.icDelete)
            if (drawable != null) {
                bottomSheetBinding.iconImage.setDrawable(drawable)
            }
        }

        dialog.show()
    }
}

@BindingAdapter(value = ["tags", "separator"], requireAll = false)
fun TextView.bindTags(tags: List<Tag>?, separator: String?) {
    // distinctBy keeps the first tag of each name before blank names are removed. For example,
    // names a, a and a blank one give "#a", and an empty result hides the view.
    val distinctTags = tags?.distinctBy { it.name }?.filter { it.name.isNotBlank() }
    if (distinctTags.isNullOrEmpty()) {
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
        this.text = "#" + distinctTags.joinToString(separator = separator ?: " #") {
            it.name
        }
    }
}

@BindingAdapter("textIfChanged")
fun TextView.setTextIfChanged(newText: String?) {
    // Null or equal text is skipped, so text watchers are not fired without a real change.
    if (newText != null && text.toString() != newText) {
        // The source tag is set only while the assignment runs, so a listener called synchronously
        // by setText can tell code changes from typing. It is cleared right after.
        setTag(R.string.textChangeSourceTag, "set_from_code")
        Timber.d("[textChangesAsFlow] before setting text")
        text = newText
        Timber.d("[textChangesAsFlow] after setting text")
        setTag(R.string.textChangeSourceTag, null)
    }
}

@BindingAdapter("fontFromResource")
fun TextView.setFontFromResource(fontId: Int) {
    // Any exception while loading fontId is logged with the selected font name and reported via
    // MessageAction on the main thread. The default font is then used.
    val typeface = try {
        ResourcesCompat.getFont(context, fontId)
    } catch (e: Exception) {
        val throwable = e
        val prefs = AppPrefs
        Timber.e(throwable, "Failed to load font for " + prefs.selectedFontName())
        val showMessage: () -> Unit = MessageAction("Failed to load font for " + prefs.selectedFontName())
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showMessage()
        } else {
            Handler(Looper.getMainLooper()).post(showMessage)
        }
        ResourcesCompat.getFont(context, FontDefaults.defaultFontId())
    }
    setTypeface(typeface)
}

@BindingAdapter("visibleIf")
fun View.setVisibleIf(isVisible: Boolean) {
    this.visibility = if (isVisible) View.VISIBLE else View.GONE
}

@BindingAdapter("blurredImage")
fun ImageView.bindBlurredImage(url: String?) {
    // On API 31 and up the view is blurred with a RenderEffect of radius 100 on both axes, with
    // edges clamped. Older versions get a fixed color foreground overlay instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        loadImage(url)
        this.setRenderEffect(
            RenderEffect.createBlurEffect(
                100f, 100f, Shader.TileMode.CLAMP
            )
        )
    } else {
        this.foreground = ColorDrawable(Color.parseColor("#80000000"))
        loadImage(url)
    }
}

@BindingAdapter("truncatedText")
fun TextView.setTruncatedText(text: String) {
    // Text over 400 characters is cut at a word boundary by truncateAllWords, so the result can
    // reach 401 characters with the ellipsis.
    this.text = if (text.length > 400) {
        (text.truncateAllWords(400))
    } else {
        text
    }
}

fun ImageView.announceContentDescription() {
    // The contentDescription becomes the view's tooltip text.
    TooltipCompat.setTooltipText(this, contentDescription)
}

@BindingAdapter("announceIfEnabled")
fun ImageView.announceIfEnabled(shouldAnnounce: Boolean) {
    if (shouldAnnounce) {
        announceContentDescription()
    }
}

fun TextView.tintCompoundDrawables(@ColorInt color: Int) {
    // Both the absolute and the relative arrays are tinted, so drawables set through either API
    // are covered.
    tintDrawables(color, compoundDrawables)
    tintDrawables(color, compoundDrawablesRelative)
}

private fun tintDrawables(@ColorInt color: Int, drawables: Array<android.graphics.drawable.Drawable?>) {
    drawables.filterNotNull().forEach { drawable ->
        val wrappedDrawable = DrawableCompat.wrap(drawable)
        // mutate gives this drawable its own state, so the tint does not spread to other users of
        // the same resource.
        val mutatedDrawable = wrappedDrawable.mutate()
        DrawableCompat.setTint(mutatedDrawable, color)
    }
}

@BindingAdapter("charCount")
fun TextView.setCharCount(text: String?) {
    // Blank text counts as zero, so "   " shows C: 0 though its length is 3. Other text counts
    // every character, spaces included.
    if (text.isNullOrBlank()) {
        setText("C: 0")
    } else {
        setText("C: ${text.length}")
    }
}

@BindingAdapter("wordCount")
fun TextView.setWordCount(text: String?) {
    // Null or blank text shows W: 0 without calling countWords.
    if (text.isNullOrBlank()) {
        setText("W: 0")
    } else {
        setText("W: ${countWords(text)}")
    }
}

@BindingAdapter("timestampText")
fun TextView.setTimestampText(timestamp: Long) {
    // -1000 and -1 map to the timestampMissing string, and -2000 and -2 to timestampPending. Any
    // other value, other negatives included, is formatted as a date and trimmed.
    this.text = when (timestamp) {
        -1000L, -1L -> {
            context.getString(R.string.timestampMissing)
        }

        -2000L, -2L -> {
            context.getString(R.string.timestampPending)
        }

        else -> {
            AppUtils.formatDate(timestamp).trim()
        }
    }
}

@BindingAdapter("drawable")
fun ImageView.setDrawable(resource: Drawable) {
    setImageDrawable(resource)
}

fun ImageView.loadImage(url: String?, placeholder: Drawable? = null, label: String? = null) {
    Log.i("Rowan", "Image url $url")
    // With no url, the placeholder drawable itself is the image loaded.
    if (url == null) {
        Glide.with(context).load(placeholder).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(this)
    } else {
        // Without a placeholder the image is loaded with a different cache strategy
        placeholder?.let {
            Glide.with(context).load(url).placeholder(it).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(this)
        } ?: Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(this)
    }
}
