/*
 * Keeps one linear undo history in a ViewModel and routes each step back to the handler whose key
 * matches the entry's tag. HistoryState moves a cursor through the list, and the controller looks
 * handlers up by tag. The history survives configuration changes with the ViewModel, but the
 * handler map belongs to each controller, so a new controller needs its handlers added again.
 */
package app.core

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlinx.coroutines.flow.StateFlow

/**
 * Something whose changes can be undone and redone, recorded in the history under its key.
 */
interface UndoRedoHandler<T> {
    fun key(): String
    fun undo(taggedContent: T)
    fun redo(taggedContent: T)
}

/**
 * One recorded change: the key of the handler that made it and what changed.
 */
data class HistoryEntry(val tag: String, val content: Any)

/**
 * A text edit: at start, oldText was replaced by newText.
 */
data class TextChange(val start: Int, val oldText: CharSequence?, val newText: CharSequence?)

/**
 * The list of changes with a cursor: entries below the cursor can be undone, those from it on
 * redone. Pushing a change drops what could be redone.
 */
class HistoryState {
    private val entries = ArrayList<HistoryEntry>()
    private val cursorFlow = kotlinx.coroutines.flow.MutableStateFlow(0)
    private val sizeFlow = kotlinx.coroutines.flow.MutableStateFlow(0)

    val cursor: StateFlow<Int> get() = cursorFlow
    val size: StateFlow<Int> get() = sizeFlow

    @Synchronized
    fun push(entry: HistoryEntry) {
        // Drops the redo tail: with five entries and the cursor at 3, two are removed, then the
        // new entry makes four entries with the cursor at 4.
        while (entries.size > cursorFlow.value) {
            entries.removeAt(entries.size - 1)
        }
        entries.add(entry)
        sizeFlow.value = entries.size
        cursorFlow.value = entries.size
    }

    @Synchronized
    fun undo(): HistoryEntry? {
        val position = cursorFlow.value
        if (position <= 0) return null
        cursorFlow.value = position - 1
        // The entry just below the old cursor is the one undone: cursor 2 returns entries[1] and
        // becomes 1.
        return entries[position - 1]
    }

    @Synchronized
    fun redo(): HistoryEntry? {
        val position = cursorFlow.value
        if (position >= entries.size) return null
        cursorFlow.value = position + 1
        // This is the inverse of undo: cursor 1 returns entries[1] and becomes 2.
        return entries[position]
    }
}

/**
 * Undo and redo over the handlers added to it, sharing the history of the owner's
 * UndoRedoViewModel with the watchers that record the changes.
 */
class UndoRedoController(viewModelStoreOwner: ViewModelStoreOwner) {
    private val viewModel = ViewModelProvider(viewModelStoreOwner).get(UndoRedoViewModel::class.java)
    private val handlers = LinkedHashMap<String, UndoRedoHandler<HistoryEntry>>()

    val undoState: StateFlow<Boolean> get() = viewModel.undoFlow
    val redoState: StateFlow<Boolean> get() = viewModel.redoFlow

    fun addWatcher(handler: UndoRedoHandler<HistoryEntry>) {
        // A later handler with the same key replaces the earlier one.
        handlers[handler.key()] = handler
    }

    /**
     * An entry whose tag has no handler is still consumed and passed to onUndone; redo behaves the
     * same way.
     */
    fun undo(onUndone: (HistoryEntry) -> Unit): Boolean = viewModel.undo { entry ->
        handlers[entry.tag]?.undo(entry)
        onUndone(entry)
    }

    fun redo(onRedone: (HistoryEntry) -> Unit): Boolean = viewModel.redo { entry ->
        handlers[entry.tag]?.redo(entry)
        onRedone(entry)
    }
}
