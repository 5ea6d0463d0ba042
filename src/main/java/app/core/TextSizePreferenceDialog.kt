/*
 * Shows a single-choice list in which each row is a radio button whose label is drawn at the size
 * FontDefaults.textSizeFor gives for the row's second string, so each choice previews its own
 * size. Checking a row marks its item and tells the adapter to select that position. getValueAt
 * then turns the chosen index back into the stored value.
 */
package app.core

import android.util.TypedValue
import android.view.View
import android.widget.RadioButton
import app.lanvabex.com.R
import app.lanvabex.com.data.model.SelectedItem

class TextSizePreferenceDialog : PreferenceRecyclerDialog()
{
    override val layoutId: Int = R.layout.item_single_choice

    /**
     * A tap on the row itself does nothing; selection goes only through the radio button's checked
     * listener set in itemBinder.
     */
    override val itemClickListener: (view: View, index: Int, item: SelectedItem<Pair<String, String>>) -> Unit =
        { view: View, i: Int, item: SelectedItem<Pair<String, String>> -> }

    override val itemBinder: (view: View, index: Int, item: SelectedItem<Pair<String, String>>) -> Unit =
        { button, i, item ->
            button.findViewById<RadioButton>(R.id.radio_button)!!.apply {
                // Cleared before setChecked so binding a recycled view does not fire the previous
                // item's listener.
                setOnCheckedChangeListener(null)
                setChecked(item.selected)
                // The size is applied in raw pixels, so the value from textSizeFor is not scaled
                // again as sp.
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    FontDefaults.textSizeFor(
                        requireContext(),
                        item.item.second
                    )
                )
                setOnCheckedChangeListener { button, isChecked ->
                    item.selected = isChecked
                    // Only a check selects a position; unchecking just updates the item's flag.
                    if (isChecked)
                        adapter.selectPosition(i)
                }
            }
        }

    override fun getValueAt(selectedIndex: Int): String? {
        // The index is zero-based and the lookup key one-based, e.g. index 0 looks up "1".
        return FontDefaults.valueFor(
            requireContext(),
            (selectedIndex + 1).toString()
        )
    }
}
