/*
 * Runs the entry editor on top of a JournalViewModel built from the fragment arguments (operation
 * type and entry id); the view model holds the entry and does the saving, sharing and deleting.
 * onViewCreated prefills the view model from the arguments once for a new entry, wires the tag and
 * media lists, the bottom bar and the text watchers, and observes the view model so the entry,
 * date, media and events reach the views. Text edits flow back to the view model on every change,
 * and the entry is saved on every pause. Media passed in the arguments goes to the bottom bar
 * once, on the first resume.
 */
package app.core

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.lanvabex.com.R
import app.lanvabex.com.data.model.MediaInfo
import app.lanvabex.com.data.model.Tag
import app.lanvabex.com.fragment.entryFrag.ui.SliderActivity
import java.util.Calendar

/**
 * The entry editor: writes a new entry or edits a stored one (title, body, date, tags, mood,
 * motion, location, attachments), stars, shares, publishes and deletes it. Opened in
 * ContainerActivity with the arguments of EntryEditorActivity.
 */
class AddEntryFragment : ViewBindingFragment<FragmentAddEntryBinding>(FragmentAddEntryBinding::inflate),
    SelectionListener, MediaThumbnailAdapter.ThumbnailListener {

    /**
     * Read from the arguments on every access; with no arguments or no op-type key it yields the
     * id of NEW, so a bare fragment acts as a new-entry editor.
     */
    private val opType: EntryModeHolder.OpType
        get() = EntryModeHolder.OpType.fromId(
            arguments?.getInt(EntryEditorActivity.KEY_OP_TYPE, EntryModeHolder.OpType.NEW.id)
                ?: EntryModeHolder.OpType.NEW.id
        )

    /**
     * 0 when the arguments carry no id, as for a new entry.
     */
    private val entryId: Long
        get() = arguments?.getLong(EntryEditorActivity.KEY_OBJ_ID, 0L) ?: 0L

    /**
     * The factory runs only when no JournalViewModel exists yet for this fragment. The id and mode
     * are therefore read once, and the same view model, with its unsaved edits, survives a
     * configuration change.
     */
    private val viewModel: JournalViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                JournalViewModel(entryId, opType.toEntryMode()) as T
        }
    }

    /**
     * Set in onViewCreated; onResume, the menu handlers and the result callbacks all use it, so
     * they depend on the view having been created.
     */
    private lateinit var bottomBar: BottomBarView
    /**
     * Both adapters get this fragment as their listener: tag taps come to onTagSelected, and
     * attachment taps come to onItemSelected and onItemMenuClick.
     */
    private val tagAdapter by lazy { TagAdapter(this, showAccent = false) }
    private val mediaAdapter by lazy { MediaThumbnailAdapter(this) }
    /**
     * False until the first non-null entry has filled the text fields; after that, entry updates
     * change only the tag row.
     */
    private var textShown = false
    /**
     * Restored from the saved state in onViewCreated, so a recreated fragment does not hand the
     * passed media over a second time.
     */
    private var handoverDone = false

    override fun getLayoutId(): Int = R.layout.fragment_add_entry

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are never called for
        // this fragment.
        setHasOptionsMenu(true)
        handoverDone = savedInstanceState?.getBoolean(KEY_HANDOVER_DONE) ?: false

        // Prefill runs only on the first creation of a new-entry editor. After recreation the view
        // model already holds the text, and an edit of a stored entry ignores these arguments.
        if (savedInstanceState == null && opType == EntryModeHolder.OpType.NEW) {
            arguments?.getString(EntryEditorActivity.KEY_TITLE)?.let { viewModel.setTitle(it) }
            arguments?.getString(EntryEditorActivity.KEY_BODY)?.let { viewModel.setBody(it) }
            // getLong returns 0 for a missing key, so takeIf skips it: a positive time is applied,
            // 0 is not.
            arguments?.getLong(EntryEditorActivity.KEY_CREATION_TIME, 0L)?.takeIf { it > 0L }?.let {
                viewModel.setCreationDateFromMillis(it)
            }
            // The default -1 marks an absent motion activity; values of 0 and above pass the
            // takeIf and are applied.
            arguments?.getInt(NewEntryActivity.KEY_MOTION_ACTIVITY, -1)?.takeIf { it >= 0 }?.let { viewModel.setMotionActivity(it, true) }
        }

        binding.tagList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.tagList.adapter = tagAdapter
        binding.mediaList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.mediaList.adapter = mediaAdapter

        // The bottom bar gets both edit texts and the view model. It must exist before the body
        // watcher below calls showCount.
        bottomBar = BottomBarView(this, binding.bottomBar, viewModel, binding.bodyEditText, binding.titleEditText)
        binding.bodyEditText.addTextChangedListener(MarkdownEditTextWatcher(binding.bodyEditText).apply {
            markdownConfiguration = MarkdownConfigFactory.createConfig(requireContext())
        })

        // A null value changes nothing on screen.
        observe(viewModel.entry) { entry ->
            if (entry == null) return@observe
            if (!textShown) {
                // The fields take the entry's text once; from then on they are what the user types.
                binding.titleEditText.setTextIfChanged(entry.title)
                binding.bodyEditText.setTextIfChanged(entry.body)
                textShown = true
            }
            // A copy, so the adapter does not hold the entry's own collection.
            tagAdapter.itemList = ArrayList(entry.tags)
            binding.tagList.visibility = if (entry.tags.isEmpty()) View.GONE else View.VISIBLE
        }
        observe(viewModel.dateLabel) { binding.dateText.text = it }
        // Attachments arrive as their own stream, separate from the entry; an empty list hides the
        // row.
        observe(viewModel.entryListValue) { media: List<MediaInfo> ->
            mediaAdapter.itemList = ArrayList(media)
            binding.mediaList.visibility = if (media.isEmpty()) View.GONE else View.VISIBLE
        }
        // Deletion is confirmed through this event: once it reports true, the hosting activity
        // finishes.
        observe(viewModel.deletedEvent) { deleted -> if (deleted) activity?.finish() }
        // The pair carries the URIs to attach and the entry whose title and body become the text;
        // a null entry shares only the files.
        observe(viewModel.activitiesEventValue) { (uris, entry) -> shareEntry(uris, entry?.title, entry?.body) }

        // Every keystroke updates the view model; saving happens in onPause and before the menu
        // actions.
        binding.titleEditText.addTextChangedListener(afterChange { viewModel.setTitle(it) })
        binding.bodyEditText.addTextChangedListener(afterChange {
            viewModel.setBody(it)
            // The bottom bar's word count is recomputed from the full body text on each change.
            bottomBar.showCount(countWords(it))
        })
        binding.dateText.setOnClickListener { pickDate() }
        binding.addTagButton.setOnClickListener { addTag() }
        // Any keyboard action adds the tag, and returning true consumes the action.
        binding.tagInput.setOnEditorActionListener { _, _, _ ->
            addTag()
            true
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is raised before handOver runs, so every later resume of this fragment skips
        // the handover.
        if (!handoverDone) {
            handoverDone = true
            handOver()
        }
    }

    /**
     * What a share brought in is attached once the entry is stored: pictures, a sound, or just
     * the attachments pane open.
     */
    private fun handOver() {
        val args = arguments ?: return
        val mediaUris = args.getParcelableArrayList<Uri>(EntryEditorActivity.KEY_MEDIA_URIS)
        val audioUri = args.getParcelable<Uri>(EntryEditorActivity.KEY_AUDIO_URI)
        // Only the first matching branch runs. With both pictures and a sound passed, only the
        // pictures are attached; with neither, the pane flag decides.
        when {
            !mediaUris.isNullOrEmpty() -> bottomBar.saveThen { bottomBar.attachMediaUris(mediaUris) }
            audioUri != null -> bottomBar.saveThen { bottomBar.attachAudio(audioUri) }
            args.getBoolean(EntryEditorActivity.KEY_SHOW_MEDIA_PANE) -> bottomBar.saveThen()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Kept across recreation, like the view model, so the handover stays done.
        outState.putBoolean(KEY_HANDOVER_DONE, handoverDone)
    }

    override fun onPause() {
        // Saved before super.onPause whenever the editor leaves the foreground, including when the
        // share chooser or another screen covers it.
        viewModel.saveEntry()
        super.onPause()
    }

    private fun addTag() {
        val name = binding.tagInput.text.toString().trim()
        // Input that is blank after trimming adds nothing and stays in the field.
        if (name.isEmpty()) return
        viewModel.addTag(name)
        binding.tagInput.setText("")
    }

    private fun pickDate() {
        // Starts from the entry's creation time, or from now when it has none; the hour and minute
        // of this calendar survive the date change.
        val calendar = Calendar.getInstance().apply {
            timeInMillis = viewModel.getCreationTimeMillis() ?: System.currentTimeMillis()
        }
        // The month is 0-based in both DatePickerDialog and Calendar, so it passes through
        // unchanged. For example, an entry at 14:30 moved to the 10th becomes
        // setCreationDate(year, month, 10, 14, 30).
        DatePickerDialog(
            requireContext(),
            { _, year, month, day ->
                viewModel.setCreationDate(year, month, day, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    private fun shareEntry(uris: List<Uri>, title: String?, body: String?) {
        // Non-blank parts are joined by a blank line. Title Trip with body Sunny gives Trip, an
        // empty line, then Sunny; a blank title leaves only the body; both blank give an empty
        // text.
        val text = listOfNotNull(title?.takeIf { it.isNotBlank() }, body?.takeIf { it.isNotBlank() }).joinToString("\n\n")
        // Two or more URIs need ACTION_SEND_MULTIPLE with an ArrayList extra; one URI goes as a
        // single stream; none makes a plain-text share.
        val intent = Intent(if (uris.size > 1) Intent.ACTION_SEND_MULTIPLE else Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_TEXT, text)
            when {
                uris.size > 1 -> {
                    type = "*/*"
                    putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
                }
                uris.size == 1 -> {
                    type = "*/*"
                    putExtra(Intent.EXTRA_STREAM, uris[0])
                }
                else -> type = "text/plain"
            }
            // Lets the receiving app read the content URIs placed in EXTRA_STREAM.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(intent, getString(R.string.entry_share)))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_add_entry, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.action_star)?.let {
            // Mirrors the stored star state: when starred, the item is checked and offers unstar;
            // otherwise it offers star.
            val starred = viewModel.isStarred()
            it.isChecked = starred
            it.setTitle(if (starred) R.string.entry_unstar else R.string.entry_star)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_star -> {
                viewModel.setStarred(!viewModel.isStarred())
                // Makes onPrepareOptionsMenu run again, so the item's check and title follow the
                // new state.
                activity?.invalidateOptionsMenu()
                true
            }
            R.id.action_publish -> {
                // The entry is saved before the controller is built; the controller is not kept in
                // a field.
                viewModel.saveEntry(true)
                BottomSheetController(requireContext(), viewModel, viewLifecycleOwner)
                true
            }
            R.id.action_share -> {
                // The share itself does not happen here. It comes back through
                // activitiesEventValue, observed in onViewCreated, which calls shareEntry.
                viewModel.saveEntry()
                viewModel.shareEntry()
                true
            }
            R.id.action_print -> {
                viewModel.saveEntry(true)
                // The list holds only this entry's saved id.
                PrintDialogFragment.newInstance(listOf(viewModel.savedIdValue), false)
                    .show(childFragmentManager, PrintDialogFragment::class.java.name)
                true
            }
            R.id.action_delete -> {
                // Deletion waits for the positive button; cancel closes the dialog and changes
                // nothing.
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.entry_delete)
                    .setMessage(R.string.entry_delete_confirm)
                    .setPositiveButton(R.string.entry_delete) { _, _ -> viewModel.deleteEntry() }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    @Deprecated("Results of the screens the editor opens")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes on to the bottom bar, whatever its request code.
        bottomBar.onActivityResult(requestCode, resultCode, data)
    }

    @Deprecated("The location permission's answer")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Counts as granted only when the answer is non-empty and every permission was given. An
        // interrupted request arrives with an empty array and counts as denied.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        // The answer is handed on as an activity result with the same request code and no data.
        bottomBar.onActivityResult(requestCode, if (granted) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
    }

    /** A tapped tag is taken off the entry. */
    override fun onTagSelected(position: Int, tag: Tag) {
        viewModel.removeTag(tag)
    }

    /** A tapped attachment opens in the media viewer, which pages the entry's media from it. */
    override fun onItemSelected(position: Int, data: MediaInfo, view: View) {
        SliderActivity.start(requireContext(), viewModel.savedIdValue, position)
    }

    override fun onItemMenuClick(position: Int, data: MediaInfo, view: View) {
        // The same call as the media-pane handover: saveThen with no follow-up action.
        bottomBar.saveThen()
    }

    /**
     * Only afterTextChanged reports, and it passes the full text; a null Editable is sent as an
     * empty string.
     */
    private fun afterChange(onChange: (String) -> Unit) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable?) {
            onChange(s?.toString().orEmpty())
        }
    }

    companion object {
        /**
         * The saved-state key of handoverDone.
         */
        private const val KEY_HANDOVER_DONE = "handoverDone"

        /** Opens the editor for a new entry. */
        fun start(context: Context?) {
            // A null context opens nothing.
            context ?: return
            EntryEditorActivity.open(context, EntryEditorActivity.newEntryArgs(null, null))
        }
    }
}
