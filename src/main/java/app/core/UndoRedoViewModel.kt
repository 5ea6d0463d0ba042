/*
 * Owns the HistoryState for a screen and turns its cursor and size into two StateFlows saying
 * whether undo and redo are possible. Both flows start lazily in viewModelScope and are seeded
 * from the current values, so a reader gets a correct answer before collection begins.
 */
package app.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class UndoRedoViewModel : ViewModel() {
  // state

  private val stateHolder = lazyNone { HistoryState() }
  /**
   * The holder above is declared before the flows because their initializers read historyState,
   * and property initializers run top to bottom.
   */
  val historyState: HistoryState
    get() = stateHolder.value
  /**
   * Undo is possible while the cursor is above zero. The initial value uses the same test.
   */
  val undoFlow = PositiveCountFlow(historyState.cursor).stateIn(
    viewModelScope, SharingStarted.Lazily, historyState.cursor.value > 0
  )
  /**
   * Redo is possible while the cursor is below the history size.
   */
  val redoFlow = combine(historyState.cursor, historyState.size) { pointer, size -> pointer < size }
    .stateIn(
      viewModelScope, SharingStarted.Lazily, historyState.cursor.value < historyState.size.value
    )

  // imp

  fun redo(redoBlock: (entry: HistoryEntry) -> Unit): Boolean {
    // False, and the block is not run, when redo yields no entry.
    return historyState.redo()?.let(redoBlock) != null
  }

  /**
   * Same contract as redo: returns false, and runs no block, when nothing is left to undo.
   */
  fun undo(undoBlock: (entry: HistoryEntry) -> Unit): Boolean {
    return historyState.undo()?.let(undoBlock) != null
  }

  companion object
}
