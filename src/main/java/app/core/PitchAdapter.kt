/*
 * Position 0 is always the header row built from title, and the pitches follow, so every pitch's
 * position is one more than its index in items. getItemViewType picks the layout per position, and
 * onBindViewHolder picks what to bind by holder class.
 */
package app.core

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galravan.payment.PaymentPitch

/**
 * The pitches of one payment type: a header with the type's title, then one bullet per pitch.
 */
class PitchAdapter(private val title: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced as a whole by setItems, which redraws every row without diffing.
     */
    private val items = ArrayList<PaymentPitch>()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(pitches: List<PaymentPitch>) {
        items.clear()
        items.addAll(pitches)
        notifyDataSetChanged()
    }

    /**
     * Even with no pitches the header shows, since getItemCount is then 1.
     */
    override fun getItemViewType(position: Int): Int =
        if (position == 0) VIEW_TYPE_HEADER else VIEW_TYPE_PITCH

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_HEADER -> HeaderViewHolder(ItemPaymentTypeBinding.inflate(inflater, parent, false))
            else -> PitchViewHolder(ItemPaymentBulletBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> {
                holder.binding.item = title
                holder.binding.executePendingBindings()
            }
            is PitchViewHolder -> {
                // Position 1 shows items[0], because the header holds position 0.
                holder.binding.item = items[position - 1]
                holder.binding.executePendingBindings()
            }
        }
    }

    /**
     * Example: three pitches give four rows, positions 0 to 3.
     */
    override fun getItemCount(): Int = items.size + 1

    class HeaderViewHolder(val binding: ItemPaymentTypeBinding) : RecyclerView.ViewHolder(binding.root)

    class PitchViewHolder(val binding: ItemPaymentBulletBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_PITCH = 1
    }
}
