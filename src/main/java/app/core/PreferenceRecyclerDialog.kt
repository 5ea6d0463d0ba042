package app.core

import android.os.Bundle
import android.view.View
import androidx.preference.PreferenceDialogFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import app.lanvabex.com.R
import app.lanvabex.com.data.model.SelectedItem
import app.lanvabex.com.util.customPreference.base.RVListPreference

/**
 * The dialog of an RVListPreference: its entries as a single-choice list. Each row is a
 * (key, entry) pair; subclasses give the row layout and bind the rows.
 */
abstract class PreferenceRecyclerDialog : PreferenceDialogFragmentCompat() {

    /**
     * Layout of one row.
     */
    abstract val layoutId: Int

    abstract val itemBinder: (@ParameterName("binding") View, @ParameterName("position") Int, @ParameterName("item") SelectedItem<Pair<String, String>>) -> Unit
    abstract val itemClickListener: ((View, Int, SelectedItem<Pair<String, String>>) -> Unit)?

    protected lateinit var adapter: ItemPickerAdapter
    /**
     * Stays -1 until the dialog view is bound.
     */
    private var selectedIndex = -1

    abstract fun getValueAt(index: Int): String?

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        val rv = view.findViewById<View>(R.id.dialog_list_recycler) as RecyclerView
        // Every preference entry is paired with the "key" argument. That argument must be present,
        // as newArguments provides, or the !! throws.
        val entryValues = (preference as RVListPreference).entries.toList()
        adapter = ItemPickerAdapter(
            entryValues
                .map { requireArguments().getString("key")!! to it }.toSelectedItems(-1).toArrayList(),
            layoutId, itemBinder, ::handleItemClick
        )

        rv.setVerticalAdapter(adapter)
        adapter.notifyDataSetChanged()

        // This replaces the adapter's initial selection with the preference's current
        // valueIndex.
        selectedIndex = (preference as RVListPreference).valueIndex
        adapter.selectPosition(selectedIndex)
    }

    private fun handleItemClick(
        view: View,
        position: Int,
        item: SelectedItem<Pair<String, String>>,
    ) {
        // The selection moves before the optional listener runs.
        adapter.selectPosition(position)
        itemClickListener?.invoke(view, position, item)
    }

    override fun onDialogClosed(
        positiveResult: Boolean,
    ) {
        // A negative result leaves the preference untouched.
        if (!positiveResult) return
        (preference as? RVListPreference)?.apply {
            // The stored value is 1-based, so selected position 2 is saved as "3". The summary
            // uses the 0-based position, and nothing is saved unless the change listener accepts
            // the value.
            if (callChangeListener((adapter.selectedPosition() + 1).toString())) {
                setValueAndSummary((adapter.selectedPosition() + 1).toString(), getValueAt(adapter.selectedPosition()).orEmpty())
            }
        }
    }

    companion object {
        fun newArguments(key: String) = Bundle(1).apply {
            putString("key", key)
        }
    }
}

/**
 * Wraps each item unselected, except the one at selectedIndex (-1 selects none).
 */
fun <M> List<M>.toSelectedItems(selectedIndex: Int): List<SelectedItem<M>> =
    mapIndexed { index, item -> SelectedItem(index == selectedIndex, item) }
