package app.core

import android.text.Selection
import android.text.style.UnderlineSpan
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.lanvabex.com.R
import timber.log.Timber

/**
 * Records user edits of editText as history entries and replays them on undo or redo. The text
 * watcher is attached only between onStart and onStop.
 */
class UndoRedoWatcher(
    viewModelStoreOwner: ViewModelStoreOwner,
    viewTreeLifecycleOwner: LifecycleOwner,
    val editText: EditText,
    private val tag: String,
) : DefaultLifecycleObserver, UndoRedoHandler<HistoryEntry> {
    private val viewModel: UndoRedoViewModel by lazyNone { viewModelStoreOwner.createViewModel() }

    private val watcher by lazyNone { createWatcher() }

    init {
        viewTreeLifecycleOwner.lifecycle.addObserver(this)
    }

    override fun key() = tag

    override fun redo(taggedContent: HistoryEntry) {
        runCatching {
            val textChange = taggedContent.content as TextChange
            val editable = editText.editableText

            val start = textChange.start
            // Redo replaces the range that the old text occupied. For example, start 4, old "ab"
            // and new "xyz" replace 4..6 with "xyz", and the cursor ends at 7.
            val end = start + (textChange.oldText?.length ?: 0)

            editText.apply {
                // The tag marks this edit as made from code. The watcher's filter then skips it,
                // so the replay is not pushed back onto the history. The tag is cleared right
                // after, also when the replace throws.
                setTag(R.id.set_from_code_tag, "set_from_code")
                try {
                    editable.replace(start, end, textChange.newText)
                } finally {
                    setTag(R.id.set_from_code_tag, null)
                }
            }

            // Underline spans are removed across the whole text after every replay.
            val spans =
                editable.getSpans(0, editable.length, UnderlineSpan::class.java)
            for (span in spans) {
                editable.removeSpan(span)
            }

            editText.ensureFocus()

            val newCursorPosition = textChange.newText?.let {
                start + it.length
            } ?: start
            Selection.setSelection(editable, newCursorPosition)
        }.onFailure {
            Timber.tag("[UndoRedoCrashed]")
                .e(RuntimeException("Redo crashed in EditTextUndoRedoHandler", it))
        }
    }

    override fun undo(taggedContent: HistoryEntry) {
        runCatching {
            val textChange = taggedContent.content as TextChange
            val editable = editText.editableText

            val start = textChange.start
            // Undo replaces the range that the new text occupied with the old text. The cursor
            // goes to the end of the restored old text, or to start if there is none.
            val end = start + (textChange.newText?.length ?: 0)

            editText.apply {
                setTag(R.id.set_from_code_tag, "set_from_code")
                try {
                    editable.replace(start, end, textChange.oldText)
                } finally {
                    setTag(R.id.set_from_code_tag, null)
                }
            }

            val spans =
                editable.getSpans(0, editable.length, UnderlineSpan::class.java)
            for (span in spans) {
                editable.removeSpan(span)
            }

            editText.ensureFocus()

            val newCursorPosition = textChange.oldText?.let {
                start + it.length
            } ?: start
            Selection.setSelection(editable, newCursorPosition)
        }.onFailure {
            Timber.tag("[UndoRedoCrashed]")
                .e(RuntimeException("Undo crashed in EditTextUndoRedoHandler", it))
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        editText.addTextChangedListener(watcher)
    }

    override fun onStop(owner: LifecycleOwner) {
        editText.removeTextChangedListener(watcher)
        super.onStop(owner)
    }

    private fun createWatcher(): UndoRedoTextWatcher {
        return UndoRedoTextWatcher(
            { editText.hasSetFromCodeTag().not() },
            {
                pushChange(it)
            },
        )
    }

    private fun pushChange(change: TextChange) {
        viewModel.historyState.push(HistoryEntry(key(), change))
    }

    private fun ViewModelStoreOwner.createViewModel(): UndoRedoViewModel =
        ViewModelProvider(this).get(UndoRedoViewModel::class.java)

    private fun TextView.hasSetFromCodeTag() = this.getTag(R.id.set_from_code_tag) != null

    private fun EditText.ensureFocus() {
        if (this.hasFocus().not()) {
            this.requestFocus()
        }
    }
}
