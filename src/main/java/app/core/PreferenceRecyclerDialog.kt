package app.core

import android.os.Bundle
import android.view.View
import androidx.preference.b
import androidx.recyclerview.widget.RecyclerView
import app.lanvabex.com.data.model.SelectedItem
import app.lanvabex.com.util.customPreference.base.RVListPreference
import kotlin.collections.CollectionsKt___CollectionsKt
import kotlin.jvm.functions.Function3

internal abstract class PreferenceRecyclerDialog : b() {

    abstract val initialIndex: Int

    abstract val itemBinder: Function3<@ParameterName("binding") View, @ParameterName("position") Int, @ParameterName("item") SelectedItem, Unit>
    abstract val itemClickListener: Function3<View, Int, SelectedItem, Unit>?

    private lateinit var adapter: ItemPickerAdapter
    /**
     * Stays -1 until the dialog view is bound.
     */
    private var selectedIndex = -1

    abstract fun getValueAt(index: Int): String

    override fun S(view: View) {
        super.S(view)
        val rv = view.findViewById<View>(R.id.dialog_list_recycler) as RecyclerView
        // Every preference entry is paired with the "key" argument. That argument must be present,
        // as newArguments provides, or the !! throws.
        val entryValues = CollectionsKt___CollectionsKt.j0(
            kotlin.collections.a.W0((Q() as RVListPreference).entries)
        ) as Iterable<String>
        adapter = ItemPickerAdapter(
            entryValues
                .map { requireArguments().getString("key")!! to it }.toSelectedItems(-1).toArrayList(),
            initialIndex, itemBinder, ::handleItemClick
        )

        rv.setVerticalAdapter(adapter)
        adapter.notifyDataSetChanged()

        // This replaces the adapter's initialIndex selection with the preference's current
        // valueIndex.
        selectedIndex = (Q() as RVListPreference).valueIndex
        adapter.selectPosition(selectedIndex)
    }

    private fun handleItemClick(
        view: View,
        position: Int,
        item: SelectedItem,
    ) {
        // The selection moves before the optional listener runs.
        adapter.selectPosition(position)
        itemClickListener?.invoke(view, position, item)
    }

    override fun U(
        positiveResult: Boolean,
    ) {
        // A negative result leaves the preference untouched.
        if (!positiveResult) return
        (Q() as? RVListPreference)?.apply {
            // The stored value is 1-based, so selected position 2 is saved as "3". The summary
            // uses the 0-based position, and nothing is saved unless b accepts the value.
            if (b((adapter.selectedPosition() + 1).toString())) {
                setValueAndSummary((adapter.selectedPosition() + 1).toString(), getValueAt(adapter.selectedPosition()))
            }
        }
    }

    companion object {
        fun newArguments(key: String) = Bundle(1).apply {
            putString("key", key)
        }
    }
}
