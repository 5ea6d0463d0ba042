/*
 * Feeds a RecyclerView from a flat list of typed items. It picks a holder for each item by its
 * type and sends every row action to the one listener lambda given at construction. submit swaps
 * in a whole new list. getItemViewType splits type 0 items into headers and sessions by their
 * HeaderItem kind, and onCreateViewHolder maps the resulting type to a holder.
 * FitSessionViewHolder binds a session row and reports a tap as OPEN_ENTRY.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.lanvabex.com.data.model.HeaderItem
import app.lanvabex.com.data.model.TypedItem
import app.lanvabex.com.util.fitness.googleFitness.data.FitSessionData

/**
 * The list of the Google Fit screen, as SessionListViewModel.items builds it: the step card (item
 * type 2), the calorie card (type 3), then day headers and sessions (type 0, HeaderItem rows).
 * Every action a row offers goes to the listener with the row's item and view.
 */
class GoogleFitAdapter(
    private val listener: (FitnessActionType, TypedItem<*>, View) -> Unit
) : RecyclerView.Adapter<ViewHolderBase<TypedItem<*>>>() {

    /**
     * These are the actions a row can report to the listener; FitSessionViewHolder below only ever
     * sends OPEN_ENTRY.
     */
    enum class FitnessActionType { ENABLE_GOOGLE_FIT, LAUNCH_PAYMENT, SHARE, OPEN_ENTRY }

    private var items: List<TypedItem<*>> = emptyList()

    /** Shows the rebuilt list. */
    fun submit(items: List<TypedItem<*>>) {
        this.items = items
        // Every row is rebound, because the list is replaced without working out which rows
        // changed.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // A type 0 row is a day header or a session.
        return if (item.type == VIEW_SESSION && (item.model as HeaderItem<*>).itemType == HeaderItem.ItemType.HEADER) {
            VIEW_HEADER
        } else {
            item.type
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderBase<TypedItem<*>> {
        val inflater = LayoutInflater.from(parent.context)
        // A session (type 0) and any type not listed here both fall through to the session holder,
        // whose bind casts the model to FitSessionData.
        return when (viewType) {
            VIEW_HEADER -> HeaderViewHolder(ItemHeaderBinding.inflate(inflater, parent, false))
            // Steps and calories share one layout but use different holders, so types 2 and 3 have
            // to stay separate view types.
            VIEW_STEPS -> GoogleFitCardViewHolder(ItemGoogleFitCalorieLineChartBinding.inflate(inflater, parent, false), listener)
            VIEW_CALORIES -> CalorieChartHolder(ItemGoogleFitCalorieLineChartBinding.inflate(inflater, parent, false), listener)
            else -> FitSessionViewHolder(ItemGoogleFitEntryBinding.inflate(inflater, parent, false), listener)
        }
    }

    override fun onBindViewHolder(holder: ViewHolderBase<TypedItem<*>>, position: Int) {
        holder.bind(position, items[position])
    }

    override fun getItemCount(): Int = items.size

    companion object {
        const val VIEW_SESSION = 0
        const val VIEW_HEADER = 1
        const val VIEW_STEPS = 2
        const val VIEW_CALORIES = 3
    }
}

/**
 * A session row: the layout shows the session; a tap asks to open it as a new entry.
 */
class FitSessionViewHolder(
    private val binding: ItemGoogleFitEntryBinding,
    private val listener: (GoogleFitAdapter.FitnessActionType, TypedItem<*>, View) -> Unit
) : ViewHolderBase<TypedItem<*>>(binding) {

    override fun bind(position: Int, obj: TypedItem<*>) {
        binding.obj = (obj.model as HeaderItem<*>).model as FitSessionData
        binding.executePendingBindings()
        // The listener is set again on each bind, so a recycled holder reports the item it shows
        // now, not one it showed before.
        binding.root.setOnClickListener {
            listener(GoogleFitAdapter.FitnessActionType.OPEN_ENTRY, obj, binding.root)
        }
    }
}
