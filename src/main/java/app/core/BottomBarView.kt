/*
 * Drives the bottom toolbar of the journal entry editor. It sends button clicks to the pickers,
 * the markdown formatter, undo/redo and media upload, and keeps button states in line with the
 * entry held by the view model. Undo/redo history comes from two watchers on the title and body
 * fields, and each undo or redo copies the restored text into the view model and saves it. Media
 * upload needs a saved entry id, so attachment clicks save first while that id is still 0. The
 * binding root must already have view tree owners when this is built, since several lookups assert
 * non-null.
 */
package app.core

import app.lanvabex.com.R
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.data.model.JournalEntry
import app.lanvabex.com.util.Moods
import app.lanvabex.com.util.MotionActivity
import com.yydcdut.markdown.MarkdownEditText
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import timber.log.Timber

public class BottomBarView(
    val fragment: Fragment,
    private val viewBinding: ItemAddJournalBottomBinding,
    private val addEntryViewModel: JournalViewModel,
    bodyEditText: EditText,
    titleEditText: EditText,
) : View.OnClickListener {

    private val context: Context = fragment.requireContext()

    /**
     * Both watchers share the view model store and lifecycle owner of the binding root. The tag
     * given to each is how syncTextToViewModel later tells which field a history entry belongs to.
     */
    private val undoRedoController = UndoRedoController(
        viewBinding.root.findViewTreeViewModelStoreOwner()!!
    ).apply {
        // TODO maybe it will be better to compare views not tags?
        addWatcher(
            UndoRedoWatcher(
                viewBinding.root.findViewTreeViewModelStoreOwner()!!,
                viewBinding.root.findViewTreeLifecycleOwner()!!,
                bodyEditText,
                TAG_UNDO_REDO_BODY_TEXT
            )
        )
        addWatcher(
            UndoRedoWatcher(
                viewBinding.root.findViewTreeViewModelStoreOwner()!!,
                viewBinding.root.findViewTreeLifecycleOwner()!!,
                titleEditText,
                TAG_UNDO_REDO_TITLE_TEXT
            )
        )
    }

    /**
     * Passed to undo and redo so that the field just restored in the UI is pushed into the view
     * model and saved.
     */
    private val onUndoRedo: (HistoryEntry) -> Unit = { historyEntry ->
        syncTextToViewModel(titleEditText, bodyEditText, historyEntry)
    }

    /**
     * Assigned only inside showMediaUpload's coroutine. attachAudio and attachMediaUris read it,
     * so calling either before a media upload dialog has been created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mediaUploadFrag: MediaUploadFragment

    /**
     * Flipped by toggleFormatter and reset by the popup callback, so the next click knows whether
     * to show or dismiss.
     */
    private var formatterOpen = false

    // Location picker
    private var locationHandler: LocationHandler

    /**
     * Built on first use, and only then is bodyEditText cast to MarkdownEditText; a plain EditText
     * makes that cast throw.
     */
    val formatter by lazy {
        MarkdownFormatPopup(
            fragment.requireContext(),
            bodyEditText as MarkdownEditText,
            {
                // Clears the button highlight and open flag whenever the popup invokes this
                // callback, keeping them in step with the popup.
                viewBinding.formatterButton.isSelected = false
                formatterOpen = false
            }
        )
    }

    init {
        // Set clicks
        viewBinding.locationButton.setOnClickListener(this)
        viewBinding.formatterButton.setOnClickListener(this)
        viewBinding.moodButton.setOnClickListener(this)
        viewBinding.motionButton.setOnClickListener(this)
        viewBinding.attachmentButton.setOnClickListener(this)
        viewBinding.undoButton.setOnClickListener(this)
        viewBinding.redoButton.setOnClickListener(this)

        // The collectors below run in this lifecycle owner's scope, so they are cancelled when
        // that owner is destroyed.
        val scope = viewBinding.root.findViewTreeLifecycleOwner()!!.lifecycleScope

        // Each emission enables or disables the button, then sets and announces a matching content
        // description so accessibility users hear the change.
        undoRedoController.undoState
            .onEach { undoAvailable ->
                viewBinding.undoButton.isEnabled = undoAvailable
                viewBinding.undoButton.contentDescription =
                    context.getString(if (undoAvailable) R.string.undoEnabled else R.string.undoDisabled)
                viewBinding.undoButton.announceContentDescription()
            }
            .launchIn(scope)
        undoRedoController.redoState
            .onEach { redoAvailable ->
                viewBinding.redoButton.isEnabled = redoAvailable
                viewBinding.redoButton.contentDescription =
                    context.getString(if (redoAvailable) R.string.redoEnabled else R.string.redoDisabled)
                viewBinding.redoButton.announceContentDescription()
            }.launchIn(scope)

        // Location results from onActivityResult are forwarded to this handler.
        locationHandler = LocationHandler(fragment, viewBinding.locationButton, addEntryViewModel)

        // Update the state of the widgets when the displayed entry changes
        addEntryViewModel.entry.observe(fragment.viewLifecycleOwner) {
            if (it != null) {
                updateFromEntry(it)
            }
        }
    }

    /**
     * Update widget state based on supplied entry.
     */
    fun updateFromEntry(entry: JournalEntry?) {
        if (entry == null) return

        // Location counts as set only if locationInfo is initialized, its target is non-null and
        // it reports a location. The initialization check comes first so an uninitialized value is
        // not read.
        val locationAvailable = entry.isLocationInfoInitialized() && with(entry.locationInfo.target) {
            this != null && isLocationAvailable()
        }
        viewBinding.locationButton.isSelected = locationAvailable

        // Mood handling
        if (entry.mood != Moods.NONE) {
            // Clearing the tint lets the mood icon show its own colours. The other branch puts the
            // generic icon back, with its tint.
            viewBinding.moodButton.imageTintList = null
            viewBinding.moodButton.setImageResource(entry.mood.getDisplayIcon())
        } else {
            viewBinding.moodButton.imageTintList =
                ContextCompat.getColorStateList(context, R.color.iconTint)
            viewBinding.moodButton.setImageResource(R.drawable.ic_mood)
            // Selection is cleared only when no mood is set; choosing a mood leaves isSelected as
            // it was.
            viewBinding.moodButton.isSelected = false
        }

        // Motion Activity handling
        if (entry.motionActivity != MotionActivity.NONE) {
            viewBinding.motionButton.imageTintList = null
            viewBinding.motionButton.setImageResource(entry.motionActivity.getIcon())
        } else {
            viewBinding.motionButton.imageTintList =
                ContextCompat.getColorStateList(context, R.color.iconTint)
            viewBinding.motionButton.setImageResource(R.drawable.ic_motion)
            // Same pattern as the mood button: the activity's own icon without a tint, or the
            // generic icon with the tint restored.
            viewBinding.motionButton.isSelected = false
        }

        // The attachment button is reset on every refresh, whatever the entry holds.
        viewBinding.attachmentButton.isSelected = false
    }

    override fun onClick(v: View?) {
        // A null view or an id not listed here matches no branch and does nothing.
        when (v?.id) {
            R.id.attachmentButton -> {
                Analytics.logEvent("Attachment_Click")
                // No callback is passed, but saveThen still opens the media upload dialog once an
                // id exists.
                saveThen(null)
            }
            R.id.locationButton -> {
                Analytics.logEvent("Location_Click")
                locationHandler.showLocationPicker()
            }
            R.id.motionButton -> {
                Analytics.logEvent("Motion_Activity_Click")
                // The dialog receives the current motion activity and onMotionActivitySelected as
                // its selection callback.
                MotionActivityPickerDialog(
                    context, addEntryViewModel.motionActivity,
                    ::onMotionActivitySelected
                )
            }
            R.id.moodButton -> {
                Analytics.logEvent("Mood_Clicked")
                MoodPickerDialog(
                    context,
                    addEntryViewModel.mood,
                    ::onMoodSelected
                )
            }
            R.id.formatterButton -> {
                Analytics.logEvent("Formatter_Click")
                toggleFormatter()
            }

            R.id.undoButton -> {
                Analytics.logEvent("Undo_Click")
                undoRedoController.undo(onUndoRedo)
            }

            R.id.redoButton -> {
                Analytics.logEvent("Redo_Click")
                undoRedoController.redo(onUndoRedo)
            }
        }
    }

    private fun onMoodSelected(mood: Int) {
        addEntryViewModel.selectMood(mood)
        // Refreshes the buttons at once from the entry's current value, alongside the LiveData
        // observer set up in init.
        updateFromEntry(addEntryViewModel.entry.value)
    }

    private fun onMotionActivitySelected(motionActivity: Int) {
        addEntryViewModel.setMotionActivity(motionActivity, forceChange = true)
        updateFromEntry(addEntryViewModel.entry.value)
    }

    /**
     * Ensures that entry is saved before continuing.
     * @param cb The callback to invoke after the save has been completed.
     */
    fun saveThen(cb: ((Long?) -> Unit)? = null) {

        // Sanity check
        if (!fragment.isAdded) {
            // Leaves without saving or opening anything when the fragment is detached, and logs a
            // stack-carrying exception for tracing.
            Timber.d(
                RuntimeException(
                    "[BottomBarView] showMediaPickerDialog is called " +
                            "when frag is not added"
                )
            )
            return
        }

        // A saved id of 0L triggers a forced save in an async transaction first, so
        // MediaUploadFragment receives the new id instead of 0.
        if (addEntryViewModel.savedIdValue == 0L) {
            Timber.i("Force saving entry")
            JournalRepository.store.runInTxAsync(
                { addEntryViewModel.saveEntry(true) },
                { _: Void?, error: Throwable? ->
                    if (error == null) {
                        // UI work is posted to the main thread. If the activity is already gone,
                        // nothing runs and cb is not called.
                        fragment.activity?.runOnUiThread {
                            showMediaUpload()
                            cb?.invoke(addEntryViewModel.savedIdValue)
                        }
                    } else {
                        // On failure cb is skipped, and the user only sees a short toast built
                        // from the application context.
                        Timber.d(error)
                        fragment.activity?.runOnUiThread {
                            Toast.makeText(
                                LanvaBex.appContext,
                                fragment.getString(R.string.saveFailed),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            )
        } else {
            // The entry already has an id, so the dialog opens and cb runs at once on the calling
            // thread.
            showMediaUpload()
            cb?.invoke(addEntryViewModel.savedIdValue)
        }
    }

    /**
     * Toggles the markdown formatter
     */
    fun toggleFormatter() {
        if (!formatterOpen) {
            viewBinding.formatterButton.isSelected = true
            formatter.show(viewBinding.formatterButton)
            formatterOpen = true
        } else {
            formatter.dismiss()
            viewBinding.formatterButton.isSelected = false
            formatterOpen = false
        }
    }

    fun showMediaUpload() {
        // The dialog is shown only once the fragment reaches the resumed state, so a call made
        // while paused waits rather than committing a fragment transaction then.
        fragment.lifecycleScope.launchWhenResumed {
            mediaUploadFrag = MediaUploadFragment().apply {
                Timber.i("Starting mediaUploadFrag with = " + addEntryViewModel.savedIdValue)
                // The id is read when the coroutine runs, which after a forced save is the newly
                // stored id.
                arguments = Bundle().apply { putLong(KEY_OBJ_ID, addEntryViewModel.savedIdValue) }
            }
            mediaUploadFrag.show(fragment.childFragmentManager, MediaUploadFragment::class.java.name)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only requestCode and resultCode reach the location handler; data is not passed on.
        locationHandler.handleActivityResult(requestCode, resultCode)
    }

    fun attachAudio(audioUri: Uri) {
        mediaUploadFrag.attachAudio(audioUri)
    }

    fun attachMediaUris(mediaUris: List<Uri>) {
        mediaUploadFrag.attachMedia(mediaUris)
    }

    /**
     * Shows a count value in the bottom bar.
     */
    fun showCount(count: Int) {
        // Making the view visible first means a count is shown even if the view was hidden
        // earlier.
        setCountVisible(true)
        viewBinding.countView.text = count.toString()
    }

    /**
     * Sets visibility of the count view. If set false, will hide the
     * view.
     */
    fun setCountVisible(visible: Boolean) {
        if (visible) {
            viewBinding.countView.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden count view takes no layout space.
            viewBinding.countView.visibility = View.GONE
        }
    }

    companion object {
        const val KEY_OBJ_ID = "objId"
        const val TAG_UNDO_REDO_TITLE_TEXT = "UNDO_REDO_TITLE_TAG"
        const val TAG_UNDO_REDO_BODY_TEXT = "UNDO_REDO_BODY_TAG"
    }

    private fun syncTextToViewModel(
        titleEditText: EditText,
        bodyEditText: EditText,
        historyEntry: HistoryEntry
    ) {
        // TODO maybe it will be better to compare views not tags?
        if (historyEntry.tag == TAG_UNDO_REDO_TITLE_TEXT) {
            addEntryViewModel.setTitle(titleEditText.text.toString())
        } else if (historyEntry.tag == TAG_UNDO_REDO_BODY_TEXT) {
            addEntryViewModel.setBody(bodyEditText.text.toString())
        }
        // Saves after every undo or redo, even when the tag matched neither field and nothing was
        // copied.
        addEntryViewModel.saveEntry()
    }
}
