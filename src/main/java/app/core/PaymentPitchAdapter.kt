/*
 * setItems copies the pitches into the adapter's own list and redraws every page; each bind passes
 * one pitch to the item layout's data binding.
 */
package app.core

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galravan.payment.PaymentPitch

/**
 * The paywall's pitch carousel: one full-width page per pitch.
 */
class PaymentPitchAdapter : RecyclerView.Adapter<PaymentPitchAdapter.PitchViewHolder>() {

    /**
     * A private copy, so changes to the caller's list reach the adapter only through setItems.
     */
    private val items = ArrayList<PaymentPitch>()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(pitches: List<PaymentPitch>) {
        items.clear()
        items.addAll(pitches)
        // Redraws all pages with no diffing; the lint warning about this is suppressed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PitchViewHolder {
        val binding = ItemPaymentFeatListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PitchViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PitchViewHolder, position: Int) {
        holder.binding.item = items[position]
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int = items.size

    class PitchViewHolder(val binding: ItemPaymentFeatListBinding) : RecyclerView.ViewHolder(binding.root)
}
