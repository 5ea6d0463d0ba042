/*
 * Inflates one data-binding card per throwback and sets the item as the layout's obj variable.
 * setItems swaps the whole list and rebinds every row. Each holder reads the adapter's current
 * list when tapped, so a click reports the item now at that position rather than one captured at
 * bind time.
 */
package app.core

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.lanvabex.com.BR
import app.lanvabex.com.R
import app.lanvabex.com.data.model.stats.throwback.Throwback

/**
 * The throwback cards of the stats tab (R.layout.layout_stats_throwback); a tap passes the
 * position and the throwback to onClick.
 */
class ThrowbackAdapter(private val onClick: (Int, Throwback) -> Unit) :
    RecyclerView.Adapter<ThrowbackAdapter.ThrowbackHolder>() {

    private var items: List<Throwback> = emptyList()

    /**
     * Keeps the caller's list reference as it is, and every row is rebound.
     */
    fun setItems(items: List<Throwback>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThrowbackHolder =
        ThrowbackHolder(
            DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.layout_stats_throwback, parent, false)
        )

    override fun onBindViewHolder(holder: ThrowbackHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ThrowbackHolder(private val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(throwback: Throwback) {
            binding.setVariable(BR.obj, throwback)
            // Applies the binding at once, so a recycled card does not briefly show the previous
            // throwback.
            binding.executePendingBindings()
            binding.root.setOnClickListener {
                // The position is read at tap time; NO_POSITION means the row has no adapter
                // position, so the tap is dropped.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onClick(position, items[position])
                }
            }
        }
    }
}
