package app.core

import android.content.res.Resources
import android.view.View
import android.widget.RadioButton
import androidx.core.content.res.ResourcesCompat
import app.lanvabex.com.data.model.SelectedItem

class SelectableItemDelegate : PreferenceRecyclerDialog() {
    override val layoutId: Int = R.layout.item_radio_option

    /**
     * Row taps do nothing; selection only changes through the radio button's listener.
     */
    override val onItemSelected: (View, Int, SelectedItem) -> Unit = { view: View, index: Int, item: SelectedItem ->
        ignoreSelection(view, index, item)
    }

    override val binder: (View, Int, SelectedItem) -> Unit = { view: View, index: Int, item: SelectedItem ->
        bindRadioItem(view, index, item)
    }

    /**
     * Displayed values are 1-based: index 0 is formatted from "1".
     */
    override fun getValueAt(selectedIndex: Int): String = FontDefaults.instance.formatIndex(context, "${selectedIndex + 1}")

    fun bindRadioItem(
        view: View,
        index: Int,
        selectedItem: SelectedItem
    ) {
        val checkBox: RadioButton = view.findViewById(R.id.radio_button)
        // Detach the listener before restoring the checked state, so binding a recycled view does
        // not fire the previous item's listener and call adapter.select.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = selectedItem.selected

        // Falls back to the default font when the requested one is missing
        val typeface = try {
            val fontName = FontDefaults.instance.resolve(selectedItem.item.d())
            ResourcesCompat.getFont(
                view.context,
                fontName
            )
        } catch (ex: Resources.NotFoundException) {
            ResourcesCompat.getFont(
                view.context,
                FontDefaults.instance.defaultName()
            )
        }
        checkBox.typeface = typeface
        checkBox.setOnCheckedChangeListener { button, checked ->
            selectedItem.selected = checked
            // Only checking reports an index to the adapter; unchecking just updates the item's
            // flag.
            if (checked) {
                adapter.select(index)
            }
        }
    }

    companion object {
        private fun ignoreSelection(
            view: View,
            index: Int,
            item: SelectedItem
        ) {
        }
    }
}
