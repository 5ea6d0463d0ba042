/*
 * A preference dialog that lists fonts as radio rows, each drawn in its own font. Rows come from
 * PreferenceRecyclerDialog as pairs of strings; the second string is the font entry name passed to
 * FontDefaults.resolve. Selection changes only through the radio button's checked listener, which
 * calls adapter.selectPosition. getValueAt turns the chosen 0-based index back into a font entry
 * name through FontDefaults.formatIndex.
 */
package app.core

import android.content.res.Resources
import android.view.View
import android.widget.RadioButton
import androidx.core.content.res.ResourcesCompat
import app.lanvabex.com.R
import app.lanvabex.com.data.model.SelectedItem

class FontPreferenceDialog : PreferenceRecyclerDialog() {
    override val layoutId: Int = R.layout.item_radio_option

    /**
     * Row taps do nothing; selection only changes through the radio button's listener.
     */
    override val itemClickListener: (View, Int, SelectedItem<Pair<String, String>>) -> Unit = { view: View, index: Int, item: SelectedItem<Pair<String, String>> ->
        ignoreSelection(view, index, item)
    }

    override val itemBinder: (View, Int, SelectedItem<Pair<String, String>>) -> Unit = { view: View, index: Int, item: SelectedItem<Pair<String, String>> ->
        bindRadioItem(view, index, item)
    }

    /**
     * Displayed values are 1-based: index 0 is formatted from "1".
     */
    override fun getValueAt(selectedIndex: Int): String = FontDefaults.formatIndex(requireContext(), "${selectedIndex + 1}")

    fun bindRadioItem(
        view: View,
        index: Int,
        selectedItem: SelectedItem<Pair<String, String>>
    ) {
        // The !! throws a NullPointerException at once if item_radio_option has no radio_button
        // view.
        val checkBox: RadioButton = view.findViewById<RadioButton>(R.id.radio_button)!!
        // Detach the listener before restoring the checked state, so binding a recycled view does
        // not fire the previous item's listener and call adapter.selectPosition.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = selectedItem.selected

        // Falls back to the default font when the requested one is missing
        val typeface = try {
            // resolve matches the name against R.array.font_entries, so a name outside that array
            // throws and takes the fallback. getFont can also throw NotFoundException for a
            // missing resource, and that case is caught the same way.
            val fontName = FontDefaults.resolve(selectedItem.item.second)
            ResourcesCompat.getFont(
                view.context,
                fontName
            )
        } catch (ex: Resources.NotFoundException) {
            ResourcesCompat.getFont(
                view.context,
                FontDefaults.defaultFontId()
            )
        }
        checkBox.typeface = typeface
        checkBox.setOnCheckedChangeListener { button, checked ->
            selectedItem.selected = checked
            // Only checking reports an index to the adapter; unchecking just updates the item's
            // flag.
            if (checked) {
                adapter.selectPosition(index)
            }
        }
    }

    companion object {
        private fun ignoreSelection(
            view: View,
            index: Int,
            item: SelectedItem<Pair<String, String>>
        ) {
        }
    }
}
