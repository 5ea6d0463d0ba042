/*
 * Renders Meditation rows through a ListAdapter, whose DIFF callback decides which rows rebind
 * after a new list is submitted. Binding sets the data-binding object, the lock icon and the click
 * handler at once. It then starts a coroutine in the given scope that reads network availability
 * on the IO dispatcher and only sets the row's alpha.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.lanvabex.com.data.model.meditation.Meditation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The meditation cards. A paid meditation shows a lock while the feature is not unlocked, and
 * rows are dimmed while there is no network (they stream). The network check of each bind runs in
 * scope, off the main thread.
 */
class MeditationAdapter(
    private val scope: CoroutineScope,
    private val onClick: (Meditation) -> Unit
) : ListAdapter<Meditation, MeditationAdapter.ViewHolder>(DIFF) {

    class ViewHolder(val binding: ItemMeditationCardBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The check started by the last bind, kept so it can be cancelled before the holder shows
         * another item.
         */
        var networkCheck: Job? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemMeditationCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val meditation = getItem(position)
        holder.binding.obj = meditation
        holder.binding.lockIcon.visibility =
            if (meditation.isPaid && !isFeatureEnabled()) View.VISIBLE else View.GONE
        holder.binding.executePendingBindings()
        holder.binding.root.setOnClickListener { onClick(meditation) }

        // Without this cancel, a slow check from an earlier bind could finish after a newer one
        // and set this row from stale data.
        holder.networkCheck?.cancel()
        holder.networkCheck = scope.launch {
            val online = withContext(Dispatchers.IO) { AppUtils.isNetworkAvailable() }
            // Runs back on the scope's dispatcher after withContext; offline gives 0.5, a
            // half-faded card.
            holder.binding.root.alpha = if (online) 1f else 0.5f
        }
    }

    override fun onViewRecycled(holder: ViewHolder) {
        holder.networkCheck?.cancel()
        super.onViewRecycled(holder)
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<Meditation>() {
            // Same id means same row, so an edited meditation updates in place; equals then
            // decides whether it rebinds.
            override fun areItemsTheSame(oldItem: Meditation, newItem: Meditation) = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: Meditation, newItem: Meditation) = oldItem == newItem
        }
    }
}
