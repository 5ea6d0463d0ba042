/*
 * Shows MediaInfo items as thumbnail rows and forwards taps on a thumbnail or its menu button to a
 * ThumbnailListener. Each holder sets its click listeners in bind. Both callbacks receive the
 * row's root view rather than the view that was tapped.
 */
package app.core

import android.view.View
import android.view.LayoutInflater
import android.view.ViewGroup
import app.lanvabex.com.data.model.MediaInfo
import app.core.ItemImageThumbnailBinding as ThumbnailItemBinding

class MediaThumbnailAdapter(private val listener: ThumbnailListener) :
    BindingRecyclerAdapter<MediaInfo, ThumbnailItemBinding, MediaThumbnailAdapter.ThumbnailViewHolder>() {

    /**
     * viewType is ignored, so every row is inflated from the same binding.
     */
    override fun getInflater(viewType: Int): (LayoutInflater, ViewGroup?, Boolean) -> ThumbnailItemBinding =
        ThumbnailItemBinding::inflate
    override fun createHolder(binding: ThumbnailItemBinding, viewType: Int) =
        ThumbnailViewHolder(binding)

    /**
     * Both callbacks get the adapter position, the item and the row's root view.
     */
    interface ThumbnailListener {
        fun onItemSelected(position: Int, data: MediaInfo, view: View)
        fun onItemMenuClick(position: Int, data: MediaInfo, view: View)
    }

    inner class ThumbnailViewHolder(
        private val binding: ThumbnailItemBinding,
    ) : ViewHolderBase<MediaInfo>(binding) {
        override fun bind(position: Int, info: MediaInfo) {
            val root = binding.root
            // The forwarded item is read from itemList at the bound position instead of from the
            // info argument. Both position and media are captured at bind time, so a click reports
            // the values from the most recent bind.
            val media = itemList[position]
            binding.menuButton.setOnClickListener { dispatchItemMenuClick(position, media, root, it) }
            binding.thumbnailView.setOnClickListener { dispatchItemSelected(position, media, root, it) }
        }

        private fun dispatchItemSelected(
            position: Int,
            data: MediaInfo,
            root: View,
            view: View,
        ) {
            // The tapped view is ignored; root goes to the listener.
            listener.onItemSelected(position, data, root)

        }

        private fun dispatchItemMenuClick(
            position: Int,
            data: MediaInfo,
            root: View,
            it: View,
        ) {
            // The root view is passed here too, so listeners can anchor menus on the whole row.
            listener.onItemMenuClick(position, data, root)
        }


    }
}
