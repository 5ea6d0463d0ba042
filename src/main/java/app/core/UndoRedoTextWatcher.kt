/*
 * Turns each edit that an Android TextWatcher reports into a TextChange and passes it to
 * editItemListener. The TextChange holds the start offset, the replaced text and the inserted
 * text. beforeTextChanged stores the old slice and onTextChanged stores the new slice in shared
 * fields, so the pairing depends on the platform calling them in that order for one edit. Both
 * steps are skipped while shouldRecordUndoRedo returns false.
 */
package app.core

import android.text.Editable
import android.text.TextWatcher
import timber.log.Timber

/**
 * This class records the text changes using [TextWatcher].
 */
class UndoRedoTextWatcher(
  private val shouldRecordUndoRedo: () -> Boolean,
  private val editItemListener: (change: TextChange) -> Unit,
) : TextWatcher {

  private var beforeChange: CharSequence? = null
  private var afterChange: CharSequence? = null

  override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    if (!shouldRecordUndoRedo()) {
      return
    }
    // Saves the count characters about to be replaced at start. On a bad range it logs the details
    // and stores null.
    beforeChange = s.safeSubSequence(start, start + count) {
      logDebug("[UndoRedoCrashed][beforeTextChanged]") {
        "start = $start, count = $count, after = $after"
      }
      logChange("[UndoRedoCrashed][beforeTextChanged]", s)
    }
  }

  private fun logChange(tag: String, charSequence: CharSequence) {
    logDebug(tag) {
      "beforeChange = $beforeChange, afterChange = $afterChange"
    }
    logDebug(tag) {
      "charSequence = $charSequence"
    }
  }

  /**
   * Returns null instead of throwing when the range is out of bounds, after first passing the
   * error to onError.
   */
  private fun CharSequence.safeSubSequence(
    startIndex: Int,
    endIndex: Int,
    onError: (Throwable) -> Unit,
  ): CharSequence? {
    return runCatching {
      subSequence(startIndex, endIndex)
    }.onFailure {
      onError(it)
      return null
    }.getOrNull()
  }

  override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    if (!shouldRecordUndoRedo()) {
      return
    }
    // Saves the count newly inserted characters at start.
    afterChange = s.safeSubSequence(start, start + count) {
      logDebug("[UndoRedoCrashed][onTextChanged]") {
        "start = $start, before = $before, count = $count"
      }
      logChange("[UndoRedoCrashed][onTextChanged]", s)
    }
    // A null slice means one of the range reads failed, so no TextChange is sent for this edit.
    if (beforeChange == null || afterChange == null) {
      Timber.tag("[UndoRedoCrashed]")
        .d("beforeChange or afterChange is null, beforeChange = $beforeChange and afterChange = $afterChange")
      return
    }
    // The error fallbacks only satisfy the non-null parameter types, because the fields are
    // mutable vars and are not smart-cast.
    editItemListener(TextChange(start, beforeChange ?: error("beforeChange can't be null"), afterChange ?: error("afterChange can't be null")))
  }

  override fun afterTextChanged(s: Editable) = Unit
}
