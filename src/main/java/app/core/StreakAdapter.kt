package app.core

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.lanvabex.com.BR
import app.lanvabex.com.R
import app.lanvabex.com.data.model.stats.streak.Streak

/**
 * The days of the streak card (R.layout.item_streak); a tap passes the day and its position to
 * onClick.
 */
class StreakAdapter(private val onClick: (Streak, Int) -> Unit) :
    RecyclerView.Adapter<StreakAdapter.StreakHolder>() {

    private var items: List<Streak> = emptyList()

    fun setItems(items: List<Streak>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StreakHolder =
        StreakHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_streak, parent, false))

    override fun onBindViewHolder(holder: StreakHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class StreakHolder(private val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(streak: Streak) {
            binding.setVariable(BR.obj, streak)
            binding.executePendingBindings()
            binding.root.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onClick(items[position], position)
                }
            }
        }
    }
}
